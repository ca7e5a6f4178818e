/*
 * Provides a map-screen floating menu with traffic and satellite mini buttons, built in code and
 * added to a menu inflated from view_fab_layout. Construction runs in a fixed order: the init
 * block stores the context, then initView inflates, attaches the icon animation, adds both buttons
 * and finally wires clicks in initEvents. Clicks go only to the single listener set through
 * setOnFloatingButtonClickListener. Each button's selected state is changed only by the caller
 * through the setSelected methods.
 */
package com.brimebex.inspection.components

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.brimebex.inspection.R

class FabLayoutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val mContext: Context?
    private var mFloatingActionMenu: FloatingActionMenu? = null
    private var mFloatingActionButtonTraffic: FloatingActionButton? = null
    private var mFloatingActionButtonSatellite: FloatingActionButton? = null
    private var mOnFloatingButtonClickListener: OnFloatingButtonClickListener? = null
    /**
     * Builds a new AnimatorSet on every read. The icon shrinks to 20% in 50 ms, then grows back in
     * 150 ms, so one toggle lasts about 200 ms.
     */
    val customIconAnimation: AnimatorSet
        get() {

            val animatorSet = AnimatorSet()
            val collapseScalerX = ObjectAnimator.ofFloat(mFloatingActionMenu!!.menuIconView, "scaleX", 1.0f, 0.2f)
            val collapseScalerY = ObjectAnimator.ofFloat(mFloatingActionMenu!!.menuIconView, "scaleY", 1.0f, 0.2f)

            val expandScalerX = ObjectAnimator.ofFloat(mFloatingActionMenu!!.menuIconView, "scaleX", 0.2f, 1.0f)
            val expandScalerY = ObjectAnimator.ofFloat(mFloatingActionMenu!!.menuIconView, "scaleY", 0.2f, 1.0f)


            collapseScalerX.duration = 50
            collapseScalerY.duration = 50
            expandScalerX.duration = 150
            expandScalerY.duration = 150

            // Swap the menu icon while it is shrunk, before growing back
            expandScalerX.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    // Runs 50 ms into the set, while the icon is at its smallest, and picks the
                    // drawable from the menu's isOpened state at that moment.
                    mFloatingActionMenu!!.menuIconView.setImageResource(if (mFloatingActionMenu!!.isOpened) R.drawable.ic_fab_open else R.drawable.ic_close)
                }
            })
            animatorSet.play(collapseScalerX).with(collapseScalerY)
            // Expand starts when collapseScalerX ends; collapseScalerY has the same 50 ms
            // duration, so both axes finish together first.
            animatorSet.play(expandScalerX).with(expandScalerY).after(collapseScalerX)
            // The set passes this interpolator to every child, so both phases overshoot, which
            // briefly pushes the collapse below 0.2.
            animatorSet.interpolator = OvershootInterpolator(2.0f)

            return animatorSet
        }

    init {
        mContext = context
        // mContext must be assigned before this call, because initView reads mContext!! rather
        // than its own parameter.
        initView(mContext)
    }

    private fun initView(context: Context?) {
        // With this as root, the layout's children are attached to this view, and the returned
        // view is this view itself.
        val fab: View = View.inflate(
            context, R.layout.view_fab_layout, this
        )

        mFloatingActionMenu = fab.findViewById(R.id.view_fab_action_menu)
        // The menu must be found first, because the customIconAnimation getter dereferences
        // mFloatingActionMenu!!.
        mFloatingActionMenu!!.setIconToggleAnimatorSet(customIconAnimation)

        mFloatingActionButtonTraffic = FloatingActionButton(mContext!!)
        mFloatingActionButtonTraffic!!.buttonSize = FloatingActionButton.SIZE_MINI
        mFloatingActionButtonTraffic!!.labelText =
            mContext!!.getString(R.string.map_fragment_fab_traffic_item)
        // Normal and pressed colors are the same white, so pressing does not change the button
        // color.
        mFloatingActionButtonTraffic!!.colorNormal = ContextCompat.getColor(mContext!!, R.color.white)
        mFloatingActionButtonTraffic!!.colorPressed = ContextCompat.getColor(mContext!!, R.color.white)
        mFloatingActionButtonTraffic!!.setImageResource(R.drawable.selector_toggle_traffic)
        // Traffic is added before satellite, so it is the first item in the menu.
        mFloatingActionMenu!!.addMenuButton(mFloatingActionButtonTraffic!!)

        mFloatingActionButtonSatellite = FloatingActionButton(mContext!!)
        mFloatingActionButtonSatellite!!.buttonSize = FloatingActionButton.SIZE_MINI
        mFloatingActionButtonSatellite!!.labelText =
            mContext!!.getString(R.string.map_fragment_fab_satellite_item)
        mFloatingActionButtonSatellite!!.colorNormal = ContextCompat.getColor(mContext!!, R.color.white)
        mFloatingActionButtonSatellite!!.colorPressed = ContextCompat.getColor(mContext!!, R.color.white)
        mFloatingActionButtonSatellite!!.setImageResource(R.drawable.selector_toggle_satellite)
        mFloatingActionMenu!!.addMenuButton(mFloatingActionButtonSatellite!!)

        // Touching outside the open menu closes it.
        mFloatingActionMenu!!.setClosedOnTouchOutside(true)

        initEvents()
    }

    /**
     * Must run after both buttons exist, since it dereferences them with !!.
     */
    private fun initEvents() {
        mFloatingActionButtonSatellite!!.setOnClickListener {
            // If no listener is set yet, a click is simply dropped.
            if (mOnFloatingButtonClickListener != null) {
                mOnFloatingButtonClickListener!!.onSatelliteClick()
            }
        }

        mFloatingActionButtonTraffic!!.setOnClickListener {
            if (mOnFloatingButtonClickListener != null) {
                mOnFloatingButtonClickListener!!.onTrafficClick()
            }
        }
    }

    /**
     * Clicks do not toggle selection, so the caller must set the state after handling
     * onSatelliteClick.
     */
    fun setSelectedSatellite(isSelected: Boolean) {
        mFloatingActionButtonSatellite!!.isSelected = isSelected
    }

    fun setSelectedTraffic(isSelected: Boolean) {
        mFloatingActionButtonTraffic!!.isSelected = isSelected
    }

    fun setSelectedZones(isSelected: Boolean) {
    }


    /**
     * Replaces any earlier listener, because only one is held.
     */
    fun setOnFloatingButtonClickListener(listener: OnFloatingButtonClickListener) {
        this.mOnFloatingButtonClickListener = listener
    }

    interface OnFloatingButtonClickListener {
        fun onSatelliteClick()
        fun onTrafficClick()
        fun onZonesClick()
    }
}
