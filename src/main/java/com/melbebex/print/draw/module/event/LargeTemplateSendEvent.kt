/*
 * Carries one template JSON string as a data class compared by value.
 */
package com.melbebex.print.draw.module.event

data class LargeTemplateSendEvent(val templateJson: String)
