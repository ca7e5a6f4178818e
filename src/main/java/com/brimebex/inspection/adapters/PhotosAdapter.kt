/*
 * Shows a list of photo file paths in a RecyclerView, where an empty string stands for an
 * add-photo cell rather than a picture. The activity changes the backing list through the custom
 * methods, and each method updates the list and tells the adapter which rows changed.
 * onBindViewHolder passes each path and both callbacks to the holder. The holder then either loads
 * a compressed copy of the file or shows the add-photo drawable and hides the delete button.
 */
package com.brimebex.inspection.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.developers.imagezipper.ImageZipper
import com.brimebex.inspection.R
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.item_photo.view.*
import java.io.File

class PhotosAdapter(private val activity: Activity,
                    private val onPhotoSelected: (image: String) -> Unit,
                    private val onDeleteClicked: (image: String) -> Unit)
    : RecyclerView.Adapter<PhotosAdapter.PhotoCellViewHolder>() {
    /**
     * Photo paths in display order; an index in this list is the adapter position of that row.
     */
    private val list: ArrayList<String> = arrayListOf()


    // region Overrides
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoCellViewHolder {
        return PhotoCellViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_photo, parent, false)
        )
    }

    override fun onBindViewHolder(holder: PhotoCellViewHolder, position: Int) {
        holder.bind(list[position], onPhotoSelected, onDeleteClicked)
    }

    override fun getItemCount(): Int {
        return list.size
    }
    // endregion

    // region Custom Methods
    fun addPhoto(photo: String) {
        list.add(photo)
        // A full refresh rather than an insert notification, so every visible row rebinds and
        // compresses its image again.
        notifyDataSetChanged()
    }

    fun removeFirstItem() {
        list.removeAt(0)
        notifyItemRemoved(0)
    }

    fun addFirstItem() {
        // The empty string is the marker that bind turns into the add-photo cell.
        list.add(0, "")
        notifyItemInserted(0)
    }

    fun getFirstItem(): String {
        // Throws IndexOutOfBoundsException on an empty list; an empty string result means the
        // add-photo cell is first.
        return this.list[0]
    }

    fun removeItem(photo : String) {
        // The search, notification and removal are posted to the UI thread, where RecyclerView
        // reads this list.
        activity.runOnUiThread {
            // Last matching index; falls back to 0 when the photo is not in the list
            var indexAt = 0
            for((index, item) in this.list.withIndex()) {
                if(item == photo)
                indexAt = index
            }
            notifyItemRemoved(indexAt)
            this.list.removeAt(indexAt)
        }
    }
    // endregion


    class PhotoCellViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(
            image: String,
            listener: (image: String) -> Unit,
            listenerDelete: (image: String) -> Unit
        ) {
            if (image.isNotEmpty()) {
                itemView.photo_img.background = null
                val file = File(image)
                // Writes a quality-10 compressed copy of the file on every bind, on the calling
                // thread, and Picasso loads that copy instead of the original.
                val zippedFile = ImageZipper(itemView.context).setQuality(10).compressToFile(file)
                Picasso.with(itemView.context).load(zippedFile).into(itemView.photo_img)
                itemView.delete_img.visibility = View.VISIBLE
            } else {
                itemView.photo_img.setImageBitmap(null)
                itemView.photo_img.setBackgroundDrawable(
                    ContextCompat.getDrawable(itemView.context, R.drawable.ic_add_photo))
                itemView.delete_img.visibility = View.GONE
            }
            // Listeners are reset on every bind so a recycled holder reports its current path; the
            // add-photo cell passes the empty string.
            itemView.setOnClickListener { listener(image) }
            itemView.delete_img.setOnClickListener { listenerDelete(image) }
        }
    }
}
