/*
 * Starts one font download and connects its callbacks to FontUtils' shared state. A listener is
 * passed to FileUtils.writeFile2Disk along with the font's task flag from downloadTaskFlagArray.
 * Progress, failure and completion are reported, on the main thread, to the status listener stored
 * under the font's id. Both end paths remove the job from FontUtils.started and call
 * FontUtils.start with FontUtils.jobs. A successful download also stamps its download time into
 * the local font list.
 */
package com.ixlebex.appframework_library.utils.font

import com.ixlebex.appframework_library.common.module.font.FontLibBean
import com.ixlebex.utiliylibray.util.FileDisposable
import com.ixlebex.utiliylibray.util.FileDownloadListener
import com.ixlebex.utiliylibray.util.FileUtils
import com.ixlebex.utiliylibray.util.any2Json
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * 字体下载
 **/
internal fun downloadFontFile(
    fontLibBean: FontLibBean,
    file: File,
    job: Ref.ObjectRef<Job>
) {
    object : FileDownloadListener {
        override fun onStart(disposable: FileDisposable) {
        }

        override fun onProgress(progress: Long) {
            // Callbacks may arrive off the main thread, so each status update is posted to
            // Dispatchers.Main. If no status entry exists for the id, the update is skipped.
            GlobalScope.launch(Dispatchers.Main) {
                FontUtils.downloadStatusArray[fontLibBean.id]?.onDownloadProgress(
                    progress.toInt()
                )
            }
        }

        override fun onException(e: Exception) {
            e.printStackTrace()
            // Removes any partial file left behind by the failed download.
            if (file.exists()) {
                file.delete()
            }
            GlobalScope.launch(Dispatchers.Main) {
                FontUtils.downloadStatusArray[fontLibBean.id]?.onDownloadFailed(
                    e.message ?: "下载字体失败"
                )
            }
            // job.element is read when the callback runs, not when the listener is created.
            FontUtils.started.remove(job.element)
            FontUtils.start(FontUtils.jobs)
        }

        override fun onEnd() {
            val localFontBeans = FontUtils.getFontInfoFromLocal()
            // An empty local list means there is nothing to stamp, so the JSON is not rewritten. A
            // font whose code is not in the list is also left without a timestamp.
            if (localFontBeans.isNotEmpty()) {
                //记录下载日期
                localFontBeans.firstOrNull { it.code == fontLibBean.code }?.apply {
                    downloadTime = SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss"
                    ).format(Date())
                }
                val json = any2Json(localFontBeans)
                if (json.isNotEmpty()) {
                    FontUtils.writeJson(json)
                }
            }
            GlobalScope.launch(Dispatchers.Main) {
                FontUtils.downloadStatusArray[fontLibBean.id]?.onDownloadFinished()
            }
            FontUtils.started.remove(job.element)
            FontUtils.start(FontUtils.jobs)
        }
    }.let { downloadListener ->
        FileUtils.writeFile2Disk(
            fontLibBean.url,
            File(file.absolutePath),
            downloadListener,
            FontUtils.downloadTaskFlagArray[fontLibBean.id]
        )
    }
}
