/*
 * Holds the label list state for one machine, user and category: the labels loaded so far, the
 * current page and whether more remain.
 */
package com.melbebex.print.draw.manager.label

import java.util.ArrayList

import melon.south.com.baselibrary.local.module.LabelModule

class LabelListGroup {

    /**
     * 是否从网络获取过标签列表
     */
    var hasGetLogoFromNet: Boolean = false

    /**
     * 机器id
     */
    var machineId: Long = 0L

    /**
     * 用户id
     */
    var userId: Long = 0L

    /**
     * 标签列表
     */
    var labelList: ArrayList<LabelModule> = ArrayList()

    /**
     * 当前分类id
     */
    var categoryId: Long = 0L

    /**
     * 当前页
     */
    var page: Int = 0

    /**
     * 是否还有更多
     */
    var hasMore: Boolean = false
}
