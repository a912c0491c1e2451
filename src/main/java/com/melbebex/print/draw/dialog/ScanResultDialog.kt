/*
 * Shows a scanned string in a dialog and lets the user add it to the canvas as text, a
 * one-dimensional barcode or a QR code. onCreate loads the layout, shows the text and sends clicks
 * from all five controls to onClick. Each mode button sets type, renders its preview on first use,
 * then calls switchScanResultFun so visibility and checked state match type. Confirming builds the
 * item view for the current type, passes it to addItemViewFun and closes the dialog.
 */
package com.melbebex.print.draw.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.melbebex.print.draw.R
import com.melbebex.print.draw.util.MultipleTranslateUtils
import com.melbebex.print.draw.view.element.BaseItemView
import com.melbebex.print.draw.view.element.image.BarcodeItemView
import com.melbebex.print.draw.view.element.image.QrCodeItemView
import com.melbebex.print.draw.view.element.text.TextItemView
import com.google.zxing.BarcodeFormat
import com.ixlebex.appframework_library.common.module.template.item.barcode.JCBarcodeFormat
import com.ixlebex.appframework_library.utils.ImageLoader
import com.ixlebex.appframework_library.utils.StringUtils
import com.ixlebex.jcsdk_extension_library.BarcodeTextInfo
import com.ixlebex.jcsdk_extension_library.JCImageSdkExtension
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * resultString is used for the preview and the created item in every mode; format only chooses the
 * barcode symbology through getFormat.
 */
class ScanResultDialog(
    private val resultString: String,
    private val format: BarcodeFormat,
    private val addItemViewFun: (BaseItemView) -> Unit,
    context: Context,
    themeResId: Int = R.style.Theme_LightDialog
) : Dialog(context, themeResId), View.OnClickListener {
    // 0——文本；1——一维码；2——二维码
    private var type = 0
    /**
     * Cached QR preview: once set, showQrCode skips regeneration, and if generation throws it
     * stays null so the next tap tries again.
     */
    private var qrCodeBm: Bitmap? = null
    /**
     * Shows a white background while an image loads or if loading fails.
     */
    private val requestOptions = RequestOptions().error(R.drawable.bg_white).placeholder(R.drawable.bg_white)
    /**
     * The views are resolved lazily because findViewById only finds them after setContentView has
     * run in onCreate.
     */
    private val btn_text by lazy { findViewById<CompoundButton>(R.id.btn_text) }
    private val btn_one_code by lazy { findViewById<CompoundButton>(R.id.btn_one_code) }
    private val btn_qr_code by lazy { findViewById<CompoundButton>(R.id.btn_qr_code) }
    private val tvCancel by lazy { findViewById<View>(R.id.tvCancel) }
    private val tv_ensure by lazy { findViewById<View>(R.id.tv_ensure) }
    private val tv_content by lazy { findViewById<TextView>(R.id.tv_content) }
    private val iv_content_onecode by lazy { findViewById<ImageView>(R.id.iv_content_onecode) }
    private val iv_content_qrcode by lazy { findViewById<ImageView>(R.id.iv_content_qrcode) }

    /**
     * With both flags off, the dialog closes only through the cancel or ensure controls.
     */
    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_scan_result)
        updateView()
        setListener()
    }

    override fun onClick(v: View?) {
        when (v) {
            btn_text -> {
                type = 0
                switchScanResultFun()
            }
            btn_one_code -> {
                type = 1
                showOneCode()
            }
            btn_qr_code -> {
                type = 2
                showQrCode()
            }
            tvCancel -> {
                dismiss()
            }
            tv_ensure -> {
                // trimDeepBlank strips all whitespace, so input such as "  \n" counts as blank and
                // becomes "" for a barcode and "0" for a QR code, while text mode keeps the raw
                // string.
                val newBcContent = if (trimDeepBlank(resultString).trim().isNullOrEmpty()) ""
                else resultString
                val qrContent = if (trimDeepBlank(resultString).trim().isNullOrEmpty()) "0"
                else resultString
                // Any type other than 0 or 1 falls through to a QR code.
                val itemView = when (type) {
                    0 -> TextItemView.create(context, resultString)
                    1 -> BarcodeItemView.create(context, newBcContent, getFormat())
                    else -> QrCodeItemView.create(context, qrContent)
                }
                addItemViewFun(itemView)
                dismiss()
            }
            else -> {
            }
        }
    }

    // 更新View
    private fun updateView() {
        tv_content.text = resultString
        switchScanResultFun()
    }

    // 点击事件
    private fun setListener() {
        btn_text.setOnClickListener(this)
        btn_one_code.setOnClickListener(this)
        btn_qr_code.setOnClickListener(this)
        tvCancel.setOnClickListener(this)
        tv_ensure.setOnClickListener(this)
    }

    // 切换显示模式
    private fun switchScanResultFun() {
        // Exactly one of the three content views is visible, matching the checked button.
        tv_content.visibility = if (type == 0) View.VISIBLE else View.GONE
        iv_content_onecode.visibility = if (type == 1) View.VISIBLE else View.GONE
        iv_content_qrcode.visibility = if (type == 2) View.VISIBLE else View.GONE
        btn_text.isChecked = type == 0
        btn_one_code.isChecked = type == 1
        btn_qr_code.isChecked = type == 2
    }

    @SuppressLint("CheckResult")
    private fun showQrCode() {
        if (qrCodeBm == null) {
            try {
                // Same blank rule as on confirm, so the preview encodes the same content as the
                // created QR item.
                val newQrCodeContent = if (trimDeepBlank(resultString).trim().isNullOrEmpty()) "0"
                else resultString
                qrCodeBm =
                    JCImageSdkExtension.createQrCode(newQrCodeContent, 400, MultipleTranslateUtils.getDisplayMultiple())
                ImageLoader.showImage(
                    context,
                    qrCodeBm,
                    iv_content_qrcode,
                    requestOptions
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        switchScanResultFun()
    }

    /**
     * Set to true before the coroutine starts, so repeated taps launch rendering only once, and it
     * stays true even if rendering throws.
     */
    var hasLoaded = false
    @SuppressLint("CheckResult")
    private fun showOneCode() {
        // Strings containing Chinese characters are not rendered, so the barcode view shows no
        // bitmap.
        if (!StringUtils.hasChinese(resultString) && !hasLoaded) {
            try {
                hasLoaded = true
                // GlobalScope is not tied to the dialog's lifetime. The bitmap is built on the IO
                // dispatcher and then loaded into the view back on Main.
                GlobalScope.launch(Dispatchers.Main) {
                    try {
                    // Barcode bitmap is rendered off the main thread
                    val bitmap = withContext(Dispatchers.IO) {
                        val newBcContent = if (trimDeepBlank(resultString).trim().isNullOrEmpty()) ""
                        else resultString
                        val jcFormat = JCBarcodeFormat.getJCBarcodeFormatByFormat(getFormat())
                        val barcodeTextInfo = BarcodeTextInfo().apply {
                            textPosition = 0
                            // The text height and font size both come from the fifth entry of the
                            // physical text size list, and the height adds 0.5 to that entry.
                            textHeight = MultipleTranslateUtils.getPhysicalTextSizeList()[4].plus(0.5f)
                            fontSize = MultipleTranslateUtils.getPhysicalTextSizeList()[4].toFloat()
                        }
                        JCImageSdkExtension.createBarcode(
                            jcFormat,
                            newBcContent,
                            barcodeTextInfo,
                            400,
                            200,
                            MultipleTranslateUtils.getDisplayMultiple()
                        )
                    }
                    ImageLoader.showImage(context, bitmap, iv_content_onecode, requestOptions)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Runs at once, so the barcode view becomes visible before the bitmap arrives.
        switchScanResultFun()
    }

    @SuppressLint("DefaultLocale")
    private fun trimDeepBlank(str: String?): String {
        val newStr = str ?: ""
        // The \s* branch also matches empty spans, and replaceAll with "" removes every whitespace
        // run anywhere, so "a b\n" becomes "ab".
        var pattern = Pattern.compile("\\s*|\t|\r|\n")
        var matcher = pattern.matcher(newStr)
        var strNoBlank = matcher.replaceAll("")
        pattern = Pattern.compile("(\\s*|\t|\r|\n)$")
        matcher = pattern.matcher(strNoBlank)
        strNoBlank = matcher.replaceAll("")
        return strNoBlank
    }

    private fun getFormat(): BarcodeFormat {
        // Falls back to CODE_128 when format has no matching JCBarcodeFormat. Otherwise it uses
        // that mapping's codeFormat.
        var codeformat = BarcodeFormat.CODE_128
        if (format != null) {
            val jcFormat = JCBarcodeFormat.getJCBarcodeFormatByFormat(format)
            if (jcFormat != null) {
                codeformat = jcFormat.codeFormat
            }
        }
        return codeformat
    }
}
