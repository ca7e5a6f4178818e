/*
 * Shows a full-screen splash for SPLASH_TIME_OUT milliseconds and then routes to MainActivity or
 * LoginActivity based on the stored IS_LOGGED flag. On tablets the background image is picked by
 * orientation, both at creation and on later configuration changes. The delayed task reads the
 * preference only when it fires, skips navigation if the activity is already finishing, and always
 * finishes the splash afterwards.
 */
package com.brimebex.inspection.ui.activities

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.brimebex.inspection.DispachingAppPreference
import com.brimebex.inspection.DispachingApplication
import com.brimebex.inspection.R
import com.brimebex.inspection.constant.BaseConstant
import com.brimebex.inspection.util.Util

class SplashActivity : BaseActivity() {

    private var isLogged = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Android requires window features to be requested before any content view is set, so both
        // window calls come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        super.onCreate(savedInstanceState)

        val context = this@SplashActivity
        // Only tablets swap the background, and phones keep whatever the layout defines.
        if (Util.isTablet(context)) {
            val orientation = this@SplashActivity.resources.configuration.orientation
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In Landscape
                findViewById<ImageView>(R.id.relativeLayout).background =
                    ContextCompat.getDrawable(context, R.drawable.bg_splach_land)

            } else {
                // In portrait
                findViewById<ImageView>(R.id.relativeLayout).background =
                    ContextCompat.getDrawable(context, R.drawable.bg_splach_tablet)
            }
        }
        applyFontForArabicLanguage()


        // Handler() binds to the main thread's looper, so the callback runs on the UI thread after
        // 1000 ms.
        Handler().postDelayed({
            // This method will be executed once the timer is over; a splash left with Back opens
            // nothing.
            if (isFinishing) return@postDelayed

            // The flag is read when the timer fires, not in onCreate, so a login state written
            // during the delay is still seen.
            isLogged = DispachingAppPreference.getInstance(this@SplashActivity).getBoolean(
                DispachingAppPreference.IS_LOGGED,
                DispachingAppPreference.GenericAppPreferenceDefaultValues.DEFAULT_IS_LOGGED
            )

            if (isLogged) {
                val intent = Intent(this@SplashActivity, MainActivity::class.java)
                // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from
                // MainActivity cannot return here. The login path keeps the normal stack, but
                // finish() below removes the splash either way.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                setResult(RESULT_OK)
                startActivity(intent)
            } else {
                startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
            }

            // close this activity
            finish()
        }, SPLASH_TIME_OUT.toLong())
    }

    override fun getView(): Int {
        return R.layout.activity_splash_screen
    }

    override fun initEvent() {

    }

    override fun initResolver(intent: Intent) {

    }

    override fun initView() {
    }


    /**
     * This runs only when the activity handles orientation changes itself; otherwise it is
     * recreated and onCreate picks the image.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val context = this@SplashActivity
        if (Util.isTablet(context)) {
            // An undefined orientation matches neither branch and keeps the current background.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In Landscape
                findViewById<ImageView>(R.id.relativeLayout).background =
                    ContextCompat.getDrawable(context, R.drawable.bg_splach_land)
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // In portrait
                findViewById<ImageView>(R.id.relativeLayout).background =
                    ContextCompat.getDrawable(context, R.drawable.bg_splach_tablet)
            }
        }
    }

    private fun applyFontForArabicLanguage() {
        val dispachingApplication = DispachingApplication.getInstance()!!
        if (dispachingApplication.language == BaseConstant.LANGUAGE_LITERAL_ARABIC) {
        }
    }

    companion object {

        // Splash screen timer
        private val SPLASH_TIME_OUT = 1000
    }
}
