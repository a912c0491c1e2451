/*
 * Builds a reduced multi-text item holding a single BinaryTextView aligned to the parent's left.
 * As in the three-part variant, the companion create() constructs the view and adds the child, and
 * drag moves delivered through onMove resize that label under the same 80 px floor. onMeasure adds
 * nothing to the base measurement.
 */
package com.melbebex.print.draw.view.element.multitext

import android.content.Context
import android.graphics.Canvas
import android.util.Log
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.melbebex.print.draw.view.element.BaseItemView
import com.melbebex.print.draw.view.element.ScaleMode
import com.ixlebex.appframework_library.common.module.template.item.BaseItemModuleEx
import com.ixlebex.appframework_library.common.module.template.item.ItemType
import com.ixlebex.appframework_library.common.module.template.item.LineItemModule

class MutilTextView2(context: Context) : BaseItemView(context), BinaryLineView.MiddleViewTouchLisener {
    companion object {
        /**
         * Calling the constructor alone leaves the view without its label, so reInitXPosition
         * would then fail on the null field.
         */
        fun create(context: Context): MutilTextView2 {
            val textView = MutilTextView2(context)
            textView.create()
            return textView
        }
    }

    /**
     * The tag matches the three-part class, so log lines from both classes appear under the same
     * name.
     */
    private val TAG = "MutilTextView"
    private var leftTextView: BinaryTextView? = null

    override var scaleMode: ScaleMode = ScaleMode.SCALE_X

    override fun getItemDisplayMinWidth(): Int {
        TODO("not implemented")
    }

    override fun getItemDisplayMaxWidth(): Int {
        TODO("not implemented")
    }

    override fun getItemDisplayMinHeight(): Int {
        TODO("not implemented")
    }

    override fun getItemDisplayMaxHeight(): Int {
        TODO("not implemented")
    }

    fun getTAG(): String {
        return TAG
    }

    fun getLeftTextView(): BinaryTextView? {
        return leftTextView
    }

    fun setLeftTextView(leftTextView: BinaryTextView?) {
        this.leftTextView = leftTextView
    }

    fun create() {
        itemType = ItemType.MULTI_TEXT
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // left view
        leftTextView = createTextView()
        val leftLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        addView(leftTextView, leftLayoutParams)
    }

    private fun createTextView(): BinaryTextView {
        return BinaryTextView(context)
    }


    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
    }

    override fun toBean(): BaseItemModuleEx {
        return LineItemModule()
    }



    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }



    override fun onDown(x: Int, y: Int) {


    }

    override fun onMove(x: Int, y: Int) {
        Log.d(TAG, " onMove x = $x ,y = $y")
        // Here too the reported x is used as a width change for the label.
        reInitXPosition(x)
    }

    override fun onUp(x: Int, y: Int) {

    }

    /**
     * The rule is the same as in the three-part view: the width changes only if measured width
     * plus dx is at least 80, for example 120 with dx -50 gives 70 and is ignored. There is no
     * neighbour to push, so only the label's size changes.
     */
    private fun reInitXPosition(dx: Int) {
        val textview1 = leftTextView
        if (textview1?.getMeasuredWidth()!! + dx >= 80) {
            val layoutParams = textview1?.layoutParams
            if (layoutParams != null) {
                layoutParams.width = textview1!!.getMeasuredWidth() + dx
            }
            requestLayout()
        }

    }
}
