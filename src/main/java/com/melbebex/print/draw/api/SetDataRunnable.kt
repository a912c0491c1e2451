/*
 * Prepares an `IxlebexDrawView` once its layout exists. It sizes the canvas height from view
 * positions, applies the initial data, and records the canvas's starting scroll. It then adds
 * default text for an empty template and applies a non-1 scale. Finally it schedules
 * `PostLayoutRunnable` 300 ms later to snapshot the template.
 */
package com.melbebex.print.draw.api

import android.widget.HorizontalScrollView
import com.melbebex.print.draw.R
import com.melbebex.print.draw.util.SizeUtils
import com.melbebex.print.draw.view.scale.ContainerLayout
import com.ixlebex.utiliylibray.util.logI

class SetDataRunnable(val drawView: IxlebexDrawView, private val isEmptyTemplate: Boolean, private val scale: Float): Runnable {
    override fun run() {
        val elementSampleLayout = drawView.findViewById<HorizontalScrollView>(R.id.elementSampleLayout)
        // Example: element sample bar top 1200px, container top 200px, and 38dp at density 3 is
        // 114px, giving 886. If the result is 0 or less, for example before layout when both tops
        // are 0, the existing `drawContentHeight` is kept.
        val contentHeight = elementSampleLayout.top - drawView.findViewById<ContainerLayout>(R.id.scaleViewContainer).top - SizeUtils.dp2px(38f)
        if (contentHeight > 0) {
            //画布高度：元素示例栏顶部与缩放容器顶部之差，再做-38dp校正
            drawView.drawContentHeight = contentHeight
        }
        logI("IxlebexDrawView", "drawContentHeight = " + drawView.drawContentHeight)

        //绘制初始化数据
        drawView.applyData()

        //记录画布初始滚动位置
        drawView.drawCanvasScrollX = drawView.mDrawCanvas?.scrollX ?: 0
        // Read after `applyData`, so the recorded position is the one left by applying the data.
        // It is 0 when `mDrawCanvas` is null.
        drawView.drawCanvasScrollY = drawView.mDrawCanvas?.scrollY ?: 0

        if (isEmptyTemplate) {
            //添加默认文字元素
            drawView.addDefaultText()
        }

        //是否需要调整画板缩放比率
        if (scale != 1f) {
            // The gesture helper applies the scale only if it exists, but `setInitScale` is still
            // called with 0f, 0f and the scale.
            drawView.jcGestureHelper?.applyScale(scale)
            drawView.setInitScale(0f, 0f, scale)
        }

        //延迟300ms后更新模板并保存原始模板
        drawView.postDelayed(PostLayoutRunnable(this), 300)
    }
}
