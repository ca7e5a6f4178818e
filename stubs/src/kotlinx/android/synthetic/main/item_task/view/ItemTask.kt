// Stand-in for the view properties that the Kotlin Android Extensions plugin made for layout item_task.
package kotlinx.android.synthetic.main.item_task.view

import android.view.View
import android.widget.TextView
import com.brimebex.inspection.R

val View.task_no_tv: TextView get() = findViewById(R.id.task_no_tv)
val View.status_tv: TextView get() = findViewById(R.id.status_tv)
val View.tv_priority: TextView get() = findViewById(R.id.tv_priority)
val View.tv_date: TextView get() = findViewById(R.id.tv_date)
val View.repetitive_task_tv: View get() = findViewById(R.id.repetitive_task_tv)
val View.view: View get() = findViewById(R.id.view)
