/*
 * Posts a machine description as a JSON body to the machine cascade-detail endpoint and passes the
 * reply to the caller's listener. On success the listener gets the parsed body. On failure it gets
 * only the error message.
 */
package com.melbebex.print.draw.module.device

import com.ixlebex.appframework_library.listener.JCTResponseListener
import com.ixlebex.okgolibrary.okgo.DokitOkGo
import com.ixlebex.okgolibrary.okgo.callback.JsonCallback
import com.ixlebex.okgolibrary.okgo.model.Response
import com.ixlebex.utiliylibray.util.any2Json
import melon.south.com.baselibrary.JCApi

object DeviceRequest {

    fun getMachineCascadeDetail(
        param: MachineCascadeDetailRequestParam,
        jcResponseListener: JCTResponseListener<MachineCascadeDetailResponseData>
    ) {
        // The callback is typed to MachineCascadeDetailResponseData, the class handed to
        // onSuccess.
        DokitOkGo.post<MachineCascadeDetailResponseData>(JCApi.GET_MACHINE_CASCADE_DETAIL)
            .upJson(any2Json(param))
            .execute(object : JsonCallback<MachineCascadeDetailResponseData>() {
                override fun onSuccess(response: Response<MachineCascadeDetailResponseData>) {
                    jcResponseListener.onSuccess(response.body())
                }

                override fun onError(response: Response<MachineCascadeDetailResponseData>) {
                    // Status code and body are dropped; only the message string reaches the
                    // listener.
                    jcResponseListener.onError(response.errorMessage())
                }
            })
    }
}
