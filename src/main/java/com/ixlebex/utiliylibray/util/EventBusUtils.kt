package com.ixlebex.utiliylibray.util

import org.greenrobot.eventbus.EventBus

/**
 * Registers a subscriber with the default EventBus once, however often it is asked.
 */
object EventBusUtils {

    @JvmStatic
    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    @JvmStatic
    fun unregister(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber)
        }
    }
}
