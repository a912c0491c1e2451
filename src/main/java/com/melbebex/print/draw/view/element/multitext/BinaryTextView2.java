/*
 * Text view that, at construction, forces 10 pixels of left and right padding and prepares a blue
 * paint. It logs a stored line height on each draw and leaves measuring to the parent class.
 */
package com.melbebex.print.draw.view.element.multitext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

public class BinaryTextView2 extends AppCompatTextView {

    private static final String TAG = "BinaryTextView";

    private Paint linePaint;
    /**
     * Read during field setup, before any layout, so it starts at 0 until setLHeight sets it.
     */
    private int mLineHeight = getHeight();

    public BinaryTextView2(Context context) {
        super(context);
        init();
    }

    public BinaryTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BinaryTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        linePaint = new Paint();
        linePaint.setStrokeWidth(1f);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(Color.BLUE);
        //设置抗锯齿
        linePaint.setAntiAlias(true);

        // Runs after the parent constructor, so it replaces any horizontal padding from XML
        // attributes and sets top and bottom padding to 0.
        setPadding(10, 0, 10, 0);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        Log.d(TAG, "draw mLineHeight = " + mLineHeight);

    }

    public void setLHeight(int height) {
        mLineHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
