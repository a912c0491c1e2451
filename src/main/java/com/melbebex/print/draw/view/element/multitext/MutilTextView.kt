/*
 * Builds a template item from two BinaryTextView2 labels with a BinaryLineView separator between
 * them, placed left to right by RelativeLayout rules. The companion create() constructs the view
 * and then calls the instance create(), which adds the children in the fixed order left, line,
 * right; onMeasure relies on that order through child indices. The view registers itself as the
 * line's touch listener, so moves reported to onMove change the left label's width, and the line
 * and right label follow because each is anchored to the right of its neighbour. onMeasure keeps
 * the line as tall as the taller label.
 */
package com.melbebex.print.draw.view.element.multitext

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.melbebex.print.draw.view.element.BaseItemView
import com.melbebex.print.draw.view.element.ScaleMode
import com.ixlebex.appframework_library.common.module.template.item.BaseItemModuleEx
import com.ixlebex.appframework_library.common.module.template.item.ItemType
import com.ixlebex.appframework_library.common.module.template.item.LineItemModule
import kotlin.math.max

class MutilTextView(context: Context) : BaseItemView(context), BinaryLineView.MiddleViewTouchLisener {
    companion object {
        /**
         * Use this factory rather than the constructor alone, because the constructor adds no
         * children and the later calls expect all three to exist.
         */
        fun create(context: Context): MutilTextView {
            val textView = MutilTextView(context)
            textView.create()
            return textView
        }
    }

    private val TAG = "MutilTextView"
    /**
     * reInitXPosition resizes whatever view this field holds; the setter only swaps the reference
     * and does not add the view to the layout.
     */
    private var leftTextView: BinaryTextView2? = null
    var middleView: BinaryLineView? = null
    var rightTextView: BinaryTextView2? = null
    var mMiddleViewTouchLisener: BinaryLineView.MiddleViewTouchLisener? = null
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

    fun getLeftTextView(): BinaryTextView2? {
        return leftTextView
    }

    fun setLeftTextView(leftTextView: BinaryTextView2?) {
        this.leftTextView = leftTextView
    }

    fun create() {
        itemType = ItemType.MULTI_TEXT
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // left view
        leftTextView = createTextView().also { it.setId(2184) }
        val leftLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        addView(leftTextView, leftLayoutParams)

        // middle view
        middleView = createLineView()
        // The line is 12 px wide. getHeight() is this view's current height, which is 0 before its
        // first layout pass, so onMeasure sets the real height later.
        val middleLayoutParams = RelativeLayout.LayoutParams(4 * 3, getHeight())
        // Reading leftTextView with !! is safe here only because it was assigned just above.
        middleLayoutParams.addRule(RelativeLayout.RIGHT_OF, leftTextView?.id!!)
        addView(middleView, middleLayoutParams)

        // right view
        rightTextView = createTextView().also { it.setId(2183) }
        val rightLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The line's id is set in createLineView, so this rule resolves to the line and places the
        // right label after it.
        rightLayoutParams.addRule(RelativeLayout.RIGHT_OF, middleView?.id!!)
        addView(rightTextView, rightLayoutParams)
    }

    private fun createTextView(): BinaryTextView2 {
        return BinaryTextView2(context).apply {
            text = "我是中国人"
        }
    }

    private fun createLineView(): BinaryLineView {
        return BinaryLineView(context).apply {
            // Drag callbacks from the line come back to this view's onDown/onMove/onUp.
            setMiddleViewTouchLisener(this@MutilTextView)
            id = 2182
            setBackgroundColor(Color.BLUE)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
    }

    override fun toBean(): BaseItemModuleEx {
        return LineItemModule()
    }

    private fun fromBean(itemModule: LineItemModule) {
        handleFromBean(itemModule)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are read by index, so any view added before these three would break the
        // left/line/right mapping.
        if (childCount >= 3) {
            val leftChild = getChildAt(0)
            val middleChild = getChildAt(1)
            val rightChild = getChildAt(2)
            // the separator line takes the height of the taller text view
            if (leftChild != null  && rightChild != null) {
                val maxHeight: Int = max(leftChild.measuredHeight, rightChild.measuredHeight);
                // The second measure pass runs only when the height actually changes. For example,
                // labels of 40 and 56 px set the line to 56 and measure again; on the next call 56
                // already matches, so no extra pass runs.
                if (middleChild.layoutParams.height != maxHeight) {
                    middleChild.layoutParams.height = maxHeight
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                }
            }
        }
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        Log.d(TAG, "onTouchEvent event.action  handleTouchUp= " +  handleTouchUp)
        when(event.action) {
            MotionEvent.ACTION_DOWN -> {
                Log.d(TAG, "onTouchEvent down ")
                // The line is shown when the item is selected or focusable and hidden otherwise.
                // The event always goes on to super, so this block only changes visibility and
                // never consumes the touch.
                if (!isSelected() && !isFocusable()) {
                    middleView?.setVisibility(View.INVISIBLE)
                } else {
                    middleView?.setVisibility(View.VISIBLE)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                Log.d(TAG, "onTouchEvent move ")
            }
            MotionEvent.ACTION_UP -> {
                Log.d(TAG, "onTouchEvent up ")
            }
        }
        return super.onTouchEvent(event)
    }


    /**
     * x and y must be screen coordinates, because the rectangle is moved to the child's on-screen
     * position. Example with no scroll: a drawing rect of (0,0,100,30) at screen position (50,200)
     * becomes (50,200,150,230), so (149,229) is inside and (150,229) is outside, since
     * Rect.contains excludes the right and bottom edges.
     */
    fun isTransformedTouchPointInView(x: Float, y: Float, child: View): Boolean {
        val frame = Rect()
        child.getDrawingRect(frame)
        val pos = intArrayOf(0, 0)
        child.getLocationOnScreen(pos)
        frame.left = pos[0]
        frame.top = pos[1]
        frame.right += pos[0]
        frame.bottom += pos[1]
        Log.d(TAG, "onTouchEvent  isTransformedTouchPointInView left = " + frame.left + " ,top = " + frame.top + " ,x = " + x.toInt() + " ,y = " + y.toInt())
        return frame.contains(x.toInt(), y.toInt())
    }

    private fun isLineTouched():Boolean  {
        val count: Int = childCount
        for (i in 0 until count) {
        }
        return true
    }


    override fun onDown(x: Int, y: Int) {


    }

    override fun onMove(x: Int, y: Int) {
        Log.d(TAG, " onMove x = $x ,y = $y")
        // The x passed in by the line is used as a width change for the left label, not as an
        // absolute position.
        reInitXPosition(x)
    }

    override fun onUp(x: Int, y: Int) {

    }

    /**
     * The left label is never made narrower than 80 px. With a measured width of 100, dx -30 gives
     * 70 and is ignored, while dx -10 sets the width to 90. Because of the !!, a null leftTextView
     * throws before any check.
     */
    private fun reInitXPosition(dx: Int) {
        val textview1 = leftTextView
        if (textview1?.getMeasuredWidth()!! + dx >= 80) {
            val layoutParams = textview1?.layoutParams
            if (layoutParams != null) {
                layoutParams.width = textview1!!.getMeasuredWidth() + dx
            }
            // requestLayout is needed because changing layoutParams.width alone does not re-run
            // layout, and the RIGHT_OF chain then moves the line and the right label.
            requestLayout()
        }

    }
}
