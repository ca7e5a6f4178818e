/*
 * Nullable value holder for a person's contact, duty and sign-up details; the data class gives
 * equality, copy and toString over all sixteen properties.
 */
package com.brimebex.inspection.network.responses

data class Data(
    val Active: Boolean?,
    val Code: String?,
    val Description: String?,
    val Email: String?,
    val EmployeeID: String?,
    val Language: String?,
    val LastPosition: String?,
    val LoginUser: String?,
    val MobileNumber: String?,
    val OnDuty: Boolean?,
    val Photo: String?,
    val SignedUpDate: String?,
    val _beginDate: String?,
    val _id: Int?,
    val _type: String?,
    val _user: String?
)
