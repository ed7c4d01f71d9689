/*
 * Shows an AlertDialog at once with a single positive button that calls onClick; cancelable says
 * whether the back key may dismiss it.
 */
package com.valmerix.commondialog

import android.app.AlertDialog
import android.content.Context

class CommonDialog(private val context: Context) {
    fun showDialog(title: String?, message: String, button: String, cancelable: Boolean, onClick: () -> Unit) {
        AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
            .setPositiveButton(button) { _, _ -> onClick() }.show()
    }
}
