package com.ixlebex.cprinter.server

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import java.io.File
import java.nio.file.Files
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** The access key the upload policy names, and the secret that signs it. */
private const val OSS_ACCESS_ID = "stub-access-id"
private const val OSS_SECRET = "stub-secret"
private const val OSS_DIR = "images/"

/**
 * The template endpoints (templatecoordinator's TemplateRequest and UploadImageUtils): the
 * personal templates the app creates, updates and deletes, kept in the store; the cloud templates
 * and goods of the data files, found by id, scanned code and RFID one-code; and the image storage
 * that stands in for OSS: its upload policy, the upload, and the images served back.
 */
fun StubServer.templateRoutes() {
    // personal templates: the server gives a created template its own id
    route("/template/create") { call ->
        val template = call.json ?: throw StubError(400, "template missing")
        template.remove("id")
        JSONObject(true).apply { put("id", store.add("templates", template).getLongValue("id")) }
    }
    route("/template/update") { call ->
        val template = call.json ?: throw StubError(400, "template missing")
        val id = template.getString("id")
        synchronized(store) {
            val rows = store.table("templates")
            val index = rows.indexOfFirst { it.getString("id") == id }
            if (index < 0) throw StubError(404, "no template: $id")
            rows[index] = template
        }
        ""
    }
    route("/template/delete") { call -> delete("templates", call.param("ids")) }
    route("/template/myList") { call ->
        val folderId = call.param("folderId")
        val name = call.param("templateName")
        val rows = store.table("templates").filter { row ->
            (folderId == null || row.getJSONObject("profile")?.getJSONObject("extrain")?.getString("folderId") == folderId) &&
                (name == null || row.getString("name")?.contains(name) == true)
        }
        page(rows, call)
    }
    route("/template/getCustomTemplate/*") { call ->
        store.table("templates").firstOrNull { it.getString("id") == call.rest }
            ?: throw StubError(404, "no template: ${call.rest}")
    }

    // cloud templates of the data file
    route("/template/getCloudTemplate/*") { call ->
        val template = store.table("cloud_templates").firstOrNull { it.getString("id") == call.rest }
            ?: throw StubError(404, "no cloud template: ${call.rest}")
        withImageUrls(template, call)
    }
    // a scanned label code: no data when no template has it
    route("/kraken/imprint/scancode") { call ->
        cloudTemplateByCode(call.param("oneCode"))?.let { withImageUrls(it, call) }
    }
    // the one-code read from an RFID label: {} when no template has it
    route("/template/getCloudTemplateByOneCode") { call ->
        cloudTemplateByCode(call.param("oneCode"))?.let { withImageUrls(it, call) } ?: JSONObject()
    }
    // goods by scanned barcode, with the cloud template they are printed with
    route("/product/customStorage/scanCode") { call ->
        val barcode = call.param("barcode") ?: throw StubError(400, "barcode missing")
        val goods = store.table("goods").firstOrNull { it.getString("barcode") == barcode }
        JSONObject(true).apply {
            goods?.let { row ->
                put("csDto", JSONObject(true).apply { putAll(row); remove("templateId") })
                store.table("cloud_templates").firstOrNull { it.getString("id") == row.getString("templateId") }
                    ?.let { put("customTemplateDTO", withImageUrls(it, call)) }
            }
        }
    }

    // the image storage: a signed policy, then the form upload of one file under the policy's dir
    val ossDir = Files.createTempDirectory("stub-oss").toFile()
    route("/image-upload/aliyun/oss/policy") { call ->
        val expiration = java.time.Instant.now().plusSeconds(3600).toString()
        val policy = Base64.getEncoder().encodeToString(
            """{"expiration":"$expiration","conditions":[["starts-with","${'$'}key","$OSS_DIR"]]}""".toByteArray()
        )
        JSONObject(true).apply {
            put("accessid", OSS_ACCESS_ID)
            put("policy", policy)
            put("signature", sign(policy))
            put("dir", OSS_DIR)
            put("host", call.url("/oss"))
            put("callback", "")
        }
    }
    route("/oss") { call ->
        val fields = multipart(call).associateBy { it.name }
        val policy = fields["policy"]?.let { String(it.content) }
        if (fields["OSSAccessKeyId"]?.let { String(it.content) } != OSS_ACCESS_ID || policy == null ||
            fields["signature"]?.let { String(it.content) } != sign(policy)
        ) {
            throw StubError(403, "policy or signature refused", 403)
        }
        val key = fields["key"]?.let { String(it.content) } ?: throw StubError(400, "key missing", 400)
        val file = fields["file"] ?: throw StubError(400, "file missing", 400)
        val target = File(ossDir, key)
        if (!key.startsWith(OSS_DIR) || !target.canonicalPath.startsWith(ossDir.canonicalPath)) {
            throw StubError(403, "key outside the policy's dir: $key", 403)
        }
        target.parentFile.mkdirs()
        target.writeBytes(file.content)
        ""
    }
    files("/oss/", ossDir)
}

private fun StubServer.cloudTemplateByCode(code: String?): JSONObject? =
    store.table("cloud_templates").firstOrNull { code != null && it.getJSONObject("profile")?.getString("barcode") == code }

/** A copy of [template] whose thumbnail, background and picture addresses are absolute URLs. */
private fun withImageUrls(template: JSONObject, call: StubCall): JSONObject {
    val copy = JSON.parseObject(template.toJSONString())
    listOf("thumbnail", "backgroundImage").forEach { key ->
        copy.getString(key)?.takeIf { it.isNotEmpty() }?.let { copy[key] = it.split(",").joinToString(",") { call.url(it) } }
    }
    (copy["elements"] as? JSONArray)?.forEach { element ->
        val imageUrl = (element as JSONObject).getString("imageUrl")
        if (!imageUrl.isNullOrEmpty()) element["imageUrl"] = call.url(imageUrl)
    }
    return copy
}

private fun sign(policy: String): String {
    val mac = Mac.getInstance("HmacSHA1")
    mac.init(SecretKeySpec(OSS_SECRET.toByteArray(), "HmacSHA1"))
    return Base64.getEncoder().encodeToString(mac.doFinal(policy.toByteArray()))
}
