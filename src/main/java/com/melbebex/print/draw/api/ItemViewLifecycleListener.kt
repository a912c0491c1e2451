/*
 * Ties an item view to `ImportHandlerManager`: the view is registered when its lifecycle reports
 * creation and unregistered on destruction, but only if it implements `ImportHandler`; other views
 * are ignored.
 */
package com.melbebex.print.draw.api

import com.melbebex.print.draw.manager.excel.ImportHandler
import com.melbebex.print.draw.manager.excel.ImportHandlerManager
import com.melbebex.print.draw.view.element.BaseItemView

/**
 * describe:监听[BaseItemView]生命周期，[ImportHandler]功能的具体实现交由[ImportHandlerManager]
 */
class ItemViewLifecycleListener(private val itemView: BaseItemView) : BaseItemView.OnLifecycleListener {
    override fun onCreate() {
        if (itemView is ImportHandler) {
            ImportHandlerManager.register(itemView)
        }
    }

    override fun onDestroy() {
        if (itemView is ImportHandler) {
            ImportHandlerManager.unregister(itemView)
        }
    }
}
