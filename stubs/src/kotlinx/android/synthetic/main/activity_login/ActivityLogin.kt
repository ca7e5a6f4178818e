// Stand-in for the view properties that the Kotlin Android Extensions plugin made for layout activity_login.
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.brimebex.inspection.R

/**
 * These properties look the view up again on each access, whereas the plugin's properties reuse a
 * cached view.
 */
val Activity.view_login_user_name_edit_text: EditText get() = findViewById(R.id.view_login_user_name_edit_text)
val Activity.view_login_user_image_container: View get() = findViewById(R.id.view_login_user_image_container)
val Activity.mobile_phone_title: TextView get() = findViewById(R.id.mobile_phone_title)
val Activity.change_language_btn: View get() = findViewById(R.id.change_language_btn)
val Activity.checkmark: View get() = findViewById(R.id.checkmark)
val Activity.view_login_err: View get() = findViewById(R.id.view_login_err)
