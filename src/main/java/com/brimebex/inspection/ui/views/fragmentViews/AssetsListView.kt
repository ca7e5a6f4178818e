/*
 * Callbacks for a screen that shows progress, receives one string of ids, or reports failure.
 */
package com.brimebex.inspection.ui.views.fragmentViews

interface AssetsListView {

    fun showProgress()

    fun hideProgress()

    fun setList(ids: String)

    fun onFailure(appErrorMessage: String)

}
