/*
 * Shows the end-of-workout screen and keeps a per-pack progress record in shared preferences. It
 * first appends the finished pack and the "dateClicked" day to the JSON array stored under
 * "finishedData", then reads that array back to tick this week's days and label the week number.
 * It also shows the stored workout time and calorie totals (English locale only), runs confetti,
 * applause and a randomly chosen clip, and sets up text-to-speech. The share card draws the finish
 * layout into a file in the external cache and offers it through a FileProvider URI. The done card
 * returns to MainActivity, onStop stops the clip, and onDestroy releases both players and the
 * speech engine.
 */
package com.ixnonor.crafts.exercise_activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ixnonor.crafts.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import general.knowledge.education.quiz.R;
import nl.dionsegijn.konfetti.xml.KonfettiView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseFinishActivity extends AppCompatActivity {
    TextToSpeech textToSpeech;
    /**
     * Parallel to languageLocales: the code at index i selects the locale at the same index, so
     * both arrays must keep the same length and order. For example, "es" at index 2 selects
     * Locale.US, and "ja" at index 9 selects Locale.JAPANESE.
     */
    String[] languageCodes = {"fr", "de", "es", "it", "pt", "id", "tr", "th", "ru", "ja"};
    Locale[] languageLocales = {Locale.FRENCH,
            Locale.GERMAN,
            Locale.US,
            Locale.ITALIAN,
            Locale.US,
            Locale.US,
            Locale.US,
            Locale.US,
            Locale.UK,
            Locale.JAPANESE,
    };
    /**
     * This is the app-private preferences file named after the package. This screen reads
     * "dateClicked", "metValueSum" and "totalWorkoutTime", and both reads and writes
     * "finishedData".
     */
    SharedPreferences prefs;
    MediaPlayer player = null;
    MediaPlayer applausePlayer = null;
    KonfettiView konfettiView;
    /**
     * Comes from the "pack_name" extra and is also the key that matches entries in finishedData.
     * The title is only set when it is non-null.
     */
    String packName = "";
    CardView doneCard, shareCard;
    RelativeLayout finishLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar styling is cosmetic, so a failure here is only logged and the layout is still
        // set up below.
        try {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.exercise_status));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_exercise_finish);
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        packName = getIntent().getStringExtra("pack_name");
        TextView textViewPack = findViewById(R.id.textViewPack);
        if (packName != null) {
            textViewPack.setText(packName);
        }
        try {
            // Holds a JSON array of objects with "finishCatName" and "finishDay". An empty string
            // means nothing has been recorded yet, so the array starts empty.
            String finishedData = prefs.getString("finishedData", "");
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            if (!finishedData.equals("")) {
                jsonArray = new JSONArray(finishedData);
            }
            // The first entry whose name equals packName is the only one looked at. It is dropped
            // when its day is below dateClicked, and the loop ends either way, so at most one old
            // entry goes before the new one is appended.
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.getJSONObject(i).has("finishCatName") &&
                        packName.equals(jsonArray.getJSONObject(i).getString("finishCatName"))) {
                    // For example, a stored finishDay of 3 with dateClicked 4 is removed, and day
                    // 4 is then appended. A stored day equal to or above dateClicked is kept, and
                    // the new entry is still appended, so repeating a day leaves two entries for
                    // it.
                    if (jsonArray.getJSONObject(i).getInt("finishDay") < prefs.getInt("dateClicked", 555)
                    ) {
                        jsonArray.remove(i);
                    }
                    break;
                }
            }
            jsonObject.put("finishCatName", packName);
            jsonObject.put("finishDay", prefs.getInt("dateClicked", 0));
            // Putting at index length() appends, so the newest entry is always last.
            jsonArray.put(jsonArray.length(), jsonObject);
            // apply() updates the in-memory preferences at once, so the read further down already
            // sees the entry just added.
            prefs.edit().putString("finishedData", jsonArray.toString()).apply();
        } catch (Exception e) {
            Log.d("finishedData", "error: " + e.getMessage());
            e.printStackTrace();
        }

        Log.d("dataMetVa", "total met value: " + prefs.getFloat("metValueSum", 0.0f) +
                " , total workout time: " + prefs.getLong("totalWorkoutTime", 0L)
        );
        TextView calorieBurned = findViewById(R.id.caloriesBurned);
        TextView minTotal = findViewById(R.id.minTotal);
        TextView totalWorkoutTime = findViewById(R.id.totalWorkoutTime);
        finishLayout = findViewById(R.id.finishLayout);
        doneCard = findViewById(R.id.doneCardView);
        shareCard = findViewById(R.id.shareCardView);

        LinearLayout totalCalorieLayout = findViewById(R.id.totalCalorieLayout);
        LinearLayout totalWorkoutTimeLayout = findViewById(R.id.totalTimeLayout);

        // Any default language other than "en" hides both total rows, although their text is still
        // filled in below.
        if (!Locale.getDefault().getLanguage().equals("en")) {
            totalCalorieLayout.setVisibility(View.GONE);
            totalWorkoutTimeLayout.setVisibility(View.GONE);
        }

        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is brought forward
        // with this intent, and the activities above it, this one included, are finished.
        doneCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ExerciseFinishActivity.this, MainActivity.class);
                i.putExtra("fromNotification", true);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
            }
        });
        shareCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below Android 13, a tap without the permission asks for it, with request code
                // 12, and shares once answered. From Android 13 on the permission is never
                // granted, and the app's external cache needs none.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(ExerciseFinishActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ExerciseFinishActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                } else {
                    shareImage();
                }
            }
        });

        try {
            // Below 60 the stored value is shown as is with a "Sec" label; otherwise it is divided
            // by 60 with integer division. For example, 45 shows "45" with Sec, and 150 shows 150
            // / 60 = 2 with Min, dropping the remaining 30.
            long convertedTime = prefs.getLong("totalWorkoutTime", 0L);
            if (convertedTime < 60) {
                totalWorkoutTime.setText(prefs.getLong("totalWorkoutTime", 0L) + "");
                minTotal.setText("Sec " + getResources().getString(R.string.total));
            } else {
                convertedTime = prefs.getLong("totalWorkoutTime", 0L);
                long minutes = (convertedTime / 60);
                totalWorkoutTime.setText(minutes + "");
                minTotal.setText("Min " + getResources().getString(R.string.total));
            }
            // The float sum is rounded to the nearest whole number, so 12.4 shows 12 and 12.5
            // shows 13.
            calorieBurned.setText(Math.round(prefs.getFloat("metValueSum", 0.0f)) + "");

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        konfettiView = findViewById(R.id.viewKonfetti);

        // The engine initialises asynchronously. The language is chosen from the default locale
        // through the parallel arrays, and unlisted languages fall back to Locale.UK. The language
        // is set before the status is checked, and the progress listener does nothing.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (Arrays.asList(languageCodes).contains(Locale.getDefault().getLanguage())) {
                    textToSpeech.setLanguage(languageLocales[Arrays.asList(languageCodes).indexOf(Locale.getDefault().getLanguage())]);
                } else {
                    textToSpeech.setLanguage(Locale.UK);
                }
                Log.d("", "status id : " + status + " success id : " + TextToSpeech.SUCCESS);
                if (status == TextToSpeech.SUCCESS) {
                    textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String s) {
                        }

                        @Override
                        public void onDone(String s) {
                        }

                        @Override
                        public void onError(String s) {
                        }
                    });
                }
            }
        });

        try {
            TextView dayOneText = findViewById(R.id.dayOneText);
            TextView dayTwoText = findViewById(R.id.dayTwoText);
            TextView dayThreeText = findViewById(R.id.dayThreeText);
            TextView dayFourText = findViewById(R.id.dayFourText);
            TextView dayFiveText = findViewById(R.id.dayFiveText);
            TextView daySixText = findViewById(R.id.daySixText);
            TextView daySevenText = findViewById(R.id.daySevenText);

            ImageView dayOneTick = findViewById(R.id.dayOneTick);
            ImageView dayTwoTick = findViewById(R.id.dayTwoTick);
            ImageView dayThreeTick = findViewById(R.id.dayThreeTick);
            ImageView dayFourTick = findViewById(R.id.dayFourTick);
            ImageView dayFiveTick = findViewById(R.id.dayFiveTick);
            ImageView daySixTick = findViewById(R.id.daySixTick);
            ImageView daySevenTick = findViewById(R.id.daySevenTick);

            // The loop keeps the highest finishDay stored for packName, including the entry just
            // appended, and 1 is the floor. For example, days 3, 7 and 5 give 3 (4 > 1), then 7 (8
            // > 3), then 5 is skipped (6 > 7 is false), leaving 7.
            int lastFinishedDay = 1;
            if (!prefs.getString("finishedData", "").equals("")) {
                JSONArray finishDatesArray = new JSONArray(prefs.getString("finishedData", ""));
                for (int i = 0; i < finishDatesArray.length(); i++) {
                    if (
                            finishDatesArray.getJSONObject(i).getString("finishCatName").equals(packName) &&
                                    finishDatesArray.getJSONObject(i).getInt("finishDay") + 1 > lastFinishedDay) {
                        lastFinishedDay = finishDatesArray.getJSONObject(i).getInt("finishDay");
                    }
                }
                // Remainders 1 to 6 tick that many days, and 0 ticks all seven. For example, day
                // 10 gives 10 % 7 = 3, so three ticks, and (10 - 1) / 7 + 1 = week 2; day 7 ticks
                // all seven of week 1.
                switch (lastFinishedDay % 7) {
                    case 1:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThreeText.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThreeText.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFourText.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThreeText.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFourText.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        dayFiveText.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThreeText.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFourText.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        dayFiveText.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);
                        daySixText.setVisibility(View.GONE);
                        daySixTick.setVisibility(View.VISIBLE);
                        break;
                    case 0:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThreeText.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFourText.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        dayFiveText.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);
                        daySixText.setVisibility(View.GONE);
                        daySixTick.setVisibility(View.VISIBLE);
                        daySevenText.setVisibility(View.GONE);
                        daySevenTick.setVisibility(View.VISIBLE);
                        break;
                }
                if (packName != null) {
                    // Days 1 to 7 are week 1, and day 8 gives 7 / 7 + 1 = week 2. This replaces
                    // the plain pack name set earlier.
                    int weekNumber = ((lastFinishedDay - 1) / 7) + 1;
                    textViewPack.setText(packName + " week " + weekNumber);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        final List<Integer> colors = Arrays.asList(
                ContextCompat.getColor(this, R.color.pop_up_color_one),
                ContextCompat.getColor(this, R.color.pop_up_color_two),
                ContextCompat.getColor(this, R.color.pop_up_color_three));

        // The emitter runs for 5 seconds at 50 pieces per second, about 250 pieces in all.
        nl.dionsegijn.konfetti.core.emitter.EmitterConfig emitterConfig = new nl.dionsegijn.konfetti.core.emitter.Emitter(5L, TimeUnit.SECONDS)
                .perSecond(50);

        // Position uses relative coordinates from x 0 to x 1 at y 0, the full width of the top
        // edge. Each piece lives 2000 ms and moves at a speed between 1 and 5, in the three pop-up
        // colours.
        nl.dionsegijn.konfetti.core.Party party = new nl.dionsegijn.konfetti.core.PartyFactory(emitterConfig)
                .colors(colors)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(Arrays.asList(new nl.dionsegijn.konfetti.core.models.Shape[]{nl.dionsegijn.konfetti.core.models.Shape.Square.INSTANCE, nl.dionsegijn.konfetti.core.models.Shape.Circle.INSTANCE}))
                .sizes(new nl.dionsegijn.konfetti.core.models.Size(12, 5f, 0.2f))
                .position(0.0, 0.0, 1.0, 0.0)
                .build();


        konfettiView.start(party);

        // Applause starts at once, in its own player. The player field holds one of three day-end
        // clips, which starts after 6300 ms. onStop and onDestroy stop only that clip; onDestroy
        // releases both players.
        applausePlayer = MediaPlayer.create(this, R.raw.applause);
        applausePlayer.start();
        Random random = new Random();
        // nextInt(3) returns 0, 1 or 2, and 0 falls to the default clip, so each of the three
        // clips is equally likely.
        int k = random.nextInt(3);
        switch (k) {
            case 1:
                player = MediaPlayer.create(this, R.raw.day_end2);
                break;
            case 2:
                player = MediaPlayer.create(this, R.raw.day_end3);
                break;
            default:
                player = MediaPlayer.create(this, R.raw.day_end1);
                break;
        }
        // The no-argument Handler posts to the current thread's looper, here the main thread, so
        // the delayed start runs on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A released player cannot start once the screen is destroyed.
                if (!isDestroyed()) {
                    player.start();
                }
            }
        }, 6300);

    }


    /**
     * The bitmap takes the view's current size, so the view must already be laid out; a zero width
     * or height makes Bitmap.createBitmap throw. The white fill keeps the image opaque where the
     * view has no background.
     */
    public static Bitmap captureView(View view) {
        int widthView = view.getWidth();
        int heightView = view.getHeight();
        Bitmap viewBmp = Bitmap.createBitmap(widthView, heightView, Bitmap.Config.ARGB_8888);
        Canvas cn = new Canvas(viewBmp);
        Drawable bgDrw = view.getBackground();
        if (bgDrw != null) {
            bgDrw.draw(cn);
        } else {
            cn.drawColor(Color.WHITE);
        }
        view.draw(cn);
        return viewBmp;
    }

    /**
     * The two cards are made INVISIBLE rather than GONE, so the layout keeps its size. Because the
     * capture below draws synchronously, they are left out of the image.
     */
    public void shareImage() {
        Bitmap bitmap = null;
        try {
            doneCard.setVisibility(View.INVISIBLE);
            shareCard.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        File imagePath = null;
        try {
            bitmap = captureView(finishLayout);
            // save bitmap to external cache directory
            imagePath = new File(getExternalCacheDir(), "my_images/");
            imagePath.mkdirs();
            // The file name is fixed, so each share overwrites the previous image.
            imagePath = new File(imagePath, "Image_123.png");
            FileOutputStream fos = new FileOutputStream(imagePath);
            try {
                if (bitmap != null)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                imagePath.setReadable(true, false);
                Log.d("shareimage", "bitmap set");
            } catch (Exception e) {
                Log.d("shareimage", "bitmap error " + e.getMessage());
                e.printStackTrace();
            }
            try {
                String shareBody = getResources().getString(R.string.take_a_look_at) +
                        " " + getResources().getString(R.string.app_name) + " " +
                        getResources().getString(R.string.link_start) + getPackageName();

                // getUriForFile needs a FileProvider registered under this authority whose paths
                // cover my_images in the external cache. If it throws, the outer catch only logs
                // and nothing is shared.
                Uri uri = FileProvider.getUriForFile(
                        this,
                        getPackageName() + ".my.package.name.provider",
                        imagePath);
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // The read-grant flag lets the app the user picks open the content URI for the
                // attached image.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intent, "Share via"));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs right after startActivity returns, usually before the chooser is shown, and
        // also after any exception above, so the cards always come back.
        try {
            doneCard.setVisibility(View.VISIBLE);
            shareCard.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The app's external cache needs no permission, so the share goes on whatever the answer.
        if (requestCode == 12) {
            shareImage();
        }
    }

    @Override
    protected void onDestroy() {
        // All steps share one try, so an exception from an earlier step skips the later releases
        // and the TTS shutdown, and is only logged.
        try {
            if (player != null) {
                player.stop();
                player.release();
            }
            if (applausePlayer != null) {
                applausePlayer.release();
            }
            textToSpeech.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Only the day-end clip is stopped when the screen leaves view; the applause keeps playing
        // until its end or until onDestroy releases it.
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

}
