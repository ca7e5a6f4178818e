/*
 * Holds a single status string that Gson maps from the JSON "status" field.
 */
package com.brimebex.inspection.network

import com.google.gson.annotations.SerializedName

class Response {

    @SerializedName("status")
    lateinit var status: String

    constructor(status: String) {
        this.status = status
    }

    constructor()
}
