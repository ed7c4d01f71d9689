/*
 * Holds one shared progress dialog: each show replaces the held reference, so dismiss closes only
 * the latest one and does nothing before any show.
 */
package com.valmerix.customViews

import android.app.ProgressDialog
import android.content.Context

object CustomProgressBar {
    private var dialog: ProgressDialog? = null

    fun show(context: Context) {
        dialog = ProgressDialog.show(context, null, "Please wait…")
    }

    fun dismiss() = dialog?.dismiss()
}
