/*
 * Span that swaps in a typeface loaded through FontUtility, either the semi-bold font named in
 * resources or a given path. Bold or italic that the paint's old typeface had but the new one
 * lacks is faked on the paint. Measuring and drawing both run the same apply step, so measured
 * width matches what is drawn.
 */
package com.brimebex.inspection.util

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

import com.brimebex.inspection.R

class CustomTypefaceSpan : MetricAffectingSpan {
    private val typeface: Typeface?

    constructor(context: Context) {
        typeface = FontUtility.getFontFromAssets(context.getString(R.string.font_semi_bold), context)
    }

    constructor(context: Context, path: String) {
        typeface = FontUtility.getFontFromAssets(path, context)
    }

    override fun updateDrawState(drawState: TextPaint) {
        apply(drawState)
    }

    override fun updateMeasureState(paint: TextPaint) {
        apply(paint)
    }

    private fun apply(paint: Paint) {
        // A paint with no typeface counts as style 0, so nothing is faked.
        val oldStyle: Int = paint.typeface?.style ?: 0
        // Keeps the old style bits the new typeface lacks; e.g. old BOLD_ITALIC and new ITALIC
        // leave only BOLD, so only fake bold is set.
        val fakeStyle: Int = oldStyle and typeface!!.style.inv()
        if (fakeStyle and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }
        if (fakeStyle and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }
        paint.typeface = typeface
    }
}
