/*
 * Handles a font list response by merging in locally kept download times, clearing them for fonts
 * whose files are missing, saving the list as the local JSON and reporting success; errors are
 * reported with an empty list and the message.
 */
package com.ixlebex.appframework_library.utils.font

import com.ixlebex.appframework_library.common.module.font.FontLibBean
import com.ixlebex.appframework_library.listener.JCTResponseListener
import com.ixlebex.utiliylibray.util.any2Json
import java.io.File

class FontUtilsGetFontInfoFromNetListener(
    private val listener: ((Boolean, ArrayList<FontLibBean>, String) -> Unit)?
) :
    JCTResponseListener<ArrayList<FontLibBean>> {
    override fun onSuccess(body: ArrayList<FontLibBean>) {
        val localFontList = FontUtils.getFontInfoFromLocal()
        if (body.isEmpty().not() && localFontList.isEmpty().not()) {
            body.forEach { downloadFont ->
                val localFont = localFontList.find { font ->
                    font.code == downloadFont.code
                }
                // Fonts with no local entry get an empty download time.
                val downloadTime = localFont?.downloadTime ?: ""
                downloadFont.downloadTime = downloadTime
            }
        }
        // This runs even when the local list is empty, so a missing file on disk always clears the
        // download time, whatever the cache said.
        body.forEach { font ->
            val fontLibFile = File(FontUtils.customFontFile, FontUtils.getFontFileName(font))
            if (fontLibFile.exists().not()) {
                font.downloadTime = ""
            }
        }
        val txt = body.any2Json()
        if (txt.isNotEmpty()) {
            FontUtils.writeJson(txt)
        }
        if (listener != null) {
            listener.invoke(true, body, "")
        }
    }

    override fun onError(message: String) {
        listener?.invoke(false, arrayListOf(), message)
    }
}
