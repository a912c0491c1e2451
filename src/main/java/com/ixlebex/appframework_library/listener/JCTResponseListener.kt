package com.ixlebex.appframework_library.listener

/**
 * Result callback for a value of type T.
 */
interface JCTResponseListener<T> {
    /**
     * @param body T
     */
    fun onSuccess(body: T)

    /**
     * 接受错误信息
     * @param message String
     */
    fun onError(message: String)
}
