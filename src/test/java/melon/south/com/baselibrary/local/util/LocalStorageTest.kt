/*
 * These tests exercise the greenDAO store that DaoFactory opens for each language, writing rows
 * through its DAOs and reading them back through the same factory. DaoFactory keeps its open
 * sessions in daoList, so after each test closeSessions closes each database and empties the map,
 * leaving no session for the next test. The first test writes one or two rows per table, including
 * list fields stored in a converted form and nullable columns. The second test checks which
 * languages share a database. The third runs a schema upgrade through DevOpenHelper and checks the
 * stored flag that makes the next session empty the tables once.
 */
package melon.south.com.baselibrary.local.util

import com.ixlebex.cprinter.server.StubServer
import org.junit.BeforeClass
import com.ixlebex.utiliylibray.util.PreferencesUtils
import com.pelvalor.languagelibrary.utils.TextHookUtil
import melon.south.com.baselibrary.dao.AdBeanDao
import melon.south.com.baselibrary.dao.CatDao
import melon.south.com.baselibrary.dao.LabelCategoryModuleDao
import melon.south.com.baselibrary.dao.LabelModuleDao
import melon.south.com.baselibrary.dao.ListBeanDao
import melon.south.com.baselibrary.dao.PrintOffsetModuleDao
import melon.south.com.baselibrary.local.module.AdBean
import melon.south.com.baselibrary.local.module.Cat
import melon.south.com.baselibrary.local.module.ClassificationModule
import melon.south.com.baselibrary.local.module.DevicesModule
import melon.south.com.baselibrary.local.module.JCFolder
import melon.south.com.baselibrary.local.module.ListBean
import melon.south.com.baselibrary.local.module.PrintOffsetModule
import melon.south.com.baselibrary.local.module.StatisticsBean
import melon.south.com.baselibrary.module.PrintDataBean
import melon.south.com.baselibrary.moduleEx.label.LabelCategoryModuleR
import melon.south.com.baselibrary.moduleEx.label.LabelModuleR
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * J61: the local store (greenDAO) through DaoFactory, as the labels, categories, devices, print
 * data, statistics, folders and ads use it.
 */
@RunWith(RobolectricTestRunner::class)
class LocalStorageTest {

    @After
    fun closeSessions() {
        // A database the map still holds would be handed to the next test, so each one is closed
        // before the map is cleared.
        DaoFactory.daoList.values.forEach { it.database.close() }
        DaoFactory.daoList.clear()
        // The language picks the database file, as the language test shows, and it is set back
        // because that test changes it to ja and then en.
        TextHookUtil.instance.languageName = "zh-cn"
    }

    @Test
    fun rowsOfEveryKindComeBackThroughDaoFactory() {
        // labels and label categories of a device (LabelManager's queries)
        val label = LabelModuleR().apply {
            // machineId 21 and categoryId 3 are the two columns the following query filters on;
            // the R model is converted with toLabelModule before it is stored.
            id = 7; categoryId = 3; machineId = 21; name = "40x30"; width = 40f; height = 30f
            // The list must come back as the same two names in the same order.
            backgroundImages = listOf("a.png", "b.png")
        }.toLabelModule()
        // insertOrReplaceInTx replaces a row with the same id, so writing label 7 again would not
        // add a second row.
        DaoFactory.labelModuleDao().insertOrReplaceInTx(listOf(label))
        val labels = DaoFactory.labelModuleDao().queryBuilder()
            .where(LabelModuleDao.Properties.MachineId.eq(21L))
            .where(LabelModuleDao.Properties.CategoryId.eq(3L)).list()
        assertEquals(listOf("a.png", "b.png"), labels.single().backgroundImages)
        // the user's recently used labels (category 1) are found again by their owner
        DaoFactory.labelModuleDao().insertOrReplaceInTx(listOf(LabelModuleR().apply { id = 8; categoryId = 1; userId = 9 }.toLabelModule()))
        // unique() returns the single match and throws if more than one row has user 9 in category
        // 1.
        assertEquals(8L, DaoFactory.labelModuleDao().queryBuilder()
            .where(LabelModuleDao.Properties.UserId.eq(9L)).where(LabelModuleDao.Properties.CategoryId.eq(1)).unique().id)
        // The R model's deviceId is read back as the MachineId column below, so the conversion
        // stores the device under machineId.
        DaoFactory.labelCategoryModuleDao().insertOrReplace(
            LabelCategoryModuleR().apply { id = 3; name = "Small"; deviceId = 21; page = 2; hasMore = true }.toLabelCategoryModule()
        )
        val category = DaoFactory.labelCategoryModuleDao().queryBuilder()
            .where(LabelCategoryModuleDao.Properties.MachineId.eq(21L)).unique()
        // The paging state, page 2 with more to come, survives the round trip.
        assertEquals(2, category.page)
        assertTrue(category.hasMore)

        // industry categories and their sub-categories
        DaoFactory.classificationModuleDao().insertOrReplace(ClassificationModule(11L, "Retail", 0, mutableListOf("1", "2")))
        // The second argument, 11, is the parent category, and it is matched below through Cid.
        DaoFactory.catDao().insertOrReplace(Cat(111, 11L, "Price tags", 0, mutableListOf("1")))
        // load() finds the row by its primary key, 11, and the series ids come back as the same
        // list of strings.
        assertEquals(listOf("1", "2"), DaoFactory.classificationModuleDao().load(11L).hardware_series_id)
        assertEquals("Price tags", DaoFactory.catDao().queryBuilder().where(CatDao.Properties.Cid.eq(11L)).unique().name)

        // devices, print data, statistics, folders, printer offsets, cloud files, ads
        DaoFactory.devicesModuleDao().insert(DevicesModule().apply { name = "B21" })
        // getDevicesAll gives the names of the stored devices, here only the one just inserted.
        assertEquals(listOf("B21"), DevicesLocalUtils.getDevicesAll())
        // saveRfidData puts the bean into the print data table, and single() then requires exactly
        // one row there.
        PrintDataLocalUtils.saveRfidData(PrintDataBean().apply { one_code = "RF01"; paperLength = 30.5; machineStatus = true })
        val printData = DaoFactory.printDataDao().loadAll().single()
        // A delta of 0.0 requires the stored double to come back exactly.
        assertEquals(30.5, printData.paperLength, 0.0)
        assertTrue(printData.machineStatus)
        DaoFactory.statisticsDao().insertOrReplace(StatisticsBean().apply { code = "click_print" })
        // eventTimes is never set here, yet a new statistics row reads 1.
        assertEquals(1, DaoFactory.statisticsDao().loadAll().single().eventTimes)
        // A null id lets greenDAO assign the key.
        DaoFactory.jcFolderDao().insert(JCFolder(null, 5L, 9L, "Shop", 1))
        assertEquals("Shop", DaoFactory.jcFolderDao().loadAll().single().name)
        DaoFactory.printOffsetDao().insertOrReplace(PrintOffsetModule(null, "B21-AA", 0.5f, null))
        val offset = DaoFactory.printOffsetDao().queryBuilder().where(PrintOffsetModuleDao.Properties.BluetoothNumber.eq("B21-AA")).unique()
        // 0.5 survives exactly as a float.
        assertEquals(0.5f, offset.vOffset)
        // The horizontal offset was given as null and comes back null, not 0, so the column is
        // nullable.
        assertEquals(null, offset.hOffset)
        DaoFactory.listBeanDao().insertOrReplace(ListBean(4L, "stock.xlsx", 9, "2024-01-01 10:00:00", false, ""))
        // Both conditions must hold: user 9 and not deleted locally.
        assertEquals(1, DaoFactory.listBeanDao().queryBuilder().where(ListBeanDao.Properties.User_id.eq(9), ListBeanDao.Properties.IsLocalDel.eq(false)).count().toInt())
        // A null id again lets greenDAO assign the key.
        DaoFactory.adDataDao().insertInTx(listOf(AdBean(null, "zh-cn", true, 3, "https://x/ad.gif", "https://x/bg.png", "")))
        // uniqueOrThrow fails the test when no ad matches the language and the active flag.
        val ad = DaoFactory.adDataDao().queryBuilder()
            .where(AdBeanDao.Properties.LanguageCode.eq("zh-cn"), AdBeanDao.Properties.IsActive.eq(true)).build().uniqueOrThrow()
        assertEquals(3, ad.typeCoe)
    }

    @Test
    fun everyLanguageButSimplifiedChineseSharesTheEnglishFile() {
        // Setting languageName to ja makes the factory open the session for that language.
        TextHookUtil.instance.languageName = "ja"
        // The session is kept so that its identity can be compared after the language changes.
        val japanese = DaoFactory.session
        DaoFactory.statisticsDao().insert(StatisticsBean().apply { code = "ja" })
        TextHookUtil.instance.languageName = "en"
        // English gets the very same session object as Japanese.
        assertSame(japanese, DaoFactory.session)
        TextHookUtil.instance.languageName = "zh-cn"
        // Simplified Chinese gets a different session.
        assertNotSame(japanese, DaoFactory.session)
        // The row written under ja cannot be seen from the zh-cn database.
        assertTrue(DaoFactory.statisticsDao().loadAll().isEmpty())
    }

    @Test
    fun anUpgradeKeepsTheListedTablesRowsThenTheNextSessionEmptiesThem() {
        // Both DAOs are taken before the upgrade and are read again afterwards on the same
        // database.
        val cats = DaoFactory.catDao()
        val offsets = DaoFactory.printOffsetDao()
        cats.insert(Cat(1, 2L, "not migrated", 0, mutableListOf()))
        offsets.insert(PrintOffsetModule(null, "D11-01", 1f, 2f))
        // After the reset in closeSessions this is the zh-cn database, which matches the helper
        // name below.
        val db = DaoFactory.session.database

        // onUpgrade is called directly, from version 1 to 2, on the database that is already open.
        DaoFactory.DevOpenHelper(RuntimeEnvironment.getApplication(), "local_zh-cn").onUpgrade(db, 1, 2)

        // MigrationHelper carries the rows of the listed tables (offsets, not cats) over the new schema
        assertEquals("D11-01", offsets.loadAll().single().bluetoothNumber)
        // The category table is not among the migrated tables, so its row is lost in the upgrade.
        assertTrue(cats.loadAll().isEmpty())
        // The upgrade leaves a stored flag set to true.
        assertTrue(PreferencesUtils.getBoolean("DevOpenHelper_onUpgrade"))
        // the next session empties the tables of both language files, once
        assertTrue(DaoFactory.printOffsetDao().loadAll().isEmpty())
        // The flag is false afterwards, so the emptying happens once.
        assertFalse(PreferencesUtils.getBoolean("DevOpenHelper_onUpgrade"))
    }

    companion object {
        /** The server setting names this sandbox's stand-in before App starts (the app's URLs are joined once a sandbox). */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.shared
        }
    }
}
