/*
 * Loads the profile user's timeline as a suspending task. It sends the token, API key,
 * activity.userId as userid and activity.endDate as EndDate to userTimeline on the common view
 * model.
 */
package com.valmerix.ui.activities

import com.valmerix.retrofit2.CommonParams
import kotlinx.coroutines.CoroutineScope

class UserTimelineTask(private val activity: NewCompProfileActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val cp = CommonParams.Builder()
        cp.add("YOUR_API_KEY", "apiKey")
        cp.add(activity.userCacheManager.token, "token")
        cp.add(activity.userId, "userid")
        cp.add(activity.endDate, "EndDate")
        val params = CommonParams(cp)
        activity.getCommonViewModel().userTimeline(params.getMap())
    }
}
