/*
 * A panel that slides up from the bottom of the drawing screen to show either a menu bar for the
 * selected item(s) or a logo picker, and slides back down when dismissed. Whether it is shown is
 * carried by translationY: measuredHeight puts it off-screen below, 0 shows it, and a negative
 * keyboard height lifts it above the soft keyboard. It builds a MenuBarHandler and a LogoSelector
 * and forwards their events (item moves, logo choice, hide requests) to drawOperateViewListener.
 * That listener is lateinit, so it must be assigned before any of these callbacks fire. A keyboard
 * listener is registered each time the menu bar is shown and unregistered on hide.
 */
package com.melbebex.print.draw.view.operate

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.melbebex.print.draw.R
import com.melbebex.print.draw.dialog.InputDialogHandler
import com.melbebex.print.draw.manager.logo.LogoManager
import com.melbebex.print.draw.util.KeyboardChangeListener
import com.melbebex.print.draw.util.SizeUtils
import com.melbebex.print.draw.view.element.BaseItemView
import com.melbebex.print.draw.view.operate.logo.LogoSelector
import com.melbebex.print.draw.view.operate.menubar.BaseMenuBar
import com.melbebex.print.draw.view.operate.menubar.MenuBarHandler
import com.melbebex.print.draw.view.operate.menubar.MenuBarItem
import com.melbebex.print.draw.view.operate.menubar.detail.common.LocationMenuHandler
import com.ixlebex.utiliylibray.util.closeKeyboard
import com.ixlebex.utiliylibray.util.openKeyboard
import android.widget.RadioGroup
import java.io.IOException

class DrawOperateView : RelativeLayout {

    /**
     * Built with this view and handed to menuBarHandler in initOperateContainer, so both share one
     * dialog handler.
     */
    val inputDialogHandler: InputDialogHandler = InputDialogHandler(this)

    lateinit var drawOperateViewListener: OnDrawOperateViewListener

    private lateinit var menuBarHandler: MenuBarHandler

    private lateinit var logoSelector: LogoSelector

    private val itemMenuBarContainer by lazy { findViewById<View>(R.id.itemMenuBarContainer) }
    private val drawMenuBarContent by lazy { findViewById<ViewGroup>(R.id.drawMenuBarContent) }
    private val itemOperateHide by lazy { findViewById<View>(R.id.itemOperateHide) }
    private val logoSelectorContainer by lazy { findViewById<View>(R.id.logoSelectorContainer) }

    /**
     * The context is cast to Activity, so inflating this view under any other context throws
     * ClassCastException.
     */
    private val keyboardChangeListener = KeyboardChangeListener(context as Activity)

    /**
     * Acts only while the input menu item is active. For example, a keyboard height of 800 px sets
     * translationY to -800 so the menu stays above the keyboard. When the keyboard closes, the
     * whole panel is dismissed and the selection is cleared.
     */
    private val keyboardListener = object : KeyboardChangeListener.KeyBoardListener {
        override fun onKeyboardChange(isShow: Boolean, keyboardHeight: Int) {
            if (!menuBarHandler.isInputMode()) return
            if (isShow) {
                translationY = -keyboardHeight.toFloat()
            } else {
                hideItemOperateContainer()
                drawOperateViewListener.hideOperateContainerClearSelectStatus()
            }
        }
    }

    /**
     * Every constructor runs initView.
     */
    @Throws(IOException::class)
    constructor(context: Context): super(context) {
        initView()
    }

    @Throws(IOException::class)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        initView()
    }


    @Throws(IOException::class)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Inflation must come first because the lazy view lookups above search this view's children.
     * The post defers the off-screen placement until layout, when measuredHeight is known; before
     * that it would be 0.
     */
    @Throws(IOException::class)
    private fun initView() {
        View.inflate(context, R.layout.draw_operate_view, this)
        initOperateContainer()
        initLogoSelector()

        post {
            translationY = measuredHeight.toFloat()
            visibility = View.INVISIBLE
        }
    }

    private fun initOperateContainer() {
        val adjustLocationListener = object : LocationMenuHandler.AdjustLocationListener {

            override fun adjustLocation(moveType: LocationMenuHandler.MoveType): Boolean {

                return drawOperateViewListener.adjustItemLocation(moveType)
            }

        }

        // The radio group and content views are looked up inside itemMenuBarContainer.
        // drawMenuBarContent looks up the same id from the whole view.
        menuBarHandler = MenuBarHandler(
                itemMenuBarContainer.findViewById<RadioGroup>(R.id.drawMenuBarRadioGroup),
                itemMenuBarContainer.findViewById<ViewGroup>(R.id.drawMenuBarContent),
                adjustLocationListener
        )

        menuBarHandler.inputDialogHandler = inputDialogHandler

        menuBarHandler.menuBarItemCheckStatusListener = object : BaseMenuBar.MenuBarItemCheckStatusListener {
            override fun checkStatusChanged(menuBarItem: MenuBarItem, isChecked: Boolean) {
                // Location is reported for both checked and unchecked changes; the layout changes
                // below run only on checks.
                if (menuBarItem == MenuBarItem.LOCATION) {
                    drawOperateViewListener.locationMenuBarItemStatusChanged(isChecked)
                }

                if (isChecked) {
                    // The content wraps its height so the input view can size itself. While flag
                    // is false, which it is right after showOrUpdateMenuBar, the first check only
                    // sets flag and leaves the keyboard to the slide-in animation's end. Later
                    // checks open the keyboard at once.
                    if (menuBarItem == MenuBarItem.INPUT) {
                        val layoutParams = drawMenuBarContent.layoutParams
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        if (flag) {
                            drawMenuBarContent.openKeyboard()
                        } else {
                            flag = true

                        }

                    } else {
                        // Leaving input mode cancels any keyboard lift by resetting translationY
                        // to 0.
                        drawMenuBarContent.closeKeyboard()
                        translationY = 0F
                        // 关闭键盘设置为固定高度
                        drawMenuBarContent.layoutParams.height = SizeUtils.dp2px(250F)
                    }
                }
            }
        }

        // The hide button takes the same dismissal path as the keyboard closing in input mode.
        itemOperateHide.setOnClickListener {
            hideItemOperateContainer()
            drawOperateViewListener.hideOperateContainerClearSelectStatus()
        }


    }

    @Throws(IOException::class)
    private fun initLogoSelector() {
        logoSelector = LogoSelector()
        logoSelector.initView(logoSelectorContainer)
        logoSelector.chooseLogoListener = object : LogoSelector.OnChooseLogoListener {
            override fun chooseLogo(logoType: Int, logoId: Int, logoUrl: String, logoWidth: Int, logoHeight: Int) {
                drawOperateViewListener.addLogo(logoType, logoId, logoUrl, logoWidth, logoHeight)
            }
        }
        // Runs after chooseLogoListener is set.
        LogoManager.requestLogoInfo()
    }

    /**
     * Swaps the logo container in for the menu bar and slides the panel from its current offset to
     * 0 over 300 ms.
     */
    fun showLogoSelectorContainer(logoType: Int) {
        visibility = View.VISIBLE
        logoSelectorContainer.visibility = View.VISIBLE
        itemMenuBarContainer.visibility = View.GONE
        ObjectAnimator.ofFloat(this, "translationY", translationY, 0F)?.run {
            duration = 300
            start()
        }
        logoSelector.showLogo(logoType)
    }

    /**
     * Whether the keyboard may be opened when the input menu bar item is checked.
     */
    var flag = false

    /**
     * MenuBarHandler calls preAction and afterAction around its own update. Both act only when it
     * passes true. preAction clears flag so the first input check does not open the keyboard
     * itself. afterAction opens it only after the slide-in ends, and only if input mode is active
     * then.
     */
    fun showOrUpdateMenuBar(itemView: BaseItemView) {

        val preAction: (Boolean) -> Unit = {
            if (it) {
                flag = false
                visibility = View.VISIBLE
                itemMenuBarContainer.visibility = View.VISIBLE
                logoSelectorContainer.visibility = View.GONE
            }
        }

        val afterAction: (Boolean) -> Unit = {
            if (it) {
                keyboardChangeListener.registerKeyBoardListener(keyboardListener)
                val animator = ObjectAnimator.ofFloat(this, "translationY", translationY, 0F)
                animator?.run {
                    duration = 300
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {

                        }

                        override fun onAnimationEnd(animation: Animator) {
                            if (menuBarHandler.isInputMode())
                                drawMenuBarContent.openKeyboard()
                        }

                        override fun onAnimationCancel(animation: Animator) {

                        }

                        override fun onAnimationRepeat(animation: Animator) {

                        }
                    })
                }
                animator?.start()

            }

        }
        menuBarHandler.showOrUpdateMenuBar(itemView, preAction = preAction, afterAction = afterAction)
    }

    /**
     * Unlike showOrUpdateMenuBar, this sets flag to true, so checking the input item opens the
     * keyboard immediately, and the slide-in opens no keyboard.
     */
    fun showOrUpdateLocationMenuBar(selectItemViewCount: Int) {

        val preAction: (Boolean) -> Unit = {
            if (it) {
                flag = true


                visibility = View.VISIBLE
                itemMenuBarContainer.visibility = View.VISIBLE
                logoSelectorContainer.visibility = View.GONE
            }
        }

        val afterAction: (Boolean) -> Unit = {
            if (it) {

                keyboardChangeListener.registerKeyBoardListener(keyboardListener)
                val animator = ObjectAnimator.ofFloat(this, "translationY", translationY, 0F)
                animator?.run {
                    duration = 300
                    start()
                }


            }
        }

        menuBarHandler.showOrUpdateLocationMenuBar(
                showUniformButton = selectItemViewCount >= 3,
                preAction = preAction,
                afterAction = afterAction)
    }

    fun updateMenuBarIfNecessary(itemView: BaseItemView) {
        menuBarHandler.updateMenuBarIfNecessary(itemView)
    }

    fun destroy() {

    }

    /**
     * Does nothing unless the menu bar or logo selector is showing, so repeated calls start no
     * extra animations.
     */
    fun hideItemOperateContainer() {
        if (menuBarHandler.isMenuBarShowing() || logoSelector.isShowing) {
            // Unregistering before closing the keyboard keeps keyboardListener's hide branch from
            // calling back into this method.
            keyboardChangeListener.unRegisterKeyBoardListener()
            this.closeKeyboard()
            flag = false

            // Slides the panel down by its own height, back to the off-screen position set in
            // initView.
            ObjectAnimator.ofFloat(this, "translationY", translationY, measuredHeight.toFloat())?.run {
                duration = 300
                start()
            }
            if (menuBarHandler.isMenuBarShowing()) {
                menuBarHandler.hideMenuBar()
                // Tells the listener the location item is unchecked, since hiding the menu bar
                // drops any location mode.
                drawOperateViewListener.locationMenuBarItemStatusChanged(false)
            }
            if (logoSelector.isShowing) {
                logoSelector.reset()
            }
        }
    }

    fun setInputDialogListener() {
        menuBarHandler.setInputDialogListener()
    }

    fun isLocationMenuBarItemChecked(): Boolean {
        return menuBarHandler.isLocationMenuBarItemChecked()
    }

    /**
     * Tears down keyboard tracking and resets the menu bar and logo selector without animation,
     * because the view is leaving the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        keyboardChangeListener.destroy()

        if (menuBarHandler.isMenuBarShowing()) {
            menuBarHandler.hideMenuBar()
            drawOperateViewListener.locationMenuBarItemStatusChanged(false)
        }

        if (logoSelector.isShowing) {
            logoSelector.reset()
        }
    }


    /**
     * Implemented by the screen that owns the drawing items. adjustItemLocation returns the
     * Boolean that LocationMenuHandler receives from its adjustLocation call.
     */
    interface OnDrawOperateViewListener {
        fun locationMenuBarItemStatusChanged(isChecked: Boolean)

        fun adjustItemLocation(moveType: LocationMenuHandler.MoveType): Boolean

        fun hideOperateContainerClearSelectStatus()

        fun addLogo(logoType: Int, logoId: Int, logoUrl: String, logoWidth: Int, logoHeight: Int)
    }
}
