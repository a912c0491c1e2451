/*
 * Walks the user through upgrading either the app or the firmware. The flow runs from the prompt
 * in showUpgradeDialog to checkWriteStorage. For firmware, the 10-second notice in showPowerTips
 * comes first. Once the storage permission is granted, showDownloadDialog opens a progress dialog
 * and starts either ApkDownload (app) or downFile (firmware). The constructor flags isApp and
 * isForce steer every step: which texts appear, which download runs, which folder is used and
 * whether the dialogs can be cancelled. Both download paths write to the path from getFilePath,
 * which delFile clears before each download starts.
 */
package com.ixlebex.appframework_library.upgrade

import android.Manifest
import android.graphics.Color
import android.os.CountDownTimer
import android.os.Environment
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.ixlebex.appframework_library.R
import com.ixlebex.appframework_library.common.util.ToastUtils
import com.ixlebex.appframework_library.common.util.permission.XPermissionUtils
import com.ixlebex.appframework_library.dialog.SuperDialog
import com.ixlebex.appframework_library.dialog.SuperFactory
import com.ixlebex.appframework_library.utils.AppUtils
import com.ixlebex.utiliylibray.util.FileDisposable
import com.ixlebex.utiliylibray.util.FileDownloadListener
import com.ixlebex.utiliylibray.util.FileUtils
import com.ixlebex.utiliylibray.util.PreferencesUtils
import com.pelvalor.languagelibrary.LanguageTextView
import com.pelvalor.languagelibrary.utils.LanguageUtil

import java.io.File
import java.util.regex.Pattern

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UpgradeDialog(var url: String, var version: String, var message: String, var context: FragmentActivity, var isApp: Boolean = false, var isForce: Boolean = false) {
    /**
     * Kept as a field so the close button of the power-tips dialog can stop the countdown.
     */
    private var mTimer: CountDownTimer? = null
    /**
     * Kept as a field so the install button, tapped after the download finishes, can reach the
     * same instance.
     */
    private var mApkDownload: ApkDownload? = null


    /**
     * listener runs only when the user taps cancel, not when they choose to upgrade.
     */
    fun showUpgradeDialog(listener: (() -> Unit)? = null) {
        val screenWidth = AppUtils.getScreenWidth(context)
        // The dialog is 80% of the screen width, so a 1080 px screen gives 864.
        val width = (screenWidth * 0.8).toInt()

        val dialogHolder = SuperDialog.newBuilder(context)
                .setLayout(R.layout.dialog_upgrade).setWidth(width).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setDimAmount(0.5f).build()
        // The dialog is shown only while the activity is alive, but its views are still filled in
        // below either way.
        if (!context.isFinishing && !context.isDestroyed) {
            dialogHolder.show()
        }

        dialogHolder.findViewById<TextView>(R.id.tv_message)?.apply {
            text = message
            movementMethod = ScrollingMovementMethod.getInstance()
        }
        dialogHolder.findViewById<TextView>(R.id.tvTitle).text = "app00650"
        dialogHolder.findViewById<TextView>(R.id.tvVersionTitle)?.text = if (isApp) "app01142" else "app00647"
        // A full-width comma is appended after the version text.
        dialogHolder.findViewById<TextView>(R.id.tv_version)?.text = """$version，"""

        dialogHolder.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
            dialogHolder.dismiss()
            listener?.invoke()
        }
        // An app upgrade goes straight to the permission check, while a firmware upgrade first
        // passes through the power-tips countdown.
        dialogHolder.findViewById<LanguageTextView>(R.id.tv_upgrade)?.setOnClickListener {
            dialogHolder.dismiss()
            if (isApp) {
                checkWriteStorage()

            } else {
                showPowerTips()
            }
        }
        // A forced upgrade blocks back and outside taps and hides the cancel button with its
        // divider. A normal one still allows back but ignores taps outside the dialog.
        if (isForce) {
            dialogHolder.setCancelable(false)
            //不允许取消 则强制升级
            dialogHolder.findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
            dialogHolder.findViewById<View>(R.id.v_line).visibility = View.GONE
        } else {
            dialogHolder.setCanceledOnTouchOutside(false)
        }

    }

    /**
     * Confirm stays disabled until the countdown ends, and only confirm leads on to the download.
     * Close stops the timer and abandons the upgrade.
     */
    fun showPowerTips() {
        val screenWidth = AppUtils.getScreenWidth(context)
        val width = (screenWidth * 0.8).toInt()
        val dialogHolder: SuperDialog = SuperFactory.createDialog(context)
                .setLayout(R.layout.dialog_power_tips).setWidth(width).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setDimAmount(0.5f)
                .setCancelable(false).build()
        dialogHolder.show()

        val tvConfirm = dialogHolder.findViewById<LanguageTextView>(R.id.tvConfirm)
        tvConfirm.isEnabled = false
        tvConfirm.setOnClickListener {
            dialogHolder.dismiss()
            checkWriteStorage()
        }
        dialogHolder.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            mTimer?.cancel()
            dialogHolder.dismiss()
        }

        // Runs for 10,000 ms and ticks once per 1,000 ms.
        mTimer = object : CountDownTimer(10000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tvConfirm?.apply {
                    // The + 1 makes the label read 10 down to 1 rather than 9 down to 0; for
                    // example, 9,998 ms left gives 9 + 1 = 10.
                    val s = millisUntilFinished / 1000 + 1
                    text = "$s S"

                }
            }

            // Only here does confirm become usable.
            override fun onFinish() {
                tvConfirm?.apply {
                    text = "app00699"
                    isEnabled = true
                }
            }
        }
        mTimer?.start()
    }


    /**
     * Back cannot close this dialog. The install button stays greyed and disabled until the app
     * download reports 100.
     */
    private fun showDownloadDialog() {
        val screenWidth = AppUtils.getScreenWidth(context)
        val width = (screenWidth * 0.8).toInt()
        val dialogHolder: SuperDialog = SuperFactory.createDialog(context)
                .setLayout(R.layout.dialog_upgrade_progress).setWidth(width).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setDimAmount(0.5f).build()
        dialogHolder.show()
        dialogHolder.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dialogHolder.dismiss()
        }
        dialogHolder.setCancelable(false)
        dialogHolder.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dialogHolder.dismiss()
        }
        dialogHolder.findViewById<TextView>(R.id.tv_install).apply {
            isEnabled = false
        }
        dialogHolder.findViewById<TextView>(R.id.tv_install).setTextColor(Color.parseColor("#eeeeee"))
        dialogHolder.findViewById<TextView>(R.id.tv_install).background = ContextCompat.getDrawable(context, R.drawable.btn_second_bg_unclick)
        dialogHolder.findViewById<TextView>(R.id.tv_install).setOnClickListener {
            dialogHolder.dismiss()
            mApkDownload!!.install(getFilePath())
        }
        // Deletes any earlier file at the target path so a new download never starts on top of a
        // stale one.
        delFile()
        //是app升级
        if (isApp) {
            val downloadStr = LanguageUtil.findLanguageString("app00487", context, true)
            // The callback gets progress as a whole percentage and mirrors it into the bar and
            // label.
            mApkDownload = ApkDownload(context, url, version, downloadStr, { progress ->
                //progress   0-100
                dialogHolder.findViewById<ProgressBar>(R.id.pb_progress).progress = progress
                dialogHolder.findViewById<TextView>(R.id.tv_progress).text = "$progress%"
                //下载完成：保留弹窗，显示完成状态并启用安装按钮
                if (progress == 100) {
                    PreferencesUtils.put("hasNewVersion", false)
                    dialogHolder.findViewById<TextView>(R.id.tv_download).text = LanguageUtil.findLanguageString("app00768", context, true)
                    dialogHolder.findViewById<LinearLayout>(R.id.ll_complete).visibility = View.VISIBLE
                    dialogHolder.findViewById<TextView>(R.id.tv_install).apply {
                        isEnabled = true
                    }
                    dialogHolder.findViewById<TextView>(R.id.tv_install).setTextColor(Color.parseColor("#ffffff"))
                    dialogHolder.findViewById<TextView>(R.id.tv_install).background = ContextCompat.getDrawable(context, R.drawable.btn_one_bg)
                    //可以取消
                    if (!isForce) {
                        dialogHolder.setCancelable(true)
                        dialogHolder.setCanceledOnTouchOutside(false)
                    } else {
                        //不允许取消 则强制升级
                        dialogHolder.findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
                        dialogHolder.findViewById<View>(R.id.v_line).visibility = View.GONE
                    }
                }
            })
            mApkDownload?.execute()
        } else {
            //是固件升级
            downFile(dialogHolder)
        }


    }

    /**
     * The firmware download ends by closing the dialog and passing the saved file path to
     * mDownloadFirmwareCompleteListener. On failure, it shows the error message as a toast and
     * deletes the partial file.
     */
    private fun downFile(dialogHolder: SuperDialog) {
        val filepath = getFilePath()
        FileUtils.writeFile2Disk(url, File(filepath), object : FileDownloadListener {
            private var contentLength = 0L

            override fun onStart(disposable: FileDisposable) {
                contentLength = disposable.contentLength
            }

            // progress counts the bytes written so far; shown as a percentage of the file's length
            override fun onProgress(progress: Long) {
                // Multiplying before dividing keeps the integer result exact, so 512,000 of
                // 2,048,000 bytes gives 25. An unknown or zero length shows 0 instead of dividing
                // by zero.
                val percent = if (contentLength > 0) (progress * 100 / contentLength).toInt() else 0
                dialogHolder.findViewById<ProgressBar>(R.id.pb_progress).progress = percent
                dialogHolder.findViewById<TextView>(R.id.tv_progress).text = "$percent%"
            }

            override fun onEnd() {
                // The completion UI work and the listener call are posted to the main thread.
                GlobalScope.launch(Dispatchers.Main) {
                    dialogHolder.findViewById<ProgressBar>(R.id.pb_progress).progress = 100
                    dialogHolder.findViewById<TextView>(R.id.tv_progress).text = "${100}%"
                    dialogHolder.findViewById<TextView>(R.id.tv_download).text = LanguageUtil.findLanguageString("app00768", context, true)
                    dialogHolder.dismiss()
                    //监听当前下载好的固件路径
                    mDownloadFirmwareCompleteListener(filepath)
                }
            }

            override fun onException(e: Exception) {
                GlobalScope.launch(Dispatchers.Main) {
                    ToastUtils.showToast(e.message ?: "")
                    delFile()
                    dialogHolder.dismiss()
                }
            }
        })
    }

    /**
     * Both the pattern and the input are trimmed of leading and trailing whitespace and control
     * characters. matches() requires the whole string to fit the pattern, not just a part of it.
     */
    fun isHttpUrl(urls: String): Boolean {
        var isurl = false
        val regex = "(((https|http)?://)?([a-z0-9]+[.])|(www.))"
                .toString() + "\\w+[.|\\/]([a-z0-9]{0,})?[[.]([a-z0-9]{0,})]+((/[\\S&&[^,;\u4E00-\u9FA5]]+)+)?([.][a-z0-9]{0,}+|/?)" //设置正则表达式
        val pat = Pattern.compile(regex.trim { it <= ' ' })
        val mat = pat.matcher(urls.trim { it <= ' ' })
        isurl = mat.matches() //判断是否匹配
        if (isurl) {
            isurl = true
        }
        return isurl
    }

    /**
     * An empty url stops the flow with a toast before any permission request. Otherwise the
     * download dialog opens only after the write permission is granted, with request code 16.
     */
    private fun checkWriteStorage() {
        if (url.isEmpty()) {
            ToastUtils.showToast("app00701")
            return
        }
        XPermissionUtils.requestPermissions(context, 16, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), object : XPermissionUtils.OnPermissionListener {
            override fun onPermissionGranted() {
                showDownloadDialog()
            }

            override fun onPermissionDenied(deniedPermissions: Array<String>, alwaysDenied: Boolean) {
                ToastUtils.showToast("app01060")
            }
        })
    }


    /**
     * The listener receives the firmware file path once downFile finishes; the default does
     * nothing.
     */
    fun setDownloadFirmwareCompleteListener(listener: (String) -> Unit) {
        mDownloadFirmwareCompleteListener = listener
    }

    /**
     * If getFilePath returns an empty string, File("") does not exist, so nothing is deleted.
     */
    internal fun delFile() {
        val file = File(getFilePath())
        if (file.exists()) {
            file.delete()
        }
    }


    /**
     * 监听固件下载完成的回调
     */
    internal var mDownloadFirmwareCompleteListener: (firmwarePath: String) -> Unit = { }

    /**
     * 获取文件路径
     */
    private fun getFilePath(): String {
        // The path is the external storage root, then the version folder for the upgrade kind,
        // then the last url segment with its leading separator. Any exception, such as a url with
        // no separator, yields an empty string.
        try {
            if (isApp) {
                return Environment.getExternalStorageDirectory().absolutePath + File.separator + getAppVersionFolderName() + url.substring(url.lastIndexOf(File.separator))
            } else {
                return Environment.getExternalStorageDirectory().absolutePath + File.separator + getFirwmareVersionFolderName() + url.substring(url.lastIndexOf(File.separator))
            }
        } catch (e: Exception) {
            return ""
        }
    }


}
