/*
 * Runs syncUserInfo and then syncSortTemplate, in that order, in one GlobalScope coroutine.
 */
package com.ixlebex.templatecoordinator.core

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * des同步本地用户及模版数据
 */
fun TemplateSyncLocalUtils.syncCoroutine() {
    GlobalScope.launch {
        syncUserInfo()
        syncSortTemplate()
    }
}
