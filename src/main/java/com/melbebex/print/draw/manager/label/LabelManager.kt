/*
 * Keeps in-memory and database caches of label categories, the labels in each category and label
 * details, and refreshes them from the network. requestLabelInfo clears the lists, fills them from
 * the local tables, then asks the server for categories. handleCache replaces the device's stored
 * categories with the server's and drops groups whose category is gone. Pages of labels arrive
 * through requestLabelListGroupFromNet and handleLabelListGroupResult, which merge or replace a
 * group and write labels and paging back to the database. Category id 1 is handled per user rather
 * than per device: handleRecentUseCategory creates it for the current user and deletes other
 * users' rows.
 */
package com.melbebex.print.draw.manager.label

import com.melbebex.print.draw.manager.user.UserInfoManager
import com.melbebex.print.draw.module.label.LabelCategoryRequestParam
import com.melbebex.print.draw.module.label.LabelRequest
import com.melbebex.print.draw.module.label.PageLabelRequestParamWrapper
import com.melbebex.print.draw.module.label.PageLabelResponseData
import com.ixlebex.appframework_library.listener.JCTResponseListener
import melon.south.com.baselibrary.dao.LabelCategoryModuleDao
import melon.south.com.baselibrary.dao.LabelModuleDao
import melon.south.com.baselibrary.local.module.LabelCategoryModule
import melon.south.com.baselibrary.local.module.LabelModule
import melon.south.com.baselibrary.local.util.DaoFactory
import melon.south.com.baselibrary.moduleEx.label.LabelCategoryModuleR
import melon.south.com.baselibrary.moduleEx.label.LabelDetailModuleR

object LabelManager {
    private const val TAG = "LabelManager"

    /**
     * Categories in display order; once handleRecentUseCategory runs with a logged-in user, that
     * user's category sits at index 0.
     */
    private var labelCategories = ArrayList<LabelCategoryModule>()
    /**
     * Groups are matched by categoryId alone elsewhere in this object, so lookups return the first
     * group with that id.
     */
    private var labelListGroups = ArrayList<LabelListGroup>()
    /**
     * Details fetched from the network, looked up by template id; nothing in this object removes
     * entries.
     */
    private var labelDetailList = ArrayList<LabelDetailModuleR>()

    /**
     * Serialises the look-up-then-insert of the user's category row in handleRecentUseCategory, so
     * concurrent calls see each other's insert.
     */
    private val insertLock = Any()

    //测试清除缓存
    fun testClear() {
        // Empties each group's labels and marks it as not yet fetched, leaving categories and the
        // database untouched.
        labelListGroups.forEach {
            it.labelList.clear()
            it.hasGetLogoFromNet = false
        }
    }

    /**
     * Order matters: both lists are cleared first because the local read appends, and the local
     * data is in place before the asynchronous network reply replaces the categories through
     * handleCache.
     */
    fun requestLabelInfo(deviceId: Long) {
        val param = LabelCategoryRequestParam()
        param.deviceId = deviceId

        labelCategories.clear()
        labelListGroups.clear()

        //先从本地获取缓存，再从网络获取
        readLabelInfoFromLocal(deviceId)
        // No callback is passed, so the outcome of this request is not reported to anyone.
        requestLabelCategoriesFromNet(param)
    }

    fun handleRecentUseCategory() {
        //处理分组为最近使用的包含用户id，并且在本地存储
        val userId = UserInfoManager.getUserId()
        // With no logged-in user (id zero or below) nothing is pruned or created.
        if (userId <= 0) {
            return
        }
        // Other users' categories are dropped from memory and, below, from the database; rows with
        // userId zero or below are device rows and stay.
        labelCategories.removeAll {
            it.userId > 0 && it.userId != userId
        }

        var labelCategoryModules = DaoFactory
            .labelCategoryModuleDao()
            .queryBuilder()
            .where(LabelCategoryModuleDao.Properties.UserId.gt(0))
            .where(LabelCategoryModuleDao.Properties.UserId.notEq(userId))
            .list()
        if (labelCategoryModules != null && labelCategoryModules.isNotEmpty()) {
            DaoFactory.labelCategoryModuleDao().deleteInTx(labelCategoryModules)
        }

        labelListGroups.removeAll {
            it.userId > 0 && it.userId != userId
        }
        var labelModules = DaoFactory
            .labelModuleDao()
            .queryBuilder()
            .where(LabelModuleDao.Properties.UserId.gt(0))
            .where(LabelModuleDao.Properties.UserId.notEq(userId))
            .list()
        if (labelModules != null && labelModules.isNotEmpty()) {
            DaoFactory.labelModuleDao().deleteInTx(labelModules)
        }

        // Look up the user's category with id 1 and create it with the fixed name when no row
        // exists yet.
        synchronized(insertLock) {
            labelCategoryModules = DaoFactory
                .labelCategoryModuleDao()
                .queryBuilder()
                .where(LabelCategoryModuleDao.Properties.UserId.eq(userId))
                .where(LabelCategoryModuleDao.Properties.Id.eq(1))
                .list()
            var labelCategoryModule: LabelCategoryModule? = labelCategoryModules?.firstOrNull()
            if (labelCategoryModule == null) {
                labelCategoryModule = LabelCategoryModule()
                labelCategoryModule.id = 1
                labelCategoryModule.name = "用过"
                labelCategoryModule.userId = userId
                DaoFactory.labelCategoryModuleDao().insertOrReplace(labelCategoryModule)
            } else {
                // Existing row: the user's group is rebuilt from stored labels only when memory
                // has none, so a repeat call does not add a second group.
                val hasUserId = labelListGroups.any {
                    it.userId == userId
                }
                if (!hasUserId) {
                    labelModules = DaoFactory.labelModuleDao().queryBuilder()
                        .where(LabelModuleDao.Properties.UserId.eq(userId))
                        .where(LabelModuleDao.Properties.CategoryId.eq(1)).list()
                    // No stored labels means no group is added for this user until a page is
                    // fetched.
                    if (!labelModules.isNullOrEmpty()) {
                        var labelListGroup = LabelListGroup()
                        labelListGroup.userId = userId
                        labelListGroup.categoryId = labelCategoryModule.id
                        labelListGroup.page = labelCategoryModule.page
                        labelListGroup.hasMore = labelCategoryModule.hasMore
                        labelListGroup.labelList.addAll(labelModules)
                        labelListGroups.add(labelListGroup)
                    }
                }
            }

            // labelCategoryModule is non-null on both branches by this point; it goes to index 0
            // only if the list lacks it, and handleCache clears the list first, so each of its
            // calls re-adds it here.
            val hasUserId = labelCategories.any {
                it.userId == userId
            }
            if (!hasUserId) {
                labelCategories.add(0, labelCategoryModule!!)
            }
        }
    }

    /**
     * Appends rather than replaces, so it relies on requestLabelInfo having cleared both lists.
     */
    private fun readLabelInfoFromLocal(machineId: Long) {
        //从本地获取缓存

        //获取设备标签分组
        var labelCategoryModules = DaoFactory
            .labelCategoryModuleDao()
            .queryBuilder()
            .where(LabelCategoryModuleDao.Properties.MachineId.eq(machineId))
            .list()
        if (labelCategoryModules != null && labelCategoryModules.isNotEmpty()) {
            labelCategories.addAll(labelCategoryModules)
        }

        // Only categories with stored labels get a group; a category with none stays without one.
        labelCategories.forEach {
            //获取标签分组内标签
            val labelModules: List<LabelModule>? = DaoFactory.labelModuleDao().queryBuilder()
                .where(LabelModuleDao.Properties.MachineId.eq(machineId))
                .where(LabelModuleDao.Properties.CategoryId.eq(it.id)).list()
            if (labelModules != null && labelModules.isNotEmpty()) {
                var labelListGroup = LabelListGroup()
                labelListGroup.machineId = it.machineId
                labelListGroup.categoryId = it.id
                labelListGroup.page = it.page
                labelListGroup.hasMore = it.hasMore
                labelListGroup.labelList.addAll(labelModules)
                labelListGroups.add(labelListGroup)
            }
        }

        // Called last so the user's category is put ahead of the device categories and other
        // users' rows are purged from memory and disk.
        handleRecentUseCategory()
    }

    /**
     * On success the result holds a copy of labelCategories after handleCache, so it includes the
     * user's category when a user is logged in.
     */
    fun requestLabelCategoriesFromNet(
        param: LabelCategoryRequestParam,
        callback: ((RequestLabelCategoriesResult) -> Unit)? = null
    ) {
        //从网络获取
        LabelRequest.getLabelCategory(
            param,
            object : JCTResponseListener<ArrayList<LabelCategoryModuleR>> {
                override fun onSuccess(body: ArrayList<LabelCategoryModuleR>) {
                    handleCache(param.deviceId, body)

                    val result = RequestLabelCategoriesResult()
                    result.result = true
                    result.categories.addAll(labelCategories)

                    callback?.invoke(result)
                }

                // Errors leave the caches untouched; with no callback the failure is dropped.
                override fun onError(message: String) {
                    val result = RequestLabelCategoriesResult()
                    result.result = false
                    result.errorMsg = message

                    callback?.invoke(result)
                }
            })
    }

    /**
     * Replaces this device's categories with the server list, keeping page and hasMore already
     * stored for categories that existed locally. Example: server returns ids 5 and 7 and the
     * database holds 5 with page 3; 5 keeps page 3, 7 keeps what the server model carries, and any
     * other stored id for the device is deleted.
     */
    internal fun handleCache(
        deviceId: Long,
        labelCategoryModuleRs: ArrayList<LabelCategoryModuleR>
    ) {

        //刷新缓存标签分组集合
        labelCategories.clear()
        val newLabelCategories = ArrayList<LabelCategoryModule>()
        labelCategoryModuleRs.forEach {
            // deviceId is set on each server item before the lookup and conversion; the queries
            // below match it against MachineId.
            it.deviceId = deviceId

            //查找分组是否存在于本地，如果已存在设置好页数与是否有更多
            val labelCategoryModules = DaoFactory.labelCategoryModuleDao().queryBuilder()
                .where(LabelCategoryModuleDao.Properties.MachineId.eq(deviceId))
                .where(LabelCategoryModuleDao.Properties.Id.eq(it.id)).list()
            val labelCategoryModule: LabelCategoryModule? = labelCategoryModules?.firstOrNull()
            if (labelCategoryModule != null) {
                it.page = labelCategoryModule.page
                it.hasMore = labelCategoryModule.hasMore
            }

            newLabelCategories.add(it.toLabelCategoryModule())
        }
        //清除本地所有分组信息
        var labelCategoryModules: List<LabelCategoryModule>? = DaoFactory
            .labelCategoryModuleDao()
            .queryBuilder()
            .where(LabelCategoryModuleDao.Properties.MachineId.eq(deviceId))
            .list()
        // Delete then insert, rather than upsert alone, so categories the server no longer lists
        // disappear from disk.
        if (labelCategoryModules != null && labelCategoryModules.isNotEmpty()) {
            DaoFactory.labelCategoryModuleDao().deleteInTx(labelCategoryModules)
        }
        if (newLabelCategories.isNotEmpty()) {
            DaoFactory.labelCategoryModuleDao().insertOrReplaceInTx(newLabelCategories)
        }
        labelCategories.addAll(newLabelCategories)

        //移除缓存
        val removeTemps = ArrayList<LabelListGroup>()
        // A device group whose category is no longer listed is dropped, and its stored labels are
        // deleted with it. User (recent-use) groups are kept; handleRecentUseCategory prunes them.
        labelListGroups.forEach {
            //查找分组是否还存在,不存在则移除
            val value = it.userId > 0 || labelCategories.any { categoryModule ->
                categoryModule.machineId == it.machineId && categoryModule.id == it.categoryId
            }
            if (!value) {
                removeTemps.add(it)

                //清除本地所有的标签信息
                val labelModules: List<LabelModule>? = DaoFactory
                    .labelModuleDao()
                    .queryBuilder()
                    .where(LabelModuleDao.Properties.MachineId.eq(it.machineId))
                    .where(LabelModuleDao.Properties.CategoryId.eq(it.categoryId))
                    .list()
                if (labelModules != null && labelModules.isNotEmpty()) {
                    DaoFactory.labelModuleDao().deleteInTx(labelModules)
                }
            }
        }
        // Removed after the loop because the list cannot be changed while forEach iterates it.
        labelListGroups.removeAll(removeTemps)

        // Re-adds the user's category, which the clear at the top removed from memory.
        handleRecentUseCategory()
    }

    /**
     * Returns a new list so callers cannot change the cached list; the category objects inside are
     * the same instances.
     */
    fun getLabelCategories(): ArrayList<LabelCategoryModule> {
        val labelCategoryModules = ArrayList<LabelCategoryModule>()
        labelCategoryModules.addAll(labelCategories)
        return labelCategoryModules
    }

    /**
     * Matches on categoryId only, so a user group and a device group with the same id are not told
     * apart and the first one wins.
     */
    fun getLabelListGroup(categoryId: Long): LabelListGroup? {
        return labelListGroups.find {
            categoryId == it.categoryId
        }
    }

    /**
     * isRefresh true discards earlier pages and the stored labels of the category; false appends
     * the new page to the labels already in memory.
     */
    fun requestLabelListGroupFromNet(
        paramWrapper: PageLabelRequestParamWrapper,
        callback: (RequestLabelGroupResult) -> Unit,
        isRefresh: Boolean = false
    ) {
        //从网络获取
        val param = paramWrapper.param
        LabelRequest.getLabelListByCategoryId(param, object :
            JCTResponseListener<PageLabelResponseData> {
            override fun onSuccess(body: PageLabelResponseData) {
                val labelListGroup = handleLabelListGroupResult(
                    paramWrapper,
                    isRefresh,
                    body
                )

                val result = RequestLabelGroupResult()
                result.result = true
                result.labelListGroup = labelListGroup

                callback.invoke(result)
            }

            override fun onError(message: String) {
                val result = RequestLabelGroupResult()
                result.result = false
                result.errorMsg = message

                callback.invoke(result)
            }
        })
    }

    /**
     * Builds a new group for the fetched page and swaps it in for any group with the same
     * categoryId. Category 1 is scoped by userId and every other category by deviceId, in the
     * labels, the group and the database queries.
     */
    internal fun handleLabelListGroupResult(
        paramWrapper: PageLabelRequestParamWrapper,
        isRefresh: Boolean,
        body: PageLabelResponseData
    ): LabelListGroup {
        val param = paramWrapper.param
        val userId = paramWrapper.userId

        val categoryId = param.categoryId
        val newLabelList = ArrayList<LabelModule>()
        //处理返回值
        body.list?.forEach {
            if (categoryId == 1L) {
                it.userId = userId
            } else {
                it.machineId = param.deviceId
            }
            newLabelList.add(it.toLabelModule())
        }
        val labelListGroup = LabelListGroup()
        if (categoryId == 1L) {
            labelListGroup.userId = userId
        } else {
            labelListGroup.machineId = param.deviceId
        }
        labelListGroup.categoryId = categoryId
        labelListGroup.page = param.page
        // A full page means more may follow. Example: limit 20 with 20 items gives hasMore true;
        // 13 items gives false.
        labelListGroup.hasMore = newLabelList.size == body.limit
        labelListGroup.hasGetLogoFromNet = true

        // Older labels go in before the new page so the list stays in page order.
        if (!isRefresh) {
            //不是刷新时，将之前已有的数据并入新的分组
            val oldGroup = labelListGroups.firstOrNull { listGroup ->
                listGroup.categoryId == categoryId
            }
            oldGroup?.labelList?.let { lastLabels ->
                if (lastLabels.isNotEmpty()) {
                    labelListGroup.labelList.addAll(lastLabels)
                }
            }
        } else {
            //刷新时删除本地之前下载过的标签信息
            val labelModules = DaoFactory.labelModuleDao()
                .queryBuilder()
                .where(if (categoryId == 1L) LabelModuleDao.Properties.UserId.eq(userId) else LabelModuleDao.Properties.MachineId.eq(param.deviceId))
                .where(LabelModuleDao.Properties.CategoryId.eq(param.categoryId))
                .list()
            if (labelModules != null && labelModules.isNotEmpty()) {
                DaoFactory.labelModuleDao().deleteInTx(labelModules)
            }
        }

        // An empty page writes nothing, yet the old group is still replaced below, and on refresh
        // the stored labels were already deleted.
        if (newLabelList.isNotEmpty()) {
            labelListGroup.labelList.addAll(newLabelList)

            //存在数据才缓存
            DaoFactory.labelModuleDao().insertOrReplaceInTx(newLabelList)
        }

        // Page and hasMore are saved onto the category row so handleCache and
        // readLabelInfoFromLocal can carry the paging state forward.
        val labelModules = DaoFactory.labelCategoryModuleDao()
            .queryBuilder()
            .where(if (categoryId == 1L) LabelCategoryModuleDao.Properties.UserId.eq(userId) else LabelCategoryModuleDao.Properties.MachineId.eq(param.deviceId))
            .where(LabelCategoryModuleDao.Properties.Id.eq(param.categoryId))
            .list()
        //保存网络获取的最新分页信息
        if (labelModules?.isNotEmpty() == true) {
            labelModules.forEach {
                it.page = param.page
                it.hasMore = labelListGroup.hasMore
                DaoFactory.labelCategoryModuleDao().update(it)
            }
        }

        // Removal by categoryId alone means the new group replaces every group with that id, user
        // or device.
        labelListGroups.removeAll { listGroup ->
            listGroup.categoryId == categoryId
        }
        labelListGroups.add(labelListGroup)

        return labelListGroup
    }

    fun getLabelDetailByTemplateId(templateId: Int, labelId: Long,sizeId:Long, callback: (LabelDetailModuleR?) -> Unit) {
        // Details are cached by template id. A cache hit is given the labelId and sizeId passed in
        // this call.
        var labelDetail = labelDetailList.firstOrNull {
            it.id == templateId
        }
        if (labelDetail != null) {
            labelDetail.labelId = labelId
            labelDetail.sizeId = sizeId
            callback.invoke(labelDetail)
        } else {
            //从网络获取
            LabelRequest.getLabelDetail(templateId, object : JCTResponseListener<LabelDetailModuleR> {
                override fun onSuccess(body: LabelDetailModuleR) {
                    body.labelId = labelId
                    body.sizeId = sizeId

                    // Checked again before adding because another request for the same template
                    // may have finished first; the callback still gets this body.
                    val find = labelDetailList.find { it.id == body.id }
                    if (find == null) {
                        labelDetailList.add(body)
                    }

                    callback.invoke(body)
                }

                override fun onError(message: String) {
                    // Failures reach the caller as null and nothing is cached, so the next call
                    // for this template goes to the network again.
                    callback.invoke(null)
                }
            })
        }
    }
}
