/*
 * These tests call JCApiManager's request methods one at a time against StubServer and check the
 * decoded replies and the rows the server keeps. Every request goes through call(), which passes
 * in a listener and pumps the main looper until onSuccess or onError fills a Result, failing the
 * test after 10 s. Errors arrive as failures carrying the server's message, so tests compare texts
 * such as the unknown-language and unknown-id errors. Cloud files and folders are run through full
 * create, list, read and delete cycles, and the roll-back reasons go through
 * RollBackVersionDialog's check boxes before they are posted.
 */
package unnamed

import android.os.Looper
import com.alibaba.fastjson.JSON
import com.ixlebex.appframework_library.listener.JCTResponseListener
import com.ixlebex.cprinter.server.StubServer
import com.pelvalor.languagelibrary.LanguageListResult
import com.pelvalor.languagelibrary.LanguageResult
import com.pelvalor.languagelibrary.utils.LanguageUtil
import com.pelvalor.languagelibrary.utils.TextHookUtil
import melon.south.com.baselibrary.local.module.AdBean
import melon.south.com.baselibrary.local.module.ClassificationModule
import melon.south.com.baselibrary.local.module.VersionBean
import melon.south.com.baselibrary.module.DevicesInfo
import melon.south.com.baselibrary.module.RollBackInfo
import melon.south.com.baselibrary.module.ShopHomeTypeData
import melon.south.com.baselibrary.moduleEx.DeviceSeriesModuleR
import melon.south.com.baselibrary.moduleEx.ExcelModuleR
import melon.south.com.baselibrary.moduleEx.FolderInfoR
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import melon.south.com.baselibrary.R
import melon.south.com.baselibrary.util.RollBackVersionDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * J58 (language list and packs) and J62: the server facades of JCApiManager against the server
 * stand-in, the roll-back one through RollBackVersionDialog.
 */
@RunWith(RobolectricTestRunner::class)
class JCApiManagerTest {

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

    /** The body the listener got, or the error message as a failure. */
    private fun <T> call(request: (JCTResponseListener<T>) -> Unit): Result<T> {
        // The result stays null until one of the listener's methods fills it.
        var result: Result<T>? = null
        request(object : JCTResponseListener<T> {
            override fun onSuccess(body: T) {
                result = Result.success(body)
            }

            override fun onError(message: String) {
                // The server's message becomes the exception message that tests compare.
                result = Result.failure(Exception(message))
            }
        })
        val end = System.currentTimeMillis() + 10_000
        // The answer is delivered on the main looper, so the loop idles that looper until it
        // arrives.
        while (result == null) {
            assertTrue("no answer within 10 s", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // The loop only exits once a result has been set.
        return result!!
    }

    @Test
    fun languageListAndPackTranslateTheTexts() {
        // The language codes come back in the server's order.
        val codes = call<List<LanguageListResult>> { JCApiManager.getLanguageList(it) }.getOrThrow().map { it.code }
        assertEquals(listOf("zh-cn", "en"), codes)

        // The pack arrives as a JSON string, which fastjson parses into a LanguageResult for the
        // text hook.
        val pack = call<String> { JCApiManager.getAppLanguage("zh-cn", it) }.getOrThrow()
        TextHookUtil.instance.init(JSON.parseObject(pack, LanguageResult::class.java))
        // After init, the key resolves to the value in the zh-cn pack.
        assertEquals("我的", LanguageUtil.findLanguageString("app01023", RuntimeEnvironment.getApplication()))

        // An unknown code gives a failure rather than an empty pack.
        val unknown = call<String> { JCApiManager.getAppLanguage("xx", it) }
        assertEquals("no language pack: xx", unknown.exceptionOrNull()!!.message)
    }

    @Test
    fun machinesCategoriesGuidePagesAndBootAds() {
        val machines = call<DevicesInfo> { JCApiManager.getMachineList(it) }.getOrThrow()
        // total reports 4 machines, and the first in the list is B21.
        assertEquals(4, machines.total)
        assertEquals("B21", machines.list[0].name)

        // the server's categories arrive converted to the local model, machine ids as strings
        val categories = call<List<ClassificationModule>> { JCApiManager.getMachineInfo(it) }.getOrThrow()
        assertEquals(11L, categories[0].id)
        // The server's machine ids arrive as strings.
        assertEquals(listOf("1", "2", "3"), categories[0].hardware_series_id)
        // The sub-categories keep their ids, 111 and 112.
        assertEquals(listOf(111, 112), categories[0].cat.map { it.id })

        val guides = call<List<DeviceSeriesModuleR>> { JCApiManager.getGuidePage(it) }.getOrThrow()
        // Image paths are joined to server.url, so they come back as full URLs.
        assertEquals(server.url + "/files/banner/banner1.png", guides[0].image)

        val ads = call<List<AdBean>> { JCApiManager.lanchAd(it) }.getOrThrow()
        // Three ads come back, one in zh-cn and two in en.
        assertEquals(listOf("zh-cn", "en", "en"), ads.map { it.languageCode })
        // One ad can carry several picture URLs in imageUrl, joined with a comma.
        assertEquals(server.url + "/files/ad/ad1.png," + server.url + "/files/ad/ad2.png", ads[0].imageUrl)
    }

    @Test
    fun cloudFilesAndFoldersAreKeptByTheServer() {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "stock.csv").apply { writeText("code,price\nA1,3.50") }
        // The upload returns the new id as a string, while the listed ids are numbers, so they are
        // compared through toString.
        val id = call<String> { JCApiManager.getUploadCloudFile(file, it) }.getOrThrow()
        val files = call<ExcelModuleR> { JCApiManager.getCloudFiles(1, 20, it) }.getOrThrow()
        // single() requires exactly one listed file with that id.
        assertEquals("stock.csv", files.list.single { it.id.toString() == id }.name)
        // The detail request returns the file's text unchanged.
        assertEquals("code,price\nA1,3.50", call<String> { JCApiManager.getCloudFileDetail(id, it) }.getOrThrow())
        call<String> { JCApiManager.deleteCloudFile(id, it) }.getOrThrow()
        assertTrue(call<ExcelModuleR> { JCApiManager.getCloudFiles(1, 20, it) }.getOrThrow().list.none { it.id.toString() == id })
        // Deleting the same id a second time fails, and the message names the id.
        assertEquals("no such id: $id", call<String> { JCApiManager.deleteCloudFile(id, it) }.exceptionOrNull()!!.message)

        val folderId = call<String> { JCApiManager.createCloudFolder("Shop", it) }.getOrThrow()
        // The page number and page size are passed as strings.
        val folders = call<FolderInfoR> { JCApiManager.getCloudFolderList("1", "100", it) }.getOrThrow()
        assertEquals("Shop", folders.list.single { it.id.toString() == folderId }.name)
        // The comma list 31,32 becomes two rows in folder_templates, in that order.
        call<String> { JCApiManager.moveFolderTemplate(folderId, "31,32", it) }.getOrThrow()
        assertEquals(listOf("31", "32"), server.store.table("folder_templates").filter { it.getString("folderId") == folderId }.map { it.getString("templateId") })
        call<String> { JCApiManager.deleteCloudFolder(folderId, it) }.getOrThrow()
        // Once the folder is deleted, moving a template into it fails.
        assertTrue(call<String> { JCApiManager.moveFolderTemplate(folderId, "31", it) }.isFailure)
    }

    @Test
    fun versionRollBackAnalyticsAndShop() {
        // The version check returns the server's current version.
        assertEquals("1.0.1", call<VersionBean> { JCApiManager.validateAppVersion(it) }.getOrThrow().version)

        // roll back: the server's reasons offered in RollBackVersionDialog, the checked ones sent back
        val rollBack = call<RollBackInfo> { JCApiManager.getRollbackInfo(it) }.getOrThrow()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var sent: Result<Boolean>? = null
        // The callback gets a pair of the checked reasons and the typed text, and sends them as
        // one list with the typed text last.
        RollBackVersionDialog(activity, checkBoxReasonList = rollBack.reasons, leftTextCallBack = { (reasons, other) ->
            sent = call { JCApiManager.postRollbackInfo(ArrayList(reasons + other), it) }
        }).show()
        val dialog = ShadowDialog.getLatestDialog()
        val reasons = dialog.findViewById<LinearLayout>(R.id.contentReasonList)!!
        // There is one check box for each of the three reasons the server gave.
        assertEquals(3, reasons.childCount)
        (reasons.getChildAt(0) as CheckBox).isChecked = true
        (reasons.getChildAt(2) as CheckBox).isChecked = true
        // The typed reason is appended after the checked ones.
        dialog.findViewById<EditText>(R.id.contentOtherReason)!!.setText("Labels print blurred")
        // This button runs leftTextCallBack; the call inside it pumps the main looper until the
        // post is answered.
        dialog.findViewById<TextView>(com.ixlebex.appframework_library.R.id.quxiao)!!.performClick()
        // sent is set only if the callback ran, and the post must report true.
        assertTrue(sent!!.getOrThrow())
        // The server stores the reasons joined by commas: box 0, then box 2, then the typed text.
        assertEquals("Hard to use,A feature is missing,Labels print blurred", server.store.table("rollbacks").last().getString("backReasons"))

        // The event body is raw JSON holding a dtos list.
        call<String> { JCApiManager.uploadBuriedData("""{"dtos":[{"code":"click_shop","userId":"0"}]}""", it) }.getOrThrow()
        assertEquals("click_shop", server.store.table("buried_data").last().getString("code"))

        // Store home style 1 comes back with theme type 1.
        assertEquals(1, call<ShopHomeTypeData> { JCApiManager.getStoreHomeStyle("1", it) }.getOrThrow().themeType)
    }
}
