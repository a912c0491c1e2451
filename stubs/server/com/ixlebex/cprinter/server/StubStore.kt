package com.ixlebex.cprinter.server

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import java.io.File

/**
 * The server's memory: named tables of JSON objects. A table starts as the JSON array in
 * data/<name>.json (else empty), and holds whatever is added to it while the server runs.
 */
class StubStore(private val dataDir: File) {

    private val tables = HashMap<String, MutableList<JSONObject>>()
    private var lastId = 1000L

    /** The table [name]; change it only while holding the store's lock. */
    @Synchronized
    fun table(name: String): MutableList<JSONObject> = tables.getOrPut(name) {
        val file = File(dataDir, "$name.json")
        if (file.isFile) {
            JSON.parseArray(file.readText()).map { it as JSONObject }.toMutableList()
        } else {
            ArrayList()
        }
    }

    /** Adds [row] to [name], giving it the next "id" when it has none; returns the row. */
    @Synchronized
    fun add(name: String, row: JSONObject): JSONObject {
        if (row["id"] == null) {
            row["id"] = ++lastId
        }
        table(name).add(row)
        return row
    }
}
