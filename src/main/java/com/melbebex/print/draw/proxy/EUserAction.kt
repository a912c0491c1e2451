/*
 * Two user actions, cancel and kill, as enum constants.
 */
package com.melbebex.print.draw.proxy

enum class EUserAction{
    //取消
    CANCEL,
    KILL
}
