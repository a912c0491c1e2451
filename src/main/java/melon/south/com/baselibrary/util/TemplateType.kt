/*
 * Deprecated integer codes for template kinds, from -1 for a new template up to 4; no constant
 * uses 3.
 */
package melon.south.com.baselibrary.util

@Deprecated("see templatemode")
object TemplateType {
    /**
     * 新建模板
     */
    const val NEW_TEMPLATE = -1
    /**
     * 我的模板
     */
    const val MY_TEMPLATE = 0
    /**
     * 云模板
     */
    const val CLOUD_TEMPLATE = 1
    /**
     * 用户范例
     */
    const val USER_TEMPLATE_EXAMPLE = 2
    /**
     * 云模板范例
     */
    const val CLOUD_TEMPLATE_EXAMPLE = 4
}
