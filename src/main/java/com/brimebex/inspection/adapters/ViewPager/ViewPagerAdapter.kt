package com.brimebex.inspection.adapters.ViewPager

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.brimebex.inspection.constant.BaseConstant
import com.brimebex.inspection.ui.fragment.MapFragment

/**
 * Two pages, both MapFragment; only the first receives the from string under KEY_FROM in its arguments.
 */
class ViewPagerAdapter(fm: FragmentManager, val from: String) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        var fragment: Fragment? = null
        if (position == 0) {
            fragment = MapFragment()
            var bundle = Bundle()
            bundle.putString(BaseConstant.KEY_FROM, from)
            fragment!!.arguments = bundle
        } else if (position == 1) {
            fragment = MapFragment()
        }
        return fragment!!
    }

    /**
     * Must match the positions handled in getItem and getPageTitle, since they have no page for
     * any other position.
     */
    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence? {
        var title: String? = null
        if (position == 0) {
            title = "Map"
        } else if (position == 1) {
            title = "List"
        }
        return title
    }
}
