package com.ixlebex.auth2.library

/**
 * 字母侧边栏的触摸回调
 */
interface Auth2OnQuickSideBarTouchListener {

    /**
     * The letter under the finger, its index in the bar and the finger's y in the bar.
     */
    fun onLetterChanged(letter: String, position: Int, y: Float)

    fun onLetterTouching(touching: Boolean)
}
