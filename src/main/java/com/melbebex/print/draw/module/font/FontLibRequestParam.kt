package com.melbebex.print.draw.module.font

/**
 * Serialized to JSON as the POST body of the font library list.
 */
class FontLibRequestParam {
    var platformCodes = "CP001Mobile"
}
