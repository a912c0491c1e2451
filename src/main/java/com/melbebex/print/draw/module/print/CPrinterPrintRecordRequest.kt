/*
 * Uploads one print record to the server. The template is serialized to JSON, its thumbnail is
 * replaced, and print details from the param object are added before the result is posted. The
 * caller is not notified; the outcome only reaches the log, with the response body on success and
 * the error message on failure.
 */
package com.melbebex.print.draw.module.print

import com.melbebex.print.draw.Constant
import com.ixlebex.appframework_library.common.module.template.TemplateModuleR
import com.ixlebex.okgolibrary.okgo.DokitOkGo
import com.ixlebex.okgolibrary.okgo.callback.JsonCallback
import com.ixlebex.okgolibrary.okgo.model.Response
import com.obvavo.watermelon.util.any2Json
import com.obvavo.watermelon.util.logE
import com.obvavo.watermelon.util.logI

import org.json.JSONException
import org.json.JSONObject

object CPrinterPrintRecordRequest {
    private const val TAG = "CPrinterPrintRecordRequest"

    /**
     * 给服务器上传打印记录及其缩略图，id为空时传0
     *
     * @param templateModuleR
     */
    @Throws(JSONException::class)
    fun uploadCPrinterPrintRecord(
        templateModuleR: TemplateModuleR,
        uploadRecordRequestParam: UploadRecordRequestParam
    ) {
        // An empty id is replaced with "0" on the passed template itself, so the caller's object
        // is changed as well.
        if (templateModuleR.id.isEmpty()) {
            templateModuleR.id = "0"
        }
        val templateJson = any2Json(templateModuleR)
        // This can throw JSONException if the serialized text is not a JSON object; the method
        // declares that exception instead of catching it.
        val templateJsonObj = JSONObject(templateJson)
        // The template's own thumbnail is dropped, and the param's thumbnail is sent in its place.
        templateJsonObj.remove("thumbnail")
        templateJsonObj.put("thumbnail", uploadRecordRequestParam.thumbnail)
        templateJsonObj.put(
            "contentThumbnail",
            uploadRecordRequestParam.contentThumbnail
        )
        templateJsonObj.put(
            "printedTime",
            uploadRecordRequestParam.printedTime
        )
        templateJsonObj.put(
            "printedPapers",
            uploadRecordRequestParam.printedPapers
        )
        templateJsonObj.put(
            "deviceId",
            uploadRecordRequestParam.deviceId
        )
        templateJsonObj.put(
            "machineName",
            uploadRecordRequestParam.machineName
        )
        templateJsonObj.put(
            "sourceImprintId",
            uploadRecordRequestParam.sourceImprintId
        )
        val uploadJson = templateJsonObj.toString()
        // The whole upload body, thumbnails included, is written to the info log.
        logI(TAG, "uploadCPrinterPrintRecord, templateJson = $uploadJson")
        DokitOkGo.post<String>(Constant.UPLOAD_CPRINTER_PRINT_RECORD)
            .upJson(uploadJson)
            .execute(object : JsonCallback<String>() {
                override fun onSuccess(response: Response<String>) {
                    logI(
                        TAG,
                        "uploadCPrinterPrintRecord success: responseBody = " + response.body()
                    )
                }

                override fun onError(response: Response<String>) {
                    logE(
                        TAG,
                        "uploadCPrinterPrintRecord error: errorMsg = " + response.errorMessage()
                    )
                }
            })
    }
}
