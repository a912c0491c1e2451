/*
 * Runs the same steps as the callback variant, but starts the printer SDK's image processing
 * directly through its singleton and logs the two paths passed in.
 */
package com.ixlebex.appframework_library.utils.font

import android.content.Context
import android.util.Log

import com.melbebex.www.jcprintersdk.JCAPI

import kotlinx.coroutines.CoroutineScope

/**
 * 初始化字体
 */
internal suspend fun CoroutineScope.initFontFilesWithSdk(context: Context, customFontPath: String, systemFontPath: String) {
    FontUtils.clearDirtyCache()
    FontUtils.writeFontFile(context, "noto_sans_cjk.ttf", FontUtils.customFontFilePath, "ZT001.ttf")
    FontUtils.writeFontFile(context, "language.json", FontUtils.systemFontFilePath, "language.json")

    // Called after the CJK font and language file are written but before the system font list, so
    // only those two files exist when the SDK starts.
    JCAPI.getInstance(null).initImageProcessingDefault(customFontPath, systemFontPath)
    Log.i("JNILOG", "initImageProcessingDefault: customFontPath = $customFontPath, systemFontPath = $systemFontPath")
    for (fileName in FontUtils.systemFontFileList) {
        FontUtils.writeFontFile(context, fileName, FontUtils.systemFontFilePath, fileName)
    }
}
