/*
 * Builds the title bar of the drawing screen for a DrawActivity: a close icon on the left, and an
 * inflated right-hand view with printer, label-paper, save and print entries. initView must run
 * first, because it assigns the view fields that setPrinterInfo and setTemplateInfo later fill;
 * until then those updates do nothing. Printing is gated on a connected device. With none, the
 * user is sent to DeviceConnectActivity. Otherwise a print settings dialog collects density and
 * count and passes them to printAction. Printer icon and connection state are read from
 * DeviceSerialManager and RFIDConnectionProxyManager at the moment setPrinterInfo is called.
 */
package com.melbebex.print.draw.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melbebex.print.draw.DrawIntentParams
import com.melbebex.print.draw.R
import com.melbebex.print.draw.api.DrawActivity
import com.melbebex.print.draw.dialog.PrintConnectDialogHandler
import com.melbebex.print.draw.dialog.PrintSettingDialogHandler
import com.melbebex.print.draw.manager.device.DeviceSerialManager
import com.melbebex.print.draw.proxy.PrintProxyUtils
import com.melbebex.print.draw.proxy.RFIDConnectionProxyManager
import com.melbebex.print.draw.util.SizeUtils
import com.melbebex.print.draw.util.setOnNotDoubleClickListener
import com.ixlebex.appframework_library.utils.ImageLoader
import com.ixlebex.utiliylibray.util.closeKeyboard

/**
 * 编辑界面titleBar代理类
 */
class DrawActivityTitleBarProxy(private val drawActivity: DrawActivity) {
    private val printSettingDialogHandler = PrintSettingDialogHandler()

    private var printerIcon: ImageView? = null
    private var printerConnectStatusIcon: ImageView? = null
    private var templateInfoText: TextView? = null

    /**
     * Invoked by the print settings dialog with density and copy count. updateTemplateModel runs
     * before the model is read, and the result of copy() is what gets printed. Either !! throws if
     * the model or its copy is null.
     */
    private val printAction: (Int, Int) -> Unit = { density, num ->
        drawActivity.updateTemplateModel()
        val local = drawActivity.getTemplateModel()!!.copy()!!
        PrintProxyUtils(drawActivity, local)
            .apply {
                // sourceImprintId is set on the upload record parameters before print is called,
                // so it is part of the request that print sends.
                uploadRecordRequestParam.sourceImprintId = drawActivity.sourceImprintId
            }
            .print(1, 1, num, density)
    }

    /**
     * Only initView assigns printerIcon, printerConnectStatusIcon and templateInfoText, so callers
     * of setPrinterInfo and setTemplateInfo depend on it having run.
     */
    fun initView() {
        setLeftIcon()
        setTitleBarCustomView()
    }

    private fun setLeftIcon() {
        val imageView = ImageView(drawActivity)
        imageView.setImageResource(R.drawable.ic_close_window)
        // 8dp padding on the left and right, none at the top and bottom.
        imageView.setPadding(SizeUtils.dp2px(8F), 0, SizeUtils.dp2px(8F), 0)
        imageView.setOnClickListener {
            drawActivity.leftIconPressed()
        }
        drawActivity.bindCommonLeftView(imageView)
    }

    /**
     * 设置打印机相关的布局
     */
    private fun setTitleBarCustomView() {
        // Inflated with no parent; it is attached to the title bar only by bindCommonCustomView
        // further down.
        val customRightView = View.inflate(
            drawActivity,
            R.layout.title_bar_custom_view,
            null
        )
        val printerLayout = customRightView.findViewById<View>(R.id.printerLayout)
        printerIcon = customRightView.findViewById(R.id.printerType)
        printerConnectStatusIcon = customRightView.findViewById(R.id.printerConnectStatus)
        templateInfoText = customRightView.findViewById(R.id.templateInfo)
        val printTemplate = customRightView.findViewById<TextView>(R.id.printTemplate)
        val saveTemplate = customRightView.findViewById<TextView>(R.id.saveTemplate)
        //设备切换入口
        printerLayout.setOnNotDoubleClickListener {
            val intent = Intent(drawActivity, DeviceConnectActivity::class.java)
            // The device choice comes back to the activity under this request code. The print
            // entry reuses the same code when no device is connected.
            drawActivity.startActivityForResult(intent, DrawIntentParams.IntentRequestCode.TEMPLATE_PALETTE_CONNECT_DEIVCE)
        }
        //标签纸选择入口
        templateInfoText?.setOnNotDoubleClickListener { drawActivity.showLabelSelector() }
        //保存入口
        saveTemplate.setOnNotDoubleClickListener {
            // The keyboard is closed before saving, so any open text input is dismissed first.
            customRightView.closeKeyboard()
            drawActivity.saveTemplate()
        }
        //打印入口，未连接设备时先提示连接
        printTemplate.setOnNotDoubleClickListener {
            customRightView.closeKeyboard()
            // A null connectedDevice means no printer is linked. The dialog callback opens the
            // same connect screen that the printer entry opens.
            if (RFIDConnectionProxyManager.connectedDevice == null) {
                PrintConnectDialogHandler
                    .showDialog(drawActivity) {
                        val intent = Intent(drawActivity, DeviceConnectActivity::class.java)
                        drawActivity.startActivityForResult(intent, DrawIntentParams.IntentRequestCode.TEMPLATE_PALETTE_CONNECT_DEIVCE)
                    }
            } else {
                printSettingDialogHandler.showDialog(drawActivity, printAction)
            }
        }
        drawActivity.bindCommonCustomView(customRightView)
        // Fills the new views straight away, so the bar shows current printer and label state from
        // the start.
        setPrinterInfo()

        setTemplateInfo()
    }

    /**
     * 设置打印机相关信息
     */
    fun setPrinterInfo() {
        //设置打印机的图标
        printerIcon?.let { imageView ->
            val deviceSerial = DeviceSerialManager.getDeviceSerial()
            // With no device serial, the icon is left as it was. B21 and D11 use their bundled
            // drawable as both placeholder and error image when a frameUrl exists, or show it
            // directly when it does not. For example, name "D11" with an empty frameUrl shows
            // printer_d11.
            deviceSerial?.let {
                val pictureUrl = it.frameUrl
                val modelName = it.name
                when (modelName) {
                    "B21" -> {
                        if (pictureUrl.isNullOrEmpty()) {
                            imageView.setImageResource(R.drawable.printer_b21)
                        } else {
                            ImageLoader.showImage(
                                imageView.context.applicationContext,
                                pictureUrl,
                                imageView,
                                R.drawable.printer_b21,
                                R.drawable.printer_b21
                            )
                        }
                    }

                    "D11" -> {
                        if (pictureUrl.isNullOrEmpty()) {
                            imageView.setImageResource(R.drawable.printer_d11)
                        } else {
                            ImageLoader.showImage(
                                imageView.context.applicationContext,
                                pictureUrl,
                                imageView,
                                R.drawable.printer_d11,
                                R.drawable.printer_d11
                            )
                        }
                    }

                    else -> {
                        // Other models have no bundled image, so the URL is loaded without
                        // fallbacks, or any earlier icon is cleared.
                        if (!pictureUrl.isNullOrEmpty()) {
                            ImageLoader.showImage(
                                imageView.context.applicationContext,
                                pictureUrl,
                                imageView
                            )
                        } else {
                            imageView.setImageDrawable(null)
                        }
                    }
                }
            }
        }
        //设置打印机的连接状态
        if (RFIDConnectionProxyManager.connectedDevice != null) {
            // The status icon reflects the connection only at the moment of this call.
            printerConnectStatusIcon?.setImageResource(R.drawable.ic_printer_connected)
        } else {
            printerConnectStatusIcon?.setImageResource(R.drawable.ic_printer_disconnected)
        }
    }

    /**
     * A labelId of 0 counts as no recognised label: a model with labelId 0 shows the prompt even
     * if it has a name, and a null model does the same.
     */
    fun setTemplateInfo() {
        val templateModel = drawActivity.getTemplateModel()
        if (templateModel != null && templateModel.labelId != 0) {
            templateInfoText?.text = templateModel.name
        } else {
            templateInfoText?.text = "未识别标签纸，请选择"
        }
    }
}
