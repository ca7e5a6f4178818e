/*
 * Pauses a task on the server and shows the result on the pause screen. updateTask builds an
 * UpdateTaskBody with status Paused and the current timestamp, then sends it through the task
 * service off the main thread. On success it edits the caller's Task object in place before
 * handing it to PauseTaskView. Progress is shown on subscribe and hidden on either outcome.
 */
package com.brimebex.inspection.ui.presenter.activityPresenter

import android.app.Activity
import android.util.Log
import com.brimebex.inspection.body.UpdateTaskBody
import com.brimebex.inspection.models.Task
import com.brimebex.inspection.network.NetworkError
import com.brimebex.inspection.network.ServiceFactory
import com.brimebex.inspection.network.responses.UpdateTaskResponse
import com.brimebex.inspection.ui.presenter.BasePresenter
import com.brimebex.inspection.ui.views.activityViews.PauseTaskView
import com.brimebex.inspection.util.DateAndTimeUtility
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PauseTaskPresenter(private val pauseTaskView: PauseTaskView, private val mActivity: Activity) : BasePresenter() {

    /**
     * Prepares the service factory that updateTask casts to ServiceFactory.
     */
    init {
        initializeServiceFactory()
    }

    fun updateTask(task: Task, feedback: String? = null) {
        val runDate = DateAndTimeUtility.currentTimeStamp
        // A null feedback becomes an empty string and a null inspector becomes 0; the task id is
        // sent as text.
        val updateTask = UpdateTaskBody("Paused", feedback ?: "", runDate, task.id.toString(), task.inspector ?: 0)

        Log.i(PauseTaskPresenter::class.java.name, "UpdateTaskBody :$updateTask")

        val taskService = (mServiceFactory as ServiceFactory).taskService
        taskService!!.updateTask(updateTask)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<UpdateTaskResponse> {
                    override fun onSubscribe(d: Disposable) {
                        pauseTaskView.showProgress()
                        Log.i(PauseTaskPresenter::class.java.name, "onSubscribe")
                    }

                    override fun onNext(updateTaskResponse: UpdateTaskResponse) {
                        Log.i(PauseTaskPresenter::class.java.name, "onNext")
                        pauseTaskView.hideProgress()
                        // The same Task instance the caller passed is mutated, so the caller sees
                        // the new status and remainingTime as well as the view.
                        task.statusTaskCode = "Paused"
                        // remainingTime comes from the runDate returned in the response, not from
                        // the local runDate that was sent.
                        task.remainingTime = DateAndTimeUtility.getTimeZoneFromString(updateTaskResponse.updateTask?.runDate)
                        pauseTaskView.displayUpdatedTask(task)
                    }

                    override fun onError(e: Throwable) {
                        if (NetworkError.isAuthFailure(e)) {
                            Log.i(PauseTaskPresenter::class.java.name, "onError isAuthFailure :" + e.message)
                        }
                        Log.i(PauseTaskPresenter::class.java.name, "onError :" + e.message)
                        pauseTaskView.hideProgress()
                        pauseTaskView.onFailure(e.message ?: e.toString())
                    }

                    override fun onComplete() {
                        Log.i(PauseTaskPresenter::class.java.name, "onComplete")
                    }
                })
    }
}
