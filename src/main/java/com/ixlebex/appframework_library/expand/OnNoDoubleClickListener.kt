/*
 * Lets a click through to onNoDoubleClick only when more than outTime milliseconds have passed
 * since the last click let through. The first click always passes, and a null view is skipped but
 * still resets the timer.
 */
package com.ixlebex.appframework_library.expand

import android.view.View
import kotlin.math.abs

abstract class OnNoDoubleClickListener(private val outTime: Int): View.OnClickListener {
    private var lastTime: Long = 0L
    override fun onClick(v: View?) {
        if (lastTime == 0L) {
            v?.let {
                onNoDoubleClick(it)
            }
            lastTime = System.currentTimeMillis()
        } else {
            val currentTime = System.currentTimeMillis()
            // Clicks within outTime neither call through nor move lastTime, so the wait is counted
            // from the last click that passed.
            if (abs(currentTime - lastTime) > outTime) {
                lastTime = currentTime
                v?.let {
                    onNoDoubleClick(it)
                }
            }
        }
    }

    abstract fun onNoDoubleClick(v: View)
}
