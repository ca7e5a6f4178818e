package com.brimebex.inspection.components

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.brimebex.inspection.DispachingApplication
import com.brimebex.inspection.R
import com.brimebex.inspection.constant.BaseConstant
import com.brimebex.inspection.util.FontUtil
import com.brimebex.inspection.util.StringUtil

/**
 * Button that takes its font from the Generic styleable. In the layout editor, or without
 * attributes, it keeps the default font.
 */
class GenericButton : AppCompatButton{

    /**
     * Instantiates a new Generic button.
     *
     * @param context the context
     */
    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    /**
     * Instantiates a new Generic button.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    /**
     * Instantiates a new Generic button.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        if (isInEditMode) {
            return
        }
        if (attrs == null) {
            return
        }
        // Load attributes
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.Generic, defStyle, 0
        )

        setCustomTypeface(typedArray)

        typedArray.recycle()
    }

    /**
     * Sets custom typeface.
     *
     * @param attributes the attributes
     */
    private fun setCustomTypeface(attributes: TypedArray) {
        // Index 0 of Generic may hold a string resource reference, which is resolved through the
        // context, or a plain string, which is used as it is.
        val textViewResourceId = attributes.getResourceId(0, -1)
        var fontName: String? = if (textViewResourceId < 0) {
            attributes.getString(0)
        } else {
            context.getString(textViewResourceId)
        }

        // An absent or empty attribute falls back to font_light.
        if (StringUtil.isEmptyOrNull(fontName)) {
            fontName = context.getString(R.string.font_light)
        }

        if (StringUtil.isEmptyOrNull(fontName)) {
            return
        }

        val typeface = FontUtil.getFontFromAssets(fontName!!, context)
        if (typeface != null) {
            // The typeface is applied only when the app language is Arabic. Other languages keep
            // the font from the theme.
            if (BaseConstant.LANGUAGE_ARABIC ==
                DispachingApplication.getInstance()!!.language) {
                setTypeface(typeface, Typeface.NORMAL)
            }
        }
    }
}
