package com.ixnonor.crafts.activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Follows the interstitial that MainActivity.showInterstitialThen shows before a video list: when the ad is closed
 * or cannot be shown, the list opens as on MainActivity's no-ad path.
 */
public class InterstitialCallback extends FullScreenContentCallback {
    private final MainActivity activity;
    private final String code;
    private final String name;
    private final boolean shouldOnlytag;
    private final boolean shouldDelay;

    public InterstitialCallback(MainActivity activity, String code, String name, boolean shouldOnlytag, boolean shouldDelay) {
        this.activity = activity;
        this.code = code;
        this.name = name;
        this.shouldOnlytag = shouldOnlytag;
        this.shouldDelay = shouldDelay;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        openVideoList();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        openVideoList();
    }

    private void openVideoList() {
        MainActivity.setInterstitialAd(activity, null);
        MainActivity.setInterstitialLoaded(false);
        MainActivity.setFirstTimeAdsShown(true);
        activity.openVideoList(code, name, shouldOnlytag, shouldDelay);
    }
}
