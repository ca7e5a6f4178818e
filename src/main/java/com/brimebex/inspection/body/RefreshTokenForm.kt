/*
 * Builds the parameter map for a refresh_token grant from the stored token and fixed client
 * values.
 */
package com.brimebex.inspection.body

import com.brimebex.inspection.network.input.BaseFormInput

class RefreshTokenForm : BaseFormInput(){
    private var refreshToken : String? = null


    override fun getParams(): HashMap<String, Any> {
        return hashMapOf<String, Any>().apply {
            put("grant_type", "refresh_token")
            // Throws if setRefreshToken was not called before getParams.
            put("refresh_token", refreshToken!!)
            put("Client_Id", "YOUR_CLIENT_ID")
            put("Client_Secret", "YOUR_CLIENT_SECRET")
        }
    }

    fun setRefreshToken(refreshToken: String) {
        this.refreshToken = refreshToken
    }
}
