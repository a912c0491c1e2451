package com.ixlebex.cprinter.server

import com.alibaba.fastjson.JSONObject

/**
 * The label editor's material endpoints (LogoRequest): the icon (type 2) and frame (type 3)
 * categories of data/material_categories.json, and the materials of a category page by page
 * (data/materials.json, the images under /files/materials/; Shapes holds 32, two of the
 * editor's pages of 30).
 */
fun StubServer.editorRoutes() {
    // LogoRequest.getIndustryCategoryList: the bare category list of one material type
    route("/kraken/print/board/getMaterialCategory") { call ->
        val type = call.param("type")?.toIntOrNull() ?: throw StubError(400, "type missing")
        store.table("material_categories").filter { it.getIntValue("type") == type }
    }
    // LogoRequest.getLogoList: one page of a category's materials, whose names hold likeName
    route("/kraken/print/board/getMaterialPage") { call ->
        val categoryId = call.param("materialCategoryId") ?: throw StubError(400, "materialCategoryId missing")
        val industryId = call.param("materialIndustryId")
        val likeName = call.param("likeName") ?: ""
        val rows = store.table("materials").filter {
            it.getString("categoryId") == categoryId &&
                (industryId == null || it.getString("industryId") == industryId) &&
                it.getString("name").contains(likeName)
        }.map { row -> JSONObject(true).apply { putAll(row); put("image", call.url(row.getString("image"))) } }
        page(rows, call)
    }
}
