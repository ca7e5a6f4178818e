/*
 * Drives the main screen's three server calls: recording the signed-in user's on-duty flag,
 * fetching one task to place on the map, and posting the device location. Each call reads the
 * stored user from AppDatabase to fill its request body and sends it through a service taken from
 * the shared service factory. The request runs on the io scheduler and results arrive on the
 * Android main thread, where MainView is updated. Only the on-duty call writes back to the
 * database, and the location call reports nothing to the view.
 */
package com.brimebex.inspection.ui.presenter.activityPresenter

import android.app.Activity
import android.util.Log
import com.brimebex.inspection.body.OnDutyBody
import com.brimebex.inspection.body.SendLocationBody
import com.brimebex.inspection.body.TaskInfoBody
import com.brimebex.inspection.database.AppDatabase
import com.brimebex.inspection.models.TaskZone
import com.brimebex.inspection.models.User
import com.brimebex.inspection.network.NetworkError
import com.brimebex.inspection.network.ServiceFactory
import com.brimebex.inspection.network.responses.GetAllTasksResponse
import com.brimebex.inspection.network.responses.OnDutyResponse
import com.brimebex.inspection.ui.presenter.BasePresenter
import com.brimebex.inspection.ui.views.activityViews.MainView
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MainPresenter(private val mMainView: MainView, private val mActivity: Activity) : BasePresenter(){

    /**
     * Runs at construction, so the service factory that every method casts to ServiceFactory is
     * prepared before any request is made.
     */
    init {
        initializeServiceFactory()
    }

    fun updateOnDuty(isOnDuty : Boolean){

        val onDutyBody = OnDutyBody()
        onDutyBody.onDuty = isOnDuty
        // The user is read once here and captured by the observer below, so the copy written back
        // on success is this one, not a fresh read.
        val user : User? = AppDatabase.getInstance(mActivity).userDao.user
        onDutyBody.userId = user?.id
        Log.i(MainPresenter::class.java.name, "OnDutyBody :" + onDutyBody)

        val userService = (mServiceFactory as ServiceFactory).userService
        userService!!.updateOnDuty(onDutyBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<OnDutyResponse?> {
                override fun onSubscribe(d: Disposable) {

                    Log.i(MainPresenter::class.java.name, "onSubscribe")

                }


                override fun onNext(onDutyResponse: OnDutyResponse) {
                    Log.i(MainPresenter::class.java.name, "onNext")

                    // On success the cached user is replaced: the table is cleared and the
                    // captured user is reinserted with onDuty set to the value sent, so the stored
                    // flag changes only after the server accepts it.
                    user?.onDuty = isOnDuty
                    AppDatabase.getInstance(mActivity).userDao.clear()
                    AppDatabase.getInstance(mActivity).userDao.insertUser(user!!)

                }

                // Auth failures only get an extra log line; the view receives the same message as
                // for any other error.
                override fun onError(e: Throwable) {
                    if(NetworkError.isAuthFailure(e)){
                        Log.i(MainPresenter::class.java.name, "onError isAuthFailure :" + e.message)
                    }
                    Log.i(MainPresenter::class.java.name, "onError :" + e.message)
                    mMainView.onFailure(e.message ?: e.toString())

                }

                override fun onComplete() {
                    Log.i(MainPresenter::class.java.name, "onComplete")

                }
            })
    }

    fun getTask(subTaskId: String) {
        val taskInfoBody = TaskInfoBody()
        // With no stored user, toString on the null id gives the text "null" as the inspector.
        val user: User? = AppDatabase.getInstance(mActivity).userDao.user
        taskInfoBody.inspector = user?.id.toString()
        taskInfoBody.task = subTaskId
        Log.i("myinspector", user?.id.toString())

        val taskService = (mServiceFactory as ServiceFactory).taskService
        taskService!!.getTask(taskInfoBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<GetAllTasksResponse?> {
                // The progress shown here is hidden in both onNext and onError, so either outcome
                // clears it.
                override fun onSubscribe(d: Disposable) {
                    mMainView.showProgress()
                    Log.i(MainPresenter::class.java.name, "onSubscribe")
                }

                override fun onNext(getAllTasksResponse: GetAllTasksResponse) {
                    Log.i(MainPresenter::class.java.name, "onNext")
                    mMainView.hideProgress()
                    // Example: subTaskId "42" picks the first task with id 42 and pairs its first
                    // zone with it in a TaskZone; an empty task list shows nothing on the map.
                    if (getAllTasksResponse.tasks.isNotEmpty()) {
                        // subTaskId is parsed as an Int here, because task ids are compared as
                        // numbers. A list without that task, or a task without a zone, shows
                        // nothing.
                        val task = getAllTasksResponse.tasks.firstOrNull { it.id == subTaskId.toInt() } ?: return
                        val zone = task.zoneList.getOrNull(0) ?: return
                        val taskZone = TaskZone(zone, task, null, "", "", "", false, false, false)
                        mMainView.showTaskInMap(taskZone)
                    }
                }

                override fun onError(e: Throwable) {
                    if (NetworkError.isAuthFailure(e)) {
                        Log.i(MainPresenter::class.java.name, "onError isAuthFailure :" + e.message)
                    }
                    Log.i(MainPresenter::class.java.name, "onError :" + e.message)
                    mMainView.hideProgress()
                    mMainView.onFailure(e.message ?: e.toString())
                }

                override fun onComplete() {
                    Log.i(MainPresenter::class.java.name, "onComplete")
                }
            })
    }

    fun sendLocation(latitude: String, longitude: String, onDuty: String) {
        // With no stored user, the body falls back to an empty description and id 0.
        val user: User? = AppDatabase.getInstance(mActivity).userDao.user
        val sendLocationBody = SendLocationBody(user?.description ?: "", user?.id
                ?: 0, latitude , longitude, onDuty)

        val locationService = (mServiceFactory as ServiceFactory).locationService
        // Because of the safe calls, a missing location service sends nothing; success and failure
        // go to the shared OnCompleteAction and OnErrorConsumer, which only log, so the view is
        // never told.
        locationService?.sendLocationForQA(sendLocationBody)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(OnCompleteAction, OnErrorConsumer)
    }

}
