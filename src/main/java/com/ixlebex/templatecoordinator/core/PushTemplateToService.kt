/*
 * Uploads one template to the server inside a GlobalScope coroutine: its images go first, then the
 * converted template is sent with updatePersonalTemplate. On server success the stored row is
 * marked and save/update messages go out. Every path (image failure, server error, server success)
 * removes the template id from syncTemplateIdList, so the id is cleared whether or not the push
 * worked. The optional callback gets onError on the failure paths and onResult on success.
 */
package com.ixlebex.templatecoordinator.core

import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal
import com.ixlebex.appframework_library.listener.JCTResponseListener
import com.ixlebex.templatecoordinator.module.TemplateRequest
import com.ixlebex.utiliylibray.util.logI
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import melon.south.com.baselibrary.dao.TemplateModuleDao
import melon.south.com.baselibrary.local.module.TemplateModule
import melon.south.com.baselibrary.local.util.DaoFactory

/**
 * des 将模版上传推送至服务器
 */
fun TemplateSyncLocalUtils.updateTemplateToServiceCoroutine(templateModule: TemplateModule, callback: TemplateSyncLocalUtils.SyncResultCallback ?= null) {
    GlobalScope.launch {
    // If the image upload returns false, the template is not sent, the id is dropped from
    // syncTemplateIdList and the callback gets onError.
    if (UploadImageUtils.handleUploadTemplateImages(templateModule, false)) {
        // The template is turned into its local form and passed through
        // TemplateModuleLocal.convert before sending, and the response body passed to onSuccess is
        // never read.
        TemplateRequest.updatePersonalTemplate(TemplateModuleLocal.convert(templateModule.toTemplateModuleLocal()), object : JCTResponseListener<String> {

            override fun onSuccess(body: String) {
                // The row is reloaded from the database by id, and that copy is the one updated.
                // If no row matches, nothing in this block runs, callback.onResult included.
                DaoFactory.templateModuleDao().queryBuilder().where(TemplateModuleDao.Properties.Id.eq(templateModule.id)).unique()?.apply {
                    // local_type is set to -1 only after the server has accepted the upload.
                    local_type = -1
                    DaoFactory.templateModuleDao().update(this)
                    // Without a callback, the call also logs and sends the save message, while the
                    // update message is sent in both cases.
                    callback ?: logI("updateTemplateToService", "home page ${templateModule.id}")
                    if (callback == null) {
                        sendSavePersonalTemplateMessage(this)
                    }
                    sendUpdatePersonalTemplateMessage(this)
                    callback?.onResult(templateModule.id)
                }
                // This runs even when no stored row was found above.
                if (syncTemplateIdList.contains(templateModule.id)) {
                    syncTemplateIdList.remove(templateModule.id)
                }
            }

            override fun onError(message: String) {
                // The id is dropped before the callback, whose retry resends the same template.
                if (syncTemplateIdList.contains(templateModule.id)) {
                    syncTemplateIdList.remove(templateModule.id)
                }
                callback?.onError(message)
            }
        })
    } else {
        if (syncTemplateIdList.contains(templateModule.id)) {
            syncTemplateIdList.remove(templateModule.id)
        }
        callback?.onError("upload template images failed")
    }
    }
}
