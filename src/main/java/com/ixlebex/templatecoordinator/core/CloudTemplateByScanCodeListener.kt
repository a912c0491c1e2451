/*
 * Turns a scan-code template lookup response into a TemplateModule. It converts the response to a
 * local module and then to a TemplateModule, and reports it through the listener lambda. When
 * getDetail is set, the template images are written first, so the callback fires only after that
 * write finishes.
 */
package com.ixlebex.templatecoordinator.core

import com.ixlebex.appframework_library.common.module.template.TemplateModuleR
import com.ixlebex.appframework_library.listener.JCTResponseListener
import com.ixlebex.templatecoordinator.transform.TemplateModuleTransform
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import melon.south.com.baselibrary.local.module.TemplateModule

class CloudTemplateByScanCodeListener(private val getDetail: Boolean, private val listener: (success:Boolean,module: TemplateModule?,errorMsg:String?)->Unit): JCTResponseListener<TemplateModuleR> {
    override fun onSuccess(body: TemplateModuleR) {
        if(body != null){
            val localModule = TemplateModuleR.convert(body)
            val module = TemplateModuleTransform.templateModuleLocalToTemplateModule(localModule)

            // Without getDetail, no images are written and the callback runs at once on the
            // caller's thread.
            if(getDetail){
                // Write the template images on the IO dispatcher before reporting back on the main thread
                GlobalScope.launch(Dispatchers.Main) {
                    withContext(Dispatchers.IO){
                        TemplateSyncLocalUtils.writeModuleImg(module,false)
                    }
                    listener(true,module,null)
                }
            }else{
                listener(true,module,null)
            }
        }else{
            // A missing body is reported as failure with a fixed error code rather than a message.
            listener(false,null,"app00321")
        }
    }

    override fun onError(message: String) {
        listener(false,null,message)
    }
}
