/*
 * Closes a task on the server: closeTask builds a form marked "Closed" with feedback, inspector,
 * task id, timestamp and two flags, sends it as JSON beside one multipart part per photo, and
 * reports to the CloseTaskView. The request runs on the IO scheduler and results arrive on the
 * main thread: progress shows first, then hideProgress with either onSuccessCloseTask or
 * onFailure.
 */
package com.brimebex.inspection.ui.presenter.activityPresenter

import android.app.Activity
import android.util.Log

import com.google.gson.Gson
import com.brimebex.inspection.body.CloseTaskForm
import com.brimebex.inspection.constant.BaseConstant
import com.brimebex.inspection.models.Task
import com.brimebex.inspection.network.NetworkError
import com.brimebex.inspection.network.ServiceFactory
import com.brimebex.inspection.network.responses.CloseTaskResponse
import com.brimebex.inspection.ui.presenter.BasePresenter
import com.brimebex.inspection.ui.views.activityViews.CloseTaskView
import com.brimebex.inspection.util.DateAndTimeUtility

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.ArrayList

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class CloseTaskPresenter(
    private val closeTaskView: CloseTaskView,
    private val mActivity: Activity
):BasePresenter() {

    /**
     * mServiceFactory is lateinit, so it must be set here before closeTask uses it.
     */
    init {
        initializeServiceFactory()

    }


    fun closeTask(
        task: Task,
        feedback: String,
        files: ArrayList<File>,
        isSuccess: Boolean,
        isViolation: Boolean
    ) {
        // The timestamp is taken when closeTask is called, not when the server replies.
        val date: String = DateAndTimeUtility.getCurrentTimeStamp()
        val closeTaskForm =
            CloseTaskForm(
                "Closed",
                feedback,
                "${task.inspector}",
                date,
                "${task.id}",
                isSuccess,
                isViolation

            )
        val images = ArrayList<MultipartBody.Part>()
        // One part per file, all under the KEY_FILES field name with the file's own name; an empty
        // list sends the form with no parts.
        for (file in files) {
            // toMediaTypeOrNull yields null when the constant is not a valid media type, and the
            // part is then sent without a content type.
            val mediaType: MediaType? = BaseConstant.KEY_PARSE_TYPE.toMediaTypeOrNull()
            val requestBody: RequestBody = RequestBody.create(mediaType, file)
            images.add(
                MultipartBody.Part.createFormData(
                    BaseConstant.KEY_FILES,
                    file.name,
                    requestBody
                )
            )
        }
        val gson = Gson()
        // Gson turns the form's fields into the JSON body sent beside the image parts.
        val closeTaskJson = gson.toJson(closeTaskForm)

        val mediaType: MediaType? = BaseConstant.KEY_APPLICATION_JSON.toMediaTypeOrNull()
        val descBody: RequestBody = RequestBody.create(mediaType, closeTaskJson)
        (mServiceFactory as ServiceFactory)
            .taskService!!
            .closeTask(
                descBody,
                images
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CloseTaskResponse> {
                // Called before the request starts, so progress is shown for the whole upload.
                override fun onSubscribe(d: Disposable) {
                    closeTaskView.showProgress()
                    Log.i(CloseTaskPresenter::class.java.name, "onSubscribe")
                }

                // Any response counts as success; its content is not read.
                override fun onNext(closeTaskResponse: CloseTaskResponse) {
                    Log.i(CloseTaskPresenter::class.java.name, "closeTask onNext")
                    closeTaskView.hideProgress()

                    closeTaskView.onSuccessCloseTask()


                }

                // Auth failures, as judged by NetworkError.isAuthFailure, only get an extra log
                // line; every error then hides progress and reports the message, or the
                // exception's text when the message is null.
                override fun onError(e: Throwable) {
                    if (NetworkError.isAuthFailure(e)) {
                        Log.i(
                            CloseTaskPresenter::class.java.name,
                            "closeTask onError isAuthFailure :" + e.message
                        )
                    }
                    Log.i(CloseTaskPresenter::class.java.name, "closeTask onError :" + e.message)
                    closeTaskView.hideProgress()
                    closeTaskView.onFailure(e.message ?: e.toString())

                }

                // Only logs, since onNext has already updated the view.
                override fun onComplete() {
                    Log.i(CloseTaskPresenter::class.java.name, "closeTask onComplete")

                }
            })

    }
}
