/*
 * Hands out greenDAO DAOs from one cached DaoSession per database, picking the database from the
 * current app language. The session getter maps the language to "zh-cn" or "en" and opens that
 * session on first use. DevOpenHelper.onUpgrade migrates the schema and sets a preference flag. On
 * the next session access that flag makes the getter open both databases, empty their tables and
 * clear the flag. If opening or wiping throws, that database's tables are dropped and recreated,
 * and the session is reopened. A URL-to-file downloader and a reset that closes every session and
 * deletes the database directory sit alongside.
 */
package melon.south.com.baselibrary.local.util

import android.content.Context
import android.database.sqlite.SQLiteException
import android.util.Log

import com.blankj.utilcode.util.FileUtils
import com.github.yuweiguocn.library.greendao.MigrationHelper
import com.ixlebex.utiliylibray.util.logE
import com.ixlebex.utiliylibray.util.PreferencesUtils
import com.pelvalor.languagelibrary.utils.TextHookUtil
import com.obvavo.watermelon.util.LogUtils
import com.obvavo.watermelon.util.SuperUtils

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

import melon.south.com.baselibrary.dao.AdBeanDao
import melon.south.com.baselibrary.dao.BannerModuleDao
import melon.south.com.baselibrary.dao.CatDao
import melon.south.com.baselibrary.dao.ClassificationModuleDao
import melon.south.com.baselibrary.dao.DaoMaster
import melon.south.com.baselibrary.dao.DaoSession
import melon.south.com.baselibrary.dao.DevicesModuleDao
import melon.south.com.baselibrary.dao.FontBeanDao
import melon.south.com.baselibrary.dao.JCFolderDao
import melon.south.com.baselibrary.dao.LabelCategoryModuleDao
import melon.south.com.baselibrary.dao.LabelModuleDao
import melon.south.com.baselibrary.dao.ListBeanDao
import melon.south.com.baselibrary.dao.LogoModuleDao
import melon.south.com.baselibrary.dao.MachineModuleDao
import melon.south.com.baselibrary.dao.PrintDataBeanDao
import melon.south.com.baselibrary.dao.PrintOffsetModuleDao
import melon.south.com.baselibrary.dao.RfidLabelModuleDao
import melon.south.com.baselibrary.dao.RfidPrinterModuleDao
import melon.south.com.baselibrary.dao.StatisticsBeanDao
import melon.south.com.baselibrary.dao.TemplateModuleDao

import org.greenrobot.greendao.database.Database
import org.greenrobot.greendao.identityscope.IdentityScopeType

object DaoFactory {

    /**
     * Cache of one session per database, keyed "en" or "zh-cn" and filled lazily by openSession, so
     * it never holds more than two entries.
     */
    val daoList = HashMap<String, DaoSession>()

    /**
     * Each accessor reads session anew, so a language change between two calls can return DAOs
     * from different database files.
     */
    fun statisticsDao(): StatisticsBeanDao {
        return session.statisticsBeanDao
    }

    fun templateModuleDao(): TemplateModuleDao {
        return session.templateModuleDao
    }

    fun bannerModuleDao(): BannerModuleDao {
        return session.bannerModuleDao
    }

    fun classificationModuleDao(): ClassificationModuleDao {
        return session.classificationModuleDao
    }

    fun catDao(): CatDao {
        return session.catDao
    }

    fun machineModuleDao(): MachineModuleDao {
        return session.machineModuleDao
    }

    fun logoModuleDao(): LogoModuleDao {
        return session.logoModuleDao
    }

    fun fontBeanDao(): FontBeanDao {
        return session.fontBeanDao
    }

    fun devicesModuleDao(): DevicesModuleDao {
        return session.devicesModuleDao
    }

    fun jcFolderDao(): JCFolderDao {
        return session.jcFolderDao
    }

    fun listBeanDao(): ListBeanDao {
        return session.listBeanDao
    }

    fun rfidModuleDao(): RfidLabelModuleDao {
        return session.rfidLabelModuleDao
    }

    fun rfidPrinterDao(): RfidPrinterModuleDao {
        return session.rfidPrinterModuleDao
    }

    fun printDataDao(): PrintDataBeanDao {
        return session.printDataBeanDao
    }

    fun adDataDao(): AdBeanDao = session.adBeanDao

    fun printOffsetDao(): PrintOffsetModuleDao = session.printOffsetModuleDao

    fun labelCategoryModuleDao(): LabelCategoryModuleDao = session.labelCategoryModuleDao

    fun labelModuleDao(): LabelModuleDao = session.labelModuleDao

    /**
     * Traced example: languageName "fr" is not "zh-cn", so the key becomes "en" and the file used
     * is "local_en"; "zh-cn" keeps key and file "local_zh-cn".
     */
    val session: DaoSession
        get() {
            var session: DaoSession? = null
            // Only zh-cn has its own database; every other language shares the en one
            var dbLanguageStr = TextHookUtil.instance.languageName
            LogUtils.d("dbLanguageStr start === $dbLanguageStr")
            if ("zh-cn" != dbLanguageStr) {
                dbLanguageStr = "en"
            }
            LogUtils.d("dbLanguageStr end === $dbLanguageStr")
            try {
                session = daoList[dbLanguageStr]
                if (session == null) {
                    openSession(SuperUtils.superContext, dbLanguageStr)
                    // openSession always stores a session under this key unless opening the database
                    // throws, which lands in the catch blocks below.
                    session = daoList[dbLanguageStr]!!
                }
                // Both databases are opened first so the wipe reaches each file, even one this
                // process has not used yet; every DAO exposed above except adBeanDao is emptied.
                if (PreferencesUtils.getBoolean("DevOpenHelper_onUpgrade")) {
                    openSession(SuperUtils.superContext, "en")
                    openSession(SuperUtils.superContext, "zh-cn")
                    for ((_, value) in daoList) {
                        value.statisticsBeanDao.deleteAll()
                        value.templateModuleDao.deleteAll()
                        value.bannerModuleDao.deleteAll()
                        value.classificationModuleDao.deleteAll()
                        value.catDao.deleteAll()
                        value.machineModuleDao.deleteAll()
                        value.logoModuleDao.deleteAll()
                        value.fontBeanDao.deleteAll()
                        value.devicesModuleDao.deleteAll()
                        value.jcFolderDao.deleteAll()
                        value.listBeanDao.deleteAll()
                        value.rfidLabelModuleDao.deleteAll()
                        value.rfidPrinterModuleDao.deleteAll()
                        value.printDataBeanDao.deleteAll()
                        value.printOffsetModuleDao.deleteAll()
                        value.labelCategoryModuleDao.deleteAll()
                        value.labelModuleDao.deleteAll()
                    }
                    // The flag is cleared only after every deleteAll succeeds; if one throws, the
                    // flag stays true and the wipe runs again on the next access, after clearDB
                    // has rebuilt the tables.
                    PreferencesUtils.put("DevOpenHelper_onUpgrade", false)
                }
            } catch (e: SQLiteException) {
                logE("getSession", "SQLiteException")
                e.printStackTrace()
                // If the failure came from the wipe after the session was cached, that session
                // stays in daoList and is returned below on the rebuilt tables.
                clearDB(SuperUtils.superContext, dbLanguageStr)
            } catch (e: Throwable) {
                logE("getSession", "other Exception")
                e.printStackTrace()
                clearDB(SuperUtils.superContext, dbLanguageStr)
            }
            // A failure before the session was cached leaves none: open it on the rebuilt file.
            if (session == null) {
                // An exception thrown by this second open is not caught and reaches the caller of
                // session.
                openSession(SuperUtils.superContext, dbLanguageStr)
                session = daoList[dbLanguageStr]
            }

            return session!!
        }

    /**
     * Does nothing when the language is already cached. Reading writableDatabase creates or
     * upgrades the file "local_<language>", which is where DevOpenHelper.onUpgrade runs.
     * IdentityScopeType.None makes each query build fresh entity objects rather than reusing
     * cached ones.
     */
    private fun openSession(context: Context, language: String) {
        if (daoList[language] != null) return
        val localOpenHelper = DevOpenHelper(context, "local_$language")
        val daoSession =
            DaoMaster(localOpenHelper.writableDatabase).newSession(IdentityScopeType.None)
        daoList[language] = daoSession
    }

    /**
     * Uses its own helper, separate from any cached session, and closes it in finally. Opening it
     * can itself trigger onUpgrade before the tables are dropped and recreated empty.
     */
    private fun clearDB(context: Context, dbLanguageStr: String) {
        val helper = DevOpenHelper(context, "local_$dbLanguageStr")
        try {
            val daoMaster = DaoMaster(helper.writableDatabase)
            DaoMaster.dropAllTables(daoMaster.database, true)
            DaoMaster.createAllTables(daoMaster.database, true)
        } finally {
            helper.close()
        }
    }

    class DevOpenHelper(context: Context, name: String) :
        DaoMaster.OpenHelper(context, name) {
        override fun onUpgrade(db: Database, oldVersion: Int, newVersion: Int) {
            Log.w("database123", "oldVersion=$oldVersion newVersion=$newVersion")
            super.onUpgrade(db, oldVersion, newVersion)
            // The listener lets the migration drop and recreate every table. Rows are carried over
            // only for the DAO classes listed here; statistics, cat, folder and ad tables come
            // back empty.
            MigrationHelper.migrate(db, object : MigrationHelper.ReCreateAllTableListener {
                override fun onCreateAllTables(db: Database, ifNotExists: Boolean) {
                    DaoMaster.createAllTables(db, ifNotExists)
                }

                override fun onDropAllTables(db: Database, ifExists: Boolean) {
                    DaoMaster.dropAllTables(db, ifExists)
                }
            },
                TemplateModuleDao::class.java,
                BannerModuleDao::class.java,
                ClassificationModuleDao::class.java,
                MachineModuleDao::class.java,
                LogoModuleDao::class.java,
                FontBeanDao::class.java,
                DevicesModuleDao::class.java,
                ListBeanDao::class.java,
                PrintDataBeanDao::class.java,
                RfidLabelModuleDao::class.java,
                RfidPrinterModuleDao::class.java,
                PrintOffsetModuleDao::class.java,
                LabelCategoryModuleDao::class.java,
                LabelModuleDao::class.java)

            // Any single database upgrading is enough to raise the flag, and the session getter
            // then wipes both databases.
            if (oldVersion < newVersion) {
                PreferencesUtils.put("DevOpenHelper_onUpgrade", true)
            }
        }
    }

    /**
     * Returns true only when the whole body was copied. The parent directory and an empty file are
     * created before the URL is checked, so a null or empty URL still leaves an empty file and
     * returns false.
     */
    fun writeFile2Disk(httpUrl: String?, file: File): Boolean {
        var ins: InputStream? = null
        var fos: FileOutputStream? = null
        try {
            if (!file.parentFile.exists()) file.parentFile.mkdirs()  //先创建目录
            if (!file.exists()) file.createNewFile()  //再创建文件
            if (!file.parentFile.exists()) return false
            if (httpUrl == null || httpUrl.isEmpty()) {
                return false
            }
            val url = URL(httpUrl)
            val connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            val buff = ByteArray(1024)
            var hasRead: Int = 0
            ins = connection.inputStream
            fos = FileOutputStream(file)
            // The lambda assigns the read count to hasRead and yields it, so the loop stops at -1
            // and writes only the bytes filled in each 1024-byte chunk.
            while (({ hasRead = ins.read(buff);hasRead }()) != -1) {
                fos.write(buff, 0, hasRead)
            }
            return true
        } catch (e: Exception) {
            Log.e("1234","文件下载出错,"+ e.message)
        } finally {
            // Each stream is closed only if it was opened, so an early return or a failed
            // connection skips the ones still null.
            ins?.close()
            fos?.flush()
            fos?.close()
        }
        return false
    }

    /**
     * Closing each session's database and clearing daoList makes the next session access reopen
     * from scratch through openSession.
     */
    fun clearAllDB(){
        for ((_, value) in daoList) {
            value.database.close()
        }
        daoList.clear()
        val zhDb = SuperUtils.superContext.getDatabasePath("local_zh-cn")
        val enDb = SuperUtils.superContext.getDatabasePath("local_en")
        var dbFile = zhDb
        // enDb is used only when getDatabasePath yields null for zh-cn; otherwise the zh-cn path
        // decides whether deletion happens at all.
        if (zhDb == null) {
            dbFile = enDb
        }
        if (dbFile.exists()) {
            // Empties the whole directory that holds the chosen database, which removes both
            // language databases and anything else stored beside them.
            FileUtils.deleteAllInDir(dbFile.getParentFile());
        }
    }
}
