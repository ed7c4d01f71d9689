/*
 * Fetches the courses of one category as a suspending task, through categoryCourses on the common
 * view model.
 */
package com.valmerix.ui.activities

import com.valmerix.retrofit2.CommonParams
import kotlinx.coroutines.CoroutineScope

class CategoryCoursesTask(private val activity: NewCompProfileActivity, private val categoryId: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val cp = CommonParams.Builder()
        cp.add(activity.userCacheManager.token, "token")
        cp.add("YOUR_API_KEY", "apiKey")
        // A single Int id is sent under the plural key CategoryIds.
        cp.add(categoryId, "CategoryIds")
        val params = CommonParams(cp)
        activity.getCommonViewModel().categoryCourses(params.getMap())
    }
}
