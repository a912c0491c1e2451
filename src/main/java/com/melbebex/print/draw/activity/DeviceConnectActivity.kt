/*
 * Screen for finding and connecting a Bluetooth printer. initView builds the title bar and the
 * device list, creates a DeviceConnectHelper for this activity, sends item clicks and the search
 * button to the helper, and starts a first search at once. The public show/hide and dialog methods
 * switch the search indicator, the empty hint and the system prompts, and connectSuccess returns
 * RESULT_OK and closes the screen. When the user comes back from the Bluetooth-enable request,
 * onActivityResult searches again. onDestroy clears the shared handler before it destroys the
 * helper.
 */
package com.melbebex.print.draw.activity

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melbebex.print.draw.R
import com.melbebex.print.draw.dialog.ConfirmDialog
import com.melbebex.print.draw.dialog.OpenBluetoothDialogHandler
import com.melbebex.print.draw.util.SizeUtils
import com.melbebex.print.draw.util.setOnNotDoubleClickListener
import com.melbebex.print.draw.view.LoadingView
import com.ixlebex.appframework_library.common.util.permission.XPermissionUtils
import com.pelvalor.languagelibrary.LanguageTextView

/**
 * 设备连接界面：蓝牙搜索、配对、连接与断开，具体逻辑由[DeviceConnectHelper]处理
 */
class DeviceConnectActivity : BaseDrawActivity() {

    companion object {
        /**
         * Request code for the system prompt that turns Bluetooth on; onActivityResult matches on
         * it.
         */
        const val REQUEST_ENABLE_BLUETOOTH = 1104
    }

    override fun bindLayout() = R.layout.activity_device_connect

    /**
     * A blank title; initTitleBar binds the visible title as a centre view.
     */
    override fun bindTitle() = " "

    /**
     * The helper fills and refreshes this list; the activity only binds the rows.
     */
    var deviceListAdapter: BaseQuickAdapter<BluetoothDevice, BaseViewHolder>? = null

    /**
     * Bond and connect timeouts are posted here and removed together by the helper.
     */
    var handler: Handler? = Handler(Looper.getMainLooper())

    /**
     * Nullable, so onDestroy and onActivityResult still work if initView never created it.
     */
    private var deviceConnectHelper: DeviceConnectHelper? = null

    private lateinit var searchLoading: LoadingView
    private lateinit var searchDevice: TextView
    private lateinit var connectTips: TextView

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        super.initView(savedInstanceState, contentView)
        initTitleBar()
        searchLoading = findViewById(R.id.searchLoading)
        searchDevice = findViewById(R.id.searchDevice)
        connectTips = findViewById(R.id.connectTips)
        // The helper is created before the adapter, because both the row binding and the item
        // clicks capture it.
        val helper = DeviceConnectHelper(this)
        deviceConnectHelper = helper
        deviceListAdapter = object : BaseQuickAdapter<BluetoothDevice, BaseViewHolder>(R.layout.item_device_connect, ArrayList()) {
            override fun convert(holder: BaseViewHolder, item: BluetoothDevice) {
                // The row of the connected printer says so; every other row offers to connect.
                val connected = item.address == helper.bluetoothManager.getConnectionDeviceMacAddress()
                // A device with no name shows its MAC address instead.
                holder.setText(R.id.deviceItemName, item.name ?: item.address)
                holder.setText(R.id.deviceItemStatus, if (connected) "已连接" else "连接")
                // The selected flag lets the layout style the connected row differently from the
                // others.
                holder.getView<TextView>(R.id.deviceItemStatus).isSelected = connected
            }
        }.apply {
            setOnItemClickListener { adapter, _, position ->
                val device = adapter.data[position] as BluetoothDevice
                // The helper gets the tapped row's position as well as its device.
                helper.bluetoothConnect(position, device)
            }
        }
        findViewById<RecyclerView>(R.id.deviceRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@DeviceConnectActivity)
            adapter = deviceListAdapter
        }
        // setOnNotDoubleClickListener filters repeated taps. showSearchLoading also disables this
        // view while a search runs.
        searchDevice.setOnNotDoubleClickListener { helper.searchDevice() }
        // Sets the hint for the empty list before the first search changes the loading state.
        setTipsViewStatus()
        helper.searchDevice()
    }

    private fun initTitleBar() {
        val centerView = LanguageTextView(this).apply {
            gravity = Gravity.CENTER_VERTICAL
            text = "连接打印机"
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            setTextColor(Color.parseColor("#262626"))
        }
        bindCommonCenterView(centerView)

        val leftIcon = ImageView(this)
        leftIcon.setImageResource(R.drawable.ic_back)
        // 16dp of horizontal padding widens the back icon's touch area.
        leftIcon.setPadding(SizeUtils.dp2px(16f), 0, SizeUtils.dp2px(16f), 0)
        leftIcon.setOnClickListener { leftIconPressed() }
        bindCommonLeftView(leftIcon)
    }

    fun showSearchLoading() {
        searchLoading.visibility = View.VISIBLE
        searchLoading.show()
        // Disabling the search button keeps a second search from starting while one runs.
        searchDevice.isEnabled = false
        // Runs after the loading view is made visible, so the hint is hidden during the search.
        setTipsViewStatus()
    }

    fun hideSearchLoading() {
        searchLoading.hide()
        // The visibility must be GONE before setTipsViewStatus below, because that method reads
        // it.
        searchLoading.visibility = View.GONE
        searchDevice.isEnabled = true
        // With the search finished, an empty list now shows the hint.
        setTipsViewStatus()
    }

    /**
     * The hint shows only while the list is empty and no search is running.
     */
    fun setTipsViewStatus() {
        // A null adapter counts as an empty list.
        val empty = deviceListAdapter?.data.isNullOrEmpty()
        connectTips.visibility = if (empty && searchLoading.visibility != View.VISIBLE) View.VISIBLE else View.GONE
    }

    fun showLocationDialog() {
        ConfirmDialog.Builder(this)
            .setMessage("定位服务未开启，无法搜索附近的打印机")
            .setPositiveButton("去打开")
            .setNegativeButtonClickListener {}
            .setPositiveButtonClickListener {
                // Opens the system location settings; nothing here acts on the return from that
                // screen.
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            .setCancelOutSide(true)
            .create()
            .show()
    }

    fun showBluetoothGuideDialog() {
        OpenBluetoothDialogHandler.showDialog(this) { open ->
            if (open) {
                // The answer comes back in onActivityResult under REQUEST_ENABLE_BLUETOOTH.
                startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH)
            }
        }
    }

    /**
     * The caller that started this screen for a result (request 1102) gets RESULT_OK.
     */
    fun connectSuccess() {
        // Rows are rebound before the screen closes, so the connected device's status is current.
        deviceListAdapter?.notifyDataSetChanged()
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The search runs again only when this request came back and the helper reports Bluetooth
        // as on; a refusal does nothing.
        super.onActivityResult(requestCode, resultCode, data)
        // Back from turning Bluetooth on: search again.
        if (requestCode == REQUEST_ENABLE_BLUETOOTH && deviceConnectHelper?.isBluetoothEnable == true) {
            deviceConnectHelper?.searchDevice()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // XPermissionUtils handles the result first, then the framework default.
        XPermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        // Pending timeouts are removed and the handler is cleared before the helper is destroyed,
        // so no posted timeout runs against a finished screen.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        deviceConnectHelper?.destroy()
        super.onDestroy()
    }
}
