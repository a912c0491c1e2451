/*
 * Prepares font files for an image SDK through a caller-supplied callback: it clears stale cache,
 * writes the CJK font and the language file, runs the callback, then writes each listed system
 * font.
 */
package com.ixlebex.appframework_library.utils.font

import android.content.Context

import kotlinx.coroutines.CoroutineScope

/**
 * 初始化字体2
 */
internal suspend fun CoroutineScope.initFontFilesWithAction(context: Context, initImageSdkAction: (customFontPath: String, systemFontPath: String) -> Unit, customFontPath: String, systemFontPath: String) {
    FontUtils.clearDirtyCache()
    FontUtils.writeFontFile(context, "noto_sans_cjk.ttf", FontUtils.customFontFilePath, "ZT001.ttf")
    FontUtils.writeFontFile(context, "language.json", FontUtils.systemFontFilePath, "language.json")
    // Runs before the loop below, so at this point only the font and language file above have been
    // written.
    initImageSdkAction(customFontPath, systemFontPath)
    for (fileName in FontUtils.systemFontFileList) {
        FontUtils.writeFontFile(context, fileName, FontUtils.systemFontFilePath, fileName)
    }
}
