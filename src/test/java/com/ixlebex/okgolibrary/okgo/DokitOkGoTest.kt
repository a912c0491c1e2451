/*
 * Exercises the DokitOkGo HTTP client under Robolectric against the shared StubServer on loopback.
 * Each test builds a request and runs it through send, or through a FileCallback for the download.
 * awaitMain then idles the main looper until the callback has run, because the client delivers its
 * results there. The tests compare the decoded body, the error message or the downloaded file with
 * what the server holds or recorded in its received log. The server is shared by every test in the
 * process, so requests are found by path in that log rather than by position.
 */
package com.ixlebex.okgolibrary.okgo

import android.os.Looper
import android.preference.PreferenceManager
import com.alibaba.fastjson.JSON
import com.ixlebex.cprinter.server.StubServer
import com.ixlebex.okgolibrary.okgo.callback.FileCallback
import com.ixlebex.okgolibrary.okgo.callback.JsonCallback
import com.ixlebex.okgolibrary.okgo.model.HttpHeaders
import com.ixlebex.okgolibrary.okgo.model.HttpParams
import com.ixlebex.okgolibrary.okgo.model.Progress
import com.ixlebex.okgolibrary.okgo.model.Response
import com.ixlebex.okgolibrary.okgo.request.base.Request
import com.pelvalor.languagelibrary.utils.TextHookUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.ServerSocket

/**
 * Bean that fastjson fills from each entry of the font list; it needs a no-argument constructor
 * and writable properties, and the test reads code and path from the first entry.
 */
class Font {
    var code = ""
    var path = ""
}

/**
 * The HTTP client against the server stand-in on loopback.
 */
@RunWith(RobolectricTestRunner::class)
class DokitOkGoTest {

    companion object {
        /**
         * Reading StubServer.shared here makes the server exist before any test builds a URL from
         * server.url.
         */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.shared
        }
    }

    /**
     * A getter rather than a stored field, so each use reads the shared instance.
     */
    private val server get() = StubServer.shared

    /** Runs the main looper until [done], as the callbacks arrive there. */
    private fun awaitMain(done: () -> Boolean) {
        // Deadline of 10 000 ms from now; the assert fails the test instead of letting it loop
        // forever when no callback comes.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("no callback within 10 s", System.currentTimeMillis() < end)
            // idle() runs every task queued on the main looper, where the callbacks are posted;
            // the 5 ms sleep gives the network thread time between passes.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * With T reified, the anonymous JsonCallback is created with the concrete type, such as
     * List<Font>, in its declared superclass rather than a type variable.
     */
    private inline fun <reified T> send(request: Request<T, *>): Response<T> {
        var result: Response<T>? = null
        // Success and error both store the response, so the wait ends either way and the caller
        // inspects body() or errorMessage().
        request.execute(object : JsonCallback<T>() {
            override fun onSuccess(response: Response<T>) {
                result = response
            }

            override fun onError(response: Response<T>) {
                result = response
            }
        })
        awaitMain { result != null }
        return result!!
    }

    @Test
    fun envelopeDataArrivesAsTypedBeansOrAsJsonText() {
        // The data part of the server's reply is decoded into Font beans; the path comes back
        // absolute on the stub server's URL.
        val fonts = send(DokitOkGo.post<List<Font>>(server.url + "/kraken/operation/fontlib/list")).body()
        assertEquals("ZT002", fonts[0].code)
        assertEquals(server.url + "/files/fonts/ZT002.ttf", fonts[0].path)

        // With T = String the same kind of reply arrives as raw JSON text, which is parsed here to
        // read the version field.
        val version = send(DokitOkGo.post<String>(server.url + "/content/version/validateAppVersion")
            .params("version", "1.0.0")).body()
        assertEquals("1.0.1", JSON.parseObject(version).getString("version"))
    }

    @Test
    fun refusedOrFailedRequestsGoToOnErrorWithTheMessage() {
        // An unknown path is refused by the server and handled as an error: the body stays null
        // and errorMessage() carries the server's message.
        val refused = send(DokitOkGo.get<String>(server.url + "/no/such/path"))
        assertNull(refused.body())
        assertEquals("no such endpoint: /no/such/path", refused.errorMessage())

        // A ServerSocket opened on port 0 and closed at once yields a port that was just free, so
        // nothing listens there and the call fails with an exception.
        val port = ServerSocket(0).use { it.localPort }
        val failed = send(DokitOkGo.get<String>("http://127.0.0.1:$port/content/version/validateAppVersion"))
        assertNotNull(failed.exception)
        assertNotNull(failed.errorMessage())
    }

    @Test
    fun requestsCarryTokenCommonValuesAndLanguage() {
        // The token JSON in default preferences under jccloud_token_data is expected to become the
        // Authorization header as token_type, a space, then access_token: "bearer t0k".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("jccloud_token_data", """{"access_token":"t0k","token_type":"bearer"}""").commit()
        // Common headers and params are added to the singleton, so they also travel on requests of
        // any test that runs later in this process.
        DokitOkGo.getInstance()
            .addCommonHeaders(HttpHeaders().apply { put("appVersionName", "3.2.0") })
            .addCommonParams(HttpParams().apply { put("platform", "android") })
        val url = server.url + "/kraken/operation/fontlib/list"

        // Without setHasAddLanguageHeader the per-request languageCode "ja" is expected to be
        // replaced by TextHookUtil's language; the second request, with the flag set, keeps "ja".
        send(DokitOkGo.post<String>(url).headers("languageCode", "ja"))
        // last, because the shared log also holds this path from earlier tests.
        val sent = server.received.last { it.path == "/kraken/operation/fontlib/list" }
        assertEquals("bearer t0k", sent.header("Authorization"))
        assertEquals("3.2.0", sent.header("appVersionName"))
        assertEquals("android", sent.param("platform"))
        assertEquals(TextHookUtil.instance.languageName, sent.header("languageCode"))

        send(DokitOkGo.post<String>(url).headers("languageCode", "ja").setHasAddLanguageHeader(true))
        assertEquals("ja", server.received.last { it.path == "/kraken/operation/fontlib/list" }.header("languageCode"))
    }

    @Test
    fun fileDownloadReportsProgressAndKeepsTheBytes() {
        // FileCallback gets the directory only; the assertion below expects the file name
        // ZT002.ttf to come from the last segment of the URL.
        val dir = File(RuntimeEnvironment.getApplication().cacheDir, "download")
        val progress = ArrayList<Progress>()
        var file: File? = null
        DokitOkGo.get<File>(server.url + "/files/fonts/ZT002.ttf").execute(object : FileCallback(dir.path) {
            override fun onSuccess(response: Response<File>) {
                file = response.body()
            }

            override fun downloadProgress(p: Progress) {
                progress.add(p)
            }
        })
        awaitMain { file != null }
        val served = File(server.dataDir, "files/fonts/ZT002.ttf")
        assertEquals(File(dir, "ZT002.ttf"), file)
        assertArrayEquals(served.readBytes(), file!!.readBytes())
        // More than two progress reports, currentSize never falling, the last one at fraction 1
        // and with totalSize equal to the served file's length.
        assertTrue(progress.size > 2)
        assertTrue(progress.zipWithNext().all { (a, b) -> a.currentSize <= b.currentSize })
        assertEquals(1f, progress.last().fraction)
        assertEquals(served.length(), progress.last().totalSize)
    }
}
