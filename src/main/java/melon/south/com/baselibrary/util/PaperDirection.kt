/*
 * Paper orientation angles in degrees, turning clockwise from up.
 */
package melon.south.com.baselibrary.util

class PaperDirection {
    companion object{

        const val DIRECTION_UP = 0
        const val DIRECTION_RIGHT = 90
        const val DIRECTION_DOWN = 180
        const val DIRECTION_LEFT = 270
    }
}
