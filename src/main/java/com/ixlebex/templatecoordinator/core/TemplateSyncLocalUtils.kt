/*
 * Keeps locally edited templates in step with the server and the local database. save chooses
 * create or update from template_type. syncSortTemplate fills mQueueList from the database, and
 * doTask sends only the head of that queue. mSyncResultCallback then drops the head and moves on,
 * after success or after a second error. syncTemplateIdList holds ids already handed to the server
 * calls, so queued copies of them are skipped. Other methods fetch details, scan-code results and
 * RFID templates through TemplateRequest listeners, write thumbnails, backgrounds and picture
 * elements to disk, and post EventBus sync messages.
 */
package com.ixlebex.templatecoordinator.core

import android.graphics.Bitmap

import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.LogUtils
import com.ixlebex.appframework_library.common.module.eventbus.TemplateEvent
import com.ixlebex.appframework_library.common.module.eventbus.TemplateSyncData
import com.ixlebex.appframework_library.common.module.template.item.ItemType
import com.ixlebex.appframework_library.utils.NetworkUtils
import com.ixlebex.appframework_library.utils.PictureUtils
import com.ixlebex.templatecoordinator.module.TemplateRequest
import com.ixlebex.utiliylibray.util.FileUtils
import com.ixlebex.utiliylibray.util.any2Json
import com.ixlebex.utiliylibray.util.json2Any
import com.obvavo.watermelon.listener.OnFragmentLifeCycleListener

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import melon.south.com.baselibrary.dao.TemplateModuleDao
import melon.south.com.baselibrary.local.module.TemplateModule
import melon.south.com.baselibrary.local.util.DaoFactory
import melon.south.com.baselibrary.module.PrintModule
import melon.south.com.baselibrary.module.TemplateExampleModuleNew
import melon.south.com.baselibrary.util.LoginDataEnum

import org.greenrobot.eventbus.EventBus

/**
 * <p>
 * 模板数据同步
 * </p>
 */
object TemplateSyncLocalUtils {

    /**
     * Error count for the current queue head. It is reset to 0 on success, when a failed head is
     * dropped, and by stopTemplateSyncProcessIfNecessary.
     */
    private var syncErrorReTryTimes: Int = 0
    /**
     * Index 0 is the template being sent. Within this object, only the callback and doReqTemplate
     * remove the head, and syncSortTemplate replaces the whole contents.
     */
    var mQueueList: MutableList<TemplateModule> = mutableListOf()
    /**
     * Ids passed to createTemplateToService or updateTemplateToService. doReqTemplate skips queued
     * templates whose id is here, and syncSortTemplate leaves them out of its query.
     */
    internal var syncTemplateIdList: ArrayList<String> = ArrayList()
    private val mSyncResultCallback = object : SyncResultCallback {
        // The id argument is not used. On success the head is popped and the next template is
        // started, which chains the whole queue one request at a time.
        override fun onResult(id: String) {
            syncErrorReTryTimes = 0
            if (mQueueList.size > 0) {
                mQueueList.removeAt(0)
                doTask()
            }
        }

        // Does nothing when offline or logged out, so the chain stops with the head still queued.
        // When online and logged in, the first error sets the counter to 1 and calls doTask with
        // the same head. A second error resets the counter, drops the head and calls doTask for
        // the next one. On the retry, doReqTemplate resends the head only if its id is no longer
        // in syncTemplateIdList.
        override fun onError(code: String) {
            if (NetworkUtils.isConnected() && LoginDataEnum.isLogin()) {
                if (syncErrorReTryTimes >= 1) {
                    syncErrorReTryTimes = 0
                    if (mQueueList.size > 0) {
                        mQueueList.removeAt(0)
                    }
                } else {
                    syncErrorReTryTimes++
                }
                doTask()
            }
        }

    }

    //保存模板
    fun save(templateModule: TemplateModule, thumpBitmap: Bitmap, isOtherSave: Boolean = false) {
        // Types -2, -1, 1 and 4 always create a new template. Types 0 and 2 update the existing
        // one unless isOtherSave is true, in which case they create. Any other type does nothing.
        when (templateModule.template_type) {
            -2 -> {
                createTemplate(templateModule, thumpBitmap)
            }
            -1 -> {
                createTemplate(templateModule, thumpBitmap)
            }
            1 -> {
                createTemplate(templateModule, thumpBitmap)
            }
            0 -> {
                if (isOtherSave) {
                    createTemplate(templateModule, thumpBitmap)
                } else {
                    updateTemplate(templateModule, thumpBitmap)
                }
            }
            2 -> {
                if (isOtherSave) {
                    createTemplate(templateModule, thumpBitmap)
                } else {
                    updateTemplate(templateModule, thumpBitmap)
                }
            }
            4 -> {
                createTemplate(templateModule, thumpBitmap)
            }
        }
    }

    /**
     * isPersonalTemplate声明是否是个人模板
     */
    fun getTemplateDetails(
        id: String,
        isPersonalTemplate: Boolean,
        updateDatabase: Boolean,
        listener: (canEdit: Boolean, module: TemplateModule?, hint: String?) -> Unit
    ) {
        // greenDAO unique() returns null when no row has this id.
        var module = DaoFactory.templateModuleDao().queryBuilder()
            .where(TemplateModuleDao.Properties.Id.eq(id))
            .unique()

        // When offline, or when the row is marked isLocal, only the database answers. A missing
        // row, local_type 0 or canEdit() false gives canEdit false with the hint "app01139".
        if (!NetworkUtils.isConnected() || module?.isLocal == true) {
            if (module == null || module.local_type == 0 || !module.canEdit()) {
                listener.invoke(false, null, "app01139")
            } else {
                listener.invoke(true, module, null)
            }
        } else {
            // Online lookups use the personal or the cloud endpoint. Both pass the same
            // updateDatabase flag and listener.
            if (isPersonalTemplate) {
                TemplateRequest.getPersonalTemplateById(
                    id,
                    TemplateDetailsResponseListener(updateDatabase, isPersonalTemplate, listener)
                )
            } else {
                TemplateRequest.getCloudTemplateById(
                    id,
                    TemplateDetailsResponseListener(updateDatabase, isPersonalTemplate, listener)
                )
            }
        }
    }

    /**
     * 扫码获取商品信息
     */
    fun getGoodsInfoByScanCode(
        goodsCode: String,
        listener: (canPrint: Boolean, itemModule: TemplateExampleModuleNew?, hint: String?) -> Unit
    ) {
        TemplateRequest.getGoodsInfoByScanCode(goodsCode, GoodsInfoByScanCodeListener(listener))
    }

    fun getCloudTemplateByScanCode(
        oneCode: String,
        getDetail: Boolean,
        listener: (canPrint: Boolean, module: TemplateModule?, hint: String?) -> Unit
    ) {
        TemplateRequest.getCloudTemplateByScanCode(
            oneCode,
            CloudTemplateByScanCodeListener(getDetail, listener)
        )
    }

    fun deleteTemplate(id: String) {
        // Runs in GlobalScope on Main and is not tied to any lifecycle, so this returns before the
        // deletion finishes.
        GlobalScope.launch(Dispatchers.Main) {
            deleteTemplateSuspend(id)
        }
    }

    fun getRfidDetails(
        code: String,
        fragment: Fragment,
        listener: ((rfidModule: TemplateModule?) -> Unit)? = null
    ) {
        // Wraps the optional lambda with the fragment in a lifecycle-aware listener.
        getRfidDetails(
            code,
            RfidDetailsListener(fragment, listener)
        )
    }

    private fun getRfidDetails(
        code: String,
        listener: OnFragmentLifeCycleListener<TemplateModule?>
    ) {
        // When offline, the listener gets null at once and no request is made.
        if (NetworkUtils.isConnected()) {
            getRfidServiceDetails(code, listener)
        } else {
            listener.callBack(null)
        }
    }

    /**
     * 传递入一个<TemplateModule>监听器，用于通知请求结果
     */
    fun getRfidServiceDetails(
        code: String,
        listener: OnFragmentLifeCycleListener<TemplateModule?>? = null
    ) {
        TemplateRequest.getRfidCloudTemplate(code, RfidServiceDetailsListener(listener))
    }

    // ******** 代码块分割 ********

    /**
     * 创建模板
     */
    private fun createTemplate(templateModule: TemplateModule, thumpBitmap: Bitmap) {
        // Fire-and-forget. save returns before the template is created.
        GlobalScope.launch(Dispatchers.Main) {
            createTemplateSuspend(templateModule, thumpBitmap)
        }
    }

    internal fun createTemplateToService(
        templateModule: TemplateModule,
        callback: SyncResultCallback? = null
    ) {
        // The id is recorded before the coroutine starts, so a doReqTemplate call made right after
        // already treats this template as in progress. The contains check keeps the id listed
        // once.
        if (!syncTemplateIdList.contains(templateModule.id)) {
            syncTemplateIdList.add(templateModule.id)
        }
        GlobalScope.launch(Dispatchers.Main) {
            createTemplateToServiceSuspend(templateModule, callback)
        }
    }

    /**
     * 更新模板
     */
    private fun updateTemplate(templateModule: TemplateModule, thumpBitmap: Bitmap) {
        GlobalScope.launch(Dispatchers.Main) {
            updateTemplateCoroutine(templateModule, thumpBitmap)
        }
    }

    internal fun updateTemplateToService(
        templateModule: TemplateModule,
        callback: SyncResultCallback? = null
    ) {
        if (!syncTemplateIdList.contains(templateModule.id)) {
            syncTemplateIdList.add(templateModule.id)
        }
        GlobalScope.launch(Dispatchers.Main) {
            updateTemplateToServiceCoroutine(templateModule, callback)
        }
    }

    /**
     * 保存缩略图
     */
    internal suspend fun saveThumb(newTemplateModule: TemplateModule, thumpBitmap: Bitmap) {
        // Switches to IO, and the caller suspends until the thumbnail is written.
        withContext(Dispatchers.IO) {
            saveThumbCoroutine(newTemplateModule, thumpBitmap)
        }
    }

    /**
     * 保存背景和元素
     */
    internal suspend fun saveBackgroundAndElement(
        newTemplateModule: TemplateModule,
        json: String
    ) {
        withContext(Dispatchers.IO) {
            saveBackgroundAndElementCoroutine(json, newTemplateModule)
        }
    }

    /**
     * 删除模板（同步服务器）
     */
    internal fun deleteTemplateToService(
        id: String
    ) {
        // The delete request takes a list, so the single id is wrapped in one.
        val list = ArrayList<String>()
        list.add(id)
        TemplateRequest.deletePersonalTemplates(list, DeleteTemplateToServiceListener(id))
    }

    /**
     * 发送保存个人模板消息
     */
    internal fun sendSavePersonalTemplateMessage(
        templateModule: TemplateModule,
        oldId: String = templateModule.id
    ) {
        // oldId defaults to the template's own id. A caller can pass a different id to send with
        // the saved template.
        val templateEvent = TemplateEvent()
        templateEvent.setEventType("SavePersonalTemplateSync")
        val templateSyncData = TemplateSyncData()
        templateSyncData.ixlebexTemplate = templateModule.toTemplateModuleLocal()
        templateSyncData.templateId = oldId
        templateEvent.eventData = any2Json(templateSyncData)
        EventBus.getDefault().post(templateEvent)
    }

    suspend fun writeModuleImg(
        module: TemplateModule,
        isUpdateDatabase: Boolean
    ) {
        // Has no withContext, so the file writes and picture downloads below run on the caller's
        // dispatcher.
        LogUtils.d(
            "writeModuleImg() id = ${module.id} module.json= ${module.json}"
        )
        val printModule = json2Any(module.json, PrintModule::class.java)
        val thumbFile = module.getThumbFile()
        val thumbBackup = module.getThumbBackupFile()
        // The new thumbnail goes to the backup file first. The old local_thumb is deleted and the
        // backup renamed only if that write succeeds, so a failed write keeps the old thumbnail.
        if (!module.thumb.isNullOrBlank()) {
            if (FileUtils.writeFile2Disk(
                    module.thumb,
                    thumbBackup
                ).isSuccessFull
            ) {
                val localThumb = File(module.local_thumb)
                if (localThumb.exists()) { //清除原先缩略图文件
                    localThumb.delete()
                }
                thumbBackup.renameTo(thumbFile)
                module.local_thumb = thumbFile.absolutePath
            }
        }
        printModule?.let {
            // Old background files are deleted before rewriting. A background that fails to write
            // is left out of localBackground, so file indices can have gaps. For example, if index
            // 1 fails, the list holds the files named 0 and 2.
            for (path in it.localBackground) {//清除原先背景文件
                val file = File(path)
                if (file.exists()) {
                    file.delete()
                }
            }
            it.localBackground.clear()
            for ((index, background) in it.backgrounds().withIndex()) {
                val file: File = module.getBackgroundFile(index.toString())
                if (DaoFactory.writeFile2Disk(background, file)) {
                    it.localBackground.add(file.absolutePath)
                }
            }
        }
        // Only picture items are stored locally. A missing or empty localUrl triggers a download.
        // Otherwise the existing file is renamed to the element's file if needed and compressed
        // again.
        printModule?.actionModel?.models?.forEachIndexed { index, it ->
            if (it.itemType == ItemType.PICTURE.type) {//i元素是图片则单独下载，其它的使用远程图片链接
                val file = module.getElementFile(it.itemId)
                if (it.localUrl.isEmpty() || !File(it.localUrl).exists()) {
                    val localUrl = PictureUtils.downloadPicture(
                        it.imageUrl,
                        file.absolutePath,
                        module.getElementCompressDir()
                    )
                    it.localUrl = localUrl
                } else {//原path没变 直接使用
                    if (it.localUrl != file.absolutePath) { //改名更新
                        File(it.localUrl).renameTo(file)
                        it.localUrl = file.absolutePath
                    }
                    //不管原本是否是压缩图，重新生成
                    val localUrl = PictureUtils.compressPictureIfNecessary(
                        it.localUrl,
                        module.getElementCompressDir()
                    )
                    it.localUrl = localUrl
                }
            }
        }
        // The json is serialized again so the new local paths are kept, and the template is marked
        // local_type -1. The database is written only when isUpdateDatabase is true.
        module.json = any2Json(printModule)
        module.local_type = -1
        if (isUpdateDatabase) {
            DaoFactory.templateModuleDao().insertOrReplace(module)
        }
    }

    fun sendUpdatePersonalTemplateMessage(
        templateModule: TemplateModule,
        oldId: String = templateModule.id
    ) {
        val templateEvent = TemplateEvent()
        // Same payload as the save message, under the update event type.
        templateEvent.setEventType("UpdatePersonalTemplateSync")
        val templateSyncData = TemplateSyncData()
        templateSyncData.ixlebexTemplate = templateModule.toTemplateModuleLocal()
        templateSyncData.templateId = oldId
        templateEvent.eventData = any2Json(templateSyncData)
        EventBus.getDefault().post(templateEvent)
    }

    fun sendUpdateCloudTemplateMessage(
        templateModule: TemplateModule
    ) {
        val templateEvent = TemplateEvent()
        // The cloud update message sets no templateId.
        templateEvent.setEventType("UpdateCloudTemplateSync")
        val templateSyncData = TemplateSyncData()
        templateSyncData.ixlebexTemplate = templateModule.toTemplateModuleLocal()
        templateEvent.eventData = any2Json(templateSyncData)
        EventBus.getDefault().post(templateEvent)
    }

    fun sync() {
        // Returns silently when offline or logged out, so nothing is launched.
        if (!NetworkUtils.isConnected()) {
            return
        }
        if (!LoginDataEnum.isLogin()) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            syncCoroutine()
        }
    }


    // ******** 代码块分割 ********

    fun stopTemplateSyncProcessIfNecessary() {
        // A request already in flight still completes. Its callback then finds the queue empty and
        // starts nothing.
        mQueueList.clear()
        syncErrorReTryTimes = 0
    }

    internal suspend fun syncUserInfo() {
        if (!LoginDataEnum.isLogin()) {
            return
        }
        withContext(Dispatchers.IO) {
            syncUserInfoCoroutine()
        }
    }

    internal fun syncSortTemplate() {
        // Selects templates with local_type 1 or 2 whose ids are not already in
        // syncTemplateIdList, newest update_time first.
        val list = DaoFactory.templateModuleDao().queryBuilder()
            .whereOr(
                TemplateModuleDao.Properties.Local_type.eq(1),
                TemplateModuleDao.Properties.Local_type.eq(2)
            ).where(TemplateModuleDao.Properties.Id.notIn(syncTemplateIdList))
            .orderDesc(TemplateModuleDao.Properties.Update_time)
            .list()
        LogUtils.d("syncSortTemplate() list.size = ${list.size}")
        // The queue is replaced wholesale, and doTask starts sending from the new head.
        mQueueList.clear()
        for (i in list.indices) {
            mQueueList.add(list[i])
        }
        doTask()

        //删除云和本地记录
        val deleteList = DaoFactory.templateModuleDao().queryBuilder()
            .where(TemplateModuleDao.Properties.Local_type.eq(4)).list()

        // Every local_type 4 row sends its own delete request on each run, outside the queue.
        deleteList?.forEach {
            deleteTemplateToService(it.id)
        }
    }

    private fun doTask() {
        if (mQueueList.size > 0) {
            doReqTemplate(mQueueList[0])
        }
    }

    private fun doReqTemplate(templateModule: TemplateModule) {
        LogUtils.d(
            "syncSortTemplate() id= ${templateModule.id} template_type = ${templateModule.template_type}" +
                    " ,update_time = ${templateModule.update_time} ,local_type = ${templateModule.local_type} , mQueueList.size = ${mQueueList.size}"
        )
        //已在同步中的模板直接跳过，防止重复同步
        if (syncTemplateIdList.contains(templateModule.id)) {
            if (mQueueList.size > 0) {
                mQueueList.removeAt(0)
                doTask()
            }
        } else {
            // local_type 1 is created on the server. Any other value, which is 2 from the query,
            // is updated.
            if (templateModule.local_type == 1) {
                createTemplateToService(templateModule, mSyncResultCallback)
            } else {
                updateTemplateToService(templateModule, mSyncResultCallback)
            }
        }
    }

    /**
     * mSyncResultCallback uses this interface to advance the queue. onResult receives an id and
     * onError a code string.
     */
    interface SyncResultCallback {
        fun onResult(id: String)
        fun onError(code: String)
    }
}
