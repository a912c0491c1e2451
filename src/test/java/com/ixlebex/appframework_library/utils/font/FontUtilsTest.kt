package com.ixlebex.appframework_library.utils.font

import android.os.Looper
import com.alibaba.fastjson.JSONObject
import com.ixlebex.cprinter.App
import com.ixlebex.cprinter.server.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * J59 fonts: the font list from the server stand-in, the missing font files fetched into the
 * font folder under their code's file name.
 */
@RunWith(RobolectricTestRunner::class)
class FontUtilsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // each Robolectric SDK has its own server: the app started next talks to this one
            System.setProperty(App.SERVER_ROOT_PROPERTY, StubServer.shared.url)
        }
    }

    /**
     * App's start copies the default font and the font config into FontUtils' folders. FontUtils
     * keeps its folder for the whole run: each test starts with no other font there.
     */
    @Before
    fun onlyTheDefaultFont() {
        val end = System.currentTimeMillis() + 15_000
        while (!File(FontUtils.customFontFile, FontUtils.DEFAULT_FONT_FILE_NAME).isFile || !File(FontUtils.systemFontFilePath, "language.json").isFile) {
            assertTrue("no default font within 15 s", System.currentTimeMillis() < end)
            Thread.sleep(5)
        }
        FontUtils.customFontFile.listFiles()!!.filter { it.name != FontUtils.DEFAULT_FONT_FILE_NAME }.forEach { it.delete() }
    }

    private fun download(vararg codes: String): Boolean {
        var result: Boolean? = null
        FontUtils.downloadFonts(arrayListOf(*codes), { result = it })
        val end = System.currentTimeMillis() + 15_000
        while (result == null) {
            assertTrue("no answer within 15 s", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return result!!
    }

    @Test
    fun missingFontIsDownloadedUnderItsCodeAndRecorded() {
        assertFalse(FontUtils.isFontDownload("ZT002"))

        assertTrue(download("ZT002"))
        val file = File(FontUtils.customFontFile, FontUtils.getFontFileName("ZT002"))
        assertEquals(File(StubServer.shared.dataDir, "files/fonts/ZT002.ttf").length(), file.length())
        assertTrue(FontUtils.isFontDownloadComplete("ZT002"))
        assertEquals("ZT002", FontUtils.getFontInfoFromLocal().single().code)
        // already there: nothing to fetch
        assertTrue(download("ZT002"))
    }

    @Test
    fun fontTheServerCannotSendFailsTheDownload() {
        val missing = JSONObject().apply {
            put("id", 9); put("code", "ZT009"); put("name", "gone"); put("path", "/files/fonts/ZT009.ttf")
        }
        StubServer.shared.store.add("fontlib", missing)
        try {
            assertFalse(download("ZT009"))
            assertFalse(FontUtils.isFontDownload("ZT009"))
        } finally {
            StubServer.shared.store.table("fontlib").remove(missing)
        }
    }
}
