/*
 * Shows a Pack passed in through the launching intent: its title and image go in a collapsing
 * toolbar, and its exercises go in a vertical list through ExerciseAdapter. A start button is
 * wired up but hidden. Its click handler saves a preference and gives a short vibration. For a
 * pack with exercises whose premium extra is "true", it also opens OnBoardingMainActivity. The
 * toolbar, image and click steps each sit in their own try, so a failure in one is logged and the
 * rest still run.
 */
package com.ixnonor.crafts.keto.you;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import model.Pack;
import adapter.ExerciseAdapter;

public class PackListActivity extends AppCompatActivity {

    RecyclerView exercisesRecyclerView;
    Pack pack;

    CollapsingToolbarLayout collapsingToolbar;
    ImageView backgroundImage;
    SharedPreferences prefs;

    /**
     * onCreate replaces this default with the "itemPremium" string extra, so it holds "true" only
     * until then.
     */
    String premiumFlag="true";

    String statusMessage ="";

    /**
     * Written to preferences under "dateClicked" when the start button is pressed.
     */
    int dateClicked = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(general.knowledge.education.quiz.R.layout.activity_pack_details);

        // Preferences file named after the package; AdsPopupDialog reads and writes the same file.
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        Intent i = getIntent();

        // The intent is expected to carry a serializable Pack under "pack_extra". The toolbar and
        // image steps below read it inside try blocks, so a failure there is only logged.
        pack = (Pack) i.getSerializableExtra("pack_extra");

        premiumFlag = getIntent().getStringExtra("itemPremium");

        Button startButton = (Button) findViewById(general.knowledge.education.quiz.R.id.startButton);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(general.knowledge.education.quiz.R.id.collapsing_toolbar);

        backgroundImage = (ImageView)findViewById(general.knowledge.education.quiz.R.id.collapsing_toolbar_bg);

        try{
            collapsingToolbar.setTitle(pack.getTitle());

            collapsingToolbar.setExpandedTitleTypeface(ResourcesCompat.getFont(this, general.knowledge.education.quiz.R.font.roboto_regular));
            collapsingToolbar.setCollapsedTitleTypeface(ResourcesCompat.getFont(this, general.knowledge.education.quiz.R.font.roboto_regular));

        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // A null image falls back to the default tile directly; otherwise Glide shows that
            // same tile as a placeholder while the image loads.
            if(pack.getImage()!=null) {
                Glide.with(this)
                        .load(pack.getImage())
                        .placeholder(general.knowledge.education.quiz.R.drawable.tile_default_diet)
                        .into(backgroundImage);
            }else{
                backgroundImage.setImageResource(general.knowledge.education.quiz.R.drawable.tile_default_diet);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The button starts hidden, but the listener below is still attached to it.
        startButton.setVisibility(View.GONE);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    prefs.edit().putInt("dateClicked", dateClicked).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    // VibrationEffect exists from API 26 (O). Older devices use the plain
                    // millisecond overload instead, and both paths vibrate for 35 ms.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (v != null) {
                            v.vibrate(VibrationEffect.createOneShot(35, VibrationEffect.DEFAULT_AMPLITUDE));
                        }
                    } else {
                        if (v != null) {
                            v.vibrate(35);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Onboarding opens only when the pack has at least one exercise and the
                    // premium flag equals "true"; every other case ends here.
                    if (pack.getExercises().size() > 0) {
                        if (premiumFlag.equals("true")) {
                            try{
                                Intent earn = new Intent(PackListActivity.this, OnBoardingMainActivity.class);
                                earn.putExtra("fromCardView","fromCardView");
                                startActivity(earn);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        exercisesRecyclerView = (RecyclerView) findViewById(general.knowledge.education.quiz.R.id.exercisesRecyclerView);
        // Keeps up to 20 off-screen rows bound, so scrolling back to them does not rebind them.
        exercisesRecyclerView.setItemViewCacheSize(20);
        exercisesRecyclerView.setDrawingCacheEnabled(true);
        exercisesRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        exercisesRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter gets the pack's exercise list directly, so the rows reflect whatever that
        // Pack carried in the intent.
        ExerciseAdapter mAdapter = new ExerciseAdapter(this, pack.getExercises());
        exercisesRecyclerView.setAdapter(mAdapter);

    }
}
