/*
 * Restores or buys the single in-app product that marks the app as paid. onCreate builds a
 * BillingClient and connects. Once setup succeeds, initRestore replaces billingClient with a fresh
 * client and connects it through RestoreListener, which checks owned purchases and either posts
 * RestoreDoneRunnable or calls queryProductDetails to launch the purchase flow. New purchases
 * return through onPurchasesUpdated and are acknowledged; a successful acknowledgement posts
 * PurchaseDoneRunnable to mark the app paid. Both runnables end in showMessage, whose OK button
 * returns to MainActivity.
 */
package dordelin.alldict.com.base.ui.activity;

import dordelin.alldict.iden.R;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.player.ColorUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.List;

public class BillingActivity extends AppCompatActivity{

    private BillingClient billingClient;
    private final String publicKey = "YOUR_PLAY_LICENSE_PUBLIC_KEY";
    /**
     * Compared case-insensitively against each acknowledged purchase's products and requested as
     * the only product in queryProductDetails.
     */
    private final String productId = "dordelin.alldict.iden.buy";
    /**
     * Package-private so PurchaseDoneRunnable and RestoreDoneRunnable can hide it once done.
     */
    ProgressBar progressBar;

    /**
     * Unlocks only when the acknowledgement returned OK and the purchase lists productId, posting
     * PurchaseDoneRunnable to the UI thread for each matching product.
     */
    private void handlePurchaseResult(Purchase purchase, BillingResult billingResult) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Purchase acknowledged
            List<String> skus = purchase.getProducts();
            for (String sku : skus) {
                if (sku.equalsIgnoreCase(productId)) {
                    // unlock your product here
                    runOnUiThread(new PurchaseDoneRunnable(BillingActivity.this));

                }
            }
        }
    };

    /**
     * Purchase listener of both clients; on OK with a non-null list each purchase goes to
     * acknowledgement, while any other response code is ignored.
     */
    private void onPurchasesUpdated(BillingResult billingResult, List purchases){
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Object purchase : purchases) {
                acknowledgePurchase((Purchase)purchase);
            }
        }
    };

    void acknowledgePurchase(Purchase purchase) {

        // Already acknowledged purchases are skipped, so handlePurchaseResult and its unlock run
        // only after a new acknowledgement.
        if (!purchase.isAcknowledged()) {

            AcknowledgePurchaseParams.Builder b = AcknowledgePurchaseParams.newBuilder();
            b.setPurchaseToken(purchase.getPurchaseToken());
            AcknowledgePurchaseParams params = b.build();
            billingClient.acknowledgePurchase(
                    params,
                    billingResult -> handlePurchaseResult(purchase, billingResult));
        }
    };

    /**
     * Builds a second client with the same purchase listener and assigns it to billingClient, so
     * later product queries, the billing flow and acknowledgements use it; RestoreListener gets it
     * to query owned purchases once connected.
     */
    void initRestore() {

        BillingClient.Builder b = BillingClient.newBuilder(this);
        b.enablePendingPurchases();
        b.setListener((billingResult, list) -> onPurchasesUpdated(billingResult, list));

        billingClient = b.build();
        billingClient.startConnection(new RestoreListener(this, billingClient));

    }

    /**
     * Connects the client built in onCreate; a disconnect calls this method again, and initRestore
     * runs only after a successful setup.
     */
    void startConnection(){
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    initRestore();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                startConnection();
            }
        });
    }

    /**
     * CLEAR_TOP with NEW_TASK clears any activities above an existing MainActivity so the user
     * lands on it; this screen finishes first.
     */
    private void returnToMain(){
        Intent startActivity = new Intent(this, MainActivity.class);
        startActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(startActivity);
    }

    /**
     * Final dialog after buying or restoring; its only button leads back to MainActivity.
     */
    final void showMessage(String info){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(info);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                returnToMain();
            }
        });


        AlertDialog alert = builder.create();
        // The positive button exists only once the dialog is shown, so it is tinted here.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                int color = ColorUtils.getColor(BillingActivity.this, R.color.theme_blue);
                Button b = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                b.setTextColor(color);

            }
        });

        alert.show();
    }

    /**
     * Requests details for productId alone as an in-app product, so the response list is read at
     * index 0 and passed straight to launchBillingFlow.
     */
    void queryProductDetails() {
        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
        productBuilder.setProductId(productId);
        productBuilder.setProductType("inapp");
        productList.add(productBuilder.build());

        QueryProductDetailsParams.Builder b = QueryProductDetailsParams.newBuilder();
        b.setProductList(productList);
        QueryProductDetailsParams queryProductDetailsParams = b.build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                  @NonNull List list) {
                        launchBillingFlow((ProductDetails)list.get(0));
                    }
                }
        );
    }
    /**
     * Wraps the details in a one-item params list and opens the purchase UI; the outcome arrives
     * through onPurchasesUpdated.
     */
    void launchBillingFlow(ProductDetails productDetails) {
        ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();

        BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
        paramsBuilder.setProductDetails(productDetails);

        productDetailsParamsList.add(paramsBuilder.build());

        BillingFlowParams.Builder b = BillingFlowParams.newBuilder();
        b.setProductDetailsParamsList(productDetailsParamsList);

        BillingFlowParams billingFlowParams = b.build();

        billingClient.launchBillingFlow(this, billingFlowParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.drawable.ic_remove_ads_36dp);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        progressBar = findViewById(R.id.progressBar);

        BillingClient.Builder b = BillingClient.newBuilder(this);
        b.enablePendingPurchases();

        // The listener must be set before build; initRestore's client gets the same handler.
        b.setListener((billingResult, list) -> onPurchasesUpdated(billingResult,list));
        billingClient = b.build();
        // Everything else follows from this connection: setup success leads to initRestore and the
        // restore check.
        startConnection();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();


        if (id == android.R.id.home) {
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
