/*
 * Wraps a result of any type with an operation code and message, both empty by default.
 */
package com.melbebex.print.draw.module.event

class BaseEventBean<T>(var result: T) {
    var operateCode = ""
    var message = ""
}
