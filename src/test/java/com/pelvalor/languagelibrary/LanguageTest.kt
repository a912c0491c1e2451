/*
 * Robolectric tests of the app's language layer: widgets that show resource text for keys, a
 * downloaded language pack taking precedence, simplified-to-traditional Chinese conversion, and
 * restoring the saved language at start. Every test works through the shared
 * TextHookUtil.instance, so its language and pack carry from one test to the next unless they are
 * reset. The last test saves through LanguageSPHelper and then reruns App.onCreate, so the save
 * must come first.
 */
package com.pelvalor.languagelibrary

import com.ixlebex.cprinter.server.StubServer
import org.junit.BeforeClass
import android.view.ContextThemeWrapper
import com.ixlebex.cprinter.App
import com.pelvalor.languagelibrary.utils.LanguageSPHelper
import com.pelvalor.languagelibrary.utils.LanguageUtil
import com.pelvalor.languagelibrary.utils.TextHookUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LanguageTest {

    /**
     * Read on each access and cast to App, because the last test calls App.onCreate on it.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App
    /**
     * The widgets are constructed on a context with AppTheme applied.
     */
    private val themed get() = ContextThemeWrapper(app, com.ixlebex.cprinter.R.style.AppTheme)

    @After
    fun reset() {
        // TextHookUtil.instance is one shared object; without init(null) and English here, a pack
        // or language set by one test would reach the next.
        TextHookUtil.instance.init(null)
        TextHookUtil.instance.languageName = TextHookUtil.LANGUAGE_EN
    }

    @Test
    fun keyOnWidgetShowsItsTextAndPlainTextStays() {
        val view = LanguageTextView(themed)
        view.text = "app00017"
        assertEquals("Save", view.text.toString())
        // A text that is not a known key is shown unchanged.
        view.text = "hello"
        assertEquals("hello", view.text.toString())
        val button = LanguageButton(themed)
        button.text = "app00030"
        assertEquals("Cancel", button.text.toString())
        // An unknown key comes back as the key itself.
        assertEquals("app99999", LanguageUtil.findLanguageString("app99999", app))
    }

    @Test
    fun downloadedPackWinsAndListenersHearTheSwitchOnce() {
        var heard = 0
        val listener = object : TextHookUtil.TextChangeListener {
            override fun languageUpdate() {
                heard++
            }
        }
        TextHookUtil.instance.registerChange(listener)
        val pack = LanguageResult().apply {
            lang = mapOf("app00017" to LanguageResult.Item().apply { value = "Speichern" },
                "app00030" to LanguageResult.Item().apply { value = "" })
        }
        TextHookUtil.instance.setLanguageAndPost(pack)
        // The pack was already posted once, so a heard count of 1 shows this second post does not
        // notify the listener again.
        TextHookUtil.instance.postChange()
        assertEquals(1, heard)
        assertEquals("Speichern", LanguageUtil.findLanguageString("app00017", app))
        // an empty downloaded value falls back to the resource
        assertEquals("Cancel", LanguageUtil.findLanguageString("app00030", app))
    }

    @Test
    fun traditionalChineseIsConvertedOnlyForZhTw() {
        TextHookUtil.instance.languageName = TextHookUtil.LANGUAGE_ZH_TW
        assertEquals("簡體", LanguageUtil.checkLanguage("简体"))
        TextHookUtil.instance.languageName = TextHookUtil.LANGUAGE_EN
        assertEquals("简体", LanguageUtil.checkLanguage("簡體"))
    }

    @Test
    fun chosenLanguageAndPackAreRestoredAtStart() {
        val pack = LanguageResult().apply {
            lang = mapOf("app00017" to LanguageResult.Item().apply { value = "Enregistrer" })
        }
        LanguageSPHelper.saveLanguageContent("fr", pack)
        LanguageSPHelper.setLanguageSuccess("fr")
        // Rerun here so the App reads the language and pack saved just above, as it would at
        // start.
        app.onCreate()
        assertEquals("fr", TextHookUtil.instance.languageName)
        assertEquals("Enregistrer", LanguageUtil.findLanguageString("app00017", app))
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
