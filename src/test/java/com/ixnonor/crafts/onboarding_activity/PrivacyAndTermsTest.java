/*
 * Opens the privacy and terms screen with each of its two extras and checks the address its web
 * view loads from the content server. The extra's key chooses the page, and the address also
 * carries the app's title. With no active network, the screen shows the no-connection dialog
 * instead, loads nothing, and the dialog's negative button closes it.
 */
package com.ixnonor.crafts.onboarding_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import general.knowledge.education.quiz.R;

/** Privacy and terms pages of the content server; offline, the dialog. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAndTermsTest {

    Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void loadsPrivacyAndTermsFromTheContentServer() {
        // Each pair is the extra key that selects the page and the path expected after the
        // server's base URL; the extra's value is set equal to its key.
        String[][] pages = {{"privacy", "wellness/privacy.php"}, {"termsofuse", "wellness/terms.php"}};
        for (String[] page : pages) {
            Intent intent = new Intent(app, PrivacyAndTerms.class).putExtra(page[0], page[0]);
            PrivacyAndTerms activity = Robolectric.buildActivity(PrivacyAndTerms.class, intent).setup().get();
            WebView webView = activity.findViewById(R.id.privacyandtermsWebview);
            String url = shadowOf(webView).getLastLoadedUrl();
            // The path must be followed directly by the query string, and the query must include
            // the app title parameter.
            assertTrue(url, url.startsWith(app.getString(R.string.server_base_url) + page[1] + "?"));
            assertTrue(url, url.contains("&apptitle=" + app.getString(R.string.app_name2)));
        }
    }

    @Test
    public void offlineShowsTheDialogAndCancelCloses() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the screen treats as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent intent = new Intent(app, PrivacyAndTerms.class).putExtra("privacy", "privacy");
        PrivacyAndTerms activity = Robolectric.buildActivity(PrivacyAndTerms.class, intent).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
        // Offline, the web view has loaded no address at all.
        assertEquals(null, shadowOf((WebView) activity.findViewById(R.id.privacyandtermsWebview)).getLastLoadedUrl());

        // Cancel on the dialog finishes the activity once the main looper has run.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
