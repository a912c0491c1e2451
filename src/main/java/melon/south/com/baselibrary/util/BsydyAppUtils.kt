package melon.south.com.baselibrary.util

/**
 * Holds a global label-app flag, true until some code sets it otherwise.
 */
object BsydyAppUtils {
    /**
     * 是否标签app
     */
    var isLabelApp = true

}
