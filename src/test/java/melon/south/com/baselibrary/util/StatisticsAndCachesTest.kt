/*
 * These tests check the library's upload paths and caches against the tables StubServer keeps in
 * memory, pumping the main looper in awaitMain until the asynchronous work is done. Events and
 * print records go straight up when a network is active; otherwise they wait in the greenDAO store
 * until a sync call sends them and the stored rows are gone. Banner, ad and category loads are
 * checked both for what they hand back and for the files or rows they leave behind. After each
 * test the login, the connected series and every DAO session are reset, so one test's state does
 * not reach the next.
 */
package melon.south.com.baselibrary.util

import com.melbebex.print.draw.api.DrawApi
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ixlebex.appframework_library.common.module.print.DeviceSerialInfo
import com.ixlebex.appframework_library.utils.WifiConnectionProxyManager
import com.ixlebex.cprinter.server.StubServer
import com.pelvalor.languagelibrary.utils.TextHookUtil
import melon.south.com.baselibrary.local.module.BannerModule
import melon.south.com.baselibrary.local.module.ClassificationModule
import melon.south.com.baselibrary.local.util.AdLocalUtils
import melon.south.com.baselibrary.local.util.BannerLocalUtils
import melon.south.com.baselibrary.local.util.ClassificationLocalUtils
import melon.south.com.baselibrary.local.util.DaoFactory
import melon.south.com.baselibrary.local.util.PrintDataLocalUtils
import melon.south.com.baselibrary.module.PrintDataBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * J63: analytics and print-record upload with their offline queues; the banner, boot-ad and
 * category caches filled from the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class StatisticsAndCachesTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.shared
        }
    }

    /**
     * The getter reads the shared server on each use.
     */
    private val server get() = StubServer.shared

    /**
     * awaitMain checks done first and returns at once if it already holds; otherwise it runs
     * pending main-looper tasks every 5 ms and fails the test after 10 s.
     */
    private fun awaitMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("not done within 10 s", System.currentTimeMillis() < end)
            // Robolectric runs tasks posted to the main looper only when that looper is idled, so
            // callbacks delivered there would never arrive without this.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * The shadow of this manager lets a test remove the active network and then put it back.
     */
    private val connectivity get() = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @After
    fun closeSessions() {
        // This ends the login that the categories test sets up.
        DrawApi.handleLogOut(1)
        // The connected series is cleared because the categories test filters by it.
        WifiConnectionProxyManager.deviceSeries = null
        DaoFactory.daoList.values.forEach { it.database.close() }
        DaoFactory.daoList.clear()
    }

    @Test
    fun eventsGoUpAtOnceOnlineAndWaitInTheStoreOffline() {
        // The table is read live, so its size grows as the server stores events.
        val events = server.store.table("buried_data")
        // Counting from the current size keeps the test correct when other tests have already
        // stored events in the same table.
        val before = events.size
        // With a network active, the event reaches the server as exactly one new row.
        StatisticsUtil.saveEventData("click_print", true)
        awaitMain { events.size == before + 1 }
        assertEquals("click_print", events.last().getString("code"))

        // The current network is kept so that it can be restored later.
        val network = connectivity.activeNetworkInfo
        // A null active network makes the next event wait in the local store, as a single row.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        StatisticsUtil.saveEventData("click_scan", false, "B21")
        assertEquals("click_scan", DaoFactory.statisticsDao().loadAll().single().code)
        shadowOf(connectivity).setActiveNetworkInfo(network)
        // Once the network is back, the sync sends the stored rows, and the wait ends when the
        // store is empty.
        StatisticsUtil.syncEventData()
        awaitMain { DaoFactory.statisticsDao().loadAll().isEmpty() }
        // The third argument of saveEventData arrives in the event's content field.
        assertEquals("B21", events.last().getString("content"))
        // Exactly two rows were added, so the queued event was sent once.
        assertEquals(before + 2, events.size)
    }

    @Test
    fun printRecordsKeptOfflineAreUploadedWhenSynced() {
        val records = server.store.table("print_records")
        PrintDataLocalUtils.saveRfidData(PrintDataBean().apply { one_code = "RF-77"; rfid_print_number = "3" })
        // The sync is started straight after saving, with the network left on.
        PrintDataLocalUtils.syncData()
        // the queue is shared by the whole process: another test's records may go up with this one
        awaitMain { synchronized(server.store) { records.any { it.getString("one_code") == "RF-77" } } && AppDataUtil.getPrintDataModels().isEmpty() }
        // The sent record is also gone from the local table.
        assertTrue(DaoFactory.printDataDao().loadAll().isEmpty())
    }

    @Test
    fun bannersAreStoredInOrderWithTheirPictures() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        // commitNow attaches the fragment before getModule receives it.
        activity.supportFragmentManager.beginTransaction().add(fragment, "banner").commitNow()
        var banners: List<BannerModule>? = null
        // The callback sets banners, and the wait ends when that happens.
        BannerLocalUtils.getModule(true, fragment) { banners = it }
        awaitMain { banners != null }
        // The names come back in the server's order.
        assertEquals(listOf("Welcome", "New labels"), banners!!.map { it.name })
        // The first banner's local path points to a downloaded file that is not empty.
        assertTrue(File(banners!![0].local_path).length() > 0)
    }

    @Test
    fun theActiveGifAdIsReadyOnceItsFilesAreDownloaded() {
        // The ads are picked by the current language, here en.
        TextHookUtil.instance.languageName = "en"
        AdLocalUtils.cacheAdData()
        // isNeedAd becomes true only after the ad's files are on disk.
        awaitMain { AdLocalUtils.isNeedAd() }
        // The ad type is given as a string.
        assertEquals("3", AdLocalUtils.getAdType())
        // The active ad is the gif one.
        assertTrue(AdLocalUtils.getAdUrlData()!!.endsWith(".gif"))
        // The background path names a file that exists.
        assertTrue(File(AdLocalUtils.getAdBackgroundData()!!).isFile)
    }

    @Test
    fun categoriesAreFilteredByTheConnectedSeriesAndMineComesFirstWhenLoggedIn() {
        // Only categories listing series 4 among their hardware series are expected to be kept.
        WifiConnectionProxyManager.deviceSeries = DeviceSerialInfo().apply { hardware_series_id = "4" }
        // A token and a user id make the user count as logged in, which adds the user's own entry
        // at the front.
        DrawApi.setToken("token-9")
        DrawApi.setUserInfo("""{"id":9}""")
        var categories: List<ClassificationModule>? = null
        ClassificationLocalUtils.getModule(true) { categories = it }
        awaitMain { categories != null }
        // The first entry's name is a text key, and Office is the server category matching series
        // 4; Retail is left out here although it is stored.
        assertEquals(listOf("app01023", "Office"), categories!!.map { it.name })
        // Office's sub-categories are filtered too, leaving one.
        assertEquals(listOf("File labels"), categories!![1].cat.map { it.name })
        // stored for the offline path too
        assertEquals(listOf("Retail", "Office"), ClassificationLocalUtils.getClassificationsAll().map { it.name })
    }
}
