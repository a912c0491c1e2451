/*
 * A title bar container that places a centered title, a left text or icon, a right text or icon,
 * and optional custom views, each aligned by the nested LayoutParams. Construction reads styled
 * attributes or a flag, works out the bar height as status-bar height plus toolbar height,
 * configures the five built-in children and adds them. onMeasure measures the children twice:
 * first against the parent's specs to size the bar when a spec is AT_MOST, then with EXACTLY specs
 * at that final size. onLayout places each child inside an area inset by horizontal padding and
 * the status-bar height. The setters switch each side between text and icon by toggling
 * visibility.
 */
package com.obvavo.watermelon.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.ixlebex.appframework_library.utils.AppUtils
import com.obvavo.watermelon.R
import com.obvavo.watermelon.util.SuperUtils

/**
 * Children are drawn in index order, so views added later by setRightView or setCenterView paint
 * over the built-in ones.
 */
class SuperTitleBar : ViewGroup {

    /**
     * Public as a property and also through getTextView(); both return the same title view.
     */
    var mTextView: TextView
    private var mLeftTextView: TextView
    private var mLeftImageView: ImageView
    private var mRightTextView: TextView
    private var mRightImageView: ImageView

    /**
     * Set once in init to mStatusBarHeight + mToolbarHeight; onMeasure uses it as the minimum
     * height and onLayout as the lower edge of the content area.
     */
    private var mDefaultHeight = 0
    /**
     * Zero when the bar does not draw under the status bar; otherwise children without
     * isTopExtendToSide are pushed down by this amount.
     */
    private var mStatusBarHeight = 0
    /**
     * Property initializers run before the constructor bodies, so this value is ready when init
     * reads it.
     */
    private val mToolbarHeight = AppUtils.getToolbarHeight(context)

    private var mText = ""
    private var mTextSize = 0f
    private var mTextColor = 0

    private var mLeftText = ""

    /**
     * True means a measured height never drops below mDefaultHeight, and an AT_MOST height starts
     * from mDefaultHeight rather than 0.
     */
    private var mUseMinHeight = true

    //当前导航栏是自己设置的吗？OR 系统为我们设置导航栏
    private var mIsShowMyStatusBar = true

    private var mLeftTextSize = 0f
    private var mLeftTextColor = 0

    private var mRightText = ""
    private var mRightTextSize = 0f
    private var mRightTextColor = 0

    private var mLeftIcon = 0

    private var mRightIcon = 0

    /**
     * The density is truncated to an Int before multiplying, so a density of 2.75 gives 15 * 2 =
     * 30 px, not 41.
     */
    private val mDefaultLeftPadding =
        15 * AppUtils.getScreenDensity(context).toInt()

    private val mDefaultRightPadding =
        15 * AppUtils.getScreenDensity(context).toInt()


    /**
     * The sizes are multiplied by AppUtils.getScreenDensity in init to form the pixel fallback
     * when no size attribute is given.
     */
    companion object {
        const val DEFAULT_TEXT_SIZE = 18f
        const val DEFAULT_TEXT_COLOR = Color.BLACK
        const val DEFAULT_LEFT_TEXT_SIZE = 18f
        const val DEFAULT_LEFT_TEXT_COLOR = Color.BLACK
        const val DEFAULT_RIGHT_TEXT_SIZE = 18f
        const val DEFAULT_RIGHT_TEXT_COLOR = Color.BLACK
    }


    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet?,
        textView: TextView = AppCompatTextView(context),
        leftTextView: TextView = AppCompatTextView(context),
        leftImageView: ImageView = AppCompatImageView(context),
        rightTextView: TextView = AppCompatTextView(context),
        rightImageView: ImageView = AppCompatImageView(context)
    ) : super(context, attrs) {
        mLeftImageView = leftImageView
        mLeftTextView = leftTextView
        mRightImageView = rightImageView
        mRightTextView = rightTextView
        mTextView = textView
        init(attrs)
    }

    /**
     * This constructor passes no attributes, so title and side texts start empty with size 0f and
     * color 0 until the setters below are called.
     */
    @JvmOverloads
    constructor(
        context: Context,
        isShowMyStatusBar: Boolean,
        textView: TextView = AppCompatTextView(context),
        leftTextView: TextView = AppCompatTextView(context),
        leftImageView: ImageView = AppCompatImageView(context),
        rightTextView: TextView = AppCompatTextView(context),
        rightImageView: ImageView = AppCompatImageView(context)
    ) : super(context) {
        // This must be assigned before init runs, because init decides on status-bar space from
        // this flag.
        mIsShowMyStatusBar = isShowMyStatusBar
        mLeftImageView = leftImageView
        mLeftTextView = leftTextView
        mRightImageView = rightImageView
        mRightTextView = rightTextView
        mTextView = textView
        init(null)
    }

    fun setText(s: String) {
        mTextView.text = s
    }

    /**
     * The unit defaults to sp, while init applies sizes in px because getDimension already returns
     * pixels.
     */
    fun setTextSize(s: Float, unit: Int = TypedValue.COMPLEX_UNIT_SP) {
        mTextView.setTextSize(unit, s)
    }

    fun setTextColor(s: Int) {
        mTextView.setTextColor(s)
    }

    /**
     * Showing the left text hides the left icon, and setLeftIcon does the reverse, so one side
     * shows one of the two. Right after init both can be visible.
     */
    fun setLeftText(s: String) {
        mLeftTextView.apply {
            this.text = s
            visibility = View.VISIBLE
        }
        mLeftImageView.visibility = View.GONE
    }

    fun setLeftTextSize(s: Float, unit: Int = TypedValue.COMPLEX_UNIT_SP) {
        mLeftTextView.setTextSize(unit, s)
    }

    fun setLeftTextColor(s: Int) {
        mLeftTextView.setTextColor(s)
    }

    fun setRightText(s: String) {
        mRightTextView.apply {
            this.text = s
            visibility = View.VISIBLE
        }
        mRightImageView.visibility = View.GONE
    }

    fun setRightTextSize(s: Float, unit: Int = TypedValue.COMPLEX_UNIT_SP) {
        mRightTextView.setTextSize(unit, s)
    }

    fun setRightTextColor(s: Int) {
        mRightTextView.setTextColor(s)
    }

    /**
     * The resource id is applied as-is; init treats 0 as no icon, but this setter does not check
     * for it.
     */
    fun setLeftIcon(s: Int) {
        mLeftImageView.setImageResource(s)
        mLeftImageView.visibility = View.VISIBLE
        mLeftTextView.visibility = View.GONE
    }

    /**
     * Binds only the left image view; the left text has its own setter. A later call replaces the
     * previous listener.
     */
    fun setLeftClickListener(listener: (v: View) -> Unit) {
        mLeftImageView.apply {
            setOnClickListener {
                listener(it)
            }
        }
    }

    fun setLeftClickListener(listener: OnClickListener) {
        mLeftImageView.apply {
            setOnClickListener(listener)
        }
    }

    fun setLeftTextClickListener(listener: (v: View) -> Unit) {
        mLeftTextView.apply {
            setOnClickListener {
                listener(it)
            }
        }
    }

    fun setLeftTextClickListener(listener: OnClickListener) {
        mLeftTextView.apply {
            setOnClickListener(listener)
        }
    }

    fun setRightClickListener(listener: OnClickListener) {
        mRightImageView.apply {
            setOnClickListener(listener)
        }
    }

    fun setRightClickListener(listener: (v: View) -> Unit) {
        mRightImageView.apply {
            setOnClickListener {
                listener(it)
            }
        }
    }

    fun setRightTextClickListener(listener: (v: View) -> Unit) {
        mRightTextView.apply {
            setOnClickListener {
                listener(it)
            }
        }
    }

    fun setRightTextClickListener(listener: OnClickListener) {
        mRightTextView.apply {
            setOnClickListener(listener)
        }
    }

    /**
     * The right-side counterpart of setLeftIcon: the right text is hidden and the icon shown.
     */
    fun setRightIcon(s: Int) {
        mRightImageView.setImageResource(s)
        mRightTextView.visibility = View.GONE
        mRightImageView.visibility = View.VISIBLE

    }

    /**
     * The getters return the same instances that were passed to or created by the constructor.
     */
    fun getTextView(): TextView {
        return mTextView
    }

    fun getLeftTextView(): TextView {
        return mLeftTextView
    }

    fun getRightTextView(): TextView {
        return mRightTextView
    }

    fun getLeftImageView(): ImageView {
        return mLeftImageView
    }

    fun getRightImageView(): ImageView {
        return mRightImageView
    }

    /**
     * Reads the attributes first, then derives the status-bar and total heights, then configures
     * and adds the children in a fixed order.
     */
    private fun init(attrs: AttributeSet?) {
        //一：获取控件的属性
        if (attrs != null) {
            val typeArray =
                context.obtainStyledAttributes(attrs, R.styleable.SuperTitleBar)
            if (typeArray != null) {
                mUseMinHeight = typeArray.getBoolean(
                    R.styleable.SuperTitleBar_stb_useMinHeight,
                    true
                )
                // The attribute default here is false, unlike the field initializer, so an
                // inflated bar reserves no status-bar space unless the attribute says so.
                mIsShowMyStatusBar = typeArray.getBoolean(
                    R.styleable.SuperTitleBar_stb_isShowMyStatusBar,
                    false
                )

                // 0 means no attribute; the image views below skip setImageResource in that case.
                mLeftIcon = typeArray.getResourceId(R.styleable.SuperTitleBar_stb_leftIcon, 0)

                mRightIcon =
                    typeArray.getResourceId(R.styleable.SuperTitleBar_stb_rightIcon, 0)


                mText = typeArray.getString(R.styleable.SuperTitleBar_stb_text) ?: ""
                // getDimension returns pixels; the fallback is 18 times the density value, e.g. 18
                // * 3.0 = 54 px.
                mTextSize = typeArray.getDimension(
                    R.styleable.SuperTitleBar_stb_textSize,
                    DEFAULT_TEXT_SIZE * AppUtils.getScreenDensity(context)
                )
                mTextColor =
                    typeArray.getColor(R.styleable.SuperTitleBar_stb_textColor, DEFAULT_TEXT_COLOR)

                mLeftText = typeArray.getString(R.styleable.SuperTitleBar_stb_leftText) ?: ""
                mLeftTextSize = typeArray.getDimension(
                    R.styleable.SuperTitleBar_stb_leftTextSize,
                    DEFAULT_LEFT_TEXT_SIZE * AppUtils.getScreenDensity(context)
                )
                mLeftTextColor = typeArray.getColor(
                    R.styleable.SuperTitleBar_stb_leftTextColor,
                    DEFAULT_LEFT_TEXT_COLOR
                )

                mRightText = typeArray.getString(R.styleable.SuperTitleBar_stb_rightText) ?: ""
                mRightTextSize = typeArray.getDimension(
                    R.styleable.SuperTitleBar_stb_rightTextSize,
                    DEFAULT_RIGHT_TEXT_SIZE * AppUtils.getScreenDensity(context)
                )
                mRightTextColor = typeArray.getColor(
                    R.styleable.SuperTitleBar_stb_rightTextColor,
                    DEFAULT_RIGHT_TEXT_COLOR
                )

                // Recycled only after every value has been read, since the array must not be used
                // afterwards.
                typeArray.recycle()
            }
        }

        //二、设置相关属性
        //设置状态栏
        if (mIsShowMyStatusBar) {//如果使用自己的导航栏
            // For example, a 72 px status bar and a 168 px toolbar give mDefaultHeight = 240. The
            // height is reserved even when the context is not an Activity.
            mStatusBarHeight = AppUtils.getStatusBarHeight(context)
            //只有activity才能revoke
            if (context is Activity) {
                // A context that only wraps an Activity fails this check, so the translucent
                // status-bar styling is then skipped.
                val activity = context as Activity
                AppUtils.setSuspendStatusBar(activity)
                AppUtils.setStatusBarColor(activity, Color.TRANSPARENT)
            }
        } else {
            mStatusBarHeight = 0
        }
        //整个SuperTitleBar的高度
        mDefaultHeight = mStatusBarHeight + mToolbarHeight


        // The ids from R.id let callers find the built-in children; duplicates arise only if two
        // bars share one view tree.
        mLeftImageView.apply {
            id = R.id.mLeftImageView
            if (mLeftIcon != 0) {
                setImageResource(mLeftIcon)
            }
            // Inside the class, LayoutParams means the nested type, so the cast holds. It replaces
            // the default TOP/LEFT alignment.
            layoutParams = LayoutParams()
            layoutParams = (layoutParams as LayoutParams).apply {
                verticalLayout = LayoutParams.CENTER
                horizontalLayout = LayoutParams.LEFT
            }
        }

        //设置 LEFT TEXTVIEW
        mLeftTextView.apply {
            id = R.id.mLeftTextView
            this.text = mLeftText
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mLeftTextSize)
            setTextColor(mLeftTextColor)
            layoutParams = LayoutParams()
            layoutParams = (layoutParams as LayoutParams).apply {
                verticalLayout = LayoutParams.CENTER
                horizontalLayout = LayoutParams.LEFT
            }
        }

        mRightImageView.apply {
            id = R.id.mRightImageView
            if (mRightIcon != 0) {
                setImageResource(mRightIcon)
            }
            layoutParams = LayoutParams()
            layoutParams = (layoutParams as LayoutParams).apply {
                verticalLayout = LayoutParams.CENTER
                horizontalLayout = LayoutParams.RIGHT
            }
        }

        //设置 RIGHT TEXTVIEW
        mRightTextView.apply {
            id = R.id.mRightTextView
            this.text = mRightText
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mRightTextSize)
            setTextColor(mRightTextColor)
            // Adds 5 dp above and below the right text, which raises its measured height.
            setPadding(0, AppUtils.dip2px(5), 0, AppUtils.dip2px(5))
            layoutParams = LayoutParams()
            layoutParams = (layoutParams as LayoutParams).apply {
                verticalLayout = LayoutParams.CENTER
                horizontalLayout = LayoutParams.RIGHT
                // LayoutParams has no gravity, so this resolves to the TextView's own gravity and
                // right-aligns the text inside its fixed width.
                gravity = Gravity.RIGHT
            }
            // A fixed 92 dp width replaces WRAP_CONTENT, so measureChildWithMargins gives this
            // child an exact width whatever its text.
            layoutParams.width = SuperUtils.dp2px(92f)

            setSingleLine(true)
            // Long right labels stay on one line, with an ellipsis in the middle.
            ellipsize = TextUtils.TruncateAt.MIDDLE
        }

        mTextView.apply {
            id = R.id.mTextView
            this.text = mText
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize)
            setTextColor(mTextColor)
            //设置布局
            layoutParams = LayoutParams()
            layoutParams = (layoutParams as LayoutParams).apply {
                verticalLayout = LayoutParams.CENTER
                horizontalLayout = LayoutParams.CENTER
            }
        }

        // The addView order sets the child indices, and so the draw order and the order of the
        // measure loops.
        addView(mLeftImageView)
        addView(mLeftTextView)
        addView(mTextView)
        addView(mRightImageView)
        addView(mRightTextView)
    }

    /**
     * The result is always set through EXACTLY specs, so the final size is exactly widthSize by
     * heightSize as computed here.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        //Measure
        val modeWidth = MeasureSpec.getMode(widthMeasureSpec)
        //确定高度值和模式
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        var heightSize = 0
        // With mUseMinHeight, an EXACTLY spec of 100 px still yields 240 when mDefaultHeight is
        // 240, exceeding the parent's spec.
        if (mUseMinHeight) {
            val size = MeasureSpec.getSize(heightMeasureSpec)
            heightSize = if (size < mDefaultHeight) {
                mDefaultHeight
            } else {
                MeasureSpec.getSize(heightMeasureSpec)
            }
        } else {
            heightSize = MeasureSpec.getSize(heightMeasureSpec)
        }
        val modeHeight = MeasureSpec.getMode(heightMeasureSpec)
        // For wrap_content the width starts at 0 and grows below to the widest child plus its
        // insets.
        if (modeWidth == MeasureSpec.AT_MOST) {
            widthSize = 0
        }
        // The AT_MOST height restarts from mDefaultHeight (or 0), discarding the spec size, and
        // only grows from there.
        if (modeHeight == MeasureSpec.AT_MOST) {
            heightSize = when (mUseMinHeight) {
                true -> {
                    mDefaultHeight
                }
                false -> {
                    0
                }
            }
        }


        // The first pass measures against the parent's original specs to find the content size.
        // measureChildWithMargins also adds the child's margins and this view's padding to the
        // insets.
        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            val params = childView.layoutParams as LayoutParams
            // Each side adds its default padding unless the child extends to that side, e.g. 30 +
            // 30 = 60 px for a normal child.
            val horizontalInset =
                0 + (if (params.isLeftExtendToSide) 0 else mDefaultLeftPadding) + (if (params.isRightExtendToSide) 0 else mDefaultRightPadding)
            val verticalInset =
                0 + (if (params.isTopExtendToSide) 0 else mStatusBarHeight)
            measureChildWithMargins(
                childView,
                widthMeasureSpec, horizontalInset,
                heightMeasureSpec, verticalInset
            )
            // Growth applies only under AT_MOST. For example, a 150 px child plus a 72 px
            // status-bar inset raises the height to 222 if that exceeds the current value.
            if (childView.measuredHeight + verticalInset > heightSize && modeHeight == MeasureSpec.AT_MOST) {
                //find the max height of child
                heightSize = childView.measuredHeight + verticalInset
            }
            if (childView.measuredWidth + horizontalInset > widthSize
                && modeWidth == MeasureSpec.AT_MOST
            ) {
                widthSize = childView.measuredWidth + horizontalInset
            }

        }
        // Under AT_MOST, a bitmap background's intrinsic size is also a floor, so the bar is never
        // smaller than its image.
        if (background is BitmapDrawable &&
            background.intrinsicHeight > heightSize &&
            modeHeight == MeasureSpec.AT_MOST
        ) {
            heightSize = background.intrinsicHeight
        }
        if (background is BitmapDrawable &&
            background.intrinsicWidth > widthSize &&
            modeWidth == MeasureSpec.AT_MOST
        ) {
            widthSize = background.intrinsicWidth
        }

        //①exactly
        val childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY)
        // The second pass re-measures every child against the final fixed size, so match_parent
        // children fill that size minus their insets.
        val childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)

        //②exactly
        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            val params = childView.layoutParams as LayoutParams
            val horizontalInset =
                0 + (if (params.isLeftExtendToSide) 0 else mDefaultLeftPadding) + (if (params.isRightExtendToSide) 0 else mDefaultRightPadding)
            val verticalInset =
                0 + (if (params.isTopExtendToSide) 0 else mStatusBarHeight)
            measureChildWithMargins(
                childView, childWidthMeasureSpec, horizontalInset,
                childHeightMeasureSpec, verticalInset
            )
        }

        //！！！ setResult
        super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec)

    }

    /**
     * Lays out each child in a content rectangle derived from this view's measured size and the
     * child's extend flags.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val params = child.layoutParams as LayoutParams
            // The flags are written into the child's params and never cleared here, so after one
            // small layout the child keeps ignoring that inset in later measures.
            if (measuredHeight < mStatusBarHeight) {
                params.isTopExtendToSide = true
            }
            // Without this, extendBottom below would be negative when the bar is shorter than
            // mDefaultHeight.
            if (measuredHeight < mDefaultHeight) {
                params.isBottomExtendToSide = true
            }

            if (measuredWidth < mDefaultLeftPadding) {
                params.isLeftExtendToSide = true
            }

            if (measuredWidth < mDefaultLeftPadding + mDefaultRightPadding) {
                params.isRightExtendToSide = true
            }

            var left = 0
            var top = 0
            var right = 0
            var bottom = 0

            val extendLeft = if (params.isLeftExtendToSide) 0 else mDefaultLeftPadding
            val extendTop = if (params.isTopExtendToSide) 0 else mStatusBarHeight
            val extendRight = if (params.isRightExtendToSide) 0 else mDefaultRightPadding
            // The content area ends at mDefaultHeight: with measured height 300, status 72 and
            // default 240, extendBottom is 60 and createHeight is 300 - 72 - 60 = 168.
            val extendBottom =
                if (params.isBottomExtendToSide) 0 else measuredHeight - mDefaultHeight

            val createWidth = measuredWidth - extendLeft - extendRight
            val createHeight = measuredHeight - extendTop - extendBottom

            // For example, width 1080 with 30 px padding gives createWidth 1020. A 300 px CENTER
            // child gets left 30 + 360 = 390; RIGHT gives left 1020 - 300 + 30 = 750, ending at
            // 1050.
            when (params.horizontalLayout) {
                LayoutParams.LEFT -> {
                    left = extendLeft + params.leftMargin
                    right = left + child.measuredWidth
                }
                LayoutParams.RIGHT -> {
                    left = createWidth - child.measuredWidth + extendLeft - params.rightMargin
                    right = left + child.measuredWidth
                }
                LayoutParams.CENTER -> {
                    left = extendLeft + (createWidth - child.measuredWidth) / 2 + params.leftMargin - params.rightMargin
                    right = left + child.measuredWidth
                }
                else -> throw NullPointerException("")
            }
            // Only TOP, BOTTOM and CENTER are accepted here; the LEFT or RIGHT values, or any
            // other number, reach the throwing branch.
            when (params.verticalLayout) {
                LayoutParams.TOP -> {
                    top = extendTop + params.topMargin
                    bottom = top + child.measuredHeight
                }
                LayoutParams.BOTTOM -> {
                    top = createHeight - child.measuredHeight + extendTop - params.bottomMargin
                    bottom = top + child.measuredHeight
                }
                LayoutParams.CENTER -> {
                    // In the 168 px example, a 60 px child gets top 72 + 54 = 126, centered
                    // between the status bar and mDefaultHeight.
                    top = extendTop + (createHeight - child.measuredHeight) / 2 + params.topMargin - params.bottomMargin
                    bottom = top + child.measuredHeight
                }
                else -> throw NullPointerException("")
            }
            child.layout(left, top, right, bottom)
        }
    }

    /**
     * Children inflated inside this view get the custom LayoutParams, which onMeasure and onLayout
     * cast to.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return LayoutParams(context, attrs)
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * When checkLayoutParams rejects a params object during addView, the ViewGroup converts it
     * here, so the later casts do not fail.
     */
    override fun generateLayoutParams(lp: ViewGroup.LayoutParams?): LayoutParams {
        return LayoutParams(lp)
    }

    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean {
        return p is LayoutParams
    }

    /**
     * Null is ignored. The built-in right text and icon stay as they are, and the custom view is
     * right-aligned and drawn above them.
     */
    fun setRightView(rightView: View?) {
        rightView?.apply {
            id = R.id.mCustomRightView
            layoutParams = LayoutParams()
            layoutParams = (layoutParams as LayoutParams).apply {
                verticalLayout = LayoutParams.CENTER
                horizontalLayout = LayoutParams.RIGHT
            }
        }
        if (rightView != null) addView(rightView)
    }

    /**
     * The centered counterpart of setRightView; the title view is not hidden.
     */
    fun setCenterView(centerView: View?) {
        centerView?.apply {
            id = R.id.mCustomCenterView
            layoutParams = LayoutParams()
            layoutParams = (layoutParams as LayoutParams).apply {
                verticalLayout = LayoutParams.CENTER
                horizontalLayout = LayoutParams.CENTER
            }
        }
        if (centerView != null) addView(centerView)

    }

    /**
     * Alignment defaults to TOP/LEFT, and each extend flag, when true, makes the child ignore that
     * side's inset in measure and layout.
     */
    class LayoutParams : ViewGroup.MarginLayoutParams {
        /**
         * Takes TOP, BOTTOM or CENTER. horizontalLayout takes LEFT, RIGHT or CENTER; onLayout
         * throws for anything else.
         */
        var verticalLayout = TOP

        var horizontalLayout = LEFT

        var isLeftExtendToSide = false

        var isTopExtendToSide = false

        var isRightExtendToSide = false

        var isBottomExtendToSide = false


        companion object {
            /**
             * Position the view at the top of the container.
             */
            const val TOP = 0x03

            /**
             * Position the view at the bottom of the container.
             */
            const val BOTTOM = 0x04

            /**
             * Position the view at the center of the container.
             */
            const val CENTER = 0x05

            /**
             * Position the view at the left of the container.
             */
            const val LEFT = 0x01

            /**
             * Position the view at the right of the container.
             */
            const val RIGHT = 0x02
        }

        /**
         * WRAP_CONTENT in both directions; init assigns this to each built-in child before setting
         * its alignment.
         */
        constructor() : super(WRAP_CONTENT, WRAP_CONTENT)

        constructor(width: Int, height: Int) : super(width, height)

        /**
         * The superclass reads the standard width, height and margin attributes. A null context
         * keeps the defaults TOP/LEFT and no extension. Integer values must match the companion
         * constants.
         */
        constructor(c: Context?, attrs: AttributeSet?) : super(c, attrs) {
            val typeArray =
                c?.obtainStyledAttributes(attrs, R.styleable.SuperTitleBar_Layout)
            if (typeArray != null) {
                verticalLayout = typeArray.getInteger(
                    R.styleable.SuperTitleBar_Layout_layout_stb_verticalLayout,
                    TOP
                )
                horizontalLayout = typeArray.getInteger(
                    R.styleable.SuperTitleBar_Layout_layout_stb_horizontalLayout,
                    LEFT
                )
                isLeftExtendToSide = typeArray.getBoolean(
                    R.styleable.SuperTitleBar_Layout_layout_stb_isLeftExtendToSide,
                    false
                )
                isTopExtendToSide = typeArray.getBoolean(
                    R.styleable.SuperTitleBar_Layout_layout_stb_isTopExtendToSide,
                    false
                )
                isRightExtendToSide = typeArray.getBoolean(
                    R.styleable.SuperTitleBar_Layout_layout_stb_isRightExtendToSide,
                    false
                )
                isBottomExtendToSide = typeArray.getBoolean(
                    R.styleable.SuperTitleBar_Layout_layout_stb_isBottomExtendToSide,
                    false
                )
                typeArray.recycle()
            }
        }

        /**
         * Converts any ViewGroup.LayoutParams through this overload, which copies width and height
         * only, so alignment returns to TOP/LEFT and margins are not carried over.
         */
        constructor(source: ViewGroup.LayoutParams?) : super(source)


    }
}
