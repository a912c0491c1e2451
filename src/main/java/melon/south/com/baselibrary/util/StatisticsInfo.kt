package melon.south.com.baselibrary.util

import melon.south.com.baselibrary.module.NewStatisticsBean

/**
 * Holds a list of statistics entries, which starts out empty.
 */
class StatisticsInfo {
    var dtos: List<NewStatisticsBean> = arrayListOf<NewStatisticsBean>() //统计信息
}
