/*
 * Pushes a locally created template to the server. Its images are uploaded first, then a create
 * request is sent with the converted module. On success the stored row is looked up by its local
 * id, gets the server-returned id and `local_type` -1, and update messages go out with both ids.
 * Every outcome (upload failure, request error or success) removes the template's id from
 * `syncTemplateIdList`. The optional callback receives the new server id or an error text.
 */
package com.ixlebex.templatecoordinator.core

import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal
import com.ixlebex.appframework_library.listener.JCTResponseListener
import com.ixlebex.templatecoordinator.module.TemplateRequest

import melon.south.com.baselibrary.dao.TemplateModuleDao
import melon.south.com.baselibrary.local.module.TemplateModule
import melon.south.com.baselibrary.local.util.DaoFactory

/**
 * create template in server
 * @param templateModule 模板
 * @param callback 网络回调
 */
internal suspend fun createTemplateToServiceSuspend(
    templateModule: TemplateModule,
    callback: TemplateSyncLocalUtils.SyncResultCallback?,
) {
    // Images must upload first. If that fails, no create request is sent, the id is dropped
    // from syncTemplateIdList and the callback gets onError.
    val imagesUploaded =
        UploadImageUtils.handleUploadTemplateImages(templateModule, true)

    if (imagesUploaded) {
        val templateModuleLocal = templateModule.toTemplateModuleLocal()

        // `toTemplateModuleLocal` and then `convert` turn the DAO entity into the request body.
        TemplateRequest.createPersonalTemplate(TemplateModuleLocal.convert(templateModuleLocal),
            object : JCTResponseListener<Long> {
                override fun onSuccess(body: Long) {
                    // The row is searched by the original local id, because the DAO copy is what
                    // gets renamed here.
                    val moduleDao = DaoFactory.templateModuleDao()

                    val queryBuilder = moduleDao.queryBuilder()
                    val storedModule = queryBuilder.where(
                        TemplateModuleDao.Properties.Id.eq(
                            templateModule.id
                        )
                    ).unique()
                    // If the row has gone (for example it was deleted meanwhile), nothing is
                    // updated and the callback is never called on this path.
                    if (storedModule != null) {
                        // The old id is kept for the messages, e.g. a local id "X" with server
                        // body 12345 is stored as "12345" and reported together with "X".
                        val tempId = storedModule.id
                        storedModule.local_type = -1
                        storedModule.id = "$body"
                        moduleDao.update(storedModule)
                        // The save message goes out only when no caller callback was given.
                        if (callback == null) {
                            TemplateSyncLocalUtils.sendSavePersonalTemplateMessage(
                                storedModule,
                                tempId
                            )
                        }
                        TemplateSyncLocalUtils.sendUpdatePersonalTemplateMessage(
                            storedModule,
                            tempId
                        )
                        callback?.onResult("$body")
                    }
                    // Removal uses `templateModule.id`, the local id, not the new server id.
                    if (TemplateSyncLocalUtils.syncTemplateIdList.contains(templateModule.id)) {
                        TemplateSyncLocalUtils.syncTemplateIdList.remove(templateModule.id)
                    }
                }

                override fun onError(message: String) {
                    // The id is dropped before the callback, whose retry resends the same template.
                    if (TemplateSyncLocalUtils.syncTemplateIdList.contains(templateModule.id)) {
                        TemplateSyncLocalUtils.syncTemplateIdList.remove(templateModule.id)
                    }
                    callback?.onError(message)
                }
            })
    } else {
        // The upload-failure path clears the sync marker the same way the request-error path does.
        if (TemplateSyncLocalUtils.syncTemplateIdList.contains(templateModule.id)) {
            TemplateSyncLocalUtils.syncTemplateIdList.remove(templateModule.id)
        }
        callback?.onError("upload template images failed")
    }
}
