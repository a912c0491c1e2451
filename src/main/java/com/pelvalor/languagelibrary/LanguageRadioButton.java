/*
 * A radio button that translates its text through LanguageUtil. It can also paint one of two
 * bitmaps centred over its normal drawing. setBitmap decodes both images and triggers a redraw.
 * onDraw picks the checked image while the button is checked or pressed, and the unchecked image
 * otherwise.
 */
package com.pelvalor.languagelibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.pelvalor.languagelibrary.utils.LanguageUtil;

public class LanguageRadioButton extends AppCompatRadioButton {

    private Bitmap uncheckedBitmap = null;
    private Bitmap checkedBitmap = null;

    public LanguageRadioButton(Context context) {
        super(context);
    }

    public LanguageRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LanguageRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBitmap(int uncheckedResId, int checkedResId) {
        // 加载未选中和选中状态的图片资源
        uncheckedBitmap = BitmapFactory.decodeResource(getResources(), uncheckedResId);
        checkedBitmap = BitmapFactory.decodeResource(getResources(), checkedResId);
        // A redraw is requested so the new images appear without waiting for some other change.
        invalidate();
    }

    public void setText() {

    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        String string = LanguageUtil.findLanguageString(text == null ? "" : text.toString(), getContext());
        // An empty lookup result means the original text, which may be null, is passed on
        // unchanged.
        super.setText(string.isEmpty() ? text : string, type);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The standard button is drawn first, so the bitmap is painted on top of it.
        super.onDraw(canvas);
        // 根据选中状态绘制图标
        Paint paint = new Paint();
        // Pressing an unchecked button already shows the checked image.
        if (isChecked() || isPressed()) {
            // 绘制选中状态的图标
            if (checkedBitmap != null) {
                // Centring uses integer division. For example, a 100-pixel view and a 40-pixel
                // bitmap give left = 30. A bitmap larger than the view gives a negative offset and
                // is clipped on both sides.
                int left = (getWidth() - checkedBitmap.getWidth()) / 2;
                int top = (getHeight() - checkedBitmap.getHeight()) / 2;
                canvas.drawBitmap(checkedBitmap, left, top, paint);
            }
        } else {
            // 绘制未选中状态的图标
            if (uncheckedBitmap != null) {
                int left = (getWidth() - uncheckedBitmap.getWidth()) / 2;
                int top = (getHeight() - uncheckedBitmap.getHeight()) / 2;
                canvas.drawBitmap(uncheckedBitmap, left, top, paint);
            }
        }
    }
}
