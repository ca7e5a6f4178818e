package com.brimebex.inspection.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * The signed-in inspector, parsed by Gson from the server's user object (network.responses.Data
 * has the same keys) and stored in the User table. token is the session token from verifyOtp.
 */
@Entity
data class User(
    @PrimaryKey
    @SerializedName("_id")
    val id: Int,
    @SerializedName("Description")
    val description: String?,
    @SerializedName("Email")
    val email: String?,
    @SerializedName("MobileNumber")
    val mobileNumber: String?,
    @SerializedName("Photo")
    var photo: String?,
    @SerializedName("EmployeeID")
    val employeeID: String?,
    @SerializedName("OnDuty")
    var onDuty: Boolean?,
    val token: String?
)
