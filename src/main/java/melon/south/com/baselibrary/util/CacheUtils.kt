package melon.south.com.baselibrary.util

import com.ixlebex.utiliylibray.util.FileUtils
import com.obvavo.watermelon.util.SuperUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import melon.south.com.baselibrary.dao.TemplateModuleDao
import melon.south.com.baselibrary.local.module.TemplateModule
import melon.south.com.baselibrary.local.util.DaoFactory
import java.io.File

object CacheUtils {

    /**
     * 获取所有的cloud文件路径
     */
    fun getAllFile(): ArrayList<File> {
        val fileList = ArrayList<File>()

        val dirs = ArrayList<File>()

        // Only folders named "cloud" one level below filesDir/jc/ are scanned; if jc/ is missing,
        // listFiles() is null and the result is empty. A plain file in jc/ lists nothing.
        File(
                SuperUtils.superContext.filesDir,
                "jc/"
        ).listFiles()?.forEach { first ->
            dirs.addAll(first.listFiles().orEmpty().filter { it.name == "cloud" })
        }
        dirs.forEach { file ->
            fileList.addAll(FileUtils.getAllFileInDirectory(file))
        }
        return fileList
    }

    /**
     * 获取缓存大小
     */
    fun getCacheSize(): Long {
        // Sum of file sizes in bytes; an empty list gives 0.
        return getAllFile().fold(0L, { total, next ->
            (total + next.length())
        })
    }

    /**
     * 删除云端模板记录及cloud目录下的文件
     */
    fun clearCache(listener: () -> Unit) {
        // The database delete and the file deletion both finish on IO before listener runs on
        // Main.
        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                // Only rows with Template_type equal to TEMPLATE_INDUSTRY are removed.
                val list = DaoFactory.templateModuleDao().queryBuilder()
                        .where(TemplateModuleDao.Properties.Template_type.eq(TemplateModule.TEMPLATE_INDUSTRY))
                        .list()
                DaoFactory.templateModuleDao().deleteInTx(list)
                getAllFile().forEach {
                    it.delete()
                }
            }
            listener()
        }
    }
}
