/*
 * Must be called from a coroutine: handle writes the template images on the IO dispatcher, then
 * delivers the template. Nothing is delivered when the listener is null.
 */
package com.ixlebex.templatecoordinator.core

import com.obvavo.watermelon.listener.OnFragmentLifeCycleListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melon.south.com.baselibrary.local.module.TemplateModule

class RfidServiceSuccessHandler(private val listener:OnFragmentLifeCycleListener<TemplateModule?>?, private val body: TemplateModule) {

    public suspend fun handle(){
            withContext(Dispatchers.IO){
                TemplateSyncLocalUtils.writeModuleImg(body,true)
            }
            listener?.callBack(body)
    }
}
