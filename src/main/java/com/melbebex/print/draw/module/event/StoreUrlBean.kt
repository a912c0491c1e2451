/*
 * Holds a template code and type, which default to an empty string and zero.
 */
package com.melbebex.print.draw.module.event

data class StoreUrlBean(var templateCode: String = "", var templateType: Int = 0)
