/*
 * Tests the home tab, NewHome, hosted in MainActivity, against a local ContentServer and a
 * registered BillingStore, with ApiClient's static price strings cleared before each test. home
 * returns the nav host's primary fragment, and started drains MainActivity's started intents until
 * one for the wanted class. The tests cover the page URL and the stored random category, then
 * search and the assistant. They also cover the premium deep link, a cancelled purchase, an
 * unlisted product's missing price, and the offline retry dialog.
 */
package com.ixnonor.crafts.fragment.newHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screen.waitFor;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import billingstore.BillingStore;
import contentserver.ContentServer;
import general.knowledge.education.quiz.R;
import id.ApiClient;

/** The home page in MainActivity's home tab. */
@RunWith(RobolectricTestRunner.class)
public class NewHomeTest {

    Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContentServer.start(app.getString(R.string.server_base_url));
        BillingStore.register((Application) app);
        // These fields are static and outlive a test in the same JVM, so they are emptied so that
        // no price carries over.
        ApiClient.premiumPrice = "";
        ApiClient.priceMacro = "";
    }

    static NewHome home(MainActivity main) {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
        // The cast fails if a fragment other than NewHome is primary.
        return (NewHome) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The started activity of the given class, skipping any others MainActivity started. */
    static Intent started(MainActivity main, Class<?> cls) {
        Intent next;
        // Each call consumes one started intent, so non-matching ones are lost to later calls;
        // intents without a component are skipped, and null means none was left.
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) return next;
        }
        return null;
    }

    @Test
    public void homePageSearchAndAssistant() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // showAssistant is stored before the activity starts, so the assistant icon is visible
        // later.
        prefs.edit().putBoolean("showAssistant", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        NewHome home = home(main);

        // The page: the local asset with the app's parameters.
        String url = shadowOf((WebView) home.getView().findViewById(R.id.newHome_webView)).getLastLoadedUrl();
        // The package is the first parameter and the rest follow after '&'.
        assertTrue(url, url.startsWith("file:///android_asset/onboarding/newhome.html?package=" + app.getPackageName() + "&"));
        assertTrue(url, url.contains("lang=en"));

        // A random category of the server's home cards is stored.
        for (int i = 0; i < 100 && prefs.getString("randomCategory", "").isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> categories = new ArrayList<>();
        // The test reads the home cards from the server itself to get the allowed categories.
        try (InputStream in = new URL(app.getString(R.string.homeurl)).openStream()) {
            JSONArray cards = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < cards.length(); i++) categories.add(cards.getJSONObject(i).getString("category"));
        }
        // The stored value must be one of the cards' categories; it is also the failure message.
        assertTrue(prefs.getString("randomCategory", ""), categories.contains(prefs.getString("randomCategory", "")));

        // The search button opens SecondMainActivity's search.
        home.getView().findViewById(R.id.main_fab_voice).performClick();
        Intent search = started(main, SecondMainActivity.class);
        assertNotNull(search);
        // The search intent carries the searchFragment flag.
        assertTrue(search.getBooleanExtra("searchFragment", false));

        // The assistant opens the premium page.
        View assistant = home.getView().findViewById(R.id.assistantImageView);
        assertEquals(View.VISIBLE, assistant.getVisibility());
        assistant.performClick();
        Intent premium = started(main, OnBoardingMainActivity.class);
        assertNotNull(premium);
        // fromCardView names the assistant as the source.
        assertEquals("fromRemyAssistant", premium.getStringExtra("fromCardView"));
        // A link in the page goes to MainActivity's handleDeepLink: the premium link opens the premium page.
        WebView webView = home.getView().findViewById(R.id.newHome_webView);
        // The return value is ignored; only the activity the link starts is checked.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "linksapp://app/buypremium");
        assertNotNull(started(main, OnBoardingMainActivity.class));
        // The premium page shows the store's price, which MainActivity loaded; Buy is answered "not
        // completed" (the store's user-cancelled answer) and the user stays free.
        waitFor(() -> "$4.99".equals(prefs.getString("monthlyPrice", "")));
        OnBoardingMainActivity page = Robolectric.buildActivity(OnBoardingMainActivity.class, premium).setup().get();
        // The page shows that stored price.
        assertEquals("Premium for $4.99", ((TextView) page.findViewById(R.id.onboardingPrice)).getText().toString());
        page.findViewById(R.id.onboardingBuyButton).performClick();
        TextView status = page.findViewById(R.id.onboardingStatus);
        // BillingStore answers Buy with the user-cancelled result, shown as the not-completed
        // text.
        waitFor(() -> status.getText().toString().equals(page.getString(R.string.onboarding_not_completed)));
        assertFalse(prefs.getBoolean("premiumapp", false));
    }

    /** A product the store does not list gets no price, and the premium page says so. */
    @Test
    public void unlistedProductHasNoPrice() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // The stored lifetime product id is one the store does not list.
        prefs.edit().putString("lifeTime_premiumId", "no_such_product").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // A fixed 20 times 50 ms, about a second, for the background price lookup, since there is
        // no preference to watch for.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        OnBoardingMainActivity page = Robolectric.buildActivity(OnBoardingMainActivity.class).setup().get();
        // With no price found, the page shows the price-unknown string.
        assertEquals(page.getString(R.string.onboarding_price_unknown), ((TextView) page.findViewById(R.id.onboardingPrice)).getText().toString());
        // lifetimePremiumId is static and outlives this test in the same JVM, so it is given this
        // value before later tests run.
        ApiClient.lifetimePremiumId = "rstream_premium__iap_ios3";
    }

    @Test
    public void offlineShowsTheRetryDialog() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back before Retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        NewHome home = home(main);
        WebView webView = home.getView().findViewById(R.id.newHome_webView);
        // Offline, the page is never loaded.
        assertEquals(null, shadowOf(webView).getLastLoadedUrl());

        AlertDialog retry = null;
        // Looks for a shown AlertDialog titled with the no_connection string; the last match wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && app.getString(R.string.no_connection).equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                retry = (AlertDialog) d;
            }
        }
        assertNotNull("no retry dialog", retry);

        // Back online, Retry loads the page.
        shadowOf(cm).setActiveNetworkInfo(online != null ? online
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The positive button is Retry; with the network back it loads the page.
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The page loaded is the bundled newhome.html.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("file:///android_asset/onboarding/newhome.html?"));
    }
}
