package com.ixnonor.crafts.onboarding_activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import general.knowledge.education.quiz.R;

import id.ApiClient;
import premium.PremiumPurchaseHelper;

/**
 * The premium page: shows the premium offer with the price ApiClient holds and buys it through
 * PremiumPurchaseHelper. A premium user sees that premium is active instead of the offer.
 * Extras: "fromCardView" (where the page was opened from), "changePrefs" (opened from the
 * settings' change-preferences card), "target" ("none" after a purchase).
 */
public class OnBoardingMainActivity extends AppCompatActivity implements PurchasesUpdatedListener {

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

        if (changePrefs != null) {
            titleText.setText(R.string.onboarding_change_prefs_title);
        }

        if (prefs.getBoolean("premiumapp", false)) {
            priceText.setText(R.string.onboarding_premium_active);
            buyButton.setVisibility(View.GONE);
        } else {
            if (ApiClient.premiumPrice != null && !ApiClient.premiumPrice.isEmpty()) {
                priceText.setText(getString(R.string.onboarding_price, ApiClient.premiumPrice));
            } else {
                priceText.setText(R.string.onboarding_price_unknown);
            }
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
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

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only a purchase the store confirms counts; any other answer leaves the offer open.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            statusText.setText(R.string.onboarding_not_completed);
            Toast.makeText(this, R.string.onboarding_not_completed, Toast.LENGTH_SHORT).show();
        }
    }
}
