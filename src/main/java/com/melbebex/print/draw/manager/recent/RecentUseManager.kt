/*
 * Keeps the most-recently-used logo lists (icons and frames) and label list in memory and mirrors
 * each one to a JSON file under the app's files directory. readRecentUseFromLocal loads the three
 * caches from disk. The record methods move an item to the front of its cached list and then
 * rewrite the whole file from that cache, so a load must come first or the file is replaced by a
 * list built from the cache alone. Getters return the cached objects directly, and
 * clearUserRecentUse drops all caches and deletes one user's folder.
 */
package com.melbebex.print.draw.manager.recent

import com.melbebex.print.draw.manager.label.LabelListGroup
import com.melbebex.print.draw.manager.logo.LogoGroup
import com.melbebex.print.draw.manager.logo.LogoManager
import com.melbebex.print.draw.module.logo.LogoModule
import com.ixlebex.utiliylibray.util.any2Json
import com.ixlebex.utiliylibray.util.json2Any
import com.ixlebex.utiliylibray.util.PreferencesUtils
import com.ixlebex.utiliylibray.util.SuperUtils

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter

import melon.south.com.baselibrary.local.module.LabelModule

object RecentUseManager {
    /**
     * Root for the user_<id> subfolders; logo files always go under user_0, while label files use
     * the userId stored in preferences.
     */
    private val RECENT_USE_BASE = SuperUtils.superContext.filesDir.absolutePath + "/recentUse"


    //缓存中的最近使用逻辑组
    private var recentUseIconLogoGroup: LogoGroup? = null
    /**
     * Null means nothing has been loaded or recorded yet; the record method then starts a fresh
     * group.
     */
    private var recentUseFrameLogoGroup: LogoGroup? = null

    //缓存中的最近使用标签
    private var recentUseLabelListGroup: LabelListGroup? = null

    //重新获取当前帐号是否有最近使用数据
    fun readRecentUseFromLocal() {
        readRecentUseLogoInfo()
        readRecentUseLabel()
    }

    private fun readRecentUseLogoInfo() {
        // Both fields are overwritten, so each becomes null when its file is missing or empty.
        recentUseIconLogoGroup = readRecentUseLogoGroupByType()
        recentUseFrameLogoGroup = readRecentUseLogoGroupByType(LogoManager.LOGO_TYPE_FRAME)
    }

    //logoType: 2 为图标，其他为边框
    private fun readRecentUseLogoGroupByType(logoType: Int = LogoManager.LOGO_TYPE_ICON): LogoGroup? {
        // The path ignores the preferences userId and always uses user_0, matching the write in
        // recordRecentUseLogoInfo.
        var fileDir =
            if (logoType == LogoManager.LOGO_TYPE_ICON) File("${RECENT_USE_BASE}/user_0/logo/iconList.json")
            else File("${RECENT_USE_BASE}/user_0/logo/frameList.json")

        if (!fileDir.exists()) return null

        val json = readJson(fileDir)
        // Empty content is treated the same as a missing file.
        if (json.isNotEmpty()) {
            return json.json2Any(LogoGroup::class.java)
        }
        return null
    }

    private fun readRecentUseLabel() {
        // Cleared first so that, when the current user has no file, the previous user's labels do
        // not stay cached.
        recentUseLabelListGroup = null

        // Falls back to user_0 when no userId is stored.
        val userId = PreferencesUtils.getString("userId", "0")
        val fileDir = File("$RECENT_USE_BASE/user_${userId}/label/labelList.json")
        if (!fileDir.exists()) return

        val json = readJson(fileDir)
        if (json.isNotEmpty()) {
            recentUseLabelListGroup = json.json2Any(LabelListGroup::class.java)
        }

    }

    //正常情况下是先更新内存，然后将该内存数据同步更新到本地
    fun recordRecentUseLogoInfo(logoModule: LogoModule, logoType: Int = LogoManager.LOGO_TYPE_ICON) {
        //缓存最近ICON使用
        if (logoType == LogoManager.LOGO_TYPE_ICON) {
            if (recentUseIconLogoGroup == null) {
                // On first use the group gets categoryId 0 and takes its industryId from this
                // first module.
                recentUseIconLogoGroup = LogoGroup().apply {
                    industryId = logoModule.industryId
                    categoryId = 0
                    logos.add(logoModule)
                }
            }else{
                // Move-to-front: entries that match on industryId, categoryId and id are removed,
                // then the module is inserted at index 0. For example, recording B in [A, B, C]
                // gives [B, A, C].
                recentUseIconLogoGroup?.logos?.removeAll {
                    it.industryId == logoModule.industryId
                            && it.categoryId == logoModule.categoryId
                            && it.id == logoModule.id
                }
                recentUseIconLogoGroup?.logos?.add(0, logoModule)
            }
        } else {
            if (recentUseFrameLogoGroup == null) {
                recentUseFrameLogoGroup = LogoGroup().apply {
                    industryId = logoModule.industryId
                    categoryId = 0
                    logos.add(logoModule)
                }
            }else{
                // Same move-to-front rule as for icons, applied to the frame list.
                recentUseFrameLogoGroup?.logos?.removeAll {
                    it.industryId == logoModule.industryId
                            && it.categoryId == logoModule.categoryId
                            && it.id == logoModule.id
                }
                recentUseFrameLogoGroup?.logos?.add(0, logoModule)
            }
        }

        //缓存最近使用到本地
        //默认userId为0
        val fileDirectory = "${RECENT_USE_BASE}/user_0/logo"
        val fileDir =
            if (logoType == LogoManager.LOGO_TYPE_ICON) File(fileDirectory, "iconList.json")
            else File(fileDirectory, "frameList.json")
        // The !! holds because the branch above has just created or updated the matching group;
        // the whole list is serialised and replaces the file content.
        val json =
            (if (logoType == LogoManager.LOGO_TYPE_ICON) recentUseIconLogoGroup
            else recentUseFrameLogoGroup)!!.any2Json()
        writeJson(json, fileDirectory, fileDir)
    }

    fun getRecentUseLogoGroup(logoType: Int = LogoManager.LOGO_TYPE_ICON): LogoGroup? {
        return if (logoType == LogoManager.LOGO_TYPE_ICON) recentUseIconLogoGroup else recentUseFrameLogoGroup

    }

    fun recordRecentUseLabel(labelModule: LabelModule) {
        // Labels dedupe on categoryId and id only, then the label goes to the front. With no
        // earlier read, the cache starts empty and the written file holds just this label.
        if (recentUseLabelListGroup == null) {
            recentUseLabelListGroup = LabelListGroup().apply {
                categoryId = 0
                labelList.add(labelModule)
            }
        }else{
            recentUseLabelListGroup?.labelList?.removeAll {
                it.categoryId == labelModule.categoryId && it.id == labelModule.id
            }
            recentUseLabelListGroup?.labelList?.add(0, labelModule)
        }

        // Resolved on every call, so the write goes to whichever account is stored at that moment;
        // the cache itself is not reloaded.
        val userId = PreferencesUtils.getString("userId", "0")
        val fileDirectory = "$RECENT_USE_BASE/user_${userId}/label"
        val fileDir = File(fileDirectory, "labelList.json")
        val json = recentUseLabelListGroup!!.any2Json()
        writeJson(json, fileDirectory, fileDir)
    }

    fun getRecentUseLabelListGroup(): LabelListGroup? {
        return recentUseLabelListGroup
    }

    //清空帐号最近使用
    fun clearUserRecentUse(userId: Int) {
        // All three caches are cleared, whichever userId is passed.
        recentUseFrameLogoGroup = null
        recentUseIconLogoGroup = null
        recentUseLabelListGroup = null
        try{
            val baseFile = File("${RECENT_USE_BASE}/user_${userId}")
            if(baseFile.exists()) {
                // Removes the whole user folder; the boolean result is not checked.
                baseFile.deleteRecursively()
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    //按 UTF-8 读取文件内容，出错时返回已读取的部分
    private fun readJson(file: File): String {
        val strBuffer = StringBuffer()
        var reader: BufferedReader? = null
        try {
            if (!file.exists()) return ""
            reader = BufferedReader(InputStreamReader(FileInputStream(file), "UTF-8"))
            // Reads one character at a time until -1 marks the end of the stream.
            var read = reader.read()
            while (read != -1) {
                strBuffer.append(read.toChar())
                read = reader.read()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs whether reading succeeded or failed.
            reader?.close()
        }
        return strBuffer.toString()
    }

    //覆盖写入文件，写入失败时删除该文件
    private fun writeJson(json: String, fileDir: String, file: File) {
        var writer: BufferedWriter? = null
        try {
            if (file.exists()) {
                // The old file is removed first so its content is fully replaced.
                file.delete()
            }
            if (!File(fileDir).exists()) {
                File(fileDir).mkdirs()
            }
            file.createNewFile()
            if (!file.exists()) return
            writer = BufferedWriter(OutputStreamWriter(FileOutputStream(file), "UTF-8"))
            writer.write(json)
            writer.flush()
        } catch (e: Exception) {
            // A failed write leaves no partial file, so a later read finds no file and returns
            // null.
            if (file.exists()) {
                file.delete()
            }
            e.printStackTrace()
        } finally {
            writer?.close()
        }
    }
}
