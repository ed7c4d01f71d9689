/*
 * Reads the token from the default preferences on every access, and a missing token reads as
 * empty; getInstance returns a new manager on each call.
 */
package com.valmerix.util

import android.content.Context
import android.preference.PreferenceManager

/** Sign-in, outside this app, keeps the token under "token" in the default preferences. */
class UserCacheManager(private val context: Context) {
    val token get() = PreferenceManager.getDefaultSharedPreferences(context).getString("token", null).orEmpty()

    companion object {
        fun getInstance(context: Context) = UserCacheManager(context)
    }
}
