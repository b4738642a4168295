/*
 * Sells one one-time product through Play Billing. startPurchase connects, looks up the product,
 * and opens the purchase screen. Play's results come back through onUpdated. When the last
 * startPurchase had the type "fullAppConsumable", each completed purchase is stamped with the
 * current time in preferences and then consumed. After that, the result is passed to the caller's
 * listener. Failed connections and lookups are only logged, and the listener is not told about
 * them.
 */
package premium;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import java.util.Collections;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Buys one in-app product through Google Play Billing. A bought "fullAppConsumable" product is consumed (so it can be
 * bought again) and its purchase time saved in "fullAppConsumablePurchaseDate", which MainActivity reads; every
 * purchase update then goes on to the app's listener. Without a store the connection fails and nothing is bought.
 */
public class PremiumPurchaseHelper {
    private final Activity activity;
    private final PurchasesUpdatedListener listener;
    private final BillingClient billingClient;
    /**
     * Set by each startPurchase and read when the purchase result arrives, so overlapping
     * purchases share the type of the most recent call.
     */
    private String purchaseType = "";

    public PremiumPurchaseHelper(Activity activity, PurchasesUpdatedListener listener) {
        this.activity = activity;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(activity)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        onUpdated(billingResult, purchases);
                    }
                })
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
    }

    /**
     * Connects on every call. Once the connection reports OK, the product lookup and purchase
     * screen follow in order, one asynchronous step after another.
     */
    public void startPurchase(final String productId, String purchaseType) {
        this.purchaseType = purchaseType;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    launchPurchase(productId);
                } else {
                    Log.d("PremiumPurchaseHelper", "billing unavailable: " + billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d("PremiumPurchaseHelper", "billing service disconnected");
            }
        });
    }

    /**
     * Looks the product up as an in-app, non-subscription product. A failed lookup or an empty
     * result ends the flow with only a log message.
     */
    private void launchPurchase(String productId) {
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()))
                .build();
        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                        || productDetailsList == null || productDetailsList.isEmpty()) {
                    Log.d("PremiumPurchaseHelper", "product not available: " + billingResult.getResponseCode());
                    return;
                }
                // Only the first returned product detail is put into the purchase flow.
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetailsList.get(0))
                                .build()))
                        .build();
                billingClient.launchBillingFlow(activity, flowParams);
            }
        });
    }

    private void onUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Consumption and the date stamp happen only for a successful update carrying purchases
        // when the last requested type was "fullAppConsumable". Every other update goes straight
        // to the listener.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null
                && "fullAppConsumable".equals(purchaseType)) {
            for (Purchase purchase : purchases) {
                // Pending purchases are neither stamped nor consumed, because their state is not
                // PURCHASED.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Writes the time this update arrives, formatted yyyy-MM-dd HH:mm:ss in the
                    // device locale. If several purchases arrive together, the last one's write
                    // remains.
                    activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit()
                            .putString("fullAppConsumablePurchaseDate",
                                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()))
                            .apply();
                    // The consume result is only logged. The date is already saved whether or not
                    // consumption succeeds.
                    billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                            new ConsumeResponseListener() {
                                @Override
                                public void onConsumeResponse(BillingResult result, String token) {
                                    Log.d("PremiumPurchaseHelper", "consumed: " + result.getResponseCode());
                                }
                            });
                }
            }
        }
        // The listener gets every update, including failures and cancellations, after any date has
        // been saved.
        if (listener != null) {
            listener.onPurchasesUpdated(billingResult, purchases);
        }
    }
}
