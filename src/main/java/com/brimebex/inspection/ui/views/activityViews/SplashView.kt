/*
 * Contract for the splash screen, covering only showing and hiding progress.
 */
package com.brimebex.inspection.ui.views.activityViews

interface SplashView {

    fun showProgress()

    fun hideProgress()

}
