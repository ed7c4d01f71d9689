/*
 * Handles clicks on two profile actions, chosen by mode. Mode 0 logs a comparison click. Any other
 * mode logs an invite click. It then reads the coupon code from the activity's default shared
 * preferences. If no code is stored, it enqueues a request for one with CouponCodeCallback. If a
 * code is stored, it shares an invite that carries it.
 */
package com.valmerix.ui.activities

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.valmerix.R
import com.valmerix.retrofit2.CommonParams
import com.valmerix.retrofit2.RestClient
import com.google.firebase.analytics.FirebaseAnalytics

class ProfileActionClickListener(
    private val activity: NewCompProfileActivity,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            // Mode 0 only records the analytics event and takes no other action.
            0 -> {
                FirebaseAnalytics.getInstance(activity)
                    .logEvent("OtherProfile_Comparison_click", null)
            }

            else -> {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
                firebaseAnalytics.logEvent("Otherprofile_invite_friend_click", null)
                // A missing key reads as the empty default, so an absent code and an empty code
                // both take the fetch path.
                if (TextUtils.isEmpty(activity.defaultSharedPref.getString("user_coupon_code",""))) {
                    val builder = CommonParams.Builder()
                    builder.add(activity.userCacheManager.token, "token")
                    builder.add("YOUR_API_KEY", "apiKey")
                    val cp = CommonParams(builder)
                    val call = RestClient.getApi().getUserSpecificCouponCode(cp.getMap())
                    // The request runs asynchronously, so this click shares nothing; the reply
                    // goes to CouponCodeCallback.
                    call.enqueue(CouponCodeCallback(activity))
                } else if (!TextUtils.isEmpty(activity.defaultSharedPref.getString("user_coupon_code",""))) {
                    val message =
                        "Hey, I am using the LearnHub app for learning videos, tests & discussions. I am sure you would love it too! It will be fun together, just try it out: https://play.google.com/store/apps/details?id=com.learnhub.app&referrer=" + activity.defaultSharedPref.getString("user_coupon_code", "")
                    val sendIntent = Intent()
                    sendIntent.action = Intent.ACTION_SEND
                    sendIntent.type = "text/plain"
                    sendIntent.putExtra(Intent.EXTRA_TEXT, message)
                    activity.startActivity(Intent.createChooser(sendIntent, "Share using"))
                } else {
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
