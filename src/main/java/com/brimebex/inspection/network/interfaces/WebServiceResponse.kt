/*
 * Contract for response types that take in a parsed Gson JsonElement through loadJson.
 */
package com.brimebex.inspection.network.interfaces

import com.google.gson.JsonElement

interface WebServiceResponse {
    fun loadJson(jsonElement: JsonElement)
}
