/*
 * phoneOtp starts as an empty string; the other two start null.
 */
package com.brimebex.inspection.body

class VerifyOtpBody{
    var phoneOtp : String = ""
    var phoneNumber : String? = null
    var firebaseToken : String? = null
}
