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
        // Logs the API name and its parameter map, less the token, under the event
        // MyPurchaseActivityK before the request.
        val bundle = Bundle()
        bundle.putString("apiName", "apiCallForBuyTogetherPackageNew")
        bundle.putString("params", cp.getMap().minus("token").toString())
        activity.firebaseAnalytics.logEvent("MyPurchaseActivityK", bundle)

        val viewModel = activity.purchaseViewModel
        // The request carries the full map, token included.
        val paramsBuyPackageTogether = cp.getMap()
        viewModel.buyTogetherPackage(paramsBuyPackageTogether)
    }
}
