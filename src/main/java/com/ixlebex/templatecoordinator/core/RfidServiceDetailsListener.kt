/*
 * Adapts a TemplateModule network response for an optional lifecycle listener. A successful body
 * is passed to RfidServiceSuccessHandler on the main thread, and an error produces a fresh
 * TemplateModule whose one_code is "-1".
 */
package com.ixlebex.templatecoordinator.core

import com.ixlebex.appframework_library.listener.JCTResponseListener
import com.obvavo.watermelon.listener.OnFragmentLifeCycleListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import melon.south.com.baselibrary.local.module.TemplateModule

internal class RfidServiceDetailsListener(
    private val listener: OnFragmentLifeCycleListener<TemplateModule?>?
) : JCTResponseListener<TemplateModule> {
    override fun onSuccess(body: TemplateModule) {
        GlobalScope.launch(Dispatchers.Main) { RfidServiceSuccessHandler(listener, body).handle() }
    }

    override fun onError(message: String) {
        // With no listener the error is dropped.
        listener?.callBack(TemplateModule().apply {
            one_code = "-1"
        })
    }
}
