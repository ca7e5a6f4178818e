/*
 * Wraps text in SpannableStrings that carry a CustomTypefaceSpan. The font is given as a string
 * resource id, and its text is passed to the span.
 */
package com.brimebex.inspection.util

import android.content.Context
import android.text.Spannable
import android.text.SpannableString

object SpannableStringUtils {

    /**
     * The span covers the whole text. Because it is EXCLUSIVE_EXCLUSIVE, text inserted at either
     * end later is not styled.
     */
    fun getStringCustomFont(context: Context, text: String, font: Int): SpannableString {
        val spannableString: SpannableString = SpannableString(text)
        val customTypefaceSpan = CustomTypefaceSpan(context, context.getString(font))
        spannableString.setSpan(customTypefaceSpan, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * The output has the same length and order as the input. An empty array gives an empty array.
     */
    fun getStringsCustomFont(context: Context, texts: Array<String?>, font: Int): Array<SpannableString?> {
        val spannableStrings: MutableList<SpannableString> = ArrayList()
        for (text in texts) {
            val spannableText: SpannableString = SpannableString(text)
            // A new span object is created for each string instead of sharing one.
            val customTypefaceSpan: CustomTypefaceSpan = CustomTypefaceSpan(context, context.getString(font))
            spannableText.setSpan(customTypefaceSpan, 0, spannableText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableStrings.add(spannableText)
        }
        return spannableStrings.toTypedArray<SpannableString?>()
    }
}
