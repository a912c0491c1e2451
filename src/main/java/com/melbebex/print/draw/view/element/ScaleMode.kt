/*
 * Enumerates the four scaling modes an item view can be set to.
 */
package com.melbebex.print.draw.view.element

enum class ScaleMode {
    SCALE_RANDOM,
    SCALE_FIX,
    SCALE_X,
    SCALE_Y
}
