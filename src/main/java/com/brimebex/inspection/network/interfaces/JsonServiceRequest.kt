/*
 * Contract for requests that supply their body as one Gson JsonElement.
 */
package com.brimebex.inspection.network.interfaces

import com.google.gson.JsonElement

interface JsonServiceRequest {
    val json: JsonElement
}
