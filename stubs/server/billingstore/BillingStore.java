/*
 * Stand-in for the Play Store's in-app billing service, the host's part this machine lacks. register() makes the real
 * billing client (billing 7.1.1) find and bind it as it binds the store: the bind action on package
 * com.android.vending. The client then calls it through the binder interface
 * com.android.vending.billing.IInAppBillingService (transaction codes and parcels as in the library's classes):
 *   1    isBillingSupported(api, package, type)                      0: supported (at API 23)
 *   901  product details(api, package, type, {ITEM_ID_LIST}, extras)   each asked id listed in stubs/data/billing.json,
 *                                                                    with its title, price, micros and currency
 *   11   owned purchases(api, package, type, token, extras)          none
 *   8    buy intent(api, package, id, type, payload, extras)         always 1, user cancelled: nothing is ever bought
 * Used by the start command (start/StartApp) and the tests.
 */
package billingstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

public class BillingStore extends Binder {
    static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    private final JSONObject products;

    private BillingStore(JSONObject products) {
        this.products = products;
    }

    /** Puts the store's service on this Robolectric device, with the products of stubs/data/billing.json. */
    public static void register(Application app) throws Exception {
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForService(store, new IntentFilter(BIND));
        JSONObject products = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/billing.json")), StandardCharsets.UTF_8));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BIND).setPackage(store.getPackageName()).setComponent(store), store, new BillingStore(products));
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1 && code != 901 && code != 11 && code != 8) {
            return false;
        }
        data.enforceInterface(DESCRIPTOR);
        data.readInt(); // the API version
        data.readString(); // the calling package
        Bundle answer = new Bundle();
        if (code == 1) {
            reply.writeNoException();
            reply.writeInt(0);
            return true;
        } else if (code == 901) {
            String type = data.readString();
            ArrayList<String> details = new ArrayList<>();
            for (String id : readBundle(data).getStringArrayList("ITEM_ID_LIST")) {
                JSONObject product = products.optJSONObject(id);
                if (product != null) {
                    details.add(details(id, type, product));
                }
            }
            answer.putStringArrayList("DETAILS_LIST", details);
        } else if (code == 11) {
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
        }
        answer.putInt("RESPONSE_CODE", code == 8 ? 1 : 0);
        reply.writeNoException();
        reply.writeInt(1);
        answer.writeToParcel(reply, 0);
        return true;
    }

    private static String details(String id, String type, JSONObject product) {
        try {
            return new JSONObject().put("productId", id).put("type", type).put("title", product.getString("title"))
                    .put("name", product.getString("title")).put("description", product.getString("title"))
                    .put("oneTimePurchaseOfferDetails", new JSONObject().put("formattedPrice", product.getString("price"))
                            .put("priceAmountMicros", product.getLong("micros"))
                            .put("priceCurrencyCode", product.getString("currency")))
                    .toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Bundle readBundle(Parcel data) {
        return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
    }
}
