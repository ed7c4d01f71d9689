/*
 * Uploads the picked image as the competition profile picture. onSuccess keeps the first file on
 * the activity and stops on files over 2 MB. It then builds multipart parts for the file, API key
 * and token, schedules two delayed runnables and enqueues the upload. onError closes the progress
 * bar and shows a retry dialog.
 */
package com.valmerix.ui.activities

import android.widget.Toast
import com.valmerix.R
import com.valmerix.commondialog.CommonDialog
import com.valmerix.customViews.CustomProgressBar
import com.valmerix.retrofit2.RestClient
import com.valmerix.util.ImagePickerUtil
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class ProfileImageUploadCallback(private val editActivity: EditProfileActivityKot) : ImagePickerUtil.Callback {

    override fun onSuccess(files: ArrayList<File>?) {
        // A null or empty list leaves imageFile null.
        editActivity.imageFile = files?.firstOrNull()

        // size in KB, limited to 2 MB
        if ((editActivity.imageFile?.length()?.div(1024) ?: 0) > 2 * 1024) {
            // Size is measured in whole KB through integer division. For example, 2,098,176 bytes
            // is 2049 KB and is rejected, while 2,098,175 bytes is 2048 KB and passes. A null file
            // counts as 0.
            CustomProgressBar.dismiss()
            Toast.makeText(editActivity, "The image size should be less than 2 MB to upload.", Toast.LENGTH_LONG).show()
            return
        }
        // Every non-alphanumeric character is removed, dot included, so "my photo.jpg" is sent as
        // "myphotojpg".
        val name = editActivity.imageFile?.name?.replace("[^a-zA-Z0-9]".toRegex(), "")
        val fileToUpload = editActivity.imageFile?.let {
            MultipartBody.Part.createFormData(
                "file",
                name,
                it.asRequestBody("image/*".toMediaTypeOrNull())
            )
        }
        val apiKey = MultipartBody.Part.createFormData("apiKey", "YOUR_API_KEY")
        val token = editActivity.userCacheManager?.let {
            MultipartBody.Part.createFormData(
                "token",
                it.token
            )
        }
        if (editActivity.shortRunnable != null) {
            // The short runnable runs after 3 s and the long one after 10 s, both counted from
            // just before the upload is enqueued.
            editActivity.shortHandler?.postDelayed(editActivity.shortRunnable ?: return, 3 * 1000)
        }
        if (editActivity.longRunnable != null) {
            editActivity.longHandler?.postDelayed(editActivity.longRunnable ?: return, 10 * 1000)
        }
        // UploadCallback also receives a text copy of the token and API key.
        RestClient.getApi()
            .uploadCompetitionProfile(fileToUpload, apiKey, token)
            .enqueue(
                UploadCallback(
                    editActivity,
                    "{token: ${editActivity.userCacheManager?.token}, apiKey: YOUR_API_KEY}"
                )
            )
    }

    override fun onError(error: String) {
        CustomProgressBar.dismiss()
        CommonDialog(editActivity).showDialog(null,
            "Cropping picture failed with error: $error. Please try again",
            editActivity.getString(R.string.okay), false) { }
    }
}
