package com.melbebex.print.draw.manager.action

import com.melbebex.print.draw.view.element.ItemDecorView

import java.util.ArrayList

/**
 * 表格单元格GroupItem操作数据
 */
open class DrawTableCellAction(
    override val itemDecorViews: ArrayList<ItemDecorView>,
    val cellIds: ArrayList<String>,
    override val actionType: ActionType,
    override val beforeValue: Any,
    override val afterValue: Any
) : DrawItemAction(itemDecorViews, actionType, beforeValue, afterValue)
