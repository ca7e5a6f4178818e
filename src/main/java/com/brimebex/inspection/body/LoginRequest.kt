/*
 * Immutable username and password pair with data-class equality and copy.
 */
package com.brimebex.inspection.body

data class LoginRequest(val username: String, val password: String)
