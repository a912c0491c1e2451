/*
 * Hosts the printable drawing board: it inflates a container and page area, then lays item
 * wrappers (ItemDecorView) over them as direct children of this layout. mItemDecorViewList holds
 * the wrappers in ascending z-index order and must stay in step with the child order, so every add
 * and remove touches both. Selection queries, deletion, rotation and alignment read that list, and
 * rotation and alignment send before/after snapshots to DrawItemActionManager. After the children
 * draw, dashed guide lines are drawn around the union of the selected items. Touches are routed to
 * the wrapper under the finger, chosen when the gesture goes down.
 */
package com.melbebex.print.draw.view.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.melbebex.print.draw.R;
import com.melbebex.print.draw.manager.action.CommonLocationInfo;
import com.melbebex.print.draw.manager.action.DrawItemActionManager;
import com.melbebex.print.draw.manager.excel.ImportHandler;
import com.melbebex.print.draw.util.SizeUtils;
import com.melbebex.print.draw.view.canvas.gesture.DrawCanvasListener;
import com.melbebex.print.draw.view.element.BaseItemView;
import com.melbebex.print.draw.view.element.ItemDecorView;
import com.melbebex.print.draw.view.element.image.PictureItemView;
import com.melbebex.print.draw.view.element.shape.rect.RectItemView;
import com.melbebex.print.draw.view.element.table.TableItemView;
import com.melbebex.print.draw.view.operate.menubar.detail.common.LocationMenuHandler;
import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal;
import com.ixlebex.appframework_library.utils.ImageLoader;
import com.ixlebex.utiliylibray.util.LogUtilsKt;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印画板
 */
public class DrawCanvas extends RelativeLayout implements ItemDecorView.ItemDecorViewListener {

    private static final String TAG = "DragView";

    /**
     * Performs the alignment and nudge moves requested through adjustSelectItemViewsLocation,
     * working back on this canvas.
     */
    private AdjustLocationHandler adjustLocationHandler = new AdjustLocationHandler(this);

    private RelativeLayout mDrawViewContainer;
    private RelativeLayout mDrawView;
    /**
     * Index into the comma-separated background list of the current template; -1 means the default
     * drawable is shown.
     */
    private int backgroundPathIndex = -1;
    private DrawCanvasListener drawCanvasListener;
    private TemplateModuleLocal mTemplateModuleLocal;
    /**
     * Wrapper chosen on the last ACTION_DOWN; later events of the same gesture go to it until the
     * next down event replaces it.
     */
    private ItemDecorView touchItemDecorView;

    /**
     * Kept sorted by ascending z-index and in the same relative order as the wrapper children,
     * which sit after the inflated layout in child order.
     */
    private ArrayList<ItemDecorView> mItemDecorViewList;

    // 实际放置元素的容器（与画板的left top相差28dp）
    public static final int DRAW_CANVAS_MARGIN_LEFT = 0;
    /**
     * Field initializers run after the RelativeLayout constructor, so getContext() is already
     * valid here. The value is updated by adjustDrawViewSize and passed to each ItemDecorView
     * created later as its offset.
     */
    private int drawViewContainerLeftMargin = SizeUtils.dp2px(getContext(), 28);
    private int drawViewContainerTopMargin = SizeUtils.dp2px(getContext(), 28);

    private Paint redLinePaint = new Paint();
    /**
     * Inset of the dashed red margin lines from the page edges; set to 16dp in initDrawLine.
     */
    private float redLineMargin = 0f;

    /**
     * 辅助线画笔
     */
    private Paint dottedLinePaint;
    /**
     * Scratch rectangle reused by drawPath on every frame so no Rect is allocated while drawing.
     */
    private Rect rect = new Rect();
    /**
     * Screen size in pixels, used as the base span of the guide lines.
     */
    private Point screenPoint;

    public int getBackgroundPathIndex() {
        return backgroundPathIndex;
    }

    public void setDrawCanvasListener(DrawCanvasListener drawCanvasListener) {
        this.drawCanvasListener = drawCanvasListener;
    }

    public DrawCanvas(Context context) {
        super(context);
        init();
    }

    public DrawCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawCanvas(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The list is created before the layout is inflated, and paints are set up before any draw can
     * happen.
     */
    private void init() {
        Log.e(TAG, "init()");

        mItemDecorViewList = new ArrayList<>();
        initDrawLine();

        initLayout();

        screenPoint = SizeUtils.getScreenSize(getContext());
    }

    private void initDrawLine() {
        // Clears the ViewGroup no-draw flag so this layout takes part in drawing and can overlay
        // lines on its children.
        setWillNotDraw(false);

        dottedLinePaint = new Paint();
        dottedLinePaint.setAntiAlias(true);
        dottedLinePaint.setStrokeWidth(1);
        dottedLinePaint.setColor(ContextCompat.getColor(getContext(), R.color.draw_item_view_selected));
        dottedLinePaint.setStyle(Paint.Style.STROKE);
        // Dash pattern of 10px drawn and 5px gap, used for the selection guide lines.
        dottedLinePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));

        redLinePaint.setAntiAlias(true);
        redLinePaint = new Paint();
        redLinePaint.setStrokeWidth(SizeUtils.dp2px(getContext(), 1));
        redLinePaint.setStyle(Paint.Style.STROKE);
        redLinePaint.setColor(ContextCompat.getColor(getContext(), R.color.cffff6767));
        redLineMargin = SizeUtils.dp2px(getContext(), 16);

        // Red margin lines use 20px dashes with 16px gaps.
        redLinePaint.setPathEffect(new DashPathEffect(new float[]{20, 16}, 0));
    }

    private void initLayout() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.draw_canvas_layout, null);
        mDrawViewContainer = view.findViewById(R.id.drawViewContainer);
        mDrawView = view.findViewById(R.id.drawView);

        // The cast requires the container's parent in draw_canvas_layout to be a FrameLayout. The
        // margins set here become the page origin used by drawRedLine and by new wrappers.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mDrawViewContainer.getLayoutParams();

        layoutParams.leftMargin = drawViewContainerLeftMargin;
        layoutParams.topMargin = drawViewContainerTopMargin;
        layoutParams.rightMargin = SizeUtils.dp2px(getContext(), 16);
        layoutParams.bottomMargin = SizeUtils.dp2px(getContext(), 16);
        mDrawViewContainer.setLayoutParams(layoutParams);

        addView(view);
    }

    /**
     * 获取当前选中的元素实体
     */
    public ArrayList<BaseItemView> getSelectItemViews() {
        // Reads each wrapper's selected flag and returns the wrapped item views in z order; the
        // list is empty when nothing is selected.
        ArrayList<BaseItemView> list = new ArrayList<>();
        for (ItemDecorView mItemDecorView : mItemDecorViewList) {
            if (mItemDecorView.isSelected()) {
                list.add(mItemDecorView.getItemView());
            }
        }
        return list;

    }

    /**
     * 获取当前所有元素实体
     */
    public ArrayList<BaseItemView> getAllItemViews() {
        ArrayList<BaseItemView> list = new ArrayList<>();
        for (ItemDecorView mItemDecorView : mItemDecorViewList) {
            list.add(mItemDecorView.getItemView());
        }
        return list;

    }

    //清除导入文件（清除导入用到的原文件数据）
    public void deleteImportExcelItemViews() {
        // Deletions are collected first and removed afterwards, so the list is never changed while
        // it is being iterated.
        List<ItemDecorView> deleteItemDecorViews = new ArrayList<>();
        for (ItemDecorView mItemDecorView : mItemDecorViewList) {
            // Table items are kept and only have their imported data cleared. Other ImportHandler
            // items that hold imported data are removed entirely.
            if (mItemDecorView.getItemView() instanceof TableItemView) {
                ((TableItemView) mItemDecorView.getItemView()).clearImportExcel();
            } else if (mItemDecorView.getItemView() instanceof ImportHandler && ((ImportHandler) mItemDecorView.getItemView()).hasImportExcel()) {
                deleteItemDecorViews.add(mItemDecorView);
            }
        }

        for (ItemDecorView mItemDecorView : deleteItemDecorViews) {
            removeView(mItemDecorView);
            mItemDecorViewList.remove(mItemDecorView);
            // Each removed item is passed to the action manager, which replaces its excel handling
            // action.
            DrawItemActionManager.INSTANCE.replaceExcelHandleAction(mItemDecorView.getItemView());
        }
    }

    //清除选中之外的导入文件
    public void deleteOtherImportExcelItemViews(BaseItemView selectItem) {
        List<ItemDecorView> deleteItemDecorViews = new ArrayList<>();
        for (ItemDecorView mItemDecorView : mItemDecorViewList) {
            if (mItemDecorView.getItemView() instanceof TableItemView) {
                ((TableItemView) mItemDecorView.getItemView()).clearImportExcel();
            } else if (mItemDecorView.getItemView() instanceof ImportHandler && ((ImportHandler) mItemDecorView.getItemView()).hasImportExcel()) {
                if (!mItemDecorView.getItemView().getId_2().equals(selectItem.getId_2())) {
                    deleteItemDecorViews.add(mItemDecorView);
                }
            }
        }

        for (ItemDecorView mItemDecorView : deleteItemDecorViews) {
            removeView(mItemDecorView);
            mItemDecorViewList.remove(mItemDecorView);
            DrawItemActionManager.INSTANCE.replaceExcelHandleAction(mItemDecorView.getItemView());
        }
    }

    /**
     * 删除当前选中的元素实体
     */
    public ArrayList<ItemDecorView> deleteAllSelectItemViews() {

        // Tests the inner item view's selected flag, not the wrapper's. The removed wrappers are
        // returned to the caller.
        ArrayList<ItemDecorView> allSelectedList = new ArrayList<>();
        for (ItemDecorView mItemDecorView : mItemDecorViewList) {
            if (mItemDecorView.getItemView().isSelected()) {
                allSelectedList.add(mItemDecorView);
            }
        }

        for (ItemDecorView mItemDecorView : allSelectedList) {
            removeView(mItemDecorView);
            mItemDecorViewList.remove(mItemDecorView);
        }
        return allSelectedList;
    }

    /**
     * 清空画布中元素实体
     */
    public void clearAllItemViews() {
        // Removes only the wrappers; the inflated container and page stay as children.
        for (ItemDecorView mItemDecorView : mItemDecorViewList) {
            removeView(mItemDecorView);
        }
        mItemDecorViewList.clear();
    }

    public void updateItemViewsLocationInfo() {
        for (ItemDecorView view : mItemDecorViewList) {
            // A zero offset asks each wrapper to recompute its location info from its current
            // position.
            view.updateItemViewLocationInfo(0, 0);
        }
    }

    /**
     * Draws four dashed lines inset by redLineMargin from the page edges, offset by the container
     * margins. Example: margins 28,28 and a 400x300 page with a 16px inset give vertical lines at
     * x=44 and x=412 and horizontal lines at y=44 and y=312.
     */
    private void drawRedLine(Canvas canvas) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mDrawViewContainer.getLayoutParams();

        float top = layoutParams.topMargin;
        float left = layoutParams.leftMargin;
        float bottom = mDrawView.getHeight() + layoutParams.topMargin;
        float right = mDrawView.getWidth() + layoutParams.leftMargin;

        //线1：画竖线(左)
        float startX1 = left + redLineMargin;
        float startY1 = top;
        float endX1 = left + redLineMargin;
        float endY1 = bottom;
        canvas.drawLine(startX1, startY1, endX1, endY1, redLinePaint);

        //线2：画横线(上)
        float startX2 = left;
        float startY2 = top + redLineMargin;
        float endX2 = right;
        float endY2 = top + redLineMargin;
        canvas.drawLine(startX2, startY2, endX2, endY2, redLinePaint);

        //线3：画竖线(右)
        float startX3 = right - redLineMargin;
        float startY3 = top;
        float endX3 = right - redLineMargin;
        float endY3 = bottom;
        canvas.drawLine(startX3, startY3, endX3, endY3, redLinePaint);

        //线4：画横线(下)
        float startX4 = left;
        float startY4 = bottom - redLineMargin;
        float endX4 = right;
        float endY4 = bottom - redLineMargin;
        canvas.drawLine(startX4, startY4, endX4, endY4, redLinePaint);

        invalidate();
    }

    public void rotate() {
        ArrayList<ItemDecorView> allSelectedList = new ArrayList<>();
        ArrayList<Integer> beforeList = new ArrayList<>();
        ArrayList<Integer> afterList = new ArrayList<>();

        // Only selected, unlocked, non-table items are rotated. beforeList and afterList stay
        // index-aligned with allSelectedList, one rotation sum each before and after rota().
        for (ItemDecorView mItemDecorView : mItemDecorViewList) {
            BaseItemView baseItemView = mItemDecorView.getItemView();
            if (mItemDecorView.isSelected() && !(baseItemView instanceof TableItemView) && !baseItemView.isLock()) {
                allSelectedList.add(mItemDecorView);
                beforeList.add(mItemDecorView.getItemView().getRotateSum());

                mItemDecorView.rota();
                invalidate();

                afterList.add(mItemDecorView.getItemView().getRotateSum());
            }
        }

        // A single undo record covers the whole batch, and it is written only when at least one
        // item rotated.
        if (!allSelectedList.isEmpty()) {
            DrawItemActionManager.INSTANCE.recordChangeCommonRotation(allSelectedList, beforeList, afterList);
        }
    }

    /**
     * Wraps the item with the current container offsets and registers this canvas as its listener.
     * The wrapper goes before the first existing wrapper with a strictly higher z-index, so equal
     * z-indexes keep insertion order. Example: existing z [1,3,5] and new z 3 give [1,3,3new,5].
     */
    public ItemDecorView addItemView(BaseItemView view) {
        ItemDecorView mItemDecorView = new ItemDecorView(getContext(), view, drawViewContainerLeftMargin, drawViewContainerTopMargin);
        mItemDecorView.setMListener(this);

        //查找需要添加的Position
        int insertIndex = -1;
        int newIndex = -1;
        for (int i = 0; i < mItemDecorViewList.size(); i++) {
            int currentViewZIndex = mItemDecorViewList.get(i).getItemView().getZIndex();
            if (view.getZIndex() < currentViewZIndex) {
                // indexOfChild is used instead of i because the inflated layout occupies earlier
                // child slots, so list positions and child positions differ.
                insertIndex = indexOfChild(mItemDecorViewList.get(i));
                newIndex = i;
                break;
            }
        }

        if (newIndex == -1) {
            addView(mItemDecorView);
            mItemDecorViewList.add(mItemDecorView);
        } else {
            addView(mItemDecorView, insertIndex);
            mItemDecorViewList.add(newIndex, mItemDecorView);
        }

        return mItemDecorView;
    }

    public int getDrawViewDisplayWidth() {
        LayoutParams layoutParams = (LayoutParams) mDrawView.getLayoutParams();
        // Returns the width last set in the layout params. Unless adjustDrawViewSize has run, this
        // can be a negative MATCH_PARENT or WRAP_CONTENT constant rather than a pixel size.
        return layoutParams.width;
    }

    public int getDrawViewDisplayHeight() {
        LayoutParams layoutParams = (LayoutParams) mDrawView.getLayoutParams();
        return layoutParams.height;
    }

    /**
     * Must be called before setDrawBackground, which reads the stored template.
     */
    public void applyTemplate(TemplateModuleLocal templateModuleLocal) {
        this.mTemplateModuleLocal = templateModuleLocal;
    }

    public void adjustDrawViewSize(int left, int top, int width, int height) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mDrawViewContainer.getLayoutParams();
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;

        // The fields are also updated so wrappers created from now on use the new page origin.
        drawViewContainerLeftMargin = left;
        drawViewContainerTopMargin = top;

        LayoutParams drawViewLayoutParams = (LayoutParams) mDrawView.getLayoutParams();
        drawViewLayoutParams.width = width;
        drawViewLayoutParams.height = height;
        mDrawView.requestLayout();
    }

    public void switchDrawBackground(int index) {
        // Skips the reload when the requested background is already the current one.
        if (backgroundPathIndex != index) {
            setDrawBackground(index);
        }
    }

    public void setDrawBackground(int showPosition) {
        String backgroundImage = mTemplateModuleLocal.getBackgroundImage();
        // split drops trailing empty strings, so a value made only of commas gives zero entries
        // and falls back to the default drawable. Example: "a.png,b.png" with position 1 selects
        // b.png, while position 2 returns with nothing changed.
        String[] backgroundImages = backgroundImage.split(",");
        if (backgroundImages.length == 0) {
            mDrawView.setBackgroundResource(R.drawable.bg_printview);
            backgroundPathIndex = -1;
            return;
        } else if (showPosition >= backgroundImages.length) {
            return;
        } else {
            backgroundPathIndex = showPosition;
        }
        String backgroundImageUrl = backgroundImages[showPosition];
        // An empty entry still updates backgroundPathIndex but loads nothing, so the existing
        // background stays.
        if (backgroundImageUrl.isEmpty()) {
            return;
        }
        Context context = getContext();
        // The load is asynchronous, and bg_printview serves as both placeholder and error image.
        // Only loadSuccess replaces the page background; a failure is logged.
        ImageLoader.INSTANCE.getBitmap(context, backgroundImageUrl, R.drawable.bg_printview, R.drawable.bg_printview, new ImageLoader.BitmapLoadCallback() {
            @Override
            public void loadSuccess(Bitmap bitmap) {
                mDrawView.setBackground(new BitmapDrawable(getResources(), bitmap));
            }

            @Override
            public void loadFailed() {
                LogUtilsKt.logE("DrawCanvas", "setDrawBackground: loadFailed");
            }
        });
    }

    public void setPivot(float x, float y) {
        setPivotX(x);
        setPivotY(y);
    }

    /**
     * A pivot of 0,0 keeps the top-left corner fixed, so scaling shrinks or grows toward the
     * bottom-right.
     */
    public void setScale(float scale) {
        setPivot(0f, 0f);
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The guide path is drawn after the children so it appears above every item.
        super.dispatchDraw(canvas);
        if (reHasDrawPath()) {
            float[] areaBounds = computeBounds();
            Path drawPath = drawPath(areaBounds[0], areaBounds[1], areaBounds[2], areaBounds[3]);
            canvas.drawPath(drawPath, dottedLinePaint);
        }
    }

    /**
     * 计算面积边界
     */
    private float[] computeBounds() {
        // Returns all zeros when nothing is selected. Otherwise it returns the union of the
        // selected display rectangles as left, top, right, bottom. Example: (10,20,50,60) and
        // (30,5,80,40) give (10,5,80,60).
        float[] area = new float[]{0, 0, 0, 0};

        List<ItemDecorView> selectViewList = getSelectItemDecorViewList();
        if (selectViewList.isEmpty()) {
            return area;
        }

        ItemDecorView first = selectViewList.get(0);
        area[0] = first.getItemViewDisplayLeft();
        area[1] = first.getItemViewDisplayTop();
        area[2] = first.getItemViewDisplayRight();
        area[3] = first.getItemViewDisplayBottom();

        // Starting from the first item's rectangle and including it again in the loop leaves the
        // result unchanged.
        for (ItemDecorView view : selectViewList) {
            float viewLeft = view.getItemViewDisplayLeft();
            float viewTop = view.getItemViewDisplayTop();
            float viewRight = view.getItemViewDisplayRight();
            float viewBottom = view.getItemViewDisplayBottom();

            if (viewLeft < area[0]) {
                area[0] = viewLeft;
            }
            if (viewTop < area[1]) {
                area[1] = viewTop;
            }
            if (viewRight > area[2]) {
                area[2] = viewRight;
            }
            if (viewBottom > area[3]) {
                area[3] = viewBottom;
            }

        }
        return area;
    }


    /**
     * Builds two horizontal and two vertical lines through the bounding box edges. Each spans one
     * screen width or height starting at the current scroll position.
     */
    private Path drawPath(float areaLeft, float areaTop, float areaRight, float areaBottom) {
        Path path = new Path();

        float canvasScrollX = getScrollX();
        float canvasScrollY = getScrollY();
        if (screenPoint == null) {
            screenPoint = SizeUtils.getScreenSize(getContext());
        }

        // When scaled below 1, the view's global visible rect is divided by the scale, with each
        // edge capped at 3000, and used to lengthen the lines. This lets them still cover the
        // visible area after shrinking. Example: at scale 0.5, a left edge of 100 becomes 200. At
        // scale 1 or more the rect is emptied, so there is no extension.
        if (getScaleX() < 1) {
            getGlobalVisibleRect(rect);
            //0-3000
            rect.left = (int) (rect.left / getScaleX() > 3000 ? 3000 : rect.left / getScaleX());
            rect.top = (int) (rect.top / getScaleX() > 3000 ? 3000 : rect.top / getScaleX());
            rect.right = (int) (rect.right / getScaleX() > 3000 ? 3000 : rect.right / getScaleX());
            rect.bottom = (int) (rect.bottom / getScaleX() > 3000 ? 3000 : rect.bottom / getScaleX());
        } else {
            rect.setEmpty();
        }

        //画横线
        path.moveTo(canvasScrollX - rect.left, areaTop);
        path.lineTo(screenPoint.x + canvasScrollX + rect.right, areaTop);
        path.moveTo(canvasScrollX - rect.left, areaBottom);
        path.lineTo(screenPoint.x + canvasScrollX + rect.right, areaBottom);

        //画竖线
        path.moveTo(areaLeft, canvasScrollY - rect.top);
        path.lineTo(areaLeft, screenPoint.y + canvasScrollY + rect.bottom);
        path.moveTo(areaRight, canvasScrollY - rect.top);
        path.lineTo(areaRight, screenPoint.y + canvasScrollY + rect.bottom);

        return path;
    }


    /**
     * True as soon as any wrapper reports that guide lines should be shown.
     */
    private boolean reHasDrawPath() {
        for (ItemDecorView mItemDecorView : mItemDecorViewList) {
            if (mItemDecorView.showDrawPath()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRenderDrawCanvas() {
        // Called by wrappers; invalidating reruns dispatchDraw, which redraws the guide lines.
        invalidate();
    }

    @Override
    public void moveStart() {
        if (drawCanvasListener != null) {
            drawCanvasListener.onItemMoveStart();
        }
    }

    @Override
    public void moveEnd() {
        if (drawCanvasListener != null) {
            drawCanvasListener.onItemMoveEnd();
        }
    }

    /**
     * The hit test runs only on ACTION_DOWN and uses raw screen coordinates. Move and up events
     * then go to the same wrapper even after the finger leaves it. The method returns false when
     * no wrapper was hit.
     */
    public boolean interceptTouchEventForItem(MotionEvent event) {
        boolean interceptTouchEventFlag;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchItemDecorView = getTouchedItemDecorView((int) event.getRawX(), (int) event.getRawY());
        }
        if (touchItemDecorView != null) {
            interceptTouchEventFlag = touchItemDecorView.dispatchTouchEvent(event);
        } else {
            interceptTouchEventFlag = false;
        }

        return interceptTouchEventFlag;
    }

    private ItemDecorView getTouchedItemDecorView(int x, int y) {
        List<ItemDecorView> itemDecorViewList = getAllItemDecorViews();
        List<ItemDecorView> tableItemViews = new ArrayList<>();
        if (!itemDecorViewList.isEmpty()) {
            // Scans from the topmost wrapper down. Ordinary items hit by the point win
            // immediately. Rectangles, tables and pictures with material type 2 are deferred, so
            // items lying on them are preferred.
            for (int i = itemDecorViewList.size() - 1; i >= 0; i--) {
                ItemDecorView itemDecorView = itemDecorViewList.get(i);
                BaseItemView itemView = itemDecorView.getItemView();
                if (itemView instanceof RectItemView) {
                    // Rectangles are prepended while scanning top-down, so they end up
                    // lowest-first. Tables and pictures are appended topmost-first after them.
                    // Example: [R1, T, R2] in z order gives the second-pass order R1, R2, T.
                    tableItemViews.add(0, itemDecorView);
                } else if (itemView instanceof TableItemView) {
                    tableItemViews.add(itemDecorView);
                } else if (itemView instanceof PictureItemView && ((PictureItemView) itemView).getMaterialType() == 2) {
                    tableItemViews.add(itemDecorView);
                } else if (itemDecorView.getItemGlobalRect().contains(x, y)) {
                    return itemDecorView;
                }
            }
            for (int j = 0; j < tableItemViews.size(); j++) {
                ItemDecorView itemDecorView = tableItemViews.get(j);
                if (itemDecorView.getItemGlobalRect().contains(x, y)) {
                    return itemDecorView;
                }
            }
        }

        return null;
    }

    public boolean adjustSelectItemViewsLocation(LocationMenuHandler.MoveType moveType) {
        // Records the wrapper margins and the item's actual margins for each selected wrapper
        // before the move.
        ArrayList<CommonLocationInfo> beforeList = new ArrayList<>();
        List<ItemDecorView> changeItemViews = getSelectItemDecorViewList();
        for (ItemDecorView item : changeItemViews) {
            LayoutParams currentParams = (LayoutParams) item.getLayoutParams();
            beforeList.add(new CommonLocationInfo(
                    currentParams.leftMargin,
                    currentParams.topMargin,
                    currentParams.rightMargin,
                    currentParams.bottomMargin,
                    item.getItemView().getActualLeftMargin(),
                    item.getItemView().getActualTopMargin()));
        }

        boolean adjustSelectFlag = adjustLocationHandler.adjustSelectItemViewLocation(moveType);
        if (adjustSelectFlag) {
            // Location info is refreshed only when the handler reports that something moved.
            updateItemViewsLocationInfo();
        }

        ArrayList<CommonLocationInfo> afterList = new ArrayList<>();
        // The selection is read again so the after snapshot lists the same wrappers after the
        // move.
        changeItemViews = getSelectItemDecorViewList();
        for (ItemDecorView item : changeItemViews) {
            LayoutParams currentParams = (LayoutParams) item.getLayoutParams();
            afterList.add(new CommonLocationInfo(
                    currentParams.leftMargin,
                    currentParams.topMargin,
                    currentParams.rightMargin,
                    currentParams.bottomMargin,
                    item.getItemView().getActualLeftMargin(),
                    item.getItemView().getActualTopMargin()));
        }
        // Only moves other than the four single-direction MOVE types get an undo record here.
        if (moveType != LocationMenuHandler.MoveType.MOVE_LEFT && moveType != LocationMenuHandler.MoveType.MOVE_TOP && moveType != LocationMenuHandler.MoveType.MOVE_RIGHT && moveType != LocationMenuHandler.MoveType.MOVE_BOTTOM) {
            DrawItemActionManager.INSTANCE.recordChangeCommonLocation(getSelectItemDecorViewList(), beforeList, afterList);
        }
        return adjustSelectFlag;
    }

    public ArrayList<ItemDecorView> getAllItemDecorViews() {
        // Returns the live list, not a copy, so changing it puts the list out of step with the
        // children.
        return mItemDecorViewList;
    }

    public ArrayList<ItemDecorView> getSelectItemDecorViewList() {
        ArrayList<ItemDecorView> selectList = new ArrayList<>();
        for (ItemDecorView mItemDecorView : mItemDecorViewList) {
            if (mItemDecorView.isSelected()) {
                selectList.add(mItemDecorView);
            }
        }
        return selectList;
    }

    public RelativeLayout getDrawViewContainer() {
        return mDrawViewContainer;
    }

    public RelativeLayout getDrawView() {
        return mDrawView;
    }

    /**
     * Inserts prepared wrappers using the same z-index rule as addItemView. Each insertion sees
     * the wrappers added earlier in the loop.
     */
    public void addItemDecorViews(ArrayList<ItemDecorView> addItemDecorViewList) {
        for (ItemDecorView itemDecorView : addItemDecorViewList) {
            itemDecorView.setMListener(this);

            int insertIndex = -1;
            int newIndex = -1;
            //查找需要添加的Position
            for (int j = 0; j < mItemDecorViewList.size(); j++) {
                int currentItemDecorViewZIndex = mItemDecorViewList.get(j).getItemView().getZIndex();
                if (itemDecorView.getItemView().getZIndex() < currentItemDecorViewZIndex) {
                    insertIndex = indexOfChild(mItemDecorViewList.get(j));
                    newIndex = j;
                    break;
                }
            }
            if (newIndex == -1) {
                addView(itemDecorView);
                mItemDecorViewList.add(itemDecorView);
            } else {
                addView(itemDecorView, insertIndex);
                mItemDecorViewList.add(newIndex, itemDecorView);
            }
        }
    }

    public void deleteItemDecorViews(ArrayList<ItemDecorView> deleteItemViewList) {

        for (ItemDecorView itemDecorView : deleteItemViewList) {
            // A wrapper is removed from the layout only if it is actually a child. Wrappers
            // missing from the layout or the list are skipped without error.
            for (int i = 0; i < getChildCount(); i++) {
                if (itemDecorView == getChildAt(i)) {
                    removeView(itemDecorView);
                    break;
                }
            }
            if (mItemDecorViewList.contains(itemDecorView)) {
                mItemDecorViewList.remove(itemDecorView);
            }
        }
    }

    /**
     * Returns the same live list as getAllItemDecorViews.
     */
    public List<ItemDecorView> getChildList() {
        return mItemDecorViewList;
    }
}
