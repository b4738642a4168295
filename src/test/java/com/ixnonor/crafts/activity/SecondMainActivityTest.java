/*
 * Tests SecondMainActivity, which hosts video lists, articles and the web pages of the players and
 * search, against the local ContentServer. start points any intent at SecondMainActivity, runs
 * setup and idles 100 ms. page finds the fragment the NavHostFragment shows, and for web pages
 * webView and loadedUrl read the WebView's last loaded URL from its shadow. tapLink hands a URL to
 * the WebView's own WebViewClient, so in-page deeplink handling is tested through the same path a
 * tapped link takes. tearDown puts ApiClient's premium and price statics back to their defaults
 * after every test.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screen.waitFor;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.ixnonor.crafts.fragment.ArticleSlidingFragment;
import com.ixnonor.crafts.fragment.CookbookWebViewFragment;
import com.ixnonor.crafts.fragment.VideoSlidingFragment;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import billingstore.BillingStore;
import contentserver.ContentServer;
import general.knowledge.education.quiz.R;
import id.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class SecondMainActivityTest {

    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The lists, articles and prices below are served from this base URL.
        ContentServer.start(app.getString(R.string.server_base_url));
    }

    @After
    public void tearDown() {
        // MainActivity's store price load and the premium test set these statics, so they are
        // cleared after every test.
        ApiClient.isPremium = false;
        ApiClient.premiumPrice = "";
        ApiClient.priceMacro = "";
    }

    SecondMainActivity start(Intent intent) {
        // setClass lets a test pass a bare Intent, or one that SecondMainActivity itself started,
        // and still launch this activity.
        intent.setClass(app, SecondMainActivity.class);
        SecondMainActivity activity = Robolectric.buildActivity(SecondMainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static Fragment page(SecondMainActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static WebView webView(SecondMainActivity activity) {
        // The web page fragment's root view is the WebView itself.
        return (WebView) ((CookbookWebViewFragment) page(activity)).getView();
    }

    static String loadedUrl(SecondMainActivity activity) {
        // The result also covers javascript: URLs the activity loads into the page, which the
        // speech check relies on.
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /** A link tapped in the page, through the page's WebViewClient. */
    static void tapLink(SecondMainActivity activity, String url) {
        WebView webView = webView(activity);
        // Calls the String overload of shouldOverrideUrlLoading; the idle then lets any navigation
        // or intent it starts complete.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        idle();
    }

    @Test
    public void videoFragmentListsTheCategoryAndATapOpensThePlayer() throws Exception {
        SecondMainActivity activity = start(new Intent().putExtra("videofragment", true)
                .putExtra("code", "quiz-science").putExtra("name", "Science"));
        Fragment page = page(activity);
        assertTrue(page instanceof VideoSlidingFragment);
        assertEquals("Science", ((TextView) page.getView().findViewById(R.id.videoCategoryTitle)).getText().toString());
        ListView list = page.getView().findViewById(R.id.videoList);
        // The list fills from the server asynchronously, so waitFor polls the adapter.
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("Why the sky is blue"));

        // A tap on row 0 starts a player intent for that video.
        list.performItemClick(null, 0, 0);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertTrue(player.getBooleanExtra("playerfragment", false));
        assertEquals("sci00000001", player.getStringExtra("code"));
        SecondMainActivity playerActivity = start(player);
        // Spaces in the title and channel are encoded as +. lurl is empty in this test, which
        // stores no randomCategory; the next test shows lurl carrying that setting.
        assertTrue(loadedUrl(playerActivity).contains("playUnified.html?lurl=&ycode=sci00000001&ytitle=Why+the+sky+is+blue&ypub=Quiz+Lab"));
    }

    @Test
    public void articleFragmentShowsTheArticle() throws Exception {
        SecondMainActivity activity = start(new Intent().putExtra("articlefragment", true).putExtra("id", "1"));
        Fragment page = page(activity);
        assertTrue(page instanceof ArticleSlidingFragment);
        TextView title = page.getView().findViewById(R.id.articleTitle);
        // The title is set once the article arrives from the server.
        waitFor(() -> title.getText().length() > 0);
        assertEquals("Why is the sky blue?", title.getText().toString());
        assertTrue(((TextView) page.getView().findViewById(R.id.articleText)).getText().toString().startsWith("Sunlight holds every colour."));
    }

    @Test
    public void playerFlagsLoadTheirAssetWithTheirParameters() {
        // randomCategory supplies lurl for the full player.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("randomCategory", "quiz-history").apply();
        SecondMainActivity activity = start(new Intent().putExtra("playerfragment", true)
                .putExtra("code", "his00000001").putExtra("title", "The pyramids").putExtra("channel", "Time Travellers"));
        // The player URL is the asset page plus lurl, ycode, ytitle and ypub from the intent, then
        // the suffix &rstream&videos&backstack=true, which the shorts, loop and search pages also
        // end with.
        assertEquals("file:///android_asset/player/playUnified.html?lurl=quiz-history&ycode=his00000001&ytitle=The+pyramids"
                + "&ypub=Time+Travellers&rstream&videos&backstack=true", loadedUrl(activity));

        // The shorts and loop players take category as lurl and carry no video fields.
        activity = start(new Intent().putExtra("playerShortsfragment", true).putExtra("category", "quiz-sports"));
        assertEquals("file:///android_asset/reel/playVertical.html?lurl=quiz-sports&rstream&videos&backstack=true", loadedUrl(activity));

        // The loop page adds its own fixed flags before the shared suffix.
        activity = start(new Intent().putExtra("playerYogafragment", true).putExtra("category", "quiz-sports"));
        assertEquals("file:///android_asset/player/playLoop.html?lurl=quiz-sports&workoutSeries&learnSeries&autoPlay&noCalories"
                + "&rstream&videos&backstack=true", loadedUrl(activity));
    }

    @Test
    public void searchFragmentLoadsTheSearchPage() {
        SecondMainActivity activity = start(new Intent().putExtra("searchFragment", true));
        String url = loadedUrl(activity);
        // The search page receives the app's package name and the language, here en.
        assertTrue(url, url.startsWith("file:///android_asset/player/searchUniversal.html?package=general.knowledge.education.quiz&"));
        assertTrue(url, url.contains("&lang=en&"));
        assertTrue(url.endsWith("&rstream&videos&backstack=true"));
    }

    @Test
    public void inPageLinksShareSpeakAndStayInTheApp() {
        // A player category page, so that a WebView and its client are in place for the links
        // below.
        SecondMainActivity activity = start(new Intent().putExtra("playercategoryfragment", true).putExtra("category", "quiz-science"));

        // Percent-escapes in the share text are decoded before the text is put in the share
        // intent.
        tapLink(activity, "deeplink://app/share/whatsapp/Hello%20there%21");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("Hello there!", share.getStringExtra(Intent.EXTRA_TEXT));

        // The screenshot share is wrapped in a chooser whose inner intent has the type image/png.
        tapLink(activity, "deeplink://appscreenshotshare");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/png", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // The Dynamic Links stand-in fails: no short link is kept.
        tapLink(activity, "deeplink://appgenerateshortlink/" + "file%3A%2F%2F%2Fandroid_asset%2Fplayer%2FplayUnified.html");
        assertEquals("", activity.shortLink);

        TextToSpeech tts = activity.tts;
        assertNotNull(tts);
        // onInit is invoked by hand with SUCCESS so the engine counts as ready before the speak
        // link arrives.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        tapLink(activity, "deeplink://appspeakwithcallback/Hello%20there");
        assertEquals("Hello there", shadowOf(tts).getLastSpokenText());
        // Finishing the utterance with id article_speak makes the activity load
        // javascript:onSpeechDone() into the page.
        shadowOf(tts).getUtteranceProgressListener().onDone("article_speak");
        idle();
        assertEquals("javascript:onSpeechDone()", loadedUrl(activity));
        tapLink(activity, "deeplink://appstopspeak");
        assertTrue(shadowOf(tts).isStopped());

        // The premium link leaves this activity for OnBoardingMainActivity.
        tapLink(activity, "deeplink://app/premium");
        assertEquals(OnBoardingMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        String privacy = app.getString(R.string.server_base_url) + "wellness/privacy.php";
        tapLink(activity, "deeplink://app/openurlexternally/" + privacy);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(privacy, browser.getDataString());

        // The review link opens a market URI for the app's package and shows the review_on_play
        // toast.
        tapLink(activity, "deeplink://app/review");
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(app.getString(R.string.review_on_play), ShadowToast.getTextOfLatestToast());

        // Feedback goes back to MainActivity with an args bundle whose feedback flag is set.
        tapLink(activity, "deeplink://app/feedback");
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), feedback.getComponent().getClassName());
        assertTrue(feedback.getBundleExtra("args").getBoolean("feedback"));
    }

    @Test
    public void inPageLinksOpenPagesInTheActivity() throws Exception {
        SecondMainActivity activity = start(new Intent().putExtra("playercategoryfragment", true).putExtra("category", "quiz-science"));

        // openurl and openurl2 both load the given URL in this activity's WebView, with the shared
        // suffix appended.
        tapLink(activity, "deeplink://app/openurl/file:///android_asset/player/playUnified.html?lurl=quiz-history");
        assertEquals("file:///android_asset/player/playUnified.html?lurl=quiz-history&rstream&videos&backstack=true", loadedUrl(activity));
        tapLink(activity, "deeplink://app/openurl2/file:///android_asset/reel/playVertical.html?lurl=quiz-sports");
        assertEquals("file:///android_asset/reel/playVertical.html?lurl=quiz-sports&rstream&videos&backstack=true", loadedUrl(activity));

        // A category link replaces the page with VideoSlidingFragment and passes the category as
        // its code argument.
        tapLink(activity, "deeplink://app/category/quiz-history/History");
        assertTrue(page(activity) instanceof VideoSlidingFragment);
        assertEquals("quiz-history", page(activity).getArguments().getString("code"));

        // Called directly for the article routes; only the segment 2, not the trailing moon,
        // becomes the id argument.
        activity.handleDeepLink("deeplink://app/article/2/moon", "", activity);
        idle();
        assertEquals("2", page(activity).getArguments().getString("id"));

        // The article list page fills from the server, so waitFor polls until it holds more than
        // one article.
        activity.handleDeepLink("deeplink://app/articles", "", activity);
        idle();
        ListView articles = page(activity).getView().findViewById(R.id.articleList);
        waitFor(() -> articles.getAdapter().getCount() > 1);

        // goback returns to the page shown before, the article with id 2.
        activity.handleDeepLink("deeplink://app/goback", "", activity);
        idle();
        assertEquals("2", page(activity).getArguments().getString("id"));
    }

    /**
     * The premium dialog (which the odd-count branch of openVideoFragment asks for) shows the store's
     * price that MainActivity loaded, and twice that struck through at 50% off; each card opens the premium page.
     */
    @Test
    public void premiumDialogShowsTheStorePriceAndOpensThePremiumPage() throws Exception {
        // Registers BillingStore so MainActivity can load a store price.
        BillingStore.register(app);
        ApiClient.isPremium = false;
        ApiClient.priceMacro = "";
        // MainActivity's launch loads the store price into ApiClient, and the dialog reads it from
        // there.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until MainActivity's price load has set priceMacro.
        waitFor(() -> "4990000".equals(ApiClient.priceMacro));
        SecondMainActivity activity = start(new Intent());
        // Both cards are checked, each in a newly shown dialog.
        for (int card : new int[]{R.id.premiumcardview, R.id.maincardview}) {
            activity.showPremiumDialog();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("$4.99", ((TextView) dialog.findViewById(R.id.textPrice)).getText().toString());
            TextView full = dialog.findViewById(R.id.textPriceOFF);
            // The struck-through price is twice the store price: 4.99 × 2 = 9.98, shown next to
            // 50% OFF.
            assertEquals("$9.98", full.getText().toString());
            assertTrue((full.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
            assertEquals("50% OFF", ((TextView) dialog.findViewById(R.id.textPriceOFFpercentage)).getText().toString());
            // Either card closes the dialog and starts OnBoardingMainActivity with fromCardView
            // set to fromCardView.
            dialog.findViewById(card).performClick();
            assertFalse(dialog.isShowing());
            Intent premium = shadowOf(activity).getNextStartedActivity();
            assertEquals(OnBoardingMainActivity.class.getName(), premium.getComponent().getClassName());
            assertEquals("fromCardView", premium.getStringExtra("fromCardView"));
        }
        // Clears the recorded dialogs so that a null latest dialog below means nothing was shown.
        ShadowDialog.reset();
        // With premium already owned, showPremiumDialog shows no dialog.
        ApiClient.isPremium = true;
        activity.showPremiumDialog();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
