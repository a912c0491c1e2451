/*
 * Contract for a request object that reports its outcome to an HttpRequestCallBack.
 */
package com.obvavo.watermelon.request

import com.obvavo.watermelon.listener.HttpRequestCallBack

interface IRequest {
    fun request(callBack: HttpRequestCallBack)
}
