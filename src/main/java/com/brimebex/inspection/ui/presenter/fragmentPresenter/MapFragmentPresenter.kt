/*
 * Drives the map fragment by loading the inspector's tasks as markers and by sending status
 * changes for one task. Tasks whose statusTaskCode is "Complete" or "Incomplete" are removed
 * before display, both from the server response and from the local database copy used when the
 * request fails. updateTask chooses the next status from the task's current one and then reports
 * either success with the same task object or an error through displayError. Both requests run on
 * the io scheduler and report on the main thread, and mServiceFactory must be set by the init
 * block before either is called.
 */
package com.brimebex.inspection.ui.presenter.fragmentPresenter

import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.brimebex.inspection.DispachingApplication
import com.brimebex.inspection.body.FilterTaskBody
import com.brimebex.inspection.body.UpdateTaskBody
import com.brimebex.inspection.database.AppDatabase
import com.brimebex.inspection.entities.TaskEntity
import com.brimebex.inspection.models.Task
import com.brimebex.inspection.models.User
import com.brimebex.inspection.network.NetworkError
import com.brimebex.inspection.network.ServiceFactory
import com.brimebex.inspection.network.responses.ErrorResponse
import com.brimebex.inspection.network.responses.GetAllTasksResponse
import com.brimebex.inspection.network.responses.UpdateTaskResponse
import com.brimebex.inspection.ui.activities.BaseActivity
import com.brimebex.inspection.ui.presenter.BasePresenter
import com.brimebex.inspection.ui.views.fragmentViews.MapFragmentView
import com.brimebex.inspection.util.DateAndTimeUtility
import com.brimebex.inspection.util.MapperUtil

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

class MapFragmentPresenter(private val mMapFragmentView: MapFragmentView, private val mActivity: BaseActivity) : BasePresenter() {

    init {
        initializeServiceFactory()
    }

    fun getAllTasks() {
        val app = DispachingApplication.instance
        val appDatabase = AppDatabase.getInstance(app!!.baseContext)
        val userInfo: User? = appDatabase.userDao.user

        val filterTaskBody = FilterTaskBody()
        // If no user is stored, the filter carries the text "null", because the id is concatenated
        // onto an empty string.
        filterTaskBody.inspector = "" + userInfo?.id
        Log.i(MapFragmentPresenter::class.java.name,"FilterTaskBody :" + filterTaskBody);
        val taskService = (mServiceFactory as ServiceFactory).taskService
        taskService!!.getAllTasks(filterTaskBody).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<GetAllTasksResponse> {
                override fun onSubscribe(d: Disposable) {
                    mMapFragmentView.showProgress();
                    Log.i(MapFragmentPresenter::class.java.name,"onSubscribe");
                }

                override fun onNext(response: GetAllTasksResponse) {
                    Log.i(MapFragmentPresenter::class.java.name,"onNext");
                    mMapFragmentView.hideProgress();
                    // response.tasks is filtered in place by removeAll, so the response's own list
                    // is changed rather than a copy.
                    val taskList: MutableList<Task> = response.tasks
                    // finished tasks are not shown on the map
                    if(taskList.isNotEmpty())
                    {
                        taskList.removeAll { task ->
                            task.statusTaskCode == "Complete" || task.statusTaskCode == "Incomplete"
                        }
                    }
                    mMapFragmentView.displayMarkers(taskList)
                }

                override fun onError(error: Throwable) {
                    // Auth failures are only logged; the local fallback still runs.
                    if(NetworkError.isAuthFailure(error)){
                        Log.i(MapFragmentPresenter::class.java.name,"onError isAuthFailure :" + error.message);
                    }

                    val db = AppDatabase.getInstance(mActivity)

                    // The cast lets removeAll work in place on the list the DAO returns, so it
                    // only succeeds when that list is an ArrayList.
                    val allTask = db.taskDao.tasks as ArrayList<TaskEntity>
                    if(allTask.isNotEmpty())
                    {
                        allTask.removeAll { task ->
                            task.statusTaskCode == "Complete" || task.statusTaskCode == "Incomplete"
                        }
                    }
                    val zones = db.zoneDao.zones
                    // Finished tasks are removed from the entities before mapping, so MapperUtil
                    // only converts tasks that will get markers.
                    mMapFragmentView.displayMarkers(MapperUtil.convertEntityToTask(allTask, zones))

                    mMapFragmentView.hideProgress();
                    mMapFragmentView.onFailure(error.message ?: error.toString())
                }

                override fun onComplete() {
                    Log.i(MapFragmentPresenter::class.java.name,"onComplete");
                }

            })
    }

    fun updateTask(task: Task,feedback: String? = null){
        val app = DispachingApplication.instance
        val appDatabase = AppDatabase.getInstance(app!!.baseContext)
        val userInfo: User? = appDatabase.userDao.user
        val currentDate = DateAndTimeUtility.getCurrentTimeStamp()
        var updateTask = UpdateTaskBody();
        when(task.statusTaskCode){
            "Todo", "Scheduled" -> {
                updateTask = UpdateTaskBody("Started","",currentDate, task.id.toString(),userInfo?.id ?: 0)
            }
            "Paused" -> {
                // A null feedback is replaced by an empty string, so this body never carries null
                // feedback.
                if(feedback == null)
                    updateTask = UpdateTaskBody("Resumed","",currentDate, task.id.toString(),userInfo?.id ?: 0)
                else
                    updateTask = UpdateTaskBody("Resumed",feedback,currentDate, task.id.toString(),userInfo?.id ?: 0)
            }
        }

        Log.i(MapFragmentPresenter::class.java.name,"UpdateTaskBody :" + updateTask);
        val taskService = (mServiceFactory as ServiceFactory).taskService
        taskService!!.updateTask(updateTask).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<UpdateTaskResponse> {
                override fun onSubscribe(d: Disposable) {
                    mMapFragmentView.showProgress();
                    Log.i(MapFragmentPresenter::class.java.name,"onSubscribe");
                }

                override fun onNext(response: UpdateTaskResponse) {
                    Log.i(MapFragmentPresenter::class.java.name,"onNext " + response);
                    mMapFragmentView.hideProgress();
                    // The view gets the task that was passed in, not data from the response; its
                    // statusTaskCode is not changed here.
                    mMapFragmentView.onSuccessUpdateTask(task)

                }

                override fun onError(error: Throwable) {
                    if(NetworkError.isAuthFailure(error)){
                        Log.i(MapFragmentPresenter::class.java.name,"onError isAuthFailure :" + error.message);
                    }
                    Log.i(MapFragmentPresenter::class.java.name,"onError :" + error.message);
                    // Progress is hidden before displayError, so the indicator is cleared even if
                    // reading the error body throws.
                    mMapFragmentView.hideProgress();
                    displayError(error)
                }

                override fun onComplete() {
                    Log.i(MapFragmentPresenter::class.java.name,"onComplete");
                }

            })
    }

    /**
     * The first message from the server's JSON error body is preferred. The throwable's own
     * message is used when that first message is missing or empty, when the body is not JSON (a
     * gateway's error page), and for all non-HTTP errors.
     */
    fun displayError(error:Throwable) {
        Log.i("TAG", "displayError ");
        if (error is HttpException) {
            // string() consumes the error body stream, so the body can be read only once for this
            // exception.
            var body = error.response()!!.errorBody()
            var gson = Gson()
            // Non-JSON text such as an HTML error page raises JsonSyntaxException, which becomes
            // null here and leads to the throwable's message below.
            val errorResponse = try { gson.fromJson(body!!.string(), ErrorResponse::class.java) } catch (e: JsonSyntaxException) { null }
            // For example, a body whose messages list is [{"message": ""}] fails the last check,
            // so error.message is shown instead.
            if(errorResponse != null && errorResponse.messages != null && !errorResponse.messages.isEmpty() && errorResponse.messages.get(0).message != null && errorResponse.messages.get(0).message!!.isNotEmpty())
            {
                mMapFragmentView.onFailure(errorResponse.messages.get(0).message!!.toString())
            }
            else
                mMapFragmentView.onFailure(error.message ?: error.toString())
        } else {
            mMapFragmentView.onFailure(error.message ?: error.toString())
        }
    }
}
