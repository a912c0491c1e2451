package com.melbebex.print.draw.view.element.multitext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a fixed text through a StaticLayout. Its measured size is the layout size plus padding,
 * unless the parent dictates it.
 */
public class BinaryTextView extends View {
    private static final String TAG = "BinaryTextView";
    String mText = "This is some text.";

    /** The Paint class holds the style and color information about how to draw
     * geometries,text and bitmaps.
     */
    TextPaint mTextPaint;

    /** The StaticLayout class handles the positioning of multiline text.
     * We can set tab stops, alignment, and so on.
     */
    StaticLayout mStaticLayout;

    private Paint linePaint;

    public BinaryTextView(Context context) {
        super(context);
        init();

    }

    public BinaryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BinaryTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // Sets up member variables in preparation for a draw.
    private void init(){
        // Set up a default TextPaint object
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        // 16 is scaled by screen density, e.g. 16 × 2.0 = 32 px on a density-2 screen.
        mTextPaint.setTextSize(16 * getResources().getDisplayMetrics().density);
        mTextPaint.setColor(0xFF000000);

        // Set up a default StaticLayout
        int mTextWidth = (int) mTextPaint.measureText(mText);
        mStaticLayout = new StaticLayout(mText, mTextPaint, mTextWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f,
                0.0f, false);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        /*
         * StaticLayout has a draw() method that handles its own canvas setup.
         * To use it, call it with the target canvas.
         */
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        mStaticLayout.draw(canvas);
        canvas.restore();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int desiredWidth;

        // Set the width
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            desiredWidth = widthSize;
        } else {

            // When the parent does not fix the width, the current layout's width sets it.
            desiredWidth = mStaticLayout.getWidth() + getPaddingLeft() + getPaddingRight();

            // Respect AT_MOST value if that was what is called for by measureSpec
            if (widthMode == MeasureSpec.AT_MOST) {
                // The layout is rebuilt only when it must shrink. A later pass reads the narrower
                // width from the layout, so it does not widen again.
                if (desiredWidth > widthSize) {
                    desiredWidth = widthSize;
                    // Need to do all this over again to calculate word wrapping
                    mStaticLayout = new StaticLayout(mText, mTextPaint,
                            Math.max(0, desiredWidth - getPaddingLeft() - getPaddingRight()), Layout.Alignment.ALIGN_NORMAL,
                            1,0, false);
                }
            }
        }

        // Set the height
        int desiredHeight;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            desiredHeight = heightSize;
        } else {

            // Height is read after any rebuild above, so wrapped lines are counted. That is why
            // width must be settled first.
            desiredHeight = mStaticLayout.getHeight() + getPaddingTop() + getPaddingBottom();

            if (heightMode == MeasureSpec.AT_MOST) {
                // Under AT_MOST the height may end up smaller than the text needs.
                desiredHeight = Math.min(desiredHeight, heightSize);
            }
        }

        // Finally, set the measured dimensions.  This must be called or
        // the parent view will throw an IllegalStateException
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

}
