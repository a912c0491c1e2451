package com.ixlebex.cprinter.server

import com.alibaba.fastjson.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The endpoints of the base library's facades (JCApiManager, BannerLocalUtils, StatisticsUtil):
 * language list and packs, machines, industry categories, guide pages, banners, boot ads, cloud
 * files and folders, roll-back, analytics, print records and the shop. Lists come from the data
 * files; what the app sends (files, folders, events, records) is kept in the store.
 */
fun StubServer.baseLibraryRoutes() {
    // JCApiManager.getLanguageList: every language the app can switch to
    route("/system/language/listAllAppLanguages") { _ -> store.table("languages") }
    // JCApiManager.getAppLanguage: the text pack of the language in the header, as JSON text
    route("/system/translationConfiguration/getTranslationConfigurationPack") { call ->
        val code = call.header("languageCode") ?: throw StubError(400, "languageCode header missing")
        val pack = store.table("language_packs").firstOrNull { it.getString("code") == code }
            ?: throw StubError(404, "no language pack: $code")
        pack.getJSONObject("pack").toJSONString()
    }
    // JCApiManager.getMachineList: one page of printer models
    route("/kraken/system/device/hardware") { call -> page(store.table("machines"), call) }
    // JCApiManager.getMachineInfo: industry categories with their sub-categories
    route("/industry/listIndustryCategoryMachineAdaptInfo") { _ -> store.table("industry_categories") }
    // JCApiManager.getGuidePage: connection guide of each device series
    route("/content/guidePage/list") { call -> store.table("guide_pages").map { withUrls(it, call, "image") } }
    // BannerLocalUtils: the carousel
    route("/content/carousel/list") { call -> store.table("banners").map { withUrls(it, call, "image") } }
    // AdLocalUtils.cacheAdData via JCApiManager.lanchAd: boot ads of every language
    route("/content/bootPage/list") { call ->
        store.table("boot_ads").map { withUrls(it, call, "imageUrl", "backgroundUrl", "videoUrl") }
    }

    // cloud files (Excel) of the app code
    route("/user/cloudFile/create/*") { call ->
        val part = multipart(call).firstOrNull { it.fileName != null } ?: throw StubError(400, "file missing")
        val row = store.add("cloud_files", JSONObject(true).apply {
            put("appCode", call.rest)
            put("name", part.fileName)
            put("add_time", now())
            put("content", String(part.content, Charsets.UTF_8))
        })
        row.getString("id")
    }
    route("/user/cloudFile/my") { call ->
        val appCode = call.param("appCode")
        val files = store.table("cloud_files").filter { it.getString("appCode") == appCode }
            .map { file -> JSONObject(true).apply { putAll(file); remove("content") } }
        page(files, call)
    }
    route("/user/cloudFile/data") { call ->
        val id = call.param("idList") ?: throw StubError(400, "idList missing")
        val file = store.table("cloud_files").firstOrNull { it.getString("id") == id }
            ?: throw StubError(404, "no cloud file: $id")
        file.getString("content")
    }
    route("/user/cloudFile/delete") { call -> delete("cloud_files", call.param("idList")) }

    // template folders
    route("/user/cloudFolder/create") { call ->
        val name = call.param("name")
        if (name.isNullOrEmpty()) throw StubError(400, "name missing")
        store.add("cloud_folders", JSONObject(true).apply {
            put("name", name)
            put("status", 1)
        }).getString("id")
    }
    route("/user/cloudFolder/lists") { call -> page(store.table("cloud_folders"), call) }
    route("/user/cloudFolder/delete") { call -> delete("cloud_folders", call.param("idList")) }
    route("/user/cloudFolder/moveTemplete") { call ->
        val folderId = call.param("folderId") ?: throw StubError(400, "folderId missing")
        if (store.table("cloud_folders").none { it.getString("id") == folderId }) {
            throw StubError(404, "no folder: $folderId")
        }
        ids(call.param("templeteIdList")).forEach { templateId ->
            store.add("folder_templates", JSONObject(true).apply {
                put("folderId", folderId)
                put("templateId", templateId)
            })
        }
        ""
    }

    // roll back to the previous version
    route("/content/version/backNotify") { call ->
        val info = store.table("rollback_info").firstOrNull() ?: throw StubError(404, "no roll-back offered")
        withUrls(info, call, "oldVersionUrl")
    }
    route("/content/version/back2OldVersion") { call ->
        store.add("rollbacks", JSONObject(true).apply {
            put("backTime", call.param("backTime"))
            put("backReasons", call.param("backReasons"))
        })
        true
    }

    // StatisticsUtil: analytics events, one request holds many
    route("/system/buriedData/upload") { call ->
        val dtos = call.json?.getJSONArray("dtos") ?: throw StubError(400, "dtos missing")
        dtos.forEach { store.add("buried_data", JSONObject(true).apply { putAll(it as JSONObject) }) }
        ""
    }

    // shop
    route("/shop/getDataForIcon") { call ->
        val icons = store.table("shop_icons").firstOrNull() ?: throw StubError(404, "no shop icons")
        JSONObject(true).apply {
            putAll(icons)
            listOf("homeIcon", "exception", "detailIcon").forEach { key ->
                getJSONObject(key)?.let { put(key, withUrls(it, call, "path")) }
            }
        }
    }
    route("/shop/getHomeType") { call ->
        val platform = call.param("platformSystemId")
        store.table("shop_home_types").firstOrNull { it.getString("platformSystemId") == platform }
            ?: throw StubError(404, "no shop for platform $platform")
    }
}

/** One page ("page" from 1, "limit") of [rows], with the paging counters of DataModelR. */
internal fun page(rows: List<JSONObject>, call: StubCall): JSONObject {
    val page = call.param("page")?.toIntOrNull() ?: 1
    val limit = call.param("limit")?.toIntOrNull() ?: 20
    return JSONObject(true).apply {
        put("page", page)
        put("limit", limit)
        put("total", rows.size)
        put("list", rows.drop((page - 1) * limit).take(limit))
    }
}

/** A copy of [row] whose address fields (comma lists too) are absolute URLs on this server. */
private fun withUrls(row: JSONObject, call: StubCall, vararg keys: String): JSONObject =
    JSONObject(true).apply {
        putAll(row)
        keys.forEach { key ->
            val value = row.getString(key)
            if (!value.isNullOrEmpty()) put(key, value.split(",").joinToString(",") { call.url(it) })
        }
    }

internal fun ids(idList: String?): List<String> =
    idList?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: throw StubError(400, "ids missing")

/** Removes the rows of [table] whose id is in [idList]; an id that is not there is refused. */
internal fun StubServer.delete(table: String, idList: String?): String {
    val wanted = ids(idList)
    synchronized(store) {
        val rows = store.table(table)
        wanted.firstOrNull { id -> rows.none { it.getString("id") == id } }?.let { throw StubError(404, "no such id: $it") }
        rows.removeAll { it.getString("id") in wanted }
    }
    return ""
}

private fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())

/** One part of a multipart/form-data body. */
internal class Part(val name: String, val fileName: String?, val content: ByteArray)

/** The parts of a multipart/form-data request (its boundary from the content type). */
internal fun multipart(call: StubCall): List<Part> {
    val type = call.header("content-type") ?: ""
    val boundary = type.substringAfter("boundary=", "").trim('"')
    if (!type.startsWith("multipart/form-data") || boundary.isEmpty()) throw StubError(400, "not a multipart request")
    val body = call.body
    val delimiter = "--$boundary".toByteArray()
    val parts = ArrayList<Part>()
    var start = indexOf(body, delimiter, 0)
    while (start >= 0) {
        val headerStart = start + delimiter.size + 2
        val next = indexOf(body, delimiter, headerStart)
        if (next < 0) break
        val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), headerStart)
        if (headerEnd in 0 until next) {
            val headers = String(body, headerStart, headerEnd - headerStart, Charsets.UTF_8)
            val disposition = headers.lines().firstOrNull { it.lowercase().startsWith("content-disposition") } ?: ""
            val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: ""
            val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            // the content ends with the CRLF before the next delimiter
            parts.add(Part(name, fileName, body.copyOfRange(headerEnd + 4, next - 2)))
        }
        start = next
    }
    return parts
}

private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
    outer@ for (i in from..data.size - pattern.size) {
        for (j in pattern.indices) if (data[i + j] != pattern[j]) continue@outer
        return i
    }
    return -1
}
