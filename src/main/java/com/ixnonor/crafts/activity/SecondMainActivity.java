/*
 * Hosts a second screen whose NavHostFragment shows article, category video, web player and search
 * pages, and turns in-app deep links into navigation, sharing, speech, short-link and premium
 * actions. onCreate applies the theme and locale, inflates the layout, finds the NavController and
 * runs one opener chosen by intent extras. Each opener posts a short-delayed Runnable. On first
 * use that Runnable installs the nav2 graph with a new start destination, and on later uses it
 * navigates; useNavGraph tracks which. handleDeepLink dispatches on the first matching link
 * substring to the static share helpers, the speech engine from initTextToSpeech, or the nav
 * host's top fragment.
 */
package com.ixnonor.crafts.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.ixnonor.crafts.AnalyticsApplication;
import com.ixnonor.crafts.fragment.CookbookWebViewFragment;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONObject;

import general.knowledge.education.quiz.R;
import id.ApiClient;
import id.DeepLinkPatterns;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;

public class SecondMainActivity extends AppCompatActivity {


    /**
     * Built in onCreate with the application's tracker and FirebaseAnalytics, or with two nulls if
     * that fails; openWebPage and the search branch of onCreate take URL parameters from it.
     */
    public ApiClient trackingHelper = null;
    public NavController navController;
    /**
     * True until the first opener runs. That run installs the nav2 graph with the wanted start
     * destination and sets this to false. Every later run calls navigate instead, so the first
     * page becomes the graph's root and later pages stack on top of it.
     */
    private boolean useNavGraph = true;
    /**
     * Null until initTextToSpeech runs, and null again after onDestroy; speakText and stopSpeech
     * check it before use.
     */
    public TextToSpeech tts = null;
    /**
     * Static, so the count survives across instances of this activity in the same process.
     * openVideoFragment uses its parity to pick a delay and to decide whether the premium dialog
     * may be offered.
     */
    static int videoOpenCount = 0;
    /**
     * Filled by the completion listener of the generateshortlink deep link and read by the
     * newshare deep link, which appends it to the shared text. It stays empty until a short link
     * has been created.
     */
    String shortLink = "";

    /**
     * Returns the first locale in the configuration's locale list, or null when reading it throws;
     * applyLocale treats null as no change.
     */
    private Locale getConfigLocale(Configuration configuration) {
        try {
            return configuration.getLocales().get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static void openExternalUrl(String url, Context context) {

        if (!url.contains("deeplink://app")) {
            try {
                if (!url.startsWith("http://") && !url.startsWith("https://"))
                    url = "http://" + url;
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sends plain text through ACTION_SEND. The package name "share" is a marker that opens the
     * system chooser instead. Any other value pins the intent to that package; when that package
     * is not installed, startActivity throws ActivityNotFoundException, which is printed and
     * dropped.
     */
    public static void shareToApp(Context context, String appPackageName, String text) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setType("text/plain");

            try {
                if (appPackageName.equals("share")) {
                    context.startActivity(Intent.createChooser(intent, "Share Lune"));

                } else {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setPackage(appPackageName);
                    context.startActivity(intent);
                }
            } catch (ActivityNotFoundException anf) {
                anf.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a custom share chooser for plain text. It asks the package manager for every activity
     * that accepts a text/plain ACTION_SEND and drops packages whose names contain any of three
     * excluded fragments. Each remaining target is wrapped in a LabeledIntent aimed at that exact
     * component, so the chooser shows its own label and icon. The first list entry becomes the
     * chooser's main target, and the rest go in EXTRA_INITIAL_INTENTS.
     */
    public static void shareToAllApps(Context context, String text) {
        try {

            Resources resources = context.getResources();
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");

            PackageManager pm = context.getPackageManager();
            // Flag 0 applies no MATCH_DEFAULT_ONLY filter, so activities without the default
            // category are included too, in the order the package manager returns them.
            List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
            List<LabeledIntent> intentList = new ArrayList<>();
            for (int i = 0; i < resInfo.size(); i++) {
                // Repackage each share target in a LabeledIntent
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;
                if (!packageName.contains("riatech") && !packageName.contains("translate")
                        && !packageName.contains("nfc")) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);

                    // Two listed social package fragments get plain text only. Mail package
                    // fragments get the text plus a fixed subject and the message/rfc822 type.
                    // Every other target gets plain text.
                    if (packageName.contains("facebook") || packageName.contains("twitter")) {
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                    } else if (packageName.contains("android.apps.inbox") || packageName.contains("android.gm")) {
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Check out this app");
                        intent.setType("message/rfc822");
                    } else {
                        try {
                            intent.setType("text/plain");
                        } catch (Exception e) {
                            intent.setType("text/plain");
                            e.printStackTrace();
                        }

                        intent.putExtra(Intent.EXTRA_TEXT, text);
                    }


                    // Ordering rule: bluetooth targets go to the front, listed messaging packages
                    // go to index 1 once the list has at least one entry, and all others are
                    // appended. Example with resolve order A (other), B (bluetooth), C
                    // (messaging): A gives [A], B gives [B, A], and C gives [B, C, A]. A messaging
                    // target seen while the list is still empty is appended instead, since index 1
                    // would be out of range.
                    if (packageName.contains("bluetooth")) {
                        intentList.add(0, new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));

                    } else if (intentList.size() > 0 && (packageName.contains("messaging")
                            || packageName.contains("whatsapp")
                            || packageName.contains("android.talk")
                            || packageName.contains("com.facebook.orca")
                            || packageName.contains("telegram.messenger")
                            || packageName.contains("com.bsb.hike")
                            || packageName.contains("viber.voip")
                            || packageName.contains("com.tencent.mm")
                            || packageName.contains("line.android")
                            || packageName.contains(".android.talk"))) {
                        // messaging apps go right after the first entry
                        intentList.add(1, new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                    } else {
                        intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                    }
                }
            }


            // The head of the list is passed as the chooser's own target and then removed, so it
            // is not offered twice. With the example above, the chooser opens on B with C and A as
            // extra entries. If every target was filtered out, get(0) throws and the catch below
            // means no chooser appears.
            Intent openInChooser = Intent.createChooser(intentList.get(0), resources.getString(R.string.share_with_friends));

            intentList.remove(0);
            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
            context.startActivity(openInChooser);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a short network code to a fixed package name and shares the text to that app through
     * shareToApp. Codes are compared case-sensitively, so only "BBM" in upper case matches that
     * entry. "all" or any unknown code goes to shareToAllApps and leaves the package name empty,
     * which skips the direct share. Both paths then record a Referral event carrying the code, in
     * its own try so a logging failure cannot undo the share.
     */
    public static void shareByNetwork(Context context, String code, String text) {
        Log.e("webview here ", code);
        try {

            final String WHATSAPP = "whatsapp";
            final String FACEBOOK = "facebook";
            final String INSTAGRAM = "instagram";
            final String MESSENGER = "messenger";
            final String LINE = "line";
            final String WECHAT = "wechat";
            final String TELEGRAM = "telegram";
            final String VIBER = "viber";
            final String IMO = "imo";
            final String SNAPCHAT = "snapchat";
            final String HANGOUT = "hangout";
            final String SKYPE = "skype";
            final String BBM = "BBM";
            final String TUMBLER = "tumbler";
            final String TWITTER = "twitter";
            final String KICK = "kick";
            final String PINTEREST = "pinterest";
            final String VK = "vk";
            final String FLICKER = "flicker";
            final String PLUS = "plus";
            final String GMAIL = "gmail";
            final String ALL = "all";
            String appPackageName = "";

            switch (code) {
                case WHATSAPP:
                    appPackageName = "com.whatsapp";
                    break;
                case FACEBOOK:
                    appPackageName = "com.facebook.katana";
                    break;
                case INSTAGRAM:
                    appPackageName = "com.instagram.android";
                    break;
                case MESSENGER:
                    appPackageName = "com.facebook.orca";
                    break;
                case LINE:
                    appPackageName = "jp.naver.line.android";
                    break;
                case WECHAT:
                    appPackageName = "com.tencent.mm";
                    break;
                case TELEGRAM:
                    appPackageName = "org.telegram.messenger";
                    break;
                case VIBER:
                    appPackageName = "com.viber.voip";
                    break;
                case IMO:
                    appPackageName = "com.imo.android.imoim";
                    break;
                case SNAPCHAT:
                    appPackageName = "com.snapchat.android";
                    break;
                case HANGOUT:
                    appPackageName = "com.google.android.talk";
                    break;
                case SKYPE:
                    appPackageName = "com.skype.raider";
                    break;
                case BBM:
                    appPackageName = "com.bbm";
                    break;
                case TUMBLER:
                    appPackageName = "com.tumblr";
                    break;
                case TWITTER:
                    appPackageName = "com.twitter.android";
                    break;
                case KICK:
                    appPackageName = "kik.android";
                    break;
                case PINTEREST:
                    appPackageName = "com.pinterest";
                    break;
                case VK:
                    appPackageName = "com.vkontakte.android";
                    break;
                case FLICKER:
                    appPackageName = "com.yahoo.mobile.client.android.flickr";
                    break;
                case PLUS:
                    appPackageName = "com.google.android.apps.plus";
                    break;
                case GMAIL:
                    appPackageName = "com.google.android.gm";
                    break;
                case ALL:
                default:
                    shareToAllApps(context, text);
                    break;
            }

            if (!appPackageName.isEmpty())
                shareToApp(context, appPackageName, text);

            try {
                ApiClient.logEvent( "Referral", "User shared referal url", code, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Speaks with QUEUE_FLUSH, which drops any utterance still queued or playing, under the id
     * "article_speak". The progress listener set in initTextToSpeech then reports the end of
     * speech to the top page. Null or empty text, or a missing engine, only logs.
     */
    private void speakText(String text) {
        try {
            Log.e("tts callback text", text);
            if (tts != null && text != null && !text.isEmpty()) {

                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "article_speak");
            } else Log.e("tts", "tts is null");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records in the app preferences that the purchase path started from the article reader, then
     * opens OnBoardingMainActivity with the fromCardView extra. apply updates the in-memory
     * preferences at once, so the value is visible to the started screen even before it reaches
     * disk.
     */
    void openPremiumOnboarding(String price) {

        try {


            getSharedPreferences(getPackageName(), MODE_PRIVATE).
                    edit().putString("PremiumBuyFrom", "PremiumBuyFromArticleReader").apply();
            Intent intent = new Intent(this, OnBoardingMainActivity.class);
            intent.putExtra("fromCardView", "fromCardView");
            startActivity(intent);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Switches the given context's resources to another locale, but only when the current
     * configuration locale is English and differs from the requested one. For example, an English
     * device asked for "fr" gets French resources and a French default locale, while a German
     * device is left as it is whatever is asked. The new configuration is a copy of the current
     * one with only the locale changed, pushed back with the current display metrics.
     */
    public void applyLocale(Context context, Locale locale) {

        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            Locale locale1 = getConfigLocale(configuration);
            // applying selected locale
            if (locale1 != null && !locale1.equals(locale) && locale1.getLanguage().equals(new Locale("en").getLanguage())) {
                locale1 = locale;
                Locale.setDefault(locale1);
            } else return;
            Configuration newConfiguration = new Configuration(configuration);
            newConfiguration.setLocale(locale1);
            resources.updateConfiguration(newConfiguration, resources.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates the text-to-speech engine on the application context, so the engine does not hold
     * this activity. Setup finishes later, in onInit. The language is picked from the languageset
     * preference there, and the progress listener is attached only after the engine reports
     * SUCCESS.
     */
    public void initTextToSpeech() {
        try {

            tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        // result starts at 0, which equals neither LANG_MISSING_DATA nor
                        // LANG_NOT_SUPPORTED. So if setLanguage throws, the code below still logs
                        // success and attaches the listener.
                        int result = 0;
                        try {
                            // The stored value "en" means use Locale.getDefault(). Any other
                            // stored code is lower-cased and used as a language-only locale, so
                            // "FR" becomes fr.
                            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("en")) {
                                result = tts.setLanguage(Locale.getDefault());

                            } else
                                result = tts.setLanguage(new Locale(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").toLowerCase()));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (result == TextToSpeech.LANG_MISSING_DATA
                                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {

                                Log.e("TTS", "This Language is not supported");
                            } else {
                                Log.e("TTS", "Initilization Success!");
                            }
                            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                                @Override
                                public void onStart(String s) {
                                }

                                @Override
                                public void onDone(String s) {
                                    try {
                                        NavHostFragment navHostFragment =
                                                (NavHostFragment) getSupportFragmentManager().findFragmentById
                                                        (R.id.main_content_fragment2);
                                        int fragSize = navHostFragment.getChildFragmentManager().getFragments().size();
                                        Fragment f = navHostFragment.getChildFragmentManager().getFragments().get(fragSize - 1);
                                        if (f != null && f instanceof CookbookWebViewFragment) {
                                            ((CookbookWebViewFragment) f).onSpeechDone();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(String s) {

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {
                        try {
                            Log.e("TTS", "Initilization Failed!");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }
            });
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    public void handleDeepLink(String url, String title, Context context) {
        try {
            if (url.contains("http://legacy.example/")) {
                url = url.replace("http://legacy.example/", "deeplink.example");
            }
            if (url.contains("deeplink://app")) {
                url = url.replace("deeplink://app", "deeplink.example");
            }
            // Keeps the rewritten link before any branch narrows url, so the category branch can
            // still tell whether catdisplayname was present.
            String urlForShareItems = url;
            Log.d("shareitems", url + " -" + "url " + title);

            // Everything after the first "catdisplayname=" replaces the title. If the marker
            // ends the link, split drops the empty tail, [1] throws, and the caller's title
            // is kept.
            try {
                if (url.contains("catdisplayname=")) {
                    title = URLDecoder.decode(url.split("catdisplayname=")[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The event carries the rewritten link and the stored country code. It is sent
                // before routing, so even a link that later fails is recorded.
                ApiClient.logEvent( "Deeplink", url, ApiClient.countryCode, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Links without the shared host skip all branches and go straight to openExternalUrl
            // at the end.
            if (url.contains("deeplink.example")) {
                if (url.contains("deeplink.example/referralurl/")) {
                    Pattern p = DeepLinkPatterns.referralUrl;
                    // Pattern.split returns the text around each match; infoArray[1], the piece
                    // after the first match, becomes the referral page address.
                    String[] infoArray = p.split(url);

                    if (infoArray != null && infoArray.length > 1) {
                        url = infoArray[1];
                    } else {
                        throw new Exception();
                    }
                    // The referral page opens in MainActivity's webview fragment through an args
                    // Bundle that holds the address, a title, a params flag and referal=true.
                    Intent i = new Intent(context, MainActivity.class);
                    i.putExtra("fragment", "webview");
                    Bundle b = new Bundle();
                    b.putString("url", url);
                    try {
                        b.putString("title", context.getString(R.string.referFriendsTitle));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (infoArray[1].contains("#noparams")) {
                        b.putBoolean("params", false);
                    } else {
                        b.putBoolean("params", true);
                    }
                    b.putBoolean("referal", true);
                    // This second "title" put replaces the string-resource title above, so the
                    // page gets the caller's title, or the default title when that is null or empty.
                    b.putString("title", title == null || title.isEmpty() ? ApiClient.defaultTitle : title);
                    i.putExtra("args", b);
                    context.startActivity(i);
                } else if (url.contains("deeplink.example/share/")) {
                    Pattern p = DeepLinkPatterns.share;
                    String[] infoArray = p.split(url);

                    if (infoArray != null && infoArray.length > 1) {
                        url = infoArray[1];
                    } else {
                        throw new Exception();
                    }
                    // Only the first segment before a slash is the network code, and something
                    // must follow that slash. A piece that is just "all", or "all/", splits to a
                    // single element, so nothing is shared.
                    String[] codeNetwork = url.split("/");
                    if (codeNetwork != null && codeNetwork.length > 1) {
                        // replace removes every occurrence of "code/", not only the leading one.
                        // So "x/a x/b" shares "a b". The text arrives percent-encoded and is decoded.
                        String textToShare = URLDecoder.decode(infoArray[1].replace(codeNetwork[0] + "/", ""));
                        shareByNetwork(context, codeNetwork[0], textToShare);

                    }

                } else if (url.contains("deeplink.examplescreenshotshare")) {
                    // Asks the top page of the nav host to share a screenshot; any other top page,
                    // or an empty host, does nothing.
                    try {
                        NavHostFragment navHostFragment =
                                (NavHostFragment) getSupportFragmentManager().findFragmentById
                                        (R.id.main_content_fragment2);
                        int fragSize = navHostFragment.getChildFragmentManager().getFragments().size();
                        Fragment f = navHostFragment.getChildFragmentManager().getFragments().get(fragSize - 1);
                        if (f != null && f instanceof CookbookWebViewFragment) {
                            ((CookbookWebViewFragment) f).shareScreenshot();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (url.contains("deeplink.examplegenerateshortlink")) {
                    try {
                        // Everything after generateshortlink/ is the target address,
                        // percent-decoded as UTF-8. With nothing after the marker, split drops the
                        // empty tail, [1] throws, and the outer catch prints it.
                        String value = url.split("generateshortlink/")[1];

                        value = URLDecoder.decode(value,
                                StandardCharsets.UTF_8.name());
                        String dynamicDomainOne = "https://links.example";
                        try {
                            dynamicDomainOne = getString(R.string.prefixurl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Builds a short dynamic link for the decoded address under the
                            // resource prefix, with default Android parameters. Creation is
                            // asynchronous, and the result arrives in the listener.
                            Task<ShortDynamicLink> shortLinkTask = FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(Uri.parse(value))
                                    .setDomainUriPrefix(dynamicDomainOne).setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                                    // Build the dynamic link
                                    .buildShortDynamicLink();
                            // Passing this activity scopes the listener to it: the Tasks API
                            // removes an activity-scoped listener when the activity stops, so a
                            // link that finishes after that point is never delivered here.
                            shortLinkTask.addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                                @Override
                                public void onComplete(Task<ShortDynamicLink> task) {
                                    try {
                                        if (task.isSuccessful()) {
                                            if (task.getResult() != null) {
                                                // The short link is kept in shortLink for the
                                                // newshare branch, and it is also handed as a Uri to
                                                // the top page when that page is a
                                                // CookbookWebViewFragment. A failed task only logs.
                                                shortLink = task.getResult().getShortLink().toString();
                                                NavHostFragment navHostFragment =
                                                        (NavHostFragment) getSupportFragmentManager().findFragmentById
                                                                (R.id.main_content_fragment2);
                                                int fragSize = navHostFragment.getChildFragmentManager().getFragments().size();
                                                Fragment f = navHostFragment.getChildFragmentManager().getFragments().get(fragSize - 1);
                                                if (f != null && f instanceof CookbookWebViewFragment) {
                                                    ((CookbookWebViewFragment) f).onShortLinkCreated(task.getResult().getShortLink());
                                                }
                                            }
                                        } else Log.d("fewafew", "task error ");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("deeplink.examplestopspeak")) {
                    try {
                        stopSpeech();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (url.contains("deeplink.examplespeakwithcallback/")) {
                    try {

                        // The text to speak is the piece after the pattern, percent-decoded. A
                        // decode or speak failure is printed by the inner catch without notifying
                        // the page.
                        Pattern p = DeepLinkPatterns.speakWithCallback;
                        String[] infoArray = p.split(url);
                        if (infoArray != null && infoArray.length > 1) {
                            url = infoArray[1];
                        } else {
                            throw new Exception();
                        }
                        try {
                            url = URLDecoder.decode(url);
                            speakText(url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        // Only a failed split or a missing text piece reaches this catch. It calls
                        // onSpeechDone on the top page, so a malformed request ends the same way a
                        // finished utterance does.
                        Log.d("deeplink", "error is " + e.getMessage());
                        try {
                            NavHostFragment navHostFragment =
                                    (NavHostFragment) getSupportFragmentManager().findFragmentById
                                            (R.id.main_content_fragment2);
                            int fragSize = navHostFragment.getChildFragmentManager().getFragments().size();
                            Fragment f = navHostFragment.getChildFragmentManager().getFragments().get(fragSize - 1);
                            if (f != null && f instanceof CookbookWebViewFragment) {
                                ((CookbookWebViewFragment) f).onSpeechDone();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                } else if (url.contains("deeplink.examplebuypremiumannual")) {
                    // The annual premium link and the plain premium links further down all open
                    // the same onboarding screen through openPremiumOnboarding.
                    try {
                        openPremiumOnboarding(ApiClient.lifetimePremiumId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("deeplink.examplenewshare/")) {
                    Pattern p = DeepLinkPatterns.newShare;
                    String[] infoArray = p.split(url);
                    // The JSON payload is the text after the newshare/ marker, taken by a plain
                    // string split rather than the pattern, and then percent-decoded as UTF-8.
                    String temp = url.split("newshare/")[1];
                    temp = URLDecoder.decode(temp,
                            StandardCharsets.UTF_8.name());
                    if (temp != null) {
                        try {
                            // Only a JSON object with a text field is shared. It goes to
                            // shareByNetwork with an empty code, which falls through to the full
                            // chooser, and the latest short link is added on a new line. For
                            // {"text":"Hi"} with no short link yet, the shared text is "Hi"
                            // followed by a line break.
                            JSONObject object = new JSONObject(temp);
                            boolean hasText = object.has("text");
                            if (hasText) {
                                shareByNetwork(this, "", object.getString("text") + "\n" + shortLink );
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        throw new Exception();
                    }
                } else if (url.contains("deeplink.example/category/")) {
                    // The piece after the pattern must contain a slash followed by more text.
                    // "abc/1" opens category abc, while "abc" or "abc/" splits to one element and
                    // nothing opens.
                    Pattern p = DeepLinkPatterns.category;
                    String[] infoArray = p.split(url);

                    if (infoArray != null && infoArray.length > 1) {
                        url = infoArray[1];
                    } else {
                        throw new Exception();
                    }
                    String[] codeNetwork = url.split("/");
                    if (codeNetwork != null && codeNetwork.length > 1) {
                        // The page title is the catdisplayname value when the link had one,
                        // otherwise the category code itself. tag is false here, and the call
                        // counts toward videoOpenCount like any other.
                        openVideoFragment(codeNetwork[0], urlForShareItems.contains("catdisplayname=") ? title : codeNetwork[0], false, true);
                    }
                } else if (url.contains("deeplink.example/article/")) {
                    Pattern p = DeepLinkPatterns.article;
                    String[] infoArray = p.split(url);

                    if (infoArray != null && infoArray.length > 1) {
                        url = infoArray[1];
                    } else {
                        throw new Exception();
                    }
                    String[] codeNetwork = url.split("/");
                    if (codeNetwork != null && codeNetwork.length > 1) {
                        // Same shape as the category branch: the first segment is the article id,
                        // and later segments are ignored.
                        openArticle(codeNetwork[0], false);
                    }
                } else if (url.contains("deeplink.example/articles")) {
                    try {
                        // This plural form is reached only when no "/article/" segment matched
                        // above. It opens the article screen with an empty id.
                        openArticle("", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (url.contains("deeplink.example/buypremium") || url.contains("deeplink.example/premium")) {
                    try {
                        openPremiumOnboarding(ApiClient.lifetimePremiumId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("deeplink.example/openurl/")) {
                    // The piece after the pattern becomes the player address, with params on
                    // unless it carries #noparams. An empty or null title is replaced by the
                    // default title before openVideoPlayer appends its own query flags.
                    Pattern p = DeepLinkPatterns.openUrl;
                    String[] infoArray = p.split(url);

                    if (infoArray != null && infoArray.length > 1) {
                        url = infoArray[1];
                    } else {
                        throw new Exception();
                    }
                    Bundle b = new Bundle();
                    b.putString("url", url);
                    boolean paramsBoolean = false;
                    try {
                        paramsBoolean = !infoArray[1].contains("#noparams");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (title == null || title.isEmpty())
                        title = ApiClient.defaultTitle;
                    b.putString("title", title);

                    openVideoPlayer(url, title, paramsBoolean);
                } else if (url.contains("deeplink.example/openurl2/")) {
                    // openurl2/ does not contain openurl/, so this branch is reachable, and it
                    // behaves like the one above.
                    Pattern p = DeepLinkPatterns.openUrl2;
                    String[] infoArray = p.split(url);

                    if (infoArray != null && infoArray.length > 1) {
                        url = infoArray[1];
                    } else {
                        throw new Exception();
                    }
                    Bundle b = new Bundle();
                    b.putString("url", url);
                    boolean paramsBoolean = false;
                    try {
                        paramsBoolean = !infoArray[1].contains("#noparams");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (title == null || title.isEmpty())
                        title = ApiClient.defaultTitle;
                    b.putString("title", title);
                    openVideoPlayer(url, title, paramsBoolean);
                } else if (url.contains("deeplink.example/openurlexternally/")) {
                    Pattern p = DeepLinkPatterns.openUrlExternally;
                    String[] infoArray = p.split(url);
                    Log.d("efawf", "" + infoArray.length);
                    if (infoArray != null && infoArray.length > 1) {
                        url = infoArray[1];
                        Log.d("efawf", "" + infoArray[1]);

                    } else {
                        throw new Exception();
                    }
                    openExternalUrl(url, context);
                } else if (url.contains("deeplink.exampleopenurlexternally/")) {
                    // Slash-less form produced by the legacy prefix rewrite; it uses the same
                    // pattern and handler as the branch above.
                    Pattern p = DeepLinkPatterns.openUrlExternally;
                    String[] infoArray = p.split(url);

                    if (infoArray != null && infoArray.length > 1) {
                        url = infoArray[1];
                    } else {
                        throw new Exception();
                    }
                    openExternalUrl(url, context);
                } else if (url.contains("deeplink.example/review")) {
                    try {

                        // Shows a review toast first, then opens this package's store page through
                        // a market: URI. If nothing handles market:, the start fails with no
                        // further message after the toast.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                        Toast.makeText(context, context.getString(R.string.review_on_play), Toast.LENGTH_LONG).show();
                        try {
                            context.startActivity(intent);
                        } catch (Exception ex) {
                            // ignored
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (url.contains("deeplink.example/feedback")) {

                    // Feedback opens MainActivity's webview fragment with feedback=true, an empty
                    // address and a fixed title.
                    Intent i = new Intent(context, MainActivity.class);
                    i.putExtra("fragment", "webview");
                    Bundle b = new Bundle();
                    b.putBoolean("feedback", true);
                    b.putString("url", "");
                    b.putString("title", "Feedback");

                    i.putExtra("args", b);
                    context.startActivity(i);
                } else if (url.contains("deeplink.example/goback")) {
                    // Goes back on the context as an activity; a non-activity context throws
                    // ClassCastException, which is printed.
                    try {
                        ((Activity) context).onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    openExternalUrl(url, context);
                }
            } else {
                openExternalUrl(url, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows an article page after a short delay. Premium users wait 30 ms, and other users wait 10
     * ms. A request from a notification for a non-premium user keeps 30 ms instead, and while
     * MainActivity has an interstitial pending, nextInt(3)==1 gives a one-in-three chance of the
     * premium dialog first. The page event is logged at once, before the posted navigation runs.
     */
    public void openArticle(String id, boolean fromNotification) {
        try {

            int delay = 30;
            if (!ApiClient.isPremium) {
                if (!fromNotification) {
                    delay = 10;
                } else {
                    try {
                        int runInter = new Random().nextInt(3);
                        if (runInter == 1 && MainActivity.interstitialPending)
                            showPremiumDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                // new Handler() binds to the calling thread's looper, so the navigation runs only
                // after the current call, such as onCreate, has returned.
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", id);

                            if (useNavGraph) {
                                NavHostFragment navHostFragment =
                                        (NavHostFragment) getSupportFragmentManager().findFragmentById
                                                (R.id.main_content_fragment2);
                                // First call only: inflate nav2, make the article screen the start
                                // destination and install the graph with the bundle as start
                                // arguments, so the article opens as the root page.
                                NavGraph graph = navHostFragment.getNavController().getNavInflater().inflate
                                        (R.navigation.nav2);
                                navHostFragment.setArguments(bundle);
                                graph.setStartDestination(R.id.articleSlidingFragment);
                                navController.setGraph(graph, bundle);
                                useNavGraph = false;
                            } else
                                navController.navigate(R.id.articleSlidingFragment, bundle);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                handler.postDelayed(runnable, delay);
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            ApiClient.logEvent( "Article page opened", id, "category page", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens a web page in the webview destination. The address grows by the tracking helper's URL
     * parameters, then by &android&dark in night mode, then by &rstream&videos&backstack=true. For
     * a base B with parameters P in dark mode, the page gets
     * B+P+&android&dark&rstream&videos&backstack=true. If trackingHelper is null, the first append
     * throws and the outer catch skips navigation, though the event below is still logged.
     */
    public void openWebPage(String url, boolean params) {
        try {
            Handler handler = new Handler();
            url += trackingHelper.getUrlParams(SecondMainActivity.this);
            try
            {
                // Masking with UI_MODE_NIGHT_MASK leaves only the night bits. Only NIGHT_YES
                // counts, so an undefined mode is treated as light.
                int nightModeFlags = getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;

                if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                    url += "&android&dark";
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            final String loadingParam = "&rstream&videos";
            url += loadingParam + "&backstack=true";
            Log.d("finalurl", "url : " + url);
            // A final copy is needed because url is reassigned above, and the anonymous Runnable
            // can capture only effectively final locals.
            final String finalUrl = url;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", finalUrl);
                        if (useNavGraph) {
                            NavHostFragment navHostFragment =
                                    (NavHostFragment) getSupportFragmentManager().findFragmentById
                                            (R.id.main_content_fragment2);
                            NavGraph graph = navHostFragment.getNavController().getNavInflater().inflate
                                    (R.navigation.nav2);
                            navHostFragment.setArguments(bundle);
                            graph.setStartDestination(R.id.webviewSecondMainactivityFragment);
                            navController.setGraph(graph, bundle);
                            useNavGraph = false;
                        } else {
                            navController.navigate(R.id.webviewSecondMainactivityFragment, bundle);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            handler.postDelayed(runnable, 30);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Logs the fully extended address, since url was reassigned in place.
            ApiClient.logEvent( "Player page opened", url, "category page", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like openWebPage without the tracking parameters, and it also passes the title and the
     * params flag to the webview destination. The same night and loading flags are appended, so an
     * address that already has a query gets them after its own values.
     */
    public void openVideoPlayer(String url, String title, boolean params) {
        Log.d("afewfawaw", "openFragmentVideoPlayer");

        try {
            Handler handler = new Handler();
            try
            {
                int nightModeFlags = getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;

                if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                    url += "&android&dark";
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            final String loadingParam = "&rstream&videos";
            url += loadingParam + "&backstack=true";
            Log.d("afewfawaw", "url: " + url);
            final String finalUrl = url;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", finalUrl);
                        bundle.putString("title", title);
                        bundle.putBoolean("params", params);


                        if (useNavGraph) {
                            NavHostFragment navHostFragment =
                                    (NavHostFragment) getSupportFragmentManager().findFragmentById
                                            (R.id.main_content_fragment2);
                            NavGraph graph = navHostFragment.getNavController().getNavInflater().inflate
                                    (R.navigation.nav2);
                            navHostFragment.setArguments(bundle);
                            graph.setStartDestination(R.id.webviewSecondMainactivityFragment);
                            navController.setGraph(graph, bundle);
                            useNavGraph = false;
                        } else {
                            navController.navigate(R.id.webviewSecondMainactivityFragment, bundle);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            handler.postDelayed(runnable, 30);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ApiClient.logEvent( "Player page opened", url, "category page", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the category video screen. On calls where videoOpenCount is even, the delay is 10 ms.
     * On odd calls it stays 50 ms, and the premium dialog may appear with a one-in-three chance
     * while an interstitial is pending. So the first call waits 10 ms, the second 50 ms and the
     * third 10 ms again, and the count rises whether or not the navigation later succeeds.
     */
    public void openVideoFragment(String categoryName, String displayname, boolean tag, boolean status1) {

        int delay = 50;
        try {


            Log.e("secondmain", "openFragmentVideos");
            if (videoOpenCount % 2 == 0) {
                delay = 10;
                Log.e("secondmain", "showinginter");

            } else {
                try {
                    int runInter = new Random().nextInt(3);
                    if (runInter == 1 && MainActivity.interstitialPending)
                        showPremiumDialog();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            videoOpenCount++;

            try {
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bundle bundle = new Bundle();
                            // The category code, display name, a sliding flag stored as the string
                            // "true" and the tag flag go to the destination as arguments.
                            bundle.putString("code", categoryName);
                            bundle.putString("name", displayname);
                            bundle.putString("sliding", "true");
                            bundle.putBoolean("tag", tag);
                            if (useNavGraph) {
                                NavHostFragment navHostFragment =
                                        (NavHostFragment) getSupportFragmentManager().findFragmentById
                                                (R.id.main_content_fragment2);
                                NavGraph graph = navHostFragment.getNavController().getNavInflater().inflate
                                        (R.navigation.nav2);
                                navHostFragment.setArguments(bundle);
                                graph.setStartDestination(R.id.videoSlidingFragment);
                                navController.setGraph(graph, bundle);
                                useNavGraph = false;
                            } else
                                navController.navigate(R.id.videoSlidingFragment, bundle);
                            // Logged inside the posted run after navigation, so a failed
                            // navigation skips this event, unlike the other openers, which log
                            // immediately.
                            try {
                                ApiClient.logEvent( "Video page opened", categoryName, "category page", false);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                handler.postDelayed(runnable, delay);
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Opens the search or bot-article page in the webview destination with fromSearch=true. The
     * night-mode and loading flags are appended as in openVideoPlayer, but no title or params flag
     * is passed, and tracking parameters are added only by callers.
     */
    public void openSearchResults(String url, boolean params) {


        try {
            Handler handler = new Handler();
            try
            {
                int nightModeFlags = getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;

                if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                    url += "&android&dark";
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            final String loadingParam = "&rstream&videos";
            url += loadingParam + "&backstack=true";
            final String finalUrl = url;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", finalUrl);
                        bundle.putBoolean("fromSearch", true);

                        if (useNavGraph) {
                            NavHostFragment navHostFragment =
                                    (NavHostFragment) getSupportFragmentManager().findFragmentById
                                            (R.id.main_content_fragment2);
                            NavGraph graph = navHostFragment.getNavController().getNavInflater().inflate
                                    (R.navigation.nav2);
                            navHostFragment.setArguments(bundle);
                            graph.setStartDestination(R.id.webviewSecondMainactivityFragment);
                            navController.setGraph(graph, bundle);
                            useNavGraph = false;
                        } else {
                            navController.navigate(R.id.webviewSecondMainactivityFragment, bundle);

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            handler.postDelayed(runnable, 30);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ApiClient.logEvent( "Player page opened", url, "category page", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new Typeface from the bundled regular Roboto asset on every call;
     * showPremiumDialog calls it twice.
     */
    public Typeface getRobotoTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }

    /**
     * Shows a discount dialog for the premium purchase, to non-premium users only. It logs
     * analytics, inflates flash_dialog_premium, fills in the current price and a struck-through
     * higher price, and wires two cards to openPremiumOnboarding. The dialog is shown only when
     * the premium price is non-empty and not "0". Any exception on the way, such as an unparsable
     * priceMacro or a null price, ends the method before show.
     */
    public void showPremiumDialog() {

        Log.e("secondmain", "showing premium options");
        if (!ApiClient.isPremium) {


            try {
                Bundle params = new Bundle();
                params.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                // The view is logged with the stored language before the dialog is built, so the
                // count includes cases where the price check later keeps the dialog hidden.
                FirebaseAnalytics.getInstance(this).logEvent("premiumDialogSecondMainActivity", params);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                try {
                    ApiClient.logEvent( "premium_iap", "premium dialog shown", " Country- " + ApiClient.countryCode, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final Dialog dialog_flash_options = new Dialog(this);
                dialog_flash_options.setCancelable(true);
                try {
                    dialog_flash_options.requestWindowFeature(Window.FEATURE_NO_TITLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog_flash_options.setContentView(R.layout.flash_dialog_premium);

                CardView cv_flash_options1 = dialog_flash_options.findViewById(R.id.premiumcardview);
                CardView cv_flash_options2 = dialog_flash_options.findViewById(R.id.premiumcardImage);
                CardView cv_flash_options3 = dialog_flash_options.findViewById(R.id.maincardview);
                TextView tv_flash_options = dialog_flash_options.findViewById(R.id.textFlash);
                tv_flash_options.setTypeface(getRobotoTypeface(this));
                TextView tv_flash_options3 = dialog_flash_options.findViewById(R.id.textFlash2);
                tv_flash_options3.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));
                tv_flash_options3.setText(getResources().getString(R.string.and_all_other_premium_features));
                TextView tvToggle = dialog_flash_options.findViewById(R.id.textView);
                tvToggle.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
                TextView tv_flash_options1 = dialog_flash_options.findViewById(R.id.topchiptext);
                tv_flash_options1.setTypeface(getRobotoTypeface(this));
                TextView tv_flash_options4 = dialog_flash_options.findViewById(R.id.textPrice);
                tv_flash_options4.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Black_2.ttf"));
                TextView tv_flash_options5 = dialog_flash_options.findViewById(R.id.textPriceOFF);
                tv_flash_options5.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));
                TextView flash_off = dialog_flash_options.findViewById(R.id.textPriceOFFpercentage);
                flash_off.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
                String basePriceText = "";

                // STRIKE_THRU_TEXT_FLAG is OR-ed into the existing paint flags, so other flags
                // stay set; this label holds the higher pre-discount price.
                tv_flash_options5.setPaintFlags(tv_flash_options5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                try {
                    basePriceText = ApiClient.premiumPrice;
                    // A .00 cent part is dropped unless the string also contains ,00. For example,
                    // "$4.00" shows as "$4", while a price written with ,00 is left as it is.
                    if (basePriceText.contains(".00") && !basePriceText.contains(",00"))
                        basePriceText = basePriceText.replace(".00", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tv_flash_options4.setText(basePriceText);
                // priceMacro is divided by one million to get the price as a number, so "4990000"
                // gives 4.99. The discount is fixed at 50, which makes innerActualPrice 0.5 and
                // finalPrice 4.99 / 0.5 = 9.98, the price before the shown discount.
                float basePrice = Float.parseFloat(ApiClient.priceMacro) / 1000000;
                float discount = Float.parseFloat("50");
                float priceinterMediate = discount / 100;
                float innerActualPrice = (1 - priceinterMediate);
                float finalPrice = basePrice / innerActualPrice;
                // Any positive base price passes this test, since dividing by 0.5 doubles it; a
                // zero price hides the percentage label instead.
                if (finalPrice > basePrice) {
                    flash_off.setText(String.format("%.0f", discount) + "% OFF");
                    // The struck price keeps the currency text of premiumPrice: dots are removed,
                    // then all digits, and the doubled price is appended. With "$4.99" only "$" is
                    // left, which gives "$9.98". String.format uses the default locale, so the
                    // decimal separator can come out as a comma.
                    String rem = ApiClient.premiumPrice.replace(".", "");
                    rem = rem.replaceAll("\\d", "");
                    rem = rem + String.format("%.2f", finalPrice);
                    if (rem.contains(".00") && !rem.contains(",00"))
                        rem = rem.replace(".00", "");
                    tv_flash_options5.setText(rem);
                } else flash_off.setVisibility(View.GONE);
                // The premium card and the main card do the same thing: log a buy event, open
                // onboarding, then dismiss the dialog.
                cv_flash_options1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            ApiClient.logEvent( "premium_iap", "buy premium from dialog", " Country- " + ApiClient.countryCode, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            int runInter = new Random().nextInt(3);
                            openPremiumOnboarding(ApiClient.lifetimePremiumId);
                            try {
                                dialog_flash_options.dismiss();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                cv_flash_options3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            ApiClient.logEvent( "premium_iap", "buy premium from dialog", " Country- " + ApiClient.countryCode, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            int runInter = new Random().nextInt(3);
                            openPremiumOnboarding(ApiClient.lifetimePremiumId);
                            try {
                                dialog_flash_options.dismiss();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                String price = ApiClient.premiumPrice;

                // The price check comes last, so the dialog is built and its views filled even
                // when it is then never shown.
                if (price != null && !price.isEmpty() && !ApiClient.premiumPrice.equals("0"))
                    dialog_flash_options.show();

            } catch (Exception e) {
                e.printStackTrace();

            }

        }

    }

    /**
     * Runs only for configuration changes this activity is set to handle itself; it just logs and
     * does not reapply the stored locale.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            Log.e("changed", "config changed");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setup order matters here. The theme and locale are applied before super.onCreate and
     * setContentView, so the layout inflates with the premium theme and the chosen language. The
     * analytics helper and NavController come next, and then one opener is chosen from the intent
     * extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            // The premiumapp preference selects the premium theme; setTheme has to run before any
            // view is inflated to take effect.
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("premiumapp", false)) {

                setTheme(R.style.Base_Theme_JuneDesignPremium);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            String appLocale = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");
            Locale locale = new Locale(appLocale);
            // Runs for non-English choices only, and applyLocale further limits the switch to
            // devices whose current language is English.
            if (!appLocale.equals("en"))
                applyLocale(this, locale);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_secondmain_fragmented);
        try {
            // If the application's tracker or FirebaseAnalytics throws, the helper is still built
            // with null trackers, so later getUrlParams calls have an object to call.
            if (trackingHelper == null)
                trackingHelper = new ApiClient(SecondMainActivity.this, ((AnalyticsApplication) getApplication()).getTracker(), FirebaseAnalytics.getInstance(this));
        } catch (Exception e) {
            e.printStackTrace();

            try {
                trackingHelper = new ApiClient(SecondMainActivity.this, null, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        try {
            // Done after setContentView because the nav host fragment is part of that layout; a
            // failure leaves navController null, and each later navigation throws inside its own
            // catch.
            navController = Navigation.findNavController(this, R.id.main_content_fragment2);

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            Bundle params = new Bundle();
            params.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
            // Logged on every onCreate, so a recreated activity counts again.
            FirebaseAnalytics.getInstance(this).logEvent("secondMainActivityOpened", params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Only one opener runs: the extras are tested in this order and the first true flag
            // wins. An intent with both videofragment and articlefragment therefore opens the
            // video screen.
            boolean videofragment = getIntent().getBooleanExtra("videofragment", false);
            try {
                if (videofragment) {
                    // tag defaults to true here, while the category deep link passes false.
                    openVideoFragment(getIntent().getStringExtra("code"), getIntent().getStringExtra("name"), getIntent().getBooleanExtra("tag", true), true);
                } else if (getIntent().getBooleanExtra("articlefragment", false)) {
                    openArticle(getIntent().getStringExtra("id"), getIntent().getBooleanExtra("push", false));
                } else if (getIntent().getBooleanExtra("playerfragment", false)) {
                    // Player addresses start from a bundled asset page whose lurl is a category,
                    // and intent values are URL-encoded as UTF-8, so a code "ab c" becomes "ab+c".
                    // The category here comes from the randomCategory preference and is not
                    // encoded. A missing extra makes URLEncoder.encode throw, and the catch below
                    // only logs, so no page opens.
                    final String loadingParam = "file:///android_asset/player/playUnified.html?lurl=";
                    String category = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("randomCategory", "");
                    String encodedCode = URLEncoder.encode(getIntent().getStringExtra("code"), "UTF-8");
                    String encodedTitle = URLEncoder.encode(getIntent().getStringExtra("title"), "UTF-8");
                    String publisher = URLEncoder.encode(getIntent().getStringExtra("channel"), "UTF-8");

                    final String url = loadingParam + category + "&ycode=" + encodedCode + "&ytitle=" + encodedTitle + "&ypub=" + publisher;
                    openVideoPlayer(url, "", true);
                } else if (getIntent().getBooleanExtra("playerAerobicfragment", false)) {
                    final String loadingParam = "file:///android_asset/player/playUnified.html?lurl=";
                    String category = URLEncoder.encode(getIntent().getStringExtra("category"), "UTF-8");

                    final String url = loadingParam + category + "&aerobicdanceforlearn";
                    openVideoPlayer(url, "", true);
                } else if (getIntent().getBooleanExtra("playerBabyLedfragment", false)) {
                    final String loadingParam = "file:///android_asset/player/playUnified.html?lurl=";
                    String category = URLEncoder.encode(getIntent().getStringExtra("category"), "UTF-8");

                    final String url = loadingParam + category + "&babyLedRecipeVideo";
                    openVideoPlayer(url, "", true);
                } else if (getIntent().getBooleanExtra("playercategoryfragment", false)) {
                    final String loadingParam = "file:///android_asset/player/playUnified.html?lurl=";
                    String category = URLEncoder.encode(getIntent().getStringExtra("category"), "UTF-8");

                    final String url = loadingParam + category;
                    openVideoPlayer(url, "", true);
                } else if (getIntent().getBooleanExtra("playerShortsfragment", false)) {
                    // The shorts variants use the vertical reel page instead of the unified player
                    // page; the favourite variant also carries the encoded code as ycode.
                    final String loadingParam = "file:///android_asset/reel/playVertical.html?lurl=";
                    String category = URLEncoder.encode(getIntent().getStringExtra("category"), "UTF-8");

                    final String url = loadingParam + category;
                    openVideoPlayer(url, "", true);
                } else if (getIntent().getBooleanExtra("playerShortsFavfragment", false)) {
                    final String loadingParam = "file:///android_asset/reel/playVertical.html?lurl=";
                    String category = URLEncoder.encode(getIntent().getStringExtra("category"), "UTF-8");
                    String code = URLEncoder.encode(getIntent().getStringExtra("code"), "UTF-8");

                    final String url = loadingParam + category + "&ycode=" + code;
                    openVideoPlayer(url, "", true);
                } else if (getIntent().getBooleanExtra("playerLearningfragment", false)) {
                    final String loadingParam = "file:///android_asset/player/playUnified.html?lurl=";
                    String category = URLEncoder.encode(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("currentPlanName", ""), "UTF-8");
                    String code = URLEncoder.encode(getIntent().getStringExtra("code"), "UTF-8");
                    String encodedTitle = URLEncoder.encode(getIntent().getStringExtra("title"), "UTF-8");
                    // videoPos defaults to 0 and is sent as ypos; the lurl category is the stored
                    // current plan name rather than an intent extra.
                    int videoPos = getIntent().getIntExtra("videoPos", 0);

                    final String url = loadingParam + category + "&ycode=" + code + "&ytitle=" + encodedTitle + "&ypos=" + videoPos + "&learnSeries&autoPlay&fromLessonModule";
                    openVideoPlayer(url, "", true);
                } else if (getIntent().getBooleanExtra("playerYogafragment", false)) {
                    final String loadingParam = "file:///android_asset/player/playLoop.html?lurl=";
                    String category = URLEncoder.encode(getIntent().getStringExtra("category"), "UTF-8");

                    final String url = loadingParam + category + "&workoutSeries&learnSeries&autoPlay&noCalories";
                    openVideoPlayer(url, "", true);
                } else if (getIntent().getBooleanExtra("readerfragment", false)) {
                    // The reader address arrives ready-made in the articlereader extra;
                    // openWebPage then adds the tracking, night and loading parameters.
                    final String loadingParam = getIntent().getStringExtra("articlereader");
                    openWebPage(loadingParam, true);
                } else if (getIntent().getBooleanExtra("babyLedDetails", false)) {
                    final String loadingParam = "file:///android_asset/babyled/babyLedDetails.html?";
                    openWebPage(loadingParam, true);
                } else if (getIntent().getBooleanExtra("searchFragment", false)) {
                    final String loadingParam = "file:///android_asset/player/searchUniversal.html";
                    // Search gets the tracking parameters here because openSearchResults does not
                    // add them; bot article addresses below are used exactly as given.
                    String modifiedUrl = loadingParam + trackingHelper.getUrlParams(this);
                    openSearchResults(modifiedUrl, true);
                } else if (getIntent().getBooleanExtra("botArticles", false)) {
                    String url = getIntent().getStringExtra("botArticleUrl");
                    openSearchResults(url, true);
                }

            } catch (Exception e) {

                Log.d("afewfawaw", "openFragmentVideoPlayer error: " + e.getMessage());
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    protected void onDestroy() {
        try {
            // stop ends speech, shutdown releases the engine, and clearing the field makes later
            // speakText and stopSpeech calls log instead of touching a shut-down engine. All of
            // this runs before super.onDestroy.
            if (tts != null) {
                tts.stop();
                tts.shutdown();
                tts = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Interrupts the current utterance but keeps the engine, so a later speak link can reuse it;
     * the stopspeak deep link calls this.
     */
    public void stopSpeech() {
        try {
            if (tts != null)
                tts.stop();
            else Log.e("ttsval", "tts is null");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
