/*
 * Wraps the fonts and items that createItem and createPictureItem serialize for the SDK.
 */
package com.ixlebex.jcsdk_extension_library

import com.ixlebex.appframework_library.common.module.template.item.BaseItemModuleEx

import java.util.ArrayList

class JCImageSdkItemModule {
    var usedFonts: MutableMap<String, String> = mutableMapOf()
    var elements: ArrayList<BaseItemModuleEx> = arrayListOf()
}
