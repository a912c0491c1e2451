/*
 * Tests ImageLoader and PictureUtils against real files written in the app's cache. A generated
 * PNG is loaded into an ImageView, and the test polls the main looper until the bitmap arrives.
 * PictureUtils.downloadPicture runs on a worker thread; it saves a large source, writes a smaller
 * copy in the compressed folder and returns that copy's path. For a missing source it returns an
 * empty string. Both tests keep idling the main looper so callbacks posted there can run.
 */
package com.ixlebex.appframework_library

import com.ixlebex.cprinter.server.StubServer
import org.junit.BeforeClass
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import com.ixlebex.appframework_library.utils.ImageLoader
import com.ixlebex.appframework_library.utils.PictureUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Random
import kotlin.concurrent.thread

/**
 * J65 image loading through Glide: into a view, and the picture download that saves and compresses.
 */
@RunWith(RobolectricTestRunner::class)
class ImageLoaderTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Every pixel gets a seeded random colour, so the PNG compresses poorly and is the same on
     * each run. At 700 pixels square the saved file is well above the 200 KiB checked later. Each
     * call overwrites source.png.
     */
    private fun picture(size: Int): File {
        val random = Random(1)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        for (x in 0 until size) for (y in 0 until size) bitmap.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)))
        return File(app.cacheDir, "source.png").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }

    /** Runs [block] off the main thread while the main looper serves Glide's callbacks. */
    private fun <T> inBackground(block: () -> T): T {
        // Written by the worker and read only after isAlive turns false; a thread's end
        // happens-before that check, so the value is visible. A block that returns null would fail
        // at the !! below.
        var result: T? = null
        val worker = thread { result = block() }
        // This thread must keep idling the main looper. If the worker waits on a callback
        // delivered through it, nothing else would run that callback and the loop would never end.
        while (worker.isAlive) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result!!
    }

    @Test
    fun showImageLoadsAFileIntoTheView() {
        val source = picture(64)
        // Fixed 64x64 layout params give the view a known size, so the loaded bitmap's width can
        // be compared with 64.
        val view = ImageView(app).apply { layoutParams = android.view.ViewGroup.LayoutParams(64, 64) }
        ImageLoader.showImage(app, source.absolutePath, view)
        // Polls for at most ten seconds and stops as soon as the drawable is a BitmapDrawable 64
        // pixels wide. If none arrives, the cast in the assert below fails.
        val deadline = System.currentTimeMillis() + 10_000
        while ((view.drawable as? BitmapDrawable)?.bitmap?.width != 64 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(64, (view.drawable as BitmapDrawable).bitmap.width)
    }

    @Test
    fun downloadedPictureIsSavedAndCompressedWhenLarge() {
        val source = picture(700)
        val saved = File(app.filesDir, "pictures/p.jpg").absolutePath
        val compressDir = File(app.filesDir, "compressed").absolutePath
        val path = inBackground { PictureUtils.downloadPicture(source.absolutePath, saved, compressDir) }
        // The returned path is passed as the assertion message, so a path outside the compressed
        // folder appears in the failure.
        assertTrue(path, path.startsWith(compressDir))
        assertTrue(File(saved).length() > 200 * 1024)
        assertTrue(File(path).length() < File(saved).length())
        assertEquals(700, BitmapFactory.decodeFile(path).width)

        // A source file that does not exist produces an empty string rather than an exception.
        assertEquals("", inBackground { PictureUtils.downloadPicture(File(app.cacheDir, "none.png").absolutePath, saved, compressDir) })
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
