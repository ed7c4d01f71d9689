/*
 * Unblocks the profile's user as a suspending task. It sends the same token, API key and
 * RecieverId map as the block request, but to unblockUser.
 */
package com.valmerix.ui.activities

import com.valmerix.retrofit2.CommonParams
import kotlinx.coroutines.CoroutineScope

class UnblockUserTask(private val activity: NewCompProfileActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val cp = CommonParams.Builder()
        cp.add(activity.userCacheManager.token, "token")
        cp.add("YOUR_API_KEY", "apiKey")
        cp.add(activity.userId, "RecieverId")
        val params = CommonParams(cp)
        activity.getCommonViewModel().unblockUser(params.getMap())
    }
}
