/*
 * Lets a caller receive the Uri of an image the user picked.
 */
package com.brimebex.inspection.util.ImageUtil

import android.net.Uri

interface OnImagePickedListener {
    fun onImagePicked(imageUri: Uri)
}
