/*
 * Builds the font list in two steps, first from fonts stored on the device and then from the
 * server list. It also runs font downloads and reports each step to a single
 * FontTypeListManagerListener. Server results and download callbacks are posted to the main looper
 * before they touch the list or the listener. getFontInfo fills the list; recycle releases the
 * downloads this manager started and drops the listener, after which queued callbacks reach no
 * one.
 */
package com.melbebex.print.draw.view.operate.menubar.detail.common

import android.os.Handler
import android.os.Looper
import com.ixlebex.appframework_library.common.module.font.FontLibBean
import com.ixlebex.appframework_library.utils.font.FontUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 字体列表：先给出本地已下载的字体，再用服务器的字体列表补全；负责字体下载并把进度告诉监听者
 */
class FontTypeListManager {

    private var fontTypeListManagerListener: FontTypeListManagerListener? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    // 当前列表，本地字体在前
    private val fontList = ArrayList<FontLibBean>()

    // 本管理器发起的下载，回收时取消
    private val downloadingFontIds = HashSet<Int>()

    // The font the list marks: set by getFontInfo, then by the adapter when the user picks one.
    var currentFontCode = ""

    fun setFontTypeListManagerListener(fontTypeListManagerListener: FontTypeListManagerListener) {
        this.fontTypeListManagerListener = fontTypeListManagerListener
    }

    /**
     * 获取字体列表，并标出当前字体
     */
    fun getFontInfo(currentFontCode: String) {
        this.currentFontCode = currentFontCode
        fontList.clear()
        fontList.addAll(FontUtils.getFontInfoFromLocal())
        // The default font is always offered first.
        if (fontList.none { it.code == FontUtils.DEFAULT_FONT_CODE }) {
            fontList.add(0, FontLibBean().apply { code = FontUtils.DEFAULT_FONT_CODE })
        }
        // The listener receives this manager's own list, not a copy, and the later appends from
        // the server callback change that same object.
        fontTypeListManagerListener?.updateFontList(fontList, currentFontCode)
        // If the request fails or returns no list, only the local list is ever reported.
        FontUtils.getFontInfoFromNet { success, netFonts, _ ->
            if (success && netFonts != null) {
                mainHandler.post {
                    // A font downloaded before keeps its local entry (and download time).
                    netFonts.filter { net -> fontList.none { it.code == net.code } }.forEach {
                        fontList.add(it)
                    }
                    // A font picked while the list loaded stays marked.
                    fontTypeListManagerListener?.updateFontList(fontList, this.currentFontCode)
                }
            }
        }
    }

    /**
     * 字体是否可以使用（已下载完成）
     */
    fun isFontAvailable(fontLibBean: FontLibBean): Boolean {
        return FontUtils.isFontDownloadComplete(fontLibBean)
    }

    /**
     * 下载字体，完成后下载时间写入本地字体列表
     */
    fun downloadFont(fontLibBean: FontLibBean) {
        downloadingFontIds.add(fontLibBean.id)
        // Set before the download starts, so the bean carries a time while it downloads; finish
        // clears it again on failure.
        fontLibBean.downloadTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date())
        FontUtils.addTaskInfo(fontLibBean.id, object : FontUtils.DownloadStatusListener {
            override fun onStartDownloadFailed(errorMsg: String) {
                finish(fontLibBean, false)
            }

            override fun onDownloadProgress(progress: Int) {
                mainHandler.post {
                    fontTypeListManagerListener?.updateDownloadProgress(fontLibBean, progress)
                }
            }

            override fun onDownloadFinished() {
                finish(fontLibBean, true)
            }

            override fun onDownloadFailed(errorMsg: String) {
                finish(fontLibBean, false)
            }
        })
        FontUtils.down(fontLibBean)
    }

    private fun finish(fontLibBean: FontLibBean, success: Boolean) {
        // Posted in the same way as the progress updates, so the end joins the same main-thread
        // queue behind them.
        mainHandler.post {
            downloadingFontIds.remove(fontLibBean.id)
            // The task is released whether the download succeeded or not.
            FontUtils.recycleTaskInfo(fontLibBean.id)
            if (!success) {
                fontLibBean.downloadTime = ""
            }
            fontTypeListManagerListener?.updateDownloadFinished(fontLibBean, success)
        }
    }

    fun recycle() {
        // Only downloads started here are released. The listener is cleared last, so a finish that
        // is already queued still runs, but its null-safe call reaches no one.
        downloadingFontIds.forEach {
            FontUtils.recycleTaskInfo(it)
        }
        downloadingFontIds.clear()
        fontTypeListManagerListener = null
    }

    interface FontTypeListManagerListener {
        /**
         * 字体列表更新
         */
        fun updateFontList(fontList: List<FontLibBean>, currentFontCode: String)

        /**
         * 下载进度（0~100）
         */
        fun updateDownloadProgress(fontLibBean: FontLibBean, progress: Int)

        /**
         * 下载结束
         */
        fun updateDownloadFinished(fontLibBean: FontLibBean, success: Boolean)
    }
}
