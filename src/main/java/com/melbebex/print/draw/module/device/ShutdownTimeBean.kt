/*
 * One shutdownTimes entry: a time string paired with an integer gear.
 */
package com.melbebex.print.draw.module.device

class ShutdownTimeBean {

    var time: String = ""
    var gear: Int = 0
}
