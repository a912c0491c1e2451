/*
 * Represents an outlined shape element: a circle, ellipse, rectangle or rounded rectangle, chosen
 * by graphType, with stroke type, width, corner radius and dash pattern in millimetres. A fresh
 * shape comes from create(context), which keeps the default fields. A saved shape comes from
 * create(context, module), where fromBean restores the fields before the private create attaches a
 * full-size preview. The scale mode is derived from graphType on each call rather than stored, so
 * changing the type changes how drags behave. copy and toBean carry every shape field and copy the
 * dash list.
 */
package com.melbebex.print.draw.view.element.shape.rect;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melbebex.print.draw.util.MultipleTranslateUtils;
import com.melbebex.print.draw.view.element.BaseItemView;
import com.melbebex.print.draw.view.element.ScaleMode;
import com.melbebex.print.draw.view.element.shape.ILineItem;
import com.ixlebex.appframework_library.common.module.template.item.ItemType;
import com.ixlebex.appframework_library.common.module.template.item.RectItemModule;

import java.util.ArrayList;

/**
 * 图形元素：圆、椭圆、矩形、圆角矩形，描边为实线或虚线。
 */
public class RectItemView extends BaseItemView implements ILineItem {

    // 图形类型：1圆 2椭圆 3矩形 4圆角矩形
    private int graphType = 1;
    // 线型，1实线，2虚线
    private int lineType = 1;
    // 线宽 mm
    private float lineWidth = 0.4f;
    // 圆角半径 mm
    private float cornerRadius = 1f;
    // 虚线的线段与间隔 mm
    private ArrayList<Float> dashwidth = new ArrayList<>();

    public RectItemView(Context context) {
        super(context);
        setItemType(ItemType.SHAPE);
        // The default dash pattern is a 0.75 mm segment and a 0.75 mm gap, kept unless the module
        // brings a non-empty list.
        dashwidth.add(0.75f);
        dashwidth.add(0.75f);
    }

    public static RectItemView create(Context context) {
        // No fromBean call is made, so the shape keeps its defaults: a circle with a solid 0.4 mm
        // stroke and a 1 mm corner radius.
        RectItemView rectItemView = new RectItemView(context);
        rectItemView.create();
        return rectItemView;
    }

    public static RectItemView create(Context context, RectItemModule module) {
        RectItemView rectItemView = new RectItemView(context);
        // Fields are restored before create, so the preview is drawn with them.
        rectItemView.fromBean(module);
        rectItemView.create();
        return rectItemView;
    }

    /**
     * A new shape is 10 x 10 mm.
     */
    private void create() {
        if (!isFromBean()) {
            // Example: 10 mm converted to display pixels gives both sides, so a new circle starts
            // square and stays in proportion under SCALE_FIX.
            int defaultSize = MultipleTranslateUtils.getDisplayPxByPhysicalMm(10f);
            setLayoutParams(new RelativeLayout.LayoutParams(defaultSize, defaultSize));
        }
        // The preview fills the view and FIT_XY stretches it to the dragged size.
        getReviewImage().setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getReviewImage().setScaleType(ImageView.ScaleType.FIT_XY);
        updateReviewImage();
        addView(getReviewImage());
    }

    private void fromBean(RectItemModule module) {
        handleFromBean(module);
        graphType = module.getGraphType();
        lineType = module.getLineType();
        // A zero or negative stored width is ignored and the 0.4 mm default stays.
        if (module.getLineWidth() > 0f) {
            lineWidth = module.getLineWidth();
        }
        // Unlike the width, the corner radius is taken unchecked, so a stored zero is kept.
        cornerRadius = module.getCornerRadius();
        if (!module.getDashwidth().isEmpty()) {
            // Copied, so edits here do not change the module's list.
            dashwidth = new ArrayList<>(module.getDashwidth());
        }
    }

    public int getGraphType() {
        return graphType;
    }

    public void setGraphType(int graphType) {
        // getScaleMode reads this on each call, so drag behaviour follows the new type at once.
        this.graphType = graphType;
    }

    @Override
    public int getLineType() {
        return lineType;
    }

    @Override
    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    @Override
    public void setLineWidth(float lineWidth) {
        // Unlike a line, the stroke width here does not change the view size.
        this.lineWidth = lineWidth;
    }

    /**
     * A circle keeps its ratio; the other shapes are dragged freely.
     */
    @Override
    public ScaleMode getScaleMode() {
        // Example: graphType 1 gives SCALE_FIX; 2, 3, 4 or any other value gives SCALE_RANDOM.
        return graphType == 1 ? ScaleMode.SCALE_FIX : ScaleMode.SCALE_RANDOM;
    }

    /**
     * The body is empty, so any mode set from outside is discarded and getScaleMode stays derived
     * from graphType.
     */
    @Override
    public void setScaleMode(ScaleMode scaleMode) {
    }

    /**
     * Redraws the preview at the size the shape was dragged or restored to, so the stroke keeps its
     * width instead of being stretched with the image.
     */
    public void dragUpdateReviewImage() {
        updateReviewImage();
    }

    @Override
    public int getItemDisplayMinWidth() {
        // Width and height may each range from 1 mm to 300 mm in display pixels, whatever the
        // stroke width.
        return MultipleTranslateUtils.getDisplayPxByPhysicalMm(1f);
    }

    @Override
    public int getItemDisplayMaxWidth() {
        return MultipleTranslateUtils.getDisplayPxByPhysicalMm(300f);
    }

    @Override
    public int getItemDisplayMinHeight() {
        return MultipleTranslateUtils.getDisplayPxByPhysicalMm(1f);
    }

    @Override
    public int getItemDisplayMaxHeight() {
        return MultipleTranslateUtils.getDisplayPxByPhysicalMm(300f);
    }

    @Override
    public RectItemView copy() {
        RectItemView copyItemView = new RectItemView(getContext());
        handleCopy(copyItemView);
        // The fields are set before create, so the copy's preview is drawn with the copied shape
        // and stroke.
        copyItemView.graphType = graphType;
        copyItemView.lineType = lineType;
        copyItemView.lineWidth = lineWidth;
        copyItemView.cornerRadius = cornerRadius;
        // A new list, so the copy and this shape can change their dash patterns separately.
        copyItemView.dashwidth = new ArrayList<>(dashwidth);
        copyItemView.create();
        return copyItemView;
    }

    @Override
    public RectItemModule toBean() {
        RectItemModule module = new RectItemModule();
        // handleToBean writes the common element data first, and the shape-specific fields follow.
        handleToBean(module);
        module.setGraphType(graphType);
        module.setLineType(lineType);
        module.setLineWidth(lineWidth);
        module.setCornerRadius(cornerRadius);
        // A new list, so later changes to this shape's pattern do not alter the saved module.
        module.setDashwidth(new ArrayList<>(dashwidth));
        return module;
    }
}
