/*
 * Wraps an Intent as a chainable builder tied to a FragmentActivity, so a caller sets target,
 * action and extras and then starts it with a lambda that receives the result. Every setter calls
 * the Intent version and returns this IntentRequest, so calls chain. The request code is 18 unless
 * setRequestCode runs before startForResult. Instances come only from newBuilder, as the
 * constructor is private.
 */
package com.obvavo.watermelon.util

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import java.io.Serializable

/***
 * startActivityForResult 更方便
 *
 *    val intentRequest1 = IntentRequest.newBuilder(mContext)
 *    intentRequest1.action = SuperConstant.ACTIVITY_ACTION_PRINTER_SERVER
 *    intentRequest1.putExtra("port", mSocketService.getPort())
 *    intentRequest1.startForResult { requestCode, intent ->
 *    RxToast.success("$requestCode 回调结果", Toast.LENGTH_SHORT, false).show()
 *        finish()
 *    }
 */
class IntentRequest private constructor(val mContext: FragmentActivity) : Intent() {
    /**
     * The helper fragment is obtained once, when the builder is built, and each startForResult on
     * this instance goes through it.
     */
    private val fragment: RxFragment = RxFragment.getFragment(mContext)
    private var mCode = 18

    fun startForResult(listener: (requestCode: Int, intent: Intent) -> Unit) {
        // The call hands over the current code, this intent with everything set so far, and the
        // listener.
        fragment.requestIntent(mCode, this, listener)
    }

    fun setRequestCode(code: Int): IntentRequest {
        mCode = code
        return this
    }

    /**
     * The overrides narrow the return type to IntentRequest so Intent setters chain without casts.
     */
    override fun setClass(packageContext: Context, cls: Class<*>): IntentRequest {
        super.setClass(packageContext, cls)
        return this
    }

    override fun setAction(action: String?): IntentRequest {
        super.setAction(action)
        return this
    }

    fun setClass(tCLass: Class<*>): IntentRequest {
        setClass(mContext, tCLass)
        return this
    }

    /**
     * A public inline function may only use public members, which is why mContext is a public
     * property.
     */
    inline fun <reified T> setClass(): IntentRequest {
        setClass(mContext, T::class.java)
        return this
    }


    override fun putExtra(name: String?, value: Serializable?): IntentRequest {
        super.putExtra(name, value)
        return this
    }

    override fun putExtra(name: String?, value: Boolean): IntentRequest {
        super.putExtra(name, value)
        return this
    }

    override fun putExtra(name: String?, value: String?): IntentRequest {
        super.putExtra(name, value)
        return this
    }

    override fun putExtra(name: String?, value: ByteArray?): IntentRequest {
        super.putExtra(name, value)
        return this
    }

    override fun putExtra(name: String?, value: Int): IntentRequest {
        super.putExtra(name, value)
        return this
    }
    override fun putExtra(name: String?, value: Float): IntentRequest {
        super.putExtra(name, value)
        return this
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: FragmentActivity) = IntentRequest(context)
    }
}
