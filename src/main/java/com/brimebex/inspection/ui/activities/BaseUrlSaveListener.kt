/*
 * Saves a backend base URL typed into the login screen's dialog, then restarts the app. The
 * listener stores the text under "base_url" and picks a "refresh_token_url" by matching the text
 * against the qa, dev and uat hosts. It then dismisses the dialog, shows a toast and posts
 * Util.restartApp on a new Handler to run one second later.
 */
package com.brimebex.inspection.ui.activities

import android.app.Dialog
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.Toast

import com.brimebex.inspection.DispachingAppPreference
import com.brimebex.inspection.DispachingApplication
import com.brimebex.inspection.R
import com.brimebex.inspection.util.Util

internal class BaseUrlSaveListener(
    private val activity: LoginActivity,
    private val baseUrlEd: EditText,
    private val dialog: Dialog
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Empty input saves nothing and only shows the fill-required toast. Any non-empty text is
        // stored as typed, with no format check.
        if (baseUrlEd.text.isNotEmpty()) {
            DispachingAppPreference.getInstance(DispachingApplication.getInstance()!!.applicationContext).putString(
                "base_url",
                baseUrlEd.text.toString()
            )

            // The refresh-session endpoint follows the chosen environment
            if (baseUrlEd.text.toString().contains("qa.inspection-backend.example")) {

                DispachingAppPreference.getInstance(DispachingApplication.getInstance()!!.applicationContext).putString(
                    "refresh_token_url",
                    "https://qa.inspection-backend.example/api/v1/inspection/refresh-session"
                )
            }else if (baseUrlEd.text.toString().contains("dev.inspection-backend.example")) {
                DispachingAppPreference.getInstance(DispachingApplication.getInstance()!!.applicationContext).putString(
                    "refresh_token_url",
                    "https://dev.inspection-backend.example/api/v1/inspection/refresh-session"
                )
            }else if (baseUrlEd.text.toString().contains("uat.inspection-backend.example")) {
                DispachingAppPreference.getInstance(DispachingApplication.getInstance()!!.applicationContext).putString(
                    "refresh_token_url",
                    "https://uat.inspection-backend.example/api/v1/inspection/refresh-session"
                )
            }
            else {
                DispachingAppPreference.getInstance(DispachingApplication.getInstance()!!.applicationContext).putString(
                    "refresh_token_url",
                    "https://qa.inspection-backend.example/api/v1/inspection/refresh-session"
                )
            }

            dialog.dismiss()
            Toast.makeText(activity, "restart App", Toast.LENGTH_SHORT).show()
            // Both puts happen before this line, so the restart is scheduled only after
            // DispachingAppPreference has been given the new base URL and refresh URL.
            Handler().postDelayed({ Util.restartApp() },1000)
        } else {
            Toast.makeText(activity, activity.getString(R.string.fill_required),Toast.LENGTH_SHORT).show()
        }
    }

}
