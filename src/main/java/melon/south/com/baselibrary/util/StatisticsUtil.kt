/*
 * Records usage events and uploads them to the server, keeping them in a local table when they
 * cannot be sent. Each public save call builds a StatisticsBean, and addAndSave stamps it with the
 * user, time and device. It is then posted at once if the network is connected, or stored through
 * DaoFactory.statisticsDao() if it is not or if the post fails. syncEventData later posts every
 * stored row in one request and deletes those rows on success. uploadPrintData separately posts
 * the print records held by AppDataUtil and removes the ones it sent.
 */
package melon.south.com.baselibrary.util

import android.os.Build
import com.ixlebex.appframework_library.listener.JCTResponseListener
import com.ixlebex.appframework_library.utils.NetworkUtils
import com.ixlebex.utiliylibray.util.LogType
import com.obvavo.watermelon.request.SuperRequest
import com.obvavo.watermelon.util.LogUtils
import com.obvavo.watermelon.util.any2Json
import com.obvavo.watermelon.util.logE
import com.obvavo.watermelon.util.logI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import melon.south.com.baselibrary.JCApi
import melon.south.com.baselibrary.local.module.StatisticsBean
import melon.south.com.baselibrary.local.util.DaoFactory
import melon.south.com.baselibrary.module.NewStatisticsBean
import melon.south.com.baselibrary.module.PrintDataInfo
import unnamed.JCApiManager

object StatisticsUtil {
    /**
     * 双标题点击人数
     */
    fun saveDoubleTitle(context: String){
        // Each call counts one click: clickNumber is "1" and eventTimes is 1, and the title text
        // is kept in content.
        val statisticsBean = StatisticsBean()
        statisticsBean.code = "click_ad_number"
        statisticsBean.clickNumber = "1"
        statisticsBean.content = context
        statisticsBean.eventTimes = 1
        addAndSave(statisticsBean)
    }

    /**
     * 双标题点击跳转链接人数
     */
    fun saveDoubleLink(link: String){
        val statisticsBean = StatisticsBean()
        statisticsBean.code = "click_ad_link_number"
        statisticsBean.clickNumber = "1"
        statisticsBean.content = link
        statisticsBean.eventTimes = 1
        addAndSave(statisticsBean)
    }

    /**
     * 广告关闭率
     */
    fun saveDoubleClose(){
        // No content is set here, so only the close event itself is counted.
        val statisticsBean = StatisticsBean()
        statisticsBean.code = "click_ad_close_number"
        statisticsBean.clickNumber = "1"
        statisticsBean.eventTimes = 1
        addAndSave(statisticsBean)
    }

    /**
     * These overloads set no eventTimes, and a false isClick still saves a record, with
     * clickNumber "0".
     */
    fun saveEventData(code: String, isClick: Boolean) {
        LogUtils.d("-----------saveEventData----------- code = $code")
        val statisticsBean = StatisticsBean()
        statisticsBean.code = code
        statisticsBean.clickNumber = if (isClick) "1" else "0"
        addAndSave(statisticsBean)
    }

    fun saveEventData(code: String, isClick: Boolean, context: String) {
        LogUtils.d("-----------saveEventData2----------- code = $code")
        val statisticsBean = StatisticsBean()
        statisticsBean.code = code
        statisticsBean.content = context
        statisticsBean.clickNumber = if (isClick) "1" else "0"
        addAndSave(statisticsBean)
    }

    /**
     * The string argument comes before the Boolean here and is stored as machineName, while the
     * overload above stores its string as content.
     */
    fun saveEventData(code: String, bluetoothName: String, isClick: Boolean) {
        LogUtils.d("-----------saveEventData3----------- code = $code")
        val statisticsBean = StatisticsBean()
        statisticsBean.code = code
        statisticsBean.clickNumber = if (isClick) "1" else "0"
        statisticsBean.machineName = bluetoothName
        addAndSave(statisticsBean)
    }

    /**
     * Fills the fields every event shares before it is routed, so callers only set code,
     * clickNumber and content.
     */
    private fun addAndSave(data: StatisticsBean){
        data.userId = LoginDataEnum.id.toString()
        data.operateTime = TimeUtil.getLocalTimeString("yyyy-MM-dd HH:mm:ss")
        // Brand and model are joined by one space, and a release of "13" gives the system version
        // "Android 13".
        data.phoneModel = Build.BRAND + " " + Build.MODEL
        data.systemVersion = "Android " + Build.VERSION.RELEASE
        saveEventData(data)
    }

    /**
     * Offline events go straight to the table that syncEventData later drains.
     */
    private fun saveEventData(data: StatisticsBean) {
        if (NetworkUtils.isConnected()) {
            saveEventDataService(data)
        } else {
            saveEventDataLocal(data)
        }
    }

    /**
     * 同步本地埋点数据至服务器
     */
    fun syncEventData() {
        // Offline, the stored rows are left in place for a later call.
        if (!NetworkUtils.isConnected()) {
            return
        }

        val list = DaoFactory.statisticsDao().loadAll()
        list?.let {
            for (statisticsBean in it){
                // Rows saved while the user id was "0" are given the current login id before they
                // are posted.
                if (statisticsBean.userId == "0") {
                    statisticsBean.userId = LoginDataEnum.id.toString()
                }
            }

            LogUtils.d("------------uploadBuriedData----------- size = " + list.size)
            if (list.size > 0) {
                val newStatisticsBeanList = arrayListOf<NewStatisticsBean>()
                for (statisticsBean in it) {
                    newStatisticsBeanList.add(statisticsBean.toNewStatisticsBean())
                }

                val statisticsInfo = StatisticsInfo().apply {
                    dtos = newStatisticsBeanList
                }
                // All loaded rows go in one request as JSON whose dtos list holds their converted
                // form.
                JCApiManager.uploadBuriedData(statisticsInfo.any2Json(), object : JCTResponseListener<String> {
                    override fun onSuccess(body: String) {
                        "uploadBuriedData".logI("埋点数据上传成功")
                        GlobalScope.launch(Dispatchers.IO){
                            // Only the list that was loaded is deleted, so rows inserted after
                            // loadAll stay for the next sync.
                            DaoFactory.statisticsDao().deleteInTx(it)
                        }
                    }

                    // On failure nothing is deleted, so the same rows are posted again on the next
                    // sync.
                    override fun onError(message: String) {
                    }
                })
            }
        }
    }

    /**
     * Wraps the single event in the same dtos payload that syncEventData sends, so the server
     * receives one shape for both paths.
     */
    private fun saveEventDataService(data: StatisticsBean) {
        val list = arrayListOf<StatisticsBean>()
        list.add(data)
        if (list.isEmpty()) {
            return
        }

        val newStatisticsBeanList = arrayListOf<NewStatisticsBean>()
        for (statisticsBean in list) {
            newStatisticsBeanList.add(statisticsBean.toNewStatisticsBean())
        }

        val statisticsInfo = StatisticsInfo().apply {
            dtos = newStatisticsBeanList
        }
        JCApiManager.uploadBuriedData(statisticsInfo.any2Json(), object : JCTResponseListener<String> {
            override fun onSuccess(body: String) {
                "saveEventDataService".logI("埋点数据上传成功")
            }

            override fun onError(message: String) {
                "saveEventDataService".logE("埋点数据上传失败", LogType.NORMAL)
                // A failed post falls back to the local table on the IO dispatcher, where
                // syncEventData can pick it up later.
                GlobalScope.launch(Dispatchers.IO){
                    saveEventDataLocal(data)
                }
            }
        })
    }

    /**
     * insertOrReplace overwrites a row with the same key instead of failing on it.
     */
    private fun saveEventDataLocal(data: StatisticsBean){
        DaoFactory.statisticsDao().insertOrReplace(data)
    }

    fun uploadPrintData() {
        val printDataModels = AppDataUtil.getPrintDataModels()
        // A null or empty list sends no request.
        if (printDataModels == null || printDataModels.isEmpty()){
            return
        }

        // The copy fixes which records count as sent, so records added while the request is in
        // flight are not removed.
        val sentModels = printDataModels.toList()
        val printDataInfo = PrintDataInfo().apply {
            models = AppDataUtil.getPrintDataModels()
        }
        val printData = printDataInfo.any2Json()
        SuperRequest.post().setUrl(JCApi.UPLOAD_PRINTRECORD).addParameter("print_data", printData)
                .request {
                    // The posted records are removed from the shared list in the request callback
                    // so the same records are not posted again.
                    val currentModels = AppDataUtil.getPrintDataModels()
                    // Each remove drops the first element equal to a sent record.
                    sentModels.forEach { currentModels.remove(it) }
                }
    }
}
