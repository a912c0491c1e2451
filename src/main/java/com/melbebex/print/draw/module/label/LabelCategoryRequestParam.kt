/*
 * Request body that getLabelCategory sends as JSON, with deviceId 0 and status true by default.
 */
package com.melbebex.print.draw.module.label

class LabelCategoryRequestParam {
    var deviceId = 0L
    var status = true
}
