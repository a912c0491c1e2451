/*
 * Lists the kinds of change a DrawItemAction can record, grouped by element type such as text,
 * barcode, QR code, picture, date-time, shape, line and table, plus properties shared by all
 * elements.
 */
package com.melbebex.print.draw.manager.action

/**
 * 操作行为类型值
 */
enum class ActionType {
    // 增删
    ADD,
    /**
     * Ordinals follow declaration order, so inserting or reordering constants shifts every later
     * ordinal.
     */
    DELETE,

    // 文本
    TEXT_VALUE,
    TEXT_FONT_SIZE,
    TEXT_FONT_CODE,
    TEXT_HORIZONTAL_ALIGN,
    TEXT_BOLD_STYLE,
    TEXT_UNDERLINE_STYLE,
    TEXT_SKEW_STYLE,
    TEXT_LINE_SPACE,
    TEXT_CHARACTER_SPACE,

    // 条码
    BARCODE_VALUE,
    BARCODE_FORMAT,
    BARCODE_TEXT_POSITION,
    BARCODE_TEXT_FONT_SIZE,

    // 二维码
    QR_CODE_VALUE,
    QR_CODE_FORMAT,

    // 图片
    PICTURE_PROCESSING_VALUE,

    // 流水号
    FLOW_INPUT,

    // 日期时间
    TIME_DATE_MILLISECOND,
    TIME_DATE_FORMAT,
    TIME_TIME_MILLISECOND,
    TIME_TIME_FORMAT,

    // 图形
    SHAPE_GRAPH_TYPE,
    SHAPE_LINE_TYPE,
    SHAPE_LINE_WIDTH,

    // 线条
    LINE_LINE_TYPE,
    LINE_LINE_WIDTH,

    // 表格
    TABLE_LINE_WIDTH,

    // 公共属性
    COMMON_LOCATION,
    COMMON_SIZE,
    COMMON_ROTATION
}
