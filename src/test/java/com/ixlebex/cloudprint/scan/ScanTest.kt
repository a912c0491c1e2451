package com.ixlebex.cloudprint.scan

import com.ixlebex.cprinter.server.StubServer
import org.junit.BeforeClass
import android.Manifest
import android.app.Activity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.ixlebex.appframework_library.BaseApplication
import com.ixlebex.appframework_library.messagebus.manager.LeMessageManager
import com.ixlebex.appframework_library.messagebus.message.LeMessage
import com.ixlebex.appframework_library.protocol.template.SearchScanActivityConfig
import com.ixlebex.cloudprint.scanlibrary.R
import com.melbebex.print.draw.activity.SearchScanActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * J43: the scan screen, opened the way the editor's label selector opens it, hands the decoded
 * code and its format back to the editor's request.
 */
@RunWith(RobolectricTestRunner::class)
class ScanTest {

    @Test
    fun decodedCodeAndFormatGoBackToTheEditorsRequest() {
        val editor = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // what the draw register (JCPrintActivityRegister) maps, once the editor compiles
        BaseApplication.getInstance().registerActivity(SearchScanActivityConfig::class.java, SearchScanActivity::class.java)
        LeMessageManager.getInstance().dispatchMessage(LeMessage(1, SearchScanActivityConfig(editor).apply {
            intent.putExtra(IxlebexConstant.TAG_CONTENT, "app00355")
            intent.putExtra(IxlebexConstant.TAG_TITLE, "app00262")
            requestCode = 1002
        }))
        val request = shadowOf(editor).nextStartedActivityForResult
        assertEquals(1002, request.requestCode)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val scan = Robolectric.buildActivity(SearchScanActivity::class.java, request.intent).setup().get()
        assertEquals("Scan label barcode", scan.findViewById<TextView>(R.id.tvTitle).text.toString())

        // the camera view's decoder calls its result handler, the screen
        scan.handleResult(Result("6901234567892", null, null, BarcodeFormat.EAN_13))
        assertTrue(scan.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(scan).resultCode)
        val extras = shadowOf(scan).resultIntent.extras!!
        // read as IxlebexDrawView.onActivityResult reads them
        assertEquals("6901234567892", extras.getString("RESULT_QRCODE_STRING"))
        assertEquals(BarcodeFormat.EAN_13, extras.getSerializable("RESULT_QRCODE_TYPE"))
        assertEquals("6901234567892", extras.getString("code"))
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
