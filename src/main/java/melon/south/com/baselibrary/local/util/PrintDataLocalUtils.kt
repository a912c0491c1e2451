package melon.south.com.baselibrary.local.util

import melon.south.com.baselibrary.module.PrintDataBean
import melon.south.com.baselibrary.util.AppDataUtil
import melon.south.com.baselibrary.util.StatisticsUtil

object PrintDataLocalUtils {
    /**
     * 保存打印记录，联网后由 syncData 上传
     */
    fun saveRfidData(printDataBean: PrintDataBean) {
        DaoFactory.printDataDao().insertOrReplace(printDataBean)
    }

    /**
     * 上传本地保存的打印记录: the rows move to AppDataUtil's print data list, which
     * StatisticsUtil.uploadPrintData posts and removes once the server has them.
     */
    fun syncData() {
        val list = DaoFactory.printDataDao().loadAll()
        if (list.isNullOrEmpty()) {
            return
        }
        AppDataUtil.getPrintDataModels().addAll(list)
        DaoFactory.printDataDao().deleteInTx(list)
        StatisticsUtil.uploadPrintData()
    }
}
