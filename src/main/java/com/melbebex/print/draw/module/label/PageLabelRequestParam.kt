package com.melbebex.print.draw.module.label

/**
 * Serialized to JSON as the POST body of the label list; a category listing fills categoryId and
 * deviceId, a keyword search fills text.
 */
class PageLabelRequestParam {
    var page = 1
    var limit = 0
    var categoryId = 0L
    var deviceId = 0L
    var text = ""
}
