package com.melbebex.print.draw.view.element.table

/**
 * 表格元素的数据：行高、列宽（mm）、表格线和单元格
 */
interface ITableItem {
    // 框选模式：点击单元格时累加选中
    var selectMoreMode: Boolean

    // 每行的高度（mm），下标即行号
    var cellHeightList: ArrayList<Float>

    // 每列的宽度（mm），下标即列号
    var cellWidthList: ArrayList<Float>

    // 表格线类型，1为实线，其余为虚线
    var borderType: Int

    // 表格线宽度（mm）
    var borderWidth: Float

    // 按行优先排列的单元格
    var tableCellList: ArrayList<TableCell>
}
