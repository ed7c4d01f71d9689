/*
 * Fetches the courses the profile's user created as a suspending task, through createdCourses on
 * the common view model.
 */
package com.valmerix.ui.activities

import com.valmerix.retrofit2.CommonParams
import com.valmerix.util.UserCacheManager
import kotlinx.coroutines.CoroutineScope

class CreatedCoursesTask(private val activity: NewCompProfileActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val cp = CommonParams.Builder()
        cp.add(activity.userId, "UserId")
        // The token is read through UserCacheManager.getInstance, not through the activity's
        // userCacheManager field.
        cp.add(
            UserCacheManager.getInstance(activity).token,"token")
        cp.add("YOUR_API_KEY",
            "apiKey")
        val params = CommonParams(cp)
        activity.getCommonViewModel().createdCourses(params.getMap())
    }
}
