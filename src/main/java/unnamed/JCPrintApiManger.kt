/*
 * Sends four POST requests through DokitOkGo and reports each outcome to a JCTResponseListener. On
 * success the parsed body is forwarded; on failure the error message is passed, or an empty string
 * when it is null. The payloads differ: no body, a JSON body built with JSONObject, or named
 * parameters. Only getRfidInfo reshapes its reply, turning the first RfidInfoR into an
 * RFIDLabelInfo inside an RFIDLabelInfoWrapper. The object keeps no state between calls.
 */
package unnamed

import com.melbebex.print.draw.Constant
import com.melbebex.print.draw.module.tempalte.ShopTemplateCode
import com.melbebex.print.draw.proxy.RFIDLabelInfoWrapper
import com.ixlebex.appframework_library.common.module.font.FontLibBean
import com.ixlebex.appframework_library.common.module.print.RfidInfoR
import com.ixlebex.appframework_library.common.module.print.strategy.PrintStrategy
import com.ixlebex.appframework_library.listener.JCTResponseListener
import com.ixlebex.jcsdk_extension_library.RFIDLabelInfo
import com.ixlebex.okgolibrary.okgo.DokitOkGo
import com.ixlebex.okgolibrary.okgo.callback.JsonCallback
import com.ixlebex.okgolibrary.okgo.model.Response
import org.json.JSONObject

object JCPrintApiManger {

    /**
     * Sends no request body; the parsed list is handed to the listener as it is.
     */
    fun getShopPurchase(jcResponseListener: JCTResponseListener<ArrayList<FontLibBean>>) {
        DokitOkGo.post<ArrayList<FontLibBean>>(Constant.SHOP_FIRST_PURCHASE)
            .execute(object : JsonCallback<ArrayList<FontLibBean>>() {
                override fun onSuccess(response: Response<ArrayList<FontLibBean>>) {
                    jcResponseListener.onSuccess(response.body())
                }

                override fun onError(response: Response<ArrayList<FontLibBean>>) {
                    jcResponseListener.onError(response.errorMessage() ?: "")
                }
            })
    }

    fun getPrintStrategy(
        type: Int,
        bluetoothNumber: String,
        jcResponseListener: JCTResponseListener<PrintStrategy>
    ) {
        // The body is {"bluetoothNumber": ..., "type": ...}, and type is written as a JSON number
        // rather than a string.
        val jsonObject = JSONObject()
        jsonObject.put("bluetoothNumber", bluetoothNumber)
        jsonObject.put("type", type)
        val jsonString = jsonObject.toString()
        DokitOkGo.post<PrintStrategy>(Constant.PRINT_STRATEGY)
            .upJson(jsonString)
            .execute(object : JsonCallback<PrintStrategy>() {
                override fun onSuccess(response: Response<PrintStrategy>) {
                    jcResponseListener.onSuccess(response.body())
                }

                override fun onError(response: Response<PrintStrategy>) {
                    jcResponseListener.onError(response.errorMessage() ?: "")
                }
            })
    }

    fun getRfidInfo(
        serialNumber: String,
        jcResponseListener: JCTResponseListener<RFIDLabelInfoWrapper>
    ) {
        val jsonObject = JSONObject()
        jsonObject.put("serialNumber", serialNumber)
        val jsonString = jsonObject.toString()
        // The reply is parsed as a list, although the caller receives a single wrapper.
        DokitOkGo.post<List<RfidInfoR>>(Constant.GET_RFID_LABEL_INFO)
            .upJson(jsonString)
            .execute(object : JsonCallback<List<RfidInfoR>>() {
                override fun onSuccess(response: Response<List<RfidInfoR>>) {
                    // The wrapper always carries the requested serial number. A null or empty
                    // reply still reaches onSuccess with only serialNumber set and no label info
                    // attached.
                    val rfidLabelInfoWrapper = RFIDLabelInfoWrapper()
                    rfidLabelInfoWrapper.serialNumber = serialNumber
                    // Only the first entry is used and any others are ignored. Inside this block,
                    // response names that entry, not the HTTP response.
                    response.body()
                        ?.firstOrNull()?.also { response ->
                            val rfidLabelInfo =
                                RFIDLabelInfo().apply {
                                    // Fields are copied with toFloat/toLong conversions.
                                    // use_status below encodes rfidStatus true as 1 and false as
                                    // 0.
                                    allow_number = response.allowNum.toFloat()
                                    allow_number_edit = response.fixedAllowNum.toFloat()
                                    id = response.id.toLong()
                                    print_number = response.materialUsed.toFloat()
                                    use_status = if (response.rfidStatus) 1 else 0
                                    serial_number = response.serialNumber
                                    paperType = response.usedType
                                }
                            // The label is marked legal only when the server returned at least one
                            // entry.
                            rfidLabelInfoWrapper.isRFIDLabelLegal = true
                            rfidLabelInfoWrapper.rfidLabelInfo = rfidLabelInfo
                        }

                    jcResponseListener.onSuccess(rfidLabelInfoWrapper)
                }

                override fun onError(response: Response<List<RfidInfoR>>) {
                    jcResponseListener.onError(response.errorMessage() ?: "")
                }
            })
    }

    fun getShopCodeByTemplateCode(
        code: String,
        id: String,
        jcResponseListener: JCTResponseListener<ShopTemplateCode>
    ) {
        // An empty code fails at once with an empty message and no request, so onError runs before
        // this method returns.
        if (code.isEmpty()) {
            jcResponseListener.onError("")
            return
        }
        // Unlike getPrintStrategy, the values go as named parameters oneCode and id rather than as
        // a JSON body.
        DokitOkGo.post<ShopTemplateCode>(Constant.IS_SHOP_SWITCH)
            .params("oneCode", code)
            .params("id", id)
            .execute(object : JsonCallback<ShopTemplateCode>() {
                override fun onSuccess(response: Response<ShopTemplateCode>) {
                    jcResponseListener.onSuccess(response.body())
                }

                override fun onError(response: Response<ShopTemplateCode>) {
                    jcResponseListener.onError(response.errorMessage() ?: "")
                }
            })
    }
}
