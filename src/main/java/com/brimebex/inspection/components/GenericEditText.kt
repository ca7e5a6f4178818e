package com.brimebex.inspection.components

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatEditText
import com.brimebex.inspection.DispachingApplication
import com.brimebex.inspection.R
import com.brimebex.inspection.constant.BaseConstant
import com.brimebex.inspection.util.FontUtil
import com.brimebex.inspection.util.StringUtil
import java.util.Locale

class GenericEditText : AppCompatEditText {
    /**
     * Read once per instance, in the default locale's own language. A field initializer runs
     * before the constructor bodies, so init sees it.
     */
    internal var currentLanguage = Locale.getDefault().displayLanguage

    /**
     * Instantiates a new Generic edit text.
     *
     * @param context the context
     */
    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    /**
     * Instantiates a new Generic edit text.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    /**
     * Instantiates a new Generic edit text.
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
        // Align text by the display language of the default locale
        if (currentLanguage.equals("English", ignoreCase = true)) {
            gravity = Gravity.LEFT

        } else {
            gravity = Gravity.RIGHT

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
    fun setCustomTypeface(attributes: TypedArray) {
        // Same lookup as in GenericButton: a string resource at index 0, then a plain string, then
        // font_light.
        val textViewResourceId = attributes.getResourceId(0, -1)
        var fontName: String? = if (textViewResourceId < 0) {
            attributes.getString(0)
        } else {
            context.getString(textViewResourceId)
        }

        if (StringUtil.isEmptyOrNull(fontName)) {
            fontName = context.getString(R.string.font_light)
        }

        if (StringUtil.isEmptyOrNull(fontName)) {
            return
        }

        val typeface = FontUtil.getFontFromAssets(fontName!!, context)
        if (typeface != null) {
            if (BaseConstant.LANGUAGE_ARABIC ==
                DispachingApplication.getInstance()!!.language) {
                setTypeface(typeface, Typeface.NORMAL)
            }
        }
    }

    /**
     * Always reports font_light loaded from assets, whatever typeface was last set.
     */
    override fun getTypeface(): Typeface? {
        val fontName: String = context.getString(R.string.font_light)
        return FontUtil.getFontFromAssets(fontName, context)
    }

    /**
     * Sets typeface for arabic.
     *
     * @param typeface the typeface
     */
    fun setTypefaceForArabic(typeface: Typeface) {
        setTypeface(typeface, Typeface.NORMAL)
    }

}
