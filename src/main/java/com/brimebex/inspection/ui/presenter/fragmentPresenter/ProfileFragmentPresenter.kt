/*
 * Drives the profile screen by pairing each user action with a call on the user service and
 * reporting the outcome to ProfileFragmentView. Most request methods share one shape: read the
 * stored user from AppDatabase, build a request body, subscribe on the io scheduler, observe on
 * the Android main thread, show progress in onSubscribe and hide it in onNext or onError. The
 * three profile updates resend the stored description, email, id, mobile number and photo, and
 * replace just one value. updateOnDuty shows no progress of its own and calls logout after a
 * successful response. Because of observeOn, the database reads inside callbacks run on the main
 * thread.
 */
package com.brimebex.inspection.ui.presenter.fragmentPresenter

import android.util.Log
import com.brimebex.inspection.DispachingApplication
import com.brimebex.inspection.body.OnDutyBody
import com.brimebex.inspection.body.UpdateProfileBody
import com.brimebex.inspection.database.AppDatabase
import com.brimebex.inspection.network.NetworkError
import com.brimebex.inspection.network.ServiceFactory
import com.brimebex.inspection.network.responses.GetProfileResponse
import com.brimebex.inspection.network.responses.OnDutyResponse
import com.brimebex.inspection.network.responses.UpdateProfileResponse
import com.brimebex.inspection.ui.presenter.BasePresenter
import com.brimebex.inspection.ui.views.fragmentViews.ProfileFragmentView
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Purpose: Profile Fragment Presenter
 */
class ProfileFragmentPresenter constructor(private val profileFragmentView: ProfileFragmentView) : BasePresenter() {

    /**
     * initializeServiceFactory
     */
    init {
        // Runs at construction, before any request method reads mServiceFactory and casts it to
        // ServiceFactory.
        initializeServiceFactory()
    }

    /**
     * getProfileWithTasks
     */
    fun getProfileWithTasks() {
        // The stored user is read on the calling thread; with no stored user, or a null id, the
        // request is sent with id 0.
        val user = AppDatabase.getInstance(DispachingApplication.instance!!.baseContext).userDao.user
        (mServiceFactory as ServiceFactory).getUserService()!!.getProfileWithTasks(user?.id ?: 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<GetProfileResponse> {
                    // Progress shown here is hidden again in onNext or onError, whichever the
                    // stream reaches.
                    override fun onSubscribe(d: Disposable) {
                        profileFragmentView.showProgress()
                        Log.i(ProfileFragmentPresenter::class.java.name, "getProfileWithTasks onSubscribe")
                    }

                    // The response object is not read: the counts shown come from the local task
                    // table, not from the payload.
                    override fun onNext(getProfileResponse: GetProfileResponse) {
                        Log.i(ProfileFragmentPresenter::class.java.name, "getProfileWithTasks onNext")
                        profileFragmentView.hideProgress()
                        // A stored user must exist at this point, because currentUser!! throws
                        // when userDao.user is null.
                        val currentUser = AppDatabase.getInstance(DispachingApplication.instance!!.baseContext).userDao.user
                        val taskTotal = AppDatabase.getInstance(DispachingApplication.instance!!.baseContext).taskDao.tasks
                        // Counts use exact, case-sensitive matches on statusTaskCode. For example,
                        // tasks with statuses Paused, Complete, Paused and Open give total 4,
                        // complete 1 and paused 2. They are passed to the view in the order total,
                        // complete, paused.
                        val taskPause = AppDatabase.getInstance(DispachingApplication.instance!!.baseContext).taskDao.tasks.filter { it.statusTaskCode == "Paused" }
                        val taskComplete = AppDatabase.getInstance(DispachingApplication.instance!!.baseContext).taskDao.tasks.filter { it.statusTaskCode == "Complete" }
                        profileFragmentView.displayInfoProfile(currentUser!!, taskTotal.size, taskComplete.size, taskPause.size)
                    }

                    override fun onError(e: Throwable) {
                        // An auth failure is only logged here; it then falls through to the same
                        // handling as any other error.
                        if (NetworkError.isAuthFailure(e)) {
                            Log.i(ProfileFragmentPresenter::class.java.name, "getProfileWithTasks onError isAuthFailure :" + e.message)
                        }

                        Log.i(ProfileFragmentPresenter::class.java.name, "onError :" + e.message)
                        profileFragmentView.hideProgress()
                        // When the throwable has no message, its toString text is shown to the
                        // user instead.
                        profileFragmentView.onFailure(e.message ?: e.toString())

                        // Still show the locally stored profile and task counts
                        val currentUser = AppDatabase.getInstance(DispachingApplication.instance!!.baseContext).userDao.user
                        val taskTotal = AppDatabase.getInstance(DispachingApplication.instance!!.baseContext).taskDao.tasks
                        val taskPause = AppDatabase.getInstance(DispachingApplication.instance!!.baseContext).taskDao.tasks.filter { it.statusTaskCode == "Paused" }
                        val taskComplete = AppDatabase.getInstance(DispachingApplication.instance!!.baseContext).taskDao.tasks.filter { it.statusTaskCode == "Complete" }
                        // The same null-user precondition as in onNext applies, so a failed
                        // request with no stored user throws here.
                        profileFragmentView.displayInfoProfile(currentUser!!, taskTotal.size, taskComplete.size, taskPause.size)


                    }

                    // Only logs, because progress was already hidden in onNext.
                    override fun onComplete() {
                        Log.i(ProfileFragmentPresenter::class.java.name, "getProfileWithTasks onComplete")


                    }
                })
    }

    /**
     * updateEmail
     * @param email String
     */
    fun updateEmail(email: String) {
        // Every field except email is copied from the stored user; with no stored user, the copied
        // fields and userId are all sent as null.
        val currentUser = AppDatabase.getInstance(DispachingApplication.instance!!.baseContext).userDao.user
        val updateProfileBody = UpdateProfileBody()
        updateProfileBody.description = currentUser?.description
        updateProfileBody.email = email
        updateProfileBody.userId = currentUser?.id
        updateProfileBody.mobileNumber = currentUser?.mobileNumber
        updateProfileBody.photo = currentUser?.photo
        // Language comes from the application's current setting rather than from the stored user.
        updateProfileBody.language = DispachingApplication.instance!!.getLanguage()

        Log.i(ProfileFragmentPresenter::class.java.name, "updateEmail :$updateProfileBody")

        (mServiceFactory as ServiceFactory).getUserService()!!.updateProfile(updateProfileBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<UpdateProfileResponse> {
                    override fun onSubscribe(d: Disposable) {
                        profileFragmentView.showProgress()
                        Log.i(ProfileFragmentPresenter::class.java.name, "onSubscribe")
                    }

                    // Success only hides progress; nothing else is sent to the view, and the
                    // stored user is left unchanged locally.
                    override fun onNext(updateProfileResponse: UpdateProfileResponse) {
                        Log.i(ProfileFragmentPresenter::class.java.name, "onNext")
                        profileFragmentView.hideProgress()

                    }

                    // Failure handling matches the other requests: log, hide progress, then pass
                    // the message or toString to onFailure.
                    override fun onError(e: Throwable) {
                        if (NetworkError.isAuthFailure(e)) {
                            Log.i(ProfileFragmentPresenter::class.java.name, "onError isAuthFailure :" + e.message)
                        }

                        Log.i(ProfileFragmentPresenter::class.java.name, "onError :" + e.message)
                        profileFragmentView.hideProgress()
                        profileFragmentView.onFailure(e.message ?: e.toString())
                    }

                    override fun onComplete() {
                        Log.i(ProfileFragmentPresenter::class.java.name, "onComplete")
                    }
                })
    }

    /**
     * updateLanguage
     * @param language String
     */
    fun updateLanguage(language: String) {
        // Same copy of stored fields as updateEmail, except that language comes from the parameter
        // and email from the stored user.
        val currentUser = AppDatabase.getInstance(DispachingApplication.instance!!.baseContext).userDao.user
        val updateProfileBody = UpdateProfileBody()
        updateProfileBody.description = currentUser?.description
        updateProfileBody.email = currentUser?.email
        updateProfileBody.userId = currentUser?.id
        updateProfileBody.mobileNumber = currentUser?.mobileNumber
        updateProfileBody.photo = currentUser?.photo
        updateProfileBody.language = language
        Log.i(ProfileFragmentPresenter::class.java.name, "updateEmail :$updateProfileBody")

        (mServiceFactory as ServiceFactory).getUserService()!!.updateProfile(updateProfileBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<UpdateProfileResponse> {
                    override fun onSubscribe(d: Disposable) {
                        profileFragmentView.showProgress()
                        Log.i(ProfileFragmentPresenter::class.java.name, "onSubscribe")
                    }

                    // This is the only profile update that tells the view about success, through
                    // successUpdateLanguage after hiding progress.
                    override fun onNext(updateProfileResponse: UpdateProfileResponse) {
                        Log.i(ProfileFragmentPresenter::class.java.name, "onNext")
                        profileFragmentView.hideProgress()
                        profileFragmentView.successUpdateLanguage()
                    }

                    // An auth failure is logged and then reported through onFailure like any other
                    // error.
                    override fun onError(e: Throwable) {
                        if (NetworkError.isAuthFailure(e)) {
                            Log.i(ProfileFragmentPresenter::class.java.name, "onError isAuthFailure :" + e.message)
                        }
                        Log.i(ProfileFragmentPresenter::class.java.name, "onError :" + e.message)
                        profileFragmentView.hideProgress()
                        profileFragmentView.onFailure(e.message ?: e.toString())
                    }

                    override fun onComplete() {
                        Log.i(ProfileFragmentPresenter::class.java.name, "onComplete")
                    }
                })
    }

    /**
     * updatePhoto
     * @param photo String
     */
    fun updatePhoto(photo: String) {
        // Same copy of stored fields as the other updates, with photo taken from the parameter and
        // language from the application setting.
        val currentUser = AppDatabase.getInstance(DispachingApplication.instance!!.baseContext).userDao.user
        val updateProfileBody = UpdateProfileBody()
        updateProfileBody.description = currentUser?.description
        updateProfileBody.email = currentUser?.email
        updateProfileBody.userId = currentUser?.id
        updateProfileBody.mobileNumber = currentUser?.mobileNumber
        updateProfileBody.photo = photo
        updateProfileBody.language = DispachingApplication.instance!!.getLanguage()
        Log.i(ProfileFragmentPresenter::class.java.name, "updateEmail :$updateProfileBody")

        (mServiceFactory as ServiceFactory).getUserService()!!.updateProfile(updateProfileBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<UpdateProfileResponse> {
                    // displayPhoto runs at subscription, before the server answers, so the new
                    // photo is already shown while the request is in flight.
                    override fun onSubscribe(d: Disposable) {
                        profileFragmentView.showProgress()
                        profileFragmentView.displayPhoto(photo)
                        Log.i(ProfileFragmentPresenter::class.java.name, "onSubscribe")
                    }

                    // Success only hides progress, because the photo was already displayed in
                    // onSubscribe.
                    override fun onNext(updateProfileResponse: UpdateProfileResponse) {
                        Log.i(ProfileFragmentPresenter::class.java.name, "onNext")
                        profileFragmentView.hideProgress()
                    }

                    // onError does not call displayPhoto again, so the photo shown at subscription
                    // stays on screen after a failure.
                    override fun onError(e: Throwable) {
                        if (NetworkError.isAuthFailure(e)) {
                            Log.i(ProfileFragmentPresenter::class.java.name, "onError isAuthFailure :" + e.message)
                        }

                        Log.i(ProfileFragmentPresenter::class.java.name, "onError :" + e.message)
                        profileFragmentView.hideProgress()
                        profileFragmentView.onFailure(e.message ?: e.toString())
                    }

                    override fun onComplete() {
                        Log.i(ProfileFragmentPresenter::class.java.name, "onComplete")
                    }
                })
    }

    /**
     * logout
     */
    fun logout() {
        (mServiceFactory as ServiceFactory).getUserService()!!.logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    // Called directly by the view and also from updateOnDuty's onNext. In the
                    // second case, this is the first progress shown in that flow.
                    override fun onSubscribe(d: Disposable) {
                        profileFragmentView.showProgress()
                        Log.i(ProfileFragmentPresenter::class.java.name, "onSubscribe")
                    }

                    // The stream is typed as Any, so the first emitted item of any kind counts as
                    // a successful logout.
                    override fun onNext(logoutResponse: Any) {
                        Log.i(ProfileFragmentPresenter::class.java.name, "onNext")
                        profileFragmentView.hideProgress()
                        profileFragmentView.onSuccessLogout()

                    }

                    // After a failed logout, the view receives onFailure and onSuccessLogout is
                    // not called.
                    override fun onError(e: Throwable) {
                        if (NetworkError.isAuthFailure(e)) {
                            Log.i(ProfileFragmentPresenter::class.java.name, "onError isAuthFailure :" + e.message)

                        }
                        Log.i(ProfileFragmentPresenter::class.java.name, "onError :" + e.message)
                        profileFragmentView.hideProgress()
                        profileFragmentView.onFailure(e.message ?: e.toString())
                    }

                    override fun onComplete() {
                        Log.i(ProfileFragmentPresenter::class.java.name, "onComplete")
                    }
                })
    }

    /**
     * updateOnDuty
     * @param isOnDuty Boolean
     */
    fun updateOnDuty(isOnDuty: Boolean) {
        // The body carries only the requested flag and the stored user's id, which is null when no
        // user is stored.
        val onDutyBody = OnDutyBody()
        onDutyBody.onDuty = isOnDuty

        val user = AppDatabase.getInstance(DispachingApplication.instance!!.baseContext).userDao.user
        onDutyBody.userId = user?.id

        Log.i(ProfileFragmentPresenter::class.java.name, "OnDutyBody :$onDutyBody")
        (mServiceFactory as ServiceFactory).getUserService()!!.updateOnDuty(onDutyBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<OnDutyResponse> {
                    // No progress is shown for this request, which is why onError below does not
                    // call hideProgress.
                    override fun onSubscribe(d: Disposable) {
                        Log.i(ProfileFragmentPresenter::class.java.name, "onSubscribe")
                    }

                    override fun onNext(onDutyResponse: OnDutyResponse) {
                        Log.i(ProfileFragmentPresenter::class.java.name, "onNext")
                        // The stored user is read again here, so a change made to it while the
                        // request was in flight is kept. With no stored user nothing is written.
                        val storedUser = AppDatabase.getInstance(DispachingApplication.instance!!.baseContext).userDao.user
                        if (storedUser != null) {
                            storedUser.onDuty = isOnDuty
                            // The stored user is written back by clearing the user table and then
                            // inserting the modified copy, so the new onDuty value replaces the
                            // old row.
                            AppDatabase.getInstance(DispachingApplication.instance!!.baseContext).userDao.clear()
                            AppDatabase.getInstance(DispachingApplication.instance!!.baseContext).userDao.insertUser(storedUser)
                        }
                        // logout runs after every successful response, whether or not a stored
                        // user was updated; its outcome reaches the view as onSuccessLogout or
                        // onFailure.
                        logout()
                    }

                    // On failure, the local onDuty flag stays unchanged and logout is not started.
                    override fun onError(e: Throwable) {
                        if (NetworkError.isAuthFailure(e)) {
                            Log.i(ProfileFragmentPresenter::class.java.name, "onError isAuthFailure :" + e.message)
                        }

                        Log.i(ProfileFragmentPresenter::class.java.name, "onError :" + e.message)
                        profileFragmentView.onFailure(e.message ?: e.toString())
                    }

                    // Only logs, because all the work for this request happens in onNext.
                    override fun onComplete() {
                        Log.i(ProfileFragmentPresenter::class.java.name, "onComplete")
                    }
                })
    }
}
