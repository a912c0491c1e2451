/*
 * Loads every stored device row and keeps only its name.
 */
package melon.south.com.baselibrary.local.util

object DevicesLocalUtils {
    /**
     * 本地保存的全部机型名称
     */
    fun getDevicesAll(): List<String> {
        return DaoFactory.devicesModuleDao().loadAll().map { it.name }
    }
}
