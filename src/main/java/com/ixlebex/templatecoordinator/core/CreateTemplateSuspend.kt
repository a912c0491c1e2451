/*
 * Makes a local personal copy of a template and registers it everywhere it must appear. The copy
 * gets a new timestamp id, `local_type` 1, the current user and fresh times, and its template type
 * is remapped. Its thumbnail and assets are saved before the row is inserted into the DAO. A save
 * message and a `CreatePersonalTemplateSync` EventBus event are then sent. The copy is pushed to
 * the server only when the device is online and logged in.
 */
package com.ixlebex.templatecoordinator.core

import android.graphics.Bitmap

import com.ixlebex.appframework_library.common.module.eventbus.TemplateEvent
import com.ixlebex.appframework_library.common.module.eventbus.TemplateSyncData
import com.ixlebex.appframework_library.utils.LoginUtils
import com.ixlebex.appframework_library.utils.NetworkUtils
import com.ixlebex.utiliylibray.util.any2Json
import com.ixlebex.utiliylibray.util.logE

import melon.south.com.baselibrary.local.module.TemplateModule
import melon.south.com.baselibrary.local.util.DaoFactory
import melon.south.com.baselibrary.util.LoginDataEnum
import melon.south.com.baselibrary.util.TimeUtils
import melon.south.com.baselibrary.util.ToastUtils

import org.greenrobot.eventbus.EventBus

/**
 * create template locally
 * @param templateModule 模板
 * @param thumpBitmap thumbnail
 */
internal suspend fun createTemplateSuspend(templateModule: TemplateModule, thumpBitmap: Bitmap) {

    // The copy is changed from here on, so the original module stays as it was; its `id` becomes
    // the decimal string of the current epoch milliseconds.
    val copy = templateModule.copy()!!
    copy.sql_id = null
    copy.id = "${System.currentTimeMillis()}"
    copy.local_type = 1
    // Types -1 and 1 become 0, and -2 and 4 become 2; any other type keeps the value copied from
    // the source.
    if (templateModule.template_type == -1 || templateModule.template_type == 1) {
        copy.template_type = 0
    } else if (templateModule.template_type == -2 || templateModule.template_type == 4) {
        copy.template_type = 2
    }

    copy.user_id = LoginDataEnum.id
    // One timestamp is shared, so `add_time` and `update_time` are equal on a new copy.
    val time: String = TimeUtils.millis2String(System.currentTimeMillis())
    copy.add_time = time
    copy.update_time = time
    // Blanked so the copy never points at the source template's thumbnail before `saveThumb` sets
    // its own.
    copy.local_thumb = ""
    copy.thumb = ""

    TemplateSyncLocalUtils.saveThumb(copy, thumpBitmap)
    // The JSON comes from the original module, not from the modified copy.
    val json = templateModule.json

    TemplateSyncLocalUtils.saveBackgroundAndElement(copy, json)

    // Inserted only after the asset saves, so the stored row holds whatever those calls set on the
    // copy.
    DaoFactory.templateModuleDao().insert(copy)

    logE(
        "createTemplate 2",
        "home page ${templateModule.id}"
    )

    TemplateSyncLocalUtils.sendSavePersonalTemplateMessage(copy)
    val event = TemplateEvent()
    event.eventType = "CreatePersonalTemplateSync"
    val templateSyncData = TemplateSyncData()
    templateSyncData.ixlebexTemplate = copy.toTemplateModuleLocal()
    event.eventData = any2Json(templateSyncData)
    EventBus.getDefault().post(event)

    // If either check fails the template stays local only, still with `local_type` 1.
    if (NetworkUtils.isConnected() && LoginUtils.isLogin()) {
        TemplateSyncLocalUtils.createTemplateToService(copy)
    }

    ToastUtils.showToast("app00349")
}
