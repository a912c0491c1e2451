/*
 * Saves an edited template locally on the main thread and then starts its server update. It stamps
 * the current time and the logged-in user id, and clears thumb before saveThumb handles the new
 * bitmap. It then replaces the database row, sends the save and update messages, calls
 * updateTemplateToService and shows a toast.
 */
package com.ixlebex.templatecoordinator.core

import android.graphics.Bitmap
import com.ixlebex.utiliylibray.util.logI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import melon.south.com.baselibrary.local.module.TemplateModule
import melon.south.com.baselibrary.local.util.DaoFactory
import melon.south.com.baselibrary.util.LoginDataEnum
import melon.south.com.baselibrary.util.TimeUtils
import melon.south.com.baselibrary.util.ToastUtils

fun TemplateSyncLocalUtils.updateTemplateCoroutine(templateModule: TemplateModule, thumpBitmap: Bitmap) {
    GlobalScope.launch(Dispatchers.Main) {
    // A local_type of 1 is kept, and any other value becomes 2.
    if (templateModule.local_type != 1) {
    templateModule.local_type = 2
    }
    templateModule.update_time = TimeUtils.millis2String(System.currentTimeMillis())
    templateModule.user_id = LoginDataEnum.id
    templateModule.thumb = ""
    saveThumb(templateModule, thumpBitmap)
    DaoFactory.templateModuleDao().insertOrReplace(templateModule)
    logI("updateTemplate", "home page ${templateModule.id}")
    sendSavePersonalTemplateMessage(templateModule)
    sendUpdatePersonalTemplateMessage(templateModule)
   updateTemplateToService(templateModule)
    ToastUtils.showToast("app00349")
    }
}
