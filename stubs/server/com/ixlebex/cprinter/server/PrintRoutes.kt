package com.ixlebex.cprinter.server

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import java.io.File
import java.math.BigDecimal
import java.util.zip.CRC32

/**
 * The print flow's endpoints: the printer's print strategy, the RFID label roll's allowed and used
 * counts (data/rfid_labels.json, keyed by the roll's serial number as the printer reads it), the
 * machine detail that offers a newer firmware (data/firmwares.json, the image under
 * /files/firmware/), the print records ("imprints") the editor uploads and reads back, and the
 * print records of the base library, whose RFID prints raise the roll's used count.
 */
fun StubServer.printRoutes() {
    // JCPrintApiManger.getPrintStrategy: what the app does when a roll fails the RFID check, for
    // paper (type 1) or card (type 2) rolls; answered for the printer that asked
    route("/kraken/print/board/rfid/getRfidPrintStrategy") { call ->
        val type = call.param("type")?.toIntOrNull() ?: throw StubError(400, "type missing")
        val bluetoothNumber = call.param("bluetoothNumber") ?: throw StubError(400, "bluetoothNumber missing")
        val strategy = synchronized(store) { store.table("print_strategies").firstOrNull { it.getIntValue("type") == type } }
            ?: throw StubError(404, "no print strategy for type $type")
        JSONObject(true).apply {
            put("printConfig", strategy.getJSONArray("printConfig"))
            put("rfidStatus", strategy.getJSONObject("rfidStatus"))
            put("bluetoothNumber", bluetoothNumber)
        }
    }
    // JCPrintApiManger.getRfidInfo: the roll with this serial number, as it stands now; an unknown
    // roll answers no entry (the app then takes the label as not legal)
    route("/kraken/print/board/rfid/getRfid") { call ->
        val serialNumber = call.param("serialNumber") ?: throw StubError(400, "serialNumber missing")
        synchronized(store) {
            store.table("rfid_labels").filter { it.getString("serialNumber") == serialNumber }
                .map { JSONObject(true).apply { putAll(it) } }
        }
    }
    // PrintProxyUtils.onSoftwareUpdateConfirm (form fields; machineType is the printer's
    // Bluetooth name, machineName its model) and DeviceRequest.getMachineCascadeDetail (JSON;
    // machineType is the model)
    route("/firmware/machineCascadeDetail") { call -> machineDetail(call) }
    route("/kraken/system/device/machinedetail") { call -> machineDetail(call) }
    // CPrinterPrintRecordRequest: the printed template with its print details; answers the new
    // record's id
    route("/kraken/imprint/create") { call ->
        val imprint = call.json ?: throw StubError(400, "imprint missing")
        store.add("imprints", JSONObject(true).apply {
            putAll(imprint)
            remove("id")
        }).getString("id")
    }
    // TemplateRequest.getTemplateContentById (DrawApi.printSame): a record stored above
    route("/kraken/imprint/get") { call ->
        val imprintId = call.param("imprintId") ?: throw StubError(400, "imprintId missing")
        synchronized(store) { store.table("imprints").firstOrNull { it.getString("id") == imprintId } }
            ?: throw StubError(404, "no imprint $imprintId")
    }
    // StatisticsUtil.uploadPrintData: print records as JSON text in the form field print_data.
    // A record of an RFID roll (the editor's upLoadPrintInfo) adds what was printed to the roll's
    // used count, which getRfid answers from then on.
    route("/data/printRecord") { call ->
        val printData = call.param("print_data") ?: throw StubError(400, "print_data missing")
        val models = JSON.parseObject(printData).getJSONArray("models") ?: throw StubError(400, "models missing")
        synchronized(store) {
            models.forEach { model ->
                val record = store.add("print_records", JSONObject(true).apply { putAll(model as JSONObject) })
                countRfidPrinted(record)
            }
        }
        ""
    }
}

/**
 * The firmware offered for the printer's model and hardware version when it is newer than the
 * printer's; else the printer's own version with no url (nothing to upgrade).
 */
private fun StubServer.machineDetail(call: StubCall): JSONObject {
    // the form request names the model in machineName, the JSON one in machineType
    val model = call.param("machineName")?.takeIf { it.isNotEmpty() } ?: call.param("machineType")
        ?: throw StubError(400, "machine missing")
    val hardVersion = call.param("hardVersion") ?: throw StubError(400, "hardVersion missing")
    val firmVersion = call.param("firmVersion") ?: throw StubError(400, "firmVersion missing")
    val firmware = synchronized(store) {
        store.table("firmwares").filter {
            it.getJSONArray("machineNames").contains(model) && it.getString("hardVersion") == hardVersion
                    && compareVersions(it.getString("version"), firmVersion) > 0
        }.maxWithOrNull { a, b -> compareVersions(a.getString("version"), b.getString("version")) }
    }
    return JSONObject(true).apply {
        put("hardwareName", model)
        if (firmware == null) {
            put("version", firmVersion)
            put("url", "")
            put("md5", "")
            put("description", "")
        } else {
            val path = firmware.getString("file")
            put("version", firmware.getString("version"))
            put("url", call.url(path))
            // the app hands this to the printer SDK as the image's check value, which the SDK and
            // the printer compare as the CRC32 of the image (8 hex digits)
            put("md5", checkValue(File(dataDir, path.removePrefix("/"))))
            put("description", firmware.getString("description"))
        }
    }
}

/**
 * Adds a print record's printed amount to its RFID roll: pages for a counted roll (usedType 1),
 * the length after "|" for a consumable one (usedType 2, card records "pages|length"). Card and
 * offline records name the roll as "-1|serial".
 */
private fun StubServer.countRfidPrinted(record: JSONObject) {
    val serialNumber = record.getString("rfid_serial_number")?.substringAfter("|") ?: return
    val label = store.table("rfid_labels").firstOrNull { it.getString("serialNumber") == serialNumber } ?: return
    val number = record.getString("number") ?: return
    val printed = if (label.getIntValue("usedType") == 2) number.substringAfter("|") else number.substringBefore("|")
    label["materialUsed"] = label.getBigDecimal("materialUsed").add(BigDecimal(printed.trim()))
}

/** Compares dotted versions part by part as numbers: "3.31" > "3.30", "3.100" > "3.99". */
private fun compareVersions(a: String, b: String): Int {
    val left = a.split(".").map { it.toIntOrNull() ?: 0 }
    val right = b.split(".").map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(left.size, right.size)) {
        val diff = left.getOrElse(i) { 0 } - right.getOrElse(i) { 0 }
        if (diff != 0) return diff
    }
    return 0
}

private fun checkValue(file: File): String {
    if (!file.isFile) throw StubError(404, "no firmware file ${file.name}")
    return String.format("%08X", CRC32().apply { update(file.readBytes()) }.value)
}
