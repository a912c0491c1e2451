/*
 * A text view that paints its own background from XML attributes. The two-argument constructor
 * reads stroke width and colour, fill colour, corner radius and shape into the fields, then
 * initShape copies them onto one GradientDrawable and sets it as the background. The fields are
 * read only inside initShape, so changing them later does not change the drawing.
 */
package com.obvavo.watermelon.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.obvavo.watermelon.R

class SuperTextView : AppCompatTextView {

    companion object {
        //实心矩形
        const val RECTANGLE = 17
        //线→水平线
        const val LINE = 18
        //实心椭圆
        const val OVAL = 19
        //空心环形
        const val RING = 20
    }

    val gradientDrawable = GradientDrawable() //用于创建Shape

    val stateListDrawable = StateListDrawable() //用于创建Selector（若有）

    var mStrokeWidth //边框宽度
            = 0F

    var mStrokeColor //边框颜色
            = 0

    var mSolidColor //填充颜色
            = 0

    var mCornersRadius //圆角大小
            = 0F

    var mShape //形状
            = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        // With a null attribute set, nothing is read and no background is set.
        attr?.let {
            var ta: TypedArray? = null
            context?.let { ta = it.obtainStyledAttributes(attr, R.styleable.SuperTextView) }
            ta?.let {
                mStrokeWidth = it.getDimension(R.styleable.SuperTextView_stroke_width, 0F)
                mStrokeColor = it.getColor(R.styleable.SuperTextView_stroke_color, 0)
                mSolidColor = it.getColor(R.styleable.SuperTextView_solid_color, 0)
                mCornersRadius = it.getDimension(R.styleable.SuperTextView_corners_radius, 0F)
                mShape = it.getInteger(R.styleable.SuperTextView_shape, 0)
            }
            // The TypedArray is released only after every value has been read, because it cannot
            // be read once recycled.
            ta?.recycle()
            initShape()
        }
    }

    /**
     * This constructor reads no attributes and sets no background.
     */
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr)

    private fun initShape() {
        gradientDrawable.shape = mShape
        gradientDrawable.setColor(mSolidColor)
        // The stroke width is truncated to whole pixels, so 2.7 becomes 2.
        gradientDrawable.setStroke(mStrokeWidth.toInt(), mStrokeColor)
        gradientDrawable.cornerRadius = mCornersRadius

        background = gradientDrawable
    }

    private fun initSelector() {
        stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), gradientDrawable)
    }
}
