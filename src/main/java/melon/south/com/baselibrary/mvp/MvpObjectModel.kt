/*
 * Generic response envelope: a code and a message, with an optional typed data payload.
 */
package melon.south.com.baselibrary.mvp

class MvpObjectModel<T> {
    var code: String=""
    var data: T?=null
    var message: String=""
}
