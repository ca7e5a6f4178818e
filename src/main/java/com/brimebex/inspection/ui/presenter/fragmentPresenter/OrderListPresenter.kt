/*
 * Loads the current inspector's open tasks and passes them to the order list view as one TaskZone
 * per task and zone pair. The init block calls initializeServiceFactory. getAllTasks then casts
 * mServiceFactory to ServiceFactory and calls its task service on an IO thread, with the callbacks
 * running on the main thread. When a response arrives, tasks coded "Complete" or "Incomplete" are
 * removed and the rest are flattened into TaskZone entries. On any error, the same steps run over
 * tasks and zones read from the local database, and the view gets that list and then the error
 * message.
 */
package com.brimebex.inspection.ui.presenter.fragmentPresenter

import android.util.Log
import com.brimebex.inspection.DispachingApplication
import com.brimebex.inspection.body.FilterTaskBody
import com.brimebex.inspection.database.AppDatabase
import com.brimebex.inspection.entities.TaskEntity
import com.brimebex.inspection.models.TaskZone
import com.brimebex.inspection.network.NetworkError
import com.brimebex.inspection.network.ServiceFactory
import com.brimebex.inspection.network.responses.GetAllTasksResponse
import com.brimebex.inspection.ui.activities.BaseActivity
import com.brimebex.inspection.ui.presenter.BasePresenter
import com.brimebex.inspection.ui.presenter.activityPresenter.MainPresenter
import com.brimebex.inspection.ui.views.fragmentViews.OrderListView
import com.brimebex.inspection.util.MapperUtil
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Order list interaction interface with view and activity
 */
class OrderListPresenter(private val mOrderListView: OrderListView, private val mActivity: BaseActivity) : BasePresenter() {



    init {
        initializeServiceFactory()
    }

    /**
     * Fetch all tasks assigned to the user from the backend,
     * falling back to the locally stored tasks on error
     */
    fun getAllTasks() {

        // The !! throws NullPointerException if the application instance is not set yet.
        val dbInstance = AppDatabase.getInstance(DispachingApplication.instance!!.baseContext)

        val currentUser = dbInstance.userDao.user

        val body = FilterTaskBody()

        // With no stored user, currentUser?.id is null and toString turns it into the text "null".
        body.inspector = currentUser?.id.toString()


        Log.i(MainPresenter::class.java.name, "FilterTaskBody :"+body)

        (mServiceFactory as ServiceFactory).taskService!!
                .getAllTasks(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<GetAllTasksResponse> {
                    // Progress appears as soon as the subscription starts, before any response
                    // arrives.
                    override fun onSubscribe(d: Disposable) {
                        mOrderListView.showProgress()
                        Log.i(OrderListPresenter::class.java.name, "onSubscribe")
                    }

                    override fun onNext(getAllTasksResponse: GetAllTasksResponse) {
                        Log.i(OrderListPresenter::class.java.name, "onNext")
                        mOrderListView.hideProgress()

                        var zoneTaskArray : MutableList<TaskZone> = ArrayList()

                        if (getAllTasksResponse.tasks.isNotEmpty()){

                            // Filters the response list in place: of three tasks coded Complete,
                            // Incomplete and any other code, only the third stays.
                            getAllTasksResponse.tasks.removeAll( { it.statusTaskCode == "Complete" || it.statusTaskCode == "Incomplete" })
                        }

                        // A task with two zones yields two TaskZone entries that share that task,
                        // with the remaining fields set to null, empty strings and false. A null
                        // zoneList throws at the !!.
                        getAllTasksResponse.tasks.forEach { task ->

                            task.zoneList!!.forEach{zone ->

                                zoneTaskArray.add(TaskZone(zone,task, null,"","", "", false, false,false))

                            }

                        }

                        mOrderListView.dataReceived(zoneTaskArray)
                    }

                    override fun onError(e: Throwable) {

                        // Auth failures get an extra log line but otherwise take the same local
                        // fallback as every other error.
                        if (NetworkError.isAuthFailure(e)) {
                            Log.i(OrderListPresenter::class.java.name, "onError isAuthFailure :"+e.message)

                        }

                        Log.i(OrderListPresenter::class.java.name, "onError :"+e.message)

                        // The cast to ArrayList lets removeAll change the list in place, and it
                        // throws ClassCastException if the DAO returns another List type.
                        val taskArray = AppDatabase.getInstance(mActivity).taskDao.tasks as ArrayList<TaskEntity>
                        val zoneArray = AppDatabase.getInstance(mActivity).zoneDao.zones

                        if (taskArray.isNotEmpty()){

                            taskArray.removeAll( { it.statusTaskCode == "Complete" || it.statusTaskCode == "Incomplete"})
                        }

                        val mTasks = MapperUtil.convertEntityToTask(taskArray, zoneArray)

                        var zoneTaskArray : MutableList<TaskZone> = ArrayList()

                        mTasks.forEach { task ->

                           task.zoneList!!.forEach{zone ->

                               zoneTaskArray.add(TaskZone(zone,task, null,"", "", "", false, false,false))

                            }

                          }

                        // Cached data is delivered before progress is hidden and the failure is
                        // reported. A null message falls back to e.toString().
                        mOrderListView.dataReceived(zoneTaskArray)
                        mOrderListView.hideProgress()
                        mOrderListView.onFailure(e.message ?: e.toString())
                    }

                    // Only logs, since progress was already hidden in onNext.
                    override fun onComplete() {
                        Log.i(OrderListPresenter::class.java.name, "onComplete")

                    }
                })
    }
}
