/*
 * Loads the signed-in inspector's tasks from the task service and gives the history view one
 * TaskZone for each pair of task and zone. The request runs on the io scheduler and its results
 * arrive on the Android main thread. When the request fails, tasks and zones read from the local
 * database are turned into a list the same way, so the view still gets data before the failure
 * message. The init block must set up the service factory before getAllTasks casts it to
 * ServiceFactory.
 */
package com.brimebex.inspection.ui.presenter.fragmentPresenter

import android.util.Log

import com.brimebex.inspection.DispachingApplication
import com.brimebex.inspection.body.FilterTaskBody
import com.brimebex.inspection.database.AppDatabase
import com.brimebex.inspection.models.TaskZone
import com.brimebex.inspection.models.User
import com.brimebex.inspection.network.NetworkError
import com.brimebex.inspection.network.ServiceFactory
import com.brimebex.inspection.network.responses.GetAllTasksResponse
import com.brimebex.inspection.ui.activities.BaseActivity
import com.brimebex.inspection.ui.presenter.BasePresenter
import com.brimebex.inspection.ui.presenter.activityPresenter.MainPresenter
import com.brimebex.inspection.ui.views.fragmentViews.HistoryFragmentView
import com.brimebex.inspection.util.MapperUtil

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class HistoryPresenter(private val historyFragmentView: HistoryFragmentView, private val mActivity: BaseActivity) : BasePresenter() {

    init {
        initializeServiceFactory()
    }

    fun getAllTasks() {
        val app = DispachingApplication.instance
        // The stored user is read here on the calling thread, before the request is built; app!!
        // throws if the application instance has not been set.
        val appDatabase = AppDatabase.getInstance(app!!.baseContext)
        val userInfo: User? = appDatabase.userDao.user
        val filterTaskBody = FilterTaskBody()
        // With no stored user, userInfo?.id is null and the concatenation sends the text "null" as
        // the inspector filter.
        filterTaskBody.inspector = "" + userInfo?.id
        Log.i(MainPresenter::class.java.name,"FilterTaskBody :" + filterTaskBody);
        val taskService = (mServiceFactory as ServiceFactory).taskService
        taskService!!.getAllTasks(filterTaskBody).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<GetAllTasksResponse> {
                override fun onSubscribe(d: Disposable) {
                    // observeOn does not move onSubscribe, so the progress indicator is shown on
                    // the thread that called getAllTasks.
                    historyFragmentView.showProgress();
                    Log.i(OrderListPresenter::class.java.name,"onSubscribe");
                }

                override fun onNext(response: GetAllTasksResponse) {
                    Log.i(OrderListPresenter::class.java.name,"onNext");
                    historyFragmentView.hideProgress();
                    val taskZoneList = ArrayList<TaskZone>()
                    // The list has one entry per zone, so two tasks with three zones and one zone
                    // give four TaskZone items, and a task with no zones adds none; map is used
                    // only for its side effect.
                    response.tasks.map {task ->
                        task.zoneList.map { zone->
                            taskZoneList.add(TaskZone(zone,task,null,"","","",false,false,false))
                        }
                    }
                    historyFragmentView.dataReceived(taskZoneList)
                }

                override fun onError(error: Throwable) {
                    // An auth failure is only logged here; the local fallback below runs for every
                    // error.
                    if(NetworkError.isAuthFailure(error)){
                        Log.i(OrderListPresenter::class.java.name,"onError isAuthFailure :" + error.message);
                    }
                    Log.i(OrderListPresenter::class.java.name,"onError :" + error.message);
                    // fall back to the locally stored tasks
                    val db = AppDatabase.getInstance(mActivity)

                    val allTask = db.taskDao.tasks
                    val zones = db.zoneDao.zones
                    val taskList =
                        MapperUtil.convertEntityToTask(allTask, zones)
                    val taskZoneList = ArrayList<TaskZone>()
                    taskList.map { task ->
                        task.zoneList.map { zone->
                            taskZoneList.add(TaskZone(zone,task,null,"","","",false,false,false))
                        }
                    }
                    // The view gets the local list first, then progress is hidden, then the error
                    // message is shown.
                    historyFragmentView.dataReceived(taskZoneList)
                    historyFragmentView.hideProgress();
                    historyFragmentView.onFailure(error.message ?: error.toString())
                }

                override fun onComplete() {
                    Log.i(OrderListPresenter::class.java.name,"onComplete");
                }

            })
    }
}
