/*
 * Drives the screen for closing a task: the user picks success or failure, types notes, may set
 * escalation, and attaches photos before submitting through CloseTaskPresenter. Photos start at
 * the adapter's empty entry, go through a camera-or-gallery chooser and permission checks, and
 * come back in onActivityResult. There each image is compressed into files and its uncompressed
 * path is added to the adapter, so files and the adapter have to change together. The presenter
 * reports back through showProgress, hideProgress, onFailure and onSuccessCloseTask. On success a
 * notification is posted and, after one second, the task comes back to the caller as the activity
 * result, marked closed.
 */
package com.brimebex.inspection.ui.activities

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.developers.imagezipper.ImageZipper
import com.brimebex.inspection.DispachingApplication
import com.brimebex.inspection.R
import com.brimebex.inspection.adapters.PhotosAdapter
import com.brimebex.inspection.constant.BaseConstant
import com.brimebex.inspection.firebaseservice.NotificationEntity
import com.brimebex.inspection.helper.NotificationHelper
import com.brimebex.inspection.models.Task
import com.brimebex.inspection.ui.presenter.activityPresenter.CloseTaskPresenter
import com.brimebex.inspection.ui.views.activityViews.CloseTaskView
import com.brimebex.inspection.util.ImageUtils
import com.brimebex.inspection.util.Util
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_close_task.*
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class CloseTaskActivity : BaseActivity(), CloseTaskView {
    /**
     * Read from the launching intent in onCreate; it is sent to the presenter on submit and
     * returned as the result.
     */
    private lateinit var task: Task
    private lateinit var presenter: CloseTaskPresenter
    private lateinit var adapter: PhotosAdapter

    /**
     * Request codes that route the permission and activity callbacks to the right branch.
     */
    private val PERMISSION_CODE = 1000
    private val IMAGE_CAPTURE_CODE = 1001
    private val REQUEST_PERMISSION_READ_EXTERNAL = 1002
    /**
     * Compressed image files that are handed to presenter.closeTask; removePhoto finds an entry by
     * comparing its file name with the last path segment of an adapter entry.
     */
    val files = ArrayList<File>()
    private val PICK_PHOTO_CODE = 1572
    /**
     * Holds the MediaStore row the camera writes into, or the last picked gallery Uri; it is read
     * back in onActivityResult.
     */
    var image_uri: Uri? = null
    /**
     * Counter used only to name gallery images in the cache: the third pick writes image3.JPEG.
     */
    var pickedImageCount = 0
    override fun getView(): Int {
        return R.layout.activity_close_task
    }

    override fun initResolver(intent: Intent) {}
    override fun initView() {}
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyFontForArabicLanguage()
        // The activity must be started with a Task under EXTRA_ORDER; without one the non-null
        // assertion throws before the screen is built.
        task = (intent?.getSerializableExtra(BaseConstant.EXTRA_ORDER) as Task?)!!
        // The camera's row survives the activity being recreated while the camera is open.
        image_uri = savedInstanceState?.getParcelable(KEY_IMAGE_URI)
        presenter = CloseTaskPresenter(this, this)
        setupAdapter()
        layout_back.setOnClickListener { finish() }
        global_layout.setOnClickListener { Util.hideSoftKeyboard(this) }
        submit_btn.setOnClickListener {
            val success = success_radio_button.isChecked
            val notes = input_note.text.toString()
            val needEscalate = swOnOff.isChecked
            // A successful close needs at least one photo, while a failed close needs both notes
            // and a photo; any other submit only shows the add-photos prompt and sends nothing.
            if (success) {
                if (files.isEmpty()) {
                    showAddPhotosAndPhotosDialog()
                } else {
                    presenter.closeTask(task, notes, files, true, needEscalate)
                }
            } else {
                if (notes.isNotEmpty() && files.isNotEmpty()) {
                    presenter.closeTask(task, notes, files, false, needEscalate)
                } else {
                    showAddPhotosAndPhotosDialog()
                }
            }
        }
    }

    private fun applyFontForArabicLanguage() {
        //apply arabic font
        if (DispachingApplication.instance!!.language == BaseConstant.LANGUAGE_LITERAL_ARABIC) {
            overrideFonts(this, close_task_title)
            overrideFonts(this, success_radio_button)
            overrideFonts(this, failed_radio_button)
            overrideFonts(this, photo_title)
            overrideFonts(this, max_lenght_tv)
            overrideFonts(this, note_title_tv)
            overrideFonts(this, tv_counter)
            overrideFonts(this, input_note)
            overrideFonts(this, submit_btn)
            overrideFonts(this, escalate_tv)
        }
    }

    //Show popup to ask user to remove photo
    private fun showDeletePhotoDialog(pathPhoto: String) {
        val dialog = Dialog(this)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog.setContentView(R.layout.search_new_task_dialog)

        val title = dialog.findViewById<AppCompatTextView>(R.id.title)
        val btn_no = dialog.findViewById<AppCompatButton>(R.id.btn_no)
        val btn_yes = dialog.findViewById<AppCompatButton>(R.id.btn_yes)

        //apply arabic font
        if (DispachingApplication.instance!!.language == BaseConstant.LANGUAGE_LITERAL_ARABIC) {
            overrideFonts(this, title)
            overrideFonts(this, btn_no)
            overrideFonts(this, btn_yes)
        }
        title.text = getString(R.string.delete_photo_end_task)
        btn_yes.setOnClickListener {
            dialog.dismiss()
            removePhoto(pathPhoto)

        }
        btn_no.setOnClickListener { dialog.dismiss() }
        val layoutParams = WindowManager.LayoutParams()
        dialog.window?.attributes?.windowAnimations = R.style.CustomDialogAnimation
        layoutParams.copyFrom(dialog.window?.attributes)
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.CENTER
        dialog.window?.attributes = layoutParams
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * The first lambda handles taps on an entry and the second handles delete requests carrying
     * the photo path.
     */
    private fun setupAdapter() {
        adapter = PhotosAdapter(this, {
            // Only the empty-string entry opens the photo chooser, and only while the adapter
            // holds fewer than six items.
            if (it.isEmpty()) {
                if (adapter.itemCount < 6)
                    takePhoto()

            }

        }, {

            showDeletePhotoDialog(it)
        })
        photos_rcv.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        photos_rcv.adapter = adapter
        photos_rcv.isNestedScrollingEnabled = false
        // Seeds the list with the empty entry that serves as the add-photo tile.
        adapter.addPhoto("")
    }

    private fun takePhoto() {

        val options = arrayOf<CharSequence>(resources.getString(R.string.take_camera), resources.getString(R.string.take_gallery))

        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.add_photo))
        // The chosen row is matched by comparing its text with the same string resources used to
        // build the options.
        builder.setItems(options) { _, which ->
            when (options[which]) {
                resources.getString(R.string.take_camera) -> {
                    clickTakePicture()
                }
                resources.getString(R.string.take_gallery) -> {
                    openPictureGallery()
                }
            }

        }
        builder.show()
    }

    /**
     * The prompt shown when submit lacks photos or notes; both buttons only dismiss it, and it can
     * also be cancelled by back or an outside touch.
     */
    private fun showAddPhotosAndPhotosDialog() {
        val dialog = Dialog(this)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog.setContentView(R.layout.add_photos_dialog)

        val btn_later = dialog.findViewById<AppCompatButton>(R.id.btn_later)
        val btn_ok = dialog.findViewById<AppCompatButton>(R.id.btn_ok)
        val title = dialog.findViewById<AppCompatTextView>(R.id.title)

        //apply arabic font
        if (DispachingApplication.instance!!.language == BaseConstant.LANGUAGE_LITERAL_ARABIC) {
            overrideFonts(this, title)
            overrideFonts(this, btn_ok)
            overrideFonts(this, btn_later)
        }
        btn_later.setOnClickListener { dialog.dismiss() }
        btn_ok.setOnClickListener {
            dialog.dismiss()

        }
        val layoutParams = WindowManager.LayoutParams()
        dialog.window?.attributes?.windowAnimations = R.style.CustomDialogAnimation
        layoutParams.copyFrom(dialog.window?.attributes)
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.CENTER
        dialog.window?.attributes = layoutParams
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    /**
     * The picked image comes back under PICK_PHOTO_CODE in onActivityResult.
     */
    private fun choosePhotoFromGallery() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, PICK_PHOTO_CODE)
    }


    private fun openPictureGallery() {
        // From Android 6 on, storage read permission is granted at run time, so it may first be
        // requested; onRequestPermissionsResult then calls this method again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_PERMISSION_READ_EXTERNAL)
            } else {
                choosePhotoFromGallery()

            }
        } else {
            choosePhotoFromGallery()
        }
    }

    private fun clickTakePicture() {
        // The camera path needs camera and both storage permissions, and asks for all three
        // together if any one is denied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), PERMISSION_CODE)
            } else {
                openCamera()
            }
        } else {
            openCamera()
        }
    }

    /**
     * Inserts a new MediaStore image row and passes its Uri as EXTRA_OUTPUT, so the camera writes
     * the full image there instead of returning it in the result intent. image_uri keeps that Uri
     * for onActivityResult.
     */
    private fun openCamera() {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, getString(R.string.new_picture))
        values.put(MediaStore.Images.Media.DESCRIPTION, getString(R.string.from_camera))
        image_uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, image_uri)
        startActivityForResult(cameraIntent, IMAGE_CAPTURE_CODE)
    }

    override fun initEvent() {
        input_note.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                // Shows the current length over 500; for example 12 typed characters display as
                // 12/500.
                tv_counter.text = "${input_note.text?.length ?: 0}/500"

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IMAGE_CAPTURE_CODE) {
            if (resultCode == Activity.RESULT_OK) {

                // The camera's file path is read back from the MediaStore row saved in image_uri.
                val pathOrigin = getPath(image_uri!!)
                val file = File(pathOrigin)

                // A copy compressed at quality 10 is queued for upload, while the adapter shows
                // the uncompressed image.
                files.add(ImageZipper(this).setQuality(10).compressToFile(file))
                adapter.addPhoto(pathOrigin!!)
                // When the list reaches six items the first item is dropped, which keeps the count
                // from growing past six.
                if (adapter.itemCount == 6) {
                    adapter.removeFirstItem()
                }


            }
        } else if (requestCode == PICK_PHOTO_CODE) {
            if (data != null) {
                if (data.data != null) {

                    val photoUri: Uri? = data.data

                    try {
                        // The bitmap is rewritten into the app cache because the presenter takes
                        // File objects rather than content Uris.
                        val bitmap = ImageUtils.getBitmapFromIntent(this, data)
                        //prepare bitmap:
                        pickedImageCount++
                        val context = baseContext
                        // A null from prepareImage is turned into an IOException, so a missing
                        // bitmap or a failed write falls into the same catch as a read error.
                        val file = prepareImage(context, "image$pickedImageCount", bitmap) ?: throw IOException("image$pickedImageCount not written")
                        image_uri = photoUri
                        files.add(ImageZipper(context).setQuality(10).compressToFile(file))
                        adapter.addPhoto(file.path)
                        if (adapter.itemCount == 6) {
                            adapter.removeFirstItem()
                        }
                    } catch (e: IOException) {
                        // the picked image could not be read; nothing is added
                    }
                }
            }

        }

    }

    /**
     * Saves the camera Uri, since the camera activity may outlive this one and the result still
     * has to find the row.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_IMAGE_URI, image_uri)
    }

    companion object {
        /**
         * Delay in milliseconds between the close notification and finishing with the result.
         */
        private const val TIME_OUT = 1000
        private const val KEY_IMAGE_URI = "image_uri"
    }


    /**
     * Recycles the source bitmap, so the caller must use only the returned rotated bitmap
     * afterwards.
     */
    private fun rotateImage(img: Bitmap, degree: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        val rotatedImg = Bitmap.createBitmap(img, 0, 0, img.width, img.height, matrix, true)
        img.recycle()
        return rotatedImg
    }


    /**
     * Takes the adapter path, keeps only its last segment, removes the first file in files with
     * that name, and then removes the path from the adapter.
     */
    private fun removePhoto(pathPhoto: String) {
        val pathParts = pathPhoto.split("/")
        val photoFile = files.filter { it.name == pathParts[pathParts.size - 1] }[0]
        files.remove(photoFile)
        adapter.removeItem(pathPhoto)
        // Below six items, the add entry is put back at the front unless the first item is already
        // the empty entry.
        if (adapter.itemCount < 6) {
            if (adapter.getFirstItem().isNotEmpty())
                adapter.addFirstItem()
        }

    }


    /**
     * Encodes the bitmap as JPEG at quality 70 into memory, then writes those bytes to name.JPEG
     * in the cache directory, so a repeated name overwrites the earlier file.
     */
    private fun prepareImage(context: Context, name: String, selectedBitmap: Bitmap?): File? {
        // Returning null lets the caller tell a missing bitmap or a failed write from a written file.
        if (selectedBitmap == null) {
            return null
        }
        val imgFileOrig = File(context.cacheDir, "$name.JPEG")
        try {
            // A failure to create the file is only logged; the FileOutputStream opened below still
            // decides whether the write goes ahead.
            imgFileOrig.createNewFile()
        } catch (e: IOException) {
            Logger.e("error when crate file :" + e.message)
        }

        //covert bitmap to byte

        Logger.i("checking size bitmap :" + selectedBitmap.byteCount)


        val bos = ByteArrayOutputStream()
        selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos)
        val bitmapdata = bos.toByteArray()

        //write the bytes in file

        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(imgFileOrig)
        } catch (e: FileNotFoundException) {
            Logger.e("error when write bitmap byte in file")
            return null
        }

        // Open and write failures are logged and return null, so no empty file is queued.
        try {
            fos?.write(bitmapdata)
            fos?.flush()
        } catch (e: IOException) {
            Logger.e("error when create file :" + e.message)
            return null
        } finally {
            // The stream is closed on both the success and failure paths once it has been opened.
            fos?.close()
        }


        Logger.i("checking size file :" + imgFileOrig.length().toString().toInt())
        return imgFileOrig
    }

    /**
     * Reads the DATA column of the first row for the Uri; when the query yields no cursor, the
     * result is null.
     */
    private fun getPath(uri: Uri): String? {
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = contentResolver.query(uri, projection, null, null, null)
        if (cursor != null) {
            val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            val path = cursor.getString(columnIndex)
            cursor.close()
            return path
        }
        return null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PERMISSION_CODE -> {
                // The camera opens only when all three permissions were granted, as in
                // clickTakePicture: its MediaStore row needs the storage permissions too.
                if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    openCamera()
                } else {
                    Toast.makeText(this, getString(R.string.denied_permission), Toast.LENGTH_SHORT).show()
                }
            }
            REQUEST_PERMISSION_READ_EXTERNAL -> {
                // Only one permission is requested here, so only the first result is checked; an
                // empty array shows nothing.
                if (grantResults.isNotEmpty()) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openPictureGallery()
                    } else {
                        Toast.makeText(this, getString(R.string.error_external_storage), Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    override fun showProgress() {
        view_close_progress_bar.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        view_close_progress_bar.visibility = View.GONE
    }

    /**
     * Shows the presenter's error message as a short toast.
     */
    override fun onFailure(appErrorMessage: String) {
        Toast.makeText(this, appErrorMessage, Toast.LENGTH_SHORT).show()
    }

    override fun onSuccessCloseTask() {
        //show notification
        if (success_radio_button.isChecked) {
            val notificationEntity = NotificationEntity()
            notificationEntity.title = (getString(R.string.task_success_submitted_end_task))
            notificationEntity.taskId = task.id.toString()
            NotificationHelper.createNotificationWithoutIntent(notificationEntity, getString(R.string.task_success_submitted_end_task), "", this)

        } else {
            val notificationEntity = NotificationEntity()
            notificationEntity.title = (getString(R.string.task_failed_submitted_end_task))
            notificationEntity.taskId = task.id.toString()
            NotificationHelper.createNotificationWithoutIntent(notificationEntity, getString(R.string.task_failed_submitted_end_task), "", this)
        }

        // After TIME_OUT milliseconds the task is marked Closed and sent back wrapped in a Bundle
        // under EXTRA_ORDER in this activity's own intent. The caller therefore reads a Bundle
        // under that key, not the Task that was passed in.
        Handler().postDelayed({
            task.statusTaskCode = "Closed"
            val bundle = Bundle()
            bundle.putSerializable(BaseConstant.EXTRA_ORDER, task)
            intent.putExtra(BaseConstant.EXTRA_ORDER, bundle)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }, TIME_OUT.toLong())


    }
}
