/*
 * Connection listener that, once billing setup succeeds, queries owned in-app purchases and
 * decides between restoring the paid state and starting a purchase.
 */
package dordelin.alldict.com.base.ui.activity;

import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryPurchasesParams;

class RestoreListener implements BillingClientStateListener {

	final BillingActivity activity;
	final BillingClient billingClient;

	RestoreListener(BillingActivity activity, BillingClient billingClient){

		this.activity = activity;
		this.billingClient = billingClient;
	}
	@Override
	public void onBillingSetupFinished(@NonNull BillingResult setupBillingResult) {


		// A failed setup or a failed purchase query leaves the screen unchanged.
		if (setupBillingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
			QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType("inapp").build();

			billingClient.queryPurchasesAsync(
					queryPurchasesParams,
					(billingResult, purchases) -> {

						if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

							// Each owned purchase listing the product posts a RestoreDoneRunnable;
							// a non-empty list without it starts neither path. An empty list means
							// nothing is owned, so the activity queries product details and
							// launches the purchase flow.
							if(purchases.size() > 0){

								Log.d("TAG", "IN APP SUCCESS RESTORE: "+purchases);

								for(int i=0; i<purchases.size(); i++){
									if(purchases.get(i).getProducts().contains("dordelin.alldict.iden.buy")){

										activity.runOnUiThread(new RestoreDoneRunnable(RestoreListener.this));
									}
								}


							}else{
								// Start the query for products.

								activity.queryProductDetails();
							}
						}
					}
			);

		}

	}
	
	@Override
	public void onBillingServiceDisconnected() {
		

		
	}

}
