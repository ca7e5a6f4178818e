/*
 * Builds a map marker icon from the customer_marker layout. The constructor passes every argument
 * straight to initView through the init block and keeps none of them as fields. initView picks a
 * drawable from the status code and three flags, then fills the count and zone labels. For Arabic
 * it switches those labels to a bundled font, and only then hands the view to IconGenerator as its
 * content. Callers get a ready icon as soon as construction returns.
 */
package com.brimebex.inspection.util

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.google.maps.android.ui.IconGenerator
import com.brimebex.inspection.DispachingApplication
import com.brimebex.inspection.R
import com.brimebex.inspection.constant.BaseConstant

/**
 * The parameters are plain constructor arguments, not properties, so they can only be read during
 * construction.
 */
class DriverMarkerIconGenerator(
    statusCode: String,
    context: Context,
    desc: String,
    descZone: String,
    isMultiZone: Boolean,
    isSelected: Boolean,
    isRepetitve: Boolean
) : IconGenerator(context) {
    private fun initView(
        statusCode: String,
        context: Context,
        desc: String,
        descZone: String,
        isMultiZone: Boolean,
        isSelected: Boolean,
        isRepetitve: Boolean
    ) {
        // Replaces the generator's default background with a transparent one, so only the inflated
        // layout's own images and text show in the icon.
        setBackground(ColorDrawable(Color.TRANSPARENT))
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent, because IconGenerator measures and draws the view itself once
        // setContentView is called.
        val view: View = inflater.inflate(R.layout.customer_marker, null)
        val markerCount = view.findViewById<View>(R.id.cart_badge) as TextView
        val zoneNameTv = view.findViewById<View>(R.id.zone_name) as TextView


        val imageView = view.findViewById<View>(R.id.img) as ImageView
        // Matching is exact and case-sensitive. Inside each status, isSelected is checked first,
        // so a selected marker ignores isMultiZone, and isRepetitve then chooses between two
        // drawables. Example: "Paused", not selected, multi-zone, repetitive gives
        // task_dupli_rep_paused_2.
        when (statusCode) {

            "Todo" -> {
                if (isSelected) {
                    imageView.setImageResource(if(isRepetitve) R.drawable.repet_selected_todo else R.drawable.ic_todo_selected)
                } else {
                    if(isMultiZone) {
                        imageView.setImageResource(if(isRepetitve) R.drawable.task_dupli_rep_paused_1 else R.drawable.task_repetetive_todo)
                    } else{
                        imageView.setImageResource(if(isRepetitve) R.drawable.repetitive_task_todo else R.drawable.ic_todo)

                    }

                }
            }
            "InProgress" -> {
                if (isSelected) {
                    // A selected repetitive in-progress marker uses the same drawable as an
                    // unselected, single-zone repetitive one.
                    imageView.setImageResource(if(isRepetitve) R.drawable.repetitive_task_inprogress else R.drawable.inprogress_selected)
                } else {
                    if(isMultiZone) {
                        imageView.setImageResource(if(isRepetitve) R.drawable.task_dupli_rep_paused else R.drawable.task_repetetive_inprogress)
                    } else{
                        imageView.setImageResource(if(isRepetitve) R.drawable.repetitive_task_inprogress else R.drawable.ic_inprogress)

                    }
                }
            }
            "Paused" -> {
                if (isSelected) {
                    imageView.setImageResource(if(isRepetitve) R.drawable.repet_selected_paused else R.drawable.task_paused_select)
                } else {
                    if(isMultiZone) {
                        imageView.setImageResource(if(isRepetitve) R.drawable.task_dupli_rep_paused_2 else R.drawable.task_repetetive_paused)
                    } else{
                        imageView.setImageResource(if(isRepetitve) R.drawable.repetitive_task_paused else R.drawable.ic_task_paused)

                    }
                }
            }
            else ->{
                if (isSelected) {
                    imageView.setImageResource(if(isRepetitve) R.drawable.repet_selected_todo else R.drawable.ic_todo_selected)
                } else {
                    if(isMultiZone) {
                        imageView.setImageResource(if(isRepetitve) R.drawable.task_dupli_rep_paused_1 else R.drawable.task_repetetive_todo)
                    } else{
                        imageView.setImageResource(if(isRepetitve) R.drawable.repetitive_task_todo else R.drawable.ic_todo)
                    }

                }
            }
        }
        zoneNameTv.text = descZone
        markerCount.text = desc

        // Throws if the application instance has not been set. The font swap only happens when the
        // stored language equals the Arabic constant.
        if (DispachingApplication.instance!!.language == BaseConstant.LANGUAGE_LITERAL_ARABIC) {
            overrideFonts(context, markerCount)
            overrideFonts(context, zoneNameTv)
        }
        // Must run after the texts and fonts are set, so the rendered icon shows them.
        setContentView(view)
    }

    /**
     * Walks a view tree depth-first and gives every TextView leaf the jf_flat_regular font. Views
     * that are neither ViewGroup nor TextView are left alone. Here it is only called on single
     * TextViews.
     */
    fun overrideFonts(context: Context, v: View) {
        if (v is ViewGroup) {
            for (i in 0 until v.childCount) {
                val child = v.getChildAt(i)
                overrideFonts(context, child)
            }
        } else if (v is TextView) {
            // The lookup runs again for every TextView visited, and the typeface may be null.
            val myTypeface: Typeface? = ResourcesCompat.getFont(
                context, R.font.jf_flat_regular)
            v.setTypeface(myTypeface)
        }
    }



    /**
     * Runs after the IconGenerator(context) superclass constructor, so the generator is already
     * set up when initView configures it.
     */
    init {
        initView(statusCode, context, desc, descZone, isMultiZone, isSelected,isRepetitve)
    }
}
