/*
 * Chooses the template the drawing screen starts from and stores the last one used.
 * getCurrentTemplateInfo tries, in order, the template read over RFID, then the JSON saved under a
 * preferences key by saveTemplate, then a built-in default sized by the stored deviceType. Each
 * result is wrapped with a flag. handleTemplate stamps a template's profile with the current time
 * and user id.
 */
package com.melbebex.print.draw.manager.template

import android.annotation.SuppressLint
import com.melbebex.print.draw.manager.user.UserInfoManager
import com.melbebex.print.draw.proxy.RFIDConnectionProxyManager
import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal
import com.ixlebex.utiliylibray.util.PreferencesUtils
import com.ixlebex.utiliylibray.util.any2Json
import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("SimpleDateFormat")
object TemplateInfoManager {

    private const val SP_SAVE_TEMPLATE = "saveTemplate"

    fun getCurrentTemplateInfo(): DrawTemplateInfo {
        // An RFID template wins over any saved one and is flagged true.
        RFIDConnectionProxyManager.rfidTemplate?.copy()?.let {
            return DrawTemplateInfo(it, true)

        }
        getSaveTemplate()?.let {
            return DrawTemplateInfo(it, false)
        }
        // Fallback when neither source gives a template; flagged true like the RFID case.
        return DrawTemplateInfo(getDefaultTemplate(), true)

    }

    fun getDefaultTemplate(): TemplateModuleLocal {
        return TemplateModuleLocal().let {
            // Only "B21" gets 50x30 with sizeId 1. Any other value, including a missing key read
            // as "D11", gets 30x15 rotated 90 with sizeId 2.
            when (PreferencesUtils.getString("deviceType", "D11")) {
                "B21" -> {
                    it.name = "默认50x30mm"
                    it.width = 50f
                    it.height = 30f
                    it.sizeId =1
                }
                else -> {
                    it.name = "默认30x15mm"
                    it.width = 30f
                    it.height = 15f //高度设置默认为15
                    it.sizeId = 2
                    it.rotate = 90
                }
            }
            it.paperType = 1
            it
        }

    }

    private fun getSaveTemplate(): TemplateModuleLocal? {
        val templateJson = PreferencesUtils.getString(SP_SAVE_TEMPLATE)
        // A missing or empty stored string means nothing was saved.
        if (templateJson.isNullOrEmpty()) {
            return null
        } else {
            return TemplateModuleLocal.fromJson(templateJson)
        }
    }


    fun handleTemplate(templateModuleLocal: TemplateModuleLocal) {
        templateModuleLocal.profile.extrain.apply {
            // Formatted once, so createTime and updateTime match: local time to the second. userId
            // becomes "0" when no user is set, since getUserId falls back to 0.
            val regularTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
            createTime = regularTime
            updateTime = regularTime
            userId = UserInfoManager.getUserId().toString()
        }
    }

    /**
     * Overwrites any earlier saved template. getCurrentTemplateInfo reads it only when no RFID
     * template is present.
     */
    fun saveTemplate(templateModuleLocal: TemplateModuleLocal){
        PreferencesUtils.put(SP_SAVE_TEMPLATE, any2Json(templateModuleLocal))
    }

    /**
     * isEmptyTemplate is true for RFID and default templates and false for a saved one.
     */
    class DrawTemplateInfo(val drawTemplate: TemplateModuleLocal, val isEmptyTemplate: Boolean)

}
