/*
 * Represents a drawn line whose view width is its length and whose view height is the stroke
 * thickness, converted from millimetres to display pixels. A saved line is built through
 * create(context, module): fromBean restores the type, width and dash pattern, and then the
 * private create attaches a full-size preview. setLineWidth keeps the view height in step with the
 * thickness. The min and max height bounds both equal that height, so only the length can change.
 * copy and toBean carry the same three fields and copy the dash list.
 */
package com.melbebex.print.draw.view.element.shape.line;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melbebex.print.draw.util.MultipleTranslateUtils;
import com.melbebex.print.draw.view.element.BaseItemView;
import com.melbebex.print.draw.view.element.ScaleMode;
import com.melbebex.print.draw.view.element.shape.ILineItem;
import com.ixlebex.appframework_library.common.module.template.item.ItemType;
import com.ixlebex.appframework_library.common.module.template.item.LineItemModule;

import java.util.ArrayList;

/**
 * 线条元素：宽为线长，高为线宽（物理尺寸mm），竖线由旋转得到。
 */
public class LineItemView extends BaseItemView implements ILineItem {

    // 线型，1实线，2虚线
    private int lineType = 1;
    // 线宽 mm
    private float lineWidth = 0.4f;
    // 虚线的线段与间隔 mm
    private ArrayList<Float> dashwidth = new ArrayList<>();

    public LineItemView(Context context) {
        super(context);
        setItemType(ItemType.LINE);
        // Only the length is dragged; the thickness comes from the line menu.
        setScaleMode(ScaleMode.SCALE_X);
        // The default dash pattern is a 0.75 mm segment followed by a 0.75 mm gap; fromBean
        // replaces it only when the module supplies a non-empty list.
        dashwidth.add(0.75f);
        dashwidth.add(0.75f);
    }

    public static LineItemView create(Context context, LineItemModule module) {
        LineItemView lineItemView = new LineItemView(context);
        // fromBean runs before create, so create sees the restored fields and isFromBean when it
        // decides on the default size and draws the preview.
        lineItemView.fromBean(module);
        lineItemView.create();
        return lineItemView;
    }

    /**
     * A new line is 20 mm long.
     */
    private void create() {
        if (!isFromBean()) {
            // For example, a fresh line is the pixel equivalent of 20 mm long and as high as the
            // 0.4 mm default stroke in pixels, never less than 1 px.
            setLayoutParams(new RelativeLayout.LayoutParams(
                    MultipleTranslateUtils.getDisplayPxByPhysicalMm(20f),
                    getDisplayLineWidth()));
        }
        // The preview fills the view, and FIT_XY stretches it to whatever length the line is
        // dragged to.
        getReviewImage().setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getReviewImage().setScaleType(ImageView.ScaleType.FIT_XY);
        updateReviewImage();
        addView(getReviewImage());
    }

    private void fromBean(LineItemModule module) {
        handleFromBean(module);
        lineType = module.getLineType();
        // A zero or negative stored width is ignored, so the 0.4 mm default stays; the line type
        // is taken without such a check.
        if (module.getLineWidth() > 0f) {
            lineWidth = module.getLineWidth();
        }
        if (!module.getDashwidth().isEmpty()) {
            // The module's list is copied, so later changes to this line's pattern do not reach
            // the module.
            dashwidth = new ArrayList<>(module.getDashwidth());
        }
    }

    /**
     * The stroke is at least one pixel high.
     */
    private int getDisplayLineWidth() {
        // A thin stroke could convert to 0 px and leave the view with no height; if 0.2 mm rounds
        // to 0 px, the result is 1.
        return Math.max(1, MultipleTranslateUtils.getDisplayPxByPhysicalMm(lineWidth));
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

    /**
     * The view's height follows the thickness.
     */
    @Override
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        // Until layout params exist only the field is stored; a new line's create later reads it
        // through getDisplayLineWidth.
        if (getLayoutParams() != null) {
            getLayoutParams().height = getDisplayLineWidth();
            requestLayout();
        }
    }

    @Override
    public int getItemDisplayMinWidth() {
        // The length can be dragged from 1 mm to 300 mm, in display pixels.
        return MultipleTranslateUtils.getDisplayPxByPhysicalMm(1f);
    }

    @Override
    public int getItemDisplayMaxWidth() {
        return MultipleTranslateUtils.getDisplayPxByPhysicalMm(300f);
    }

    @Override
    public int getItemDisplayMinHeight() {
        // Min and max height are both the stroke height, so a drag cannot change the thickness.
        return getDisplayLineWidth();
    }

    @Override
    public int getItemDisplayMaxHeight() {
        return getDisplayLineWidth();
    }

    @Override
    public LineItemView copy() {
        LineItemView copyItemView = new LineItemView(getContext());
        handleCopy(copyItemView);
        copyItemView.lineType = lineType;
        copyItemView.lineWidth = lineWidth;
        // A new list, so editing the copy's dash pattern leaves this line's pattern unchanged.
        copyItemView.dashwidth = new ArrayList<>(dashwidth);
        copyItemView.create();
        return copyItemView;
    }

    /**
     * The bean's height is the line width: the preview keeps it (BaseItemView does not override
     * the height of a line).
     */
    @Override
    public LineItemModule toBean() {
        LineItemModule module = new LineItemModule();
        handleToBean(module);
        // The height is set after handleToBean, so it replaces any height that call stored.
        module.setHeight(lineWidth);
        module.setLineType(lineType);
        module.setLineWidth(lineWidth);
        module.setDashwidth(new ArrayList<>(dashwidth));
        return module;
    }
}
