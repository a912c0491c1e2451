/*
 * Handles a fetched template. On success it works off the main thread to decide whether to cache
 * the server copy, write its images, tell the personal or cloud template pages about the update
 * and download missing fonts, then reports back on the main thread. The callback receives the
 * template only when it can be edited. Otherwise, and on errors, it gets success false with an
 * error code, using "app01160" when no message is available.
 */
package com.ixlebex.templatecoordinator.core

import com.ixlebex.appframework_library.listener.JCTResponseListener
import com.ixlebex.appframework_library.utils.font.FontUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import melon.south.com.baselibrary.dao.TemplateModuleDao
import melon.south.com.baselibrary.local.module.TemplateModule
import melon.south.com.baselibrary.local.util.DaoFactory

internal class TemplateDetailsResponseListener(
    private val updateDatabase: Boolean,
    private val isPersonalTemplate: Boolean,
    private val listener: (success: Boolean, templateModule: TemplateModule?, errorCode: String?) -> Unit
) : JCTResponseListener<TemplateModule> {
    override fun onSuccess(body: TemplateModule) {
        GlobalScope.launch(Dispatchers.Main) {
            val newTemplateModule = withContext(Dispatchers.IO) {
                // The server body is marked as an online template (-1) before any comparison or
                // insert.
                body.local_type = -1
                var local = DaoFactory.templateModuleDao().queryBuilder()
                    .where(TemplateModuleDao.Properties.Id.eq(body.id)).unique()
                // (如果本地不存在模版 或 本地是在线模版 且 修改时间不一样) 或 本地是online_cached时, 都缓存一个最新的
                if ((local == null || (local.local_type == -1 && body.update_time != local.update_time))
                    || local.local_type == 0
                ) {
                    // When updateDatabase is false the body is still used and its images are
                    // written, but the stored row is left unchanged.
                    if (updateDatabase) {
                        DaoFactory.templateModuleDao().insertOrReplace(body)
                    }
                    local = body
                    // 写文件
                    TemplateSyncLocalUtils.writeModuleImg(local, updateDatabase)
                }
                if (!local.canEdit()) {
                    // 写文件
                    TemplateSyncLocalUtils.writeModuleImg(local, updateDatabase)
                }
                // 发消息更新相应页面模版
                if (isPersonalTemplate) {
                    TemplateSyncLocalUtils.sendUpdatePersonalTemplateMessage(local)
                } else {
                    TemplateSyncLocalUtils.sendUpdateCloudTemplateMessage(local)
                }
                // 点开的模版先把他下载的字体下了
                val localModule = local.toTemplateModuleLocal()
                val notDownloadFontCodes = localModule.checkNotDownloadFontCodes()
                if (notDownloadFontCodes.isNotEmpty()) {
                    FontUtils.downloadFonts(notDownloadFontCodes)
                }
                local!!
            }
            // Edit permission is checked on the chosen template, so a non-editable one reports
            // "app01160" even though it was cached and announced.
            if (newTemplateModule.canEdit()) {
                listener.invoke(true, newTemplateModule, null)
            } else {
                listener.invoke(false, null, "app01160")
            }
        }
    }

    override fun onError(message: String) {
        if (message.isNotEmpty()) {
            listener.invoke(false, null, message)
        } else {
            listener.invoke(false, null, "app01160")
        }
    }
}
