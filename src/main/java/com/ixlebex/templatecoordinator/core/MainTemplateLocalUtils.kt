/*
 * Loads one page of the signed-in user's templates for a fragment. It tries the server when a
 * network is available and the user is logged in, and otherwise uses the local database. On the
 * server path the database is first reconciled with the server list on the IO dispatcher. The page
 * given to the listener is then read from the database in both cases, and
 * TemplateSyncLocalUtils.sync() is started afterwards. Database queries run on IO and the callback
 * is delivered on the main dispatcher.
 */
package com.ixlebex.templatecoordinator.core

import androidx.fragment.app.Fragment

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.ixlebex.appframework_library.listener.JCTResponseListener
import com.ixlebex.appframework_library.utils.NetworkUtils
import com.ixlebex.templatecoordinator.module.TemplateRequest
import com.ixlebex.utiliylibray.util.FileUtils
import com.obvavo.watermelon.listener.OnFragmentLifeCycleListener
import com.obvavo.watermelon.util.LogUtils

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import melon.south.com.baselibrary.dao.TemplateModuleDao
import melon.south.com.baselibrary.local.module.TemplateModule
import melon.south.com.baselibrary.local.util.DaoFactory
import melon.south.com.baselibrary.module.PrintModule
import melon.south.com.baselibrary.module.TemplateInfo
import melon.south.com.baselibrary.util.LoginDataEnum

object MainTemplateLocalUtils {
    /**
     * 获取模板列表
     * 有网络优先获取服务器的，没网获取本地的
     */
    fun getModule(
        needNet: Boolean = NetworkUtils.isConnected(),
        page: Int,
        limit: Int,
        fragment: Fragment,
        listener: (TemplateInfo) -> Unit
    ) {
        // Wraps the lambda in an anonymous OnFragmentLifeCycleListener tied to the fragment, so
        // the private overload and its coroutines pass around one object that holds both.
        getModule(needNet, page, limit, object : OnFragmentLifeCycleListener<TemplateInfo>(fragment, listener) {})
    }

    private fun getModule(
        needNet: Boolean = NetworkUtils.isConnected(),
        page: Int,
        limit: Int,
        listener: OnFragmentLifeCycleListener<TemplateInfo>
    ) {
        // needNet defaults to the connectivity at call time, so passing false forces the local
        // path even when online; a logged-out user always gets local rows.
        if (needNet && LoginDataEnum.isLogin()) {
            getHttpModule(page, limit, listener)
        } else {
            getLocalModule(page, limit, listener)
        }
    }

    private fun getHttpModule(
        page: Int,
        limit: Int,
        listener: OnFragmentLifeCycleListener<TemplateInfo>
    ) {
        TemplateRequest.getPersonalTemplateList(page, limit, object :
            JCTResponseListener<TemplateInfo> {
            override fun onSuccess(body: TemplateInfo) {
                // setModule is a suspend function, so it needs a coroutine; getLocalModule starts
                // only after reconciliation returns, which means the page already contains the
                // merged server rows.
                GlobalScope.launch(Dispatchers.Main) {
                    setModule(body.list)
                    //使用本地数据
                    getLocalModule(page, limit, listener)
                    //加入同步器中
                    TemplateSyncLocalUtils.sync()
                }
            }

            // No reconciliation happens here, so the listener receives whatever is cached, and
            // sync still runs.
            override fun onError(message: String) {
                LogUtils.d("changeDateUI=== onError, message = $message")
                //使用本地数据
                getLocalModule(page, limit, listener)
                //加入同步器中
                TemplateSyncLocalUtils.sync()
            }
        })
    }


    /**
     * 使得数据库中的数据 和 服务器返回的数据想一致
     * 在有数据返回时候的操作逻辑
     */
    private suspend fun setModule(data: ArrayList<TemplateModule>) = withContext(Dispatchers.IO) {
        // Collects ids of server entries whose local row must not be deleted or overwritten.
        // Local_type 1, 2 or 4 is always kept; 0 or -1 is kept only when update_time matches the
        // server. For example, a local row with local_type 0 and an older update_time is left out
        // of the list, so it is deleted below and replaced by the server copy.
        val remoteIdList = ArrayList<String>() //从服务器中来的数据
        data.forEach { remote ->
            DaoFactory.templateModuleDao().queryBuilder()
                .where(TemplateModuleDao.Properties.Id.eq(remote.id))
                .unique()?.also { local ->
                    if (local.local_type == 1) {
                        remoteIdList.add(remote.id)
                    }
                    if (local.local_type == 2) {
                        remoteIdList.add(remote.id)
                    }
                    if (local.local_type == 4) {
                        remoteIdList.add(remote.id)
                    }
                    if (local.local_type == 0) {//判断时间是否一样
                        if (local.update_time == remote.update_time) {
                            remoteIdList.add(remote.id)
                        }
                    }
                    if (local.local_type == -1) {//判断时间是否一样
                        if (local.update_time == remote.update_time) {
                            remoteIdList.add(remote.id)
                        }
                    }
                    LogUtils.i("哈哈哈哈", "服务器的(存在于本地) id 为${remote.id},本地状态为${local.local_type}")
                } ?: kotlin.run {
                LogUtils.i("哈哈哈哈", "服务器的（不存在本地） id 为${remote.id}")
            }
        }
        //删除本地有、远程没有的id 的 本地数据及其关联文件
        DaoFactory.templateModuleDao().queryBuilder()
            .where(TemplateModuleDao.Properties.User_id.eq(LoginDataEnum.id))
            .where(TemplateModuleDao.Properties.Template_type.notEq(1))
            .where(TemplateModuleDao.Properties.Local_type.notEq(4))
            .where(TemplateModuleDao.Properties.Local_type.notEq(1))
            .where(TemplateModuleDao.Properties.Id.notIn(remoteIdList)).list().forEach {
                // Removes the user's rows whose template_type is not 1, whose local_type is
                // neither 4 nor 1, and whose id is not in remoteIdList. This includes outdated
                // rows that are about to be reinserted from server data, so their files are
                // deleted too.
                DaoFactory.templateModuleDao().delete(it)
                //删除关联文件
                it.local_thumb.let { localThumb ->
                    val thumbFile = File(localThumb)
                    if (thumbFile.exists()) {
                        thumbFile.delete()
                    }
                }
                // Parses the stored json (null becomes an empty string) into PrintModule to find
                // which background and component files to delete; the result is nullable, so it is
                // guarded below.
                val originalModule: PrintModule? = try {
                    JSON.parseObject(it.json ?: "", PrintModule::class.java)
                } catch (e: JSONException) {
                    JSON.parseObject("", PrintModule::class.java)
                }
                originalModule?.also { printModule ->
                    //删除背景图
                    printModule.localBackground.forEach {
                        val file = File(it)
                        if (file.exists()) {
                            file.delete()
                        }
                    }
                    //删除内部组件
                    printModule.actionModel.models.forEach {
                        // Each component's localUrl file is deleted only if it exists on disk.
                        val file = File(it.localUrl)
                        if (file.exists()){
                            file.delete()
                        }
                    }
                }
            }
        //移除服务器保存过的数据 以防重复添加数据库中
        data.removeAll {
            // Drops protected or unchanged entries from the list that was passed in, so
            // insertOrReplaceInTx cannot overwrite their local rows.
            remoteIdList.contains(it.id)
        }
        //保存到数据库
        DaoFactory.templateModuleDao().insertOrReplaceInTx(data)
        // Returns the rows that were actually inserted; getHttpModule ignores this value.
        return@withContext data
    }

    /**
     * 本地获取模板列表
     */
    private fun getLocalModule(
        page: Int,
        limit: Int,
        listener: OnFragmentLifeCycleListener<TemplateInfo>
    ) {
        // Page is 1-based: page 2 with limit 20 gives offset 20, which returns rows 21 to 40
        // sorted by newest update_time.
        GlobalScope.launch(Dispatchers.Main) {
            val list = withContext(Dispatchers.IO) {
                DaoFactory.templateModuleDao().queryBuilder()
                    .where(TemplateModuleDao.Properties.User_id.eq(LoginDataEnum.id))
                    .where(TemplateModuleDao.Properties.Template_type.notEq(1))
                    .where(TemplateModuleDao.Properties.Local_type.notEq(4))
                    .offset((page - 1) * limit)
                    .limit(limit)
                    .orderDesc(TemplateModuleDao.Properties.Update_time).list()
            }
            // Uses the same filters as the page query but without offset or limit, so total is the
            // full count for paging.
            val total = withContext(Dispatchers.IO) {
                DaoFactory.templateModuleDao().queryBuilder()
                    .where(TemplateModuleDao.Properties.User_id.eq(LoginDataEnum.id))
                    .where(TemplateModuleDao.Properties.Template_type.notEq(1))
                    .where(TemplateModuleDao.Properties.Local_type.notEq(4))
                    .count()
            }
            val info = TemplateInfo().apply {
                this.page = page
                this.limit = limit
                this.total = total.toInt()
                this.list.addAll(list)
            }
            // Called from the main dispatcher, after both IO queries have finished.
            listener.callBack(info)
        }
    }


    /**
     * 下载模板缩略图
     */
    private suspend fun downLoadThumbnail(templateList: ArrayList<TemplateModule>) {
        // An empty list returns at once, so no database writes or update messages happen.
        if (templateList.isEmpty()) {
            return
        }
        templateList.forEach {
            withContext(Dispatchers.IO) {
                val thumbFile: File = it.thumbFile
                val backupFile: File = it.thumbBackupFile
                // Downloads into the backup file first. Only on success is the old thumbnail
                // deleted, the backup renamed to thumbFile and its path stored. The row is saved
                // whether or not the download succeeded, and an update message is sent for each
                // template.
                if (FileUtils.writeFile2Disk(it.thumb, backupFile).isSuccessFull) {
                    //写入成功  删除老的缩略图
                    File(it.local_thumb).also { file ->
                        if (file.exists()) {
                            file.delete()
                        }
                    }
                    //转移文件
                    backupFile.renameTo(thumbFile)
                    //赋值给缩略图
                    it.local_thumb = thumbFile.absolutePath
                }
                //保存到数据库
                DaoFactory.templateModuleDao().insertOrReplace(it)
            }
            //通知界面修改
            TemplateSyncLocalUtils.sendUpdatePersonalTemplateMessage(it)
        }
    }

    /**
     * Runs synchronously on the calling thread with the same filter as the total count in
     * getLocalModule, but it loads every matching row and takes the list size.
     */
    fun getLocalSize():Int{
        return DaoFactory.templateModuleDao().queryBuilder()
            .where(TemplateModuleDao.Properties.User_id.eq(LoginDataEnum.id))
            .where(TemplateModuleDao.Properties.Template_type.notEq(1))
            .where(TemplateModuleDao.Properties.Local_type.notEq(4))
            .list().size
    }
}
