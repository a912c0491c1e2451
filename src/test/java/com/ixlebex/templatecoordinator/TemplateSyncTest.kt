/*
 * Tests the local template store and its server sync through TemplateSyncLocalUtils and
 * MainTemplateLocalUtils, with rows in the DaoFactory template table and a templates table on
 * StubServer. Helpers build templates in three shapes: editedTemplate as the editor hands one
 * over, with local image files; storedRow, inserted straight into the store with a chosen
 * local_type; and serverRow, placed on the server. Tests call save, delete, sync or a lookup, use
 * awaitMain to idle the main looper until the store or server reaches the expected state, and use
 * settle before checking that nothing more happened. setOnline switches the network state through
 * the connectivity manager held by NetworkUtils.
 */
package com.ixlebex.templatecoordinator

import com.melbebex.print.draw.api.DrawApi
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.ixlebex.appframework_library.common.module.eventbus.TemplateEvent
import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal
import com.ixlebex.appframework_library.common.module.template.item.PictureItemModule
import com.ixlebex.appframework_library.utils.NetworkUtils
import com.ixlebex.appframework_library.utils.font.FontUtils
import com.ixlebex.cprinter.server.StubServer
import com.ixlebex.templatecoordinator.core.MainTemplateLocalUtils
import com.ixlebex.templatecoordinator.core.TemplateSyncLocalUtils
import com.ixlebex.templatecoordinator.transform.TemplateModuleTransform
import com.ixlebex.utiliylibray.util.any2Json
import com.ixlebex.utiliylibray.util.json2Any
import melon.south.com.baselibrary.dao.TemplateModuleDao
import melon.south.com.baselibrary.local.module.TemplateModule
import melon.south.com.baselibrary.local.util.DaoFactory
import melon.south.com.baselibrary.module.PrintModule
import melon.south.com.baselibrary.module.TemplateExampleModuleNew
import melon.south.com.baselibrary.module.TemplateInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File
import java.net.URL

/** The template events posted while a test runs. */
class TemplateEvents {
    /**
     * Event types in order of arrival; with the default thread mode each is appended on the thread
     * that posts it.
     */
    val types = ArrayList<String>()

    @Subscribe
    fun on(event: TemplateEvent) {
        types.add(event.eventType)
    }
}

/**
 * The template store and its sync (jobs J52–J56) through TemplateSyncLocalUtils and
 * MainTemplateLocalUtils, on Robolectric's SQLite, against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class TemplateSyncTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.shared
        }
    }

    private val server get() = StubServer.shared
    private val dao get() = DaoFactory.templateModuleDao()
    private val events = TemplateEvents()

    @Before
    fun setUp() {
        DrawApi.setToken("token-7")
        DrawApi.setUserInfo("""{"id":7}""")
        dao.deleteAll()
        // Stops any sync left running by an earlier test, so it cannot write into the store just
        // emptied.
        TemplateSyncLocalUtils.stopTemplateSyncProcessIfNecessary()
        server.store.table("templates").clear()
        // Clearing the log lets requests() count only this test's calls.
        server.received.clear()
        EventBus.getDefault().register(events)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(events)
        // Goes back online, because the network state set through the shared connectivity manager
        // would otherwise carry into later tests.
        setOnline(true)
    }

    /** Runs the main looper until [done]: the coroutines and the HTTP callbacks run there. */
    private fun awaitMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("not done within 10 s", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /** Runs the main looper for a while, for checks that something did not happen. */
    private fun settle() {
        // A fixed 500 ms of idling, long enough for queued work to run before a test asserts that
        // a request or change did not occur.
        val end = System.currentTimeMillis() + 500
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    private fun setOnline(online: Boolean) {
        // Kotlin keeps the lazy mConnectivityManager in a field named with "$delegate"; it is read
        // by reflection, the Lazy is forced, and its shadow gets a connected Wi-Fi NetworkInfo for
        // online or null for offline.
        val delegate = NetworkUtils::class.java.getDeclaredField("mConnectivityManager\$delegate")
        delegate.isAccessible = true
        val manager = (delegate.get(NetworkUtils) as Lazy<*>).value as ConnectivityManager
        shadowOf(manager).setActiveNetworkInfo(
            if (online) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null
        )
    }

    /**
     * unique() gives null when no row has the id, which is how deletions are checked.
     */
    private fun row(id: String): TemplateModule? =
        dao.queryBuilder().where(TemplateModuleDao.Properties.Id.eq(id)).unique()

    private fun requests(path: String) = server.received.count { it.path == path }

    /**
     * Writes an 8 x 6 bitmap of one colour as a PNG into cacheDir under the given name, so each
     * name yields its own file.
     */
    private fun png(name: String, color: Int): File {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        file.outputStream().use { bitmap(color).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    private fun bitmap(color: Int) = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    /** A template as the editor hands it over (TemplateManager): a background and a picture from local files. */
    private fun editedTemplate(templateType: Int): TemplateModule {
        // The background and picture point at local PNG files, so a save has to upload both; the
        // result is converted to the stored TemplateModule form.
        val local = TemplateModuleLocal().apply {
            name = "Shelf"
            localBackground.add(png("bg.png", Color.YELLOW).absolutePath)
            elements.add(PictureItemModule().apply {
                id = "p1"
                type = "image"
                localUrl = png("pick.png", Color.RED).absolutePath
            })
            profile.extrain.templateType = templateType
            profile.extrain.updateTime = "2024-06-01 09:00:00"
        }
        return TemplateModuleTransform.templateModuleLocalToTemplateModule(local)
    }

    /** A row in the store as it stands after earlier work, with no files. */
    private fun storedRow(id: String, localType: Int, updateTime: String, userId: Int = 7): TemplateModule {
        // A row with no image files, the given updateTime and userId, and the local_type set after
        // conversion; it is inserted directly, bypassing save.
        val local = TemplateModuleLocal().apply {
            this.id = id
            name = "row $id"
            profile.extrain.templateType = 0
            profile.extrain.updateTime = updateTime
            profile.extrain.userId = "$userId"
        }
        return TemplateModuleTransform.templateModuleLocalToTemplateModule(local).apply {
            local_type = localType
            dao.insert(this)
        }
    }

    /** The template as the server holds it (what the app sent, as a stored row). */
    private fun serverRow(id: String, name: String = "row $id", updateTime: String = "2024-01-01 00:00:00") =
        server.store.add("templates", JSONObject(true).apply {
            // JSONObject(true) keeps keys in insertion order; the server copy has only id, name
            // and profile.extrain with updateTime, templateType 0 and userId "7".
            put("id", id)
            put("name", name)
            put("profile", JSONObject(mapOf("extrain" to JSONObject(mapOf("updateTime" to updateTime, "templateType" to 0, "userId" to "7")))))
        })

    /**
     * Null when the server holds no template with that id.
     */
    private fun serverTemplate(id: String) = server.store.table("templates").firstOrNull { it.getString("id") == id }

    @Test
    fun saveAsNewUploadsFilesAndCreatesOnServer() {
        // Saved with templateType -1, yet the stored row must end with template_type 0 and user_id
        // 7 from the user set in setUp.
        TemplateSyncLocalUtils.save(editedTemplate(-1), bitmap(Color.BLUE))

        awaitMain { dao.loadAll().singleOrNull()?.local_type == -1 }
        val saved = dao.loadAll().single()
        val sent = serverTemplate(saved.id)!!
        assertEquals("Shelf", sent.getString("name"))
        assertEquals(0, saved.template_type)
        assertEquals(7, saved.user_id)
        // the thumbnail, background and picture went to the image storage and are served back
        val thumbnail = sent.getString("thumbnail")
        // The thumbnail URL must serve the bytes of the local thumbnail; the background must be
        // uploaded under /oss/images/, and the picture's imageUrl must serve the same bytes as the
        // local copy recorded in the row's JSON.
        assertArrayEquals(File(saved.local_thumb).readBytes(), URL(thumbnail).readBytes())
        assertTrue(sent.getString("backgroundImage").startsWith(server.url + "/oss/images/"))
        val picture = sent.getJSONArray("elements").getJSONObject(0)
        val localPicture = json2Any(saved.json, PrintModule::class.java).actionModel.models[0].localUrl
        assertArrayEquals(File(localPicture).readBytes(), URL(picture.getString("imageUrl")).readBytes())
        assertTrue(events.types.containsAll(listOf("SavePersonalTemplateSync", "CreatePersonalTemplateSync", "UpdatePersonalTemplateSync")))
    }

    @Test
    fun saveInPlaceMarksUpdatedThenSynced() {
        // Template 3001 exists on both sides, so saving it sends one /template/update, brings the
        // row back to -1, keeps one row and writes a thumbnail file.
        serverRow("3001", name = "old name")
        storedRow("3001", -1, "2024-01-01 00:00:00")
        val edited = row("3001")!!.apply { name = "new name"; template_type = 0 }

        TemplateSyncLocalUtils.save(edited, bitmap(Color.GREEN))

        awaitMain { requests("/template/update") == 1 && row("3001")?.local_type == -1 }
        assertEquals("new name", serverTemplate("3001")!!.getString("name"))
        assertEquals(1, dao.count())
        assertTrue(File(row("3001")!!.local_thumb).exists())
    }

    @Test
    fun deleteIsLocalOnlyForUnsyncedElseOnServer() {
        // The row at local_type 1 was never sent, so deleting it must stay local, while the row
        // 3002 at -1 costs exactly one /template/delete; both deletes post
        // DeletePersonalTemplateSync.
        storedRow("1700000000000", 1, "2024-01-01 00:00:00")
        serverRow("3002")
        storedRow("3002", -1, "2024-01-01 00:00:00")

        TemplateSyncLocalUtils.deleteTemplate("1700000000000")
        awaitMain { row("1700000000000") == null }
        TemplateSyncLocalUtils.deleteTemplate("3002")
        awaitMain { row("3002") == null }

        assertEquals(1, requests("/template/delete"))
        assertNull(serverTemplate("3002"))
        assertEquals(2, events.types.count { it == "DeletePersonalTemplateSync" })
    }

    @Test
    fun syncGivesUserIdThenSendsNewestFirstAndDeletes() {
        // Three pending rows: one at local_type 1 with userId 0 to be created, 3003 at 2 to be
        // updated, 3004 at 4 to be deleted. Since 3003 has the later updateTime its update must
        // precede the create; afterwards every row is at -1 with user_id 7, 3004 is gone from both
        // sides, and the server holds 3003 plus the created one.
        storedRow("1700000000001", 1, "2024-02-01 00:00:00", userId = 0)
        serverRow("3003")
        storedRow("3003", 2, "2024-03-01 00:00:00")
        serverRow("3004")
        storedRow("3004", 4, "2024-01-01 00:00:00")

        TemplateSyncLocalUtils.sync()

        awaitMain { dao.loadAll().all { it.local_type == -1 } && row("3004") == null }
        val paths = server.received.map { it.path }.filter { it == "/template/update" || it == "/template/create" }
        assertEquals(listOf("/template/update", "/template/create"), paths)
        assertNull(serverTemplate("3004"))
        assertTrue(dao.loadAll().all { it.user_id == 7 })
        assertEquals(2, server.store.table("templates").size)
    }

    @Test
    fun syncRetriesAFailedTemplateOnceThenMovesOn() {
        // the server does not know 3999: its update fails
        storedRow("3999", 2, "2024-03-01 00:00:00")
        // The server lacks 3999, so its update fails; the expected log 3999, 3999, 3005 shows one
        // retry before moving on, settle lets any further attempt show up, and 3999 stays at
        // local_type 2.
        serverRow("3005")
        storedRow("3005", 2, "2024-02-01 00:00:00")

        TemplateSyncLocalUtils.sync()

        awaitMain { row("3005")?.local_type == -1 }
        settle()
        val updates = server.received.filter { it.path == "/template/update" }.map { it.json!!.getString("id") }
        assertEquals(listOf("3999", "3999", "3005"), updates)
        assertEquals(2, row("3999")!!.local_type)
    }

    @Test
    fun offlineSaveStaysLocalUntilSync() {
        // Offline, the save stores the row at local_type 1 and sends no create, and a sync sends
        // nothing either; back online, a sync creates it, the row reaches -1 and the server holds
        // one template.
        setOnline(false)
        TemplateSyncLocalUtils.save(editedTemplate(1), bitmap(Color.BLUE))
        awaitMain { dao.count() == 1L }
        settle()
        assertEquals(1, dao.loadAll().single().local_type)
        assertEquals(0, requests("/template/create"))
        // offline the list comes from the store, and sync does nothing
        TemplateSyncLocalUtils.sync()
        settle()
        assertEquals(0, requests("/template/create"))

        setOnline(true)
        TemplateSyncLocalUtils.sync()
        awaitMain { dao.loadAll().single().local_type == -1 }
        assertEquals(1, server.store.table("templates").size)
    }

    @Test
    fun personalListMergesServerRowsIntoStore() {
        // The server has 3006; the store has 3007 at -1, which is missing on the server, and an
        // unsent row at local_type 1.
        serverRow("3006", updateTime = "2024-04-01 00:00:00")
        storedRow("3007", -1, "2024-01-01 00:00:00")          // gone from the server: removed
        storedRow("1700000000002", 1, "2024-01-01 00:00:00")  // not sent yet: kept
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        // commitNow attaches the fragment before getModule receives it.
        activity.supportFragmentManager.beginTransaction().add(fragment, "list").commitNow()
        var info: TemplateInfo? = null

        MainTemplateLocalUtils.getModule(true, 1, 10, fragment) { info = it }

        awaitMain { info != null }
        // by name: the sync that the load starts may have given the unsent row its server id already
        assertEquals(listOf("row 3006", "row 1700000000002"), info!!.list.map { it.name })
        // The list holds the server row and then the unsent row, total 2, and 3007 is removed from
        // the store.
        assertEquals(2, info!!.total)
        assertNull(row("3007"))
        // the list load starts a sync: the unsent row goes up
        awaitMain { row("1700000000002") == null && dao.count() == 2L }
    }

    @Test
    fun detailsOfCloudTemplateAreCachedWithImages() {
        var result: Triple<Boolean, TemplateModule?, String?>? = null
        // The callback gives whether the template can be edited, the module and a hint; cloud
        // template 2001 must be cached at -1 with a thumbnail, one local background and local
        // files for every image element.
        TemplateSyncLocalUtils.getTemplateDetails("2001", false, true) { canEdit, module, hint ->
            result = Triple(canEdit, module, hint)
        }
        awaitMain { result != null }

        val (canEdit, module, hint) = result!!
        assertTrue(canEdit)
        assertNull(hint)
        val cached = row("2001")!!
        assertEquals(-1, cached.local_type)
        assertTrue(File(cached.local_thumb).exists())
        val print = json2Any(cached.json, PrintModule::class.java)
        assertEquals(1, print.localBackground.size)
        assertTrue(File(print.localBackground[0]).exists())
        assertTrue(print.actionModel.models.filter { it.itemType == "image" }.all { File(it.localUrl).exists() })
        assertEquals("Price tag", module!!.name)
        // the font of its text was fetched before the template was handed over
        assertTrue(FontUtils.isFontDownload("ZT002"))
        // The cloud fetch also posts UpdateCloudTemplateSync.
        assertTrue(events.types.contains("UpdateCloudTemplateSync"))

        // offline a row that cannot be edited is refused from the store
        setOnline(false)
        // Offline, row 3008 at local_type 0 is refused from the store at once: no awaitMain, and
        // the callback gives false, null and "app01139".
        storedRow("3008", 0, "2024-01-01 00:00:00")
        TemplateSyncLocalUtils.getTemplateDetails("3008", true, true) { ok, _, message ->
            result = Triple(ok, null, message)
        }
        assertEquals(Triple(false, null, "app01139"), result)
    }

    @Test
    fun scannedCodesFindTemplateAndGoods() {
        var template: Triple<Boolean, TemplateModule?, String?>? = null
        // A known code gives a template with a thumbnail file; an unknown one gives false, null
        // and "app00321".
        TemplateSyncLocalUtils.getCloudTemplateByScanCode("LBL-2001", true) { ok, module, hint -> template = Triple(ok, module, hint) }
        awaitMain { template != null }
        assertTrue(template!!.first)
        assertTrue(File(template!!.second!!.local_thumb).exists())

        template = null
        TemplateSyncLocalUtils.getCloudTemplateByScanCode("NO-SUCH-CODE", false) { ok, module, hint -> template = Triple(ok, module, hint) }
        awaitMain { template != null }
        assertEquals(Triple(false, null, "app00321"), template)

        var goods: TemplateExampleModuleNew? = null
        // A goods barcode yields the goods name and a template whose barcode element holds the
        // scanned code and whose text element holds the goods name.
        TemplateSyncLocalUtils.getGoodsInfoByScanCode("6901234567892") { _, module, _ -> goods = module }
        awaitMain { goods != null }
        assertEquals("Green tea", goods!!.goods_info!!.goods_name)
        val models = json2Any(goods!!.template_info!!.json, PrintModule::class.java).actionModel.models
        assertEquals("6901234567892", models.first { it.itemType == "barcode" }.value)
        assertEquals("Green tea", models.first { it.itemType == "text" }.value)
    }

    @Test
    fun rfidOneCodeGivesTemplateOrMarkedFailure() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "rfid").commitNow()
        val found = ArrayList<TemplateModule?>()

        // A found template is also stored; an unknown code still yields a module, marked with
        // one_code "-1"; offline the callback runs at once with null, so size 3 is asserted
        // without waiting.
        TemplateSyncLocalUtils.getRfidDetails("LBL-2001", fragment) { found.add(it) }
        awaitMain { found.size == 1 }
        assertEquals("2001", found[0]!!.id)
        assertNotNull(row("2001"))

        TemplateSyncLocalUtils.getRfidDetails("NO-SUCH-CODE", fragment) { found.add(it) }
        awaitMain { found.size == 2 }
        assertEquals("-1", found[1]!!.one_code)

        setOnline(false)
        TemplateSyncLocalUtils.getRfidDetails("LBL-2001", fragment) { found.add(it) }
        assertEquals(3, found.size)
        assertNull(found[2])
        // The online lookups above did reach the server.
        assertFalse(server.received.isEmpty())
    }
}
