/*
 * Stateless helpers grouped in one Kotlin object, mostly independent of each other. The language
 * helpers read and write the language kept on the DispachingApplication instance. The choice
 * dialog leads to the confirmation dialog, which stores the new language and calls restartApp;
 * restartApp schedules SplashActivity and then ends the process. Coordinate text goes through
 * parseLocationFromStringToDouble, which falls back to parseCoordinate. That in turn uses
 * parseIntsAndFloats to split out the numbers and isNegative to read the hemisphere letter. The
 * rest are one-shot helpers for display size, keyboard, fonts, toasts and appending to a log file.
 */
package com.brimebex.inspection.util

import android.app.Activity
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat

import com.brimebex.inspection.DispachingApplication
import com.brimebex.inspection.R
import com.brimebex.inspection.constant.BaseConstant
import com.brimebex.inspection.ui.activities.SplashActivity
import com.orhanobut.logger.Logger

import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern

/**
 * The {@link Util} contains static methods used by other objects and classes in the system
 */
object Util {
    /**
     * find the resource ID given the key
     *
     * @param context
     * @param key  key to look for resource ID
     * @param resourceType  - the type of resource (i.e drawable, mipmap, etc)
     * @return int resource ID
     */
    fun getResourceID(context: Context, key: String, resourceType: String): Int {
        val packageName = context.packageName
        // getIdentifier looks the name up in this app's own package and returns 0 when no resource
        // of that type matches, so callers must check for 0 before using the ID.
        return context.resources.getIdentifier(key, resourceType, packageName)
    }


    /**
     * returns true if the screen layout size is large or xlarge
     */
    fun isTablet(context: Context): Boolean {

        // The size class sits in the bits selected by SCREENLAYOUT_SIZE_MASK, so screenLayout is
        // masked before comparing; the other flag bits in screenLayout would otherwise break the
        // equality.
        val xlarge = (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE
        val large = (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
        return xlarge || large
    }

    fun appendLog(text: String) {
        val logFile = File("sdcard/log.file")
        // A failure to create the file is only printed, and the append below is still attempted.
        if (!logFile.exists()) {
            try {
                logFile.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        try {
            //BufferedWriter for performance, true to set append to file flag
            val buf = BufferedWriter(FileWriter(logFile, true))
            // Each call opens the writer in append mode, writes one line and closes it, so nothing
            // is buffered between calls and errors are printed rather than thrown.
            buf.append(text)
            buf.newLine()
            buf.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * Haversine great-circle distance between two latitude/longitude points given in degrees, with
     * the result in meters.
     */
    fun distance(lat_a: Float, lng_a: Float, lat_b: Float, lng_b: Float): Float {
        // Earth radius in miles, so c * earthRadius is a distance in miles before the conversion
        // below.
        val earthRadius = 3958.75
        val latDiff = Math.toRadians((lat_b - lat_a).toDouble())
        val lngDiff = Math.toRadians((lng_b - lng_a).toDouble())
        val a = Math.sin(latDiff / 2) * Math.sin(latDiff / 2) +
                Math.cos(Math.toRadians(lat_a.toDouble())) * Math.cos(Math.toRadians(lat_b.toDouble())) *
                Math.sin(lngDiff / 2) * Math.sin(lngDiff / 2)
        // c is the central angle in radians; atan2 keeps the result stable when a is close to 0 or
        // 1.
        val c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
        val distance = earthRadius * c

        // Meters per mile, rounded to an integer. For example, 1 mile becomes 1609 m.
        val meterConversion = 1609
        return (distance * meterConversion).toFloat()
    }

    /**
     * will return true if the string contains arabic characters otherwise will return false
     */
    fun isTextArabic(text: String): Boolean {
        // Only the basic ARABIC Unicode block is tested, one char at a time, and the loop stops at
        // the first match; an empty string returns false.
        for (a in text.toCharArray()) {
            if (Character.UnicodeBlock.of(a) === Character.UnicodeBlock.ARABIC) {
                return true
            }
        }
        return false
    }


    fun displayCustomerToast(msg: String, activity: Activity) {
        val inflater = activity.layoutInflater
        // The root is looked up in the activity and may be null, which is why the cast is
        // nullable; inflate then returns the toast view attached to that root if one exists.
        val view = inflater.inflate(R.layout.toast_layout, activity.findViewById<View>(R.id.toast_layout_root) as ViewGroup?)
        val text = view.findViewById<View>(R.id.text) as AppCompatTextView
        text.text = msg

        val application = DispachingApplication.getInstance()!!
        // The Arabic font is applied only when the app language stored on the application equals
        // the Arabic literal.
        if (application.language == BaseConstant.LANGUAGE_LITERAL_ARABIC) {
            overrideFonts(activity, text)
        }
        val toast = Toast(activity)
        // The toast appears at the top of the screen, offset 80 pixels down.
        toast.setGravity(Gravity.TOP, 0, 80)
        toast.duration = Toast.LENGTH_LONG
        toast.view = view
        toast.show()
    }


    /**
     * override the custom font for textview and its childs
     * @param context
     * @param v
     */
    fun overrideFonts(context: Context, v: View) {
        // Walks the view tree depth-first and gives every TextView, including subclasses such as
        // buttons, the bundled font; leaf views of any other type are left unchanged.
        if (v is ViewGroup) {
            for (i in 0 until v.childCount) {
                val child = v.getChildAt(i)
                overrideFonts(context, child)
            }
        } else if (v is TextView) {

            val typeFace = ResourcesCompat
                    .getFont(context, R.font.jf_flat_regular)

            v.setTypeface(typeFace)
        }
    }

    fun getLogistiTime(dateString: String): String {
        // "HH" is a 24-hour field. For example, "093000" is shown as "09:30 AM" and "123000" as
        // "12:30 PM". If parsing fails, an empty string is returned.
        val isoFormat = SimpleDateFormat("HHmmss", Locale.US)
        var time = ""
        try {
            val parsedDate = isoFormat.parse(dateString)
            val formatter = SimpleDateFormat("hh:mm a", Locale.US)
            time = formatter.format(parsedDate)

        } catch (e: Exception) {
            // The exception is logged and swallowed, so callers never see a parse error.
            Logger.e("error when parsing trip time :$e")
        }

        return time
    }


    /**
     * if the given app language is not empty will use it, otherwise will check what is the default
     * selected language in the hosted device, if its arabic this will return arabic else will return english
     * @return String Literal
     */
    fun checkDeviceLanguage(appLanguage: String): String {
        var language = appLanguage

        // A non-empty app language always wins; the device locale is consulted only when it is
        // null or empty.
        if (!TextUtils.isEmpty(language))
            return language

        val displayLanguage = Locale.getDefault()
        // This compares the locale's language code with the Arabic literal, and any other device
        // language maps to English.
        if (displayLanguage.language == BaseConstant.LANGUAGE_LITERAL_ARABIC) {
            language = BaseConstant.LANGUAGE_LITERAL_ARABIC
        } else {
            language = BaseConstant.LANGUAGE_LITERAL_ENGLISH
        }
        return language
    }

    fun showDialogLanguageChoice(context: Context) {
        val array = context.resources.getStringArray(R.array.setting_language_select)

        val previousSelectedPosition: Int
        val application = DispachingApplication.getInstance()!!
        val language = application.language

        Logger.i("language selected :$language")
        // The position must match the order of the setting_language_select array: English is 0,
        // and any other stored language counts as 1.
        previousSelectedPosition = if (language == BaseConstant.LANGUAGE_LITERAL_ENGLISH) 0 else 1

        Logger.i("language selected :$previousSelectedPosition")

        val mBuilder = AlertDialog.Builder(context)
        mBuilder.setTitle(context.resources.getString(R.string.setting_select_language_pop_up_title))
                .setSingleChoiceItems(array, previousSelectedPosition
                ) { dialogInterface, i ->
                    Logger.i("language last selected :$previousSelectedPosition new selected :$i")
                    //means the user selected the same option
                    if (previousSelectedPosition == i) {
                        // Picking the already selected item only closes the dialog, so no restart
                        // is offered.
                        dialogInterface.dismiss()
                    } else {
                        var selectedValue = ""
                        // Index 0 maps back to English and anything else to Arabic, matching the
                        // mapping used to compute the initial position.
                        if (i == 0)
                            selectedValue = BaseConstant.LANGUAGE_LITERAL_ENGLISH
                        else
                            selectedValue = BaseConstant.LANGUAGE_LITERAL_ARABIC
                        Logger.i("language selected :$selectedValue")

                        // The confirmation dialog is shown before this choice dialog is dismissed;
                        // the new language is stored only if the user confirms.
                        showConfirmationDialog(context, selectedValue)
                        dialogInterface.dismiss()
                    }
                }
        val mDialog = mBuilder.create()
        mDialog.show()


    }

    fun showConfirmationDialog(context: Context, selectedValue: String) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(context.resources.getString(R.string.setting_restart_app_required_label))
        builder.setMessage(context.resources.getString(R.string.setting_restart_app_confirmation))
        builder.setPositiveButton(context.resources.getString(R.string.general_yes_label)) { dialog, which ->
            Logger.i("language selected and restart app:$selectedValue")
            val application = DispachingApplication.getInstance()!!
            // The language is stored before the restart is scheduled, so the restarted app starts
            // with the new value.
            application.language = selectedValue
            // The click callback runs on the main thread, so this Handler posts there, and the
            // restart runs 500 ms later.
            Handler().postDelayed({ restartApp() }, 500)
        }

        builder.setNegativeButton(context.resources.getString(R.string.general_no_label)) { dialog, which ->
            //do nothing here
        }
        builder.show()

    }

    fun restartApp() {
        val context = DispachingApplication.getInstance()!!.applicationContext
        val i = Intent(context, SplashActivity::class.java)
        // Request code 5 with FLAG_CANCEL_CURRENT replaces any earlier pending intent with the
        // same code and target, so repeated restarts leave only one scheduled launch.
        val mPendingIntent = PendingIntent.getActivity(DispachingApplication.getInstance()!!.applicationContext, 5, i, PendingIntent.FLAG_CANCEL_CURRENT)

        val mgr = DispachingApplication.getInstance()!!.applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The alarm must be registered before System.exit, because the system fires it about 100
        // ms after the process ends and opens SplashActivity in a new process.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent)

        System.exit(0)
    }


    fun parseLocationFromStringToDouble(locationValue: String): Double {
        try {
            // A plain decimal such as "24.7136" returns here; only text that is not a plain
            // decimal, such as text holding degree symbols or letters, falls through to
            // parseCoordinate.
            return locationValue.toDouble()
        } catch (error: Exception) {
            Logger.i("error parse longitude : is not a double")
        }
        // Exceptions from parseCoordinate are not caught here and reach the caller.
        return parseCoordinate(locationValue)
    }

    @Throws(IllegalArgumentException::class)
    private fun parseCoordinate(c: String): Double {
        // Example: "40°26'46\"N" splits into "40", "26" and "46".
        val pieces = parseIntsAndFloats(c)
        val coordinatePartsNumbers = arrayOfNulls<String>(pieces.size)
        for (i in pieces.indices) {
            // A comma used as the decimal separator becomes a dot, so "59,5" parses as 59.5.
            coordinatePartsNumbers[i] = pieces[i].replace(",", ".")
        }
        var coordinateValue: Double
        when (coordinatePartsNumbers.size) {
            3 -> {
                val degrees = java.lang.Double.parseDouble(coordinatePartsNumbers[0]!!)
                val minutes = java.lang.Double.parseDouble(coordinatePartsNumbers[1]!!)
                val seconds = java.lang.Double.parseDouble(coordinatePartsNumbers[2]!!)
                // copySign gives minutes and seconds the sign of the degrees. For example, "40 26
                // 46" is 40 + 0.4333 + 0.0128 = 40.4461. Because the sign is read from the double
                // itself, "-0 30" yields -0.5.
                coordinateValue = degrees + Math.copySign(minutes / 60.0 + seconds / 3600.0, degrees)
            }
            2 -> {
                val degrees = java.lang.Double.parseDouble(coordinatePartsNumbers[0]!!)
                val minutes = java.lang.Double.parseDouble(coordinatePartsNumbers[1]!!)
                coordinateValue = degrees + Math.copySign(minutes / 60.0, degrees)
            }
            1 -> coordinateValue = java.lang.Double.parseDouble(coordinatePartsNumbers[0]!!)
            else -> throw IllegalArgumentException()
        }
        // A minus on the degrees also applies to the minutes and seconds; the hemisphere letters
        // S and W negate the whole value.
        coordinateValue *= (if (isNegative(c)) -1 else 1).toDouble()

        return coordinateValue
    }

    private fun parseIntsAndFloats(raw: String): ArrayList<String> {
        val pieces = ArrayList<String>()
        // Matches an optional minus, optional digits, an optional dot, an optional comma, then at
        // least one digit. For example, "-73 59.5" gives "-73" and "59.5".
        val m = Pattern.compile("[-]?[0-9]*\\.?,?[0-9]+").matcher(raw)
        while (m.find()) {
            pieces.add(m.group())
        }
        return pieces
    }

    private fun isNegative(raw: String): Boolean {
        val uraw = raw.uppercase()
        // The value counts as negative only when S or W is present and neither N nor E is. The
        // check is case-insensitive and scans the whole string, so "SE" is not negative.
        return !uraw.contains("N") && !uraw.contains("E") && (uraw.contains("S") || uraw.contains("W"))
    }

    fun hideSoftKeyboard(activity: Activity) {
        val view = activity.currentFocus
        // Without a focused view there is no window token, so nothing is hidden.
        if (view != null) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.applicationWindowToken, 0)
        }
    }

    fun showSoftKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_FORCED toggles the keyboard, so calling this while it is already visible hides it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    fun isAppIsInBackground(context: Context): Boolean {

        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Above API 20, the app is in the foreground when any process with foreground importance
        // lists this package. Older versions check the package of the top task's activity instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            val runningProcesses = am.runningAppProcesses
            for (processInfo in runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (activeProcess in processInfo.pkgList) {
                        if (activeProcess == context.packageName)
                            return false
                    }
                }
            }
        } else {
            val componentInfo = am.getRunningTasks(1)[0].topActivity
            if (componentInfo != null)
			
			{
                if (componentInfo.packageName == context.packageName)
				
 {
                    return false
                }
			
            }
        }
        // Reached when no foreground process or top activity belongs to this package.
        return true
    }

    fun getDrawable(context: Context, resId: Int, theme: Resources.Theme): Drawable? {
        // Context.getDrawable exists from API 21; older versions use the Resources overload
        // without a theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(resId)
        } else {
            return context.resources.getDrawable(resId)
        }
    }

    /**
     * This method converts dp unit to equivalent device specific value in pixels.
     *
     * @param dp      A value in dp (Device independent pixels).It is used to convert dp to pixels.
     * @param context Context to get resources and device specific display metrics
     * @return returns equivalent value of dp in pixels
     */
    fun convertDpToPixel(dp: Int, context: Context): Int {
        // Multiplying before dividing keeps integer precision, and the result is truncated. For
        // example, 10 dp at 420 dpi gives 4200 / 160 = 26 px.
        return dp * context.resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT
    }

    fun getScreenDimension(context: Context): Pair<Int, Int> {
        val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val size = Point()
        val width: Int
        val height: Int
        // From API 13, getSize fills the Point with the display size in pixels; the older width
        // and height getters are used below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size)
            width = size.x
            height = size.y
        } else {
            width = display.width  // deprecated
            height = display.height  // deprecated
        }
        return Pair<Int, Int>(width, height)
    }

    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        // The status bar height comes from the platform's own dimen resource, and 0 is returned if
        // the identifier is not found.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }



    // Function that switch language upon app language changed
    fun switchLanguage() {
        val application = DispachingApplication.getInstance()!!
        // Toggles between the two languages; any stored value other than English becomes English.
        if (application.language == BaseConstant.LANGUAGE_LITERAL_ENGLISH) {
            application.language = BaseConstant.LANGUAGE_LITERAL_ARABIC
        } else {
            application.language = BaseConstant.LANGUAGE_LITERAL_ENGLISH
        }
        // The changed flag is set before the restart, which is scheduled 300 ms later on the
        // calling thread's looper.
        application.setIsLanguageChanged(true)
        Handler().postDelayed({ restartApp() }, 300)
    }


    fun getStringByLocal(context: Context, id: Int): String {
        val resources = context.getResources()
        val configuration = resources.getConfiguration()
        // Works on a copy so the context's own configuration is not modified.
        // createConfigurationContext then gives resources resolved for the app language, whatever
        // the device locale is.
        val config = Configuration(configuration)
        val application = DispachingApplication.getInstance()!!
        val language =application.language

        config.setLocale(Locale(language))
        val c = context.createConfigurationContext(config)
        return c.getResources().getString(id)
    }

}
