/*
 * Builds the drawing toolbar from ToolbarItem, placing items into a left or a right container and
 * passing clicks to onToolbarOperateListener. resetAllItems rebuilds every item view and keeps
 * references to the revoke, recover and scale views. The status listener writes into those
 * references whenever DrawItemActionManager reports a change. The listener is registered in init
 * and again on each attach, and is replaced with null on detach.
 */
package com.melbebex.print.draw.view.operate.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.melbebex.print.draw.R
import com.melbebex.print.draw.manager.action.DrawActionRevokeRecoverStatusChangedListener
import com.melbebex.print.draw.manager.action.DrawItemActionManager

class DrawToolbar : LinearLayout {
    /**
     * These view references are replaced on every resetAllItems call; before the first call they
     * are null, so the listener callbacks do nothing.
     */
    private var revokeItemView: View? = null
    private var revokeIcon: ImageView? = null
    private var recoverItemView: View? = null
    private var recoverIcon: ImageView? = null
    private var scaleText: TextView? = null
    private var statusListener: DrawActionRevokeRecoverStatusChangedListener? = null
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * The layout must be inflated before any findViewById call, because the left and right
     * containers come from draw_toolbar.
     */
    private fun init() {
        View.inflate(context, R.layout.draw_toolbar, this)
        // 重置显示状态
        findViewById<DrawToolbar>(R.id.drawToolbar)?.resetAllItems(false, false, false, 1f)

        // Registered from the constructor and on every attach, and cleared on detach.
        statusListener = object : DrawActionRevokeRecoverStatusChangedListener {
            override fun revokeStatusChanged(canRevoke: Boolean) {
                revokeItemView?.isEnabled = canRevoke
                revokeIcon?.isEnabled = canRevoke
            }

            override fun recoverStatusChanged(canRecover: Boolean) {
                recoverItemView?.isEnabled = canRecover
                recoverIcon?.isEnabled = canRecover
            }
        }
        DrawItemActionManager.setRevokeRecoverStatusChangedListener(statusListener)
    }

    interface OnToolbarOperateListener {
        fun onToolbarItemClick(toolbarItem: ToolbarItem)
    }

    var onToolbarOperateListener: OnToolbarOperateListener? = null

    /**
     * Removes and recreates every item view, so the selection and enabled states come only from
     * the arguments and the manager, not from earlier clicks.
     */
    fun resetAllItems(showItemIcons: Boolean, isLock: Boolean, selectMoreMode: Boolean, scale: Float) {
        // Cleared before rebuilding so it never points at a removed view; the SCALE branch below
        // sets it again.
        scaleText = null
        findViewById<LinearLayout>(R.id.leftLL).removeAllViews()
        findViewById<LinearLayout>(R.id.rightLL).removeAllViews()
        ToolbarItem.values().forEach { toolbarItem ->
            // History and view items (alignRight) go to the right, element operations to the left.
            val container = findViewById<LinearLayout>(if (toolbarItem.alignRight) R.id.rightLL else R.id.leftLL)
            val itemView = View.inflate(context, R.layout.draw_toolbar_item, null)
            val itemIcon = itemView.findViewById<ImageView>(R.id.toolbarItemIcon)
            val toolbarItemText = itemView.findViewById<TextView>(R.id.toolbarItemText)
            itemIcon.setImageResource(toolbarItem.icon)
            if (toolbarItem == ToolbarItem.LOCK) {
                itemIcon.isSelected = isLock
            }

            // Element operations (DELETE, ROTATE, COPY, LOCK) are enabled only when showItemIcons
            // is true; the other items skip this block.
            if (toolbarItem.isItemIcon) {
                if (showItemIcons) {
                    itemView.isEnabled = true
                    itemIcon.isEnabled = true
                } else {
                    itemView.isEnabled = false
                    itemIcon.isEnabled = false
                }
            }
            // The state is read from the manager now, and the views are kept so that later revoke
            // changes reach them through statusListener.
            if (toolbarItem == ToolbarItem.REVOKE) {
                itemView.isEnabled = DrawItemActionManager.canRevoke()
                itemIcon.isEnabled = DrawItemActionManager.canRevoke()
                revokeItemView = itemView
                revokeIcon = itemIcon
            }
            if (toolbarItem == ToolbarItem.RECOVER) {
                itemView.isEnabled = DrawItemActionManager.canRecover()
                itemIcon.isEnabled = DrawItemActionManager.canRecover()
                recoverItemView = itemView
                recoverIcon = itemIcon
            }
            if (toolbarItem == ToolbarItem.SELECT_MODE) {
                itemIcon.isSelected = selectMoreMode
            }
            if (toolbarItem == ToolbarItem.SCALE) {
                // The scale is formatted to one decimal place in the default locale, so a scale of
                // 2f gives "2.0x" and 1.25f gives "1.3x".
                toolbarItemText.text = String.format("%.1f", scale) + "x"
                toolbarItemText.visibility = View.VISIBLE
                scaleText = toolbarItemText
            }
            container.addView(itemView)
            itemView.setOnClickListener {
                // Every item toggles its own selected state on click, including REVOKE, RECOVER
                // and SCALE, before the listener is told.
                itemIcon.isSelected = !itemIcon.isSelected
                onToolbarOperateListener?.onToolbarItemClick(toolbarItem)
            }
        }
    }

    /**
     * Does nothing until resetAllItems has created the SCALE item. Uses the same format as the
     * initial label.
     */
    fun updateScaleText(scale: Float){
        scaleText?.text = String.format("%.1f", scale)+"x"
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The listener is set again and sent the current state because it is set to null while the
        // view is detached, so changes made during that time were never delivered.
        DrawItemActionManager.setRevokeRecoverStatusChangedListener(statusListener)
        statusListener?.revokeStatusChanged(DrawItemActionManager.canRevoke())
        statusListener?.recoverStatusChanged(DrawItemActionManager.canRecover())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pairs with onAttachedToWindow, which registers the listener again.
        DrawItemActionManager.setRevokeRecoverStatusChangedListener(null)
    }
}
