/*
 * Keeps a local copy of app classification modules and their cat entries, fetched through
 * JCApiManager, and hands lists back through callbacks. getModule either refreshes from the
 * network or reads the stored tables. A network success wipes and rewrites both tables through
 * setModule and then reads them back, and a network error falls back to the stored rows. Reads
 * rebuild each module's cat list from the cat table by cid, then keep only entries whose hardware
 * series ids overlap those of the connected device. Database reads behind callbacks run on
 * Dispatchers.IO and deliver on the main thread, while getClassificationsAll and deleteAllData
 * block the calling thread.
 */
package melon.south.com.baselibrary.local.util

import com.ixlebex.appframework_library.listener.JCTResponseListener
import com.ixlebex.appframework_library.utils.WifiConnectionProxyManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import melon.south.com.baselibrary.dao.CatDao
import melon.south.com.baselibrary.dao.ClassificationModuleDao
import melon.south.com.baselibrary.local.module.Cat
import melon.south.com.baselibrary.local.module.ClassificationModule
import melon.south.com.baselibrary.util.LoginDataEnum

import unnamed.JCApiManager

object ClassificationLocalUtils {

    /**
     *  获取分类信息
     *  isNeedRequestHttp：为true则请求http更新数据
     *  为false，从数据库
     */
    fun getModule(isNeedRequestHttp: Boolean = true, listener: (List<ClassificationModule>) -> Unit) {
        if (isNeedRequestHttp) {
            getHttpModule { listener(it) }
        } else {
            getLocalModule { listener(it) }
        }
    }

    /**
     *  保存分类信息
     */
    fun setModule(classificationModule: List<ClassificationModule>, listener: () -> Unit) {
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                // Both tables are cleared first so rows absent from the new list do not survive;
                // cats are re-inserted below, linked to their parent module through cid.
                DaoFactory.classificationModuleDao().deleteAll()
                DaoFactory.catDao().deleteAll()
                // The cat sort_id counter runs across all modules rather than restarting per
                // module: modules A with two cats and B with one give cat sort ids 0, 1, 2 and
                // module sort ids 0, 1.
                var sort_id = 0
                var index = 0L
                classificationModule.forEach { moduleBean ->
                    moduleBean.cat.forEach { catBean ->
                        catBean.cid = moduleBean.id
                        catBean.sort_id = sort_id
                        sort_id += 1
                        DaoFactory.catDao().insertOrReplace(catBean)
                    }
                    moduleBean.sort_id = index
                    index += 1
                }
                // Module sort ids are assigned before this single transactional insert, so the
                // stored order matches the order of the input list.
                DaoFactory.classificationModuleDao().insertOrReplaceInTx(classificationModule)
            }
            // Runs after the IO block finishes, on GlobalScope's default dispatcher rather than
            // the main thread.
            listener()
        }
    }

    /**
     * 查询App分类信息，网络请求
     */
    private fun getHttpModule(listener: (List<ClassificationModule>) -> Unit) {
        JCApiManager.getMachineInfo(object : JCTResponseListener<List<ClassificationModule>> {
            override fun onSuccess(body: List<ClassificationModule>) {
                // The fresh list is written first and then read back, so the caller gets the same
                // ordering, filtering and extra entry as an offline read.
                setModule(body) {
                    getLocalModule { listener(it) }
                }
            }

            // The error message is ignored, and the stored rows are returned instead.
            override fun onError(message: String) {
                getLocalModule { listener(it) }
            }
        })
    }

    /**
     * 本地分类信息
     * 本地查询时，数据移到主界面
     */
    private fun getLocalModule(listener: (List<ClassificationModule>) -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {
            val modules = withContext(Dispatchers.IO) {
                val stored = DaoFactory.classificationModuleDao().queryBuilder()
                        .orderAsc(ClassificationModuleDao.Properties.Sort_id)
                        .list()
                stored.forEach { moduleBean ->
                    moduleBean.cat.clear()
                    val cats = DaoFactory.catDao().queryBuilder()
                            .where(CatDao.Properties.Cid.eq(moduleBean.id))
                            .orderAsc(CatDao.Properties.Sort_id)
                            .list()
                    moduleBean.cat.addAll(cats)
                }
                // When no device series ids are known, the filter returns an empty list, so the
                // result is at most the extra entry added below.
                val classificationAllFilter = classificationHardwareSeriesFilter(stored)
                if (LoginDataEnum.isLogin()) {//是否登录
                    // Logged-in users get an extra module and cat with id -1 placed first.
                    // getModuleById builds the same object for "-1", and getClassificationsAll
                    // drops stored rows with id -1.
                    val moduleBean = ClassificationModule().apply {
                        id = -1
                        name = "app01023"
                        cat.add(Cat().apply {
                            cid = -1
                            id = -1
                            name = "app01101"
                        })
                    }
                    classificationAllFilter.add(0, moduleBean)
                }
                classificationAllFilter
            }
            listener(modules)
        }

    }

    /**
     * 根据硬件属性过滤数据
     * 当连接设备时，需要过滤出来
     */
    private fun classificationHardwareSeriesFilter(data: List<ClassificationModule>): MutableList<ClassificationModule> {
        val newData = arrayListOf<ClassificationModule>()
        val hardwareSeriesIds = arrayListOf<String>()
        // The device series string is split on commas without trimming, so ids compare exactly:
        // "1,3" becomes ["1", "3"].
        WifiConnectionProxyManager.deviceSeries?.run {
            val hardwareSeriesIdStr = hardware_series_id
            if (!hardwareSeriesIdStr.isNullOrEmpty()) {
                hardwareSeriesIds.addAll(hardwareSeriesIdStr.split(","))
            }
        }
        if (hardwareSeriesIds.isEmpty()) {
            return newData
        }
        data.forEach { moduleBean ->
            if ((moduleBean.hardware_series_id intersect hardwareSeriesIds).isNotEmpty()) {
                val newCat = moduleBean.cat.filter { catBean ->
                    //两个集合取出交集
                    (catBean.hardware_series_id intersect hardwareSeriesIds).isNotEmpty()
                }
                if (newCat.isNotEmpty()) {
                    moduleBean.cat.clear()
                    moduleBean.cat.addAll(newCat)
                    newData.add(moduleBean)
                }
            }
        }
        return newData
    }

    /**
     * 查询App分类信息，本地，并拼接成App可用的数据格式
     */
    fun getClassificationsAll(): List<ClassificationModule> {
        val newModuleData = arrayListOf<ClassificationModule>()
        val moduleData = DaoFactory.classificationModuleDao().queryBuilder()
                .orderAsc(ClassificationModuleDao.Properties.Sort_id)
                .list()
                .filter { it.id == null || it.id != -1L }
        // Unlike getLocalModule, cats here are neither ordered by sort_id nor filtered by hardware
        // series.
        moduleData.forEach { moduleBean ->
            val catData = DaoFactory.catDao().queryBuilder()
                    .where(CatDao.Properties.Cid.eq(moduleBean.id))
                    .list()
            moduleBean.cat.clear()
            if (catData != null) {
                moduleBean.cat.addAll(catData)
            }
            newModuleData.add(moduleBean)
        }
        return newModuleData
    }

    /**
     *  根据id获取某分类信息
     */
    fun getModuleById(id: String, listener: (ClassificationModule?) -> Unit) {
        // "-1" is answered at once on the caller's thread, with no database access.
        if (id == "-1") {
            val moduleBean = ClassificationModule().apply {
                this.id = -1
                name = "app01023"
                cat.add(Cat().apply {
                    cid = -1
                    this.id = -1
                    name = "app01101"
                })
            }
            listener(moduleBean)
        } else {
            GlobalScope.launch(Dispatchers.Main) {
                val module = withContext(Dispatchers.IO) {
                    // unique() yields null when no row matches, and that null reaches the
                    // listener.
                    val moduleBean = DaoFactory.classificationModuleDao()
                            .queryBuilder()
                            .where(ClassificationModuleDao.Properties.Id.eq(id))
                            .unique()
                    if (moduleBean != null) {
                        val cats = DaoFactory.catDao().queryBuilder()
                                .where(CatDao.Properties.Cid.eq(moduleBean.id))
                                .orderAsc(CatDao.Properties.Sort_id)
                                .list()
                        // With no connected device series, the module comes back with an empty cat
                        // list.
                        val catHardwareSeriesFilter = catHardwareSeriesFilter(cats)
                        moduleBean.cat.clear()
                        moduleBean.cat.addAll(catHardwareSeriesFilter)
                    }
                    moduleBean
                }
                listener(module)
            }
        }
    }

    /**
     * 根据硬件属性过滤数据
     */
    private fun catHardwareSeriesFilter(data: List<Cat>): List<Cat> {
        val newData = arrayListOf<Cat>()
        val hardwareSeriesIds = arrayListOf<String>()
        WifiConnectionProxyManager.deviceSeries?.run {
            val hardwareSeriesIdStr = hardware_series_id
            if (!hardwareSeriesIdStr.isNullOrEmpty()) {
                hardwareSeriesIds.addAll(hardwareSeriesIdStr.split(","))
            }
        }
        if (hardwareSeriesIds.isEmpty()) {
            return newData
        }
        data.forEach { bean->
            if ((bean.hardware_series_id intersect hardwareSeriesIds).isNotEmpty()) {
                newData.add(bean)
            }
        }
        return newData
    }

    /**
     * 本地数据库全部删除
     */
    fun deleteAllData() {
        // Runs on the calling thread, and the two deletes are separate operations rather than one
        // transaction.
        DaoFactory.classificationModuleDao().deleteAll()
        DaoFactory.catDao().deleteAll()
    }

}
