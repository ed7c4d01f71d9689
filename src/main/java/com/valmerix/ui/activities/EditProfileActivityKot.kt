/*
 * Lets the user pick a new profile picture. The button shows the progress dialog and opens the
 * system image picker, and ImagePickerUtil passes the result to ProfileImageUploadCallback.
 * UploadCallback finishes an upload: it clears both handlers' queues, hides the progress dialog,
 * and puts a successful reply on the button or shows the error in a dialog.
 */
package com.valmerix.ui.activities

import android.os.*
import android.widget.*
import androidx.activity.ComponentActivity
import com.google.gson.JsonElement
import com.valmerix.R
import com.valmerix.commondialog.CommonDialog
import com.valmerix.customViews.CustomProgressBar
import com.valmerix.retrofit2.*
import com.valmerix.util.*
import java.io.File
import retrofit2.Response

class EditProfileActivityKot : ComponentActivity() {
    val userCacheManager: UserCacheManager? by lazy { UserCacheManager.getInstance(this) }
    var imageFile: File? = null
    var shortHandler: Handler? = Handler(Looper.getMainLooper())
    /**
     * Starts as the same Handler object as shortHandler, so clearing either one clears everything
     * queued on both.
     */
    var longHandler = shortHandler
    var shortRunnable: Runnable? = Runnable { toast("Still uploading…") }
    var longRunnable: Runnable? = Runnable { toast("The upload is taking long.") }
    val picture by lazy { Button(this) }
    /**
     * Registered while the activity is constructed, because the activity result API only accepts
     * registration before the activity is started.
     */
    private val picker = ImagePickerUtil(this, ProfileImageUploadCallback(this))

    private fun toast(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        picture.text = "Change picture"
        picture.setOnClickListener {
            // The progress dialog goes up before the picker opens and stays until something calls
            // CustomProgressBar.dismiss, as UploadCallback does.
            CustomProgressBar.show(this)
            picker.pick()
        }
        setContentView(picture)
    }
}

class UploadCallback(private val activity: EditProfileActivityKot, params: String) : ReplyCallback<JsonElement>() {
    override fun onReply(response: Response<JsonElement>?) {
        // A null token matches every queued runnable and message, so no reminder toast can show
        // after the reply.
        activity.shortHandler?.removeCallbacksAndMessages(null)
        activity.longHandler?.removeCallbacksAndMessages(null)
        CustomProgressBar.dismiss()
        // A successful reply replaces the button's label with the JSON body; an error reply or no
        // response goes to the dialog instead.
        if (response?.isSuccessful == true) return activity.picture.showReply(response)
        CommonDialog(activity).showDialog(null, activity.errorText(response), activity.getString(R.string.okay), true) { }
    }
}
