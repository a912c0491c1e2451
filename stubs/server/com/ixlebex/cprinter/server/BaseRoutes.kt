package com.ixlebex.cprinter.server

import com.alibaba.fastjson.JSONObject

/**
 * The base library's endpoints: the font list (its font files are served under /files/fonts/) and
 * the app version check (its APK under /files/app/).
 */
fun StubServer.baseRoutes() {
    // FontUtils / DrawApi: every font with its download address
    route("/kraken/operation/fontlib/list") { call ->
        store.table("fontlib").map { font ->
            JSONObject(true).apply {
                putAll(font)
                put("path", call.url(font.getString("path")))
            }
        }
    }
    // JCApiManager.validateAppVersion: the newest version released
    route("/content/version/validateAppVersion") { call ->
        val newest = store.table("version").maxByOrNull { it.getIntValue("versionCode") }
            ?: throw StubError(404, "no version released")
        JSONObject(true).apply {
            putAll(newest)
            put("installationPackageAddress", call.url(newest.getString("installationPackageAddress")))
        }
    }
}
