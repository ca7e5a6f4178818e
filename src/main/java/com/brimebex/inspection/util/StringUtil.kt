/*
 * Checks and small transforms for user-entered strings: blank checks, digit and phone rules, email
 * and password patterns, trimmed equality and simple pluralising.
 */
package com.brimebex.inspection.util

import android.text.TextUtils
import java.util.regex.Matcher
import java.util.regex.Pattern

object StringUtil {

    fun isEmptyOrNull(string: String?): Boolean {
        // The trim predicate strips spaces and control characters, so "  " and "\t" count as
        // empty.
        return string == null || string.trim { it <= ' ' }.isEmpty()
    }

    /**
     * Counts UTF-16 chars, so the result equals text.length. An empty string gives 0, because
     * 0..-1 is an empty range.
     */
    fun countCharacters(text: String): Int {
        var count = 0
        for (i in 0..text.length-1) {
            count ++

        }
        return (count)
    }

    fun concat(vararg strings: String): String {
        val buffer = StringBuilder()
        for (s in strings) {
            buffer.append(s)
        }
        return buffer.toString()
    }

    fun isValidDigit(digit: String): Boolean {
        // TextUtils.isDigitsOnly accepts an empty string, so the emptiness check must come first.
        return !TextUtils.isEmpty(digit) && TextUtils.isDigitsOnly(digit)
    }

    /**
     * Accepts only nine digits with a leading 5. "512345678" passes, while "0512345678" and ""
     * fail.
     */
    fun isValidPhoneNumber(phoneNumber: String): Boolean {

        if (TextUtils.isDigitsOnly(phoneNumber)) {
            var startsWithFive = phoneNumber.startsWith("5")
            var digitCount  = countCharacters(phoneNumber)
            if (startsWithFive && digitCount==9 ) return true

        }
        return false
    }


    fun isStartByFive(phoneNumber: String): Boolean {

        if (TextUtils.isDigitsOnly(phoneNumber)) {
            if (phoneNumber.startsWith("5")) return true

        }
        return false
    }


    /*
    * email is valid??
    * */
    fun isEmailValid(email: String): Boolean {
        val pattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE)
        val matcher = pattern.matcher(email)
        return matcher.matches()
    }

    /*
    * password is valid??
    * */
    fun isValidPassword(password: String): Boolean {
        val pattern: Pattern
        val PASSWORD_PATTERN =
            "^(?!.*\\s)(?=.*?[A-Za-z])(?=.*?[0-9]).{8,16}$"
        pattern = Pattern.compile(PASSWORD_PATTERN)
        val matcher: Matcher = pattern.matcher(password)
        return matcher.matches()
    }

    fun isEquals(value1: CharSequence, value2: CharSequence): Boolean {
        val isEmpty1 = TextUtils.isEmpty(value1)
        val isEmpty2 = TextUtils.isEmpty(value2)

        // Emptiness is checked before trimming, so " " against "" is false, while " ab " against
        // "ab" is true.
        return if (isEmpty1 xor isEmpty2) {
            false
        } else if (isEmpty1) {
            true
        } else {
            value1.toString().trim { it <= ' ' } == value2.toString().trim { it <= ' ' }
        }
    }

    fun validateEmptyString(string: String): String {
        return validateEmptyString(string, "")
    }

    fun validateEmptyString(string: String, defaultValue: String): String {
        // Whitespace-only input is replaced too, so "  " returns defaultValue.
        return if (isEmptyOrNull(string)) defaultValue else string
    }

    fun pluralizeStringIfRequired(item: String, itemCount: Int): String {
        // Counts 0, 2 and negative numbers all add "s". Only exactly 1 keeps the word as it is.
        return if (itemCount != 1) "${item}s" else item
    }

}
