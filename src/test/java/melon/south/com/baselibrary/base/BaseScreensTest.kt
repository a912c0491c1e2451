/*
 * Two base-library screens are run under Robolectric and checked against what the user would see.
 * The first test saves a language and its pack, reloads the text hook, and then runs the privacy
 * check twice on one activity. The first run must show the dialog and call reInitUi only after
 * Agree. The second run must skip the dialog and call back at once. The second test builds
 * TemplatesActivity and checks its translated title and the show-and-dismiss cycle of the loading
 * dialog.
 */
package melon.south.com.baselibrary.base

import com.ixlebex.cprinter.server.StubServer
import org.junit.BeforeClass
import android.app.Dialog
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ixlebex.utiliylibray.util.PreferencesUtils
import com.pelvalor.languagelibrary.utils.LanguageSPHelper
import com.pelvalor.languagelibrary.utils.TextHookUtil
import melon.south.com.baselibrary.R
import melon.south.com.baselibrary.privacy.AppPrivacySettingsDlg
import melon.south.com.baselibrary.privacy.AppPrivacySettingsUtil
import melon.south.com.baselibrary.privacy.PolicyView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A screen on the base library's BaseActivity, as the app's screens are built. */
class TemplatesActivity : BaseActivity() {
    /**
     * The layout and the title key are all this screen supplies, and BaseActivity builds the title
     * bar from them.
     */
    override fun getLayoutId() = R.layout.dialog_folder_list
    override fun getTitleBarText() = "app01101"
    /**
     * The body is empty, so whatever the second test sees comes from BaseActivity alone.
     */
    override fun init() {}
}

/**
 * J63 (privacy settings dialog) and J65 in part (base screens): shown under Robolectric.
 */
@RunWith(RobolectricTestRunner::class)
class BaseScreensTest {

    @Test
    fun thePrivacyDialogAsksOnceAndRemembersConsent() {
        // the language chosen last, with its downloaded pack, is reloaded before the dialog shows
        LanguageSPHelper.setLanguageSuccess("zh-cn")
        // The pack gives key app01091 the value that the assertion on the policy text expects, so
        // the key, the value and that assertion must change together.
        LanguageSPHelper.saveLanguageContent("zh-cn", """{"version":"1","lang":{"app01091":{"desc":"","value":"请阅读并同意用户协议与隐私政策"}}}""")
        // This runs after both saves so that the reload finds the language and the pack already
        // stored.
        TextHookUtil.instance.init(null)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // This counts reInitUi calls: it should be 0 while the dialog waits, 1 after Agree, and 2
        // after the second check.
        var uiStarted = 0
        val listener = object : AppPrivacySettingsUtil.AppPrivacySettingsLisener {
            override fun reInitUi() {
                uiStarted++
            }
        }
        // With no consent stored yet, this call opens the dialog instead of calling the listener.
        AppPrivacySettingsUtil.isPrivacySettings(activity, listener)
        val dialog = ShadowDialog.getLatestDialog() as AppPrivacySettingsDlg
        assertTrue(dialog.isShowing)
        // The policy text is the first child of the dialog's body layout, so adding a view ahead
        // of it would break this cast.
        val policy = dialog.findViewById<LinearLayout>(R.id.body_layout)!!.getChildAt(0) as PolicyView
        assertEquals("请阅读并同意用户协议与隐私政策", policy.contentView!!.text.toString())
        // The UI must not be started before the user answers.
        assertEquals(0, uiStarted)

        // Agree closes the dialog, starts the UI once and stores consent.
        dialog.findViewById<TextView>(R.id.tvAgree)!!.performClick()
        assertFalse(dialog.isShowing)
        assertEquals(1, uiStarted)
        // Reading with a default of true means a missing key fails here, so only a stored false
        // passes.
        assertFalse(PreferencesUtils.getBoolean(AppPrivacySettingsUtil.isPrivacySettings_TAG, true))

        // With consent stored as false, the check calls the listener straight away.
        AppPrivacySettingsUtil.isPrivacySettings(activity, listener)
        assertEquals(2, uiStarted)
        // The latest dialog is still the first one, which shows that no second dialog was built.
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun aBaseScreenHasItsTranslatedTitleAndOneLoadingDialog() {
        // setup() drives the activity through create, start and resume, so the title bar exists by
        // the time it is read.
        val activity = Robolectric.buildActivity(TemplatesActivity::class.java).setup().get()
        // The key from getTitleBarText is expected to reach the title bar as its translated text.
        assertEquals("My templates", activity.mSuperTitleBar!!.mTextView.text.toString())

        // The argument is a text key, and the dialog shows its translation in tvTips.
        activity.showLoadingWithText("app00523")
        // The loading dialog is taken as whatever dialog was shown last.
        val loading = ShadowDialog.getLatestDialog() as Dialog
        assertTrue(loading.isShowing)
        assertEquals("Loading...", loading.findViewById<TextView>(R.id.tvTips)!!.text.toString())
        activity.dismissLoading()
        // The main looper is drained before the check, so a dismissal queued on the main thread
        // has run.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(loading.isShowing)
    }

    companion object {
        /** The server setting names this sandbox's stand-in before App starts (the app's URLs are joined once a sandbox). */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // The value is read only so that the server gets built; the result is dropped.
            StubServer.shared
        }
    }
}
