/*
 * Keeps the app's font files: it copies bundled fonts out of the package resources, fetches the
 * font library list over HTTP, downloads font files and records each font's download time in
 * fontlib.json inside customFontFile. One initFontInfo overload must run first, because it assigns
 * fontLibRequest, which getFontList and the suspending downloadFonts both execute. A font counts
 * as downloaded when `<code>.ttf` exists in customFontFile. It counts as complete when
 * fontlib.json also holds a non-empty downloadTime for that code; the default code needs only the
 * file. Single downloads through down() pass through a queue: jobs holds lazy coroutines, started
 * holds running ones, and each finish callback removes its job and starts the next. Listeners and
 * cancel flags for down() are kept per font id in two SparseArrays, filled by addTaskInfo and
 * cleared by recycleTaskInfo or recycle.
 */
package com.ixlebex.appframework_library.utils.font

import android.content.Context
import android.util.Log
import android.util.SparseArray
import com.ixlebex.appframework_library.common.module.font.FontLibBean
import com.ixlebex.appframework_library.listener.JCTResponseListener
import com.ixlebex.okgolibrary.okgo.DokitOkGo
import com.ixlebex.okgolibrary.okgo.callback.AbsCallback
import com.ixlebex.okgolibrary.okgo.callback.FileCallback
import com.ixlebex.okgolibrary.okgo.model.Progress
import com.ixlebex.okgolibrary.okgo.model.Response
import com.ixlebex.okgolibrary.okgo.request.base.BodyRequest
import com.ixlebex.okgolibrary.okgo.request.base.Request
import com.ixlebex.utiliylibray.util.SuperUtils
import com.ixlebex.utiliylibray.util.TaskFlag
import com.ixlebex.utiliylibray.util.any2Json
import com.ixlebex.utiliylibray.util.json2Any
import com.ixlebex.utiliylibray.util.json2Array
import com.ixlebex.utiliylibray.util.logE
import com.pelvalor.languagelibrary.utils.LanguageUtil
import com.pelvalor.languagelibrary.utils.TextHookUtil
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object FontUtils {

    private const val TAG = "FontUtils"
    /**
     * Asset copied into the system font directory under the same name; the second initFontInfo
     * overload passes the copied file's full path to its callback.
     */
    private const val SYSTEM_FONT_CONFIG_FILE_NAME = "language.json"

    /**
     * 默认字体代码
     */
    const val DEFAULT_FONT_CODE = "ZT001"

    /**
     * 默认字体文件名称（包括文件后缀）
     */
    const val DEFAULT_FONT_FILE_NAME = "$DEFAULT_FONT_CODE.ttf"

    /**
     * 默认字体显示的名字key
     */
    const val DEFAULT_FONT_KEY = "fontDefault"

    /**
     * Assigned only by initFontInfo. Because it is lateinit, calling getFontInfoFromNet or the
     * suspending downloadFonts before either overload has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fontLibRequest: Request<ArrayList<FontLibBean>, *>

    /**
     * 内置默认字体资源文件名
     */
    private const val ASSETS_DEFAULT_NAME = "noto_sans_cjk.ttf"

    /**
     * Appended to a font code to give its file name, so code ZT001 is stored as ZT001.ttf. Bundled
     * fonts with other extensions are copied under their own names and never match a code.
     */
    const val FONT_FILE_SUFFIX = ".ttf"

    /**
     * Format of every stored downloadTime. recordDownloadTime and onDownloadSuccess write it and
     * downloadSeconds parses it, so all three must keep the same pattern.
     */
    private const val DOWNLOAD_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss"

    /**
     * The language segment is read once, when the object is first initialized. customFontFile is
     * built from this initial value, so assigning this var later does not move customFontFile.
     */
    internal var customFontFilePath: String =
        "${SuperUtils.superContext.filesDir.absolutePath}/font_manager/custom/${TextHookUtil.instance.languageName}/"
    internal val systemFontFilePath: String =
        "${SuperUtils.superContext.filesDir.absolutePath}/font_manager/system/"

    /**
     * Directory holding downloaded fonts, copied bundled fonts and fontlib.json; every existence
     * check and the JSON read and write resolve against it.
     */
    var customFontFile = File(customFontFilePath)

    /**
     * Filled only by the first initFontInfo overload; platformCodes is read there but never
     * assigned in this object.
     */
    private val fontLibListHttpRequestInfo = FontLibListHttpRequestInfo()

    /**
     * Resource names that initFontInfo copies into the custom font directory under the same names;
     * writeFontFile skips any name whose file already exists.
     */
    internal val systemFontFileList = arrayOf<String>(
        "DancingScript-Regular.ttf",
        "NotoNaskhArabic-Regular.ttf",
        "NotoSansAdlam-Regular.ttf",
        "NotoSansAhom-Regular.otf",
        "NotoSansAnatolianHieroglyphs-Regular.otf",
        "NotoSansArmenian-Regular.otf",
        "NotoSansAvestan-Regular.ttf",
        "NotoSansBalinese-Regular.ttf",
        "NotoSansBamum-Regular.ttf",
        "NotoSansBassaVah-Regular.otf",
        "NotoSansBatak-Regular.ttf",
        "NotoSansBengali-Regular.otf",
        "NotoSansBhaiksuki-Regular.otf",
        "NotoSansBrahmi-Regular.ttf",
        "NotoSansBuginese-Regular.ttf",
        "NotoSansBuhid-Regular.ttf",
        "NotoSansCanadianAboriginal-Regular.ttf",
        "NotoSansCarian-Regular.ttf",
        "NotoSansChakma-Regular.otf",
        "NotoSansCham-Regular.ttf",
        "NotoSansCherokee-Regular.ttf",
        "NotoSansCJK-Regular.ttc",
        "NotoSansCoptic-Regular.ttf",
        "NotoSansCuneiform-Regular.ttf",
        "NotoSansCypriot-Regular.ttf",
        "NotoSansDeseret-Regular.ttf",
        "NotoSansDevanagari-Regular.otf",
        "NotoSansEgyptianHieroglyphs-Regular.ttf",
        "NotoSansElbasan-Regular.otf",
        "NotoSansEthiopic-Regular.ttf",
        "NotoSansGeorgian-Regular.otf",
        "NotoSansGlagolitic-Regular.ttf",
        "NotoSansGothic-Regular.ttf",
        "NotoSansGujarati-Regular.ttf",
        "NotoSansGurmukhi-Regular.ttf",
        "NotoSansHanunoo-Regular.ttf",
        "NotoSansHatran-Regular.otf",
        "NotoSansHebrew-Regular.ttf",
        "NotoSansImperialAramaic-Regular.ttf",
        "NotoSansInscriptionalPahlavi-Regular.ttf",
        "NotoSansInscriptionalParthian-Regular.ttf",
        "NotoSansJavanese-Regular.ttf",
        "NotoSansKaithi-Regular.ttf",
        "NotoSansKannada-Regular.ttf",
        "NotoSansKayahLi-Regular.ttf",
        "NotoSansKharoshthi-Regular.ttf",
        "NotoSansKhmer-VF.ttf",
        "NotoSansLao-Regular.ttf",
        "NotoSansLepcha-Regular.ttf",
        "NotoSansLimbu-Regular.ttf",
        "NotoSansLinearA-Regular.otf",
        "NotoSansLisu-Regular.ttf",
        "NotoSansLycian-Regular.ttf",
        "NotoSansLydian-Regular.ttf",
        "NotoSansMalayalam-Regular.otf",
        "NotoSansMandaic-Regular.ttf",
        "NotoSansManichaean-Regular.otf",
        "NotoSansMarchen-Regular.otf",
        "NotoSansMeeteiMayek-Regular.ttf",
        "NotoSansMeroitic-Regular.otf",
        "NotoSansMiao-Regular.otf",
        "NotoSansMongolian-Regular.ttf",
        "NotoSansMro-Regular.otf",
        "NotoSansMultani-Regular.otf",
        "NotoSansMyanmar-Regular-ZawDecode.ttf",
        "NotoSansNabataean-Regular.otf",
        "NotoSansNewa-Regular.otf",
        "NotoSansNewTaiLue-Regular.ttf",
        "NotoSansNKo-Regular.ttf",
        "NotoSansOgham-Regular.ttf",
        "NotoSansOlChiki-Regular.ttf",
        "NotoSansOldItalic-Regular.ttf",
        "NotoSansOldNorthArabian-Regular.otf",
        "NotoSansOldPermic-Regular.otf",
        "NotoSansOldPersian-Regular.ttf",
        "NotoSansOldSouthArabian-Regular.ttf",
        "NotoSansOldTurkic-Regular.ttf",
        "NotoSansOriya-Regular.ttf",
        "NotoSansOsage-Regular.ttf",
        "NotoSansOsmanya-Regular.ttf",
        "NotoSansPahawhHmong-Regular.otf",
        "NotoSansPalmyrene-Regular.otf",
        "NotoSansPauCinHau-Regular.otf",
        "NotoSansPhagsPa-Regular.ttf",
        "NotoSansPhoenician-Regular.ttf",
        "NotoSansRejang-Regular.ttf",
        "NotoSansRunic-Regular.ttf",
        "NotoSansSamaritan-Regular.ttf",
        "NotoSansSaurashtra-Regular.ttf",
        "NotoSansSharada-Regular.otf",
        "NotoSansShavian-Regular.ttf",
        "NotoSansSinhala-Regular.otf",
        "NotoSansSoraSompeng-Regular.otf",
        "NotoSansSundanese-Regular.ttf",
        "NotoSansSylotiNagri-Regular.ttf",
        "NotoSansSyriacEastern-Regular.ttf",
        "NotoSansSyriacEstrangela-Regular.ttf",
        "NotoSansSyriacWestern-Regular.ttf",
        "NotoSansTagalog-Regular.ttf",
        "NotoSansTagbanwa-Regular.ttf",
        "NotoSansTaiLe-Regular.ttf",
        "NotoSansTaiTham-Regular.ttf",
        "NotoSansTaiViet-Regular.ttf",
        "NotoSansTamil-Regular.otf",
        "NotoSansTelugu-Regular.ttf",
        "NotoSansThaana-Regular.ttf",
        "NotoSansThai-Regular.ttf",
        "NotoSansTibetan-Regular.ttf",
        "NotoSansTifinagh-Regular.ttf",
        "NotoSansUgaritic-Regular.ttf",
        "NotoSansVai-Regular.ttf",
        "NotoSansYi-Regular.ttf",
        "SmartZawgyi.ttf",
        "SourceSansPro-Regular.ttf",
        "NotoSansLatin-Regular.ttf",
        "Tinos-Regular.ttf",
        "NotoSerif_Cyri-Regular.ttf",
        "HindVadodara-Regular.ttf",
        "FreeSerif-4aeK.ttf"
    )

    /**
     * 根据字体库列表地址初始化字体信息
     */
    fun initFontInfo(
        context: Context,
        fontLibListUrl: String,
        fontLibListIsPostRequest: Boolean
    ) {
        // The URL and method are stored before the check, so an empty URL still overwrites them
        // before the exception is thrown.
        fontLibListHttpRequestInfo.let {
            it.fontLibListUrl = fontLibListUrl
            it.isPostMethod = fontLibListIsPostRequest
        }
        // Throwing here happens before fontLibRequest is built and before any copying starts, so a
        // misconfigured call leaves no files behind.
        if (fontLibListHttpRequestInfo.fontLibListUrl.isEmpty()) {
            throw IllegalStateException("请求字体库url未配置")
        }
        // The method decides only how the list request is sent; getFontList and downloadFonts
        // parse the same response shape either way.
        fontLibRequest = if (fontLibListHttpRequestInfo.isPostMethod) {
            DokitOkGo.post<ArrayList<FontLibBean>>(fontLibListHttpRequestInfo.fontLibListUrl)
        } else {
            DokitOkGo.get<ArrayList<FontLibBean>>(fontLibListHttpRequestInfo.fontLibListUrl)
        }
        // platformCodes is sent as a parameter only when it is non-empty.
        if (fontLibListHttpRequestInfo.platformCodes.isNotEmpty()) {
            fontLibRequest.params("platformCodes", fontLibListHttpRequestInfo.platformCodes)
        }
        // The trailing slash is dropped because writeFontFile builds files with File(dir, name);
        // it is also dropped for the log line.
        val pathCustom = customFontFilePath.removeSuffix("/")
        val pathSys = systemFontFilePath.removeSuffix("/")
        Log.i(
            "JNILOG",
            "initFontInfo: customFontPath = $pathCustom, systemFontPath = $pathSys"
        )
        // Copying runs on the IO dispatcher in GlobalScope, so this overload returns before any
        // file exists and gives no signal when copying ends.
        GlobalScope.launch(Dispatchers.IO) {
            // SYSTEM_FONT_CONFIG_FILE_NAME会写入系统字体配置文件夹（包括language.json）
            writeFontFile(context, SYSTEM_FONT_CONFIG_FILE_NAME, pathSys, SYSTEM_FONT_CONFIG_FILE_NAME)
            // 复制内置字体到自定义字体目录
            val list = systemFontFileList
            // Each bundled font keeps its resource name; files that already exist are not
            // rewritten.
            for (n in 0 until list.size) {
                writeFontFile(context, list[n], pathCustom, list[n])
            }
        }
    }

    /**
     * 添加字体库获取的请求options
     */
    fun initFontInfo(
        context: Context,
        initImageSdkAction: (customFontFilePath: String, systemFontConfigFile: String) -> Unit,
        request: BodyRequest<ArrayList<FontLibBean>, *>
    ) {
        // The caller's request is used exactly as given; fontLibListHttpRequestInfo is not
        // touched, so no platformCodes parameter is added here.
        fontLibRequest = request
        val pathCustom = customFontFilePath.removeSuffix("/")
        val pathSys = systemFontFilePath.removeSuffix("/")
        // Same copy sequence as the first overload, but run before the callback is invoked.
        GlobalScope.launch(Dispatchers.IO) {
            // SYSTEM_FONT_CONFIG_FILE_NAME会写入系统字体配置文件夹（包括language.json）
            writeFontFile(context, SYSTEM_FONT_CONFIG_FILE_NAME, pathSys, SYSTEM_FONT_CONFIG_FILE_NAME)
            // 复制内置字体到自定义字体目录
            val list = systemFontFileList
            for (n in 0 until list.size) {
                writeFontFile(context, list[n], pathCustom, list[n])
            }
            // Runs on the IO thread after every copy has been attempted, including failed ones. It
            // receives the custom directory with its slash restored and the full path of
            // language.json.
            initImageSdkAction.invoke("$pathCustom/", "$pathSys/$SYSTEM_FONT_CONFIG_FILE_NAME")
        }
    }

    /**
     * 删除没有下载时间的非默认字体文件
     */
    fun clearDirtyCache() {
        // Any exception while reading or deleting is caught and ignored, so this never throws.
        try {
            // getFontInfoFromLocal has already blanked the time of entries whose file is missing,
            // so these are selected too but have nothing to delete. The files actually deleted are
            // existing non-default fonts with no recorded time. fontlib.json itself is not
            // rewritten.
            getFontInfoFromLocal().forEach {
                if (it.downloadTime.isEmpty() && it.code != DEFAULT_FONT_CODE) {
                    val fontFile = File(customFontFile, getFontFileName(it.code))
                    if (fontFile.exists()) {
                        fontFile.delete()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Copies the class-path resource "assets/<assetFileName>" to fontFileDir/fontFileName,
     * creating the directory first if it is missing.
     */
    internal fun writeFontFile(
        context: Context,
        assetFileName: String,
        fontFileDir: String,
        fontFileName: String
    ) {
        if (!File(fontFileDir).exists()) {
            File(fontFileDir).mkdirs()
        }
        val fontFile = File(File(fontFileDir), fontFileName)
        // An existing file is kept without comparing its size or content, so a copy that is
        // already there is never refreshed.
        if (!fontFile.exists()) {
            // 没有本地字体文件时才进行写入
            var inputStream: InputStream? = null
            var outputStream: FileOutputStream? = null
            try {
                // If the resource is missing, inputStream is null. read then yields null, the loop
                // is entered because null is not -1, and the null check throws. The catch block
                // then deletes the empty file that FileOutputStream created.
                inputStream = context.classLoader?.getResourceAsStream("assets/$assetFileName")
                outputStream = FileOutputStream(fontFile)
                // Copies in 1024-byte chunks until read returns -1.
                val buffer = ByteArray(1024)
                var hasRead = inputStream?.read(buffer)
                while (hasRead != -1) {
                    if (hasRead == null) throw NullPointerException()
                    outputStream.write(buffer, 0, hasRead)
                    hasRead = inputStream?.read(buffer)
                }
                outputStream.flush()
            } catch (e: Exception) {
                // Deleting the partial file lets a later call retry the copy, since the copy runs
                // only when the file is absent.
                e.printStackTrace()
                if (fontFile.exists()) {
                    fontFile.delete()
                }
            } finally {
                // Both streams are closed whether the copy succeeded or failed.
                inputStream?.close()
                outputStream?.close()
            }
        }
    }

    /**
     * 获取缺省字库名称
     */
    fun getDefaultFontName(): String {
        // Looks up a localized string by key through the app-wide context, the same lookup
        // getDisplayFontName uses for the default code.
        return LanguageUtil.findLanguageString("app01149", SuperUtils.superContext)
    }

    /**
     * 对外API，判断该字库是否已经下载（不判断下载标志时间，字体文件存在即返回true）
     */
    fun isFontDownload(fontLibBean: FontLibBean): Boolean {
        // Checks only that the file exists, so a partly written or interrupted file also returns
        // true.
        val fontFileName = getFontFileName(fontLibBean)
        val fontFile = File(customFontFile, fontFileName)
        return fontFile.exists()
    }

    /**
     * 对外API，判断该字库是否已经下载
     */
    fun isFontDownload(fontCode: String): Boolean {
        val fontFileName = getFontFileName(fontCode)
        val fontFile = File(customFontFile, fontFileName)
        return fontFile.exists()
    }

    /**
     * 对外API，判断字体是否下载完成（字体文件存在且有下载时间才会返回true，缺省字体只判断文件是否存在）
     */
    fun isFontDownloadComplete(fontLibBean: FontLibBean): Boolean {
        val fontFileName = getFontFileName(fontLibBean)
        val fontFile = File(customFontFile, fontFileName)
        // The default font has no download time to check, so its file alone decides.
        return if (fontLibBean.code == DEFAULT_FONT_CODE) {
            fontFile.exists()
        } else {
            // When the caller's bean has no time, the time recorded in fontlib.json is copied into
            // that bean. This changes the caller's object, and the value may be "" if there is no
            // entry.
            if (fontLibBean.downloadTime.isEmpty()) {
                val localFonts = getFontInfoFromLocal()
                val localFontLibBean = localFonts.firstOrNull { it.code == fontLibBean.code }
                fontLibBean.downloadTime = localFontLibBean?.downloadTime ?: ""
            }
            // For example, an existing file whose entry has downloadTime "" returns false.
            fontFile.exists() && fontLibBean.downloadTime.isNotEmpty()
        }
    }

    /**
     * 对外API，判断字体是否下载完成
     */
    fun isFontDownloadComplete(fontCode: String): Boolean {
        // Reads fontlib.json on every call; there is no bean to cache the time in.
        val fontFileName = getFontFileName(fontCode)
        val fontFile = File(customFontFile, fontFileName)
        return if (fontCode == DEFAULT_FONT_CODE) {
            fontFile.exists()
        } else {
            val localFonts = getFontInfoFromLocal()
            val localFontLibBean = localFonts.firstOrNull { it.code == fontCode }
            // A code missing from fontlib.json gives a null time, which counts as empty, so the
            // result is false.
            fontFile.exists() && !localFontLibBean?.downloadTime.isNullOrEmpty()
        }
    }

    internal fun getFontFileName(fontLibBean: FontLibBean): String {
        // Same rule as the String overload, applied to the bean's code.
        return fontLibBean.code + FONT_FILE_SUFFIX
    }

    fun getFontFileName(fontCode: String): String {
        return fontCode + FONT_FILE_SUFFIX
    }

    fun getDisplayFontName(fontLibBean: FontLibBean): String {
        // The default font shows a localized name instead of the name in the list.
        return if (fontLibBean.code == DEFAULT_FONT_CODE) {
            LanguageUtil.findLanguageString("app01149", SuperUtils.superContext)
        } else {
            fontLibBean.name
        }
    }

    fun getFontInfoFromLocal(): ArrayList<FontLibBean> {
        val list = ArrayList<FontLibBean>()
        // readJson returns "" when fontlib.json is absent, so the result is then an empty list.
        val str = readJson()
        if (str.isNotEmpty()) {
            val fonts =
                str.json2Array(FontLibBean::class.java)
            if (fonts.isNotEmpty()) {
                list.addAll(fonts)
            }
        }
        // 防止文件被删除还校验通过
        list.forEach {
            // The time is blanked only in the returned list; fontlib.json keeps it until some
            // caller writes this list back.
            if (!File(customFontFile, getFontFileName(it)).exists()) {
                it.downloadTime = ""
            }
        }
        return list
    }

    /**
     * 对外API
     */
    fun getFontInfoFromNet(listener: ((Boolean, ArrayList<FontLibBean>?, String) -> Unit)? = null) {
        // Adapts the callback interface to the optional lambda. Success passes true with the
        // parsed list, which may be null. Error passes false, a null list and the message.
        getFontList(object : JCTResponseListener<ArrayList<FontLibBean>?> {
            override fun onSuccess(body: ArrayList<FontLibBean>?) {
                listener?.invoke(true, body, "")
            }

            override fun onError(errorMsg: String) {
                listener?.invoke(false, null, errorMsg)
            }
        })
    }

    /**
     * Callbacks that down() reports on. onStartDownloadFailed covers both a refusal at the task
     * limit and a failure to start. The immediate calls run on the caller's thread; the rest run
     * in coroutines started by the download callbacks.
     */
    interface DownloadStatusListener {
        fun onStartDownloadFailed(errorMsg: String)
        fun onDownloadProgress(progress: Int)
        fun onDownloadFinished()
        fun onDownloadFailed(errorMsg: String)
    }

    /**
     * Lazy jobs created by down() and not started yet. start takes from the front, so jobs begin
     * in the order they were queued.
     */
    internal val jobs = ArrayList<Job>()
    /**
     * Jobs that have been started and not yet removed by one of their finish callbacks. down()
     * refuses a new font while this holds three or more.
     */
    internal val started = ArrayList<Job>()
    /**
     * Keyed by FontLibBean.id. A missing entry makes every notification for that id a no-op,
     * because each call goes through ?..
     */
    var downloadStatusArray = SparseArray<DownloadStatusListener>()
    /**
     * The flag for an id is read when its job begins and handed to DownloadUtils; recycleTaskInfo
     * and recycle set isCanceled on it.
     */
    var downloadTaskFlagArray = SparseArray<TaskFlag>()

    /**
     * 下载单个字体
     */
    fun down(fontLibBean: FontLibBean) {
        // A file counts as finished only once its download time is recorded in fontlib.json (the
        // caller's bean may already carry a time), so a partly written file is downloaded again.
        if (isFontDownloadComplete(fontLibBean.code)) {
            // An already complete font is reported as finished at once and no job is queued.
            downloadStatusArray[fontLibBean.id]?.onDownloadFinished()
            return
        }
        // A refused font is not queued, so the caller has to call down() again later.
        if (started.size >= 3) {
            downloadStatusArray[fontLibBean.id]?.onStartDownloadFailed("最多同时进行三个任务!")
            return
        }
        // Progress 0 is reported before the job is queued, even if it then waits behind others.
        downloadStatusArray[fontLibBean.id]?.onDownloadProgress(0)
        val fontFileName = getFontFileName(fontLibBean)
        val fontFile = File(customFontFile, fontFileName)
        var downloadJob: Job? = null
        // The job is lazy so it runs only when start() takes it from the queue. downloadJob is
        // declared first so the callbacks can cancel the job and remove it from started.
        downloadJob = GlobalScope.launch(start = CoroutineStart.LAZY) {
            // Read when the lazy job runs, not when it is queued, so a flag replaced or removed in
            // between is what applies; without addTaskInfo it is null.
            val flag = downloadTaskFlagArray[fontLibBean.id]
            DownloadUtils.downLoadResumeFile(
                fontLibBean.url,
                fontFile.absolutePath,
                fontLibBean.fileSize.toDouble(),
                77,
                flag,
                object : DownloadUtils.OnDownloadListener {
                    // Each terminal callback launches a new coroutine that cancels and joins the
                    // job, drops it from started under the lock, notifies, and starts the next
                    // queued job. Doing this in a separate coroutine means the callback never
                    // waits on a job that may be the one calling it.
                    override fun starDownloadFailed() {
                        GlobalScope.launch {
                            downloadJob?.cancel()
                            downloadJob?.join()
                            synchronized(FontUtils) {
                                if (started.isNotEmpty()) {
                                    started.remove(downloadJob)
                                }
                            }
                            downloadStatusArray[fontLibBean.id]?.onStartDownloadFailed("字体下载失败")
                            // Freeing a slot is what advances the queue; without this call,
                            // waiting jobs would never start.
                            start(jobs)
                        }
                    }

                    // Each progress value is forwarded from its own newly launched coroutine.
                    override fun onDownloading(progress: Int) {
                        GlobalScope.launch {
                            downloadStatusArray[fontLibBean.id]?.onDownloadProgress(progress)
                        }
                    }

                    override fun onDownloadSuccess() {
                        GlobalScope.launch {
                            downloadJob?.cancel()
                            downloadJob?.join()
                            synchronized(FontUtils) {
                                if (started.isNotEmpty()) {
                                    started.remove(downloadJob)
                                }
                            }
                            // The entry with the same code gets the new downloadTime; a code not
                            // in fontlib.json yet is appended.
                            fontLibBean.downloadTime = SimpleDateFormat(DOWNLOAD_TIME_FORMAT).format(Date())
                            // The read-modify-write of fontlib.json holds the FontUtils lock, as
                            // recordDownloadTime does, so two downloads finishing together do not
                            // overwrite each other's entries. The times getFontInfoFromLocal
                            // blanks for missing files are saved back here.
                            synchronized(FontUtils) {
                                val localFonts = getFontInfoFromLocal()
                                val bean: FontLibBean? = localFonts.firstOrNull {
                                    it.code == fontLibBean.code
                                }
                                if (bean != null) bean.downloadTime = fontLibBean.downloadTime else localFonts.add(fontLibBean)
                                writeJson(localFonts.any2Json())
                            }
                            downloadStatusArray[fontLibBean.id]?.onDownloadFinished()
                            start(jobs)
                        }
                    }

                    override fun onDownloadFailed() {
                        GlobalScope.launch {
                            downloadJob?.cancel()
                            downloadJob?.join()
                            synchronized(FontUtils) {
                                if (started.isNotEmpty()) {
                                    started.remove(downloadJob)
                                }
                            }
                            downloadStatusArray[fontLibBean.id]?.onDownloadFailed("字体下载失败")
                            start(jobs)
                        }
                    }
                })
        }
        // start takes the oldest queued job, which need not be this one. With A waiting in jobs,
        // adding B starts A, and B waits for the next finish callback.
        synchronized(FontUtils) {
            jobs.add(downloadJob)
            start(jobs)
        }
    }

    /**
     * 添加任务信息
     */
    fun addTaskInfo(fontId: Int, downloadStatusListener: DownloadStatusListener) {
        // A fresh TaskFlag replaces any flag already stored for this id; the old flag is not
        // marked canceled.
        downloadStatusArray.put(fontId, downloadStatusListener)
        downloadTaskFlagArray.put(fontId, TaskFlag())
    }

    /**
     * 回收任务信息
     */
    fun recycleTaskInfo(fontId: Int) {
        // The flag is marked canceled before it is removed, so a download already holding that
        // object can still see the cancel.
        downloadStatusArray.remove(fontId)
        downloadTaskFlagArray[fontId]?.isCanceled = true
        downloadTaskFlagArray.remove(fontId)
    }

    /**
     * The queues are emptied, but the Job objects are not cancelled here; running downloads are
     * told to stop only through their flags.
     */
    fun recycle() {
        synchronized(FontUtils) {
            jobs.clear()
            started.clear()
        }
        downloadStatusArray.clear()
        for (i in 0 until downloadTaskFlagArray.size()) {
            downloadTaskFlagArray.keyAt(i)
            val flag = downloadTaskFlagArray.valueAt(i)
            flag.isCanceled = true
        }
        downloadTaskFlagArray.clear()
    }

    @Synchronized
    internal fun start(jobs: ArrayList<Job>) {
        // Starts at most one job per call and does nothing on an empty queue. Starting a job that
        // was already cancelled has no effect.
        if (jobs.size > 0) {
            jobs[0].start()
            started.add(jobs[0])
            jobs.removeAt(0)
        }
    }

    /**
     * 下载服务器端对应的字体库
     */
    suspend fun downloadFonts(fontCodes: ArrayList<String>): Boolean {
        var fontList: List<FontLibBean>? = null
        try {
            // Runs the list request synchronously on the calling coroutine's thread; the caller
            // must not be on the main thread.
            val response = fontLibRequest.execute()
            val str = response.body()?.string()
            if (!str.isNullOrEmpty()) {
                fontList = str.json2Any(ResponseBody::class.java)?.data
                if (!fontList.isNullOrEmpty()) {
                    // Server entries take the recorded time of the local entry with the same code,
                    // or "". When there are no local entries, they keep whatever time the server
                    // sent.
                    val localFonts = getFontInfoFromLocal()
                    if (localFonts.isNotEmpty()) {
                        fontList.forEach {
                            it.downloadTime = localFonts.firstOrNull { font ->
                                font.code == it.code
                            }?.downloadTime ?: ""
                        }
                    }
                    // fontlib.json is overwritten with the server list, so local entries whose
                    // codes the server no longer lists are dropped.
                    val localData = fontList.any2Json()
                    if (localData.isNotEmpty()) {
                        writeJson(localData)
                    }
                }
            }
        } catch (e: Exception) {
            logE(TAG, "downloadFonts: getFontInfo failed")
            e.printStackTrace()
        }
        // When the request fails or returns nothing, the local list is used instead; with no local
        // list either, the method returns false.
        if (fontList.isNullOrEmpty()) {
            fontList = getFontInfoFromLocal()
        }
        if (fontList.isNullOrEmpty()) {
            return false
        }
        // The LinkedHashMap keeps the order of fontCodes and collapses duplicates. With codes [A,
        // B, A] where A's file exists, the map becomes {B: url}. Codes without a URL in the list
        // are left out.
        val taskMap = LinkedHashMap<String, String>()
        fontCodes.forEach {
            if (!isFontDownload(it)) {
                val fontUrl = fontList.firstOrNull { font -> font.code == it }?.url
                if (!fontUrl.isNullOrEmpty()) {
                    taskMap[it] = fontUrl
                }
            }
        }
        // Nothing left to fetch counts as success, even when some requested codes were missing
        // from the list.
        if (taskMap.isEmpty()) {
            return true
        }
        return withContext(Dispatchers.Default) {
            val list = ArrayList<Deferred<Boolean>?>()
            for ((code, v) in taskMap) {
                list.add(
                    async(Dispatchers.IO) {
                        try {
                            var hasExecuted = false
                            var result = false
                            DokitOkGo
                                .get<File>(v)
                                .execute(object : FileCallback(
                                    customFontFile.absolutePath
                                ) {
                                    // hasExecuted lets only the first outcome count. A success
                                    // stamps this code in fontList and writes the whole list to
                                    // fontlib.json.
                                    override fun onSuccess(response: Response<File?>?) {
                                        if (!hasExecuted) {
                                            // 记录下载日期
                                            recordDownloadTime(fontList!!, code)
                                            result = true
                                            hasExecuted = true
                                        }
                                    }

                                    override fun onError(response: Response<File?>?) {
                                        if (!hasExecuted) {
                                            result = false
                                            hasExecuted = true
                                        }
                                    }

                                    override fun onStart(request: Request<File, out Request<out Any, out Request<*, *>>?>?) {

                                    }

                                    override fun downloadProgress(progress: Progress?) {

                                    }
                                })
                            // The callback arrives on the main thread; suspending between reads lets this
                            // thread see it (a bare spin may never re-read the flag).
                            while (!hasExecuted) {
                                delay(10)
                            }
                            result
                        } catch (e: Exception) {
                            e.printStackTrace()
                            false
                        }
                    }
                )
            }

            if (fontList.isNullOrEmpty()) {
                list.forEach {
                    it?.cancel()
                }
                return@withContext false
            } else if (fontList!!.size == 1) {
                // A single-entry font list decides the result on its own, once its download has
                // ended. The entry's downloadTime, in seconds, must be at least 1 and below now
                // plus one day: at 1,700,000,000,000 ms that bound is 1,700,000,000 + 86,400 =
                // 1,700,086,400. The default font file must also exist.
                list.forEach { it?.await() }
                return@withContext downloadSeconds(fontList!![0].downloadTime).let { downloadTime ->
                    downloadTime in 1 until (System.currentTimeMillis().toDouble() / 1_000 + 24 * 60 * 60).toLong()
                } && isFontDownload(DEFAULT_FONT_CODE)
            }

            // Stays null when no branch below assigns it, and then the final result is true.
            var aggregateResult: Boolean? = null
            // Each requested code whose list entry is missing, or whose time is 0 or at least now
            // plus one day, sets the start value to true.
            taskMap.keys.forEach { font ->
                // 已经有的字体不影响下载反馈
                val item = fontList!!.firstOrNull { it.code == font }
                if (item == null || downloadSeconds(item.downloadTime).let { downloadTime ->
                        downloadTime <= 0 || downloadTime >= (System.currentTimeMillis()
                            .toDouble() / 1_000 + 24 * 60 * 60).toLong()
                    }) {
                    aggregateResult = true
                }
            }
            // Every awaited result is ANDed in. With tasks yielding true and false, the value
            // becomes true and false, which is false, so one failed download makes the whole call
            // false.
            list.forEach { async ->
                if (async != null) {
                    val result = async.await()
                    aggregateResult = if (aggregateResult == null) {
                        result
                    } else {
                        aggregateResult!! and result
                    }
                }
            }

            return@withContext aggregateResult ?: true
        }
    }

    /**
     * Stamps the font's entry with the current time, in the text form every download writes, and
     * saves the list as fontlib.json.
     */
    @Synchronized
    private fun recordDownloadTime(fontList: List<FontLibBean>, code: String) {
        // An unknown code changes nothing, but the list is still written out.
        fontList.firstOrNull { it.code == code }?.downloadTime = SimpleDateFormat(DOWNLOAD_TIME_FORMAT).format(Date())
        writeJson(fontList.any2Json())
    }

    /**
     * downloadTime ("yyyy-MM-dd HH:mm:ss") in epoch seconds; 0 when it is empty or unreadable.
     */
    private fun downloadSeconds(downloadTime: String): Long {
        return try {
            // An empty or malformed string throws ParseException and gives 0. The text is read in
            // the device's default time zone, the same zone used when it was formatted.
            SimpleDateFormat(DOWNLOAD_TIME_FORMAT).parse(downloadTime)?.time?.div(1_000) ?: 0L
        } catch (e: ParseException) {
            0L
        }
    }

    fun downloadFonts(
        fontCodes: ArrayList<String>,
        downloadEndListener: (downloadReallyEnd: Boolean) -> Unit,
        taskFlag: TaskFlag? = null
    ) {
        // An empty request reports true at once, without any network call.
        if (fontCodes.isEmpty()) {
            downloadEndListener(true)
            return
        }
        // Runs on the IO dispatcher and filters out codes whose file already exists and codes that
        // are not in the list.
        val downloadFun: (fontList: ArrayList<FontLibBean>, codes: ArrayList<String>) -> Unit =
            { fontList, codes ->
                GlobalScope.launch(Dispatchers.IO) {
                    // 只下载字体库中存在且本地未下载的字体
                    val needDownload = codes.filter { code ->
                        !isFontDownload(code) && fontList.any { it.code == code }
                    }
                    // The suspending downloadFonts runs only when something is left, and it
                    // fetches the list from the server again itself.
                    val result = needDownload.isEmpty() || downloadFonts(ArrayList(needDownload))
                    // A canceled flag suppresses the callback; with no flag, the callback is
                    // always called.
                    if (taskFlag?.isCanceled != true) {
                        downloadEndListener(result)
                    }
                }
            }
        getFontInfoFromNet { _, fontList, _ ->
            if (taskFlag?.isCanceled == true) {
                return@getFontInfoFromNet
            }
            // The server list is used when non-empty; otherwise the local list is used, and an
            // empty result of both reports false.
            val list = if (fontList.isNullOrEmpty()) getFontInfoFromLocal() else fontList
            if (list.isEmpty()) {
                downloadEndListener(false)
            } else {
                downloadFun(list, fontCodes)
            }
        }
    }

    private fun readJson(): String {
        // Reads the file character by character into the buffer.
        val str = StringBuffer()
        var reader: BufferedReader? = null
        try {
            val localFile = File(customFontFile, "fontlib.json")
            if (!localFile.exists()) {
                // 本地没有字体库配置文件
                return ""
            }
            reader = BufferedReader(
                InputStreamReader(
                    FileInputStream(localFile),
                    "UTF-8"
                )
            )
            var c = reader.read()
            while (c != -1) {
                str.append(c.toChar())
                c = reader.read()
            }
        } catch (e: Exception) {
            // A read error is only printed, and the characters read so far are returned, so the
            // text can be partial.
            e.printStackTrace()
        } finally {
            reader?.close()
        }
        return str.toString()
    }

    internal fun writeJson(json: String) {
        val localFile = File(customFontFile, "fontlib.json")
        // Deleting the file first, and again on failure, means a failed write leaves no
        // fontlib.json rather than a truncated one. getFontInfoFromLocal then returns an empty
        // list, and every non-default font reads as incomplete.
        val deleteRunnable = {
            if (localFile.exists()) {
                localFile.delete()
            }
        }
        var writer: BufferedWriter? = null
        try {
            deleteRunnable.invoke()
            // Throws if customFontFile does not exist yet; the catch block handles it like any
            // other write failure.
            localFile.createNewFile()
            if (localFile.exists()) {
                writer =
                    BufferedWriter(OutputStreamWriter(FileOutputStream(localFile), "UTF-8"))
                writer.write(json)
                writer.flush()
            }
        } catch (e: Exception) {
            deleteRunnable.invoke()
            e.printStackTrace()
        } finally {
            writer?.close()
        }
    }

    /**
     * 请求服务器字体库列表
     *
     * @param listener           字体回调
     */
    private fun getFontList(
        listener: JCTResponseListener<ArrayList<FontLibBean>?>,
    ) {
        // Asynchronous execute; the result reaches the listener through the callback methods
        // below.
        fontLibRequest.execute(object : AbsCallback<ArrayList<FontLibBean>>() {
            override fun convertResponse(response: okhttp3.Response?): ArrayList<FontLibBean>? {
                // A missing or empty body converts to a null list.
                val str = response?.body()?.string()
                if (str.isNullOrEmpty()) {
                    return null
                }
                // The list is taken from the data field of the parsed ResponseBody and copied into
                // an ArrayList to match the declared type.
                return str.json2Any(ResponseBody::class.java)?.data?.let { ArrayList(it) }
            }

            override fun onSuccess(response: Response<ArrayList<FontLibBean>>?) {
                listener.onSuccess(response?.body())
            }

            override fun onError(response: Response<ArrayList<FontLibBean>>?) {
                // The listener gets only the exception message, empty when there is none.
                super.onError(response)
                listener.onError(response?.exception?.message ?: "")
            }
        })
    }

}
