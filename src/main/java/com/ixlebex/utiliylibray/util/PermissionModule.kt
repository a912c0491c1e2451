/*
 * Holds one permission's name, or several joined by commas, its grant state and its rationale
 * state.
 */
package com.ixlebex.utiliylibray.util

data class PermissionModule(
    var name: String = "",  // 权限
    var granted: Boolean = true,    // true表示拿到权限
    var shouldShowRequestPermissionRationale: Boolean = true // true 表示用户允许弹窗，false表示用户选择不在提示
)
