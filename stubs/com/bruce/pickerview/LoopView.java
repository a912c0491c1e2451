package com.bruce.pickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for PickView's (com.brucetoo.pickview) LoopView, which is not served: a single-column
 * wheel of texts. The selected item sits in the middle row; dragging moves the column and, on
 * release, it settles on the nearest item and tells the {@link LoopScrollListener}.
 */
public class LoopView extends View {

    private static final int VISIBLE_ROWS = 7;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> dataList = new ArrayList<>();
    private LoopScrollListener loopListener;
    private boolean canLoop = true;
    private int selectedItem = 0;
    /** Offset of the column in pixels while dragging; a row's height moves it one item. */
    private float dragOffset = 0f;
    private float lastY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        linePaint.setColor(Color.parseColor("#E5E5E5"));
    }

    public void setLoopListener(LoopScrollListener listener) {
        this.loopListener = listener;
    }

    /**
     * With looping off the column stops at its first and last item.
     */
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setDataList(List<String> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        selectedItem = dataList.isEmpty() ? 0 : Math.min(selectedItem, dataList.size() - 1);
        invalidate();
    }

    public void setInitPosition(int position) {
        if (position >= 0 && position < dataList.size()) {
            selectedItem = position;
            invalidate();
        }
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    private float rowHeight() {
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        return h > 0 ? (float) h / VISIBLE_ROWS : textPaint.getTextSize() * 2;
    }

    /** The index {@code steps} rows away from the selection, or -1 past an end without looping. */
    private int indexAt(int steps) {
        int size = dataList.size();
        if (size == 0) return -1;
        int index = selectedItem + steps;
        if (canLoop) {
            return ((index % size) + size) % size;
        }
        return index >= 0 && index < size ? index : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, linePaint);
        canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, linePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2;
        int half = VISIBLE_ROWS / 2 + 1;
        for (int step = -half; step <= half; step++) {
            int index = indexAt(step);
            if (index < 0) continue;
            float y = centerY + step * row + dragOffset;
            // the middle row is dark, the others fade with their distance
            float distance = Math.min(1f, Math.abs(y - centerY) / (row * half));
            textPaint.setColor(Color.argb((int) (255 * (1f - 0.7f * distance)), 0x26, 0x26, 0x26));
            canvas.drawText(dataList.get(index), centerX, y + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dataList.isEmpty()) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                applyWholeRows(false);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                applyWholeRows(true);
                dragOffset = 0f;
                invalidate();
                if (loopListener != null) {
                    loopListener.onItemSelect(selectedItem);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Turns the drag into whole-item moves of the selection: dragging down by a row selects the
     * item above. On release a partial row rounds to the nearest item.
     */
    private void applyWholeRows(boolean round) {
        float row = rowHeight();
        int rows = round ? Math.round(dragOffset / row) : (int) (dragOffset / row);
        if (rows == 0) return;
        int target = selectedItem - rows;
        int size = dataList.size();
        if (canLoop) {
            target = ((target % size) + size) % size;
        } else {
            target = Math.max(0, Math.min(size - 1, target));
        }
        selectedItem = target;
        dragOffset -= rows * row;
    }
}
