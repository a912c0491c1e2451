package com.ixlebex.templatecoordinator.core

import androidx.fragment.app.Fragment
import com.obvavo.watermelon.listener.OnFragmentLifeCycleListener
import melon.south.com.baselibrary.local.module.TemplateModule

/**
 * The RFID template listener bound to the fragment's lifecycle; null means no template (offline).
 */
class RfidDetailsListener(fragment: Fragment, listener: ((TemplateModule?) -> Unit)?) :OnFragmentLifeCycleListener<TemplateModule?>(fragment,listener){
}
