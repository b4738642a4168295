/*
 * Drives MainActivity and the screens it opens, end to end under Robolectric and against the local
 * ContentServer. The tests cover bottom-bar navigation and the exit dialog, the server popup and
 * the premium offer on every third launch, the stored language and course lists, deep-link
 * routing, a premium purchase that the billing store leaves unpaid, scheduled reminders and the
 * video-watch streak. Each test launches through launch, which runs the full lifecycle and then
 * advances the main looper 100 ms. Started activities are read back by draining Robolectric's
 * queue with startedIntents and picked out with find. setUp resets the app's static launch flags
 * so each test sees them as a fresh process would.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screen.waitFor;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.aravind.onetimepurchase.PremiumOneTime;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.fragment.community.CommunityActivity;
import com.ixnonor.crafts.fragment.streak.StreakActivity;
import com.ixnonor.crafts.fragment.newHome.NewHome;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;
import com.ixnonor.crafts.onboarding_activity.oneTime.sendNotification;
import com.ixnonor.crafts.work_manager.WmPremiumNewNotify;
import com.ixnonor.crafts.work_manager.WmPremiumlNotify;
import com.ixnonor.crafts.work_manager.WmStreakNotify;
import com.squareup.picasso.PicassoProvider;

import streak.StreakDialog;
import streak.StreakFragment;
import streak.StreakItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import billingstore.BillingStore;
import contentserver.ContentServer;
import general.knowledge.education.quiz.R;
import id.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContentServer.start(app.getString(R.string.server_base_url));
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // Process-wide statics of the app start over as in a new process.
        MainActivity.splashShown = true;
        MainActivity.showOneTimeOffer = true;
        MainActivity.setInterstitialLoaded(false);
        MainActivity.setFirstTimeAdsShown(false);
        // An empty premiumPrice means no store price has loaded yet; tests that need a price wait
        // for it to be filled.
        ApiClient.isPremium = false;
        ApiClient.premiumPrice = "";
    }

    // A tab opens its page, back returns home, back at home asks before exiting.
    @Test
    public void tabsAndBackEndInExitDialog() {
        // The start destination is newHome, and the page shown for it is a NewHome.
        MainActivity activity = launch(new Intent(app, MainActivity.class));
        assertEquals(R.id.newHome, activity.navController.getCurrentDestination().getId());
        assertTrue(currentPage(activity) instanceof NewHome);

        // visibleBar picks whichever of the two bottom bars is on screen.
        BottomNavigationView bar = visibleBar(activity);
        // Drains intents started earlier so only the ones started by this loop are inspected.
        startedIntents();
        // Item 0 is skipped; every later tab is clicked in menu order.
        for (int i = 1; i < bar.getMenu().size(); i++) {
            int tab = bar.getMenu().getItem(i).getItemId();
            bar.findViewById(tab).performClick();
            idle(100);
            // This tab starts OnBoardingMainActivity instead of switching destination, so it is
            // checked through the started intent.
            if (tab == R.id.onBoardingMainActivity) {
                find(startedIntents(), OnBoardingMainActivity.class.getName());
            } else {
                assertEquals(tab, activity.navController.getCurrentDestination().getId());
            }
        }
        // After the loop the settings destination is current, so the back presses below start from
        // there.
        assertEquals(R.id.settingsFragment2, activity.navController.getCurrentDestination().getId());

        // Back from a tab page returns to newHome, not to the tab clicked before it.
        activity.onBackPressed();
        idle(100);
        assertEquals(R.id.newHome, activity.navController.getCurrentDestination().getId());

        // A second back moves to newTrackHomeFragment, which also shows a NewHome page; only the
        // third back, from there, asks before exiting.
        activity.onBackPressed();
        idle(100);
        assertEquals(R.id.newTrackHomeFragment, activity.navController.getCurrentDestination().getId());
        assertTrue(currentPage(activity) instanceof NewHome);

        activity.onBackPressed();
        idle(100);
        // The exit prompt is the latest AlertDialog, and confirming it finishes the activity.
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(app.getString(R.string.sure_to_exit), shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
    }

    // The content server's popup shows on the home tab; its button runs its type (inapp: a category link).
    @Test
    public void serverPopupShowsOnceAndItsButtonOpensItsLink() throws Exception {
        // Registers Picasso's provider so Picasso has a context when the popup loads its image.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // false lets this launch fetch the server popup.
        MainActivity.splashShown = false;
        MainActivity activity = launch(new Intent(app, MainActivity.class));
        // The popup arrives after a server round trip, so waitFor polls until the dialog is
        // showing.
        waitFor(() -> activity.splashDialog != null && activity.splashDialog.isShowing());

        Dialog popup = activity.splashDialog;
        String message = ((TextView) popup.findViewById(R.id.textFlash)).getText().toString();
        assertTrue(message.startsWith("New this week"));
        assertEquals("Watch now", ((TextView) popup.findViewById(R.id.buttonText)).getText().toString());
        // Drains earlier intents so the button's intent can be found alone.
        startedIntents();

        // The button closes the popup and records its text under messageSplash as seen. For this
        // inapp popup it also starts SecondMainActivity on the video list of the linked category
        // code.
        popup.findViewById(R.id.flashButton).performClick();
        idle(100);
        assertFalse(popup.isShowing());
        assertTrue(prefs.getString("messageSplash", "").contains(message));
        Intent videoList = find(startedIntents(), SecondMainActivity.class.getName());
        assertTrue(videoList.getBooleanExtra("videofragment", false));
        assertEquals("quiz-science", videoList.getStringExtra("code"));

        // Once per process: a new MainActivity does not ask the server again.
        MainActivity second = launch(new Intent(app, MainActivity.class));
        // 500 ms gives a server reply time to arrive had a request been made; splashShown, left
        // true by the first launch, keeps splashDialog null.
        idle(500);
        assertTrue(second.splashDialog == null);
    }

    // Each launch is counted; every third (unless appOpenedtime is 2) offers premium at the store's price in place of the server popup.
    @Test
    public void everyThirdLaunchOffersPremiumInPlaceOfTheServerPopup() throws Exception {
        // Registers BillingStore with the app so the launches below get a store price.
        BillingStore.register(app);
        Robolectric.setupContentProvider(PicassoProvider.class);
        List<String> shown = new ArrayList<>();
        // Nine launches, each a new process as far as splashShown goes, while the persisted launch
        // count keeps rising. Expected trace: counts 3 and 6 offer premium, and count 2 shows
        // neither (the appOpenedtime 2 case). Count 9 would be a third launch, but purchased is
        // set at launch 7, so it shows the popup like the rest.
        for (int i = 1; i <= 9; i++) {
            // From launch 7 on, the user counts as purchased, which removes the premium offer.
            if (i == 7) prefs.edit().putBoolean("purchased", true).commit();
            MainActivity.splashShown = false; // a new process each time
            // Kept so that a dialog left over from an earlier launch is not mistaken for this
            // launch's premium offer.
            Dialog before = ShadowDialog.getLatestDialog();
            MainActivity activity = launch(new Intent(app, MainActivity.class));
            // Only the first launch waits for the store's price; later launches find it already in
            // the static premiumPrice.
            if (i == 1) waitFor(() -> "$4.99".equals(ApiClient.premiumPrice));
            Dialog latest = ShadowDialog.getLatestDialog();
            // splashShown turning true shows that the launch took the popup route; the premium
            // route leaves it false.
            if (MainActivity.splashShown) {
                waitFor(() -> activity.splashDialog != null && activity.splashDialog.isShowing());
                shown.add("popup");
            } else if (latest != before && latest.isShowing() && latest.findViewById(R.id.premiumcardview) != null) {
                shown.add("premium");
            } else {
                shown.add("none");
            }
        }
        assertEquals(Arrays.asList("popup", "none", "premium", "popup", "popup", "premium", "popup", "popup", "popup"), shown);
    }

    // The app's languages and the course list are fetched and stored where the code reads them.
    @Test
    public void languagesAndCoursesAreStored() throws Exception {
        launch(new Intent(app, MainActivity.class));
        // Both values come from the server after launch; polling for both avoids reading a
        // half-filled state.
        waitFor(() -> !prefs.getString("appLanguages", "").isEmpty() && !prefs.getString("courseVisibility", "").isEmpty());

        JSONArray languages = new JSONObject(prefs.getString("appLanguages", "")).getJSONArray("languages");
        assertTrue(languages.length() > 1);
        // With more than one language fetched, multiplelanguages is stored as true.
        assertTrue(prefs.getBoolean("multiplelanguages", false));
        JSONArray courses = new JSONArray(prefs.getString("courseVisibility", ""));
        assertTrue(courses.getJSONObject(0).has("name"));
        // courseLangs holds language codes, each followed by a comma; here only en.
        assertEquals("en,", prefs.getString("courseLangs", ""));
    }

    // A link extra (as a push or SplashScreen sends it) and the privacy URI route to their screens.
    @Test
    public void linksRouteToTheirScreens() throws Exception {
        // SplashScreen takes the link extra as a push tap delivers it, and passes it on in the
        // intent it starts.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, new Intent().putExtra("link", "links.example/article/3")).setup().get();
        Intent[] handOver = new Intent[1];
        // getNextStartedActivity removes the intent it returns. The one-element array keeps that
        // intent once it has been seen, which a lambda can't do with a plain local because
        // captured locals must be effectively final, and its being set ends the polling.
        waitFor(() -> handOver[0] != null || (handOver[0] = shadowOf(splash).getNextStartedActivity()) != null);
        // appOpenedtime 0 makes this launch count as a first start, so no premium page is started
        // in between.
        prefs.edit().putInt("appOpenedtime", 0).commit();
        launch(handOver[0]);
        // An article link starts SecondMainActivity with the last path segment, 3, as its id.
        assertEquals("3", find(startedIntents(), SecondMainActivity.class.getName()).getStringExtra("id"));
        // The tag name is URL-encoded in the link and comes back decoded as the code extra, with
        // tag set to true.
        Intent tag = route("links.example/tags/" + URLEncoder.encode("world capitals", "UTF-8"), SecondMainActivity.class);
        assertEquals("world capitals", tag.getStringExtra("code"));
        assertTrue(tag.getBooleanExtra("tag", false));
        // A video link carries its details as URL-encoded JSON, and the code field becomes the
        // player's code extra.
        String video = "{\"code\":\"his00000001\",\"title\":\"Ancient Rome\",\"channel\":\"Quiz\"}";
        Intent player = route("links.example/video/" + URLEncoder.encode(video, "UTF-8"), SecondMainActivity.class);
        assertTrue(player.getBooleanExtra("playerfragment", false));
        assertEquals("his00000001", player.getStringExtra("code"));
        assertNotNull(route("links.example/premium", OnBoardingMainActivity.class));
        assertNotNull(route("links.example/hotAndNew", CommunityActivity.class));

        // A share link starts an intent with no component, so find looks it up by a null class
        // name. The segment after share selects the target package, and the rest of the path is
        // the shared text.
        Intent share = find(launchWithLink("links.example/share/whatsapp/Try this quiz"), null);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("Try this quiz", share.getStringExtra(Intent.EXTRA_TEXT));

        // Any URL after openurlexternally is handed to an ACTION_VIEW intent unchanged.
        String page = app.getString(R.string.server_base_url) + "images/splash.png";
        Intent browser = find(launchWithLink("links.example/openurlexternally/" + page), null);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(page, browser.getDataString());

        // The privacy link arrives as the intent's data URI rather than as a link extra, and it
        // opens PrivacyAndTerms.
        launch(new Intent(app, MainActivity.class).setData(Uri.parse("https://links.example/privacyPage")));
        assertEquals("privacy", find(startedIntents(), PrivacyAndTerms.class.getName()).getStringExtra("privacy"));
    }

    // The 7-day dialog (shown once a price is stored) buys through the store, which answers unpaid; an interstitial ends in the video list;
    // the one-time offer's notification opens PremiumOneTime.
    @Test
    public void premiumOffersStayUnpaid() throws Exception {
        // Registers BillingStore so the store can answer the price query and the purchase below.
        BillingStore.register(app);
        launch(new Intent(app, MainActivity.class)); // a start before stores the store's price
        // monthlyPrice appears in prefs once the store's price has been stored.
        waitFor(() -> prefs.contains("monthlyPrice"));
        // showAds true sends the category link below through the ad-enabled path.
        prefs.edit().putBoolean("showAds", true).commit();
        // The fullAppConsumable link opens the 7-day premium dialog at launch.
        MainActivity activity = launch(new Intent(app, MainActivity.class).putExtra("link", "links.example/fullAppConsumable"));
        Dialog sevenDays = ShadowDialog.getLatestDialog();
        assertTrue(sevenDays.isShowing());
        assertTrue(((TextView) sevenDays.findViewById(R.id.textFlash2)).getText().toString().contains(app.getString(R.string.for_seven_days)));
        // Clicking the card starts a purchase, and 1000 ms of idling lets the store's reply come
        // back. Since it answers unpaid, the dialog closes and neither premiumapp nor
        // ApiClient.isPremium becomes true.
        sevenDays.findViewById(R.id.premiumcardview).performClick();
        idle(1000);
        assertFalse(sevenDays.isShowing());
        assertFalse(prefs.getBoolean("premiumapp", false));
        assertFalse(ApiClient.isPremium);

        startedIntents();
        // Called directly, as in-page links do; the video list for the category code still opens.
        activity.handleDeepLink("links.example/category/quiz-history/History", "", activity);
        idle(100);
        Intent videoList = find(startedIntents(), SecondMainActivity.class.getName());
        assertEquals("quiz-history", videoList.getStringExtra("code"));

        // Sets the flags the one-time offer reads, then calls its receiver directly.
        prefs.edit().putBoolean("introductoryshow", true).putInt("appOpenedtime", 0).commit();
        new sendNotification().onReceive(app, new Intent(app, sendNotification.class));
        // The first posted notification is taken as the offer; its tap intent is then launched to
        // see where MainActivity routes it.
        Notification offer = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        launch(shadowOf(offer.contentIntent).getSavedIntent());
        Intent oneTime = find(startedIntents(), PremiumOneTime.class.getName());
        assertTrue(oneTime.getBooleanExtra("fromOneTimeNotifiacation", false));
    }

    // The three reminders are scheduled as MainActivity says, and each worker posts its notification.
    @Test
    public void remindersAreScheduledAndPost() throws Exception {
        // WorkManager.getInstance throws IllegalStateException until WorkManager is initialised;
        // running the androidx.startup InitializationProvider initialises it.
        try {
            WorkManager.getInstance(app);
        } catch (IllegalStateException notStarted) {
            Robolectric.setupContentProvider(InitializationProvider.class);
        }
        // The launch is what schedules the reminders.
        launch(new Intent(app, MainActivity.class));
        WorkManager workManager = WorkManager.getInstance(app);
        // Unique work keeps a single chain for the streak reminder, and its first entry is waiting
        // to run.
        assertEquals(WorkInfo.State.ENQUEUED, workManager.getWorkInfosForUniqueWork("uniqueStreakNotify").get().get(0).getState());
        assertEquals(1, workManager.getWorkInfosByTag("newPremiumNotify").get().size());
        assertEquals(1, workManager.getWorkInfosByTag("premiumNotifyEvening").get().size());
        // The flag reads false after launch while the default here is true, so MainActivity has
        // written it.
        assertFalse(prefs.getBoolean("newPremiumNotify", true));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each worker's doWork runs directly on the test thread with params(), not through
        // WorkManager's scheduling.
        assertEquals(ListenableWorker.Result.success(), new WmStreakNotify(app, params()).doWork());
        assertEquals(ListenableWorker.Result.success(), new WmPremiumNewNotify(app, params()).doWork());
        assertEquals(ListenableWorker.Result.success(), new WmPremiumlNotify(app, params()).doWork());
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(3, posted.size());
        int premium = 0;
        for (Notification n : posted) {
            assertNotNull(notifications.getNotificationChannel(n.getChannelId()));
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
            // Exactly two of the three notifications open MainActivity with this fromCardView
            // value.
            if ("fromCardNotifyPremium".equals(open.getStringExtra("fromCardView"))) {
                premium++;
            }
        }
        assertEquals(2, premium);
    }

    // Videos on two days in a row make a 2-day streak (dialog on MainActivity, milestones 1 and 2 unlocked);
    // more videos that day change nothing, a day skipped starts again at 1 and keeps the highest count.
    @Test
    public void videosOnDaysInARowCountTheStreak() {
        Intent video = new Intent(app, SecondMainActivity.class).putExtra("playerfragment", true)
                .putExtra("code", "his00000001").putExtra("title", "The pyramids").putExtra("channel", "Time Travellers");
        // The first play records the current day in lastVideoStreakDay.
        Robolectric.buildActivity(SecondMainActivity.class, video).setup();
        idle(100);
        long day = prefs.getLong("lastVideoStreakDay", 0);
        prefs.edit().putLong("lastVideoStreakDay", day - 1).commit(); // that video was yesterday
        // Two more plays on the same day: the first extends yesterday's streak to 2, and the
        // second, on a day already counted, leaves it at 2.
        for (int i = 0; i < 2; i++) {
            Robolectric.buildActivity(SecondMainActivity.class, video).setup();
            idle(100);
        }
        assertEquals(2, prefs.getInt("VideoStreakCount", 0));

        // A MainActivity launch shows a StreakDialog for the increase and then sets
        // streakIncreased to false.
        launch(new Intent(app, MainActivity.class));
        StreakDialog shown = null;
        // The last StreakDialog among all shown dialogs is kept, whatever else opened after it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof StreakDialog) shown = (StreakDialog) dialog;
        }
        assertTrue(((TextView) shown.findViewById(R.id.contentTextView)).getText().toString().contains("2"));
        assertFalse(prefs.getBoolean("streakIncreased", true));

        StreakActivity streaks = Robolectric.buildActivity(StreakActivity.class).setup().get();
        idle(100);
        StreakFragment fragment = (StreakFragment) streaks.getSupportFragmentManager().findFragmentById(R.id.fragment_container_streak);
        // Milestones numbered up to the current count, 2, are unlocked, and all higher ones are
        // locked.
        for (StreakItem item : fragment.buildStreakItems()) {
            assertEquals(item.getNumber() <= 2, item.isUnlocked());
        }
        ((RecyclerView) streaks.findViewById(R.id.rewardsRecyclerView)).getChildAt(1).performClick();
        // The row at position 1 is the 2-day milestone, and tapping it opens that milestone's
        // dialog.
        Dialog milestone = ShadowDialog.getLatestDialog();
        assertEquals("You watched videos 2 days in a row!", ((TextView) milestone.findViewById(R.id.contentTextView)).getText().toString());

        prefs.edit().putLong("lastVideoStreakDay", day - 2).commit(); // the last video two days ago
        Robolectric.buildActivity(SecondMainActivity.class, video).setup();
        idle(100);
        // A skipped day restarts the count at 1, while HighestVideoStreakCount keeps the earlier
        // best of 2.
        assertEquals(1, prefs.getInt("VideoStreakCount", 0));
        assertEquals(2, prefs.getInt("HighestVideoStreakCount", 0));
    }

    /**
     * Takes MainActivity through create, start and resume with the given intent, then runs 100 ms
     * of main-looper work so launch-time dialogs and navigation are in place when it returns.
     */
    private MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(100);
        return activity;
    }

    /**
     * Drains earlier intents first so the returned list holds only what this launch started.
     */
    private List<Intent> launchWithLink(String link) {
        startedIntents();
        prefs.edit().putInt("appOpenedtime", 0).commit(); // a first start: no premium page of its own
        launch(new Intent(app, MainActivity.class).putExtra("link", link));
        return startedIntents();
    }

    /**
     * Fails through find unless the link started the given screen.
     */
    private Intent route(String link, Class<?> screen) {
        return find(launchWithLink(link), screen.getName());
    }

    /** The started intent for this class (or, for null, the first one naming no class of this app). */
    private static Intent find(List<Intent> intents, String className) {
        // Returns the first match in start order. An intent with no component, such as a share or
        // browser intent, matches only when className is null.
        for (Intent intent : intents) {
            String started = intent.getComponent() == null ? null : intent.getComponent().getClassName();
            if (className == null ? started == null : className.equals(started)) {
                return intent;
            }
        }
        // The failure message lists every started intent to show what was started instead.
        throw new AssertionError("not started: " + className + " in " + intents);
    }

    /**
     * getNextStartedActivity removes each intent it returns, so this call also empties the queue;
     * tests call it before an action to discard older intents.
     */
    private List<Intent> startedIntents() {
        List<Intent> intents = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            intents.add(next);
        }
        return intents;
    }

    /**
     * The NavHostFragment in main_content_fragment reports the page it shows as its primary
     * navigation fragment.
     */
    private static androidx.fragment.app.Fragment currentPage(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Returns the first of the two bars that is VISIBLE.
     */
    private static BottomNavigationView visibleBar(MainActivity activity) {
        for (int id : new int[]{R.id.nav_view_keto, R.id.nav_view_premium}) {
            BottomNavigationView bar = activity.findViewById(id);
            if (bar.getVisibility() == View.VISIBLE) {
                return bar;
            }
        }
        throw new AssertionError("no bottom bar shows");
    }

    /**
     * doWork is called directly, so only the id and the input data matter. Runnable::run as the
     * Executor runs work on the calling thread, and the collaborators WorkManager would supply are
     * null.
     */
    private static WorkerParameters params() {
        return new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(), new WorkerParameters.RuntimeExtras(),
                0, Runnable::run, null, null, null, null);
    }

    /**
     * idleFor advances the main looper's clock by ms and runs the tasks that come due in that
     * span, including delayed posts.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
