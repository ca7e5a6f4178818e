/*
 * Closes the given dialog on any click, whichever view was clicked.
 */
package com.brimebex.inspection.ui.activities

import android.app.Dialog
import android.view.View

internal class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
