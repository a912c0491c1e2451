/*
 * An Intent subclass that builds itself fluently and is sent through the RxFragment fetched for
 * the given activity, with the code, itself and the result listener going to requestIntent.
 * Overrides of Intent's setters cast super's return back to IntentRequest, which works because
 * those setters return the same object, so chained calls keep the subclass type. The request code
 * is 18 unless setRequestCode runs before startForResult. Instances come only from newBuilder.
 */
package com.ixlebex.utiliylibray.util

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import java.io.Serializable

class IntentRequest private constructor(val mContext: FragmentActivity) : Intent() {
    /**
     * Fetched once at construction, so every request from this builder goes through the fragment
     * of the activity given to newBuilder.
     */
    private val fragment: RxFragment = RxFragment.getFragment(mContext)
    private var mCode = DEFAULT_CODE
    fun startForResult(listener: (Int, Intent?) -> Unit) {
        fragment.requestIntent(mCode, this, listener)
    }
    /**
     * Must be called before startForResult, since mCode is read only when the request is sent.
     */
    fun setRequestCode(code: Int): IntentRequest {
        mCode = code
        return this
    }
    override fun setClass(packageContext: Context, cls: Class<*>): IntentRequest {
        return super.setClass(packageContext, cls) as IntentRequest
    }

    override fun setAction(action: String?): IntentRequest {
        return super.setAction(action) as IntentRequest
    }

    fun setClass(tCLass: Class<*>): IntentRequest {
        return setClass(mContext, tCLass)
    }

    /**
     * The target class comes from the reified type argument, so callers write setClass<Target>().
     */
    inline fun <reified T> setClass(): IntentRequest {
        return setClass(mContext, T::class.java)
    }

    override fun putExtra(name: String?, value: Serializable?): IntentRequest {
        return super.putExtra(name, value) as IntentRequest
    }

    override fun putExtra(name: String?, value: Boolean): IntentRequest {
        return super.putExtra(name, value) as IntentRequest
    }

    override fun putExtra(name: String?, value: String?): IntentRequest {
        return super.putExtra(name, value) as IntentRequest
    }

    override fun putExtra(name: String?, value: Int): IntentRequest {
        return super.putExtra(name, value) as IntentRequest
    }

    override fun putExtras(extras: Bundle): IntentRequest {
        return super.putExtras(extras) as IntentRequest
    }

    companion object {
        private const val DEFAULT_CODE = 18
        @JvmStatic
        fun newBuilder(context: FragmentActivity): IntentRequest {
            return IntentRequest(context)
        }
    }
}
