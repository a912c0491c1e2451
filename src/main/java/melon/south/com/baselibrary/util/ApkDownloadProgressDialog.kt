/*
 * Shows an upgrade dialog that downloads an APK from url, tracks its progress and hands the file
 * off for install. show() wires the dialog buttons and deletes any earlier file at the target
 * path. It then builds an ApkDownload whose progress callback moves the bar and switches the
 * dialog to its finished state at 100, registers the notification and install callbacks, and only
 * then calls execute. getFilePath supplies one path to both delFile and the install button. After
 * an install is reported, stored preferences and the local database are cleared and the optional
 * clear callback is told.
 */
package melon.south.com.baselibrary.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ixlebex.appframework_library.dialog.SuperDialog
import com.ixlebex.appframework_library.dialog.SuperFactory
import com.ixlebex.appframework_library.upgrade.ApkDownload
import com.ixlebex.appframework_library.upgrade.getAppVersionFolderName
import com.ixlebex.appframework_library.utils.AppUtils
import com.ixlebex.utiliylibray.util.PreferencesUtils
import com.pelvalor.languagelibrary.utils.LanguageUtil

import java.io.File

import melon.south.com.baselibrary.R
import melon.south.com.baselibrary.local.util.DaoFactory

class ApkDownloadProgressDialog(
    var activity: Activity,
    val url: String,
    val isForce: Boolean
) {
    /**
     * Set during show(); the cancel button reads it with a safe call, so a tap before it exists
     * only dismisses the dialog.
     */
    private var mApkDownload: ApkDownload? = null
    fun show() {
        // Dialog width is 70% of the screen width, e.g. 1080 px gives 756.
        val width = (AppUtils.getScreenWidth(activity) * 0.7).toInt()
        val layout =
            SuperFactory.createDialog(activity).setLayout(R.layout.dialog_upgrade_progress)
                .setWidth(width).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setDimAmount(0.5f).build()
        layout.show()
        layout.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            layout.dismiss()
        }
        layout.setCancelable(false)
        layout.findViewById<TextView>(R.id.tv_cancel).visibility =
            if (isForce) View.GONE else View.VISIBLE
        layout.findViewById<View>(R.id.v_line).visibility =
            if (isForce) View.GONE else View.VISIBLE
        // Replaces the listener set above: it dismisses the dialog and also stops the running
        // download.
        layout.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            layout.dismiss()
            mApkDownload?.cancelDownload()
        }
        layout.findViewById<TextView>(R.id.tv_install).isEnabled = false
        layout.findViewById<TextView>(R.id.tv_install).setTextColor(Color.GRAY)
        layout.findViewById<TextView>(R.id.tv_install)
            .setBackground(ContextCompat.getDrawable(activity, R.drawable.btn_second_bg))
        // The install button and divider start hidden whatever isForce is.
        layout.findViewById<TextView>(R.id.tv_install).visibility = View.GONE
        layout.findViewById<View>(R.id.v_line).visibility = View.GONE

        layout.findViewById<TextView>(R.id.tv_install).setOnClickListener {
            layout.dismiss()


            mApkDownload!!.install(getFilePath())

        }

        // Removes a file left at the target path so the download starts from nothing.
        delFile()

        mApkDownload = ApkDownload(activity, url, LanguageUtil.findLanguageString("app00520", activity, true)!!, LanguageUtil.findLanguageString("app00487", activity, true)!!, {
            layout.findViewById<ProgressBar>(R.id.pb_progress).progress = it
            layout.findViewById<TextView>(R.id.tv_progress).text = "$it%"


            // At 100 the dialog is dismissed and its text and completion row are switched. A
            // non-forced dialog also becomes cancelable, though not by touching outside it.
            if (it == 100) {
                layout.dismiss()
                layout.findViewById<TextView>(R.id.tv_download).text =
                    LanguageUtil.findLanguageString("app00768", activity, true)
                layout.findViewById<LinearLayout>(R.id.ll_complete).visibility = View.VISIBLE
                if (!isForce) {
                    layout.setCancelable(true)
                    layout.setCanceledOnTouchOutside(false)
                } else {
                    layout.findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
                    layout.findViewById<View>(R.id.v_line).visibility = View.GONE
                }
            }
        })

        mApkDownload!!.setOnNotificationClick {
            layout.dismiss()
        }


        // A confirmed install wipes all preferences and the database before notifying the clear
        // callback with true.
        mApkDownload?.setOnInstallCallback { isInstall ->
            if (isInstall) {
                PreferencesUtils.clearAll()
                DaoFactory.clearAllDB()
                mOnClearDBCallback?.invoke(true)
            }
        }
        // Runs last so that every callback above is registered before progress arrives.
        mApkDownload!!.execute()
    }


    private fun delFile() {
        val file = File(getFilePath())
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * 获取文件存储路径
     */
    private fun getFilePath(): String {
        return try {
            var dir = ""
            dir += Environment.getExternalStorageDirectory().absolutePath
            dir += File.separator
            dir += getAppVersionFolderName()
            // Appends the last path segment with its leading separator, e.g. "files/app.apk" gives
            // "/app.apk". A url with no separator makes substring(-1) throw, and the catch returns
            // "".
            dir += url.substring(url.lastIndexOf(File.separator))
            dir
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Optional listener set through setOnClearDBCallback; while it is null, nothing is notified.
     */
    private var mOnClearDBCallback: ((Boolean) -> Unit)? = null
    fun setOnClearDBCallback(call: ((Boolean) -> Unit)) {
        mOnClearDBCallback = call
    }

}
