// Stand-in for the view properties that the Kotlin Android Extensions plugin made for layout activity_close_task.
package kotlinx.android.synthetic.main.activity_close_task

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brimebex.inspection.R

/**
 * Each property here calls findViewById on every read, unlike the Kotlin Android Extensions
 * plugin, which caches the views it finds for each activity.
 */
val Activity.layout_back: View get() = findViewById(R.id.layout_back)
val Activity.global_layout: View get() = findViewById(R.id.global_layout)
val Activity.submit_btn: View get() = findViewById(R.id.submit_btn)
val Activity.success_radio_button: CompoundButton get() = findViewById(R.id.success_radio_button)
val Activity.failed_radio_button: View get() = findViewById(R.id.failed_radio_button)
val Activity.input_note: EditText get() = findViewById(R.id.input_note)
val Activity.swOnOff: CompoundButton get() = findViewById(R.id.swOnOff)
val Activity.close_task_title: View get() = findViewById(R.id.close_task_title)
val Activity.photo_title: View get() = findViewById(R.id.photo_title)
val Activity.max_lenght_tv: View get() = findViewById(R.id.max_lenght_tv)
val Activity.note_title_tv: View get() = findViewById(R.id.note_title_tv)
val Activity.tv_counter: TextView get() = findViewById(R.id.tv_counter)
val Activity.escalate_tv: View get() = findViewById(R.id.escalate_tv)
val Activity.photos_rcv: RecyclerView get() = findViewById(R.id.photos_rcv)
val Activity.view_close_progress_bar: View get() = findViewById(R.id.view_close_progress_bar)
