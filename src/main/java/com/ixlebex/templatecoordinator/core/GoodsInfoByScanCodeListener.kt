/*
 * Handles the goods-info-by-barcode response. It launches on the main dispatcher and writes images
 * for any embedded template on the IO dispatcher, then hands the whole body to the listener, while
 * errors pass their message through.
 */
package com.ixlebex.templatecoordinator.core

import com.ixlebex.appframework_library.listener.JCTResponseListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import melon.south.com.baselibrary.module.TemplateExampleModuleNew

/**
 * 根据条码查商品信息监听类
 */
class GoodsInfoByScanCodeListener (private val listener: (Boolean, TemplateExampleModuleNew?, String?) -> Unit) : JCTResponseListener<TemplateExampleModuleNew>{
    override fun onSuccess(body: TemplateExampleModuleNew) {
        GlobalScope.launch(Dispatchers.Main) {
            body.template_info?.let {
                withContext(Dispatchers.IO){
                    TemplateSyncLocalUtils.writeModuleImg(it,false)
                }
                // This flag is set only once the image write has finished, and only when
                // template_info exists.
                it.local_type = -1
            }
            // This line still runs when template_info is null, so the body is reported without any
            // image write.
            listener(true, body, null)
        }
    }

    override fun onError(message: String) {
        listener(false, null, message)
    }
}
