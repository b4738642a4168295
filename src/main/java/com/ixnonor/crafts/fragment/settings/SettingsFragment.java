/*
 * Builds the settings screen. It inflates the layout and reads purchase, notification, theme and
 * language flags from a private SharedPreferences file named after the app's package. From these
 * it sets which cards show, the label texts and the fonts, and then wires a click listener to each
 * card. Most listeners start another screen (onboarding/premium, login, language, favorites,
 * privacy or terms) or an external Play Store or share intent, and several write back to the same
 * preferences. Sign-in and sign-out both go through NewLoginActivity on a launcher registered in
 * onCreateView, and the "status" extra it returns switches the login card's text. Theme cycling is
 * open only to premium users; others get a dialog that leads to the onboarding screen.
 */
package com.ixnonor.crafts.fragment.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ixnonor.crafts.activity.SignupActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import general.knowledge.education.quiz.R;

/**
 * Views and flags held in fields are set once per onCreateView and then read by the click
 * listeners, which run later on the main thread.
 */
public class SettingsFragment extends Fragment {
    View rootView;

    ScrollView scrollView;
    /**
     * Private preferences file named after the app's own package. The theme, notification, premium
     * and language listeners read their keys from it again at click time rather than trusting the
     * fields below.
     */
    SharedPreferences prefs;
    TextView themeLabel, notificationLabel;
    ImageView removeAdsArrow;
    Boolean alwaysTrue = true;
    /**
     * Both flags are a snapshot taken when the view is built. A purchase or toggle made elsewhere
     * shows up here only after the view is inflated again. notificationsEnabled starts true so
     * that a missing key counts as enabled.
     */
    boolean isPremium = false, notificationsEnabled = true;

    /**
     * Assigned inside the labelling try block of onCreateView. The login card uses it for both the
     * sign-in and sign-out launches, so the result callback sees both outcomes.
     */
    private ActivityResultLauncher<Intent> resultLauncher;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_settings2, container, false);

        // The same file name and mode are used again in the analytics blocks below, so every read
        // here and there hits one preferences store.
        prefs = requireContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        // Premium means any one of the four purchase keys is true. For example, if only
        // "sixMonthSubscribed" is true, isPremium is true; if all four are missing, each defaults
        // to false and isPremium is false.
        isPremium = prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false) ||
                prefs.getBoolean("sixMonthSubscribed", false) ||
                prefs.getBoolean("ConsumablePremiumFullApp", false);

        // The default of true means a fresh install with no stored key shows notifications as on,
        // unless the permission check further down overrides it.
        notificationsEnabled = prefs.getBoolean("notification", true);

        // Read once here to pick the first login label. The login card's click handler asks
        // FirebaseAuth again at click time, so it reflects sign-ins that happen after this point.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        CardView tellFriendRelative = (CardView) rootView.findViewById(R.id.tellFriendRelative);
        CardView privacyPolicy = (CardView) rootView.findViewById(R.id.privacyPolicy);
        CardView TermsOfUse = (CardView) rootView.findViewById(R.id.TermsOfUse);
        CardView RateApp = (CardView) rootView.findViewById(R.id.RateApp);
        CardView moreappsRelative = (CardView) rootView.findViewById(R.id.moreappsRelative);
        CardView removeAds = (CardView) rootView.findViewById(R.id.RemoveAds);
        CardView autoMay = (CardView) rootView.findViewById(R.id.autoMay);
        CardView changePrefs = (CardView) rootView.findViewById(R.id.changePrefs);
        CardView favs = (CardView) rootView.findViewById(R.id.favs);
        CardView changelanguage = (CardView) rootView.findViewById(R.id.changelanguage);
        CardView newCategory = (CardView) rootView.findViewById(R.id.newCategory);
        CardView darkTheme = (CardView) rootView.findViewById(R.id.darkTheme);
        CardView cardLogin = (CardView) rootView.findViewById(R.id.cardLogin);
        CardView NeedHelpRelative = (CardView) rootView.findViewById(R.id.NeedHelpRelative);
        removeAdsArrow = (ImageView) rootView.findViewById(R.id.RemoveAdsarrow);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);


        // For one specific package name, the more-apps and tell-a-friend cards are hidden. Every
        // other package keeps the layout's visibility for them.
        try {
            if( getActivity().getPackageName().equals("draw.animals.stepbystep.tutorial") ) {
                moreappsRelative.setVisibility(View.GONE);
                tellFriendRelative.setVisibility(View.GONE);
            }
        } catch (Exception e ) {
            e.printStackTrace();
        }

        // The login card shows only when the package name is on this short list; any other package
        // hides it. The result launcher and the login listener are still set up either way.
        try {
            if( getActivity().getPackageName().equals("men.hairstyle.haircut")
                    || getActivity().getPackageName().equals("com.example.hairstyles")
                    || getActivity().getPackageName().equals("men.hairstyle.haircut")
                    || getActivity().getPackageName().equals("beauty.skin.care.app") ) {
                cardLogin.setVisibility(View.VISIBLE);
            } else {
                cardLogin.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The help card is always hidden here, and its listener has an empty body, so even making
        // the card visible would give it no action.
        try {
            NeedHelpRelative.setVisibility(View.GONE);
            NeedHelpRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        // This is a substring test, so any package name that contains "kids" anywhere hides the
        // request-a-category card.
        if( getActivity().getPackageName().contains("kids") ) {
            newCategory.setVisibility(View.GONE);
        } else {
            newCategory.setVisibility(View.VISIBLE);
        }

        // Flags 0 asks only for the basic PackageInfo of the app itself, which holds versionName.
        // For example, versionName "2.1" gives the label "Version 2.1". If the lookup fails, the
        // label keeps its layout text.
        try {
            PackageInfo pInfo = getContext()
                    .getPackageManager()
                    .getPackageInfo(getContext().getPackageName(), 0);
            String versionText = "Version " + pInfo.versionName;
            TextView version = (TextView) rootView.findViewById(R.id.version);
            version.setText(versionText);
            version.setTypeface(getRobotoTypeface(getContext()));
            Log.d("versionnum", "no: " + versionText);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("versionnum", "error: " + e.getMessage());
            e.printStackTrace();
        }

        // One catch covers everything from here to the login label: fonts, the premium and
        // notification texts, the permission check, the launcher registration and the stored email
        // reset. An exception partway through skips every later step in the block.
        try {
            TextView privacyPolicyText = ((TextView) rootView.findViewById(R.id.privacyPolicyText1));
            privacyPolicyText.setTypeface(getRobotoTypeface(getContext()));

            TextView changelanguageText = ((TextView) rootView.findViewById(R.id.changelanguageText));
            changelanguageText.setTypeface(getRobotoTypeface(getContext()));

            TextView TermsOfUseText = ((TextView) rootView.findViewById(R.id.TermsOfUseText1));
            TermsOfUseText.setTypeface(getRobotoTypeface(getContext()));

            TextView text1 = ((TextView) rootView.findViewById(R.id.text1));
            text1.setTypeface(getRobotoTypeface(getContext()));

            TextView newCategoryText = ((TextView) rootView.findViewById(R.id.newCategoryText));
            newCategoryText.setTypeface(getRobotoTypeface(getContext()));

            TextView cardLoginText = ((TextView) rootView.findViewById(R.id.cardLoginText));
            cardLoginText.setTypeface(getRobotoTypeface(getContext()));

            // themeLabel is kept in a field because the theme block and the theme click listener
            // below both rewrite its text.
            themeLabel = ((TextView) rootView.findViewById(R.id.darkThemearrow));
            themeLabel.setTypeface(getRobotoTypeface(getContext()));

            TextView text4 = ((TextView) rootView.findViewById(R.id.text4));
            text4.setTypeface(getRobotoTypeface(getContext()));

            TextView RemoveAdsText = ((TextView) rootView.findViewById(R.id.RemoveAdsText));
            RemoveAdsText.setTypeface(getRobotoTypeface(getContext()));

            // Only premium users get a different text here; for everyone else the layout's own
            // remove-ads text stays.
            if (isPremium) {
                RemoveAdsText.setText(getString(R.string.premium_user));
            }

            // Kept in a field so the notification toggle listener can change the text later.
            notificationLabel = ((TextView) rootView.findViewById(R.id.autoMayarrow));
            notificationLabel.setTypeface(getRobotoTypeface(getContext()));

            if(notificationsEnabled) {
                notificationLabel.setText(getString(R.string.notify_on));
            } else {
                notificationLabel.setText(getString(R.string.notify_off));
            }

            try {
                // Runtime notification permission exists only from API 33 (TIRAMISU). On those
                // versions, if it is not granted, this overrides the on/off text set just above
                // and stores false, so the toggle below starts from off. The notificationsEnabled
                // field keeps the value read earlier.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                        ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED ) {
                    notificationLabel.setText(getContext().getResources().getString(R.string.off) );
                    prefs.edit().putBoolean("notification", false).apply();
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            TextView autoMayText = ((TextView) rootView.findViewById(R.id.autoMayText));
            autoMayText.setTypeface(getRobotoTypeface(getContext()));

            TextView favsText = ((TextView) rootView.findViewById(R.id.favsText));
            favsText.setTypeface(getRobotoTypeface(getContext()));

            TextView changePrefsText = ((TextView) rootView.findViewById(R.id.changePrefsText));
            changePrefsText.setTypeface(getRobotoTypeface(getContext()));

            // The callback captures this view's cardLoginText, so each call of onCreateView
            // registers a new launcher tied to the freshly inflated label.
            resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Only RESULT_OK is handled; a cancelled or failed login screen leaves the
                    // label as it was. "signInSuccess" turns the label into log out,
                    // "signOutSuccess" turns it back into login/signup, and any other status
                    // changes nothing.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        String status = null;
                        if (data != null) {
                            status = data.getExtras().getString("status");
                        }

                        Log.e("sajfkhldf", status);
                        if ("signInSuccess".equals(status)) {
                            cardLoginText.setText(R.string.log_out);
                        } else if ("signOutSuccess".equals(status)) {
                            cardLoginText.setText(R.string.login_signup);
                        }
                    }
                }
            });

            // The label follows the user snapshot from the top of the method. With no signed-in
            // user, the stored "userEmailId" is overwritten with an empty string.
            if (user != null) {
                cardLoginText.setText(getString(R.string.log_out));
            } else {
                cardLoginText.setText(getString(R.string.login_signup));
                prefs.edit().putString("userEmailId", "").apply();
            }

        } catch (Exception e ) {
            e.printStackTrace();
        }



        // The click checks FirebaseAuth again rather than the earlier snapshot. With no user it
        // launches sign-in at once; with a user it asks for confirmation first. Both launches
        // carry dataAction and fromWhichPage extras so NewLoginActivity can tell the two actions
        // apart.
        cardLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FirebaseAuth.getInstance().getCurrentUser() == null ) {
                    Intent signInIntent = new Intent(getContext(), NewLoginActivity.class);
                    signInIntent.putExtra("dataAction", "signIn");
                    signInIntent.putExtra("fromWhichPage", "fromSettings");
                    resultLauncher.launch(signInIntent);
                } else {
                    // Only the positive button does anything: it launches NewLoginActivity with
                    // dataAction "signOut". The negative button's null listener just closes the
                    // dialog.
                    new AlertDialog.Builder(requireContext())
                            .setTitle(getString(R.string.confirm_logout))
                            .setMessage(getString(R.string.are_you_sure_you_want_to_logout))
                            .setPositiveButton(requireContext().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent signOutIntent = new Intent(getContext(), NewLoginActivity.class);
                                    signOutIntent.putExtra("dataAction", "signOut");
                                    signOutIntent.putExtra("fromWhichPage", "fromSettings");
                                    resultLauncher.launch(signOutIntent);
                                }
                            })
                            .setNegativeButton(requireContext().getResources().getString(R.string.no), null)
                            .show();

                }
            }
        });


        // Disabling the card means touch clicks no longer reach its listener below, so premium
        // users cannot open the purchase screen from here.
        if (isPremium ) {
            removeAdsArrow.setVisibility(View.GONE);
            removeAds.setEnabled(false);
        }

        try {
            // Any other value keeps the label text from the layout.
            if (prefs.getInt("themeOfApp", -1) == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
                themeLabel.setText("Auto");
            } else if (prefs.getInt("themeOfApp", -1) == AppCompatDelegate.MODE_NIGHT_YES) {
                themeLabel.setText("Dark");
            } else if (prefs.getInt("themeOfApp", -1) == AppCompatDelegate.MODE_NIGHT_NO) {
                themeLabel.setText("Light");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // get theme from shared preferences
            // set it to appcompat delegate
            // now set it to text of theme label

            darkTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Premium is checked again from the four preference keys at click time, the
                    // same test used for isPremium, so a purchase made while this view is open
                    // unlocks theme cycling.
                    if (prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false) ||
                            prefs.getBoolean("sixMonthSubscribed", false)
                            || prefs.getBoolean("ConsumablePremiumFullApp", false)
                    ) {
                        try {
                            // The cycle is FOLLOW_SYSTEM to YES to NO and back to FOLLOW_SYSTEM.
                            // For example, a stored MODE_NIGHT_NO becomes MODE_NIGHT_FOLLOW_SYSTEM
                            // with the label "Auto". A stored -1 or any other value matches no
                            // branch, so the click does nothing until a mode is saved. Each branch
                            // saves the preference before setDefaultNightMode, which applies the
                            // mode to the whole app and can recreate running AppCompat activities.
                            if (prefs.getInt("themeOfApp", -1) == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
                                prefs.edit().putInt("themeOfApp", AppCompatDelegate.
                                        MODE_NIGHT_YES).apply();
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                                themeLabel.setText("Dark");
                            } else if (prefs.getInt("themeOfApp", -1) == AppCompatDelegate.
                                    MODE_NIGHT_YES) {
                                prefs.edit().putInt("themeOfApp", AppCompatDelegate.
                                        MODE_NIGHT_NO).apply();
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                                themeLabel.setText("Light");
                            } else if (prefs.getInt("themeOfApp", -1) == AppCompatDelegate.
                                    MODE_NIGHT_NO) {
                                prefs.edit().putInt("themeOfApp", AppCompatDelegate.
                                        MODE_NIGHT_FOLLOW_SYSTEM).apply();
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                                themeLabel.setText("Auto");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // Non-premium users get a dialog with a single positive button. It
                            // closes the dialog and then opens the onboarding screen with the same
                            // "fromCardView" extra the remove-ads card uses.
                            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                            alertDialog.setTitle(getString(R.string.discovered_premium));
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.get_it_now),
                                    (dialog, which) -> {

                                        dialog.dismiss();

                                        try {

                                            Intent intent_ = new Intent(getContext(), OnBoardingMainActivity.class);
                                            intent_.putExtra("fromCardView", "fromCardView");
                                            getContext().startActivity(intent_);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    }

                            );
                            alertDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

        } catch (Exception e) {
            Log.d("settingstheme", "error: " + e.getMessage());
            e.printStackTrace();
        }


        removeAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "premiumFromSettings" is set to false before the onboarding screen opens with
                // the "fromCardView" extra.
                prefs.edit().putBoolean("premiumFromSettings", false).apply();
                try {
                    Intent intent_ = new Intent(getContext(), OnBoardingMainActivity.class);
                    intent_.putExtra("fromCardView", "fromCardView");
                    getContext().startActivity(intent_);
                    Log.d("clickedcard", "ads");
                    // The inner try keeps an analytics failure from reaching the outer catch after
                    // the activity has already started. The event carries the stored "languageset"
                    // value, or "en" when none is stored.
                    try {
                        Bundle params = new Bundle();

                        params.putString("language",
                                getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                                        .getString("languageset", "en"));

                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingsPremiumButton",
                                params);



                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

        newCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start signup activity
                try {
                    // The "settingsRequestCategory" analytics event is logged only after
                    // startActivity returns without throwing, and its own failures are caught
                    // separately.
                    Intent intent_ = new Intent(getActivity(), SignupActivity.class);
                    startActivity(intent_);
                    try {
                        Bundle params = new Bundle();

                        params.putString("language",
                                getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                                        .getString("languageset", "en"));

                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingsRequestCategory",
                                params);



                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        autoMay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each click reads the stored flag rather than the notificationsEnabled field, so
                // the label and the preference flip together on every press. Turning notifications
                // on while the API 33+ permission is missing also stores "NotifyPermissionAsked"
                // as false. Turning them off only stores false and changes the label.
                if(!prefs.getBoolean("notification", true)) {
                    notificationLabel.setText(getString(R.string.notify_on));
                    prefs.edit().putBoolean("notification", true).apply();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                            && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED ) {
                        try {
                            prefs.edit().putBoolean("NotifyPermissionAsked", false).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Log.d("notificatonis", "f " + prefs.getBoolean("notification", true));

                } else if(prefs.getBoolean("notification", true)) {
                    notificationLabel.setText(getString(R.string.notify_off));
                    prefs.edit().putBoolean("notification", false).apply();
                    Log.d("notificatonis", "t " + prefs.getBoolean("notification", true));
                }

                Log.d("clickedcard", "notification");

            }

        });
        changePrefs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The same onboarding activity as the premium path is opened here, but with a
                    // "changePrefs" extra instead of "fromCardView".
                    Intent intent_ = new Intent(getContext(), OnBoardingMainActivity.class);
                    intent_.putExtra("changePrefs", "changePrefs");
                    getContext().startActivity(intent_);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        try {
            // The visibility set here is replaced just below by the "multiplelanguages" flag. That
            // flag defaults to false, so the language card is hidden unless the flag has been
            // stored as true.
            changelanguage.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("premiumidVals", "5 multiplelanguages: " +
                prefs.getBoolean("multiplelanguages", false));
        if (prefs.getBoolean("multiplelanguages", false)) {
            changelanguage.setVisibility(View.VISIBLE);
        } else {
            changelanguage.setVisibility(View.GONE);
        }

        changelanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The language picker opens first; then a "settingslanguageChoser" event is
                    // logged with the current "languageset" value, defaulting to "en".
                    Intent intent_ = new Intent(getContext(), LanguageActivity.class);
                    startActivity(intent_);
                    try {
                        Bundle params = new Bundle();

                        params.putString("language",
                                getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                                        .getString("languageset", "en"));

                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingslanguageChoser",
                                params);



                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Privacy policy and terms of use open the same PrivacyAndTerms activity and
                    // differ only in which extra key is set: "privacy" here, "termsofuse" in the
                    // next listener.
                    Intent intent_ = new Intent(getContext(), PrivacyAndTerms.class);
                    intent_.putExtra("privacy", "privacy");
                    startActivity(intent_);
                    Log.d("clickedcard", "pirvacy policy");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        TermsOfUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent_ = new Intent(getContext(), PrivacyAndTerms.class);
                    intent_.putExtra("termsofuse", "termsofuse");
                    startActivity(intent_);
                    Log.d("clickedcard", "terms of use");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        favs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Unlike most listeners here, this one starts the activity through the host
                    // activity instead of the fragment. Any failure is only printed.
                    Intent i = new Intent(getActivity(), FavoriteActivity.class);

                    getActivity().startActivity(i);
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

            }
        });

        tellFriendRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Log.d("clickedcard", "tell friends");
                    // Shares plain text whose body is the Play Store link built from this app's
                    // own package name, so each build shares a link to itself. The chooser lets
                    // the user pick the app to share with.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Enjoy this awesome app");
                    intent.putExtra(Intent.EXTRA_TEXT,
                            "https://play.google.com/store/apps/details?id="
                                    + getActivity().getPackageName());
                    startActivity(Intent.createChooser(intent, "Enjoy this awesome app"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        RateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Log.d("clickedcard", "rate app");
                    Toast.makeText(getContext(), "Please add review in Google Play.", Toast.LENGTH_SHORT).show();
                    final String packageName = getActivity().getPackageName();
                    // The market: scheme is tried first. NO_HISTORY keeps the store page out of
                    // the back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate
                    // task. If no app handles market: links, ActivityNotFoundException falls back
                    // to the https store page for the same package.
                    final Uri uri = Uri.parse("market://details?id=" + packageName);
                    final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
                    flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
                    goToMarket.addFlags(flags);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        moreappsRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens a fixed developer page on the Play Store in whatever app handles the
                    // https link. A failure is printed, and the click is logged either way.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("clickedcard", "more apps");
            }
        });


        try {
            // Every card listed gets the same ripple drawable as its foreground. One outer catch
            // covers the whole list, so a failure partway leaves the later cards without a ripple.
            // The inner catch for the last card handles only a missing resource.
            privacyPolicy.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            TermsOfUse.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            tellFriendRelative.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            newCategory.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            moreappsRelative.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            RateApp.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            removeAds.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            favs.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));

            darkTheme.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            try {
                autoMay.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The returned view is also held in rootView, which the listeners do not read; they use
        // the views captured above.
        return rootView;
    }


    /**
     * Loads a new Typeface from the font file at the root of the app's assets on every call, and
     * onCreateView calls it once for each label. If the file is missing, createFromAsset throws.
     */
    public Typeface getRobotoTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }


}
