/*
 * Shows a one-time privacy consent dialog and holds helpers for the privacy pages and links.
 * Whether consent is still pending is a boolean preference that defaults to true, so the dialog
 * appears until the user accepts. Accepting stores false and calls the listener's reInitUi.
 * Declining finishes the activity and ends the process. Other helpers open the privacy or
 * user-agreement page by dispatching a web-view config through the message manager, turn a
 * matching substring into a clickable span, and show a logout confirmation that reuses the same
 * dialog class.
 */
package melon.south.com.baselibrary.privacy

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.ixlebex.appframework_library.messagebus.manager.LeMessageManager
import com.ixlebex.appframework_library.messagebus.message.LeMessage
import com.ixlebex.appframework_library.protocol.webview.WebViewActivityConfig
import com.ixlebex.utiliylibray.util.PreferencesUtils
import com.ixlebex.utiliylibray.util.SystemUtil
import com.pelvalor.languagelibrary.utils.LanguageSPHelper
import com.pelvalor.languagelibrary.utils.LanguageUtil
import com.pelvalor.languagelibrary.utils.TextHookUtil
import com.obvavo.watermelon.util.LogUtils

import java.util.Locale

import melon.south.com.baselibrary.base.JCHttpConfig
import melon.south.com.baselibrary.util.ToastUtils

import unnamed.MyURLSpan

object AppPrivacySettingsUtil {
    var isPrivacySettings_TAG = "isPrivacySettings"
    var handler = Handler()

    interface AppPrivacySettingsLisener {
        fun reInitUi()
    }

    /**
     * showContext must be an Activity, or the cast below throws. If the activity is finishing or
     * destroyed, the method returns and the listener is never called.
     */
    public fun isPrivacySettings(
        showContext: Context,
        lisener: AppPrivacySettingsLisener?
    ) {
        val activity = showContext as Activity
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        // A missing key reads as true, so a fresh install shows the dialog. Once onSure writes
        // false, later calls go straight to reInitUi.
        val privacy = PreferencesUtils.getBoolean(isPrivacySettings_TAG, true)
        if (privacy) {
            // Language content is reloaded before the dialog is built, so its tip string is looked
            // up in the last saved language.
            reInitLang(showContext)
            showAppPrivacySettingsDlg(showContext, lisener)
        } else {
            lisener?.reInitUi()
        }
    }

    private fun showAppPrivacySettingsDlg(
        showContext: Context,
        lisener: AppPrivacySettingsLisener?
    ) {
        val dlg =
            AppPrivacySettingsDlg(showContext, handler, object : AppPrivacySettingsDlg.IDlgCallBack {
                // This casts to AppCompatActivity, a narrower type than the Activity check in
                // isPrivacySettings.
                override fun onCancel() {
                    (showContext as AppCompatActivity).finish()
                    System.exit(0)
                }

                override fun onSure() {
                    PreferencesUtils.put(isPrivacySettings_TAG, false)
                    lisener?.reInitUi()
                }
            })
        dlg.setUpgradeTips(arrayListOf(LanguageUtil.findLanguageString("app01091", showContext)))
        dlg.show()
    }

    public fun privacySettingsWebView(activity: AppCompatActivity) {
        var config = WebViewActivityConfig(activity)
        // The title extra is a language key, the same one PolicyView uses to find the link text,
        // not display text.
        config.intent.putExtra("title", "app01079")
        config.intent.putExtra("url", JCHttpConfig.PRIVACY_URL)
        config.intent.putExtra("userAgent", SystemUtil.getUserAgent(activity))
        LeMessageManager.getInstance().dispatchMessage(LeMessage(1, config))
    }

    public fun userPrivacySettingsWebView(activity: AppCompatActivity) {
        var config = WebViewActivityConfig(activity)
        config.intent.putExtra("title", "app01189")
        config.intent.putExtra("url", JCHttpConfig.USER_PRIVACY_URL)
        config.intent.putExtra("userAgent", SystemUtil.getUserAgent(activity))
        LeMessageManager.getInstance().dispatchMessage(LeMessage(1, config))
    }

    // Appends the language parameter matching the current locale
    private fun createUrl(pUrl: String): String {
        // The result is joined with '&', so pUrl is expected to already carry a query. For
        // example, "a?b" becomes "a?b&lang=en" when isChina is false.
        val url = if (TextHookUtil.instance.isChina) {
            "$pUrl&lang=zh-cn"
        } else {
            "$pUrl&lang=en"
        }
        LogUtils.d("url= $url")
        return url
    }

    public fun setSpanLinked(
        mContext: Context,
        str: SpannableString,
        compareStr: String,
        lisener: MyURLSpan.OnLinkClickListener
    ) {
        // Only the first occurrence is linked. For "Read Privacy Policy" and "Privacy Policy",
        // start is 5 and the span covers 5 to 19. When there is no match, start is -1 and nothing
        // is set.
        val start = str.indexOf(compareStr)
        if (str.length >= start + compareStr.length && start > -1) {
            str.setSpan(
                MyURLSpan(mContext, lisener),
                start,
                start + compareStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun reInitLang(showContext: Context) {
        val localLang = getLocalLang(showContext)
        // An empty saved code leaves the current text hook content unchanged.
        if (!TextUtils.isEmpty(localLang)) {
            TextHookUtil.instance.init(LanguageSPHelper.getLanguageContent(localLang))
        }
    }

    public fun getLocalLang(showContext: Context): String {
        return LanguageSPHelper.getLastLanguageCode()
    }

    private fun checkLang(context: Context) {
        // From API 24 the configuration holds a list of locales, and the first entry is the
        // primary one.
        val locale: Locale = if (Build.VERSION.SDK_INT >= 24) {
            context.resources.configuration.locales[0]
        } else {
            context.resources.configuration.locale
        }

        // This gives a value such as "zh-CN", which is logged and shown as a toast with the
        // isChina flag.
        val lang: String = locale?.language + "-" + locale?.country
        Log.d("AppLanguageUtils", "AppLanguageUtils isPrivacySettings  lang= $lang , isChina = ${TextHookUtil.instance.isChina}")
        ToastUtils.showToast(lang+"---isChina = ${TextHookUtil.instance.isChina}")
    }

    public fun showAppLogoutDlg(
        showContext: Context,
        lisener: AppPrivacySettingsLisener?
    ) {
        // In this dialog only cancel does anything, and it rebuilds the UI. Confirm has an empty
        // body here.
        val dlg =
            AppPrivacySettingsDlg(showContext, handler, object : AppPrivacySettingsDlg.IDlgCallBack {
                override fun onCancel() {
                    lisener?.reInitUi()
                }

                override fun onSure() {
                }
            })
        dlg.setUpgradeTips(arrayListOf(LanguageUtil.findLanguageString("app00954", showContext)))
        var msg = LanguageUtil.findLanguageString("app00953", showContext)
        var sure = LanguageUtil.findLanguageString("app00952", showContext)
        var cancel = LanguageUtil.findLanguageString("app00955", showContext)
        // The arguments are the message, the confirm label and the cancel label, all looked up
        // from language keys.
        dlg.setTextTips(msg, sure, cancel)
        dlg.show()
    }
}
