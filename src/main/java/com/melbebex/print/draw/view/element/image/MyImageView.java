/*
 * Draws a frame animation produced by native code: setJSON stores a JSON string and a size and
 * allocates a matching ARGB_8888 bitmap. Each onDraw then advances a frame index, has the native
 * renderBitmap fill the bitmap for that index, draws it at the top-left and calls invalidate so
 * the next frame follows. Until setJSON runs the bitmap is null and nothing is drawn.
 */
package com.melbebex.print.draw.view.element.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.LogUtils;

public class MyImageView extends AppCompatImageView {
    private static final String TAG = "MyImageView";

    private Bitmap bitmap;
    private String ixlebexJson;

    private int frameIndex = 0;
    private int mW = 0;
    private int mH = 0;

    public void setJSON(String ixlebexJson, int mW, int mH) {
        this.ixlebexJson = ixlebexJson;
        this.mW = mW;
        this.mH = mH;
        LogUtils.d("MyImageView, ixlebexJson =" + ixlebexJson);
        LogUtils.d("MyImageView, mW =" + mW + " ,mH = " + mH);
        createBitmap();
    }

    private void createBitmap() {
        // Bitmap.createBitmap needs a positive width and height, so this throws if mW or mH is
        // zero or negative.
        bitmap = Bitmap.createBitmap(mW, mH, Bitmap.Config.ARGB_8888);
    }

    // 加载 native-lib 库
    static {
        System.loadLibrary("native-lib");
    }

    public MyImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        long start = System.currentTimeMillis();
        // 给动画帧数加1,循环播放200帧
        frameIndex++;
        // Counting from 0, the index runs 1 to 199 and then 0, giving 200 distinct values.
        if (frameIndex == 200) {
            // 将帧索引重置为0
            frameIndex = 0;
        }
        if (bitmap != null) {
            renderBitmap(bitmap, frameIndex, ixlebexJson);
            canvas.drawBitmap(bitmap, 0, 0, null);
            invalidate();  // 刷新视图
            Log.v(TAG, "frame render time " + (System.currentTimeMillis() - start));
        }
    }


    // 本地方法，负责渲染提供的 Bitmap 对象。
    native void renderBitmap(Bitmap bitmap, int index, String ixlebexJson);
}
