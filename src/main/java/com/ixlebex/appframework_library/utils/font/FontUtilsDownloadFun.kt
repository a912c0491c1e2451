/*
 * Downloads, in parallel, the font files for requested codes that are not yet on disk, records
 * each success's download time in the local font JSON, and reports whether every attempted
 * download succeeded. The entry point builds a code-to-URL map, launches a coroutine on the main
 * dispatcher, runs the downloads and the JSON rewrite on the IO dispatcher, and calls the end
 * listener back on the main dispatcher.
 */
package com.ixlebex.appframework_library.utils.font

import com.ixlebex.appframework_library.common.module.font.FontLibBean
import com.ixlebex.utiliylibray.util.FileDisposable
import com.ixlebex.utiliylibray.util.FileUtils
import com.ixlebex.utiliylibray.util.TaskFlag
import com.ixlebex.utiliylibray.util.any2Json
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class FontUtilsDownloadFun(
    private val downloadEndListener: (Boolean) -> Unit,
    private val taskFlag: TaskFlag?
) : (ArrayList<String>, ArrayList<FontLibBean>) -> Unit {
    override fun invoke(codes: ArrayList<String>, list: ArrayList<FontLibBean>) {
        val map = mutableMapOf<String, String>()
        // Codes already downloaded are dropped, and codes with no matching bean or an empty URL
        // are skipped without counting as errors; for codes a, b, c where a is on disk and c has
        // no URL, only b is fetched.
        val fontCodes = codes.filter { !FontUtils.isFontDownload(it) }
        fontCodes.forEach { fontCode ->
            val fontBean = list.find { it.code == fontCode }
            if (!fontBean?.url.isNullOrEmpty()) {
                map[fontCode] = fontBean?.url ?: ""
            }
        }
        if (map.isEmpty()) {
            // Nothing to fetch counts as success.
            downloadEndListener(true)
        } else {
            GlobalScope.launch(Dispatchers.Main) {
                var isDownloadError = false
                val downloadSuccessList = arrayListOf<FontLibBean>()
                withContext(Dispatchers.IO) {
                    val downloadTasks = mutableMapOf<String, Deferred<FileDisposable>>()
                    map.forEach {
                        // All downloads start before any is awaited, so they run concurrently;
                        // awaiting then follows the map's insertion order.
                        val downloadTask = async(Dispatchers.IO) {
                            val fileName = FontUtils.getFontFileName(it.key)
                            FileUtils.downloadFile2Disk(
                                it.value,
                                File(FontUtils.customFontFile, fileName),
                                taskFlag
                            )
                        }
                        downloadTasks[it.key] = downloadTask
                    }
                    downloadTasks.forEach {
                        val disposable = it.value.await()
                        if (disposable.isSuccessFull) {
                            val fontBean = list.find { code -> code.code == it.key }
                            if (fontBean != null) {
                                fontBean.downloadTime =
                                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
                                downloadSuccessList.add(fontBean)
                            }
                        } else {
                            // One failed file makes the final result false, while later successes
                            // are still recorded.
                            isDownloadError = true
                        }
                    }
                    val localFontList = FontUtils.getFontInfoFromLocal()
                    // Only the download times of fonts already in the local list are updated;
                    // downloaded fonts absent from it are not added, and the JSON is rewritten
                    // only when both lists are non-empty.
                    if (downloadSuccessList.isNotEmpty() && localFontList.isNotEmpty()) {
                        downloadSuccessList.forEach { downloadFont ->
                            val localFont = localFontList.find { it.code == downloadFont.code }
                            if (localFont != null) {
                                localFont.downloadTime = downloadFont.downloadTime
                            }
                        }
                        val txt = localFontList.any2Json()
                        if (txt.isNotEmpty()) {
                            FontUtils.writeJson(txt)
                        }
                    }
                }
                downloadEndListener((!isDownloadError))
            }
        }
    }
}
