/*
 * Gson writes both nullable fields under the exact annotated key strings.
 */
package com.brimebex.inspection.body

import com.google.gson.annotations.SerializedName

class TaskInfoBody {
    @SerializedName("Task ")
    var task : String? = null

    @SerializedName("Inspector")
    var inspector : String? = null
}
