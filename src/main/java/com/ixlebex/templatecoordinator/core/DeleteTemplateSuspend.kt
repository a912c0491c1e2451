/*
 * Deletes a personal template by id. If no local row exists, only the server delete is requested.
 * Otherwise the thumbnail, background and element files are removed on the IO dispatcher, and a
 * `DeletePersonalTemplateSync` event is built from the row. A template with `local_type` 1 is
 * removed from the DAO at once. Any other row is kept, marked with `local_type` 4 and a new
 * `update_time`, and then the server delete is requested.
 */
package com.ixlebex.templatecoordinator.core

import com.ixlebex.appframework_library.common.module.eventbus.TemplateEvent
import com.ixlebex.appframework_library.common.module.eventbus.TemplateSyncData
import com.ixlebex.utiliylibray.util.any2Json
import com.ixlebex.utiliylibray.util.json2Any

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import melon.south.com.baselibrary.dao.TemplateModuleDao
import melon.south.com.baselibrary.local.util.DaoFactory
import melon.south.com.baselibrary.module.PrintModule
import melon.south.com.baselibrary.util.TimeUtils
import melon.south.com.baselibrary.util.ToastUtils

import org.greenrobot.eventbus.EventBus

/**
 * delete Template locally
 * @param id template id
 */
internal suspend fun deleteTemplateSuspend(id: String) {
    val moduleDao = DaoFactory.templateModuleDao()
    val template =
        moduleDao.queryBuilder().where(TemplateModuleDao.Properties.Id.eq(id)).unique()
    if (template == null) {
        TemplateSyncLocalUtils.deleteTemplateToService(id)
        return
    }
    // Only the file deletions run on `Dispatchers.IO`; the DAO reads and writes happen in the
    // caller's context.
    withContext(Dispatchers.IO) {
        val file = File(template.local_thumb)
        if (file.exists()) {
            file.delete()
        }


        // If the stored JSON cannot be parsed into a `PrintModule`, no background or element files
        // are deleted.
        json2Any(template.json, PrintModule::class.java)?.apply {
            localBackground.forEach {
                val backgroundFile = File(it)
                if (backgroundFile.exists()) {
                    backgroundFile.delete()
                }
            }

            actionModel.models.forEach {
                // Element entries with an empty `localUrl` are skipped; non-empty paths are
                // deleted without an exists check.
                if (it.localUrl.isNotEmpty()) {
                    File(it.localUrl).delete()
                }
            }
        }
    }

    // The event is built from the row before any DAO change, so it carries the template as it was
    // stored.
    val event = TemplateEvent()
    event.eventType = "DeletePersonalTemplateSync"
    val templateSyncData = TemplateSyncData()
    templateSyncData.ixlebexTemplate = template.toTemplateModuleLocal()
    event.eventData = any2Json(templateSyncData)

    // With `local_type` 1 the row is deleted directly and the server is not contacted.
    if (template.local_type == 1) {

        moduleDao.delete(template)
        EventBus.getDefault().post(event)
        ToastUtils.showToast("app01188")
    } else {
        // Any other type is marked 4 and kept, so the row stays in the DAO until the server side
        // is handled.
        template.local_type = 4
        template.update_time = TimeUtils.millis2String(System.currentTimeMillis())

        moduleDao.update(template)

        EventBus.getDefault().post(event)
        TemplateSyncLocalUtils.deleteTemplateToService(id)
        ToastUtils.showToast("app01188")
    }
}
