/*
 * Routes the result of a font list fetch: unless the task was cancelled, it passes the requested
 * codes and a usable font list to the download function, falling back to locally stored font info
 * when the fetch failed, or ends with false when no list is available.
 */
package com.ixlebex.appframework_library.utils.font

import com.ixlebex.appframework_library.common.module.font.FontLibBean
import com.ixlebex.utiliylibray.util.TaskFlag

internal class FontUtilsDownloadFontsListener(
    private val taskFlag: TaskFlag?,
    private val downloadFun: (ArrayList<String>, ArrayList<FontLibBean>) -> Unit,
    private val fontCodes: ArrayList<String>,
    private val downloadEndListener: (Boolean) -> Unit
) :
    (Boolean, ArrayList<FontLibBean>, String) -> Unit {
    override fun invoke(
        isSuccess: Boolean,
        fontList: ArrayList<FontLibBean>,
        errMsg: String
    ) {
        // A cancelled task returns silently, so neither the download function nor the end listener
        // is ever called.
        if (taskFlag?.isCanceled == true) {
            return
        }
        if (isSuccess) {
            if (fontList.isNotEmpty()) {
                downloadFun(fontCodes, fontList)
            } else {
                downloadEndListener(false)
            }
        } else {
            val fontListLocal = FontUtils.getFontInfoFromLocal()
            if (fontListLocal.isNotEmpty()) {
                downloadFun(fontCodes, fontListLocal)
            } else {
                downloadEndListener(false)
            }
        }
    }
}
