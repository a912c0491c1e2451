/*
 * Keeps one shared TestInstant in the companion. getInstance is a member, so a first object must
 * already exist, and only the first context passed in is kept.
 */
package com.melbebex.print.draw.proxy

import android.content.Context

class TestInstant(mContext: Context) {


    private val mContext: Context

    fun getInstance(context: Context): TestInstant {
        synchronized(TestInstant::class.java) {
            if (instance == null) {
                instance = TestInstant(context)
            }
        }
        return instance!!
    }

    fun fffff() {
        val mContext = this.mContext
    }

    init {
        this.mContext = mContext
    }


    companion object {
        private var instance: TestInstant? = null
    }
}
