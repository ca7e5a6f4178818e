package com.brimebex.inspection.util

import com.google.gson.JsonElement
import com.google.gson.JsonParser

object JsonUtil {
    /**
     * Parses leniently; an empty text gives JsonNull, malformed text throws JsonSyntaxException.
     */
    fun parse(json: String): JsonElement = JsonParser.parseString(json)
}
