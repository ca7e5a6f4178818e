package com.brimebex.inspection.util

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Null-safe reads from Gson trees: a missing key, a JSON null or a value of another kind gives
 * null (0.0 for getDouble) instead of an exception.
 */
object JsonUtility {
    fun parseToJsonObject(json: String): JsonObject = JsonUtil.parse(json).asJsonObject

    fun isJsonElementNull(jsonElement: JsonElement?) = jsonElement == null || jsonElement.isJsonNull

    fun getJsonArray(json: JsonObject, key: String): JsonArray? = json.get(key)?.takeIf { it.isJsonArray }?.asJsonArray

    fun getJsonObject(json: JsonObject, key: String): JsonObject? = json.get(key)?.takeIf { it.isJsonObject }?.asJsonObject

    fun getJsonObject(array: JsonArray, index: Int): JsonObject? = array.get(index)?.takeIf { it.isJsonObject }?.asJsonObject

    fun getString(json: JsonObject, key: String): String? = json.get(key)?.takeIf { it.isJsonPrimitive }?.asString

    fun getDouble(json: JsonObject, key: String): Double = json.get(key)?.takeIf { it.isJsonPrimitive }?.asDouble ?: 0.0
}
