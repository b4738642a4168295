/*
 * Runs the app's main screen: onCreate applies stored theme and language, recomputes purchase and
 * open-count flags in the SharedPreferences file named after the package, picks a navigation menu
 * (bottom bar on phones, side view on tablets) by package id, language and purchase state, and
 * wires it to the NavController. It also starts Play Billing, Mobile Ads, update checks,
 * WorkManager reminders and server fetches, then routes any incoming link to a tab, article, video
 * list or handleDeepLink. Static fields share the interstitial counter and splash state across
 * instances, SplashTask shows a server splash, and onBackPressed funnels back presses toward home
 * before an exit dialog.
 */
package com.ixnonor.crafts.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocaleManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.fragment.NavHostFragment;

import com.android.billingclient.api.Purchase;
import com.aravind.onetimepurchase.OneTimeCallbacks;
import com.aravind.onetimepurchase.OneTimeSetup;
import com.aravind.onetimepurchase.PremiumOneTime;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.AnalyticsApplication;
import com.ixnonor.crafts.fragment.community.CommunityActivity;
import com.ixnonor.crafts.fragment.newAI.NewAIActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;
import com.ixnonor.crafts.onboarding_activity.oneTime.sendNotification;
import com.ixnonor.crafts.others.AppItem;
import com.ixnonor.crafts.work_manager.WmPremiumNewNotify;
import com.ixnonor.crafts.work_manager.WmPremiumlNotify;
import com.ixnonor.crafts.work_manager.WmStreakNotify;

import id.ApiClient;
import id.DeepLinkPatterns;

import cz.msebera.android.httpclient.Header;

import general.knowledge.education.quiz.R;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import localization.LocaleHelper;

import com.google.android.gms.ads.LoadAdError;

import org.json.JSONArray;
import org.json.JSONObject;

import premium.PremiumPurchaseHelper;

import state.AppState;

import streak.StreakDialog;

import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;

import com.facebook.appevents.AppEventsLogger;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

/**
 * When onCreate builds the BillingClient it passes this activity to setListener, so purchase
 * updates on that client arrive at onPurchasesUpdated.
 */
public class MainActivity extends androidx.appcompat.app.AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Created by SplashTask's response callback only when a splash should be shown. The image-load
     * callback displays it later, onPause dismisses it if it is showing, and it stays null until a
     * splash is built.
     */
    public Dialog splashDialog;
    /**
     * Static flag written by openArticle and openVideoList before they launch a screen. It is
     * false on calls where interstitialCounter is a multiple of 3 and true otherwise; openArticle
     * also forces it true for articles opened from a notification, and leaves it untouched for
     * premium users.
     */
    public static boolean interstitialPending;
    /**
     * Static, so the count survives activity recreation and is shared by every instance in the
     * process. Starting at 2, the first gated open sees 2 (pending true), the next sees 3 (pending
     * false), then 4, 5 and 6 (false again), so every third open clears the flag.
     */
    public static int interstitialCounter = 2;
    /**
     * Static gate for the one-time offer in onCreate. It starts true, the three one-time intent
     * extras set it true again, and the end of onCreate sets it false once the "introductoryshow"
     * preference is true, so later instances in the same process skip the offer unless an extra
     * turns it back on.
     */
    public static boolean showOneTimeOffer = true;
    /**
     * Static record of whether an interstitial load succeeded. While it is true, loadInterstitial
     * does nothing; the load callbacks set it through setInterstitialLoaded, and a failed load
     * sets it false so the next call tries again.
     */
    private static boolean interstitialLoaded;
    /**
     * While this is true, showInterstitialThen skips the ad and goes straight to openVideoList; it
     * is only written through setFirstTimeAdsShown.
     */
    private static boolean firstTimeAdsShown;
    /**
     * Holds the most recent runnable posted by openArticle, openVideoList or onBackPressed; each
     * post overwrites it, so it references only the latest one.
     */
    Runnable pendingRunnable;
    public boolean drawerEnabled = true;
    public boolean splashEnabled = true;
    /**
     * Assigned partway through onCreate, after many direct getSharedPreferences reads of the same
     * file. loadPurchaseDetails, queryPurchases, SplashTask, fetchLanguages, fetchAppLanguages and
     * onResume all read it, so they rely on onCreate having reached that assignment.
     */
    SharedPreferences prefs;
    public ArrayList<String> savedItems = new ArrayList<>();
    /**
     * Built once in onCreate from the analytics tracker and the FirebaseAnalytics instance.
     * SplashTask, fetchCourseList, fetchLanguages and fetchAppLanguages use it for URL parameters
     * and its HTTP client, and onDestroy closes its session.
     */
    public ApiClient appManager = null;
    public JsonObject remoteConfig = null;
    /**
     * Filled from the "link" intent extra in onCreate and left empty when that extra is absent.
     * The routing block near the end of onCreate matches it by substring, and an empty value lets
     * the splash or premium-popup logic run.
     */
    public String deepLink = "";
    /**
     * String form of the splash's "unlimited" value. Any value other than "true" lets a message
     * already recorded in "messageSplash" be skipped, and a missing key resets it to "false".
     */
    String splashUnlimited = "false";
    String currentPackage = "";
    boolean destroyed = false;
    String firstTag = "";
    String secondTag = "";
    String thirdTag = "";
    String fourthTag = "";
    String fifthTag = "";
    String sixthTag = "";
    String sessionCount = "0";
    BottomNavigationView bottomNav;
    private NavigationView navView;
    private DrawerLayout drawerLayout;
    private androidx.appcompat.app.ActionBarDrawerToggle drawerToggle;
    /**
     * Static, so once SplashTask has been started, later MainActivity instances in the same
     * process do not repeat the splash request.
     */
    static boolean splashShown;
    /**
     * Read from the R.bool.is_phone resource in onCreate, onConfigurationChanged and onResume.
     * True makes the bottom bar the visible menu; false uses the side NavigationView with a drawer
     * toggle. Most menu edits pick bottomNav or navView according to this flag.
     */
    boolean isPhone = true;
    /**
     * Looked up from the main_content_fragment host in onCreate before setupNavigation runs. The
     * custom item listeners, the start-tab selection, deep-link routing, onResume and
     * onBackPressed all navigate through it.
     */
    public NavController navController;
    /**
     * Instance field written only through setInterstitialAd by the load callback; it is null until
     * a load succeeds and again after a failed load.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    /**
     * Built and connected in onCreate and null before that; loadPurchaseDetails skips its query
     * while it is null.
     */
    private com.android.billingclient.api.BillingClient billingClient = null;
    private FirebaseAnalytics analytics;
    public boolean purchaseChecked = false;
    /**
     * Set by the first back press on the home tab (newTrackHomeFragment, or dietListFragment for
     * the four package ids tested in onBackPressed). Nothing in this class clears it, so later
     * back presses take the branch that runs the tab checks before the exit dialog.
     */
    boolean exitAttempted = false;

    /**
     * handlePurchase passes this to acknowledgePurchase; its body is empty, so nothing in this
     * class reacts to the acknowledgement's BillingResult.
     */
    com.android.billingclient.api.AcknowledgePurchaseResponseListener purchaseAckListener = new com.android.billingclient.api.AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(com.android.billingclient.api.BillingResult billingResult) {
        }
    };
    /**
     * True between onPause and onResume. The splash image callback shows splashDialog only while
     * this is false, so a splash whose image finishes loading while the screen is in the
     * background is not displayed.
     */
    private boolean paused = false;
    /**
     * Created in onCreate only when the stored "updateVersionCode" differs from this build's
     * versionCode; onResume re-checks update state only while it is non-null.
     */
    com.google.android.play.core.appupdate.AppUpdateManager updateManager = null;

    // Accessors used by the callback classes
    static void setInterstitialAd(MainActivity activity, com.google.android.gms.ads.interstitial.InterstitialAd ad) {
        activity.interstitialAd = ad;
    }

    /**
     * Called from the BillingClientStateListener once setup returns response code 0 (OK), so on
     * this path the owned-purchase query runs on a connected client.
     */
    static void onBillingConnected(MainActivity activity) {
        activity.queryPurchases();
    }

    static void setInterstitialLoaded(boolean loaded) {
        interstitialLoaded = loaded;
    }

    static void setFirstTimeAdsShown(boolean shown) {
        firstTimeAdsShown = shown;
    }

    /**
     * Registers two notification channels on API 26 and above, where every notification needs a
     * channel. Each channel is created in its own try, so a failure on the first does not stop the
     * second. Creating a channel again with the same id on a later launch does not add a
     * duplicate.
     */
    private void createNotificationChannels() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel1 = new NotificationChannel("BeautyTips", "Tips and Suggestions", NotificationManager.IMPORTANCE_DEFAULT);
                channel1.setDescription("Weekely Tips");
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel1 = new NotificationChannel("Others", "Others", NotificationManager.IMPORTANCE_DEFAULT);
                channel1.setDescription("All other notifications");
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



    }


    /**
     * Keeps one streak reminder set for 24 hours after the first open of each calendar day. Today
     * is formatted as dd-MMM-yyyy in the default locale; when that differs from
     * "streakNotifySeed", the seed is rewritten and the unique work "uniqueStreakNotify" is
     * enqueued with REPLACE, which cancels the pending one. Example: a first open at 09:00
     * schedules the reminder for 09:00 the next day, a second open that afternoon does nothing,
     * and the first open on the following morning moves the reminder another day out.
     */
    private void scheduleStreakNotify() {
        try {
            Calendar c = Calendar.getInstance();
            Date today = c.getTime();
            SimpleDateFormat sdft = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            String currentDate = sdft.format(today);
            String streakNotifySeed = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("streakNotifySeed", "");
            if (!streakNotifySeed.equals(currentDate)) {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("streakNotifySeed", currentDate).apply();
                OneTimeWorkRequest workRequest =
                        new OneTimeWorkRequest.Builder(WmStreakNotify.class)
                                .setInitialDelay(24, TimeUnit.HOURS)
                                .setConstraints(androidx.work.Constraints.NONE)
                                .addTag("StreakNotify")
                                .build();
                androidx.work.WorkManager.getInstance(this).enqueueUniqueWork("uniqueStreakNotify", ExistingWorkPolicy.REPLACE, workRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules a one-off WorkManager job for the next 10:00 local time, and does so only on the
     * first call ever, because the "newPremiumNotify" flag is cleared before enqueueing. Example:
     * at 08:30 the target is 10:00 today, a delay of 90 minutes; at 14:00 the target is 10:00
     * tomorrow, a delay of 1200 minutes. Integer division truncates the minute count, so the delay
     * can be up to a minute shorter than the exact gap.
     */
    private void scheduleNewPremiumNotify() {
        Calendar firstShift = Calendar.getInstance();
        firstShift.set(Calendar.HOUR_OF_DAY, 10);
        firstShift.set(Calendar.MINUTE, 0);
        firstShift.set(Calendar.SECOND, 0);
        Calendar nextShift = Calendar.getInstance();
        nextShift.set(Calendar.HOUR_OF_DAY, 10);
        nextShift.set(Calendar.MINUTE, 0);
        nextShift.set(Calendar.SECOND, 0);
        nextShift.add(Calendar.DAY_OF_MONTH, 1);
        Calendar scheduledShift;
        // A target at or before the current instant, meaning 10:00 has already been reached today,
        // falls to nextShift, which is the same time tomorrow.
        if ((firstShift.getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) > 0L) {
            scheduledShift = firstShift;
        } else {
            scheduledShift = nextShift;
        }
        long scheduledTime = scheduledShift.getTimeInMillis();
        long curTime = Calendar.getInstance().getTimeInMillis();
        long minutes = (scheduledTime - curTime) / 1000 / 60;
        boolean newPremiumNotify = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("newPremiumNotify", true);
        if (newPremiumNotify) {
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("newPremiumNotify", false).apply();
            OneTimeWorkRequest workRequest =
                    new OneTimeWorkRequest.Builder(WmPremiumNewNotify.class)
                            .setInitialDelay(minutes, TimeUnit.MINUTES)
                            .setConstraints(androidx.work.Constraints.NONE)
                            .addTag("newPremiumNotify")
                            .build();
            androidx.work.WorkManager.getInstance(this).enqueue(workRequest);
        }
    }

    /**
     * Schedules, once per install, a periodic job that repeats every 3 days with its first run 2
     * days away. The "premiumNotifyEvening" flag is cleared before the request is built, so later
     * launches never enqueue it again, even when building or enqueueing throws here.
     */
    private void scheduleEveningPremiumNotify() {
        try {
            boolean premiumNotifyEvening = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("premiumNotifyEvening", true);

            if (premiumNotifyEvening) {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumNotifyEvening", false).apply();

                PeriodicWorkRequest everyThreeDaysWorkRequest =
                        new PeriodicWorkRequest.Builder(WmPremiumlNotify.class, 3, TimeUnit.DAYS)
                                .setInitialDelay(2, TimeUnit.DAYS)
                                .setConstraints(androidx.work.Constraints.NONE)
                                .addTag("premiumNotifyEvening")
                                .build();

                androidx.work.WorkManager.getInstance(this).enqueue(everyThreeDaysWorkRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Sends text with ACTION_SEND, either through the system chooser when the target is "share" or
     * straight to one package via setPackage. If that package is not installed, startActivity
     * throws ActivityNotFoundException, which is caught and only printed, so the user sees
     * nothing.
     */
    public static void shareViaApp(Context context, String targetPackage, String textMessage) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, textMessage);

            sendIntent.setType("text/plain");

            try {

                if (targetPackage.equals("share")) {
                    context.startActivity(Intent.createChooser(sendIntent, "Share Lune"));
                } else {
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.setPackage(targetPackage);
                    context.startActivity(sendIntent);
                }

            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();

            }
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Builds its own share list. Every activity that answers ACTION_SEND with text/plain becomes
     * an explicit LabeledIntent, except packages whose id contains one of three excluded
     * substrings. Mail clients get a subject and message/rfc822, while every other target gets
     * plain text. The first list entry becomes the chooser's main intent and the rest go into
     * EXTRA_INITIAL_INTENTS, so the order of the list is the order offered.
     */
    public static void shareWithChooser(Context context, String textToTransfer) {

        try {

            Resources resources = context.getResources();

            Intent mIntent = new Intent(Intent.ACTION_SEND);
            mIntent.setType("text/plain");

            PackageManager pm = context.getPackageManager();

            // An empty result leaves intentList empty, so intentList.get(0) below throws and the
            // outer catch absorbs it, and no chooser opens.
            List<ResolveInfo> resInfo = pm.queryIntentActivities(mIntent, 0);

            List<LabeledIntent> intentList = new ArrayList<>();

            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo ri = resInfo.get(i);

                String packageName = ri.activityInfo.packageName;

                if (packageName.contains("riatech") || packageName.contains("translate") || packageName.contains("nfc")) {
                    continue;
                }

                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));


                intent.setAction(Intent.ACTION_SEND);

                // Matching is by substring of the package id, so any id containing one of these
                // fragments takes this branch.
                if (packageName.contains("facebook") || packageName.contains("twitter")) {
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, textToTransfer);
                } else if (packageName.contains("android.apps.inbox") || packageName.contains("android.gm")) {
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, textToTransfer);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Check out this app");
                    intent.setType("message/rfc822");
                } else {
                    try {
                        intent.setType("text/plain");
                    } catch (Exception e) {
                        intent.setType("text/plain");
                        e.printStackTrace();

                    }
                    intent.putExtra(Intent.EXTRA_TEXT, textToTransfer);
                }

                // A bluetooth handler is inserted at index 0, so the later of two such handlers
                // ends up first. A messaging handler is inserted at index 1 once the list holds at
                // least one entry, and every other handler is appended. Example: handlers arriving
                // as A, then B (messaging), then C (bluetooth) end as C, A, B, which makes C the
                // chooser's main intent.
                if (packageName.contains("bluetooth")) {
                    intentList.add(0, new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                } else if (intentList.size() > 0 && (packageName.contains("messaging") || packageName.contains("whatsapp") ||
                        packageName.contains("android.talk") || packageName.contains("com.facebook.orca") ||
                        packageName.contains("telegram.messenger") || packageName.contains("com.bsb.hike") ||
                        packageName.contains("viber.voip") || packageName.contains("com.tencent.mm") ||
                        packageName.contains("line.android") || packageName.contains(".android.talk"))) {
                    intentList.add(1, new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                } else {
                    intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                }
            }

            // The entry at index 0 is the chooser's main target; removing it before building
            // EXTRA_INITIAL_INTENTS keeps it from being listed twice.
            Intent mainIntent = intentList.get(0);

            Intent chooserIntent = Intent.createChooser(mainIntent, resources.getString(R.string.share_with_friends));

            intentList.remove(0);

            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));

            context.startActivity(chooserIntent);

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Maps a short platform key to a fixed package id and shares through shareViaApp; "all" and
     * any unknown key fall through to shareWithChooser. The referral event is logged after
     * whichever branch ran, even when the target app was missing, because shareViaApp catches that
     * case itself. A null key makes the switch throw, and the outer catch absorbs it without
     * logging.
     */
    public static void shareToPlatform(Context context, String platform, String textForShare) {

        try {

            switch (platform) {

                case "whatsapp":
                    shareViaApp(context, "com.whatsapp", textForShare);
                    break;

                case "facebook":
                    shareViaApp(context, "com.facebook.katana", textForShare);
                    break;

                case "instagram":
                    shareViaApp(context, "com.instagram.android", textForShare);
                    break;

                case "messenger":
                    shareViaApp(context, "com.facebook.orca", textForShare);
                    break;

                case "line":
                    shareViaApp(context, "jp.naver.line.android", textForShare);
                    break;

                case "wechat":
                    shareViaApp(context, "com.tencent.mm", textForShare);
                    break;

                case "telegram":
                    shareViaApp(context, "org.telegram.messenger", textForShare);
                    break;

                case "viber":
                    shareViaApp(context, "com.viber.voip", textForShare);
                    break;

                case "imo":
                    shareViaApp(context, "com.imo.android.imoim", textForShare);
                    break;

                case "snapchat":
                    shareViaApp(context, "com.snapchat.android", textForShare);
                    break;
                case "hangout":
                    shareViaApp(context, "com.google.android.talk", textForShare);
                    break;
                case "skype":
                    shareViaApp(context, "com.skype.raider", textForShare);
                    break;

                case "BBM":
                    shareViaApp(context, "com.bbm", textForShare);
                    break;

                case "tumbler":
                    shareViaApp(context, "com.tumblr", textForShare);
                    break;

                case "twitter":
                    shareViaApp(context, "com.twitter.android", textForShare);
                    break;

                case "kick":
                    shareViaApp(context, "kik.android", textForShare);
                    break;

                case "pinterest":
                    shareViaApp(context, "com.pinterest", textForShare);
                    break;

                case "vk":
                    shareViaApp(context, "com.vkontakte.android", textForShare);
                    break;

                case "flicker":
                    shareViaApp(context, "com.yahoo.mobile.client.android.flickr", textForShare);
                    break;

                case "plus":
                    shareViaApp(context, "com.google.android.apps.plus", textForShare);
                    break;

                case "gmail":
                    shareViaApp(context, "com.google.android.gm", textForShare);
                    break;

                case "all":
                default:
                    shareWithChooser(context, textForShare);
                    break;
            }

            try {
                ApiClient.logEvent("Referral", "User shared referal url", platform, false);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Opens the URL in whatever app handles ACTION_VIEW, except links that carry the app's own
     * custom scheme prefix, which are ignored. FLAG_ACTIVITY_NEW_TASK is set because callers can
     * pass a non-activity context, such as the application context used by the splash and legacy
     * link paths.
     */
    public static void openInBrowser(String url, Context context) {
        if (!url.contains("linksapp://app")) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(browserIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Normalises a link and dispatches it. Two legacy prefixes are rewritten to the link host, a
     * URL-decoded catdisplayname= value replaces the title, and the link is logged. Branches are
     * tested in order with contains, so the first matching path wins. In the split-based branches
     * a malformed link throws a plain Exception, which the outer catch prints, and nothing opens.
     * Links that are not on the link host, and unmatched paths on it, go to openInBrowser.
     */
    public void handleDeepLink(String linkUrl, String tag, Context context) {
        try {
            String title = tag;
            String url = linkUrl;
            Log.d("shareitems", url + " -url " + title);
            if (url.contains("http://legacy.example/")) {
                url = url.replace("http://legacy.example/", "links.example");
            }
            if (url.contains("linksapp://app")) {
                url = url.replace("linksapp://app", "links.example");
            }
            try {
                if (url.contains("catdisplayname=")) {
                    // Everything after catdisplayname= is decoded as the title, including any
                    // later query parameters. Example: ...?catdisplayname=Paper%20Flowers gives
                    // "Paper Flowers".
                    title = URLDecoder.decode(url.split("catdisplayname=")[1]);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ApiClient.logEvent("Deeplink", url, ApiClient.countryCode, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (url.contains("links.example")) {

                if (url.contains("links.example/referralurl/")) {

                    // Splitting around the referral pattern leaves the target web address in
                    // element 1. Fewer than two parts means nothing followed the prefix, and the
                    // throw below sends control to the outer catch.
                    String[] stringsSplit = DeepLinkPatterns.referralPattern.split(url);
                    if (stringsSplit != null && stringsSplit.length > 1) {
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("fragment", "webview");
                        Bundle bundle = new Bundle();
                        bundle.putString("url", stringsSplit[1]);
                        try {
                            bundle.putString("title", context.getString(R.string.referFriendsTitle));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A "#noparams" marker anywhere in the target sets params to false in the
                        // bundle passed to the webview fragment.
                        if (stringsSplit[1].contains("#noparams")) {
                            bundle.putBoolean("params", false);
                        } else {
                            bundle.putBoolean("params", true);
                        }
                        bundle.putBoolean("referal", true);
                        // A null or empty title, meaning the caller passed no tag and the link had
                        // no catdisplayname=, falls back to ApiClient.defaultTitle.
                        if (title == null || title.isEmpty()) {
                            title = ApiClient.defaultTitle;
                        }
                        bundle.putString("title", title);
                        intent.putExtra("args", bundle);
                        context.startActivity(intent);
                    } else {
                        throw new Exception();
                    }

                } else if (url.contains("links.example/share/")) {

                    // Share links have the form prefix/share/<key>/<encoded text>, so element 1 is
                    // "<key>/<text>". Example: .../share/all/Hello%20there splits into key "all"
                    // and text "Hello there", which shareToPlatform sends to the chooser. A key
                    // with no following slash leaves urlLink with a single element, and nothing is
                    // shared.
                    String[] stringsSplit = DeepLinkPatterns.sharePattern.split(url);
                    String urlSubString = "";
                    if (stringsSplit != null && stringsSplit.length > 1) {
                        String[] urlLink = stringsSplit[1].split("/");
                        if (urlLink != null && urlLink.length > 1) {
                            urlSubString = URLDecoder.decode(stringsSplit[1].replace(urlLink[0] + "/", ""));
                            shareToPlatform(context, urlLink[0], urlSubString);

                        }
                    } else {
                        throw new Exception();
                    }

                } else if (url.contains("links.example/category/")) {

                    String[] stringsSplit = DeepLinkPatterns.categoryPattern.split(url);
                    if (stringsSplit != null && stringsSplit.length > 1) {
                        String[] urlLink = stringsSplit[1].split("/");
                        if (urlLink != null && urlLink.length > 1) {
                            // A category link needs at least one segment after the code. For
                            // example, .../category/crafts/x opens code "crafts", while
                            // .../category/crafts on its own splits into a single element and
                            // opens nothing. The display name is the decoded title only when the
                            // link carried catdisplayname=; otherwise it is the code itself.
                            showInterstitialThen(urlLink[0], url.contains("catdisplayname=") ? title : urlLink[0], false, true);
                        }
                    } else {
                        throw new Exception();
                    }

                } else if (url.contains("links.example/article/")) {
                    String[] stringsSplit = DeepLinkPatterns.articlePattern.split(url);
                    if (stringsSplit != null && stringsSplit.length > 1) {
                        String[] urlLink = stringsSplit[1].split("/");
                        if (urlLink != null && urlLink.length > 1) {
                            // Article links follow the same two-segment rule. The first segment is
                            // passed as the article code with fromNotification false, so the
                            // normal every-third interstitial rule applies.
                            openArticle(urlLink[0], false);

                        }
                    } else {
                        throw new Exception();
                    }
                } else if (url.contains("links.example/articles")) {
                    try {
                        // This branch is reached only by links that do not contain "article/",
                        // such as a bare article-list path; it passes an empty article code.
                        openArticle("", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("links.example/fullAppConsumable")) {
                    try {
                        // Starts the purchase of the consumable full-app product. The product id
                        // comes from the "fullAppConsumable_premiumId" preference, with a fixed
                        // default; any exception shows a short "Try again later" toast.
                        PremiumPurchaseHelper gePremium = new PremiumPurchaseHelper(this, this);
                        gePremium.startPurchase(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("fullAppConsumable_premiumId", "unlockappfull_7_iap_ios4"), "fullAppConsumable");
                    } catch (Exception e) {
                        Toast.makeText(this, "Try again later", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    try {
                        String languageset = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
                        Bundle bundle = new Bundle();
                        bundle.putString("language", languageset);
                        FirebaseAnalytics.getInstance(this).logEvent("fullAppConsumableDeeplinkSplash", bundle);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("links.example/buypremium") || url.contains("links.example/premium")) {
                    try {
                        // Both premium paths go through openPremiumOnboarding, which also records
                        // where the purchase started.
                        openPremiumOnboarding(ApiClient.lifetimePremiumId);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("links.example/openurl/")) {

                    // Web-view links put the page address from element 1 and the current title (or
                    // the default title) into a new MainActivity carrying the "webview" fragment
                    // extra.
                    String[] stringsSplit = DeepLinkPatterns.openUrlPattern.split(url);
                    if (stringsSplit != null && stringsSplit.length > 1) {

                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("fragment", "webview");
                        Bundle bundle = new Bundle();
                        bundle.putString("url", stringsSplit[1]);
                        if (stringsSplit[1].contains("#noparams")) {
                            bundle.putBoolean("params", false);
                        } else {
                            bundle.putBoolean("params", true);
                        }
                        if (title == null || title.isEmpty()) {
                            title = ApiClient.defaultTitle;
                        }
                        bundle.putString("title", title);
                        intent.putExtra("args", bundle);
                        context.startActivity(intent);

                    } else {
                        throw new Exception();
                    }

                } else if (url.contains("links.example/openurl2/")) {

                    // Handled like openurl apart from the split pattern and an extra log line.
                    // "openurl2/" does not contain "openurl/", so the earlier branch never
                    // captures these links.
                    String[] stringsSplit = DeepLinkPatterns.openUrl2Pattern.split(url);
                    if (stringsSplit != null && stringsSplit.length > 1) {
                        Log.d("shareitems", " mSplitString: " + stringsSplit[1]);
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("fragment", "webview");
                        Bundle bundle = new Bundle();
                        bundle.putString("url", stringsSplit[1]);
                        if (stringsSplit[1].contains("#noparams")) {
                            bundle.putBoolean("params", false);
                        } else {
                            bundle.putBoolean("params", true);
                        }
                        if (title == null || title.isEmpty()) {
                            title = ApiClient.defaultTitle;
                        }
                        bundle.putString("title", title);
                        intent.putExtra("args", bundle);
                        context.startActivity(intent);

                    } else {
                        throw new Exception();
                    }

                } else if (url.contains("links.example/openurlexternally/")) {
                    String[] stringsSplit = DeepLinkPatterns.openExternalPattern.split(url);
                    if (stringsSplit != null && stringsSplit.length > 1) {
                        // External-open links pass element 1 to openInBrowser, so the target
                        // leaves the app unless it carries the app's own scheme prefix.
                        openInBrowser(stringsSplit[1], context);
                    } else {
                        throw new Exception();
                    }
                } else if (url.contains("links.example/review")) {
                    try {
                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        Toast.makeText(context, context.getString(R.string.review_on_play), Toast.LENGTH_LONG).show();
                        try {
                            context.startActivity(intent);
                        } catch (Exception ignored) {
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("links.example/feedback")) {


                    // Feedback links start a new MainActivity carrying the "webview" fragment
                    // extra and an args bundle with feedback set to true and an empty URL.
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("fragment", "webview");
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("feedback", true);
                    bundle.putString("url", "");
                    bundle.putString("title", "Feedback");
                    intent.putExtra("args", bundle);
                    context.startActivity(intent);

                } else if (url.contains("links.example/goback")) {
                    // goback works only when the context is an Activity; a caller that passes the
                    // application context gets a ClassCastException here, which is printed and
                    // otherwise ignored.
                    try {
                        ((Activity) context).onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else {
                    // Any other path on the link host goes to the browser instead of being handled
                    // in the app.
                    openInBrowser(url, context);
                }


            } else {
                openInBrowser(url, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Updates the static interstitial gate, starts SecondMainActivity with the article code after
     * a 10 ms post, and logs the open. For non-premium users, an article opened from a
     * notification always sets interstitialPending true, while other opens follow the every-third
     * rule; premium users leave the flag alone but still advance the counter. Example: counter 5,
     * not from a notification: 5 % 3 is 2, so pending becomes true and the counter becomes 6; the
     * next open sees 6 and sets pending false.
     */
    public void openArticle(String articleCode, boolean fromNotification) {
        try {
            try {
                if (!ApiClient.isPremium) {
                    if (!fromNotification && (interstitialCounter) % 3 == 0) {
                        interstitialPending = false;
                    } else {
                        try {
                            interstitialPending = true;
                            Random random = new Random();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                interstitialCounter++;
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d("articlePageClick", "5");
                            Intent in = new Intent(MainActivity.this, SecondMainActivity.class);
                            in.putExtra("articlefragment", true);
                            in.putExtra("id", articleCode);
                            in.putExtra("push", fromNotification);
                            startActivity(in);
                        } catch (Exception e) {
                            Log.d("articlePageClick", "7: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                };
                // new Handler() binds to the calling thread's Looper, so this method must run on a
                // thread that has one, normally the main thread; the runnable then starts the
                // activity 10 ms later.
                new Handler().postDelayed(pendingRunnable, 10);


            } catch (Exception e) {
                Log.d("articlePageClick", "6: " + e.getMessage());
                e.printStackTrace();
            }

            try {
                ApiClient.logEvent("Article page opened", articleCode, "category page", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onItemClicked(String code, String title, AppItem item) {
    }

    /**
     * Shows the loaded interstitial only when every gate passes: an ad is loaded,
     * firstTimeAdsShown is false, the server-driven "showAds" flag is true (it stays false until a
     * splash response stores true), and none of the five purchase or remove-ads flags is set.
     * Otherwise it opens the video list at once with the same arguments.
     */
    public void showInterstitialThen(String code, String name, boolean shouldOnlytag, boolean shouldDelay) {

        SharedPreferences pref = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        Log.d("showads", interstitialAd != null ? "mInterstitialAd not null" : "mInterstitialAd is null");
        Log.d("showads", "firstTimeAdsShown: " + !firstTimeAdsShown);
        Log.d("showads", "showAds: " + pref.getBoolean("showAds", false));
        if (interstitialAd != null && !firstTimeAdsShown && pref.getBoolean("showAds", false) && !pref.getBoolean("purchased", false) && !pref.getBoolean("monthlySubscribed", false) && !pref.getBoolean("sixMonthSubscribed", false) && !pref.getBoolean("ConsumablePremiumFullApp", false) && !pref.getBoolean("removeAdsPurchased", false)) {
            Log.d("showads", "interstetial listeners ");
            // The callback is constructed with the same four arguments that the non-ad path passes
            // to openVideoList.
            interstitialAd.setFullScreenContentCallback(new InterstitialCallback(this, code, name, shouldOnlytag, shouldDelay));
            interstitialAd.show(this);
        } else {
            Log.d("showads", "else case");
            openVideoList(code, name, shouldOnlytag, shouldDelay);

        }

    }

    /**
     * Response code 0 is BillingResponseCode.OK, and each delivered purchase goes through
     * handlePurchase. Cancellations, errors and a null list take the else branch, which has no
     * effect.
     */
    @Override
    public void onPurchasesUpdated(com.android.billingclient.api.BillingResult billingResult, List<Purchase> purchases) {
        try {
            if (billingResult.getResponseCode() == 0 && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else {
                billingResult.getResponseCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED. The result callback is empty, so a grant or a denial changes
     * nothing here.
     */
    private androidx.activity.result.ActivityResultLauncher<String> permissionLauncher
            = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.RequestPermission(),
            isGranted -> { });

    /**
     * Creates a new Typeface from the asset on every call and caches nothing, so each dialog setup
     * loads the font file again.
     */
    public Typeface getAppTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }

    /**
     * Asks Play Billing for the lifetime premium product's details and caches its price. The
     * product id comes from "lifeTime_premiumId", with a fixed default, and is also stored in
     * ApiClient.lifetimePremiumId. It is called after billing setup succeeds. showPremiumDialog
     * shows its dialog only once ApiClient.premiumPrice holds a non-empty value other than "0", so
     * that dialog depends on this query having completed.
     */
    public void loadPurchaseDetails() {
        try {

            ApiClient.lifetimePremiumId = prefs.getString("lifeTime_premiumId", "rstream_premium__iap_ios3");

            com.google.common.collect.ImmutableList<com.android.billingclient.api.QueryProductDetailsParams.Product> productList = com.google.common.collect.ImmutableList.of(com.android.billingclient.api.QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(ApiClient.lifetimePremiumId)
                    .setProductType("inapp").build());

            com.android.billingclient.api.QueryProductDetailsParams queryProductDetailsParams = com.android.billingclient.api.QueryProductDetailsParams.newBuilder().setProductList(productList).build();

            if (billingClient != null) {
                billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(com.android.billingclient.api.BillingResult billingResult, List<com.android.billingclient.api.ProductDetails> productDetailsList) {
                        if (billingResult.getResponseCode() == 0) {
                            for (com.android.billingclient.api.ProductDetails productDetails : productDetailsList) {
                                if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                                    String productId = productDetails.getProductId();
                                    String price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                    // Micros are the price multiplied by 1,000,000, so a price of
                                    // 4.99 is stored as "4990000".
                                    String price_macro = String.valueOf(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                                    if (productId.equals(ApiClient.lifetimePremiumId)) {
                                        ApiClient.premiumPrice = price;
                                        // The formatted lifetime price is saved under the key
                                        // "monthlyPrice" and the micros under "price_macro"; code
                                        // that reads them must use these keys exactly as written.
                                        prefs.edit().putString("monthlyPrice", price).apply();
                                        ApiClient.priceMacro = price_macro;
                                        prefs.edit().putString("price_macro", price_macro).apply();
                                    }
                                }
                            }
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores premium state from the owned in-app purchases. A purchase counts when its state is
     * 1 (PURCHASED) and its first product id is non-empty and contains "premium"; such a purchase
     * sets the "premiumapp" preference and ApiClient.isPremium. If the user was not yet premium in
     * memory and "premiumrestart" is already true, a dialog offers a restart through SplashScreen.
     * The "Premium user open the app" event is logged once for every returned purchase, whatever
     * its product.
     */
    private void queryPurchases() {
        try {
            boolean[] premiumFound = {false};
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(com.android.billingclient.api.BillingResult billingResult, List<Purchase> purchases) {
                    for (Purchase purchase : purchases) {
                        // Only the first product id of each purchase is examined, so a purchase
                        // holding several products is judged by that one alone.
                        String productId = purchase.getProducts().get(0);
                        if (purchase.getPurchaseState() == 1 && productId != null && !productId.isEmpty() && productId.contains("premium")) {
                            try {
                                premiumFound[0] = true;
                                prefs.edit().putBoolean("premiumapp", true).apply();
                                if (!ApiClient.isPremium) {
                                    ApiClient.isPremium = true;
                                    if (prefs.getBoolean("premiumrestart", false)) {
                                        try {
                                            prefs.edit().putBoolean("premiumrestart", true).apply();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        new AlertDialog.Builder(MainActivity.this).setCancelable(true)
                                                .setTitle(R.string.welcome_premium_back)
                                                .setMessage(R.string.welcome_premium_message)
                                                .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        try {
                                                            Intent intent = new Intent(MainActivity.this, SplashScreen.class);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            intent.putExtra("target", "none");
                                                            finish();
                                                            startActivity(intent);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }).create().show();
                                    }
                                }
                                ApiClient.isPremium = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            ApiClient.logEvent("Premium user open the app", ApiClient.countryCode, "PREMIUM", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the background thread that onCreate starts. Its completion callback is empty, and
     * onCreate calls loadInterstitial right after starting the thread, without waiting for this
     * callback.
     */
    private void initAds() {
        MobileAds.initialize(this, initializationStatus -> { });
    }

    /**
     * Connects both menus to the NavHostFragment's controller and hides whichever menu the form
     * factor does not use. For three package ids it then replaces the item listeners so that the
     * sparklesFragment item starts NewAIActivity instead of navigating, while every other item
     * navigates through NavigationUI. It must run after onCreate has chosen bottomNav and navView
     * and looked up navController. A missing nav host makes the first call throw into the catch,
     * which leaves both menus unwired.
     */
    public void setupNavigation() {
        try {
            Log.d("NavigationCheck", "set up navigation");
            NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
            androidx.navigation.ui.NavigationUI.setupWithNavController(bottomNav, navHostFragment.getNavController());
            androidx.navigation.ui.NavigationUI.setupWithNavController(navView, navHostFragment.getNavController());

            if (isPhone) {
                navView.setVisibility(View.GONE);
            } else {
                bottomNav.setVisibility(View.GONE);
                Log.d("fwefwea", "set up navigation");
            }

            if (getPackageName().equals("beauty.skin.care.app") || getPackageName().equals("com.ixnonor.hairstyles") || getPackageName().equals("men.hairstyle.haircut")) {
                Log.d("NavigationCheck", "set custom navigation");
                bottomNav.setOnItemSelectedListener(new com.google.android.material.navigation.NavigationBarView.OnItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        Log.d("NavigationCheck", "clicked item: " + item.getItemId() + " , sparkle id: " + R.id.sparklesFragment);
                        if (item.getItemId() == R.id.sparklesFragment) {
                            try {
                                Intent sparkleIntent = new Intent(MainActivity.this, NewAIActivity.class);
                                sparkleIntent.putExtra("openAIPage", true);
                                startActivity(sparkleIntent);

                                // Returning false tells the view not to mark the sparkles item as
                                // selected, so the previous tab is still checked when the user
                                // comes back.
                                return false;
                            } catch (Exception e) {
                                Log.d("NavigationCheck", "Error: " + e.getMessage());
                                return true;
                            }
                        } else {

                            androidx.navigation.ui.NavigationUI.onNavDestinationSelected(item, navController);
                            return true;
                        }
                    }
                });

                navView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        Log.d("NavigationCheck", "1.clicked item: " + item.getItemId() + " , sparkle id: " + R.id.sparklesFragment);
                        if (item.getItemId() == R.id.sparklesFragment) {
                            try {
                                Intent sparkleIntent = new Intent(MainActivity.this, NewAIActivity.class);
                                sparkleIntent.putExtra("openAIPage", true);
                                startActivity(sparkleIntent);

                                return false;
                            } catch (Exception e) {
                                return true;
                            }
                        } else {

                            androidx.navigation.ui.NavigationUI.onNavDestinationSelected(item, navController);
                            return true;
                        }
                    }
                });
            } else {
                Log.d("NavigationCheck", "set default navigation");
                // Both calls use the controller of the same nav host, because onCreate looked up
                // navController from main_content_fragment.
                androidx.navigation.ui.NavigationUI.setupWithNavController(bottomNav, navController);
                androidx.navigation.ui.NavigationUI.setupWithNavController(navView, navHostFragment.getNavController());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks before leaving. The dialog cannot be dismissed with back or by tapping outside, so only
     * its two buttons close it. Exit calls finishAffinity, which finishes this activity and every
     * activity below it in the task with the same affinity; plain finish is the fallback if that
     * throws.
     */
    public void showExitDialog() {
        try {
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(R.string.sure_to_exit)
                    .setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                finishAffinity();
                            } catch (Exception e) {
                                MainActivity.this.finish();
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        dialog.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Offers the seven-day full-app purchase to non-premium users. Each card records the click in
     * cardClicked, logs an event, starts the purchase for the product id in
     * "fullAppConsumable_premiumId" and closes the dialog. The dialog is shown only when
     * ApiClient.premiumPrice holds a non-empty value other than "0", which loadPurchaseDetails
     * fills in; otherwise it is built but never shown, although the two "dialog shown" events are
     * still logged.
     */
    public void showPremiumDialog() {

        Log.e("secondmain", "showing premium options");
        if (!ApiClient.isPremium) {
            try {

                // A one-element array, so the anonymous click listeners and the dismiss listener
                // can write and read the same flag; the dismiss listener logs
                // "fullAppPopupDismissed" only while it is still false.
                final boolean[] cardClicked = {false};
                try {

                    String languageset = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");

                    Bundle bundle = new Bundle();
                    bundle.putString("language", languageset);

                    FirebaseAnalytics.getInstance(this).logEvent("premiumDialogMainActivity", bundle);
                } catch (Exception e) {
                    e.printStackTrace();

                }
                try {
                    ApiClient.logEvent("premium_iap", "premium dialog shown", " Country- " + ApiClient.countryCode, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String price = null;

                final Dialog flashDialog = new Dialog(MainActivity.this);

                flashDialog.setCancelable(true);
                try {

                    flashDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                flashDialog.setContentView(R.layout.flash_dialog_premium);
                CardView premiumCardView = flashDialog.findViewById(R.id.premiumcardview);
                CardView premiumCardImage = flashDialog.findViewById(R.id.premiumcardImage);
                CardView mainCardView = flashDialog.findViewById(R.id.maincardview);

                TextView textTop = (TextView) flashDialog.findViewById(R.id.textFlash);
                textTop.setTypeface(getAppTypeface(this));

                TextView textFlash2 = (TextView) flashDialog.findViewById(R.id.textFlash2);
                Typeface typeface = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
                textFlash2.setTypeface(typeface);

                String textTo = getResources().getString(R.string.and_all_other_premium_features) + "\n" + getResources().getString(R.string.for_seven_days);
                textFlash2.setText(textTo);


                TextView text = (TextView) flashDialog.findViewById(R.id.textView);
                typeface = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
                text.setTypeface(typeface);

                text.setText(getResources().getString(R.string.get_gold) + " " + getResources().getString(R.string.for_seven_days));

                TextView chipText = (TextView) flashDialog.findViewById(R.id.topchiptext);
                Typeface typeface2 = getAppTypeface(this);
                chipText.setTypeface(typeface2);


                TextView textPrice = (TextView) flashDialog.findViewById(R.id.textPrice);
                typeface = Typeface.createFromAsset(getAssets(), "Roboto-Black_2.ttf");
                textPrice.setTypeface(typeface);
                TextView textPriceOff = (TextView) flashDialog.findViewById(R.id.textPriceOFF);
                typeface = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
                textPriceOff.setTypeface(typeface);
                // ORs the strike-through flag into the existing paint flags, so the old price is
                // crossed out without losing flags that were already set.
                textPriceOff.setPaintFlags(textPriceOff.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                TextView textPriceOffpercentage = (TextView) flashDialog.findViewById(R.id.textPriceOFFpercentage);
                typeface = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
                textPriceOffpercentage.setTypeface(typeface);

                premiumCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            cardClicked[0] = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Bundle b = new Bundle();

                            String languageset = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");


                            b.putString("language", languageset);

                            FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppConsumableDoneClicked", b);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {



                            // Closing the dialog follows in its own try, so the dialog is
                            // dismissed even when starting the purchase throws and shows the
                            // toast.
                            PremiumPurchaseHelper gePremium = new PremiumPurchaseHelper(MainActivity.this, MainActivity.this);
                            gePremium.startPurchase(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("fullAppConsumable_premiumId", "unlockappfull_7_iap_ios4"), "fullAppConsumable");

                        } catch (Exception e) {
                            Toast.makeText(MainActivity.this, "Try again later", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                        try {
                            flashDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                mainCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            cardClicked[0] = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Bundle b = new Bundle();

                            String languageset = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");


                            b.putString("language", languageset);

                            FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppConsumableDoneClicked", b);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {



                            PremiumPurchaseHelper gePremium = new PremiumPurchaseHelper(MainActivity.this, MainActivity.this);
                            gePremium.startPurchase(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("fullAppConsumable_premiumId", "unlockappfull_7_iap_ios4"), "fullAppConsumable");

                        } catch (Exception e) {
                            Toast.makeText(MainActivity.this, "Try again later", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                        try {
                            flashDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                price = ApiClient.premiumPrice;



                // Keeps the dialog hidden until a product price is known; a price of "0" counts as
                // missing.
                if (price != null && !price.isEmpty() && !price.equals("0")) {
                    flashDialog.show();
                }


                // Attaching the listener after show() still catches every user dismissal, because
                // those are handled only after this method returns on the UI thread.
                flashDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface d) {
                        try {
                            if (!cardClicked[0]) {
                                Bundle b = new Bundle();

                                String languageset = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");


                                b.putString("language", languageset);

                                FirebaseAnalytics.getInstance(MainActivity.this).logEvent("fullAppPopupDismissed", b);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Wraps the base context in the language stored in "languageset" before any resources are
     * read, so strings and layouts inflated later in onCreate use that language even when the
     * device uses another.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            String languageset = newBase.getSharedPreferences(newBase.getPackageName(), MODE_PRIVATE).getString("languageset", "en");
            Locale newlocale = new Locale(languageset);
            super.attachBaseContext(LocaleHelper.wrap(newBase, newlocale));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Records "BuyPremiumIntentMainActivity" as the "PremiumBuyFrom" source before opening
     * OnBoardingMainActivity with fromCardView set to "fromCardView".
     */
    void openPremiumOnboarding(String productId) {
        try {
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom", "BuyPremiumIntentMainActivity").apply();
            String fromCardView = "fromCardView";
            Intent onboardingIntent = new Intent(this, OnBoardingMainActivity.class);
            onboardingIntent.putExtra("fromCardView", fromCardView);
            startActivity(onboardingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Advances the same static counter as openArticle, without its premium and notification
     * checks, then starts SecondMainActivity's video list 10 ms later with the code, the display
     * name, "sliding" as the string "true", and the tag flag. Example: counter 8 gives 8 % 3 = 2,
     * so pending becomes true and the counter becomes 9; at 9 the next call sets pending false.
     */
    public void openVideoList(String code, String name, boolean shouldTag, boolean shouldDelay) {
        try {
            Log.d("itemopen", "the code is: " + code);
            Log.d("itemopen", "the effect_name is: " + name);
            try {
                if (interstitialCounter % 3 == 0) {
                    interstitialPending = false;
                } else {
                    try {
                        interstitialPending = true;
                        Random random = new Random();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                interstitialCounter++;
            } catch (Exception e) {
                e.printStackTrace();
            }
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.d("showads", "on going to video list page ");

                    try {
                        Intent in = new Intent(MainActivity.this, SecondMainActivity.class);
                        in.putExtra("videofragment", true);
                        in.putExtra("code", code);
                        in.putExtra("name", name);
                        in.putExtra("sliding", "true");
                        // shouldTag receives shouldOnlytag from showInterstitialThen: tag deep
                        // links pass true and category links pass false.
                        in.putExtra("tag", shouldTag);
                        startActivity(in);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            new Handler().postDelayed(pendingRunnable, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called, instead of recreating the activity, only for configuration changes that the manifest
     * declares this activity handles. The layout is re-inflated and is_phone is re-read so that
     * the form-factor flag matches the new resources.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            setContentView(R.layout.activity_main_fragmented);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            // setTheme must run before super.onCreate and setContentView for the premium theme to
            // reach the inflated views.
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("premiumapp", false)) {
                setTheme(R.style.Base_Theme_JuneDesignPremium);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Runs before super.onCreate so the resource configuration is adjusted before the
            // layout is inflated; a stored "en" skips the call entirely.
            String languageset = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
            Locale newlocale = new Locale(languageset);
            if (!languageset.equals("en")) {
                applyLocale(this, newlocale);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        super.onCreate(savedInstanceState);



        setContentView(R.layout.activity_main_fragmented);
        try {
            // "updateVersionCode" is written only after an immediate update flow has been started
            // for this build. Once the user has been prompted at a given versionCode, later
            // launches of that build skip the Play query. A launch with no update available leaves
            // the value unchanged, so the check runs again next time.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            int verCode = pInfo.versionCode;
            int updateVersionCode = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("updateVersionCode", 0);
            if (updateVersionCode != verCode) {
                updateManager = com.google.android.play.core.appupdate.AppUpdateManagerFactory.create(this);

                updateManager.getAppUpdateInfo()

                        .addOnSuccessListener(appUpdateInfo -> {
                            onUpdateInfoReady(verCode, appUpdateInfo);
                        });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumFromSettings", false).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }



        // One-time migration: the flag turns itself off, then users holding any of the four
        // purchase flags get "assistantNewPremium" and everyone else gets "newAssistantParameter".
        if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("makeOldUserPurchaseCheck", true)) {
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("makeOldUserPurchaseCheck", false).apply();
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false) || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false) || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)) {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("assistantNewPremium", true).apply();
            } else {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("newAssistantParameter", true).apply();
            }
        }

        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Ads SDK initialisation runs off the main thread, and the interstitial load is
            // requested straight after it starts, without waiting for initialisation to finish.
            new Thread(() -> initAds()).start();
            loadInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            String notifyrecieve = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("notifyreceive", "abc");
            Log.d("notifyreceive", notifyrecieve);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Seven-day window for the consumable full-app purchase, measured from the stored
            // "yyyy-MM-dd HH:mm:ss" string. Whole days come from integer division, so 6 days 23
            // hours counts as 6 and keeps both premium flags on, while 7 days turns both off. A
            // null parse result is measured from the epoch and turns them off; a parse exception
            // leaves them unchanged.
            String purchaseDate = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("fullAppConsumablePurchaseDate", "");
            if (!purchaseDate.equals("")) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date purchased = format.parse(purchaseDate);
                long diff = System.currentTimeMillis() - (purchased != null ? purchased.getTime() : 0);
                long diffdays = diff / (24 * 60 * 60 * 1000);
                long diffminutes = diff / (60 * 1000);
                if (diffdays < 7) {
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("ConsumablePremiumFullApp", true).apply();
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumapp", true).apply();
                } else {
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("ConsumablePremiumFullApp", false).apply();
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumapp", false).apply();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        try {
            scheduleNewPremiumNotify();
            scheduleEveningPremiumNotify();
            scheduleStreakNotify();
            // premiumTaken is recomputed on every launch from the four purchase flags, after the
            // seven-day window above may have changed ConsumablePremiumFullApp.
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false) || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false) || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)) {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumTaken", true).apply();
            } else {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumTaken", false).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Completes the promo hand-off handled below. The promo path saves the real open count in
        // "TempAppOpenedtime" and forces "appOpenedtime" to 1; the next onCreate that finds a
        // non-zero temp value copies it back and zeroes the temp. Example: with a count of 7, a
        // promo link stores 7 in the temp key and sets the count to 1, and the relaunched instance
        // restores the count to 7.
        if(getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("TempAppOpenedtime",0)!=0) {
            Log.d("deeplinkCheck", "fromPromoOneTime- appOpenedTime " + getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0));
            int appOpenedTime = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("TempAppOpenedtime", 1);
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("appOpenedtime", appOpenedTime).apply();
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("TempAppOpenedtime", 0).apply();
        }



       if(getIntent().getData()!=null){
           Uri data = getIntent().getData();
           String path = data.getPath();
           Log.d("deeplinkCheck", "host: "+data.getHost()+" , path: "+data.getPath());
           // A /promoOneTime URI relaunches MainActivity with fromPromoOneTime and finishes this
           // instance. finish() does not stop the rest of this onCreate, which still runs for the
           // finishing instance.
           if(path!=null && path.equals("/promoOneTime")) {
               Log.d("deeplinkCheck", "deeplink path matches: ");
               int appOpenedTime = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 1);
               getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("appOpenedtime",1).apply();
               getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("TempAppOpenedtime", appOpenedTime).apply();
               Intent newIntent = new Intent(this, MainActivity.class);
               newIntent.putExtra("fromPromoOneTime",true);
               startActivity(newIntent);
               finish();
           }else if(path!=null && path.equals("/privacyPage")){
               Log.d("deeplinkCheck", "deeplink path matches: ");
               // /privacyPage opens PrivacyAndTerms on top of this activity without finishing it.
               Intent privacyIntent = new Intent(this, PrivacyAndTerms.class);
               privacyIntent.putExtra("privacy","privacy");
               startActivity(privacyIntent);
           }
       }

        Log.d("deeplinkCheck", "appOpenedtime "+getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime",0));
        try {
            // enterFreeOnboarding marks "appOpened"; the two fromEnterPremium extras only log
            // which notification source opened the app.
            if (getIntent().getBooleanExtra("enterFreeOnboarding", false)) {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("appOpened", true).apply();
            }
            if (getIntent().getBooleanExtra("fromEnterPremiumIntro", false)) {
                try {
                    Bundle bundle = new Bundle();
                    String languageCode = Locale.getDefault().getLanguage();
                    bundle.putString("language", languageCode);
                    bundle.putString("fromEnterPremium", "Intro");
                    FirebaseAnalytics.getInstance(this).logEvent("NotificationfromPremium", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("enterintroPage", "fromEnterPremiumIntro");
            }
            if (getIntent().getBooleanExtra("fromEnterPremiumHome", false)) {
                try {
                    Bundle bundle = new Bundle();
                    String languageCode = Locale.getDefault().getLanguage();
                    bundle.putString("language", languageCode);
                    bundle.putString("fromEnterPremium", "Home");
                    FirebaseAnalytics.getInstance(this).logEvent("NotificationfromPremium", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("enterintroPage", "fromEnterPremiumHome");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Every launch cancels these three tagged WorkManager jobs, so any that are still
            // pending when the app opens are dropped.
            androidx.work.WorkManager.getInstance(this).cancelAllWorkByTag("NotBuyLastPageIntro");
            androidx.work.WorkManager.getInstance(this).cancelAllWorkByTag("NotBuyLastPageHome");
            androidx.work.WorkManager.getInstance(this).cancelAllWorkByTag("notEnterLastPage");

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Needs the layout set above. If the host is missing, the exception is printed and
            // navController stays null.
            navController = Navigation.findNavController(this, R.id.main_content_fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("isphone", "" + getResources().getBoolean(R.bool.is_phone));

        // On tablets a drawer toggle is attached with no toolbar, and syncState aligns its
        // indicator with the drawer's current open or closed state.
        if (!isPhone) {
            drawerLayout = findViewById(R.id.drawer_layout);
            drawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(this, drawerLayout, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawerLayout.addDrawerListener(drawerToggle);
            drawerToggle.syncState();
        }


        try {

            // num is 0, 1 or 2 at random, but is forced to 0 for nine listed package ids. A user
            // holding none of the four purchase flags with num other than 0 (two launches in three
            // for other packages) gets the premium menu set; everyone else gets a package-specific
            // set. Example: no purchase, random 1, a package not in the list: nav_view_premium;
            // random 0: the package-specific menu.
            int num = new Random().nextInt(3);
            if(getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep") || getPackageName().equals("baby.led.weaning.cookbook") || getPackageName().equals("learn.all.anime.drawing") || getPackageName().equals("com.ixnonor.hairstyles") || getPackageName().equals("men.hairstyle.haircut") || getPackageName().equals("beauty.skin.care.app"))
            {
                num=0;
            }
            if(!getSharedPreferences(getPackageName(),MODE_PRIVATE).getBoolean("purchased", false) && !getSharedPreferences(getPackageName(),MODE_PRIVATE).getBoolean("monthlySubscribed", false) && !getSharedPreferences(getPackageName(),MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) && (!getSharedPreferences(getPackageName(),MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false) && num!=0)){

                bottomNav = findViewById(R.id.nav_view_premium);
                navView  =  findViewById(R.id.navigation_view_premium);
                Log.d("fwefwea", "when premium isPhone: " + isPhone);
                if (isPhone) {
                    bottomNav.setVisibility(View.VISIBLE);
                } else {
                    navView.setVisibility(View.VISIBLE);
                }
                try {
                    if (isPhone) {
                        // The premium variant hides the keto and default menu views for the
                        // current form factor, so only the premium set stays visible.
                        BottomNavigationView bottomNavToRemove = findViewById(R.id.nav_view_keto);
                        bottomNavToRemove.setVisibility(View.GONE);
                        BottomNavigationView navViewToRemove = findViewById(R.id.nav_view);
                        navViewToRemove.setVisibility(View.GONE);
                    } else {
                        NavigationView bottomNavToRemove = findViewById(R.id.navigation_view_keto);
                        bottomNavToRemove.setVisibility(View.GONE);
                        NavigationView navViewToRemove = findViewById(R.id.navigation_view);
                        navViewToRemove.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }else {
                // The four-package group uses its own menu and drops communityFragment unless
                // "showNewAndHot" is true. That flag defaults to false and only SplashTask stores
                // it, so the community item first appears on the launch after a splash response
                // that contained a splash.
                if (getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                    try {
                        bottomNav = findViewById(R.id.nav_view_athul);
                        navView  =  findViewById(R.id.navigation_view_athul);
                        if (isPhone) {
                            bottomNav.setVisibility(View.VISIBLE);
                        } else {
                            navView.setVisibility(View.VISIBLE);
                        }
                        boolean showNewAndHot = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showNewAndHot", false);
                        if (!showNewAndHot) {
                            if (isPhone) {
                                bottomNav.getMenu().removeItem(R.id.communityFragment);
                            } else {
                                navView.getMenu().removeItem(R.id.communityFragment);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    // For this package babyLed is also removed for any language other than
                    // English.
                    if (getPackageName().equals("baby.led.weaning.cookbook")) {
                        bottomNav = findViewById(R.id.nav_view_baby);
                        navView  =  findViewById(R.id.navigation_view_baby);
                        if (isPhone) {
                            bottomNav.setVisibility(View.VISIBLE);
                        } else {
                            navView.setVisibility(View.VISIBLE);
                        }
                        String languageset = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
                        if (!languageset.equals("en")) {
                            if (isPhone) {
                                bottomNav.getMenu().removeItem(R.id.babyLed);
                            } else {
                                navView.getMenu().removeItem(R.id.babyLed);
                            }
                        }
                        boolean showNewAndHot = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showNewAndHot", false);
                        if (!showNewAndHot) {
                            if (isPhone) {
                                bottomNav.getMenu().removeItem(R.id.communityFragment);
                            } else {
                                navView.getMenu().removeItem(R.id.communityFragment);
                            }
                        }

                        Log.d("fwefwea", "babyled view");
                    } else if (getPackageName().equals("learn.all.anime.drawing") || getPackageName().equals("beauty.skin.care.app") || getPackageName().equals("com.ixnonor.hairstyles") || getPackageName().equals("men.hairstyle.haircut")) {
                        bottomNav = findViewById(R.id.nav_view_sparkle);
                        navView  =  findViewById(R.id.navigation_view_sparkle);
                        if (isPhone) {
                            bottomNav.setVisibility(View.VISIBLE);
                        } else {
                            navView.setVisibility(View.VISIBLE);
                        }
                        Log.d("itemName", "bottom navigation view");
                        Log.d("fwefwea", "babyled view");
                    } else {
                        bottomNav = findViewById(R.id.nav_view_keto);
                        navView  =  findViewById(R.id.navigation_view_keto);
                        if (isPhone) {
                            bottomNav.setVisibility(View.VISIBLE);
                        } else {
                            navView.setVisibility(View.VISIBLE);
                        }
                        boolean showNewAndHot = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showNewAndHot", false);
                        if (!showNewAndHot) {
                            if (isPhone) {
                                bottomNav.getMenu().removeItem(R.id.communityFragment);
                            } else {
                                navView.getMenu().removeItem(R.id.communityFragment);
                            }
                        }
                        Log.d("fwefwea", "keto view");
                    }


                }

                // Shared clean-up for every package-specific branch: hide the default menu view
                // for the current form factor, and drop communityFragment again when
                // "showNewAndHot" is false.
                try {
                    if (isPhone) {
                        BottomNavigationView navViewToRemove = findViewById(R.id.nav_view);
                        navViewToRemove.setVisibility(View.GONE);
                    } else {
                        NavigationView navViewToRemove = findViewById(R.id.navigation_view);
                        navViewToRemove.setVisibility(View.GONE);
                    }
                    boolean showNewAndHot = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showNewAndHot", false);
                    if (!showNewAndHot) {
                        if (isPhone) {
                            bottomNav.getMenu().removeItem(R.id.communityFragment);
                        } else {
                            navView.getMenu().removeItem(R.id.communityFragment);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
            // Runs only after bottomNav and navView have been chosen, because it wires those two
            // fields to navigation.
            setupNavigation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // searchFragment2 is kept only for three package ids and removed from the visible menu
            // for every other package.
            if (!(getPackageName().equals("com.ixnonor.beautyvideos") || getPackageName().equals("com.ixnonor.crafts") || getPackageName().equals("com.ixnonor.hairstyles"))) {
                if (isPhone) {
                    bottomNav.getMenu().removeItem(R.id.searchFragment2);
                } else {
                    navView.getMenu().removeItem(R.id.searchFragment2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Start tab: the four-package group opens on dietListFragment and loses
            // newTrackHomeFragment, one package opens on babyLed, and every other package keeps
            // dietListFragment only when "courseLangs" contains the current language. Example:
            // with courseLangs "fr,de," the item is kept for "de" and removed for "es".
            if (getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                bottomNav.setSelectedItemId(R.id.dietListFragment);
                navView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                if (isPhone) {
                    bottomNav.getMenu().removeItem(R.id.newTrackHomeFragment);
                } else {
                    navView.getMenu().removeItem(R.id.newTrackHomeFragment);
                }
                navController.navigate(R.id.dietListFragment, null);
            } else {

                if(getPackageName().equals("baby.led.weaning.cookbook")){
                    Log.d("fwefwea","babyled");
                    bottomNav.setSelectedItemId(R.id.babyLed);
                    navView.getMenu().findItem(R.id.babyLed).setChecked(true);
                    navController.navigate(R.id.babyLed, null);
                }else {
                    String languageset = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
                    String content = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("courseLangs", "");
                    if (!content.contains(languageset)) {
                        if (isPhone) {
                            bottomNav.getMenu().removeItem(R.id.dietListFragment);
                        } else {
                            navView.getMenu().removeItem(R.id.dietListFragment);
                        }
                    }
                }
            }
            Log.d("OpeningPage", getIntent().getBooleanExtra("showCalorieTracker", false) + "");
            // showCalorieTracker opens NewAIActivity with openAIPage set, on top of the main
            // screen that has just been configured.
            if (getIntent().getBooleanExtra("showCalorieTracker", false)) {
                try {
                    Log.d("OpeningPage", "main actviity");
                    Intent sparkleIntent = new Intent(this, NewAIActivity.class);
                    sparkleIntent.putExtra("openAIPage", true);
                    startActivity(sparkleIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AppEventsLogger.newLogger(this).logEvent("Reached_Mainactivity");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Non-English users, and a long list of package ids, lose searchFragment2. The switch
        // below also removes articleRead, except for two package ids that keep it for specific
        // language codes.
        if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("en") || getPackageName().equals("com.recipes.cookingvideos") || getPackageName().equals("learn.instruments.free")
                || getPackageName().equals("korean.skin.care.face.routine") || getPackageName().equals("rstream.scarf.hijabs")
                || getPackageName().equals("learn.languages.free") || getPackageName().equals("songs.music.videos.stream")
                || getPackageName().equals("live.stream.games.esports") || getPackageName().equals("gameplay.guides.reviews.tips")
                || getPackageName().equals("sing.songs.learn.singing") || getPackageName().equals("violin.learning.lessons.beginners")
                || getPackageName().equals("comics.manga.reviews.toon") || getPackageName().equals("men.grooming.tips.skincare")
                || getPackageName().equals("manga.comics.music.toon") || getPackageName().equals("speak.spanish.learning.apps")
                || getPackageName().equals("learn.drawing.tattoos") || getPackageName().equals("outfit.planner.ideas.fashion")
                || getPackageName().equals("short.hairstyles.steps") || getPackageName().equals("diy.recycled.craft.ideas")
                || getPackageName().equals("cocktails.mixed.drinks") || getPackageName().equals("com.ixnonor.travel")
                || getPackageName().equals("watch.memes.funny.videos") || getPackageName().equals("book.summaries.read.novel")
                || getPackageName().equals("draw.anime.girl.ideas") || getPackageName().equals("car.racing.videos.bike")
                || getPackageName().equals("learn.draw.princess.step") || getPackageName().equals("speak.learn.french.apps")
                || getPackageName().equals("guided.meditation.for.work") || getPackageName().equals("app.guided.meditation.focus")
                || getPackageName().equals("com.ixnonor.booksummaries") || getPackageName().equals("speak.learn.korean.apps")
                || getPackageName().equals("ketorecipes.vegetarian") || getPackageName().equals("learn.magic.tricks")
                || getPackageName().equals("learn.japanese.language.speak") || getPackageName().equals("salad.recipes.weightloss")
                || getPackageName().equals("yoga.weightloss.workout") || getPackageName().equals("funny.animal.videos")
                || getPackageName().equals("healthy.recipes.mealplans") || getPackageName().equals("jump.rope.training")
                || getPackageName().equals("kitty.funny.cat.videos") || getPackageName().equals("dance.weightloss.workout")
                || getPackageName().equals("learn.english.speaking.today") || getPackageName().equals("tasty.cake.recipe.book")
                || getPackageName().equals("dance.workouts.cardio.aerobic") || getPackageName().equals("low.carb.weightloss.plan")
                || getPackageName().equals("aerobics.workout.weightloss") || getPackageName().equals("workout.for.women.female.fitness")
                || getPackageName().equals("com.ixnonor.crockpotrecipes") || getPackageName().equals("home.diy.idea")
                || getPackageName().equals("easyworkout.workoutforwomen.homegym.beginnerexercise") || getPackageName().equals("summaries.self.help.books")
                || getPackageName().equals("comics.toon.superheros.daily") || getPackageName().equals("draw.glow.mandalas")
                 || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("com.ixnonor.lifehacks")) {
            try {
                if (isPhone) {
                    bottomNav.getMenu().removeItem(R.id.searchFragment2);
                } else {
                    navView.getMenu().removeItem(R.id.searchFragment2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                switch (getPackageName()) {
                    case "com.ixnonor.ketorecipes":
                        // The first package keeps articleRead for ar, ru, fr, es and pl and
                        // removes it for every other language; the empty then-branch is the keep
                        // case.
                        if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ar") || getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ru") || getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("fr") || getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("es") || getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("pl")) {
                        } else {
                            if (isPhone) {
                                bottomNav.getMenu().removeItem(R.id.articleRead);
                            } else {
                                navView.getMenu().removeItem(R.id.articleRead);
                            }
                        }
                        break;
                    case "learn.all.anime.drawing":
                        if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ar") || getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("th") || getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("fr")) {
                        } else {
                            if (isPhone) {
                                bottomNav.getMenu().removeItem(R.id.articleRead);
                            } else {
                                navView.getMenu().removeItem(R.id.articleRead);
                            }
                        }
                        break;
                    default:
                        if (isPhone) {
                            bottomNav.getMenu().removeItem(R.id.articleRead);
                        } else {
                            navView.getMenu().removeItem(R.id.articleRead);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        try {
            // groupingFragment survives only when "groupingDatas" parses to an object whose
            // home.groups is a non-empty array. Example: {"home":{"groups":[]}} removes it, a
            // single group keeps it, and an empty string removes it. Malformed JSON throws into
            // the catch, which leaves the item in place.
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("groupingDatas", "").equals("")) {
                if (isPhone) {
                    bottomNav.getMenu().removeItem(R.id.groupingFragment);
                } else {
                    navView.getMenu().removeItem(R.id.groupingFragment);
                }
            } else {
                JSONObject jsonObject = new JSONObject(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("groupingDatas", ""));
                if (jsonObject.has("home")) {
                    JSONObject homeObj = jsonObject.getJSONObject("home");
                    if (homeObj.has("groups")) {
                        JSONArray groupsArray = homeObj.getJSONArray("groups");
                        if (!(groupsArray.length() > 0)) {
                            if (isPhone) {
                                bottomNav.getMenu().removeItem(R.id.groupingFragment);
                            } else {
                                navView.getMenu().removeItem(R.id.groupingFragment);
                            }
                        }
                    } else {
                        if (isPhone) {
                            bottomNav.getMenu().removeItem(R.id.groupingFragment);
                        } else {
                            navView.getMenu().removeItem(R.id.groupingFragment);
                        }
                    }
                } else {
                    if (isPhone) {
                        bottomNav.getMenu().removeItem(R.id.groupingFragment);
            } else {
                        navView.getMenu().removeItem(R.id.groupingFragment);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean fromCourseSelect = getIntent().getBooleanExtra("fromCourseSelect", false);
        if (fromCourseSelect) {
            bottomNav.setSelectedItemId(R.id.dietListFragment);
            // singleTop stops a repeated navigate call to the destination already on top from
            // stacking another copy of it.
            navController.navigate(R.id.dietListFragment, null, new androidx.navigation.NavOptions.Builder().setLaunchSingleTop(true).build());
            navView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
            navController.navigate(R.id.dietListFragment, null, new androidx.navigation.NavOptions.Builder().setLaunchSingleTop(true).build());
            Log.d("afawefaw", "inside bottom");

        }
        try {

            // Any of the three one-time extras turns the static offer flag back on for this
            // launch.
            if (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false)) {
                showOneTimeOffer = true;
            }
            if (getIntent().getBooleanExtra("fromOneTimeArticle", false)) {
                showOneTimeOffer = true;
            }
            if (getIntent().getBooleanExtra("fromPromoOneTime",false)) {
                showOneTimeOffer = true;

            }

                // Both counters go up on every onCreate: "appOpenedtime" drives the offer and
                // onboarding rules below, and "total_appload" drives the every-third premium
                // popup. On the first launch each reads 1.
                int appOpenedtime = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0);
                int updatedOpenedTime = appOpenedtime + 1;
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("appOpenedtime", updatedOpenedTime).apply();
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("total_appload", getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("total_appload", 0) + 1).apply();

            // The offer needs the static flag, a network connection, "introductoryshow" already
            // true and no "premiumapp". The count check below then limits it to opens 1, 2 and 5.
            // Example: a count of 3 or 4 skips it, 5 shows it once more, and 6 or higher never
            // does.
            if (showOneTimeOffer && isNetworkAvailable(this) && getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("introductoryshow", false) && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("premiumapp", false)) {

                Log.d("calendartime", "morning data is " + getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0) + " the data : " + getString(R.string.premium_discount));

                // Called by the one-time offer flow when it ends. It restarts MainActivity in a
                // cleared task and, in finally, finishes this instance even when the restart
                // fails.
                OneTimeCallbacks.FinishListener finishCallback = new OneTimeCallbacks.FinishListener() {
                    @Override
                    public void onFinish(Context contextCalBack) {
                        try {
                            Intent i = new Intent(contextCalBack, MainActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            MainActivity.this.finish();

                        }
                    }
                };

                // Schedules a daily repeating broadcast to the sendNotification receiver, starting
                // now, but only when POST_NOTIFICATIONS is granted. The fixed request code
                // together with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent,
                // and setRepeating with the same PendingIntent replaces the earlier alarm instead
                // of adding a second one.
                PremiumOneTime.NotifyListener sendOneTimeNotification = new PremiumOneTime.NotifyListener() {
                    @Override
                    public void onNotify() {
                        try {
                            Log.d("calendartime","sendOneTimeNotification is inside listener ");
                            if (androidx.core.content.ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                                Calendar morningCal = Calendar.getInstance();
                                Log.d("calendartime","morning "+morningCal.getTimeInMillis()+" , "+morningCal.getTime());
                                Intent alarmIntent = new Intent(MainActivity.this, sendNotification.class);
                                alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                PendingIntent pending = PendingIntent.getBroadcast(MainActivity.this, 106, alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                                AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                manager.setRepeating(AlarmManager.RTC_WAKEUP, morningCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                try {
                    if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0) < 3 || getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0) == 5) {
                        Log.d("deeplinkCheck", "fromPromoOneTime- ontop appOpenedTime "+getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0));

                        Intent newIntent = new Intent(this, MainActivity.class);
                        // The package id and both listeners are handed to OneTimeSetup before
                        // PremiumOneTime starts. The offer screen receives a fixed package id
                        // literal rather than getPackageName(), along with whichever one-time
                        // extras opened this launch.
                        new OneTimeSetup().init(getPackageName(), sendOneTimeNotification, this, finishCallback);
                        Intent premiumIntent = new Intent(this, PremiumOneTime.class);
                        premiumIntent.putExtra("packageId", "keto.weightloss.diet.plan");
                        if (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false)) {
                            premiumIntent.putExtra("fromOneTimeNotifiacation", true);
                        }
                        if (getIntent().getBooleanExtra("fromOneTimeArticle", false)) {
                            premiumIntent.putExtra("fromOneTimeArticle", true);
                        }
                        startActivity(premiumIntent);

                        try {
                            String languageset = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");

                            Bundle bundle = new Bundle();
                            bundle.putString("language", languageset);

                            FirebaseAnalytics.getInstance(this).logEvent("oneTimeNotificationOpened", bundle);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("introductoryshow", false)) {
                showOneTimeOffer = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }



        currentPackage = getPackageName();
        try {
            if (getIntent().hasExtra("link")) {
                deepLink = getIntent().getStringExtra("link");
            }
            Log.d("shareitems", deepLink + " is link ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (getIntent().hasExtra("tag")) {
                String tag = getIntent().getStringExtra("tag");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // From this point the prefs field is valid; the billing callbacks, the splash task and
            // the fetches started below all read it.
            prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {



            // enablePendingPurchases lets pending payments reach onPurchasesUpdated with state 2,
            // which handlePurchase answers with a waiting dialog. On a successful connection the
            // owned purchases are re-read first and the product details second;
            // onBillingServiceDisconnected has an empty body.
            billingClient = com.android.billingclient.api.BillingClient.newBuilder(this)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();


            billingClient.startConnection(new com.android.billingclient.api.BillingClientStateListener() {

                @Override
                public void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult) {
                    if (billingResult.getResponseCode() == 0) {
                        try {
                            MainActivity.onBillingConnected(MainActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            loadPurchaseDetails();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });



        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            createNotificationChannels();
        } catch (Exception e) {
            e.printStackTrace();

        }

        // The tracker comes from the Application cast to AnalyticsApplication. If the cast or
        // getTracker fails, t stays null and ApiClient is built with a null tracker.
        com.google.android.gms.analytics.Tracker t = null;
        try {
            AnalyticsApplication app = (AnalyticsApplication) getApplication();
            t = app.getTracker();
        } catch (Exception e) {
            e.printStackTrace();

        }
        try {

            analytics = FirebaseAnalytics.getInstance(this);


        } catch (Exception e) {
            e.printStackTrace();

        }


        try {

            // appManager is null on every new instance, so this builds a fresh ApiClient.
            // initialize runs in its own try, so a constructor failure leaves appManager null and
            // the initialize call then throws into its own catch.
            if (appManager == null) {
                appManager = new ApiClient(this, t, analytics);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        try {

            appManager.initialize();


        } catch (Exception e) {
            e.printStackTrace();

        }


        try {
            fetchAppLanguages();
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // With a network connection, the course list is fetched when nothing is cached yet,
            // and otherwise at most once per calendar day, keyed by today's dd-MMM-yyyy string
            // stored in "CourseVisibleSeed". The seed is written before the request, so a failed
            // request is not retried until the date changes.
            if (isNetworkAvailable(this)) {
                String courseVisibility = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("courseVisibility", "");
                if (courseVisibility.equals("")) {
                    fetchCourseList();
                } else {
                    Calendar c = Calendar.getInstance();
                    Date today = c.getTime();
                    SimpleDateFormat sdft = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    String currentDate = sdft.format(today);
                    String courseSeed = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("CourseVisibleSeed", "");
                    if (!courseSeed.equals(currentDate)) {
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("CourseVisibleSeed", currentDate).apply();
                        fetchCourseList();

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (isNetworkAvailable(this)) {
                // Only one package id fetches the separate language list, and fetchLanguages
                // requests it for a fixed package id.
                if (getPackageName().equals("learn.dance.move.step")) {
                    fetchLanguages();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            // Topic subscriptions run once, guarded by "subscribed". They cover "all",
            // "apppromotion", "<package>_<language>" (also recorded in "subscribedTopic"),
            // "sim_<countryCode>" and the SIM id, and they drop the bare package topic. Example:
            // package p.q with language fr joins "p.q_fr". A later language change does not
            // resubscribe, because the flag stays true.
            boolean sub = prefs.getBoolean("subscribed", false);
            if (!sub) {
                FirebaseMessaging.getInstance().subscribeToTopic("all");

                FirebaseMessaging.getInstance().subscribeToTopic("apppromotion");
                FirebaseMessaging.getInstance().subscribeToTopic(getPackageName() + "_" + prefs.getString("languageset", "en"));
                prefs.edit().putString("subscribedTopic", getPackageName() + "_" + prefs.getString("languageset", "en")).apply();

                FirebaseMessaging.getInstance().unsubscribeFromTopic(getPackageName());
                String simTopic = "sim_" + ApiClient.countryCode;
                FirebaseMessaging.getInstance().subscribeToTopic(simTopic);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("subscribed", true);
                edit.apply();
                FirebaseMessaging.getInstance().subscribeToTopic(String.valueOf(ApiClient.simId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Also called directly here; the same query runs again from onBillingConnected once
            // billing setup succeeds.
            queryPurchases();
        } catch (Exception e) {
            e.printStackTrace();

        }


        try {

            ApiClient.logEvent("Main Activity", "started", "", true);


        } catch (Exception e) {
            e.printStackTrace();

        }


        try {

            String homeitem = getIntent().getStringExtra("home");

        } catch (Exception e) {
            e.printStackTrace();
        }


        String title = "";


        // Routes the "link" extra by substring, and the first match wins, so order matters:
        // "/articles" is tested before "/article/", and the generic link-host branch comes after
        // every specific path. A null or empty link matches nothing and leaves the start tab
        // chosen above.
        try {
            if (deepLink != null && deepLink.contains("/articles")) {
                openArticle("", true);
                try {
                    String languageset = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");

                    Bundle bundle = new Bundle();
                    bundle.putString("language", languageset);

                    FirebaseAnalytics.getInstance(this).logEvent("notificationArticlesOpened", bundle);

                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (deepLink != null && deepLink.contains("/courses/")) {
                // /courses/ opens the courses tab only when "courseLangs" lists the current
                // language and opens the home tab otherwise; each case logs its own analytics
                // event.
                String content = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("courseLangs", "");
                String languageset = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
                if (content.contains(languageset)) {
                    bottomNav.setSelectedItemId(R.id.dietListFragment);
                    navView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                    navController.navigate(R.id.dietListFragment, null);

                    try {
                        String language = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");

                        Bundle bundle = new Bundle();
                        bundle.putString("language", language);

                        FirebaseAnalytics.getInstance(this).logEvent("notificationCourseOpened", bundle);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                    navView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                    navController.navigate(R.id.newTrackHomeFragment, null);
                    try {
                        String language = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");

                        Bundle bundle = new Bundle();
                        bundle.putString("language", language);

                        FirebaseAnalytics.getInstance(this).logEvent("notificationHomePageOpened", bundle);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else if (deepLink != null && deepLink.contains("/homePage")) {
                bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                navView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                navController.navigate(R.id.newTrackHomeFragment, null);
                try {
                    String language = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");

                    Bundle bundle = new Bundle();
                    bundle.putString("language", language);

                    FirebaseAnalytics.getInstance(this).logEvent("notificationHomePageOpened", bundle);

                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (deepLink != null && deepLink.contains("/PageArticle")) {
                // /PageArticle selects the articleRead tab. If that item was removed earlier for
                // this package and language, findItem returns null, and the resulting exception
                // ends the routing block in its catch.
                bottomNav.setSelectedItemId(R.id.articleRead);
                navView.getMenu().findItem(R.id.articleRead).setChecked(true);
                navController.navigate(R.id.articleRead, null);
                try {
                    String language = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");

                    Bundle bundle = new Bundle();
                    bundle.putString("language", language);

                    FirebaseAnalytics.getInstance(this).logEvent("notificationArticlPageOpened", bundle);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (deepLink != null && deepLink.contains("/fullAppConsumable")) {
                // Unlike handleDeepLink, which starts this purchase directly, this path shows the
                // premium dialog.
                showPremiumDialog();
                try {
                    String language = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");

                    Bundle bundle = new Bundle();
                    bundle.putString("language", language);

                    FirebaseAnalytics.getInstance(this).logEvent("fullAppConsumableDeeplink", bundle);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (deepLink != null && deepLink.contains("/article/")) {
                String articlePath = deepLink;
                String articleId = "";
                try {
                    // The article id is the text after the first "article/". A link that ends in
                    // "article/" has no second piece, so the exception is printed and the empty id
                    // opens the article screen with an empty code.
                    String[] pathIds = articlePath.split("article/");
                    articleId = pathIds[1];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (articleId != null && !articleId.isEmpty()) {
                    openArticle(articleId, true);
                } else {
                    openArticle("", true);
                }
                try {
                    String language = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");

                    Bundle bundle = new Bundle();
                    bundle.putString("language", language);

                    FirebaseAnalytics.getInstance(this).logEvent("notificationArticleOpened", bundle);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (deepLink != null && deepLink.contains("/hotAndNew")) {
                try {
                    Intent intent = new Intent(this, CommunityActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (deepLink != null && !deepLink.isEmpty() && deepLink.contains("links.example")) {

                // Tag links use the decoded text after "/tags/" as both code and name, with
                // shouldOnlytag set to true. Example: .../tags/paper%20art opens "paper art".
                if (deepLink.contains("/tags")) {
                    String tagName = deepLink.split("/tags/")[1];
                    tagName = URLDecoder.decode(tagName);
                    showInterstitialThen(tagName, tagName, true, true);
                    try {
                        String language = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
                        Bundle bundle = new Bundle();
                        bundle.putString("language", language);
                        FirebaseAnalytics.getInstance(this).logEvent("notificationTagsOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (deepLink.contains("/category")) {
                    // Unlike handleDeepLink, this uses the whole decoded remainder after
                    // "/category/", including any further segments, as both code and name.
                    title = deepLink.split("/category/")[1];
                    title = URLDecoder.decode(title);
                    showInterstitialThen(title, title, false, true);
                    try {
                        String language = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
                        Bundle bundle = new Bundle();
                        bundle.putString("language", language);
                        FirebaseAnalytics.getInstance(this).logEvent("notificationCategoryOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (deepLink.contains("/video")) {
                    // The decoded remainder after "/video/" is parsed into an AppItem, and its
                    // code, title and channel are passed to SecondMainActivity's player fragment.
                    String encodedActivity = URLDecoder.decode(deepLink.split("/video/")[1]);
                    try {
                        AppItem tempItem = new AppItem();
                        tempItem.parse(encodedActivity);

                        Intent in = new Intent(this, SecondMainActivity.class);
                        in.putExtra("playerfragment", true);
                        in.putExtra("code", tempItem.getCode());
                        in.putExtra("title", tempItem.getTitle());
                        in.putExtra("channel", tempItem.getChannel());
                        startActivity(in);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Any other link-host link goes through handleDeepLink with tag "push", which
                    // becomes the page title when the link has no catdisplayname=.
                    handleDeepLink(deepLink, "push", this);
                    try {
                        String language = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
                        Bundle bundle = new Bundle();
                        bundle.putString("language", language);
                        FirebaseAnalytics.getInstance(this).logEvent("notificationDeeplinkOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } else if (deepLink != null && deepLink.contains("http://legacy.example/openurl2/")) {

                handleDeepLink(deepLink, "", getApplicationContext());
                try {
                    String language = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
                    Bundle bundle = new Bundle();
                    bundle.putString("language", language);
                    FirebaseAnalytics.getInstance(this).logEvent("notificationDeeplinkOpened", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }



        try {

            Log.d("total_appload", "" + getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("total_appload", 1));


            // Popups are skipped for opens from the one-time notification, when "appOpenedtime" is
            // exactly 2, and whenever a link was delivered.
            if (!getIntent().getBooleanExtra("fromOneTimeNotifiacation", false) && getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0) != 2 && (deepLink == null || deepLink.isEmpty())) {

                int total_appload = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("total_appload", 1);
                // Non-purchasers see the premium dialog on every third load while
                // "showSevenDayFullAppConsumable" is true (its default); everyone else may get the
                // server splash instead. Example: a total_appload of 6 shows the dialog, while 7
                // and 8 go to the splash switch.
                if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false) && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false) && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false) && total_appload % 3 == 0 && getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showSevenDayFullAppConsumable", true)) {
                    try {
                        String languageset = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");


                        Bundle bundle = new Bundle();
                        bundle.putString("language", languageset);

                        FirebaseAnalytics.getInstance(this).logEvent("fullAppPopupShowed", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showPremiumDialog();

                } else {

                    try {
                        switch (getPackageName()) {
                            case "academy.learn.piano":
                            case "learn.crafts.diy.arts":
                            case "meditate.sleep.relax.app":
                            case "animedrawing.tutorial.stepbystep":
                                // The splash request starts at most once per process, and only
                                // when the home tab is selected on either menu (for these four
                                // packages, dietListFragment also counts).
                                if (!splashShown && (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment || navView.getMenu().findItem(R.id.newHome).isChecked() || navView.getMenu().findItem(R.id.dietListFragment).isChecked())) {
                                    SplashTask splashTask = new SplashTask();
                                    splashTask.execute();
                                    splashShown = true;
                                }
                                break;
                            case "baby.led.weaning.cookbook":
                                if (!splashShown && (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.babyLed || navView.getMenu().findItem(R.id.newHome).isChecked() || navView.getMenu().findItem(R.id.babyLed).isChecked())) {
                                    SplashTask splashTask = new SplashTask();
                                    splashTask.execute();
                                    splashShown = true;
                                }
                                break;
                            default:
                                if (!splashShown && (bottomNav.getSelectedItemId() == R.id.newHome || navView.getMenu().findItem(R.id.newHome).isChecked())) {
                                    SplashTask splashTask = new SplashTask();
                                    splashTask.execute();
                                    splashShown = true;
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.d("notshowingsplash", "true " + getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            String fromCardView = "";

            if (getIntent().getStringExtra("fromCardView") != null) {
                fromCardView = getIntent().getStringExtra("fromCardView");
            }
            // The onboarding push fires on even open counts above 2 (4, 6, 8 and so on) or when
            // the fromCardView extra is "fromCardNotifyPremium". It applies only to users holding
            // none of the four purchase flags, and only when the app was not opened on the
            // article-page link.
            if ((getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0) > 2 && (getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0) % 2 == 0)) || fromCardView.equals("fromCardNotifyPremium")) {

                if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false) || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false) || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)) {
                } else {
                    if (!deepLink.contains("/PageArticle")) {
                        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        // getSimCountryIso returns an empty string when no country is available,
                        // and an empty string is contained in any string, so that case takes the
                        // three-variant branch below.
                        String simCountry = manager.getSimCountryIso();
                        {

                            Intent onboardingIntent = new Intent(MainActivity.this, OnBoardingMainActivity.class);
                            String buyFromCountry = "us, fr, de, gb, pl, it, nl, ch, ca, au, be, in, es, br, mx, jp, ro";
                            if (buyFromCountry.contains(simCountry)) {
                                // Listed countries draw one of three variants with equal chance.
                                // The other branch draws 0 to 4: 0 and 1 each pick one variant (1
                                // in 5 each), and 2, 3 and 4 all pick "fromCardNotifyPremium" (3
                                // in 5). The "PremiumBuyFrom" label recorded for each value
                                // differs between the two branches.
                                int cardNumber = new Random().nextInt(3);
                                if (cardNumber == 0) {
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromOpenApp").apply();
                                    fromCardView = "fromCardRibson";
                                } else if (cardNumber == 1) {
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromNotifyPremium").apply();
                                    fromCardView = "fromCardNotifyPremium";
                                } else {
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromRibson").apply();
                                    fromCardView = "fromCardView";
                                }

                                onboardingIntent.putExtra("fromCardView", fromCardView);

                            } else {
                                int cardNumber = new Random().nextInt(5);

                                if (cardNumber == 0) {
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromRibson").apply();
                                    fromCardView = "fromCardRibson";
                                } else if (cardNumber == 1) {
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromNotifyPremium").apply();
                                    fromCardView = "fromCardView";
                                } else {
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromOpenApp").apply();
                                    fromCardView = "fromCardNotifyPremium";
                                }
                                onboardingIntent.putExtra("fromCardView", fromCardView);


                            }

                            startActivity(onboardingIntent);

                        }

                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Loads and shows the server splash. doInBackground only builds the URL; Ion makes the request
     * from onPostExecute and handles the reply in its callback. The callback picks a splash,
     * stores the showAds, showAssistant and showNewAndHot flags when a splash was found, and
     * builds a dialog that appears once the splash image has loaded and the home tab is still
     * selected.
     */
    public class SplashTask extends AsyncTask<Void, Void, Void> {

        String splashMessage = "";
        String splashType = "";
        String splashLink = "";
        String splashInAppFragment = "";
        String splashImage = "";
        String splashButton = "";
        String splashVersion = "0";
        String splashUrl;
        /**
         * Set true only for a message that is not yet in the "messageSplash" history, or for one
         * marked unlimited.
         */
        Boolean shouldShowSplash = false;

        SplashTask() {
        }

        @Override
        protected void onPreExecute() {

        }


        @Override
        protected Void doInBackground(Void... params) {

            try {


                // The URL is the base URL, splash.php, the ApiClient parameters and apppage=home.
                // "&pass=1" is added only on the first launch ever, because "firstAppLaunch" is
                // cleared as soon as it has been appended.
                splashUrl = getString(R.string.server_base_url) + "splash.php" + appManager.getUrlParams(getApplicationContext());
                splashUrl += "&apppage=home";
                if (prefs.getBoolean("firstAppLaunch", true)) {
                    splashUrl += "&pass=1";
                    prefs.edit().putBoolean("firstAppLaunch", false).apply();
                }

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                Log.e("notshowingsplash", "url : " + splashUrl);
                Log.e("showads splash", "url : " + splashUrl);
                // The request times out after 60 seconds and carries a custom header whose value
                // comes from a string resource.
                com.koushikdutta.ion.Ion
                        .with(getApplicationContext())
                        .load(splashUrl)
                        .setTimeout(60000).setHeader("bolton", getString(R.string.colour)).asJsonObject()
                        .setCallback(new com.koushikdutta.async.future.FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception error, JsonObject result) {
                                try {
                                    Log.e("splash_url", "result : " + result);
                                } catch (Exception e5) {
                                    e5.printStackTrace();
                                }
                                // Pick the first splash not shown yet, or one marked unlimited
                                JsonObject splash = null;
                                try {
                                    // A missing "splashes" array, or a null result, throws here,
                                    // and the catch falls back to a single "splash" object.
                                    com.google.gson.JsonArray splashes = result.getAsJsonArray("splashes");
                                    for (int i = 0; i < splashes.size(); i++) {
                                        String message = null;
                                        try {
                                            message = splashes.get(i).getAsJsonObject().get("message").getAsString();
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                        String unlimited = null;
                                        try {
                                            unlimited = splashes.get(i).getAsJsonObject().get("unlimited").getAsString();
                                        } catch (Exception e2) {

                                        }
                                        // A message counts as seen when it appears anywhere in the
                                        // history string, because the check is a substring test. A
                                        // null message makes contains throw, which also ends the
                                        // loop and falls back to the "splash" object.
                                        if (prefs.getString("messageSplash", "empty").contains(message) && (unlimited == null || !unlimited.equals("true"))) {

                                        } else {
                                            splash = splashes.get(i).getAsJsonObject();
                                            break;
                                        }

                                    }

                                } catch (Exception e3) {
                                    e3.printStackTrace();

                                    try {
                                        splash = result.getAsJsonObject("splash");
                                    } catch (Exception e4) {
                                        e4.printStackTrace();

                                    }
                                }

                                try {

                                    if (splash != null) {
                                        try {
                                            // If message, image, button or type is missing, get
                                            // returns null and the chained call throws, which also
                                            // skips the three flag updates below.
                                            splashMessage = splash.get("message").getAsString();
                                            splashImage = splash.get("image").getAsString();
                                            splashButton = splash.get("button").getAsString();
                                            splashVersion = "0";
                                            splashType = splash.get("type").getAsString();


                                            try {
                                                JSONObject jsonObject = new JSONObject(result.toString());
                                                // The server flags are read from the top level of
                                                // the response, not from the chosen splash: showAds
                                                // and showAssistant default to false and
                                                // showNewAndHot to true when absent. A remove-ads
                                                // purchase sets showAds back to false.
                                                boolean showAds = false;
                                                if (jsonObject.has("showAds")) {
                                                    showAds = jsonObject.getBoolean("showAds");
                                                }
                                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("showAds", showAds).apply();
                                                if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("removeAdsPurchased", false)) {
                                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("showAds", false).apply();
                                                }
                                                Log.d("remoteCon", "3 showads: " + showAds);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            try {
                                                JSONObject jsonObject = new JSONObject(result.toString());
                                                boolean showAssistant = false;
                                                if (jsonObject.has("showAssistant")) {
                                                    showAssistant = jsonObject.getBoolean("showAssistant");
                                                }
                                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("showAssistant", showAssistant).apply();
                                                Log.d("remoteCon", "3 showAssistant: " + showAssistant);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            try {
                                                JSONObject jsonObject = new JSONObject(result.toString());
                                                boolean showNewAndHot = true;
                                                if (jsonObject.has("showNewAndHot")) {
                                                    showNewAndHot = jsonObject.getBoolean("showNewAndHot");
                                                }
                                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("showNewAndHot", showNewAndHot).apply();
                                                Log.d("remoteCon", "3 showNewAndHot: " + showNewAndHot);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                        try {
                                            if (splashType.contains("http://legacy.example/")) {
                                                splashType = splashType.replace("http://legacy.example/", "links.example");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        }

                                        // Only the "url" and "inapp" types carry a target: "url"
                                        // reads the url field and "inapp" reads the fragment
                                        // field. A missing "unlimited" value resets
                                        // splashUnlimited to "false".
                                        if (splashType != null && !splashType.equals("null") && !splashType.isEmpty()) {
                                            if (splashType.toLowerCase().equals("url")) {
                                                splashLink = splash.get("url").getAsString();
                                            } else if (splashType.toLowerCase().equals("inapp")) {
                                                splashInAppFragment = splash.get("fragment").getAsString();
                                            }

                                            try {
                                                splashUnlimited = splash.get("unlimited").getAsString();
                                            } catch (Exception e) {
                                                splashUnlimited = "false";
                                            }
                                        }

                                        try {
                                            // The history check is repeated for the chosen splash:
                                            // an unseen message is shown, and a seen one is shown
                                            // only when unlimited is "true".
                                            if (prefs.getString("messageSplash", "empty").contains(splashMessage)) {
                                                if (splashUnlimited != null && splashUnlimited.equals("true")) {
                                                    shouldShowSplash = true;
                                                }
                                            } else {
                                                shouldShowSplash = true;
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            if (shouldShowSplash) {
                                                splashDialog = new Dialog(MainActivity.this);
                                                try {
                                                    // The transparent window background lets the
                                                    // layout's own shape show in place of the default
                                                    // dialog frame.
                                                    splashDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                splashDialog.setCancelable(true);
                                                try {
                                                    splashDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                splashDialog.setContentView(R.layout.flash_dialog_new);
                                                ImageView button = splashDialog.findViewById(R.id.flashButton);
                                                ImageView imageFlash = splashDialog.findViewById(R.id.imageFlash);
                                                TextView textFlash = splashDialog.findViewById(R.id.textFlash);
                                                TextView buttonView = splashDialog.findViewById(R.id.buttonText);
                                                ImageView closeButton = splashDialog.findViewById(R.id.flashClose);
                                                textFlash.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));

                                                textFlash.setText(splashMessage);
                                                buttonView.setText(splashButton);

                                                try {
                                                    buttonView.setTypeface(getAppTypeface(getApplicationContext()));
                                                    textFlash.setTypeface(getAppTypeface(getApplicationContext()));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                try {
                                                    imageFlash.setClipToOutline(true);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                try {
                                                    Log.e("splash_url", "resourse start image: " + splashImage);
                                                    // The dialog is shown from Picasso's success
                                                    // callback, so a splash whose image fails to load is
                                                    // never displayed. At that moment the selected tab
                                                    // must still be the home tab for the package group,
                                                    // as in the launch check, and the activity must not
                                                    // be paused. The "shown" event is logged even when
                                                    // those checks keep the dialog hidden.
                                                    com.squareup.picasso.Picasso.get().load(splashImage).into(imageFlash, new com.squareup.picasso.Callback() {
                                                        @Override
                                                        public void onSuccess() {
                                                            try {
                                                                Log.e("splash_url", "resourse ready");

                                                                if ((getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep")) && (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment || navView.getMenu().findItem(R.id.newHome).isChecked() || navView.getMenu().findItem(R.id.dietListFragment).isChecked())) {
                                                                    if (!paused) {
                                                                        splashDialog.show();
                                                                    }
                                                                } else if (getPackageName().equals("baby.led.weaning.cookbook")) {
                                                                    if ((bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.babyLed || navView.getMenu().findItem(R.id.newHome).isChecked() || navView.getMenu().findItem(R.id.babyLed).isChecked())) {
                                                                        if (!paused) {
                                                                            splashDialog.show();
                                                                        }
                                                                    }
                                                                } else {
                                                                    if (bottomNav.getSelectedItemId() == R.id.newHome || navView.getMenu().findItem(R.id.newHome).isChecked()) {
                                                                        if (!paused) {
                                                                            splashDialog.show();
                                                                        }
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            try {
                                                                ApiClient.logEvent("Splash dialog shown", splashMessage, "AppVersion: " + appManager.appVersion, false);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();

                                                            }

                                                        }

                                                        @Override
                                                        public void onError(Exception exception) {
                                                            Log.e("splash_url", "resourse failed");


                                                        }
                                                    });
                                                    Log.e("splash_url", "resourse end after image ");
                                                    // Closing only cancels the dialog and logs; it does
                                                    // not add the message to "messageSplash", so the
                                                    // same splash can appear on a later launch.
                                                    closeButton.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            try {
                                                                splashDialog.cancel();

                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            try {
                                                                ApiClient.logEvent("Splash dialog Cancelled", splashMessage, "AppVersion: " + appManager.appVersion, false);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();

                                                            }
                                                        }
                                                    });
                                                    View.OnClickListener listener = new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            try {
                                                                // Tapping the button or the image appends the
                                                                // message to the " | "-separated history, which
                                                                // starts from "empty", so it is not chosen again
                                                                // unless unlimited.
                                                                prefs.edit().putString("messageSplash", prefs.getString("messageSplash", "empty") + " | " + splashMessage).apply();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            try {

                                                                try {
                                                                    ApiClient.logEvent("Splash dialog clicked", splashMessage, "AppVersion: " + appManager.appVersion, false);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();

                                                                }

                                                                if (splashType != null && !splashType.equals("null") && !splashType.isEmpty()) {
                                                                    // "display" just closes the dialog. "url" sends
                                                                    // link-host targets to handleDeepLink with the
                                                                    // application context and other non-empty links to
                                                                    // ACTION_VIEW, then closes. "inapp" rewrites a
                                                                    // second custom scheme prefix to the link host,
                                                                    // hands link-host targets to handleDeepLink with the
                                                                    // activity, then closes.
                                                                    if (splashType.toLowerCase().equals("display")) {
                                                                        try {
                                                                            splashDialog.cancel();
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    } else if (splashType.toLowerCase().equals("url")) {
                                                                        try {
                                                                            if (splashLink != null && splashLink.contains("links.example")) {
                                                                                MainActivity.this.handleDeepLink(splashLink, "", MainActivity.this.getApplicationContext());
                                                                            } else if (splashLink != null && !splashLink.isEmpty()) {
                                                                                try {
                                                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                                                    intent.setData(Uri.parse(splashLink));
                                                                                    startActivity(intent);
                                                                                } catch (Exception e) {
                                                                                    e.printStackTrace();
                                                                                }
                                                                            }
                                                                            splashDialog.cancel();

                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                    } else if (splashType.toLowerCase().equals("inapp")) {
                                                                        try {
                                                                            if (splashInAppFragment != null && !splashInAppFragment.isEmpty()) {
                                                                                if (splashInAppFragment.contains("instacam://app")) {
                                                                                    splashInAppFragment = splashInAppFragment.replace("instacam://app", "links.example");
                                                                                }
                                                                                if (splashInAppFragment.contains("links.example")) {
                                                                                    MainActivity.this.handleDeepLink(splashInAppFragment, "", MainActivity.this);
                                                                                }

                                                                                try {
                                                                                    splashDialog.cancel();
                                                                                } catch (Exception e) {
                                                                                    e.printStackTrace();
                                                                                }

                                                                            } else {
                                                                                try {
                                                                                    splashDialog.cancel();
                                                                                } catch (Exception e) {
                                                                                    e.printStackTrace();
                                                                                }
                                                                            }

                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }


                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();

                                                            }
                                                        }
                                                    };
                                                    button.setOnClickListener(listener);
                                                    imageFlash.setOnClickListener(listener);

                                                } catch (Exception e) {
                                                    Log.e("splash_url", "resourse error: " + e.getMessage());
                                                    e.printStackTrace();
                                                }
                                            }
                                        } catch (Exception e) {
                                            Log.e("splash_url", "resourse error: " + e.getMessage());
                                            e.printStackTrace();
                                        }


                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }


                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Marks the instance destroyed, closes the ApiClient session and resets AppState.pageCounter
     * to 1. Each step has its own try, so a null appManager does not stop the counter reset or
     * super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        try {
            destroyed = true;
        } catch (Exception e) {
            e.printStackTrace();

        }
        try {
            appManager.session.close();

        } catch (Exception e) {
            e.printStackTrace();

        }

        try {
            AppState.pageCounter = 1;

        } catch (Exception e) {
            e.printStackTrace();

        }

        super.onDestroy();

    }

    /**
     * Sets paused so that a splash image finishing in the background does not show its dialog, and
     * dismisses a splash that is already on screen; nothing shows it again on resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            paused = true;
        } catch (Exception e) {
            e.printStackTrace();

        }
        try {
            if (splashDialog != null && splashDialog.isShowing()) {
                splashDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Changes the app locale only when the configuration's current locale is English and differs
     * from the target. On API 33 and above it sets per-app locales through LocaleManager; below
     * that it updates the resources' configuration in place. Example: an English device with "fr"
     * stored switches to French, while a German device with "fr" stored is left unchanged here,
     * and only attachBaseContext's wrapping applies.
     */
    public void applyLocale(Context context, Locale locale) {
        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            Locale currentLocale = getCurrentLocale(configuration);
            if (currentLocale != null && !currentLocale.equals(locale)) {
                if (currentLocale.getLanguage().equals(new Locale("en").getLanguage())) {
                    // Locale.setDefault changes the default for the whole process, which also
                    // affects formatting such as the dd-MMM-yyyy strings used as daily seeds.
                    Locale.setDefault(locale);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        LocaleManager localeManager = (LocaleManager) context.getSystemService(LOCALE_SERVICE);
                        if (localeManager != null) {
                            localeManager.setApplicationLocales(new LocaleList(locale));
                        }

                    } else {
                        Configuration newConfiguration = new Configuration(configuration);
                        newConfiguration.setLocales(new LocaleList(locale));
                        resources.updateConfiguration(newConfiguration, resources.getDisplayMetrics());
                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Moves back presses toward the home tab before offering to exit. For most packages home is
     * newTrackHomeFragment: back from newHome, dietListFragment, babyLed (one package) or
     * onBoardingMainActivity goes home, back from other tabs runs the default handling, and back
     * on home shows the exit dialog. The four-package group treats dietListFragment as home. Both
     * menus are checked because only one is visible on a given form factor.
     */
    @Override
    public void onBackPressed() {
        try {
            Log.d("backitem", "inside top exitAttempeted : " + exitAttempted);
            if (!(getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep"))) {
                // On the first press on home, exitAttempted is false and home is selected, so the
                // else branch below posts the dialog. Every later press sees exitAttempted true
                // and comes through here; on home none of the tab checks match, so it reaches
                // showExitDialog directly.
                if ((bottomNav.getSelectedItemId() != R.id.newTrackHomeFragment && !navView.getMenu().findItem(R.id.newTrackHomeFragment).isChecked()) || exitAttempted) {
                    if (getPackageName().equals("baby.led.weaning.cookbook") && (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment || bottomNav.getSelectedItemId() == R.id.babyLed || navView.getMenu().findItem(R.id.newHome).isChecked() || navView.getMenu().findItem(R.id.dietListFragment).isChecked() || navView.getMenu().findItem(R.id.babyLed).isChecked())) {
                        Log.d("backitem", "inside second baby");
                        bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                        navView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                        navController.navigate(R.id.newTrackHomeFragment, null);
                        return;
                    }
                    // The onBoardingMainActivity item exists only in some menus, so its presence
                    // is tested first; when it is present, newHome, dietListFragment and that item
                    // all lead back home.
                    if (navView.getMenu().findItem(R.id.onBoardingMainActivity) != null && (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment || bottomNav.getSelectedItemId() == R.id.onBoardingMainActivity || navView.getMenu().findItem(R.id.newHome).isChecked() || navView.getMenu().findItem(R.id.dietListFragment).isChecked() || navView.getMenu().findItem(R.id.onBoardingMainActivity).isChecked())) {
                        Log.d("backitem", "inside second");
                        bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                        navView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                        navController.navigate(R.id.newTrackHomeFragment, null);
                        return;
                    }
                    if (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment || navView.getMenu().findItem(R.id.newHome).isChecked() || navView.getMenu().findItem(R.id.dietListFragment).isChecked()) {
                        Log.d("backitem", "inside second");
                        bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                        navView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                        navController.navigate(R.id.newTrackHomeFragment, null);
                        return;
                    }
                    // Any other tab that is not home gets the activity's default back handling.
                    if (bottomNav.getSelectedItemId() != R.id.newTrackHomeFragment && !navView.getMenu().findItem(R.id.newTrackHomeFragment).isChecked()) {
                        Log.d("backitem", "inside third");
                        super.onBackPressed();
                        return;
                    }
                    Log.d("backitem", "inside fourth");
                    try {
                        showExitDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("backitem", "inside first");
                    exitAttempted = true;
                    pendingRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                showExitDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    try {
                        // The dialog is posted 1 ms later on the current Looper instead of being
                        // shown inside the back-press callback.
                        new Handler().postDelayed(pendingRunnable, 1L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if ((bottomNav.getSelectedItemId() == R.id.dietListFragment || navView.getMenu().findItem(R.id.dietListFragment).isChecked()) && !exitAttempted) {
                // For the four-package group the same first-press rule applies, with
                // dietListFragment as home.
                Log.d("backitem", "inside first");
                exitAttempted = true;
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showExitDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                try {
                    new Handler().postDelayed(pendingRunnable, 1L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // In that group, articleRead, communityFragment, newHome and settingsFragment2
                // lead back to dietListFragment; any other tab that is not home gets the default
                // handling.
                if (bottomNav.getSelectedItemId() == R.id.articleRead || bottomNav.getSelectedItemId() == R.id.communityFragment || bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.settingsFragment2 || navView.getMenu().findItem(R.id.articleRead).isChecked() || navView.getMenu().findItem(R.id.communityFragment).isChecked() || navView.getMenu().findItem(R.id.newHome).isChecked() || navView.getMenu().findItem(R.id.settingsFragment2).isChecked()) {
                    Log.d("backitem", "inside second");
                    bottomNav.setSelectedItemId(R.id.dietListFragment);
                    navView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                    navController.navigate(R.id.dietListFragment, null);
                    return;
                }
                if (bottomNav.getSelectedItemId() != R.id.dietListFragment && !navView.getMenu().findItem(R.id.dietListFragment).isChecked()) {
                    Log.d("backitem", "inside third");
                    super.onBackPressed();
                    return;
                }
                Log.d("backitem", "inside fourth");
                try {
                    showExitDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // findItem returns null for items removed in onCreate, such as communityFragment or
            // articleRead, so checking one of them throws; the catch then falls back to the
            // default back handling.
            e.printStackTrace();
            Log.d("backitem", "inside catch: " + e.getMessage());
            super.onBackPressed();
        }
    }

    /**
     * On each resume this shows a streak milestone dialog if one was earned, refreshes is_phone,
     * moves the selection off the onBoardingMainActivity item, honours a one-shot "showPremium"
     * request, clears paused and re-checks an in-progress immediate update.
     */
    @Override
    protected void onResume() {
        try {
            if (!(getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep"))) {
                boolean streakIncreased = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("streakIncreased", false);
                // The flag is cleared before the milestone check, so each increase is considered
                // once; a streak that is not a milestone shows nothing, and the flag is still
                // consumed.
                if (streakIncreased) {
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("streakIncreased", false).apply();
                    int videoStreak = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("VideoStreakCount", 0);
                    List<Integer> days = Arrays.asList(1, 2, 3, 5, 7, 10, 30, 45, 60, 90, 120, 180, 250, 300, 365);

                    // days and titles have 15 entries each and line up by index, and the trophy
                    // image and share string use index + 1. Example: a streak of 7 is index 4, so
                    // the title is "Lucky Streak Symphony", the image "5.png" and the string
                    // resource share_Desc_5, formatted with 7.
                    if (days.contains(videoStreak)) {
                        int index = days.indexOf(videoStreak);
                        List<String> titles = Arrays.asList("Radiant Beginnings", "Joyful Success Duet", "Triumphant Harmony", "Ascending Bliss", "Lucky Streak Symphony", "Perfect Ten Euphoria", "Marvelous Month Milestone", "Fortune Flourish Fiesta", "Endurance Odyssey of Joy", "Quarter Quest Jubilation", "Century of Cheerful Dedication", "Half-Year Heroic Highs", "Tenacious Trail of Happiness", "Triple Century Jubilance", "Yearlong Victory Voyage");
                        String trophyImage = "" + (index + 1);
                        // The share text is looked up by name at run time with getIdentifier; a
                        // missing resource gives id 0, getString throws, and the catch absorbs it,
                        // so no dialog appears.
                        Dialog streakDialog = new StreakDialog(this, titles.get(index), videoStreak, getString(getResources().getIdentifier("share_Desc_" + (index + 1), "string", getPackageName()), videoStreak), trophyImage + ".png");
                        streakDialog.create();
                        streakDialog.show();
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // If the onBoardingMainActivity item exists and is the selected one, the selection
            // moves to newHome so that item is not left active when the user returns.
            if (navView.getMenu().findItem(R.id.onBoardingMainActivity) != null && (bottomNav.getSelectedItemId() == R.id.onBoardingMainActivity || navView.getMenu().findItem(R.id.onBoardingMainActivity).isChecked())) {
                bottomNav.setSelectedItemId(R.id.newHome);
                navView.getMenu().findItem(R.id.newHome).setChecked(true);
                navController.navigate(R.id.newHome, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The flag is cleared before the onboarding opens, so each true value opens it only
            // once.
            if (prefs.getBoolean("showPremium", false)) {
                prefs.edit().putBoolean("showPremium", false).apply();
                openPremiumOnboarding(ApiClient.lifetimePremiumId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // paused is cleared before super.onResume, so splash callbacks arriving from this
            // point on may show the dialog.
            paused = false;
        } catch (Exception e) {
            e.printStackTrace();

        }
        super.onResume();

        try {

            if (updateManager != null) {

                updateManager.getAppUpdateInfo()

                        .addOnSuccessListener(appUpdateInfo -> {

                            onUpdateInfoResumed(appUpdateInfo);


                        });

            }
        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    /**
     * Resumes an immediate update that was already in progress when the user left, using the same
     * flow type and request code as onUpdateInfoReady.
     */
    private void onUpdateInfoResumed(com.google.android.play.core.appupdate.AppUpdateInfo appUpdateInfo) {
        try {
            if (appUpdateInfo.updateAvailability() == com.google.android.play.core.install.model.UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {

                updateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE,
                        this,
                        167);


            }
        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    @Override
    protected void onStart() {




        super.onStart();


    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Starts an immediate update when Play reports one available, then stores the running build's
     * versionCode (passed in as updateVersionCode) so that onCreate skips the check on later
     * launches of this build. When no update is available nothing is stored, and the check runs
     * again on the next launch.
     */
    private void onUpdateInfoReady(int updateVersionCode, com.google.android.play.core.appupdate.AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability()
                == com.google.android.play.core.install.model.UpdateAvailability.UPDATE_AVAILABLE) {
            try {
                updateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE,
                        this,
                        167);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("updateVersionCode", updateVersionCode).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the course list and stores the raw response under "courseVisibility"; the refresh
     * rule in onCreate decides when this runs. A failed request leaves the stored values as they
     * were.
     */
    public void fetchCourseList() {
        try {
            String url = getString(R.string.server_base_url) + "app-console/get-learn-series-apps-list-api.php?appname=list" + appManager.getBaseParams(this);
            url += "&appname=list";
            Log.d("afwefawe", "courses: " + url);
            appManager.getHttpClient().get(this, url, new AsyncHttpResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String data = new String(responseBody);
                        String pack = getPackageName();
                        getSharedPreferences(pack, MODE_PRIVATE).edit().putString("courseVisibility", data).apply();
                        // courseLangs (read where the courses tab is kept or removed) holds each language whose course list is not empty.
                        String courseLang = getSharedPreferences(pack, MODE_PRIVATE).getString("languageset", "en");
                        String courseLangs = getSharedPreferences(pack, MODE_PRIVATE).getString("courseLangs", "");
                        // Example: courseLangs "en," with language "fr" and a non-empty JSON array
                        // becomes "en,fr,". An empty array, or a language already present, leaves
                        // it unchanged. A body that is not a JSON array throws after
                        // courseVisibility has already been saved.
                        if (new JSONArray(data).length() > 0 && !courseLangs.contains(courseLang)) getSharedPreferences(pack, MODE_PRIVATE).edit().putString("courseLangs", courseLangs + courseLang + ",").apply();
                        Log.d("afwefawe", "data is: " + data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the language list for a fixed package id and stores the array under "aerobicLangs"
     * only when it has more than one entry; a single-language or failed response leaves the stored
     * value unchanged.
     */
    private void fetchLanguages() {
        try {
            String urlData = getString(R.string.language_url) + "aerobics.workout.weightloss";
            Log.d("thelangval", "success url: " + urlData);

            appManager.getHttpClient().get(this, urlData, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                    try {
                        String values = new String(responseBody);
                        Log.d("thelangval", "success val: " + values);
                        JSONObject json = new JSONObject(values);
                        if (json.has("languages")) {
                            JSONArray array = json.getJSONArray("languages");
                            if (array.length() > 1) {
                                Log.d("thelangval", "success languages: " + array.toString());
                                prefs.edit().putString("aerobicLangs", array.toString()).apply();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] responseBytes, Throwable throwable) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches this package's languages. Outside the four-package group the whole response is
     * stored as "appLanguages", and "multiplelanguages" is set when more than one language is
     * listed; nothing here sets it back to false. A network error gives a null result, and nothing
     * changes.
     */
    private void fetchAppLanguages() {
        try {
            String url = getString(R.string.language_url) + getPackageName() + appManager.getUrlParams(this);
            com.koushikdutta.ion.builder.Builders.Any.B builder = com.koushikdutta.ion.Ion.with(this).load(url);
            builder.asJsonObject().setCallback(new com.koushikdutta.async.future.FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    try {
                        if (result != null) {


                            if (!(getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep"))) {
                                prefs.edit().putString("appLanguages", result.toString()).apply();
                                JSONObject jsonObject = new JSONObject(result.toString());
                                if (jsonObject.getJSONArray("languages").length() > 1) {
                                    prefs.edit().putBoolean("multiplelanguages", true).apply();
                                }
                            }

                        }
                    } catch (Exception e2) {
                        try {
                            e2.printStackTrace();

                        } catch (Exception e3) {
                            e3.printStackTrace();

                        }
                    }
                }
            });
        } catch (Exception e4) {
            e4.printStackTrace();

        }
    }

    /**
     * Returns the first entry of the configuration's locale list, the one resources resolve
     * against, or null if reading it fails, in which case applyLocale does nothing.
     */
    private Locale getCurrentLocale(Configuration config) {
        try {
            return config.getLocales().get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Handles one purchase. For state 1 (PURCHASED) it acknowledges the purchase if needed,
     * because Play refunds purchases left unacknowledged for three days. It then shows a dialog
     * chosen by product-id substring, tested in order: "premium" without "article" or "assistant",
     * then "article", then "unlockappfull". Finally, every non-empty id without "article" sets the
     * premium flags. Example: the default consumable id "unlockappfull_7_iap_ios4" contains no
     * "premium", so it gets the full-app dialog and the premium flags. State 2 (PENDING) shows a
     * waiting message.
     */
    void handlePurchase(Purchase purchase) {
        try {
            if (purchase.getPurchaseState() == 1) {

                if (!purchase.isAcknowledged()) {
                    com.android.billingclient.api.AcknowledgePurchaseParams acknowledgePurchaseParams =
                            com.android.billingclient.api.AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, purchaseAckListener);
                }

                String productId = purchase.getProducts().get(0);
                // An id containing both "premium" and "assistant" skips every dialog but still
                // sets premium below, because the final check excludes only "article".
                if (productId != null && productId.contains("premium") && !productId.contains("article") && !productId.contains("assistant")) {
                    try {
                        if (!ApiClient.isPremium) {
                            ApiClient.isPremium = true;
                            AlertDialog showMessage = new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.welcome_premium).
                                    setMessage(R.string.welcome_premium_message).
                                    setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            {
                                                try {
                                                    ApiClient.isPremium = true;
                                                    prefs.edit().putBoolean("premiumapp", true).apply();
                                                    // The premium dialog restarts MainActivity with
                                                    // NEW_TASK and CLEAR_TOP, so onCreate runs again and
                                                    // picks the premium theme from the "premiumapp"
                                                    // value set just above.
                                                    Intent intent = new Intent(MainActivity.this, MainActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    intent.putExtra("target", "none");

                                                    finish();
                                                    startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }
                                    }).create();


                            showMessage.show();


                        }
                        ApiClient.isPremium = true;
                        prefs.edit().putBoolean("premiumapp", true).apply();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (productId != null && productId.contains("article")) {
                    AlertDialog showMessage = new AlertDialog.Builder(this).setCancelable(false)
                            .setTitle(R.string.congrats).
                                    setMessage(getString(R.string.all_articles_unlocked)).
                                    setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            {
                                                try {
                                                    // Article unlocks restart through SplashScreen with
                                                    // a link extra containing /PageArticle, the path
                                                    // that onCreate's routing maps to the articleRead
                                                    // tab.
                                                    Intent intent = new Intent(MainActivity.this, SplashScreen.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    intent.putExtra("target", "none");
                                                    intent.putExtra("link", "links.example/PageArticle");
                                                    finish();
                                                    startActivity(intent);

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }).create();


                    showMessage.show();
                }
 else if (productId != null && productId.contains("unlockappfull")) {

                    (new AlertDialog.Builder(this)).setCancelable(false).setTitle(R.string.welcome_premium).setMessage(this.getString(R.string.welcome_premium_message)).setPositiveButton(this.getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                Intent intent = new Intent(MainActivity.this, OnBoardingMainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("target", "none");
                                finish();
                                startActivity(intent);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create().show();
                }
                if (productId != null && !productId.isEmpty() && !productId.contains("article")) {
                    try {

                        ApiClient.isPremium = true;
                        prefs.edit().putBoolean("premiumapp", true).apply();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        ApiClient.logEvent("Premium purchased", ApiClient.countryCode, "PREMIUM", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if (purchase.getPurchaseState() == 2) {
                AlertDialog showMessage = new AlertDialog.Builder(this).setCancelable(false).setTitle("Sorry, Your purchase is still pending").
                        setMessage("Please complete the steps mentioned by Google Play or wait for some time, Your purchase will get activated once its marked as complete by Google play. Please contact Google Play team for further support.").
                        setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).create();


                showMessage.show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the older NetworkInfo API and treats any exception as online, so callers go ahead with
     * their requests.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }


    /**
     * Requests an interstitial only while none is marked as loaded, using the ad unit id from a
     * string resource. On failure both the ad and the flag are cleared so the next call tries
     * again; on success the ad is stored on this instance and the static flag is set.
     */
    public void loadInterstitial() {
        try {
            if (!interstitialLoaded) {
                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                com.google.android.gms.ads.interstitial.InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_id), adRequest, new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("showads", loadAdError.toString());
                        MainActivity.setInterstitialAd(MainActivity.this, null);
                        MainActivity.setInterstitialLoaded(false);
                    }

                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd loadedAd) {
                        MainActivity.setInterstitialAd(MainActivity.this, loadedAd);
                        MainActivity.setInterstitialLoaded(true);
                        Log.i("showads", "onAdLoaded");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
