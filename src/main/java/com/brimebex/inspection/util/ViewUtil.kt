/*
 * Static helpers for working with Android views: setting alpha and backgrounds across API levels,
 * measuring views against the screen size, styling text with spans, hiding the soft keyboard and
 * converting dp to pixels. checkKeyboardHeight joins the resource checks hasNavigationBar and
 * getNavigationBarHeight to work out the keyboard height, then saves it in DispachingAppPreference
 * under KEYBOARD_HEIGHT. Every helper lives in the companion object, so callers need no ViewUtil
 * instance.
 */
package com.brimebex.inspection.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.Pair
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.brimebex.inspection.DispachingAppPreference
import com.brimebex.inspection.R

import java.util.Random

class ViewUtil {
    internal var previousHeightDiffrence = 0

    companion object {
        val HIGH_LIGHT_CONTACT_NAME = 1
        val HIGH_LIGHT_EMAIL = 2
        val HIGH_LIGHT_POSITION_AND_PHONE = 3
        val HIGH_LIGHT_GROUP_NAME_BODY = 4
        val HIGH_LIGHT_MY_BUSINESS_SEARCH_CONTENT = 5
        private val NAVIGATION_BAR_HEIGHT = "navigation_bar_height"
        private val DIMEN = "dimen"
        private val ANDROID = "android"
        private val CONFIG_SHOW_NAVIGATION_BAR = "config_showNavigationBar"
        private val BOOL = "bool"
        fun setViewAlpha(view: View, alpha: Float) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                // Before Honeycomb views had no alpha property, so a zero-length animation with
                // equal start and end values stands in, and fillAfter keeps that alpha in place
                // after it ends.
                val animation = AlphaAnimation(alpha, alpha)
                animation.duration = 0
                animation.fillAfter = true
                view.startAnimation(animation)
            } else {
                view.alpha = alpha
            }
        }

        fun setViewDrawable(view: View, drawable: Drawable) {
            if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackgroundDrawable(drawable)
            } else {
                view.background = drawable
            }
        }

        fun checkKeyboardHeight(parentLayout: View, context: Context) {
            // The listener is added on each call and runs after every layout pass, so the saved
            // height follows the most recent layout in which the keyboard was open.
            parentLayout.viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {

                        val r = Rect()

                        parentLayout.getWindowVisibleDisplayFrame(r)

                        val screenHeight = parentLayout.rootView.height


                        // r.bottom is the position above soft keypad or device button.
                        // if keypad is shown, the r.bottom is smaller than that before.
                        var keypadHeight = screenHeight - r.bottom
                        val resource = context.getResources()
                        //if navigation bar enabled
                        if (hasNavigationBar(resource)) {
                            keypadHeight -= getNavigationBarHeight(context)
                        }

                        // The preference is only written when the difference is above 100 px, so a
                        // closed keyboard never overwrites the last stored height.
                        if (keypadHeight > 100) {
                            // keyboard is opened
                            DispachingAppPreference.getInstance(context)
                                .putInteger(DispachingAppPreference.KEYBOARD_HEIGHT, keypadHeight)
                        }
                    }
                })
        }

        private fun calculateScreenHeightForLollipop(context: Context): Int {
            // Returns the default display's height in pixels as reported by Display.getSize.
            val defaultDisplay = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).getDefaultDisplay()
            val smartPoint = Point()
            defaultDisplay.getSize(smartPoint)
            return smartPoint.y
        }

        @SuppressLint("NewApi")
        fun getNavigationBarHeight(context: Context): Int {
            val resources = context.getResources()

            val id = resources.getIdentifier(NAVIGATION_BAR_HEIGHT, DIMEN, ANDROID)
            // getIdentifier returns 0 when the system dimen resource is not found, and then the
            // height is taken as 0.
            return if (id > 0) {
                context.getResources().getDimensionPixelSize(id)
            } else 0
        }

        fun hasNavigationBar(resources: Resources): Boolean {
            var hasNavigationBar = false
            // Below Lollipop, or when the system bool resource is missing, the result stays false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val id = resources
                    .getIdentifier(CONFIG_SHOW_NAVIGATION_BAR, BOOL, ANDROID)
                if (id > 0) {
                    hasNavigationBar = resources.getBoolean(id)
                }
            }
            return hasNavigationBar
        }

        fun underlineText(mTextView: TextView, searchContent: String) {

            // indexOf finds only the first match. Example: text "Hello World" with search "World"
            // gives start 6 and end 11.
            val startIndex = mTextView.getText().toString().indexOf(searchContent)
            val endIndex = startIndex + searchContent.length

            if (startIndex > -1) {
                val textString = mTextView.getText().toString()
                // The new spannable is built from the plain String, so any spans already on the
                // TextView's text are dropped when it is set back.
                val spannable = Spannable.Factory.getInstance().newSpannable(textString)

                spannable.setSpan(UnderlineSpan(), startIndex, endIndex, 0)
                spannable.setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, 0)
                mTextView.setText(spannable)
            }
        }

        fun setTextStyleItalic(text: CharSequence): CharSequence {
            val italicSpan = StyleSpan(Typeface.ITALIC)
            val ss = SpannableString(text)
            // The italic span covers the whole text, from 0 to its length.
            ss.setSpan(italicSpan, 0, text.length, 0)
            return ss
        }

        fun generateDynamicResIdForView(): Int {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Below API 17, generateViewId is not available, so a random int is used as the ID
                // instead.
                return View.generateViewId()
            } else {
                return Random().nextInt()
            }

        }

        fun getViewSize(v: View?, measureSpecMode: Int): Pair<Int, Int>? {
            if (v != null) {

                val defaultDisplay = (v.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                var width: Int
                var height: Int
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    val size = Point()
                    defaultDisplay.getSize(size)
                    width = size.x
                    height = size.y
                } else {
                    width = defaultDisplay.width
                    height = defaultDisplay.height
                }

                // Width is capped at the screen width with AT_MOST. Height uses size 0 with the
                // caller's mode, so UNSPECIFIED lets the view take whatever height it needs.
                v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, measureSpecMode))

                // Returns the measured width and height of the view, or null when the view is
                // null.
                return Pair(v.measuredWidth, v.measuredHeight)
            }
            return null
        }

        // Measures the view with the given width spec and returns its measured width
        fun getViewWidth(width: Int, v: View?, measureSpecMode: Int): Int {
            // A null view gives 0 instead of a measurement.
            if (v != null) {
                v.measure(View.MeasureSpec.makeMeasureSpec(width, measureSpecMode), 1)
                return v.measuredWidth
            }
            return 0
        }

        fun hideSoftKeyboard(activity: Activity) {
            val view = activity.currentFocus
            // Nothing happens when no view in the activity has focus, because the focused view's
            // window token is needed to hide the keyboard.
            if (view != null) {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.applicationWindowToken, 0)
            }
        }

        fun getAlertIcon(alertId: Int): Int {
            // Returns the same notification drawable for every alertId.
            return R.drawable.ic_notifications
        }

        fun dpToPx(context:Context,valueInDp:Float):Float {
            val metrics = context.getResources().getDisplayMetrics()
            // applyDimension multiplies the dp value by the display density. For example, 16 dp at
            // density 2.0 gives 32.0 px.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics)
        }
    }
}
