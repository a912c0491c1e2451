package com.melbebex.print.draw.manager.action

/**
 * 撤销恢复栈状态改变监听器
 */
interface DrawActionRevokeRecoverStatusChangedListener {

    /**
     * 撤销栈状态改变
     */
    fun revokeStatusChanged(canRevoke: Boolean)

    /**
     * 恢复栈状态改变
     */
    fun recoverStatusChanged(canRecover: Boolean)
}
