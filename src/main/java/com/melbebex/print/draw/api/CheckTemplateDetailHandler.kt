/*
 * Makes sure a template's fonts and picture elements (icons and frames) exist locally before
 * running a caller's continuation. It scans the template for missing font codes and for picture
 * elements whose cache lookup is empty; if nothing is missing, the callback runs at once.
 * Otherwise it shows a modal progress dialog and downloads in sequence: fonts first through
 * FontUtils, then, only if that reports success, all pictures concurrently, writing each saved
 * path back into the matching elements. A shared TaskFlag ties the cancel button to both stages:
 * after cancellation the callback is skipped, while a failed download still ends in the callback
 * after a toast.
 */
package com.melbebex.print.draw.api

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.melbebex.print.draw.R
import com.melbebex.print.draw.dialog.DialogFactory
import com.melbebex.print.draw.manager.imageCache.ImageCacheManager
import com.melbebex.print.draw.util.SizeUtils
import com.melbebex.print.draw.view.LoadingView
import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal
import com.ixlebex.appframework_library.common.module.template.item.PictureItemModule
import com.ixlebex.appframework_library.common.util.ToastUtils
import com.ixlebex.appframework_library.utils.NetworkUtils
import com.ixlebex.appframework_library.utils.font.FontUtils
import com.ixlebex.utiliylibray.util.FileDisposable
import com.ixlebex.utiliylibray.util.FileUtils
import com.ixlebex.utiliylibray.util.TaskFlag
import com.pelvalor.languagelibrary.LanguageTextView
import java.io.File
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

object CheckTemplateDetailHandler {

    /**检测模板详细数据(包含字体、图标、边框)是否下载*/
    fun checkTemplateDetailDownload(context: Context, checkTemplate: TemplateModuleLocal, checkDownloadCallback: () -> Unit) {
        //待下载字体code
        val notDownloadFontCodes = checkNotDownloadFontCode(checkTemplate)
        //待下载的图标
        val notDownloadIcons = checkNotDownloadIcon(checkTemplate)
        //待下载的边框
        val notDownloadFrames = checkNotDownloadFrame(checkTemplate)

        // Nothing to fetch, so no dialog is built and the callback runs synchronously on the
        // caller's thread.
        if (notDownloadFontCodes.isEmpty() && notDownloadIcons.isEmpty() && notDownloadFrames.isEmpty()) {
            checkDownloadCallback.invoke()
            return
        }

        val taskFlag = TaskFlag()
        val dialogWidth: Int = SizeUtils.dp2px(270f)
        val dialogHeight: Int = SizeUtils.dp2px(160f)
        // The cast throws ClassCastException unless callers pass an Activity context.
        val holder = DialogFactory.newBuild(context as Activity)
                .setLayout(R.layout.dialog_download_template_detail)
                .setWidth(dialogWidth)
                .setHeight(dialogHeight)
                .setDimAmount(0.5f)
                .setGravity(Gravity.CENTER)
                .create()
        val downloadHint: TextView = holder.view.findViewById(R.id.downloadHint)
        val loadingView: LoadingView = holder.view.findViewById(R.id.loadingView)
        val cancelView: LanguageTextView = holder.view.findViewById(R.id.cancelDownload)
        downloadHint.text = "模板数据（包含字体、图标、边框）下载中..."

        // The flag is set before dismissing and is also handed to FontUtils and writeFile2Disk;
        // both result paths check it and return without calling back, so the caller's continuation
        // never runs after a cancel.
        cancelView.setOnClickListener {
            taskFlag.isCanceled = true
            holder.dismiss()
        }

        // Every way the dialog closes (cancel, success or failure) stops the spinner here.
        holder.setOnDismissListener {
            loadingView.hide()
        }

        holder.show()
        loadingView.show()

        // Icons and frames are found separately but downloaded together, so their order in this
        // list only sets the await order.
        val notDownloadPictures: ArrayList<PictureItemModule> = ArrayList()
        notDownloadPictures.addAll(notDownloadIcons)
        notDownloadPictures.addAll(notDownloadFrames)

        handleDownloadTemplateDetail(checkTemplate, notDownloadFontCodes, notDownloadPictures, taskFlag, holder, checkDownloadCallback)
    }

    private fun handleDownloadTemplateDetail(checkTemplate: TemplateModuleLocal, notDownloadFontCodes: ArrayList<String>, notDownloadPictures: ArrayList<PictureItemModule>,
                                             taskFlag: TaskFlag, holder: DialogFactory.Holder, checkDownloadCallback: () -> Unit) {
        //下载图片
        val downloadPicturesAction: (() -> Unit)? = if (notDownloadPictures.isEmpty()) {
            // With no pictures, the font-success branch below dismisses the dialog and calls back
            // directly instead.
            null
        } else {
            {
                GlobalScope.launch(Dispatchers.Main) {
                    val downloadFailed: Boolean = withContext(Dispatchers.IO) {
                        //循环下载图片数据
                        val loadingTasks = mutableMapOf<PictureItemModule, Deferred<FileDisposable>>()
                        for (notDownloadPicture in notDownloadPictures) {
                            // The target file path is derived from the image URL, so elements
                            // sharing a URL write to the same file.
                            val localPicturePath = ImageCacheManager.getWriteLogoPath(notDownloadPicture.imageUrl)
                            // Every download is started before any is awaited, so they run
                            // concurrently rather than one after another.
                            loadingTasks[notDownloadPicture] = async(Dispatchers.IO) {
                                FileUtils.writeFile2Disk(notDownloadPicture.imageUrl, File(localPicturePath), taskFlag)
                            }
                        }

                        var pictureDownloadFailed = false
                        //同步下载结果到模板元素
                        for ((item, index) in loadingTasks) {
                            // Results are awaited in insertion order; a failure only sets the
                            // flag, so later successes are still written back.
                            val fileDisposable = index.await()
                            // A missing file object yields an empty path, the same value the cache
                            // check treats as not downloaded.
                            val localPath: String = fileDisposable.file?.absolutePath ?: ""
                            if (fileDisposable.isSuccessFull) {
                                // Matching by id rather than by reference updates every element
                                // carrying that id, including the template's own elements.
                                val templateObjects = checkTemplate.elements.filterIsInstance<PictureItemModule>()
                                val findPictures = templateObjects.filter { it.id == item.id }
                                findPictures.forEach {
                                    it.localUrl = localPath
                                }
                            } else {
                                pictureDownloadFailed = true
                            }
                        }
                        pictureDownloadFailed
                    }

                    // Cancellation is only checked after all awaits finish; the dialog was already
                    // dismissed by the cancel button.
                    if (taskFlag.isCanceled) {
                        return@launch
                    }
                    holder.dismiss()
                    // When offline, a resource key is shown; otherwise a literal message is shown.
                    // Either way the callback still runs, so the caller must cope with elements
                    // whose localUrl is still empty.
                    if (downloadFailed) {
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.showToast("app01139")
                        } else {
                            ToastUtils.showToast("下载异常")
                        }
                    }
                    checkDownloadCallback()
                }
            }
        }
        //字体下载结果回调
        // FontUtils answers on an IO thread: as for the pictures, dismiss, toasts and the callback
        // run on Main.
        val downloadFontAction: (Boolean) -> Unit = { result: Boolean ->
            GlobalScope.launch(Dispatchers.Main) {
                // The same cancellation guard as the picture path, applied to the font result.
                if (!taskFlag.isCanceled) {
                    if (!result) {
                        //下载字体失败
                        holder.dismiss()
                        if (!NetworkUtils.isConnected()) {
                            ToastUtils.showToast("app01139")
                        } else {
                            ToastUtils.showToast("下载异常")
                        }
                        checkDownloadCallback()
                    } else {
                        //字体下载成功，下载图片
                        if (downloadPicturesAction != null) {
                            // The picture action starts its own coroutine, so the dialog stays up
                            // until the pictures finish.
                            downloadPicturesAction.invoke()
                        } else {
                            //字体下载成功，且没有图片
                            holder.dismiss()
                            checkDownloadCallback.invoke()
                        }
                    }
                }
            }
        }
        //下载字体
        FontUtils.downloadFonts(notDownloadFontCodes, downloadFontAction, taskFlag)
    }

    /**检查出待下载的字体code*/
    private fun checkNotDownloadFontCode(templateModuleLocal: TemplateModuleLocal): ArrayList<String> {
        return templateModuleLocal.checkNotDownloadFontCodes()
    }

    /**检查出待下载的图标(物料类型不为2)*/
    private fun checkNotDownloadIcon(templateModuleLocal: TemplateModuleLocal): ArrayList<PictureItemModule> {
        return filterCheckNotDownloadPicture(templateModuleLocal) {
            // Any type other than 2 counts as an icon, so the two filters split the picture
            // elements with no overlap.
            it != 2
        }
    }

    /**检查出待下载的边框(物料类型为2)*/
    private fun checkNotDownloadFrame(templateModuleLocal: TemplateModuleLocal): ArrayList<PictureItemModule> {
        return filterCheckNotDownloadPicture(templateModuleLocal) {
            it == 2
        }
    }

    /**按物料类型筛选图片元素，返回本地缓存不存在的图片
     * [materialTypeFunc] 物料类型过滤条件
     * */
    private fun filterCheckNotDownloadPicture(templateModuleLocal: TemplateModuleLocal, materialTypeFunc: (Int) -> Boolean): ArrayList<PictureItemModule> {
        val result = arrayListOf<PictureItemModule>()
        // Only PictureItemModule elements are considered; other element kinds never count as
        // pending pictures.
        val templateObjects = templateModuleLocal.elements.filterIsInstance<PictureItemModule>()
        val findPictures = templateObjects.filter {
            materialTypeFunc.invoke(it.materialType)
        }
        for (findPicture in findPictures) {
            // This overwrites localUrl on every matched element, resetting it to the cached path
            // or to empty before any download happens.
            findPicture.localUrl = ImageCacheManager.getLogoCachePath(findPicture.imageUrl)
            // An empty cache path marks the picture as missing, and it is queued for download.
            if (findPicture.localUrl.isEmpty()) {
                result.add(findPicture)
            }
        }
        return result
    }
}
