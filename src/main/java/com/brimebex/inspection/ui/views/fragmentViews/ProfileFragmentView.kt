/*
 * Callbacks for a profile screen: user details with three task counts, a photo string, progress,
 * failures, and success of logout or a language update.
 */
package com.brimebex.inspection.ui.views.fragmentViews

import com.brimebex.inspection.models.User

interface ProfileFragmentView {

    /**
     * The task counts are passed separately from the user.
     */
    fun displayInfoProfile(
        user: User,
        nbTasks: Int,
        nbTaskCompleted: Int,
        nbTaskPaused: Int,
    )

    fun displayPhoto(photo: String)

    fun showProgress()

    fun hideProgress()

    fun onFailure(appErrorMessage: String)

    fun onSuccessLogout()

    fun successUpdateLanguage()


}
