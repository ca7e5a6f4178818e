/*
 * A row widget that inflates the view_asset_item_map layout into itself, caches four child views,
 * and offers setters for a selection marker, a counter badge, an image and the enabled state.
 * Every setter dereferences a cached child with !!, so it relies on construction having already
 * inflated the layout. A click on the image container only writes a log line.
 */
package com.brimebex.inspection.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.brimebex.inspection.R
import com.orhanobut.logger.Logger

/**
 * The primary constructor takes all three arguments; the secondary ones pass null attributes and
 * style 0.
 */
class AssetItemMapView constructor(private val mContext: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(mContext, attrs, defStyleAttr) {
	private var mOnAssetClickListener: onAssetClickListener? = null
	private var mImageContainer: LinearLayout? = null
	private var mSelectedAssetView: View? = null
	private var mAssetImageView: ImageView? = null
	private var mAssetCounter: GenericTextView? = null

	constructor( context: Context) : this(context, null, 0) {}
	constructor( context: Context, set: AttributeSet?) : this(context, set, 0) {}

   /**
    * Property initializers and init blocks run in declaration order, so the null defaults above
    * are set before initView fills them rather than overwriting them afterwards.
    */
   init {
       initView(mContext)
   }

	private fun initView(context: Context) {
		Logger.i("init asset item map view")
		// With this as the root, inflate attaches the layout and returns this view, so the lookups
		// below search this view's own children.
		val view = View.inflate(context, R.layout.view_asset_item_map, this)
		mImageContainer = view.findViewById(R.id.view_asset_item_image_container)
		mAssetImageView = view.findViewById(R.id.view_asset_item_image_view)
		mSelectedAssetView = view.findViewById(R.id.view_asset_item_selected)
		mAssetCounter = view.findViewById(R.id.view_asset_item_counter)
		initEvents()
	}

	fun setSelectedIndexColor(resourceColor: Int) {
		mSelectedAssetView!!.setBackgroundResource(resourceColor)
	}

	fun setCounterInvisible() {
		mAssetCounter!!.visibility = View.GONE
	}

	private fun initEvents() {
		mImageContainer!!.setOnClickListener { v: View? ->
			Logger.i("image asset pressed ")
		}
	}

	/**
	 * GONE also removes the marker from layout, so it takes no space while unselected.
	 */
	fun setSelectedView(isSelected: Boolean) {
		if (isSelected) {
			mSelectedAssetView!!.visibility = View.VISIBLE
		} else {
			mSelectedAssetView!!.visibility = View.GONE
		}
	}

	/**
	 * The integer is applied as a background resource id, not as a color value.
	 */
	fun setCounter(strokeColor: Int, counter: String) {
		mAssetCounter!!.invalidate()
		mAssetCounter!!.text = counter
		mAssetCounter!!.setBackgroundResource(strokeColor)
	}

	/**
	 * Only the image container is toggled; the counter and the selection marker keep their state.
	 */
	fun setEnableView(isEnable: Boolean) {
		mImageContainer!!.isEnabled = isEnable
	}

	fun setImageBackground(resource: Int) {
		mAssetImageView!!.setImageResource(resource)
	}

	fun setOnAssetClickListener(listener: onAssetClickListener?) {
		mOnAssetClickListener = listener
	}

	fun onAssetClickListener() {}

	interface onAssetClickListener {
		fun onAssetClick();
	}
}
