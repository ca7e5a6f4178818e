/*
 * Mutable holder for a single phone number, null until assigned.
 */
package com.brimebex.inspection.body

class LoginBodyForm{
    var phoneNumber : String? = null
}
