/*
 * Shows and edits the settings of a flow item: fillMenuBar adds four panels, and updateMenuBar
 * fills the first one with the item's prefix, suffix, start number and step. Tapping any of those
 * four rows opens an input dialog through inputDialogHandler. The dialog calls back
 * updateFlowMenuBar with the edited item, which refreshes the same texts. recycle closes any open
 * dialog and cuts the link to the handler.
 */
package com.melbebex.print.draw.view.operate.menubar.detail

import android.view.View
import android.widget.TextView
import java.util.IllegalFormatException

import com.melbebex.print.draw.R
import com.melbebex.print.draw.dialog.InputDialogHandler
import com.melbebex.print.draw.util.getView
import com.melbebex.print.draw.view.element.BaseItemView
import com.melbebex.print.draw.view.element.flow.FlowItemView
import com.melbebex.print.draw.view.operate.menubar.BaseMenuBar
import com.melbebex.print.draw.view.operate.menubar.MenuBarItem

class FlowMenuBar : BaseMenuBar(), InputDialogHandler.OnUpdateFlowMenuBarListener {

    /**
     * itemView is ignored, so every flow bar gets the same four panels in this fixed order.
     */
    override fun fillMenuBar(itemView: BaseItemView?) {
        menuBarItems.apply {
            add(MenuBarItem.FLOW_RULE)
            add(MenuBarItem.FONT)
            add(MenuBarItem.FONT_STYLE)
            add(MenuBarItem.FONT_MARGIN)
        }
    }

    override fun updateMenuBar(itemView: BaseItemView?) {
        (itemView as? FlowItemView)?.run {
            // Reads index 0 as the flow-rule panel, so reordering the adds in fillMenuBar changes
            // which panel this reads.
            val flowMenuView = menuBarItems[0].contentView
            updateFlowRuleMenuView(flowMenuView, this)
        }
    }

    /**
     * The dialog is dismissed and the listener cleared before the handler is dropped. After that,
     * row clicks from updateFlowRuleMenuView do nothing, because they go through the now null
     * handler.
     */
    override fun recycle() {
        super.recycle()

        inputDialogHandler?.dismissDialogIfNecessary()
        inputDialogHandler?.updateFlowMenuBarListener = null
        inputDialogHandler = null
    }

    /**
     * 更新流水号菜单栏数据
     */
    private fun updateFlowRuleMenuView(contentView: View, flowItemView: FlowItemView) = with(contentView) {
        val prefixLayout = getView<View>(R.id.prefixLayout)
        val prefixText = getView<TextView>(R.id.prefixText)
        val suffixLayout = getView<View>(R.id.suffixLayout)
        val suffixText = getView<TextView>(R.id.suffixText)
        val initialLayout = getView<View>(R.id.initialLayout)
        val initialText = getView<TextView>(R.id.initialText)
        val stepLayout = getView<View>(R.id.stepLayout)
        val stepText = getView<TextView>(R.id.stepText)
        prefixText.text = flowItemView.textBefore
        suffixText.text = flowItemView.textAfter
        initialText.text = flowItemView.textStartNum.toString()
        stepText.text = flowItemView.textStep.toString()

        // The callback is set on every click rather than once, so the handler reports back to this
        // bar when the dialog returns. The clicked row view is passed along with the item.
        val onClickListener = View.OnClickListener {
            inputDialogHandler?.updateFlowMenuBarListener = this@FlowMenuBar
            inputDialogHandler?.showInputDialog(flowItemView, it)
        }
        prefixLayout.setOnClickListener(onClickListener)
        suffixLayout.setOnClickListener(onClickListener)
        initialLayout.setOnClickListener(onClickListener)
        stepLayout.setOnClickListener(onClickListener)

    }

    /**
     * 接口回调
     * 弹窗返回，更新流水号属性
     */
    override fun updateFlowMenuBar(flowItemView: FlowItemView) {
        // The nullable lookups in menuBarContent skip any missing view instead of throwing.
        menuBarContent.findViewById<TextView?>(R.id.prefixText)?.text = flowItemView.textBefore
        menuBarContent.findViewById<TextView?>(R.id.suffixText)?.text = flowItemView.textAfter
        // Padding applies only when both a fill value and a positive length are set; otherwise the
        // plain number is shown.
        if (flowItemView.fixValue.isNotEmpty() && flowItemView.fixLength > 0) {
            menuBarContent.findViewById<TextView?>(R.id.initialText)?.text = try {
                // The pattern is built from the item; with fixValue "0", fixLength 4 and start 7,
                // "%04d" gives "0007".
                String.format("%${flowItemView.fixValue}${flowItemView.fixLength}d", flowItemView.textStartNum)
            } catch (e: IllegalFormatException) {
                // If the built pattern is rejected, the number is padded with the first character
                // of fixValue; for example "*" and 4 turn 7 into "***7". padStart never shortens a
                // number that is already longer.
                flowItemView.textStartNum.toString().padStart(flowItemView.fixLength, flowItemView.fixValue[0])
            }
        } else {
            menuBarContent.findViewById<TextView?>(R.id.initialText)?.text = flowItemView.textStartNum.toString()
        }
        menuBarContent.findViewById<TextView?>(R.id.stepText)?.text = flowItemView.textStep.toString()
    }

}
