/*
 * Keeps a local copy of the ad that is active for the current language. It fetches ad records,
 * replaces the ad table with them, then downloads the active ad's background, images, GIF or video
 * into a cache directory for that language. getActiveAdData is the only method that sets the
 * shared type field, so every check and getter calls it before branching on type. Downloads run on
 * IO coroutines, while isNeedAd and the getters only test whether the files exist, so they report
 * false or null until a download has finished.
 */
package melon.south.com.baselibrary.local.util

import com.ixlebex.appframework_library.listener.JCTResponseListener
import com.ixlebex.appframework_library.utils.NetworkUtils
import com.pelvalor.languagelibrary.utils.TextHookUtil
import com.obvavo.watermelon.util.SuperUtils

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import melon.south.com.baselibrary.dao.AdBeanDao
import melon.south.com.baselibrary.local.module.AdBean
import melon.south.com.baselibrary.util.StringUtil

import unnamed.JCApiManager

object AdLocalUtils {
    /**
     * Holds "1", "2", "3", or "-1" when there is no active ad or its type code is unknown.
     */
    private var type = "-1"
    /**
     * Resolved once, when the object is first used, from the language name at that moment.
     */
    private val adRootDir: File =
        File(SuperUtils.superContext.cacheDir, "jc/${TextHookUtil.instance.languageName}/ad")

    /**
     * Creating the directory up front gives every later download target an existing parent.
     */
    init {
        if (!adRootDir.exists()) {
            adRootDir.mkdirs()
        }
    }

    fun cacheAdData() {
        // When offline, the method returns before touching the table, so the previously stored ads
        // stay in place.
        if (!NetworkUtils.isConnected()) {
            return
        }
        JCApiManager.lanchAd(object : JCTResponseListener<List<AdBean>> {
            override fun onSuccess(body: List<AdBean>) {
                // The table is cleared before the emptiness check, so an empty response leaves no
                // ads at all.
                DaoFactory.adDataDao().deleteAll()
                if (body.isNullOrEmpty().not()) {
                    DaoFactory.adDataDao().insertInTx(body)
                    // getActiveAdData runs first as the argument, which sets type before
                    // saveAdLocal reads it.
                    saveAdLocal(getActiveAdData())
                }
            }

            // A failed request is ignored, which keeps the existing table and files.
            override fun onError(message: String) {

            }
        })
    }

    /**
     * Returns whatever the last getActiveAdData call stored, and "-1" before any call.
     */
    fun getAdType(): String {
        return type
    }

    fun isNeedAd(): Boolean {
        // Calling this also refreshes type from the database.
        val activeItem = getActiveAdData()
        activeItem ?: return false
        if (type == "-1") return false
        if (type == "2") {
            // Takes the text after the last "/". For example, ".../v/intro.mp4" gives "intro.mp4".
            // With no slash, lastIndexOf returns -1, plus 1 gives 0, and the whole URL becomes the
            // name.
            val videoFileName = activeItem.videoUrl.substring(
                activeItem.videoUrl.lastIndexOf("/")
                    .plus(1),
                activeItem.videoUrl.length
            )
            val videoLocalFile = File(adRootDir, "${File.separator}${videoFileName}")
            if (videoLocalFile.exists().not()) {
                return false
            }
        } else if (type == "1" || type == "3") {
            val backGroundPngFile =
                File(adRootDir, "${File.separator}bg_${StringUtil.getMD5(activeItem.backgroundUrl)}.png")
            if (backGroundPngFile.exists().not()) {
                return false
            }
            // A single URL maps to one file. A comma-separated list needs a PNG for every entry.
            if (activeItem.imageUrl.contains(",").not()) {
                // A GIF ad is saved as ad_<md5>.gif by saveGif.
                val adExtension = if (type == "3") "gif" else "png"
                val adPngFile =
                    File(adRootDir, "${File.separator}ad_${StringUtil.getMD5(activeItem.imageUrl)}.$adExtension")
                if (adPngFile.exists().not()) {
                    return false
                }
            } else {
                val imageUrlList = activeItem.imageUrl.split(",")
                imageUrlList.forEach { url ->
                    val adPngFile =
                        File(adRootDir, "${File.separator}ad_${StringUtil.getMD5(url)}.png")
                    if (adPngFile.exists().not()) {
                        return false
                    }
                }
            }
        }
        // Reached only when every file required by the type exists.
        return true
    }

    /**
     * Depends on type having been set by a getActiveAdData call for this same item.
     */
    internal fun saveAdLocal(activeItem: AdBean?) {
        activeItem ?: return
        if (type == "-1") return
        if (type == "1") {
            saveBackground(activeItem)
            savePng(activeItem)
        } else if (type == "3") {
            saveBackground(activeItem)
            saveGif(activeItem)
        } else if (type == "2") {
            saveVideo(activeItem)
        }
    }

    fun getActiveAdData(): AdBean? {
        try {
            // uniqueOrThrow throws when no row or more than one row matches. The catch then resets
            // type to "-1" and returns null.
            val adItem =
                DaoFactory.adDataDao().queryBuilder().where(
                    AdBeanDao.Properties.LanguageCode.eq(TextHookUtil.instance.languageName),
                    AdBeanDao.Properties.IsActive.eq(true)
                ).build().uniqueOrThrow()
            // Maps typeCoe 1 to 3 to its string, and any other value to "-1".
            type = if (adItem.typeCoe == 1) {
                "1"
            } else if (adItem.typeCoe == 2) {
                "2"
            } else if (adItem.typeCoe == 3) {
                "3"
            } else {
                "-1"
            }
            return adItem
        } catch (ex: Exception) {
            type = "-1"
            return null
        }
    }

    private fun savePng(adItem: AdBean) {
        GlobalScope.launch(Dispatchers.IO) {
            // A URL without commas becomes a one-element list, so one PNG is saved.
            val imageUrlList = adItem.imageUrl.split(",")
            imageUrlList.forEach { url ->
                val localPngFile =
                    File(adRootDir, "${File.separator}ad_${StringUtil.getMD5(url)}.png")
                if (localPngFile.exists()) {
                    localPngFile.delete()
                }
                DaoFactory.writeFile2Disk(
                    url,
                    localPngFile
                )
            }
        }
    }

    /**
     * Deletes the old file on the calling thread, so isNeedAd reports false until the new download
     * completes.
     */
    private fun saveBackground(adItem: AdBean) {
        val localPngFile =
            File(adRootDir, "${File.separator}bg_${StringUtil.getMD5(adItem.backgroundUrl)}.png")
        if (localPngFile.exists()) {
            localPngFile.delete()
        }
        GlobalScope.launch(Dispatchers.IO) {
            DaoFactory.writeFile2Disk(adItem.backgroundUrl, localPngFile)
        }
    }

    private fun saveGif(adItem: AdBean) {
        // The whole imageUrl is stored as one GIF without splitting, matching the name that
        // isNeedAd and getAdUrlData check.
        val gifFile =
            File(adRootDir, "${File.separator}ad_${StringUtil.getMD5(adItem.imageUrl)}.gif")
        if (gifFile.exists()) {
            gifFile.delete()
        }
        GlobalScope.launch(Dispatchers.IO) {
            DaoFactory.writeFile2Disk(
                adItem.imageUrl,
                gifFile
            )
        }
    }

    private fun saveVideo(adItem: AdBean) {
        val videoFileName = adItem.videoUrl.substring(
            adItem.videoUrl.lastIndexOf("/")
                .plus(1),
            adItem.videoUrl.length
        )
        val videoLocalFile = File(adRootDir, "${File.separator}${videoFileName}")
        if (videoLocalFile.exists()) {
            videoLocalFile.delete()
        }
        GlobalScope.launch(Dispatchers.IO) {
            DaoFactory.writeFile2Disk(
                adItem.videoUrl,
                videoLocalFile
            )
        }
    }

    /**
     * Returns a local absolute path, or null when the file is missing or the type is "-1".
     */
    fun getAdUrlData(): String? {
        val activeItem = getActiveAdData() ?: return null
        return if (type == "2") {
            val videoFileName = activeItem.videoUrl.substring(
                activeItem.videoUrl.lastIndexOf("/")
                    .plus(1),
                activeItem.videoUrl.length
            )
            val videoLocalFile = File(adRootDir, "${File.separator}$videoFileName")
            if (videoLocalFile.exists()) {
                videoLocalFile.absolutePath
            } else {
                null
            }
        } else if (type == "3") {
            val gifFile =
                File(adRootDir, "${File.separator}ad_${StringUtil.getMD5(activeItem.imageUrl)}.gif")
            if (gifFile.exists()) {
                gifFile.absolutePath
            } else {
                null
            }
        } else if (type == "1") {
            // Only the PNGs that exist are listed. For example, with two URLs where only the first
            // is downloaded, the result is that one path. With none downloaded, the result is an
            // empty string, not null.
            val buffer = StringBuffer()
            val imageUrlList = activeItem.imageUrl.split(",")
            imageUrlList.forEach { url ->
                val localPngFile =
                    File(adRootDir, "${File.separator}ad_${StringUtil.getMD5(url)}.png")
                if (localPngFile.exists()) {
                    buffer.append(localPngFile.absolutePath).append(",")
                }
            }
            // Removes the comma appended after the last path.
            buffer.toString().trimEnd(',')
        } else {
            null
        }
    }

    /**
     * Reports the background path for any active ad type, including video, whenever the file
     * exists.
     */
    fun getAdBackgroundData(): String? {
        val activeItem = getActiveAdData() ?: return null
        val localPngFile =
            File(adRootDir, "${File.separator}bg_${StringUtil.getMD5(activeItem.backgroundUrl)}.png")
        return if (localPngFile.exists()) {
            localPngFile.absolutePath
        } else {
            null
        }
    }
}
