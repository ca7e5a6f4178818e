/*
 * Gson writes inspector and statusTask under the keys Inspector and StatusTask; both start null.
 */
package com.brimebex.inspection.body

import com.google.gson.annotations.SerializedName

class FilterTaskBody {
    @SerializedName("Inspector")
    var inspector : String? = null

    @SerializedName("StatusTask")
    var statusTask : String? = null
}
