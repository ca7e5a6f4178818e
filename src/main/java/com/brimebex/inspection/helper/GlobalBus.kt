/*
 * Exposes the library's default EventBus through a companion property, so every caller shares one
 * process-wide bus.
 */
package com.brimebex.inspection.helper

import org.greenrobot.eventbus.EventBus

class GlobalBus {
    companion object {
        private var sBus: EventBus? = null

        // 单例模式
        // 确保 GlobalBus.getBus() 在整个应用程序中始终获得相同的 EventBus 实例
        val bus: EventBus
            get() {
                return EventBus.getDefault()
            }
    }
}
