/*
 * Contract for requests that supply their body as a key-value parameter map.
 */
package com.brimebex.inspection.network.interfaces

interface FormServiceRequest {
    val params: HashMap<String, Any>
}
