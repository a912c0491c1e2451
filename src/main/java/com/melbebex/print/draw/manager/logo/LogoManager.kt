/*
 * Keeps icon and frame logo data in memory and mirrors it as UTF-8 JSON files under the app's
 * files directory: one category.json per type plus one detail file per logo group. requestLogoInfo
 * loads those files once per process, marks every cached group as not yet fetched from the
 * network, then requests both category lists. A successful category response gets a "用过" entry
 * prepended, replaces the cached module, rewrites category.json and prunes groups whose category
 * no longer exists. Logo pages fetched by requestLogoGroupFromNet are merged into the cached group
 * and saved back to its detail file, while category id 0 is answered by RecentUseManager.
 */
package com.melbebex.print.draw.manager.logo

import com.melbebex.print.draw.manager.recent.RecentUseManager
import com.melbebex.print.draw.module.logo.CategoryModule
import com.melbebex.print.draw.module.logo.IndustryModule
import com.melbebex.print.draw.module.logo.LogoModule
import com.melbebex.print.draw.module.logo.LogoRequest
import com.melbebex.print.draw.module.logo.PageLogoRequestParam
import com.melbebex.print.draw.module.logo.PageLogoResponseData
import com.ixlebex.appframework_library.listener.JCTResponseListener
import com.ixlebex.utiliylibray.util.SuperUtils
import com.ixlebex.utiliylibray.util.any2Json
import com.ixlebex.utiliylibray.util.json2Any
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter

object LogoManager {

    /**
     * Every method tests only for LOGO_TYPE_ICON, so any other logoType value, not just
     * LOGO_TYPE_FRAME, takes the frame branch.
     */
    const val LOGO_TYPE_ICON = 2
    const val LOGO_TYPE_FRAME = 3
    private const val CATEGORY_JSON = "category.json"

    /**
     * Local reads append to the group lists without clearing them, so this flag stops a second
     * requestLogoInfo call from loading duplicate groups.
     */
    private var hasReadLogoInfoFromLocal = false

    private val iconLogoGroups = arrayListOf<LogoGroup>()
    private val frameLogoGroups = arrayListOf<LogoGroup>()
    private var iconIndustryModule: IndustryModule? = null
    private var frameIndustryModule: IndustryModule? = null

    /**
     * These directory paths end in a slash; File(parent, child) joins them either way, and the
     * slash is stripped before a directory is listed.
     */
    private val iconIndustryFilePath = "${SuperUtils.superContext.filesDir.absolutePath}/logo/icon/"
    private val frameIndustryFilePath = "${SuperUtils.superContext.filesDir.absolutePath}/logo/frame/"
    private val iconDetailFilePath = "${SuperUtils.superContext.filesDir.absolutePath}/logo/icon/detail/"
    private val frameDetailFilePath = "${SuperUtils.superContext.filesDir.absolutePath}/logo/frame/detail/"

    private val iconIndustryJsonFile: File = File(iconIndustryFilePath, CATEGORY_JSON)
    private val frameIndustryJsonFile: File = File(frameIndustryFilePath, CATEGORY_JSON)

    /**
     * Clears only the in-memory state: the files stay on disk and hasReadLogoInfoFromLocal stays
     * true, so requestLogoInfo will not reload them afterwards.
     */
    fun testClearCache() {
        iconIndustryModule = null
        iconLogoGroups.clear()
        frameIndustryModule = null
        frameLogoGroups.clear()
    }

    fun requestLogoInfo() {
        if (!hasReadLogoInfoFromLocal) {
            hasReadLogoInfoFromLocal = true
            readIconInfoFromLocal()
            readFrameInfoFromLocal()
        }

        // Groups loaded from disk or an earlier session are flagged stale so callers can tell that
        // each one still needs a fresh network fetch.
        iconLogoGroups.forEach { it.hasGetLogoFromNet = false }
        frameLogoGroups.forEach { it.hasGetLogoFromNet = false }
        requestLogoCategoriesFromNet()
    }

    private fun readIconInfoFromLocal() {
        readJson(iconIndustryJsonFile).let {
            if (it.isNotEmpty())
                iconIndustryModule = json2Any(it, IndustryModule::class.java)
        }

        File(iconDetailFilePath.removeSuffix("/")).let {
            if (it.exists()) {
                // Each file in the detail directory is parsed as one LogoGroup; empty files and
                // null parse results are skipped.
                it.listFiles().forEach { file ->
                    readJson(file).let { json ->
                        if (json.isNotEmpty()) {
                            json2Any(json, LogoGroup::class.java)?.let { logoGroup -> iconLogoGroups.add(logoGroup) }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same steps as readIconInfoFromLocal, applied to the frame paths and the frame lists.
     */
    private fun readFrameInfoFromLocal() {
        readJson(frameIndustryJsonFile).let {
            if (it.isNotEmpty())
                frameIndustryModule = json2Any(it, IndustryModule::class.java)
        }

        File(frameDetailFilePath.removeSuffix("/")).let {
            if (it.exists()) {
                it.listFiles().forEach { file ->
                    readJson(file).let { json ->
                        if (json.isNotEmpty()) {
                            json2Any(json, LogoGroup::class.java)?.let { logoGroup -> frameLogoGroups.add(logoGroup) }
                        }
                    }
                }
            }
        }
    }

    private fun requestLogoCategoriesFromNet() {
        requestLogoCategoriesFromNetByType(logoType = LOGO_TYPE_ICON)
        requestLogoCategoriesFromNetByType(logoType = LOGO_TYPE_FRAME)
    }

    /**
     * Without a callback, as in requestLogoCategoriesFromNet, only the cache and files are
     * updated; with one, the reported categories already include the prepended recent entry.
     */
    fun requestLogoCategoriesFromNetByType(callback: ((result: RequestCategoriesResult) -> Unit)? = null, logoType: Int = LOGO_TYPE_ICON) {
        LogoRequest.getIndustryCategoryList(logoType, object : JCTResponseListener<IndustryModule> {
            override fun onSuccess(body: IndustryModule) {
                addRecentCategory(body)
                handleCache(body, logoType)
                callback?.invoke(RequestCategoriesResult().apply {
                    this.result = true
                    this.categories.addAll(body.cat)
                })
            }

            override fun onError(message: String) {
                callback?.invoke(RequestCategoriesResult().apply {
                    result = false
                    errorMsg = message
                })
            }
        })
    }

    /**
     * The recent entry goes in at index 0 and borrows the industryId of the first real category,
     * or 0 for an empty list; for example cat [A(industryId 5), B] becomes ["用过"(industryId 5), A,
     * B].
     */
    internal fun addRecentCategory(body: IndustryModule) {
        body.cat.add(0, CategoryModule().apply {
            industryId = body.cat.firstOrNull()?.industryId ?: 0
            name = "用过"
        })
    }

    /**
     * Stores the module for the given type, persists it as category.json, then drops cached groups
     * whose categoryId matches no category id in the new list.
     */
    internal fun handleCache(industryModule: IndustryModule, logoType: Int = LOGO_TYPE_ICON) {
        if (logoType == LOGO_TYPE_ICON) {
            iconIndustryModule = industryModule
        } else {
            frameIndustryModule = industryModule
        }

        val fileDirPath = if (logoType == LOGO_TYPE_ICON) iconIndustryFilePath else frameIndustryFilePath
        val jsonFile: File = if (logoType == LOGO_TYPE_ICON) iconIndustryJsonFile else frameIndustryJsonFile
        any2Json(industryModule).let { json ->
            if (json.isNotEmpty()) {
                writeJson(json, fileDirPath, jsonFile)
            }
        }

        //缓存中有，但网络请求里面没有的分类，则不使用且删除本地json文件
        val localLogoGroups: ArrayList<LogoGroup> = if (logoType == LOGO_TYPE_ICON) iconLogoGroups else frameLogoGroups
        // Groups are collected first and removed after the loop so the list is not modified while
        // forEach is iterating it.
        val needRemoveLogoGroups = arrayListOf<LogoGroup>()
        localLogoGroups.forEach { groupItem ->
            if (industryModule.cat.none { it -> it.id == groupItem.categoryId }) {
                needRemoveLogoGroups.add(groupItem)
                //移除对应的json文件
                val detailFileDirPath = if (logoType == LOGO_TYPE_ICON) iconDetailFilePath else frameDetailFilePath
                // The file name must match the industryId_categoryId.json pattern used by
                // saveLogoGroup, or the stale detail file would not be found.
                File(detailFileDirPath, "${groupItem.industryId}_${groupItem.categoryId}.json").let { detailFile ->
                    if (detailFile.exists()) detailFile.delete()
                }
            }
        }
        localLogoGroups.removeAll(needRemoveLogoGroups)
    }

    /**
     * Returns a new list so callers can add or remove entries without changing the cached module,
     * though the CategoryModule objects themselves are shared.
     */
    fun getLogoCategories(logoType: Int = LOGO_TYPE_ICON): ArrayList<CategoryModule> {
        val list = arrayListOf<CategoryModule>()
        if (logoType == LOGO_TYPE_ICON) {
            iconIndustryModule?.cat?.let { list.addAll(it) }
        } else {
            frameIndustryModule?.cat?.let { list.addAll(it) }
        }
        return list
    }

    fun getLogoGroup(categoryId: Int, logoType: Int = LOGO_TYPE_ICON): LogoGroup? {
        // Category id 0 never reaches the cached lists and is answered by RecentUseManager.
        return if (categoryId == 0) {
            RecentUseManager.getRecentUseLogoGroup(logoType)
        } else {
            if (logoType == LOGO_TYPE_ICON) {
                iconLogoGroups.firstOrNull { it.categoryId == categoryId }
            } else {
                frameLogoGroups.firstOrNull { it.categoryId == categoryId }
            }
        }
    }

    /**
     * On success the merged group is cached, written to disk and returned; on error the cache and
     * files are left untouched and the callback receives an otherwise empty group carrying only
     * the requested ids.
     */
    fun requestLogoGroupFromNet(param: PageLogoRequestParam, callback: (result: RequestLogoGroupResult) -> Unit, isRefresh: Boolean = false, logoType: Int = LOGO_TYPE_ICON) {
        LogoRequest.getLogoList(param, object : JCTResponseListener<PageLogoResponseData> {
            override fun onSuccess(body: PageLogoResponseData) {
                val logoGroup = handleLogoGroupResult(param, isRefresh, body, logoType)
                saveLogoGroup(logoGroup, logoType)
                callback.invoke(RequestLogoGroupResult().apply { this.logoGroup = logoGroup; result = true })
            }

            override fun onError(message: String) {
                callback.invoke(RequestLogoGroupResult().apply {
                    this.logoGroup.industryId = param.materialIndustryId
                    this.logoGroup.categoryId = param.materialCategoryId
                    this.result = false
                    this.errorMsg = message
                })
            }
        })
    }

    /**
     * Builds a new group for the requested industry and category, merges it with the cached one
     * and replaces that entry in the cache.
     */
    internal fun handleLogoGroupResult(param: PageLogoRequestParam, isRefresh: Boolean, body: PageLogoResponseData, logoType: Int = LOGO_TYPE_ICON): LogoGroup {
        val localLogoGroups = if (logoType == LOGO_TYPE_ICON) iconLogoGroups else frameLogoGroups
        val industryId = param.materialIndustryId
        val categoryId = param.materialCategoryId
        val list = body.list

        val logoGroup = LogoGroup().apply {
            this.industryId = industryId
            this.categoryId = categoryId
            this.page = param.page
            // A page as long as the limit implies more may follow: with limit 20, 20 items gives
            // true and 13 gives false.
            this.hasMore = list?.size == body.limit
            this.hasGetLogoFromNet = true
        }
        // Without refresh the new page is appended after the logos already cached, so page 2 of 20
        // items on top of 20 cached gives 40 logos with page set to 2; a refresh keeps only the
        // new page.
        if (!isRefresh) {
            localLogoGroups.firstOrNull { it.industryId == industryId && it.categoryId == categoryId }?.let { matchLogoGroup ->
                matchLogoGroup.logos.let {
                    if (it.isNotEmpty()) {
                        logoGroup.logos.addAll(it)
                    }
                }
            }
        }
        list?.let {
            logoGroup.logos.addAll(it)
        }

        //删除掉缓存中老的同类且添加一组新的进去
        localLogoGroups.removeAll { it.industryId == param.materialIndustryId && it.categoryId == param.materialCategoryId }
        localLogoGroups.add(logoGroup)
        return logoGroup
    }

    /**
     * Overwrites the group's detail file with the full merged logo list, not only the latest page.
     */
    internal fun saveLogoGroup(logoGroup: LogoGroup, logoType: Int = LOGO_TYPE_ICON) {
        val detailDirPath = if (logoType == LOGO_TYPE_ICON) iconDetailFilePath else frameDetailFilePath
        val detailFile = File(detailDirPath, "${logoGroup.industryId}_${logoGroup.categoryId}.json")
        writeJson(any2Json(logoGroup), detailDirPath, detailFile)
    }

    fun recordRecentUse(module: LogoModule, logoType: Int = LOGO_TYPE_ICON) {
        RecentUseManager.recordRecentUseLogoInfo(module, logoType)
    }

    /**
     * Returns "" for a missing file; if reading fails partway, the characters read so far are
     * returned, and the reader is closed in every case.
     */
    private fun readJson(file: File): String {
        if (!file.exists()) {
            return ""
        }
        val sbJson = StringBuffer()
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(InputStreamReader(FileInputStream(file), "UTF-8"))
            var read = reader.read()
            while (read != -1) {
                sbJson.append(read.toChar())
                read = reader.read()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            reader?.close()
        }
        return sbJson.toString()
    }

    /**
     * Any old file is deleted and the directory created if needed before writing; if an exception
     * is thrown, the file is deleted so no half-written JSON is read back later.
     */
    private fun writeJson(json: String, fileDir: String, file: File) {
        var writer: BufferedWriter? = null
        try {
            if (file.exists()) {
                file.delete()
            }
            if (!File(fileDir).exists()) {
                File(fileDir).mkdirs()
            }
            file.createNewFile()
            if (file.exists()) {
                writer = BufferedWriter(OutputStreamWriter(FileOutputStream(file), "UTF-8"))
                writer.write(json)
                writer.flush()
            }
        } catch (e: Exception) {
            if (file.exists()) {
                file.delete()
            }
            e.printStackTrace()
        } finally {
            writer?.close()
        }
    }

}
