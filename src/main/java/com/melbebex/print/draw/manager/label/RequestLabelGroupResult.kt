/*
 * Pairs one LabelListGroup with a success flag and an error message.
 */
package com.melbebex.print.draw.manager.label

class RequestLabelGroupResult {

    var result: Boolean = false

    var labelListGroup: LabelListGroup = LabelListGroup()

    var errorMsg: String = ""
}
