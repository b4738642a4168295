/*
 * Two-page intro shown before the first tracing session. The secondPage flag decides what each
 * button does. On page one, Next swaps in the canvas image, text and selection layout. On page
 * two, Next records "TracingInfoPageShown" in the package-named preferences that SparklesFragment
 * reads, then opens DrawingImageListActivity. Previous acts only on page two and restores the
 * tripod page.
 */
package com.ixnonor.crafts.drawing_overlay;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.util.Locale;

import general.knowledge.education.quiz.R;

public final class TracingInfoActivity extends AppCompatActivity {
    private ImageView imageView;
    private Button buttonNext;
    private Button previousButton;
    /**
     * False on page one and true on page two; both button handlers branch on it.
     */
    private boolean secondPage;
    private LinearLayout firstSelectLayout;
    private LinearLayout secondSelectLayout;
    private TextView headingTextView;
    private TextView descriptionTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracing_info);

        // Uses the same package-named file that SparklesFragment reads the completion flag from.
        SharedPreferences prefs = getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);

        this.imageView = (ImageView) findViewById(R.id.traceInfoImageView);
        this.buttonNext = (Button) findViewById(R.id.nextButton);
        this.previousButton = (Button) findViewById(R.id.previousButton);
        this.firstSelectLayout = (LinearLayout) findViewById(R.id.firstSelectLayout);
        this.secondSelectLayout = (LinearLayout) findViewById(R.id.secondSelectLayout);
        this.headingTextView = (TextView) findViewById(R.id.headingTextView);
        this.descriptionTextView = (TextView) findViewById(R.id.descriptionTextView);

        Glide.with(this)
                .load(R.drawable.tracing_info_one)
                .fitCenter()
                .into(imageView);

        previousButton.setOnClickListener(v -> {
            // On page one the button is hidden and the tap does nothing.
            if (secondPage) {
                previousButton.setVisibility(View.INVISIBLE);
                buttonNext.setText(getResources().getString(R.string.next));
                secondPage = false;
                Glide.with(this)
                        .load(R.drawable.tracing_info_one)
                        .fitCenter()
                        .into(imageView);
                headingTextView.setText(getResources().getString(R.string.tripod));
                descriptionTextView.setText(getResources().getString(R.string.tripod_desc));

                firstSelectLayout.setVisibility(View.VISIBLE);
                secondSelectLayout.setVisibility(View.GONE);
            }
        });

        buttonNext.setOnClickListener(v -> {
            if (secondPage) {
                // apply() writes the flag asynchronously, so later launches skip this intro.
                prefs.edit().putBoolean("TracingInfoPageShown", true).apply();

                Intent intent = new Intent(TracingInfoActivity.this, DrawingImageListActivity.class);
                startActivity(intent);
                // Finishing removes the intro from the back stack, so Back from the image list
                // doesn't return here.
                finish();
            } else {
                secondPage = true;
                Glide.with(this)
                        .load(R.drawable.tracing_info_two)
                        .fitCenter()
                        .into(imageView);

                // Lower-case the label, then capitalise its first letter
                String startText = getResources().getString(R.string.start).toLowerCase(Locale.ROOT);
                // Guards charAt(0) against an empty string; for example, "START" becomes "start"
                // and then "Start".
                if (startText.length() > 0) {
                    startText = Character.toUpperCase(startText.charAt(0)) + startText.substring(1);
                }
                buttonNext.setText(startText);
                headingTextView.setText(getResources().getString(R.string.canvas));
                descriptionTextView.setText(getResources().getString(R.string.canvas_desc));

                firstSelectLayout.setVisibility(View.GONE);
                secondSelectLayout.setVisibility(View.VISIBLE);
                // Shown only on the second page, so a Previous tap always has a page to return to.
                previousButton.setVisibility(View.VISIBLE);
            }
        });
    }
}
