/*
 * Nine named categories; ordinals follow declaration order, so inserting an entry shifts every
 * later ordinal.
 */
package com.ixlebex.utiliylibray.util

enum class LogType {
    NORMAL,
    BLUETOOTH,
    RFID,
    PRINT,
    TEMPLATE,
    WEB,
    NET,
    SDK,
    LIFECYCLE
    }
