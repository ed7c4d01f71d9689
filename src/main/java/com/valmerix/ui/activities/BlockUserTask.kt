/*
 * Blocks the profile's user as a suspending task: the session token, API key and activity.userId
 * under RecieverId go into one map, which is passed to blockUser on the common view model.
 */
package com.valmerix.ui.activities

import com.valmerix.retrofit2.CommonParams
import kotlinx.coroutines.CoroutineScope

class BlockUserTask(private val activity: NewCompProfileActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val cp = CommonParams.Builder()
        cp.add(activity.userCacheManager.token, "token")
        cp.add("YOUR_API_KEY", "apiKey")
        cp.add(activity.userId, "RecieverId")
        val params = CommonParams(cp)
        activity.getCommonViewModel().blockUser(params.getMap())
    }
}
