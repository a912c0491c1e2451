package melon.south.com.baselibrary.moduleEx

import java.io.Serializable

/**
 * Paging counters of a list response; the subclass adds the list.
 */
open class DataModelR : Serializable {
    var page: Int = 0
    var limit: Int = 0
    var total: Int = 0
}
