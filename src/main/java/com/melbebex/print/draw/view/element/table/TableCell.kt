package com.melbebex.print.draw.view.element.table

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.melbebex.print.draw.R
import com.melbebex.print.draw.manager.excel.ImportHandler
import com.melbebex.print.draw.manager.excel.ImportHandlerProxy
import com.melbebex.print.draw.view.element.text.TextHandler
import com.melbebex.print.draw.view.element.text.TextHandlerProxy
import com.melbebex.print.draw.view.element.text.TextItemView
import com.ixlebex.appframework_library.common.module.template.item.TextItemModule
import java.util.UUID

/**
 * 表格单元格：一段文本，占据[rowStart]..[rowEnd]行、[columnStart]..[columnEnd]列。
 * The cell sits in the table's GridLayout; its GridLayout.LayoutParams are set by the table, so the
 * cell never sets its own layoutParams.
 */
@SuppressLint("ViewConstructor")
class TableCell(context: Context, textHandler: TextHandler, importHandler: ImportHandler) :
    TextItemView(context, textHandler, importHandler) {

    companion object {
        fun create(context: Context): TableCell {
            return TableCell(context, TextHandlerProxy(context), ImportHandlerProxy()).also {
                it.create()
            }
        }
    }

    var rowStart = 0
    var rowEnd = 0
    var columnStart = 0
    var columnEnd = 0

    // 单元格的文本模式
    var lineMode = 4

    private val selectedPaint = Paint().apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.table_cell_selected)
    }

    init {
        // The cells of one table are built in the same millisecond, so the timestamp id of the
        // element would repeat; merged cells are grouped by id when the table is rebuilt.
        id = UUID.randomUUID().toString()
        setWillNotDraw(false)
    }

    /**
     * An empty cell shows nothing, not the text element's hint.
     */
    override var mHint: String
        get() = ""
        set(value) {}

    /**
     * 是否是合并后的单元格（跨多行或多列）
     */
    fun isMerged(): Boolean {
        return rowEnd > rowStart || columnEnd > columnStart
    }

    /**
     * The preview fills the cell; it is drawn once the table has given the cell its size.
     */
    override fun create() {
        reviewImage.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        reviewImage.scaleType = ImageView.ScaleType.FIT_XY
        addView(reviewImage)
    }

    /**
     * The copy keeps id, span, text, style, Excel binding and selection; it gets no layoutParams,
     * so the table lays it out again.
     */
    override fun copy(): TableCell {
        return TableCell(context, textProxyCopy(), copyHandlerProxy()).also {
            it.id = id
            it.rowStart = rowStart
            it.rowEnd = rowEnd
            it.columnStart = columnStart
            it.columnEnd = columnEnd
            it.lineMode = lineMode
            it.currentText = currentText
            it.isSelected = isSelected
            it.create()
        }
    }

    override fun toBean(): TextItemModule {
        return super.toBean().also {
            it.lineMode = lineMode
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        invalidate()
    }

    /**
     * A selected cell is tinted over its text.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (isSelected) {
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), selectedPaint)
        }
    }
}
