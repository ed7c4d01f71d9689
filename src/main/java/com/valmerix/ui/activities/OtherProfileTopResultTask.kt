/*
 * Fetches another user's top results as a suspending task, through otherProfileTopResult on the
 * common view model.
 */
package com.valmerix.ui.activities

import com.valmerix.retrofit2.CommonParams
import kotlinx.coroutines.CoroutineScope

class OtherProfileTopResultTask(private val activity: NewCompProfileActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val cp = CommonParams.Builder()
        // UserId comes from the launching intent's user_id extra, which is null when that extra is
        // absent.
        cp.add(activity.intent?.getStringExtra("user_id"), "UserId")
        cp.add(activity.userCacheManager.token, "token")
        cp.add("YOUR_API_KEY", "apiKey")
        val params = CommonParams(cp)
        activity.getCommonViewModel().otherProfileTopResult(params.getMap())
    }
}
