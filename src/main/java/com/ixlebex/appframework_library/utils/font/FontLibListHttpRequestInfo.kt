/*
 * Holds the settings for a font library list request: URL, HTTP method and platform codes.
 */
package com.ixlebex.appframework_library.utils.font

class FontLibListHttpRequestInfo {
    
    /**
     * 字体库列表请求地址
     */
    var fontLibListUrl = ""
    
    /**
     * 是否使用POST请求，默认false
     */
    var isPostMethod = false
    
    /**
     * 平台编码，默认为CP001Mobile
     */
    var platformCodes = "CP001Mobile"
}
