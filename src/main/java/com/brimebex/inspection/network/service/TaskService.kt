/*
 * Declares the Retrofit endpoints for tasks: listing, fetching one, run-time updates and closing
 * with attachments. Each call returns an RxJava Observable of its parsed response type.
 */
package com.brimebex.inspection.network.service

import com.brimebex.inspection.body.FilterTaskBody
import com.brimebex.inspection.body.TaskInfoBody
import com.brimebex.inspection.body.UpdateTaskBody
import com.brimebex.inspection.network.responses.CloseTaskResponse
import com.brimebex.inspection.network.responses.GetAllTasksResponse
import com.brimebex.inspection.network.responses.UpdateTaskResponse

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface TaskService {
    @POST("/api/v1/task/display-scheduledTasks")
    fun getAllTasks(@Body filter: FilterTaskBody?): Observable<GetAllTasksResponse>

    /**
     * Posts to the same path as getAllTasks with a different body, so a single task also comes
     * back as a GetAllTasksResponse.
     */
    @POST("/api/v1/task/display-scheduledTasks")
    fun getTask(@Body taskInfoBody: TaskInfoBody?): Observable<GetAllTasksResponse>

    @POST("/api/v1/task/runTimeTask")
    fun updateTask(@Body updateTaskBody: UpdateTaskBody?): Observable<UpdateTaskResponse>

    @Multipart
    @POST("/api/v1/task/close-task")
    fun closeTask(@Part("data") closeTaskForm: RequestBody?, @Part files: ArrayList<MultipartBody.Part>?): Observable<CloseTaskResponse>
}
