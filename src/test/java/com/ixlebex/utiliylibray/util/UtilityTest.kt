/*
 * Round-trips objects and lists through PreferencesUtils, parses JSON including invalid and null
 * input, unpacks zips while rejecting entries that leave the target directory, and checks that a
 * Bitmap survives base64 and scaling. Robolectric supplies the Android classes. The zip helper
 * builds each archive in memory, and the companion touches the stub server before any test runs.
 */
package com.ixlebex.utiliylibray.util

import com.ixlebex.cprinter.server.StubServer
import org.junit.BeforeClass
import android.graphics.Bitmap
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Both properties have defaults, so Point gets a no-argument constructor; the JSON here sets only
 * x or no fields at all.
 */
class Point(var x: Int = 0, var name: String = "")

@RunWith(RobolectricTestRunner::class)
class UtilityTest {

    @Test
    fun preferencesKeepObjectsAndListsAsJson() {
        PreferencesUtils.put("point", Point(3, "a"))
        PreferencesUtils.put("points", listOf(Point(1, "b"), Point(2, "c")))
        assertEquals(3, PreferencesUtils.getAny("point", Point::class.java).x)
        assertEquals(listOf("b", "c"), PreferencesUtils.getArray("points", Point::class.java).map { it.name })
        PreferencesUtils.remove("points")
        // After remove, the list read back is empty rather than null.
        assertTrue(PreferencesUtils.getArray("points", Point::class.java).isEmpty())
    }

    @Test
    fun jsonParsesAndToleratesBadInput() {
        assertEquals(7, "{\"x\":7}".json2Any(Point::class.java).x)
        // Unparseable text yields null instead of throwing.
        assertEquals(null, json2Any("not json", Point::class.java))
        assertEquals(2, json2Array("[{},{}]", Point::class.java).size)
        // Null input gives an empty list, not an exception.
        assertEquals(0, json2Array(null, Point::class.java).size)
    }

    @Test
    fun unzipWritesEntriesAndRefusesPathsOutside() {
        // Deleting the directory first keeps files from an earlier run from satisfying the
        // assertions.
        val dir = File(RuntimeEnvironment.getApplication().cacheDir, "zip").apply { deleteRecursively() }
        FileUtils.unPackZip(ByteArrayInputStream(zip("a/b.txt")), dir.path)
        assertEquals("content", File(dir, "a/b.txt").readText())
        try {
            // "../evil.txt" resolves into dir's parent, so unPackZip must throw IOException; the
            // catch then checks nothing was written there.
            FileUtils.unPackZip(ByteArrayInputStream(zip("../evil.txt")), dir.path)
            fail("an entry outside the target was written")
        } catch (expected: IOException) {
            assertFalse(File(dir.parentFile, "evil.txt").exists())
        }
    }

    @Test
    fun bitmapSurvivesBase64AndScaling() {
        val bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val back = BitmapUtils.base642Bitmap(BitmapUtils.bitmap2Base64(bitmap))!!
        assertEquals(4, back.width)
        assertEquals(Color.RED, back.getPixel(1, 1))
        // A scale factor of 2 doubles the width, so 4 becomes 8.
        assertEquals(8, BitmapUtils.getScaleBitmap(bitmap, 2f).width)
    }

    /**
     * Closing the ZipOutputStream through use writes the archive's end, so out holds a complete
     * single-entry zip.
     */
    private fun zip(name: String): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use {
            it.putNextEntry(ZipEntry(name))
            it.write("content".toByteArray())
            it.closeEntry()
        }
        return out.toByteArray()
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
