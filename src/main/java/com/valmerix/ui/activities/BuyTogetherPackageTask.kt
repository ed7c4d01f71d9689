package com.valmerix.ui.activities

import android.os.Bundle
import com.valmerix.retrofit2.CommonParams
import kotlinx.coroutines.CoroutineScope

class BuyTogetherPackageTask(private val activity: MyPurchasesActivityK
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val cp = CommonParams(CommonParams.Builder().apply {
            add("YOUR_API_KEY", "apiKey")
            add(activity.userCacheManager?.token, "token")
            add(activity.subGroupSelectionCategoryId, "catId")
        })
        cp.toString()
        // Logs the API name and its full parameter map, token included, under the event
        // MyPurchaseActivityK before the request.
        val bundle = Bundle()
        bundle.putString("apiName", "apiCallForBuyTogetherPackageNew")
        bundle.putString("params", cp.getMap().toString())
        activity.firebaseAnalytics.logEvent("MyPurchaseActivityK", bundle)

        val viewModel = activity.purchaseViewModel
        // Same map as the one logged above, so the event and the request carry identical values.
        val paramsBuyPackageTogether = cp.getMap()
        viewModel.buyTogetherPackage(paramsBuyPackageTogether)
    }
}
