/*
 * A text view that picks its typeface from a styled attribute, loads two asset fonts and shows one
 * of them depending on the application language, and can render HTML strings. Every constructor
 * ends in init, which skips work in the layout editor or when no attributes were given. Otherwise
 * it reads the Generic styleable, hands the TypedArray to setCustomTypeface, and then recycles it.
 */
package com.brimebex.inspection.components

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.brimebex.inspection.DispachingApplication
import com.brimebex.inspection.R
import com.brimebex.inspection.constant.BaseConstant
import com.brimebex.inspection.util.FontUtil
import com.brimebex.inspection.util.StringUtil

open class GenericTextView : AppCompatTextView {

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        if (isInEditMode) {
            return
        }

        if (attrs == null) {
            return
        }

        // Passing defStyle means a theme style can supply the font attribute when the layout tag
        // does not.
        val obtainStyledAttributes =
            context.obtainStyledAttributes(attrs, R.styleable.Generic, defStyle, 0)
        setCustomTypeface(obtainStyledAttributes)
        // Recycling must come after setCustomTypeface, because the TypedArray cannot be read once
        // it is returned.
        obtainStyledAttributes.recycle()
    }

    private fun setCustomTypeface(attributes: TypedArray) {
        // getResourceId gives -1 when index 0 is a literal string rather than a reference, so a
        // negative id makes the code read the raw string instead.
        val typefaceRawId = attributes.getResourceId(0, -1)

        var fontFileName: String? = if (typefaceRawId < 0) {
            attributes.getString(0)
        } else {
            context.getString(typefaceRawId)
        }

        var arabicFontFileName = if (typefaceRawId < 0) {
            attributes.getString(0)
        } else {
            context.getString(typefaceRawId)
        }


        // If no name was found, both variables fall back to the two font string resources, so a
        // view without the attribute still gets fonts.
        if (StringUtil.isEmptyOrNull(arabicFontFileName)) {
            arabicFontFileName = context.getString(R.string.font_avenir_flat_regular)
            fontFileName = context.getString(R.string.font_poppins_regular)
        }

        var fontToSet: Typeface? = null
        var englishFontToSet: Typeface? = null

        // The second font is only loaded once the first one was found
        if (!StringUtil.isEmptyOrNull(arabicFontFileName) && !StringUtil.isEmptyOrNull(fontFileName)) {

            fontToSet = FontUtil.getFontFromAssets(arabicFontFileName!!, context)

            if (fontToSet != null) {
                englishFontToSet = FontUtil.getFontFromAssets(fontFileName!!, context)
            }
        }

        // Nothing is applied unless both fonts loaded, so a missing asset leaves the inherited
        // typeface in place.
        if (fontToSet != null && englishFontToSet != null) {
            if (BaseConstant.LANGUAGE_ARABIC == DispachingApplication.getInstance()!!.language) {
                // Style 0 is Typeface.NORMAL.
                setTypeface(fontToSet, 0)
            } else {
                setTypeface(englishFontToSet, 0)
            }
        }
    }

    @Suppress("deprecation")
    override fun setTextAppearance(resId: Int) {
        // API 23 added the single-argument overload, so older devices go through the deprecated
        // overload that takes a Context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.setTextAppearance(resId)
        } else {
            super.setTextAppearance(context, resId)
        }
    }

    fun setHtml(htmlText: String) {
        val spanned: Spanned
        // From API 24, FROM_HTML_MODE_LEGACY is passed to keep the older parsing behaviour.
        spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(htmlText)
        }
        setText(spanned)
    }

}
