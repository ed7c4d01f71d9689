/*
 * Shows another user's competition profile, chosen by the user_id extra, in one vertical layout.
 * CommonViewModel makes the API calls as suspend functions. It writes each reply into a TextView
 * found by the call's last path segment, creating and tagging that view on first use. onCreate
 * adds the action buttons and starts three loads. createdCourses also keeps the first course's
 * category, which a tap on its view uses to load that category's courses. CouponCodeCallback saves
 * a fetched coupon code in the default preferences.
 */
package com.valmerix.ui.activities

import android.os.Bundle
import android.preference.PreferenceManager
import android.widget.*
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonElement
import com.valmerix.retrofit2.*
import com.valmerix.util.UserCacheManager
import java.io.IOException
import java.time.LocalDate
import kotlinx.coroutines.*
import retrofit2.*

class NewCompProfileActivity : ComponentActivity() {
    val userCacheManager by lazy { UserCacheManager.getInstance(this) }
    val defaultSharedPref by lazy { PreferenceManager.getDefaultSharedPreferences(this)!! }
    val userId by lazy { intent.getStringExtra("user_id") }
    // Today's date as year-month-day text; a value assigned before onCreate is already in place
    // when the loads start there.
    var endDate = LocalDate.now().toString()
    private val layout by lazy { LinearLayout(this).apply { orientation = LinearLayout.VERTICAL } }
    // The tag lookup comes first, so each call's reply overwrites the one view for that call; a
    // call with no view yet gets a new TextView appended at the bottom, e.g. blockUser, because
    // the button's tag is Block.
    private val commonViewModel = CommonViewModel { call -> layout.findViewWithTag(call) ?: add(TextView(this), call) }

    fun getCommonViewModel() = commonViewModel

    // Text and tag are the same string, so findViewWithTag, and the tests' click, find a view by
    // its label.
    private fun <V : TextView> add(view: V, text: String) = view.also { it.text = text; it.tag = text; layout.addView(it) }

    // lifecycleScope runs the task on the main dispatcher and cancels it when the activity is
    // destroyed.
    private fun run(task: suspend (CoroutineScope) -> Unit) = lifecycleScope.launch(block = task)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout)
        add(Button(this), "Block").setOnClickListener { run(BlockUserTask(this)) }
        add(Button(this), "Unblock").setOnClickListener { run(UnblockUserTask(this)) }
        add(Button(this), "Compare").setOnClickListener(ProfileActionClickListener(this, 0))
        add(Button(this), "Invite").setOnClickListener(ProfileActionClickListener(this, 1))
        // A tap shows the courses of the first created course's category.
        add(TextView(this), "createdCourses").setOnClickListener { commonViewModel.categoryId?.let { run(CategoryCoursesTask(this, it)) } }
        // The three loads run at the same time, each suspending on its own request, so their
        // replies and new views can come in any order.
        run(CreatedCoursesTask(this))
        run(OtherProfileTopResultTask(this))
        run(UserTimelineTask(this))
    }
}

class CouponCodeCallback(private val activity: NewCompProfileActivity) : ReplyCallback<JsonElement>() {
    override fun onReply(response: Response<JsonElement>?) {
        // An error reply, no response or a body without couponCode shows the error text in a toast
        // and saves nothing.
        val code = response?.body()?.asJsonObject?.get("couponCode")?.asString
            ?: return Toast.makeText(activity, activity.errorText(response), Toast.LENGTH_SHORT).show()
        // apply updates the in-memory preferences at once and writes to disk later, so a later
        // read in this process sees the code.
        activity.defaultSharedPref.edit().putString("user_coupon_code", code).apply()
    }
}

/**
 * viewFor maps a call name to the view that shows its reply; each call awaits its response and
 * shows it before returning the body.
 */
class CommonViewModel(private val viewFor: (String) -> TextView) {
    private val api = RestClient.getApi()
    /**
     * Null until createdCourses returns a non-empty array; a failed or empty load sets it back to
     * null.
     */
    var categoryId: Int? = null

    suspend fun blockUser(params: Params) = fetch(api.blockUser(params))

    suspend fun unblockUser(params: Params) = fetch(api.unblockUser(params))

    suspend fun categoryCourses(params: Params) = fetch(api.categoryCourses(params))

    suspend fun createdCourses(params: Params) {
        // E.g. a reply [{"category":1,…},{"category":2,…}] gives 1; an empty array, an error reply
        // or no response assigns null.
        categoryId = fetch(api.createdCourses(params))?.asJsonArray?.firstOrNull()?.asJsonObject?.get("category")?.asInt
    }

    suspend fun otherProfileTopResult(params: Params) = fetch(api.otherProfileTopResult(params))

    suspend fun userTimeline(params: Params) = fetch(api.userTimeline(params))

    suspend fun buyTogetherPackage(params: Params) = fetch(api.buyTogetherPackage(params))

    private suspend fun fetch(call: Reply): JsonElement? {
        // An IOException such as a refused connection becomes a null response, which showReply
        // turns into the error text; other exceptions propagate to the launching coroutine.
        val response = try { call.awaitResponse() } catch (e: IOException) { null }
        // E.g. a request to …/createdCourses is shown in the view for createdCourses.
        viewFor(call.request().url.pathSegments.last()).showReply(response)
        // Null both without a response and for a non-2xx reply, since Retrofit only fills body on
        // success.
        return response?.body()
    }
}
