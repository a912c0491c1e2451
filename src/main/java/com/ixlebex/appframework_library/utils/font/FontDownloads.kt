/*
 * Downloads several fonts concurrently and records when each one finished. Every code-to-URL entry
 * gets its own async download on Dispatchers.IO into FontUtils.customFontFile. Successful beans in
 * fontLibBeans are timestamped, and those times are copied into the locally stored font list,
 * which is then rewritten as JSON. Returns true only when no download reported failure.
 */
package com.ixlebex.appframework_library.utils.font

import com.ixlebex.appframework_library.common.module.font.FontLibBean
import com.ixlebex.utiliylibray.util.FileUtils
import com.ixlebex.utiliylibray.util.any2Json
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlin.jvm.internal.Ref

/**
 * 下载字体
 **/
internal suspend fun CoroutineScope.downloadFonts(
    fontCodeUrlMap: MutableMap<String, String>,
    fontLibBeans: Ref.ObjectRef<MutableList<FontLibBean>>
): Boolean {
    var anyFailed = false
    val successFulls = mutableListOf<FontLibBean>()
    // map starts every download before anything is awaited, so the downloads run in parallel.
    // forEach then awaits them in the map's order.
    fontCodeUrlMap.map { (code, url) ->
        code to async(Dispatchers.IO) {
            val fontDest = File(FontUtils.customFontFile, FontUtils.getFontFileName(code))
            FileUtils.downloadFile2Disk(url, fontDest)
        }
    }.forEach { (code, job) ->
        val state = job.await()
        if (state.isSuccessFull) {
            // A successful code with no matching bean gets no timestamp and is not counted as a
            // failure.
            fontLibBeans.element.firstOrNull { it.code == code }?.apply {
                downloadTime = SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss"
                ).format(Date())
                successFulls.add(this)
            }
        } else {
            anyFailed = true
        }
    }
    val fontBeans = FontUtils.getFontInfoFromLocal()
    if (successFulls.isNotEmpty()) {
        if (fontBeans.isNotEmpty()) {
            //更新已下载字体数据
            successFulls.forEach { fontBean ->
                fontBeans.firstOrNull { it.code == fontBean.code }?.apply {
                    downloadTime = fontBean.downloadTime
                }
            }
            val string = any2Json(fontBeans)
            if (string.isNotEmpty()) {
                FontUtils.writeJson(string)
            }
        }
    }
    // An empty map writes nothing and returns true.
    return !anyFailed
}
