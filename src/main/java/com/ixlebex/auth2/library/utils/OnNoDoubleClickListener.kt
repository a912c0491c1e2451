/*
 * Forwards a click to onNoDoubleClick only if more than outTime milliseconds have passed since the
 * last forwarded click.
 */
package com.ixlebex.auth2.library.utils

import android.view.View

abstract class OnNoDoubleClickListener(private var outTime: Int) : View.OnClickListener {
        private var mLastTime: Long = 0

        override fun onClick(v: View?) {

            // Zero means no click has been accepted yet, so the first click always passes.
            if (mLastTime == 0L) {
                v?.let {
                    onNoDoubleClick(it)
                }
                mLastTime = System.currentTimeMillis()
            } else {
                val currentTime = System.currentTimeMillis()
                // abs also covers a clock that moves backward. With outTime 1000, clicks at t=0
                // and t=800 give one call. A third click at t=1200 passes, because 1200 > 1000,
                // and becomes the new base time. A gap of exactly 1000 does not pass.
                if (Math.abs(currentTime - mLastTime) > outTime) {
                    mLastTime = currentTime
                    v?.let {
                        onNoDoubleClick(it)
                    }
                }
            }
        }

        /**
         * 不连续点击事件的抽象方法
         */
        abstract fun onNoDoubleClick(v: View)

}
