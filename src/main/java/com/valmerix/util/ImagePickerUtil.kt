/*
 * Lets an activity pick one image through the GetContent contract. It copies the image into the
 * cache dir and reports a one-file list or an error message to the Callback.
 */
package com.valmerix.util

import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts.GetContent
import java.io.File

class ImagePickerUtil(private val activity: ComponentActivity, private val callback: Callback) {
    interface Callback {
        fun onSuccess(files: ArrayList<File>?)

        fun onError(error: String)
    }

    private val picker = activity.registerForActivityResult(GetContent()) { uri ->
        if (uri == null) return@registerForActivityResult callback.onError("no picture was picked")
        // Named after the uri's last path segment, so a later pick with the same name overwrites
        // the earlier copy.
        val file = File(activity.cacheDir, uri.lastPathSegment ?: "picture")
        // A null input stream or a failed copy reports the exception's text through onError.
        runCatching { activity.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } } }
            .onSuccess { callback.onSuccess(arrayListOf(file)) }.onFailure { callback.onError(it.toString()) }
    }

    fun pick() = picker.launch("image/*")
}
