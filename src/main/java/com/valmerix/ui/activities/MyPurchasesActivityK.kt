/*
 * Shows the buy-together packages of the category named by the catId extra. onCreate puts a single
 * TextView on screen and launches BuyTogetherPackageTask in the lifecycle scope. The
 * CommonViewModel writes every reply into that same view, whichever call it came from.
 */
package com.valmerix.ui.activities

import android.os.Bundle
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.google.firebase.analytics.FirebaseAnalytics
import com.valmerix.util.UserCacheManager
import kotlinx.coroutines.launch

class MyPurchasesActivityK : ComponentActivity() {
    val userCacheManager by lazy { UserCacheManager.getInstance(this) }
    val subGroupSelectionCategoryId by lazy { intent.getStringExtra("catId") }
    val firebaseAnalytics by lazy { FirebaseAnalytics.getInstance(this) }
    private val packages by lazy { TextView(this) }
    val purchaseViewModel = CommonViewModel { packages }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(packages)
        lifecycleScope.launch(block = BuyTogetherPackageTask(this))
    }
}
