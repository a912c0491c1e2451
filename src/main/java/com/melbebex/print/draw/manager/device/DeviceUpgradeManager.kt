/*
 * Runs a printer firmware upgrade as a chain of modal dialogs: a confirm dialog, a step that
 * downloads the firmware and passes it to the printer SDK, a step that waits for the printer to
 * restart and reconnect, and then a short success or failure notice. Download, transfer and
 * waiting run in GlobalScope coroutines and report back on the main thread through callbacks, and
 * each callback opens the next dialog. The object-level fields are shared state: the confirm
 * dialog resets the result fields, the reconnection listener fills them in, and the wait step
 * polls them to decide the outcome. The firmware file lives at upgrade/firmware.bin under the app
 * files directory and is deleted when an upgrade fails.
 */
package com.melbebex.print.draw.manager.device

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.view.Gravity
import android.widget.ProgressBar
import android.widget.TextView
import com.melbebex.connect.JCConnectionManager
import com.melbebex.print.draw.R
import com.melbebex.print.draw.dialog.DialogFactory
import com.melbebex.print.draw.module.device.DeviceRequest
import com.melbebex.print.draw.module.device.MachineCascadeDetailRequestParam
import com.melbebex.print.draw.module.device.MachineCascadeDetailResponseData
import com.melbebex.print.draw.proxy.ConnectionProxyListener
import com.melbebex.print.draw.proxy.ConnectionProxyManager
import com.melbebex.print.draw.proxy.RFIDConnectionProxyManager
import com.melbebex.print.draw.util.SizeUtils
import com.melbebex.print.draw.util.setOnNotDoubleClickListener
import com.melbebex.www.jcprintersdk.data.DataGenerator
import com.melbebex.www.jcprintersdk.util.FirmwareFileParsingUtil
import com.ixlebex.appframework_library.common.module.print.PDeviceInfo
import com.ixlebex.appframework_library.listener.JCTResponseListener
import com.ixlebex.appframework_library.utils.NetworkUtils
import com.ixlebex.jcsdk_extension_library.JCPrinterSdkExtension
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import melon.south.com.baselibrary.util.ToastUtils
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * 设备固件升级管理器
 */
object DeviceUpgradeManager {
    // 最新的固件升级相关数据
    var newMachineCascadeDetailResponseData: MachineCascadeDetailResponseData? = null

    // 是否在升级固件
    var isUpgrade: Boolean = false

    // 是否已获取到升级结果
    var hasGetUpgradeResult: Boolean = false

    // RFID连接结果监听
    private val connectionProxyListener: ConnectionProxyListener =
        object : ConnectionProxyListener {
            // State, cover and disconnect events are ignored; only onConnected takes part in the
            // upgrade check.
            override fun onStateOn() {}

            override fun onStateOff() {}

            override fun onConnectSuccess(address: String, type: Int) {}

            // After the printer restarts and reconnects, this asks the server whether newer
            // firmware still exists for the versions the device now reports. Each early exit of
            // the coroutine and each response callback sets hasGetUpgradeResult, which ends the
            // wait loop in showUpgradeStep2Dialog before its 60 second limit.
            override fun onConnected(pDeviceInfo: PDeviceInfo, connectType: Int) {
                // The listener removes itself on the first connect event, so a later reconnection
                // does not send another server request; the wait step also removes it when its
                // loop ends.
                ConnectionProxyManager.getInstance().removeConnectionProxyListener(this)
                GlobalScope.launch(Dispatchers.Main) {
                    // 这里固件升级重启后，需要去请求一次版本信息
                    val connectedDevice = RFIDConnectionProxyManager.connectedDevice ?: let {
                        // With no connected device the result is marked ready but
                        // newMachineCascadeDetailResponseData stays null, which the wait step
                        // reports as a failed upgrade.
                        hasGetUpgradeResult = true
                        return@launch
                    }
                    // The version request runs on the IO dispatcher, and the versions are read
                    // from connectedDevice only after it returns.
                    withContext(Dispatchers.IO) {
                        RFIDConnectionProxyManager.requestDeviceVersionInfoIfNecessary()
                    }
                    val hardwareVersion: String =
                        RFIDConnectionProxyManager.connectedDevice?.hardwareVersion ?: ""
                    val firmwareVersion: String =
                        RFIDConnectionProxyManager.connectedDevice?.softwareVersion ?: ""
                    // Without both versions the server cannot be asked, so the result is marked
                    // ready with no reply and counts as a failure.
                    if (hardwareVersion.isEmpty() || firmwareVersion.isEmpty()) {
                        hasGetUpgradeResult = true
                        return@launch
                    }
                    // 先判断有无网络
                    val isConnected: Boolean = NetworkUtils.isConnected()
                    // With no network the result is also marked ready with no reply, which leads
                    // to the failure dialog.
                    if (!isConnected) {
                        hasGetUpgradeResult = true
                        return@launch
                    }
                    // 请求是否有新固件
                    val param = MachineCascadeDetailRequestParam()
                    // The machine type sent to the server is the connected device's name.
                    param.machineType = connectedDevice.name
                    param.hardVersion = hardwareVersion
                    param.firmVersion = firmwareVersion
                    DeviceRequest.getMachineCascadeDetail(
                        param,
                        object : JCTResponseListener<MachineCascadeDetailResponseData> {
                            // The stored reply decides the outcome: the wait step treats an empty
                            // url in it as meaning no further firmware is offered.
                            override fun onSuccess(body: MachineCascadeDetailResponseData) {
                                newMachineCascadeDetailResponseData = body
                                hasGetUpgradeResult = true
                            }

                            // An error leaves the reply null, so the wait step shows a failure.
                            override fun onError(message: String) {
                                hasGetUpgradeResult = true
                            }
                        })
                }
            }

            override fun onDisConnect(deviceName: String) {}

            override fun onCoverStatus(state: Int) {}

            override fun onClose(deviceName: String) {}
        }

    /**
     * 固件升级确认弹窗
     * @param type 0 发现固件更新 其他 固件已损坏
     */
    fun showUpgradeConfirmDialog(
        context: Context,
        machineCascadeDetailResponseData: MachineCascadeDetailResponseData,
        type: Int,
        updateCallback: ((MachineCascadeDetailResponseData) -> Unit)? = null
    ) {
        // Both result fields are reset before any dialog opens, so the wait step cannot act on a
        // result left over from an earlier upgrade.
        hasGetUpgradeResult = false
        // An earlier run's answer must not decide this run's result.
        newMachineCascadeDetailResponseData = null
        val dialogWidth: Int = SizeUtils.dp2px(270f)
        val dialogHeight: Int = SizeUtils.dp2px(256f)
        // The context is cast to Activity, so passing any other kind of Context throws
        // ClassCastException.
        val dialog: DialogFactory.Holder =
            DialogFactory.newBuild(context as Activity)
                .setLayout(R.layout.dialog_device_upgrade_confirm)
                .setWidth(dialogWidth)
                .setHeight(dialogHeight)
                .setDimAmount(0.5f)
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .create()
        dialog.show()
        val firmwareUpgradeTitle: TextView = dialog.view.findViewById(R.id.firmwareUpgradeTitle)
        val firmwareUpgradeSummary: TextView =
            dialog.view.findViewById(R.id.firmwareUpgradeSummary)
        val firmwareUpgradeDetail: TextView =
            dialog.view.findViewById(R.id.firmwareUpgradeDetail)
        val deviceUpgradeCancel: TextView = dialog.view.findViewById(R.id.deviceUpgradeCancel)
        val deviceUpgradeConfirm: TextView = dialog.view.findViewById(R.id.deviceUpgradeConfirm)
        // Type 0 and any other value only change the title; both lead into the same upgrade flow.
        when (type) {
            0 -> {
                firmwareUpgradeTitle.text = "固件可更新"
            }
            else -> {
                firmwareUpgradeTitle.text = "固件已损坏"
            }
        }
        firmwareUpgradeSummary.text =
            "最新固件版本V${machineCascadeDetailResponseData.version}，更新内容："
        firmwareUpgradeDetail.text = machineCascadeDetailResponseData.description
        // 取消
        deviceUpgradeCancel.setOnNotDoubleClickListener {
            // Cancel only closes the dialog; isUpgrade is not touched because it is first set in
            // step 1.
            dialog.dismiss()
        }
        // 升级
        deviceUpgradeConfirm.setOnNotDoubleClickListener {
            dialog.dismiss()
            showUpgradeStep1Dialog(context, machineCascadeDetailResponseData, updateCallback)
        }
    }

    /**
     * 升级第一步：下载固件并发送给打印机
     */
    private fun showUpgradeStep1Dialog(
        context: Context,
        machineCascadeDetailResponseData: MachineCascadeDetailResponseData,
        updateCallback: ((MachineCascadeDetailResponseData) -> Unit)? = null
    ) {
        // isUpgrade stays true from here until showUpgradeSuccess or showUpgradeFailed clears it.
        isUpgrade = true
        val dialogWidth: Int = SizeUtils.dp2px(270f)
        val dialogHeight: Int = SizeUtils.dp2px(200f)
        val dialog: DialogFactory.Holder =
            DialogFactory.newBuild(context as Activity)
                .setLayout(R.layout.dialog_device_upgrade_step1)
                .setWidth(dialogWidth)
                .setHeight(dialogHeight)
                .setDimAmount(0.5f)
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .create()
        val upgradeProgressBar: ProgressBar = dialog.view.findViewById(R.id.upgradeProgressBar)
        dialog.show()
        var progress = 0
        // The bar is split in halves: download progress fills 0 to 50 and transfer progress fills
        // 50 to 100. For example, a download rate of 80 gives 40, and a transfer rate of 80 gives
        // 40 + 50 = 90; values above 100 are clamped.
        val downloadProgressCallback = { rate: Int ->
            progress = (rate * 0.5).toInt()
            if (progress > 100) {
                progress = 100
            }
            upgradeProgressBar.progress = progress
        }
        // An empty path means the download left no file; which failure message is shown depends on
        // whether the network is connected at that moment.
        val downloadResultCallback = { filePath: String ->
            if (filePath.isEmpty()) {
                val isConnected: Boolean = NetworkUtils.isConnected()
                if (!isConnected) {
                    dialog.dismiss()
                    showUpgradeFailed(context, "app01139")
                } else {
                    dialog.dismiss()
                    showUpgradeFailed(context, "固件下载失败")
                }
            } else {
                val transmitProgressCallback = { rate: Int ->
                    progress = (rate * 0.5).toInt() + 50
                    if (progress > 100) {
                        progress = 100
                    }
                    upgradeProgressBar.progress = progress
                }
                // Any SDK error text is shown as is, unless it is empty or equals the SDK's
                // generic text, in which case the fixed write-failure message is shown instead.
                val transmitResultCallback = { success: Boolean, errorMsg: String ->
                    dialog.dismiss()
                    if (success) {
                        showUpgradeStep2Dialog(context, updateCallback)
                    } else {
                        if (errorMsg.isNotEmpty() && errorMsg != "未知错误") {
                            showUpgradeFailed(context, errorMsg)
                        } else {
                            showUpgradeFailed(context, "固件写入失败")
                        }
                    }
                }
                // The transfer starts only after the download has produced a file path.
                transmitFirmware(
                    machineCascadeDetailResponseData,
                    filePath,
                    transmitProgressCallback,
                    transmitResultCallback
                )
            }
        }
        // Both download callbacks are invoked on the main thread, so they can update the progress
        // bar directly.
        downloadFirmware(
            context,
            machineCascadeDetailResponseData.url,
            downloadProgressCallback,
            downloadResultCallback
        )
    }

    /**
     * 升级第二步：等待打印机重启并重连
     */
    private fun showUpgradeStep2Dialog(
        context: Context,
        updateCallback: ((MachineCascadeDetailResponseData) -> Unit)? = null
    ) {
        val dialogWidth: Int = SizeUtils.dp2px(270f)
        val dialogHeight: Int = SizeUtils.dp2px(200f)
        val dialog: DialogFactory.Holder =
            DialogFactory.newBuild(context as Activity)
                .setLayout(R.layout.dialog_device_upgrade_step2)
                .setWidth(dialogWidth)
                .setHeight(dialogHeight)
                .setDimAmount(0.5f)
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .create()
        val upgradeProgressBar: ProgressBar = dialog.view.findViewById(R.id.upgradeProgressBar)
        dialog.show()
        // The listener is registered before the wait loop starts, so a reconnect during the wait
        // reaches onConnected.
        ConnectionProxyManager.getInstance().addConnectionProxyListener(connectionProxyListener)
        // Polls once per second for at most 60 seconds and stops earlier once hasGetUpgradeResult
        // is set. The bar value equals the elapsed seconds, and at the 10th second a Bluetooth
        // reconnect is attempted.
        GlobalScope.launch(Dispatchers.Main) {
            var time: Int = 0
            while (!hasGetUpgradeResult && time < 60) {
                delay(1000)
                upgradeProgressBar.progress = (++time)
                // 第10s去自动重连
                if (time == 10) {
                    autoConnect()
                }
            }
            // The listener is removed whether the result arrived or the loop ran out of time.
            ConnectionProxyManager.getInstance().removeConnectionProxyListener(connectionProxyListener)
            dialog.dismiss()
            // 判断升级结果
            newMachineCascadeDetailResponseData?.let {
                if (it.url.isEmpty()) {
                    showUpgradeSuccess(context)
                    updateCallback?.invoke(it)
                } else {
                    showUpgradeFailed(context, "固件升级失败")
                }
            } ?: kotlin.run {
                showUpgradeFailed(context, "固件升级失败")
            }
        }
    }

    /**
     * Reconnects to the last used Bluetooth address only when no connection exists, Bluetooth is
     * enabled and an address is stored; if any check fails it returns without doing anything.
     */
    private fun autoConnect() {
        if (JCConnectionManager.getInstance().isConnection) {
            return
        }
        if (!JCConnectionManager.getInstance().getBluetoothManager().isEnabled()) {
            return
        }
        val address: String = JCConnectionManager.getInstance().getLastBluetoothConnectAddress()
        if (address.isEmpty()) {
            return
        }
        val remoteDevice: BluetoothDevice? =
            BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
        remoteDevice?.let {
            JCConnectionManager.getInstance().autoConnect(it)
        }
    }

    /**
     * 升级成功
     */
    private fun showUpgradeSuccess(context: Context) {
        // Ends the upgrade state before showing the notice.
        isUpgrade = false
        val dialogWidth: Int = SizeUtils.dp2px(270f)
        val dialogHeight: Int = SizeUtils.dp2px(120f)
        val dialog: DialogFactory.Holder =
            DialogFactory.newBuild(context as Activity)
                .setLayout(R.layout.dialog_device_upgrade_success)
                .setWidth(dialogWidth)
                .setHeight(dialogHeight)
                .setDimAmount(0.5f)
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .create()
        dialog.show()
        // The notice cannot be cancelled by the user and closes itself after one second.
        GlobalScope.launch(Dispatchers.Main) {
            delay(1000)
            dialog.dismiss()
        }
    }

    /**
     * 升级失败
     */
    private fun showUpgradeFailed(context: Context, errorMsg: String) {
        // Clears the upgrade state and deletes the downloaded firmware file, so a failed attempt
        // leaves no file behind for the next run.
        isUpgrade = false
        clearDirtyCache(context)
        val dialogWidth: Int = SizeUtils.dp2px(270f)
        val dialogHeight: Int = SizeUtils.dp2px(120f)
        val dialog: DialogFactory.Holder =
            DialogFactory.newBuild(context as Activity)
                .setLayout(R.layout.dialog_device_upgrade_error)
                .setWidth(dialogWidth)
                .setHeight(dialogHeight)
                .setDimAmount(0.5f)
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .create()
        val upgradeError: TextView = dialog.view.findViewById(R.id.upgradeError)
        upgradeError.text = errorMsg
        dialog.show()
        // Like the success notice, the error notice closes itself after one second.
        GlobalScope.launch(Dispatchers.Main) {
            delay(1000)
            dialog.dismiss()
        }
    }

    /**
     * 下载固件
     */
    private fun downloadFirmware(
        context: Context,
        url: String,
        downloadProgressCallback: (Int) -> Unit,
        downloadResultCallback: (String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            // A fixed path is used, so each download first deletes any earlier file and then
            // creates a new empty one, making missing folders as needed.
            val file = File(context.filesDir, "upgrade/firmware.bin")
            withContext(Dispatchers.IO) {
                if (file.exists()) {
                    file.delete()
                }
                createFile(file.absolutePath)
                var lastProgress = 0
                var inputStream: InputStream? = null
                var outputStream: OutputStream? = null
                try {
                    val httpUrl = URL(url)
                    val connection = httpUrl.openConnection()
                    var httpURLConnection: HttpURLConnection? = null
                    if (connection is HttpURLConnection) {
                        httpURLConnection = connection
                    }
                    // 固件大小
                    val fileSize: Long = httpURLConnection?.run {
                        this.contentLength.toLong()
                    } ?: 0L
                    inputStream = httpURLConnection?.inputStream
                    outputStream = FileOutputStream(file)
                    val buffer = ByteArray(1024)
                    var simpleSize: Long = 0
                    var len = -1
                    var progress = 0
                    // The also block stores each read count in len, and a null stream is treated
                    // as end of data (-1), which ends the loop.
                    while (inputStream?.read(buffer).also { len = it ?: -1 } != -1) {
                        simpleSize += len
                        outputStream.write(buffer, 0, len)
                        outputStream.flush()
                        // Percentage of bytes written so far: 512000 of 1024000 bytes gives 0.5,
                        // so progress is 50, which the step-1 callback halves to 25 on the bar.
                        val rate = ((simpleSize.toFloat()) / fileSize)
                        progress = (rate * 100).toInt()
                        // A main-thread update is posted only when the percentage rises above the
                        // last value posted, so repeated percentages from many 1 KB reads are not
                        // re-sent.
                        if (progress > lastProgress) {
                            GlobalScope.launch(Dispatchers.Main) {
                                lastProgress = progress
                                downloadProgressCallback.invoke(progress)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // On any exception the partial file is deleted, so the existence check below
                    // reports the failure by passing an empty path.
                    try {
                        if (file.exists()) {
                            file.delete()
                        }
                    } catch (e: Exception) {
                    }
                } finally {
                    inputStream?.close()
                    outputStream?.close()
                }
            }
            // This runs on the main thread after the IO block ends; an existing file counts as a
            // successful download.
            if (file.exists()) {
                downloadResultCallback.invoke(file.absolutePath)
            } else {
                downloadResultCallback.invoke("")
            }
        }
    }

    /**
     * 创建文件
     */
    private fun createFile(fileName: String): File {
        // Creates missing parent folders and then an empty file; a file that already exists is
        // returned unchanged.
        val file = File(fileName)
        if (!file.exists()) {
            val parent = file.parentFile
            if (parent != null && !parent.exists()) {
                parent.mkdirs()
            }
            file.createNewFile()
        }
        return file
    }

    /**
     * 将固件传输给打印机
     */
    private fun transmitFirmware(
        machineCascadeDetailResponseData: MachineCascadeDetailResponseData,
        path: String,
        transmitProgressCallback: (Int) -> Unit,
        transmitResultCallback: (Boolean, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                // The md5 value from the server is used as the check value when it is not blank;
                // otherwise a CRC is computed from the downloaded file.
                val crc: String = when {
                    machineCascadeDetailResponseData.md5.isNotBlank() -> machineCascadeDetailResponseData.md5
                    else -> getUpdateCRC(path)
                }
                // Each SDK callback is re-posted to the main thread because the callbacks it calls
                // update views and open dialogs.
                JCPrinterSdkExtension.upgradeFirmware(
                    machineCascadeDetailResponseData.version,
                    path,
                    crc,
                    object : JCPrinterSdkExtension.UpgradeFirmwareCallback() {
                        override fun upgradeSuccess() {
                            GlobalScope.launch(Dispatchers.Main) { transmitResultCallback.invoke(true, "") }
                        }

                        override fun upgradeAbnormal(errorCode: Int, errorMsg: String) {
                            GlobalScope.launch(Dispatchers.Main) { transmitResultCallback.invoke(false, errorMsg) }
                        }

                        override fun upgradeProgress(progress: Int) {
                            GlobalScope.launch(Dispatchers.Main) { transmitProgressCallback.invoke(progress) }
                        }
                    })
            }
        }
    }

    /**
     * 获取CRC
     */
    private fun getUpdateCRC(path: String): String {
        // If the file cannot be parsed, a toast is shown and the fixed value "00" is returned as
        // the check value.
        val fileByte: ByteArray = FirmwareFileParsingUtil.FileParsing(path) ?: let {
            ToastUtils.showToastLimit("app01160")
            return "00"
        }
        return DataGenerator.generateCyclicRedundancyCheckValue(fileByte)
    }

    /**
     * 清空缓存
     */
    fun clearDirtyCache(context: Context) {
        // Uses the same path as downloadFirmware, so it removes exactly the file that the download
        // writes.
        val file: File = File(context.filesDir, "upgrade/firmware.bin")
        if (file.exists()) {
            file.delete()
        }
    }
}
