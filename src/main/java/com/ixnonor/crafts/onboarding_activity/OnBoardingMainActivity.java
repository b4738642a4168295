/*
 * One screen with three modes chosen in onCreate. Any "changePrefs" extra, whatever its value,
 * hides the offer and runs showTopics. A true "premiumapp" shows the active message. Otherwise the
 * price and a buy button appear. Every mode wires the close button and logs "premiumPageOpened"
 * with the language and the three extras. The buy button hands this activity to
 * PremiumPurchaseHelper as the PurchasesUpdatedListener, so store answers come back to
 * onPurchasesUpdated.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import cz.msebera.android.httpclient.Header;

import general.knowledge.education.quiz.R;

import id.ApiClient;
import premium.PremiumPurchaseHelper;

/**
 * The premium page: shows the premium offer with the price ApiClient holds and buys it through
 * PremiumPurchaseHelper. A premium user sees that premium is active instead of the offer.
 * Extras: "fromCardView" (where the page was opened from), "changePrefs" (opened from the
 * settings' change-preferences card: the topics to choose instead of the offer), "target" ("none" after a purchase).
 */
public class OnBoardingMainActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Bound in onCreate and written by onPurchasesUpdated, which relies on onCreate having run.
     */
    TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_main);

        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        String fromCardView = getIntent().getStringExtra("fromCardView");
        String changePrefs = getIntent().getStringExtra("changePrefs");
        String target = getIntent().getStringExtra("target");

        TextView titleText = findViewById(R.id.onboardingTitle);
        TextView priceText = findViewById(R.id.onboardingPrice);
        TextView buyButton = findViewById(R.id.onboardingBuyButton);
        statusText = findViewById(R.id.onboardingStatus);

        // changePrefs is tested before the premium flag, so a premium user opened from settings
        // still gets the topic list.
        if (changePrefs != null) {
            titleText.setText(R.string.onboarding_change_prefs_title);
            findViewById(R.id.onboardingOffer).setVisibility(View.GONE);
            priceText.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
            showTopics(prefs);
        } else if (prefs.getBoolean("premiumapp", false)) {
            priceText.setText(R.string.onboarding_premium_active);
            buyButton.setVisibility(View.GONE);
        } else {
            // A null or empty price shows the "unknown" text, while the buy button still works.
            if (ApiClient.premiumPrice != null && !ApiClient.premiumPrice.isEmpty()) {
                priceText.setText(getString(R.string.onboarding_price, ApiClient.premiumPrice));
            } else {
                priceText.setText(R.string.onboarding_price_unknown);
            }
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A new helper is made on each tap. Exceptions are only printed, which
                        // leaves the button ready for another try.
                        new PremiumPurchaseHelper(OnBoardingMainActivity.this, OnBoardingMainActivity.this)
                                .startPurchase(ApiClient.lifetimePremiumId, BillingClient.ProductType.INAPP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        findViewById(R.id.onboardingClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Bundle accepts null strings, so missing extras are logged as null. The try keeps an
        // analytics failure from breaking the page.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("language", prefs.getString("languageset", "en"));
            bundle.putString("fromCardView", fromCardView);
            bundle.putString("changePrefs", changePrefs);
            bundle.putString("target", target);
            FirebaseAnalytics.getInstance(this).logEvent("premiumPageOpened", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The change-preferences mode: each home card of homeurl (with the parameters NewHome sends) as a check box, the
     * categories in "prefsPlan" ticked; Save stores the ticked categories, comma-separated, in "prefsPlan" and closes.
     */
    void showTopics(final SharedPreferences prefs) {
        final LinearLayout topics = findViewById(R.id.onboardingTopics);
        // An empty "prefsPlan" splits to a list holding one empty string, so only a category equal
        // to "" could be ticked. "a,b" gives ["a","b"].
        final List<String> chosen = Arrays.asList(prefs.getString("prefsPlan", "").split(","));
        topics.setVisibility(View.VISIBLE);
        ApiClient apiClient = new ApiClient(this, null, null);
        apiClient.getHttpClient().get(this, getString(R.string.homeurl) + "?versionCode=" + ApiClient.versionCode
                + apiClient.getBaseParams(this), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body must be a JSON array of objects with "title" and "category". A card
                    // missing either field throws and ends the loop, keeping the boxes already
                    // added.
                    JSONArray cards = new JSONArray(new String(responseBody, StandardCharsets.UTF_8));
                    for (int i = 0; i < cards.length(); i++) {
                        CheckBox topic = new CheckBox(OnBoardingMainActivity.this);
                        topic.setText(cards.getJSONObject(i).getString("title"));
                        topic.setTag(cards.getJSONObject(i).getString("category"));
                        // The tag is the category string, and List.contains compares it with
                        // equals.
                        topic.setChecked(chosen.contains(topic.getTag()));
                        topics.addView(topic);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the list empty, and Save then stores an empty "prefsPlan".
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
        // Save works at once, even before the cards arrive. A tap before then saves only the boxes
        // present, possibly none, over the stored plan.
        View save = findViewById(R.id.onboardingSave);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder plan = new StringBuilder();
                for (int i = 0; i < topics.getChildCount(); i++) {
                    // The cast assumes the container holds only the check boxes added above.
                    CheckBox topic = (CheckBox) topics.getChildAt(i);
                    // The separator goes before every ticked category but the first, so ticking
                    // "a" and "c" gives "a,c".
                    if (topic.isChecked())
                        plan.append(plan.length() > 0 ? "," : "").append(topic.getTag());
                }
                prefs.edit().putString("prefsPlan", plan.toString()).apply();
                finish();
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only a purchase the store confirms counts; any other answer leaves the offer open.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            // A confirmed purchase changes nothing on this page. Only the failure message is
            // shown, in statusText and as a toast.
            statusText.setText(R.string.onboarding_not_completed);
            Toast.makeText(this, R.string.onboarding_not_completed, Toast.LENGTH_SHORT).show();
        }
    }
}
