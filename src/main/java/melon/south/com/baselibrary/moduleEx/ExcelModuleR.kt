package melon.south.com.baselibrary.moduleEx

import melon.south.com.baselibrary.local.module.ListBean

/**
 * One page of the user's cloud files (JCApi.GET_CLOUD_FILE).
 */
class ExcelModuleR : DataModelR() {
    var list = ArrayList<ListBean>()
}
