/*
 * Base for fragments: subclasses supply a layout resource and two hooks, and onCreateView inflates
 * the layout, then runs initView before initEvent so events can be wired to views found in
 * initView. It also exposes the host as a BaseActivity and can set one font on every TextView in a
 * view tree.
 */
package com.brimebex.inspection.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.brimebex.inspection.R
import com.brimebex.inspection.ui.activities.BaseActivity

abstract class BaseFragment : Fragment() {
    abstract fun getLayoutView(): Int?

    open fun setLayoutView(layoutView: Int?) {}

    abstract fun initView(view: View)


    abstract fun initEvent()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A null layout id throws here; attachToRoot is false because the fragment manager adds
        // the view itself.
        val view = inflater.inflate(getLayoutView()!!, container, false)
        initView(view)
        initEvent()
        return view
    }

    val baseActivity: BaseActivity
        get() = (activity as BaseActivity?)!!
    fun overrideFonts(context: Context, v: View) {
        if (v is ViewGroup) {
            for (i in 0 until v.childCount) {
                val child = v.getChildAt(i)
                overrideFonts(context, child)
            }
        } else if (v is TextView) {
            v.typeface = ResourcesCompat.getFont(context, R.font.jf_flat_regular)
        }

    }


}
