/*
 * Shows a launch screen, then opens MainActivity. onCreate first applies the stored premium theme
 * and language, clears the stored current-course keys and shows the branding. A background thread
 * then waits one second, starts MainActivity with any "link" extra and starts a timer that
 * finishes this screen two seconds later. A permission flow asks for write-storage access with
 * request code 224. onRequestPermissionsResult either shows the dialog again once
 * permissionRequestCount reaches 2 or starts splashThread. All stored values live in the
 * SharedPreferences file named after the package.
 */
package com.ixnonor.crafts.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import general.knowledge.education.quiz.R;

import java.util.Locale;

public class SplashScreen extends Activity {
    /**
     * Created and started in onCreate; onRequestPermissionsResult also calls start on it.
     */
    Thread splashThread;
    /**
     * Incremented each time showPermissionDialog runs; onRequestPermissionsResult shows the dialog
     * again only once this reaches 2.
     */
    int permissionRequestCount = 0;
    /**
     * Empty means no link; filled from the launching intent's "link" extra and forwarded to
     * MainActivity under the same key.
     */
    String deepLink = "";

    /**
     * The permissions that hasPermissions checks and that the dialog requests.
     */
    String[] requiredPermissions =
            {
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

    /**
     * Returns the first locale of the configuration's list, or null if the lookup throws;
     * setAppLocale treats null as "leave the locale unchanged".
     */
    private Locale getLocaleFromConfig(Configuration config) {

        try {

            return config.getLocales().get(0);

        } catch (Exception e) {

            e.printStackTrace();

        }

        return null;

    }

    /**
     * Returns false at the first permission not granted. It returns true when all are granted,
     * when context or permissions is null, when the list is empty, or when a check throws.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            try {
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();

            }
        }
        return true;
    }

    /**
     * Switches only when the current locale differs from the new one and the current language is
     * English. For example, current en_US with new "fr" updates the default locale and the
     * resources; current "de" with new "fr" changes nothing.
     */
    public void setAppLocale(Context context, Locale newLocale) {

        try {

            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            Locale currentLocale = getLocaleFromConfig(configuration);

            if (currentLocale != null) {

                if (!currentLocale.equals(newLocale)) {

                    if (currentLocale.getLanguage().equals(new Locale("en").getLanguage())) {
                        Locale.setDefault(newLocale);
                        Configuration newConfiguration = new Configuration(configuration);
                        newConfiguration.setLocale(newLocale);
                        resources.updateConfiguration(newConfiguration, resources.getDisplayMetrics());
                    }
                }
            }

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Loads the font from assets anew on every call; onCreate calls it twice.
     */
    public Typeface getRobotoTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }

    /**
     * Show dialog with proceed button
     */
    void showPermissionDialog() {

        try {

            // Counted before the dialog is built, so a failed display still counts as an attempt.
            permissionRequestCount += 1;

            // An 800 ms timer with a 1000 ms interval fires no tick before finishing; it only
            // delays the dialog by about 800 ms.
            new CountDownTimer(800, 1000) {

                @Override

                public void onTick(long millisUntilFinished) {

                }

                @Override

                public void onFinish() {
                    try {

                        AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
                        // The dialog cannot be cancelled, so the user must press OK; OK requests
                        // the permissions with code 224, which onRequestPermissionsResult handles.
                        builder.setCancelable(false)
                                .setMessage(R.string.promt_permissions2)
                                .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {

                                            ActivityCompat.requestPermissions(SplashScreen.this,
                                                    requiredPermissions,
                                                    224);

                                        } catch (Exception e) {

                                            e.printStackTrace();

                                        }

                                    }
                                });

                        AlertDialog builderAlert = builder.create();
                        builderAlert.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }.start();

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Set theme
        try {

            // The theme is applied before super.onCreate and setContentView so the inflated views
            // use it.
            SharedPreferences pref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            if(pref.getBoolean("premiumapp", false)) {

                setTheme(R.style.Base_Theme_JuneDesignPremium);

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

        try {
            // Clears the current course on every launch. The dietListJson_ key is removed first
            // because it is built from currentCourseId: id "12" removes "dietListJson_12", and a
            // missing id gives the key "dietListJson_".
            SharedPreferences pref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            Log.d("afawefaw","id: " + "dietListJson_"+pref.getString("currentCourseId","") );
            Log.d("afawefaw","dietListJson_ : " + pref.getString("dietListJson_"+pref.getString("currentCourseId",""),""));

            pref.edit().remove("dietListJson_" + pref.getString("currentCourseId","")).apply();

            pref.edit().remove("currentCourseIdPos").apply();
            pref.edit().remove("currentCourseId").apply();
            pref.edit().remove("currentCourseName").apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Get locale
        try {

            SharedPreferences pref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            // Defaults to "en"; any other stored language is applied before the layout is inflated
            // so its strings load in that language.
            String langSet = pref.getString("languageset","en");
            Locale locale = new Locale(langSet);
            if(!langSet.equals("en"))
                setAppLocale(SplashScreen.this, locale);

        } catch (Exception e) {

            e.printStackTrace();

        }

        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);

        try {

            SharedPreferences pref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            // The premium setting also recolours the background and relabels the title text.
            if(pref.getBoolean("premiumapp", false)) {

                findViewById(R.id.main_layout).setBackgroundColor(Color.parseColor("#D6B47D"));
                ((TextView)findViewById(R.id.textView3)).setText("PREMIUM");

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

        try {

            // The link is read before splashThread starts, because the thread forwards deepLink.
            if(getIntent().hasExtra("link"))
                deepLink = getIntent().getStringExtra("link");

        } catch (Exception e) {

            e.printStackTrace();

        }

        //Change text typeface
        try
        {

            TextView tv = findViewById(R.id.textView3);
            TextView tv1 = findViewById(R.id.textView);
            ImageView imageView = findViewById(R.id.imageView4);
            ImageView imageView1 = findViewById(R.id.imageView);
            tv.setTypeface(getRobotoTypeface(getApplicationContext()));
            tv1.setTypeface(getRobotoTypeface(getApplicationContext()));
            tv.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.ic_launcher1);
            imageView1.setVisibility(View.GONE);

        } catch (Exception e){ e.printStackTrace();}

        // Built here on the main thread and started later from splashThread. It finishes the
        // splash two seconds after MainActivity is launched.
        final CountDownTimer splashWaitTimer = new CountDownTimer(2000, 1000) {

            @Override

            public void onTick(long millisUntilFinished) {

            }

            @Override

            public void onFinish() {

                try {

                    finish();

                } catch (Exception e) {

                    e.printStackTrace();

                }

            }

        };

        // The thread that waits on the splash screen before opening the main activity
        splashThread = new Thread() {
            @Override
            public void run() {
                // An interrupted sleep still reaches the finally block, so MainActivity opens
                // either way.
                try {
                    // Wait given period of time
                    Thread.sleep(1000);

                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                } finally {

                    // Run next activity
                    Intent intent = new Intent(SplashScreen.this,
                            MainActivity.class);
                    try {

                        if(!deepLink.isEmpty()) {

                            intent.putExtra("link",deepLink);

                        }

                    } catch (Exception e) {

                        e.printStackTrace();

                    }
                    // The activity is started from the background thread, and the splash stays on
                    // screen until splashWaitTimer finishes it.
                    startActivity(intent);
                    try {

                        splashWaitTimer.start();

                    } catch (Exception e) {

                        e.printStackTrace();

                    }
                }
            }
        };

        /* Start thread */
        splashThread.start();

        // changeLogShown is set to true on every launch.
        try {
// Get an editor
            SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), MODE_PRIVATE).edit();
// Set the flag in the editor
            editor.putBoolean("changeLogShown", true);
// Apply the changes
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 224 is handled. A granted result with all permissions present starts
        // splashThread. A missing permission shows the dialog again once permissionRequestCount is
        // at least 2 and starts the thread otherwise. For example, with the count at 2 and access
        // denied, the dialog is shown and the count becomes 3.
        switch (requestCode) {
            case 224:// If request is cancelled, the result arrays are empty.

                try {

                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        if (!hasPermissions(SplashScreen.this,
                                requiredPermissions)) {
                            if(permissionRequestCount >= 2)
                                showPermissionDialog();
                            else
                                splashThread.start();
                        } else {

                            splashThread.start();

                        }

                    } else {

                        if (!hasPermissions(SplashScreen.this,
                                requiredPermissions))
                            if(permissionRequestCount >= 2)
                                showPermissionDialog();
                            else
                                splashThread.start();
                        else
                            splashThread.start();

                    }

                } catch (Exception e) {

                    e.printStackTrace();

                }

                break;

        }
    }

}
