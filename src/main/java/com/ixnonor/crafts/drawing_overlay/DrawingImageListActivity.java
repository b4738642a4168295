/*
 * Builds one row per drawable in a fixed array, each showing the image with two buttons. Both
 * buttons pass the same resource Uri string under "bitmap_uri" and differ only in the activity
 * class they start.
 */
package com.ixnonor.crafts.drawing_overlay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.crafts.drawing_overlay.canvas.DrawCanvasActivity;

import general.knowledge.education.quiz.R;

/**
 * The images to trace. Each row opens its image for tracing on paper (ScreenTracingActivity) or
 * on the drawing canvas (DrawCanvasActivity), passing it as a resource Uri in "bitmap_uri".
 */
public final class DrawingImageListActivity extends AppCompatActivity {
    /**
     * Array order is row order. Each entry is a generated drawable id, used both for the preview
     * and inside the Uri.
     */
    private static final int[] IMAGES = {R.drawable.trace_image_one, R.drawable.trace_image_two, R.drawable.trace_image_three};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing_image_list);

        LinearLayout imagesLayout = findViewById(R.id.drawingImagesLayout);
        for (int image : IMAGES) {
            // The row is inflated with attachToRoot false and added explicitly below, so it takes
            // the LinearLayout's params without being attached twice.
            View row = getLayoutInflater().inflate(R.layout.item_drawing_image, imagesLayout, false);
            ((ImageView) row.findViewById(R.id.drawingImageView)).setImageResource(image);
            String bitmapUri = "android.resource://" + getPackageName() + "/" + image;
            // bitmapUri is a fresh local on each iteration, so each lambda keeps its own row's
            // Uri.
            row.findViewById(R.id.traceButton).setOnClickListener(v -> open(ScreenTracingActivity.class, bitmapUri));
            row.findViewById(R.id.canvasButton).setOnClickListener(v -> open(DrawCanvasActivity.class, bitmapUri));
            imagesLayout.addView(row);
        }
    }

    private void open(Class<?> activityClass, String bitmapUri) {
        Intent intent = new Intent(this, activityClass);
        intent.putExtra("bitmap_uri", bitmapUri);
        startActivity(intent);
    }
}
