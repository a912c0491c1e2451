/*
 * Writes a bitmap as newTemplateModule's thumbnail PNG. Any file at the old local_thumb path is
 * deleted first, and the new path is recorded at the end.
 */
package com.ixlebex.templatecoordinator.core

import android.graphics.Bitmap
import com.ixlebex.utiliylibray.util.FileUtils
import melon.south.com.baselibrary.local.module.TemplateModule
import java.io.File
import java.io.FileOutputStream

internal fun saveThumbCoroutine(newTemplateModule: TemplateModule, thumpBitmap: Bitmap) {
    // 保存缩略图
    if (newTemplateModule.local_thumb.isNotEmpty()) {
        val oldFile = File(newTemplateModule.local_thumb)
        if (oldFile.exists()) {
            oldFile.delete()
        }
    }

    val newThumbFiel = newTemplateModule.getThumbFile()
    if (!newThumbFiel.exists()) {
        FileUtils.createFile(newThumbFiel.absolutePath)
    }
    val fos = FileOutputStream(newThumbFiel)
    // PNG is lossless, so the quality value 100 is ignored, and the stream is flushed before it is
    // closed.
    thumpBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
    fos.flush()
    fos.close()
    // The path is set only after the write has completed.
    newTemplateModule.local_thumb = newThumbFiel.absolutePath
}
