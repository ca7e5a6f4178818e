// Stand-in for the view properties that the Kotlin Android Extensions plugin made for layout item_photo.
package kotlinx.android.synthetic.main.item_photo.view

import android.view.View
import android.widget.ImageView
import com.brimebex.inspection.R

val View.photo_img: ImageView get() = findViewById(R.id.photo_img)
val View.delete_img: View get() = findViewById(R.id.delete_img)
