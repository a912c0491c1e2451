package com.ixlebex.jcsdk_extension_library

import com.ixlebex.cprinter.server.StubServer
import org.junit.BeforeClass
import android.graphics.Bitmap
import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal
import com.ixlebex.appframework_library.common.module.template.external.Sheet
import com.ixlebex.appframework_library.common.module.template.item.FlowItemModule
import com.ixlebex.appframework_library.common.module.template.item.ItemType
import com.ixlebex.appframework_library.common.module.template.item.TextItemModule
import com.ixlebex.appframework_library.common.module.template.item.TimeItemModule
import com.ixlebex.appframework_library.common.module.template.item.barcode.JCBarcodeFormat
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.util.Calendar

/**
 * J51: the page JSON for printing (JCImageSdkJsonUtils) and the element and template previews
 * (JCImageSdkExtension) drawn by the image SDK that App set up.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class JCImageSdkTest {

    private val time = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 5, 10, 20, 0) }.timeInMillis

    /** A 40 x 30 mm label: a serial number, a time, a text bound to Excel column 1, a QR code. */
    private fun template() = TemplateModuleLocal().apply {
        width = 40f
        height = 30f
        backgroundImage = "old"
        elements.add(FlowItemModule().apply {
            id = "serial"; type = ItemType.FLOW.type; width = 30f; height = 6f; fontSize = 4f
            startNumber = 1; incrementValue = 2; fixLength = 4; prefix = "No."
        })
        elements.add(TimeItemModule().apply {
            id = "time"; type = ItemType.TIME.type; y = 8f; width = 30f; height = 6f; fontSize = 3f
            value = time.toString(); dateFormat = "yyyy-MM-dd"; timeFormat = "HH:mm"
        })
        elements.add(TextItemModule().apply {
            id = "name"; type = ItemType.TEXT.type; y = 16f; width = 30f; height = 6f; fontSize = 4f
            value = "\${name\u22991}"
        })
        elements.add(TextItemModule().apply {
            id = "other"; type = ItemType.TEXT.type; y = 24f; width = 30f; height = 6f; fontSize = 4f
            value = "\${other\u22999}"
        })
    }

    private fun values(json: String): Map<String, String> {
        val elements = JSONObject(json).getJSONArray("elements")
        return (0 until elements.length()).associate { elements.getJSONObject(it).let { e -> e.getString("id") to e.getString("value") } }
    }

    private fun inked(bitmap: Bitmap, top: Int = 0, bottom: Int = bitmap.height): Int {
        val pixels = IntArray(bitmap.width * (bottom - top))
        bitmap.getPixels(pixels, 0, bitmap.width, 0, top, bitmap.width, bottom - top)
        return pixels.count { it ushr 24 > 0 && (it shr 16 and 0xFF) < 128 }
    }

    /** J51: printing numbers the serial by the page, formats the time and leaves the background out. */
    @Test
    fun printJsonNumbersSerialAndFormatsTime() {
        val json = JCImageSdkJsonUtils.getPrintJson(template(), 3)
        val values = values(json)
        assertEquals("No.0005", values["serial"])
        assertEquals("2024-03-05  10:20", values["time"])
        assertEquals("", JSONObject(json).getString("backgroundImage"))
    }

    /** J51 rules: Excel placeholders take the page's row, an edited cell wins, an unknown column stays as written. */
    @Test
    fun excelPlaceholdersTakeTheRowOfThePage() {
        val template = template().apply {
            externalData.list.add(Sheet().apply {
                data.columns = arrayListOf(arrayListOf("a1", "a2"), arrayListOf("b1", "b2"))
            })
            task.modifyData = mutableMapOf("name" to mapOf("0" to "edited"))
        }
        val second = JCImageSdkJsonUtils.getPrintJson(template, 5, excelPage = 2)
        assertEquals(mapOf("serial" to "No.0003", "time" to "2024-03-05  10:20", "name" to "b2", "other" to "\${other\u22999}"), values(second))
        assertEquals(0, JSONObject(second).getJSONObject("externalData").getJSONArray("list").length())
        assertEquals("edited", values(JCImageSdkJsonUtils.getPrintJson(template, 1, excelPage = 1))["name"])
        // the template itself keeps its placeholders and data
        assertEquals("\${name\u22991}", (template.elements[2] as TextItemModule).value)
    }

    /** J51: element and label previews are drawn with the default fonts App copied and set up. */
    @Test
    fun previewsElementsAndLabels() {
        assertEquals(true, JCPrinterSdkExtension.initImageProcessingDefault("", ""))

        val qr = JCImageSdkExtension.createQrCode("https://example.com", 120, 4f)!!
        assertEquals(120 to 120, qr.width to qr.height)
        assertTrue(inked(qr) > 1000)

        val barcode = JCImageSdkExtension.createBarcode(JCBarcodeFormat.EAN13, "5901234123457", BarcodeTextInfo(0, 3f, 2.5f), 240, 100, 8f)!!
        assertEquals(240 to 100, barcode.width to barcode.height)
        assertTrue(inked(barcode, 0, 70) > 1000)
        assertTrue(inked(barcode, 78, 100) > 50)

        val label = JCImageSdkExtension.getTemplatePreviewImage(JCImageSdkJsonUtils.getCommonReviewJson(template()), 8f)!!
        assertEquals(320 to 240, label.width to label.height)
        assertTrue(inked(label, 0, 40) > 100)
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
