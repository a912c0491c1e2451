/*
 * Draws its text itself in place of the parent's drawing, wrapping by character. onDraw measures
 * each character's width with the text paint, and textLineFeed breaks the string wherever the
 * summed widths exceed the view width, drawing each line from x 0.
 */
package com.melbebex.print.draw.view.element.text;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.pelvalor.languagelibrary.LanguageTextView;

public class LanguageTextViewLineFeed extends LanguageTextView{

    private float textX;
    private float textY;

    @Override
    protected void onDraw(Canvas canvas) {
        getPaint().setColor(getCurrentTextColor());
        String mTitString= getText().toString();
        // Empty text gives an empty width array, so the loop is skipped and nothing is drawn.
        float[] lenEs=new float[mTitString.length()];
        getPaint().getTextWidths(mTitString,lenEs);
        textLineFeed(canvas,mTitString,lenEs);
    }

    /**
     * 文本换行
     * @param canvas 文本画布
     */
    private void textLineFeed(Canvas canvas,String str,float[] lenEs){
        textY = getTextSize();
        int lenXT=0;
        int begin = 0;
        for (int i=0;i<lenEs.length;i++){
            lenXT+=Math.ceil(lenEs[i]);
            // With width 100 and characters of width 30, the sum reaches 120 at the fourth
            // character, so the first three are drawn and the fourth starts the next line.
            if (lenXT>getWidth()){
                canvas.drawText(str.substring(begin,i),0,textY,getPaint());
                textY+=getLineHeight();
                // 当前字符移到新行，计入新行宽度
                lenXT=(int) Math.ceil(lenEs[i]);
                begin=i;
            }
            if (i==(lenEs.length-1)){
                canvas.drawText(str.substring(begin,i+1),0,textY,getPaint());
            }
        }
    }

    public LanguageTextViewLineFeed(Context context) {
        this(context,null);
    }

    public LanguageTextViewLineFeed(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LanguageTextViewLineFeed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
