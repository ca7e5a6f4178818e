/*
 * Mutable holder for an OS type and device token, both null initially.
 */
package com.brimebex.inspection.body

class DeviceTokenBody{
    var osType : String? = null
    var deviceToken : String? = null
}
