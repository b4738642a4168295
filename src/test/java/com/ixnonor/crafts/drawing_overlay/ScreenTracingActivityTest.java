/*
 * Follows one image from DrawingImageListActivity into ScreenTracingActivity under Robolectric.
 * The trace button's intent must carry the drawable's resource URI. The test waits for the overlay
 * to get a drawable, then checks that the opacity and zoom seekbars set alpha and scale. With the
 * lock on, a later zoom and a drag must change nothing; with it off, a drag moves the overlay by
 * the finger's offset.
 */
package com.ixnonor.crafts.drawing_overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import general.knowledge.education.quiz.R;

/** An image picked from the list opens for tracing; opacity, zoom, lock. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTracingActivityTest {

    @Test
    public void pickedImageTracesWithOpacityZoomAndLock() throws Exception {
        DrawingImageListActivity list = Robolectric.buildActivity(DrawingImageListActivity.class).setup().get();
        LinearLayout images = list.findViewById(R.id.drawingImagesLayout);
        // Child 1 of the image list is expected to be trace_image_one.
        images.getChildAt(1).findViewById(R.id.traceButton).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ScreenTracingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("android.resource://general.knowledge.education.quiz/" + R.drawable.trace_image_one, intent.getStringExtra("bitmap_uri"));

        ScreenTracingActivity tracing = Robolectric.buildActivity(ScreenTracingActivity.class, intent).setup().get();
        ImageView overlay = tracing.findViewById(R.id.overlay_image);
        // Glide decodes on its own threads and hands the image over on the main looper.
        for (int i = 0; i < 1000 && overlay.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertNotNull(overlay.getDrawable());

        ((SeekBar) tracing.findViewById(R.id.opacity_seekbar)).setProgress(50);
        // Progress 50 is expected to give alpha 127, about half of 255.
        assertEquals(127, overlay.getImageAlpha());
        SeekBar zoom = tracing.findViewById(R.id.zoom_seekbar);
        zoom.setProgress(75);
        // Progress 75 is expected to give a scale of 2.0.
        assertEquals(2.0f, overlay.getScaleX(), 0.001f);

        tracing.findViewById(R.id.lockImageView).performClick();
        zoom.setProgress(100);
        // With the lock on, moving the zoom to 100 must leave the scale at 2.0.
        assertEquals(2.0f, overlay.getScaleX(), 0.001f);
        // A press at (10,10) then a move to (60,40) is a 50-pixel horizontal drag; while locked it
        // must not move the overlay.
        tracing.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        tracing.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        assertEquals(0f, overlay.getTranslationX(), 0.001f);

        tracing.findViewById(R.id.lockImageView).performClick();
        tracing.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        tracing.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        // Unlocked, the same drag moves the overlay by its x offset: 60 - 10 = 50.
        assertEquals(50f, overlay.getTranslationX(), 0.001f);
    }
}

