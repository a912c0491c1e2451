/*
 * Robolectric tests for two base activity classes, each driven by a small subclass that logs its
 * hook calls into calls. One test checks that the title bar and the content layout land in their
 * frames and that init2, init and initEvent run in that order. The other checks the hook order,
 * the title text, the toolbar's right slot, a loading dialog shown then dismissed, and that two
 * quick clicks reach onDebouncingClick once.
 */
package com.ixlebex.appframework_library

import com.ixlebex.cprinter.server.StubServer
import org.junit.BeforeClass
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ixlebex.appframework_library.common.activity.CommonActivity
import com.obvavo.watermelon.base.SuperActivity
import com.obvavo.watermelon.view.SuperTitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

class TitledScreen : SuperActivity() {
    /**
     * Hook names in the order the base class calls them.
     */
    val calls = ArrayList<String>()
    override fun getLayoutId() = R.layout.view_toast_layout
    /**
     * The text set here is what the test reads back from mTextView.
     */
    override fun getTitleLayout(): View = SuperTitleBar(this, false).apply { setText("Devices") }
    override fun init2(savedInstanceState: Bundle?) { calls.add("init2") }
    override fun init() { calls.add("init") }
    override fun initEvent() { calls.add("initEvent") }
}

class CommonScreen : CommonActivity() {
    val calls = ArrayList<String>()
    override fun bindLayout() = R.layout.view_toast_layout
    override fun bindTitle() = "Details"
    override fun initData(savedInstanceState: Bundle?) { calls.add("initData") }
    /**
     * Logs whether the passed content view holds toast_msg, e.g. "initView true".
     */
    override fun initView(savedInstanceState: Bundle?, contentView: View?) { calls.add("initView ${contentView?.findViewById<View>(R.id.toast_msg) != null}") }
    /**
     * super runs first, so the base work comes before the log entry.
     */
    override fun doBusiness() { super.doBusiness(); calls.add("doBusiness") }
    override fun onDebouncingClick(view: View) { calls.add("click") }
}

/**
 * J65 base screens: the shared container with a title bar, the content and the init hooks.
 */
@RunWith(RobolectricTestRunner::class)
class BaseScreenTest {

    @Test
    fun superActivityPlacesTitleBarAndContentThenRunsHooks() {
        val screen = Robolectric.buildActivity(TitledScreen::class.java).setup().get()
        // The given title bar is expected as the first child of fl_quick_title.
        val title = screen.findViewById<FrameLayout>(R.id.fl_quick_title).getChildAt(0) as SuperTitleBar
        assertEquals("Devices", title.findViewById<TextView>(R.id.mTextView).text.toString())
        assertTrue(screen.findViewById<FrameLayout>(R.id.fl_quick_content).findViewById<View>(R.id.toast_msg) != null)
        assertEquals(listOf("init2", "init", "initEvent"), screen.calls)
    }

    @Test
    fun commonActivityTitleBarViewsContentAndLoading() {
        val screen = Robolectric.buildActivity(CommonScreen::class.java).setup().get()
        assertEquals(listOf("initData", "initView true", "doBusiness"), screen.calls)
        val toolbar = screen.getTitleView()!!.baseTitleToolbar
        assertEquals("Details", toolbar.findViewById<TextView>(R.id.common_title_bar_title).text.toString())
        val right = TextView(screen)
        // The view is expected to be added straight into common_title_bar_right.
        screen.bindCommonRightView(right)
        assertSame(toolbar.findViewById<FrameLayout>(R.id.common_title_bar_right), right.parent)

        screen.showLoading()
        // Idling the main looper lets the fragment transaction run before the check.
        shadowOf(Looper.getMainLooper()).idle()
        val loading = screen.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        assertTrue(loading.dialog!!.isShowing)
        screen.dismissLoading()
        shadowOf(Looper.getMainLooper()).idle()
        // After dismissal, no DialogFragment is left in the manager.
        assertNull(screen.supportFragmentManager.fragments.firstOrNull { it is DialogFragment })

        // clicks arrive once per debounce window
        screen.onClick(right)
        screen.onClick(right)
        // No time is advanced between the two calls, so the count stays at one.
        assertEquals(1, screen.calls.count { it == "click" })
    }

    companion object {
        /** The server setting names this sandbox's stand-in before App starts (the app's URLs are joined once a sandbox). */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Runs once before any test and ahead of every activity built here; the value read is
            // discarded.
            StubServer.shared
        }
    }
}
