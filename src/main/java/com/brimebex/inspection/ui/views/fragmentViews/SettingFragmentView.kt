/*
 * Only progress toggling and error messages; no data callback exists here.
 */
package com.brimebex.inspection.ui.views.fragmentViews

interface SettingFragmentView {

    fun showProgress()

    fun hideProgress()

    fun onFailure(appErrorMessage: String)

}
