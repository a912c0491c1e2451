package com.ixlebex.cprinter.server

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

/**
 * The label paper endpoints of the editor (LabelRequest): the label categories of a printer model
 * and one page of a category's labels, or of the labels whose name or size holds a keyword, from
 * the data files. Category 1 is the user's "used" labels: those of the print records it holds,
 * latest first.
 */
fun StubServer.labelRoutes() {
    // LabelRequest.getLabelCategory: {deviceId, status}
    route("/kraken/print/label/category/list") { call ->
        val deviceId = call.param("deviceId")?.toLongOrNull() ?: 0L
        val enabledOnly = call.param("status")?.toBoolean() ?: false
        store.table("label_categories").filter { row ->
            fitsDevice(row, deviceId) && (!enabledOnly || row.getBooleanValue("status"))
        }
    }
    // LabelRequest.getLabelListByCategoryId {categoryId, deviceId, page, limit} and
    // searchLabelListByKeyword {text, page, limit}
    route("/kraken/print/label/list") { call ->
        val categoryId = call.param("categoryId")?.toLongOrNull() ?: 0L
        val deviceId = call.param("deviceId")?.toLongOrNull() ?: 0L
        val text = call.param("text") ?: ""
        val labels = store.table("labels")
        val rows = when {
            text.isNotEmpty() -> labels.filter {
                it.getString("name").contains(text, true) || it.getString("size").contains(text, true)
            }
            categoryId == 1L -> usedLabelIds().mapNotNull { id -> labels.firstOrNull { it.getLongValue("id") == id } }
            else -> labels.filter { it.getLongValue("categoryId") == categoryId && fitsDevice(it, deviceId) }
        }
        page(rows.map { labelWithUrls(it, call) }, call)
    }
}

/** No device (0), or a row that names no machines, fits every printer. */
private fun fitsDevice(row: JSONObject, deviceId: Long): Boolean {
    val machines = row.getJSONArray("adaptMachines") ?: JSONArray()
    return deviceId == 0L || machines.isEmpty() || machines.any { (it as JSONObject).getLongValue("machineId") == deviceId }
}

/** The labels of the print records, latest first, each once. */
private fun StubServer.usedLabelIds(): List<Long> = synchronized(store) {
    store.table("imprints").reversed().map { it.getLongValue("labelId") }.filter { it > 0 }.distinct()
}

/** A copy of a label whose thumbnail and background images are absolute URLs. */
private fun labelWithUrls(label: JSONObject, call: StubCall): JSONObject = JSONObject(true).apply {
    putAll(label)
    label.getString("thumbnail")?.takeIf { it.isNotEmpty() }?.let { put("thumbnail", call.url(it)) }
    put("backgroundImages", (label.getJSONArray("backgroundImages") ?: JSONArray()).map { call.url(it as String) })
}
