/*
 * Checks the app's dialog and toast helpers inside a Robolectric activity. A CustomDialog built
 * from translation keys shows translated texts, hides the negative button and divider when none is
 * set, and passes the positive button's id to its listener. A SuperFactory dialog stays hidden
 * once its activity is finishing. ToastUtils toasts are read back through ShadowToast.
 */
package com.ixlebex.appframework_library

import com.ixlebex.cprinter.server.StubServer
import org.junit.BeforeClass
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ixlebex.appframework_library.common.util.ToastUtils
import com.ixlebex.appframework_library.dialog.CustomDialog
import com.ixlebex.appframework_library.dialog.SuperFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * J65 dialogs and toasts: the shared CustomDialog over SuperDialog, and the translated toast.
 */
@RunWith(RobolectricTestRunner::class)
class DialogTest {

    /**
     * JUnit creates a new test instance per method, so each test gets a fresh activity; setup()
     * runs create, start and resume, which gives the dialogs a live window.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun customDialogShowsTranslatedTextsAndReportsItsButtons() {
        // Receives the `which` value passed to the listener; if the click never reached the
        // listener it would stay 0 and the assert below would fail.
        var pressed = 0
        val dialog = CustomDialog.Builder(activity).setTitle("app00032").setMessage("app00210")
            .setPositiveButton("app01108") { d, which -> pressed = which; d.dismiss() }
            .create()
        dialog.show()
        assertEquals("Notice", dialog.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Please log in first", dialog.findViewById<TextView>(R.id.message).text.toString())
        // no negative button given: it and the divider are hidden
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.quxiao).visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.line).visibility)
        // The listener dismisses the dialog itself, so isShowing turning false shows that the
        // click went through the listener.
        dialog.findViewById<View>(R.id.queding).performClick()
        assertEquals(DialogInterface.BUTTON_POSITIVE, pressed)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun superDialogIsNotShownForAFinishingActivity() {
        val dialog = SuperFactory.createDialogWithLayout(activity, R.layout.dialog_upgrade)
        // The dialog is created while the activity is alive, and only then is the activity
        // finished, so show() is the call tested against the finishing state.
        activity.finish()
        dialog.show()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun toastTranslatesKeysAndLimitDropsRepeats() {
        ToastUtils.showToast("app01060")
        val text = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_msg).text.toString()
        assertEquals("Storage permission denied, cannot download", text)
        ToastUtils.showToastLimit("first")
        ToastUtils.showToastLimit("second")
        // There are three calls and two counted toasts, so one of the two showToastLimit calls
        // made back to back was dropped, even though their texts differ.
        assertTrue(ShadowToast.shownToastCount() == 2)
    }

    companion object {
        /** The server setting names this sandbox's stand-in before App starts (the app's URLs are joined once a sandbox). */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Reading the property is enough to initialise the shared server before any test in
            // this class runs.
            StubServer.shared
        }
    }
}
