package com.ixlebex.templatecoordinator.core

import androidx.fragment.app.Fragment
import com.obvavo.watermelon.listener.OnFragmentLifeCycleListener
import melon.south.com.baselibrary.local.module.TemplateModule

/**
 * Keeps its own fragment and listener apart from the fragment1 and listener1 given to the
 * superclass.
 */
class RfidDetailsListener(private val fragment: Fragment,private val listener:(TemplateModule) -> Unit,fragment1: Fragment,listener1: (TemplateModule)->Unit) :OnFragmentLifeCycleListener<TemplateModule>(fragment1,listener1){
}
