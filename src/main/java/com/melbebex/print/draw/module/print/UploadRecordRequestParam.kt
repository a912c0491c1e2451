/*
 * Print details that CPrinterPrintRecordRequest adds, key by key, onto the uploaded template JSON.
 */
package com.melbebex.print.draw.module.print

class UploadRecordRequestParam {
    var thumbnail = ""
    var contentThumbnail = ""
    var printedTime = ""
    var printedPapers: Int = 0
    var deviceId: Long = 0
    var machineName: String = ""
    var sourceImprintId: Long = 0
}
