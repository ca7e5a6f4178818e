/*
 * Shows the signed-in user's profile: task counts, email, phone, employee label, description and
 * photo. It also lets the user switch the app language, replace the photo from the camera or the
 * gallery, update the email and log out. The fragment is the view side of
 * ProfileFragmentPresenter: clicks are forwarded to the presenter, and results come back through
 * displayInfoProfile, displayPhoto, successUpdateLanguage and onSuccessLogout. A photo change
 * starts at takePhoto and then runs either through the camera permission flow and a MediaStore
 * entry held in image_uri, or through the system picker. Both routes end in onActivityResult,
 * which writes a cache JPEG, compresses it and hands a Base64 result to the presenter. The
 * presenter is created in onCreate, and every call through it uses ?., so nothing is sent before
 * that point.
 */
package com.brimebex.inspection.ui.fragment

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import com.developers.imagezipper.ImageZipper
import com.brimebex.inspection.DispachingAppPreference
import com.brimebex.inspection.DispachingApplication
import com.brimebex.inspection.R
import com.brimebex.inspection.constant.BaseConstant
import com.brimebex.inspection.database.AppDatabase
import com.brimebex.inspection.models.User
import com.brimebex.inspection.ui.activities.LoginActivity
import com.brimebex.inspection.ui.activities.MainActivity
import com.brimebex.inspection.ui.presenter.fragmentPresenter.ProfileFragmentPresenter
import com.brimebex.inspection.ui.views.fragmentViews.ProfileFragmentView
import com.brimebex.inspection.util.Base64Image
import com.brimebex.inspection.util.Util
import com.orhanobut.logger.Logger

import de.hdodenhof.circleimageview.CircleImageView

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * View fields are nullable or lateinit because they are only assigned in initView; reading the
 * lateinit ones before that throws.
 */
class ProfileFragment : BaseFragment(), ProfileFragmentView {
    private var mProfileFragmentPresenter: ProfileFragmentPresenter? = null
    private val languageList = ArrayList<String>()
    private var layoutView: Int? = null
    private var mSelectedLanguage: AppCompatTextView? = null
    private lateinit var logoutLayout: ConstraintLayout
    private var userProfileImageBg: ImageView? = null
    private var userProfileImage: CircleImageView? = null
    private var editImage: AppCompatImageView? = null
    private var numberTaskTv: AppCompatTextView? = null
    private var completeTaskTv: AppCompatTextView? = null
    private var updateInfoButton: AppCompatButton? = null
    private var fullName: AppCompatTextView? = null
    private var emailTv: AppCompatEditText? = null
    private var phoneTv: AppCompatTextView? = null
    private var contactTv: AppCompatTextView? = null
    private var languageTv: AppCompatTextView? = null
    private var employeIdTv: AppCompatTextView? = null
    private lateinit var mProgressView: View
    private lateinit var mProgressLayout: ConstraintLayout
    private var updateInfoBtn: AppCompatButton? = null
    private var mlanguageLayout: ConstraintLayout? = null
    private var taskTv: AppCompatTextView? = null
    private var nbCompleteTask: AppCompatTextView? = null
    private var numberCompleteTask_tv: AppCompatTextView? = null
    private var nbPauseTask: AppCompatTextView? = null
    private var scrollView: NestedScrollView? = null


    /**
     * These request codes keep apart the camera permission request, the camera result and the
     * gallery picker result. REQUEST_PERMISSION_READ_EXTERNAL is also matched as a permission
     * request code in onRequestPermissionsResult.
     */
    private val PERMISSION_CODE = 1000
    private val IMAGE_CAPTURE_CODE = 1001
    private val REQUEST_PERMISSION_READ_EXTERNAL = 1002
    /**
     * This is the content URI of the current photo. openCamera sets it to the new MediaStore row
     * the camera writes into, and the gallery result sets it to the picked image; initEvent and
     * the camera branch of onActivityResult read it back.
     */
    var image_uri: Uri? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter receives this fragment as its view, so its callbacks land on the
        // ProfileFragmentView overrides below.
        mProfileFragmentPresenter = ProfileFragmentPresenter(this)
        languageList.add(BaseConstant.LANGUAGE_ARABIC)
        languageList.add(BaseConstant.LANGUAGE_ENGLISH)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun setLayoutView(layoutView: Int?) {
        this.layoutView = layoutView
    }

    /**
     * Always returns the profile layout, whatever setLayoutView stored.
     */
    override fun getLayoutView(): Int? {
        return R.layout.view_profile_fragment
    }

    override fun initView(view: View) {
        mSelectedLanguage = view.findViewById(R.id.view_settings_selected_language)
        userProfileImageBg = view.findViewById(R.id.user_profile_image_bg)
        userProfileImage = view.findViewById(R.id.user_profile_image)
        editImage = view.findViewById(R.id.edit_img)
        // update_info_btn is bound twice, into updateInfoBtn and updateInfoButton; both refer to
        // the same button.
        updateInfoBtn = view.findViewById(R.id.update_info_btn)
        employeIdTv = view.findViewById(R.id.employe_id_tv)
        completeTaskTv = view.findViewById(R.id.complete_task)
        fullName = view.findViewById(R.id.full_name_tv)
        emailTv = view.findViewById(R.id.email_tv)
        phoneTv = view.findViewById(R.id.phone_tv)
        contactTv = view.findViewById(R.id.contact_tv)
        languageTv = view.findViewById(R.id.language_tv)
        mProgressView = view.findViewById(R.id.progress)
        mProgressLayout = view.findViewById(R.id.progress_layout)
        mlanguageLayout = view.findViewById(R.id.language_layout)
        numberTaskTv = view.findViewById(R.id.number_task_tv)
        logoutLayout = view.findViewById(R.id.logout_layout)
        updateInfoButton = view.findViewById(R.id.update_info_btn)
        taskTv = view.findViewById(R.id.task)
        numberCompleteTask_tv = view.findViewById(R.id.number_complete_task_tv)
        nbPauseTask = view.findViewById(R.id.nb_pause_task)
        nbCompleteTask = view.findViewById(R.id.nb_complete_task)
        scrollView = view.findViewById(R.id.scroll_view)
        val languageArray = baseActivity!!.resources.getStringArray(R.array.setting_language_select)
        // Only the English literal selects entry 0 of setting_language_select; any other language
        // value shows entry 1.
        if (DispachingApplication.instance!!.language == BaseConstant.LANGUAGE_LITERAL_ENGLISH) {
            mSelectedLanguage!!.text = languageArray[0]
        } else {
            mSelectedLanguage!!.text = languageArray[1]
        }
        applyFontForArabicLanguage()
        // post defers the scroll until the view has been laid out, so fullScroll knows the content
        // height and can reach the bottom.
        scrollView!!.post {
            scrollView!!.fullScroll(View.FOCUS_DOWN)
        }
    }

    /**
     * Fonts are overridden on the listed views only when the language is the Arabic literal.
     * Tablets get bigger counters (14sp) and bigger email and phone fields (16sp) whatever the
     * language. context!! requires the fragment to be attached.
     */
    private fun applyFontForArabicLanguage() {
        if (DispachingApplication.instance!!.language == BaseConstant.LANGUAGE_LITERAL_ARABIC) {
            overrideFonts(context!!, employeIdTv!!)
            overrideFonts(context!!, taskTv!!)
            overrideFonts(context!!, nbCompleteTask!!)
            overrideFonts(context!!, completeTaskTv!!)
            overrideFonts(context!!, emailTv!!)
            overrideFonts(context!!, phoneTv!!)
            overrideFonts(context!!, languageTv!!)
            overrideFonts(context!!, updateInfoButton!!)
            overrideFonts(context!!, contactTv!!)
            overrideFonts(context!!, mSelectedLanguage!!)
            overrideFonts(context!!, fullName!!)

        }
        if (Util.isTablet(context!!)) {
            numberCompleteTask_tv?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
            nbPauseTask?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
            nbCompleteTask?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
            emailTv?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
            phoneTv?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
        }
    }

    override fun initEvent() {
        mlanguageLayout!!.setOnClickListener {
            // The toggle sends the opposite language: English becomes Arabic, and any other value
            // becomes English. The visible switch happens later, in successUpdateLanguage.
            mProfileFragmentPresenter?.updateLanguage(if (DispachingApplication.instance!!.language == BaseConstant.LANGUAGE_LITERAL_ENGLISH) BaseConstant.LANGUAGE_LITERAL_ARABIC else BaseConstant.LANGUAGE_LITERAL_ENGLISH)
        }
        // When a URI is already held from an earlier pick, the image is decoded through the
        // content resolver and shown at once, and the edit icon is revealed.
        if(image_uri!=null && !image_uri.toString().isNullOrEmpty()) {
            val contentResolver = activity!!.contentResolver
            var stream: InputStream? = null
            stream = contentResolver.openInputStream(image_uri!!)
            val bitmap = BitmapFactory.decodeStream(stream)
            stream?.close()
            userProfileImage!!.setImageBitmap(bitmap)
            editImage?.visibility=View.VISIBLE
        }

        // The background and the edit icon both open the same camera or gallery chooser.
        userProfileImageBg?.setOnClickListener {
            takePhoto()
        }

        editImage?.setOnClickListener {
            takePhoto()
        }
        updateInfoBtn?.setOnClickListener {
            // Sends the email field's current text exactly as typed; no format check happens here.
            mProfileFragmentPresenter?.updateEmail(emailTv?.text.toString())
        }

        logoutLayout.setOnClickListener {
            // Logout begins by asking the presenter to mark the user off duty. Local session data
            // is cleared only later, in showSuccessfullyLogoutDialog, which is reached through
            // onSuccessLogout.
            mProfileFragmentPresenter?.updateOnDuty(false)
        }

    }

    override fun onSuccessLogout() {
        showSuccessfullyLogoutDialog()
    }

    /**
     * Saves the new Base64 photo locally and then displays it. The stored user is read, its photo
     * is replaced, the table is cleared and the user is inserted again. A stored user must exist,
     * because the insert uses user!!.
     */
    override fun displayPhoto(photo: String) {
        val dispatchingApplication = DispachingApplication.instance
            val userDao = AppDatabase.getInstance(dispatchingApplication!!.baseContext).userDao
        val user = userDao.user
        if (user != null)
            user.photo= photo
        DispachingApplication.instance!!.let{
            AppDatabase.getInstance(it.baseContext).userDao.clear()}
        DispachingApplication.instance!!.let{
            AppDatabase.getInstance(it.baseContext).userDao.insertUser(user!!)}
        val decodedString: ByteArray = Base64Image.decode(photo)
        val decodedByte: Bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
        userProfileImage!!.setImageBitmap(decodedByte)
        editImage?.visibility=View.VISIBLE
    }

    override fun successUpdateLanguage() {
        Util.switchLanguage()
    }

    /**
     * The chosen item is identified by comparing its label with the string resources: the camera
     * label leads to clickTakePicture and the gallery label to openPictureGallery.
     */
    private fun takePhoto() {

        val items = arrayOf<CharSequence>(
            context!!.resources.getString(R.string.take_camera),
            context!!.resources.getString(R.string.take_gallery)
        )
        val builder = AlertDialog.Builder(context)
        builder.setTitle(context!!.getString(R.string.add_photo))
        builder.setItems(
            items
        ) { dialog, item ->
            if (items[item] == context!!.resources.getString(R.string.take_camera)) {
                clickTakePicture()
            } else if (items[item] == context!!.resources.getString(R.string.take_gallery)) {
                openPictureGallery()
            }
        }
        builder.show()
    }

    private fun openPictureGallery() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(intent, REQUEST_PERMISSION_READ_EXTERNAL)
    }

    private fun clickTakePicture() {
        //if system os is Marshmallow or Above, we need to request runtime permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above the camera opens directly when neither CAMERA nor
            // WRITE_EXTERNAL_STORAGE is denied. Otherwise both are requested under
            // PERMISSION_CODE, and the flow resumes in onRequestPermissionsResult.
            if(ContextCompat.checkSelfPermission(
                    activity!!,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(
                    activity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_DENIED
               ) {
                openCamera()
                return
            }
            //permission was not granted, request it.
            requestPermissions(
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), PERMISSION_CODE
            )
        } else {
            //system os is < marshmallow
            openCamera()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The camera writes the full-size picture to the EXTRA_OUTPUT URI, so the image is read
        // back from image_uri rather than from data. A result other than RESULT_OK sends nothing
        // to the presenter.
        if(requestCode==IMAGE_CAPTURE_CODE) {
            if(resultCode==Activity.RESULT_OK){

                val contentResolver = activity!!.contentResolver
                var stream: InputStream? = null
                stream = contentResolver.openInputStream(image_uri!!)
                val bitmap = BitmapFactory.decodeStream(stream)
                stream?.close()
                // The bitmap is re-encoded to cache/image.JPEG at quality 70, then ImageZipper
                // compresses it at quality 10. Base64Image.encode receives the compressed file's
                // path, and a null result is replaced by "" before updatePhoto.
                var resultImage = prepareImage(context!!,"image",bitmap)
                val finalCompressFile = ImageZipper(context).setQuality(10).compressToFile(resultImage!!)
                mProfileFragmentPresenter?.updatePhoto(Base64Image.encode(finalCompressFile!!.path.toString()) ?: "")

            }

        }else if(requestCode==REQUEST_PERMISSION_READ_EXTERNAL){
            // Gallery result: a missing intent or URI means the user backed out, and nothing
            // happens.
            if(data!=null && data!!.data!=null){
                val mUri:Uri = data!!.data!!

                try {
                    val contentResolver = activity!!.contentResolver
                    var stream: InputStream? = null
                    stream = contentResolver.openInputStream(mUri)
                    // The picked URI is kept so that initEvent can show the image again if the
                    // view is rebuilt.
                    image_uri=mUri
                    val bitmap = BitmapFactory.decodeStream(stream)
                    stream?.close()
                    var resultImage = prepareImage(context!!,"image",bitmap)

                    val finalCompressFile = ImageZipper(context).setQuality(10).compressToFile(resultImage!!)

                    mProfileFragmentPresenter?.updatePhoto(Base64Image.encode(finalCompressFile!!.path.toString()) ?: "")
                } catch (e: IOException) {
                }
            }
        }

    }

    /**
     * Returns null for a null bitmap; otherwise writes the bitmap as a quality-70 JPEG to
     * cacheDir/<fileName>.JPEG. With fileName "image" every call overwrites cacheDir/image.JPEG.
     * Creation and write errors are only logged, so the returned File can be empty or missing.
     */
    private fun prepareImage(mContext: Context, fileName: String, selectedBitmap: Bitmap?): File? {
        if (selectedBitmap == null)
            return null
        val outDir = mContext.cacheDir

        val outFile = File(outDir, "$fileName.JPEG")

        try {
            outFile.createNewFile()
        } catch (ex: IOException) {
            Logger.e("error when crate file :" + ex.message)
        }

        val bitmapInBytes: ByteArray
        Logger.i("checking size bitmap :" + selectedBitmap!!.getByteCount())
        val bos = ByteArrayOutputStream()
        selectedBitmap!!.compress(Bitmap.CompressFormat.JPEG, 70, bos)
        bitmapInBytes = bos.toByteArray()
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(outFile)
        } catch (e: FileNotFoundException) {
            Logger.e("error when write bitmap byte in file")
        }

        try {
            fos?.write(bitmapInBytes)
            fos?.flush()
            fos?.close()
        } catch (e: IOException) {
            Logger.e("error when create file :" + e.message)
        }

        Logger.i("checking size file :" + outFile.length().toString().toInt())

        return outFile
    }

    /**
     * Only grantResults[0] is checked; for the two-permission request that entry is CAMERA. A
     * denial asks again for CAMERA alone through requestPermission.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //this method is called, when user presses Allow or Deny from Permission Request Popup
        if (requestCode == PERMISSION_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //permission from popup was granted
                openCamera()
            } else {
                //permission from popup was denied
                requestPermission()
            }
        }
        else if(requestCode==REQUEST_PERMISSION_READ_EXTERNAL && grantResults.isNotEmpty()) {
            // Granted opens the picker; denied shows a long toast with the storage error message.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                openPictureGallery()
            else
                Toast.makeText(
                    activity!!,
                    activity!!.getString(R.string.error_external_storage),
                    Toast.LENGTH_LONG
                ).show()
        }

    }

    private fun requestPermission() {
        requestPermissions(
            arrayOf(Manifest.permission.CAMERA),
            PERMISSION_CODE
        )
    }

    /**
     * Inserts a MediaStore image row titled and described from string resources, and keeps its URI
     * in image_uri. That URI is passed as EXTRA_OUTPUT so the camera app writes the photo there,
     * and onActivityResult reads it back under IMAGE_CAPTURE_CODE.
     */
    private fun openCamera() {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, getString(R.string.new_picture))
        values.put(MediaStore.Images.Media.DESCRIPTION, getString(R.string.from_camera))
        image_uri =
            activity!!.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        //camera intent
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, image_uri)
        startActivityForResult(cameraIntent, IMAGE_CAPTURE_CODE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts once the view exists, because the presenter's answer, displayInfoProfile,
        // writes straight into the views.
        mProfileFragmentPresenter?.getProfileWithTasks()
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * The cast requires the host to be MainActivity; another host throws a ClassCastException.
     */
    override fun showProgress() {
        if (activity != null) (activity as MainActivity?)!!.showProgress()
    }

    override fun hideProgress() {
        if (activity != null) (activity as MainActivity?)!!.hideProgress()
    }

    override fun onFailure(appErrorMessage: String) {
    }

    override fun onPause() {
        super.onPause()
        // The indicator is hidden on pause so it does not stay on screen after the user leaves
        // mid-request.
        hideProgress()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun displayInfoProfile(
        user: User,
        nbTasks: Int,
        nbTaskCompleted: Int,
        nbTaskPaused: Int
    ) {
        // The presenter can answer after the fragment has detached; getString and the views need
        // it attached, so such late results are dropped.
        if (activity != null && isAdded) {
            numberTaskTv?.text = nbTasks.toString()
            numberCompleteTask_tv?.text = nbTaskCompleted.toString()
            nbPauseTask?.text = nbTaskPaused.toString()
            emailTv?.setText(user.email)
            phoneTv?.setText(user.mobileNumber)
            // With a non-empty ID the label and ID are joined by a space, for example "<label>
            // E42"; with a null or empty ID only the label is shown.
            if (!user.employeeID.isNullOrEmpty())
                employeIdTv?.text = "${getString(R.string.profile_fragment_employee_id)} ${user.employeeID}"
            else
                employeIdTv?.text = getString(R.string.profile_fragment_employee_id)
            if(!user.description.isNullOrEmpty())
                fullName?.text = user.description
            else
                fullName?.visibility= View.INVISIBLE
            // The stored photo is Base64 and is decoded here the same way as in displayPhoto.
            if (!user.photo.isNullOrEmpty()) {
                val decodedString: ByteArray = Base64Image.decode(user.photo)
                val decodedByte: Bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
                userProfileImage!!.setImageBitmap(decodedByte)
                editImage?.visibility = View.VISIBLE
            }
        }
    }


    private fun showSuccessfullyLogoutDialog() {
        val dialog = Dialog(activity!!)
        // A transparent window background lets only the dialog layout's own drawing show.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog.setContentView(R.layout.successfully_logout_dialog)
        //..get lp of window
        val lp: WindowManager.LayoutParams = WindowManager.LayoutParams()
        //..copy the values of lp to dialog's window
        lp.copyFrom(dialog.window?.attributes)

        //..Set the width and height same as that of screen
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        // WRAP_CONTENT replaces the MATCH_PARENT height set earlier; lp takes effect only when it
        // is assigned back to the window.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT

        //..Set the dialog in center of screen
        lp.gravity = Gravity.CENTER
        dialog.window?.attributes = lp
        // The dialog cannot be dismissed by back or outside touches, so the timed logout below
        // always runs while the fragment stays attached.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        // The Handler binds to the current thread's looper, here the main thread. After 2000 ms
        // the runnable dismisses the dialog, clears the user table, sets IS_LOGGED to false and
        // starts LoginActivity in a fresh task. requireContext throws if the fragment has detached
        // by then.
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                dialog.dismiss()
                AppDatabase.getInstance(requireContext()).userDao.clear()
                DispachingAppPreference.getInstance(requireContext()).putBoolean(DispachingAppPreference.IS_LOGGED, false)
                val intent = Intent(requireContext(), LoginActivity::class.java)
                // CLEAR_TASK together with NEW_TASK drops the existing activity stack, so Back
                // cannot return to the profile after logout.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
        }, 2000)
    }
}
