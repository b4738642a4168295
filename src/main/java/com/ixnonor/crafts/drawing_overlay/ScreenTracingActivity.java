/*
 * Shows an image chosen elsewhere as a movable, scalable, semi-transparent overlay for tracing.
 * onCreate reads a content URI from the "bitmap_uri" extra, decodes it, and hands the bitmap to
 * Glide. It then wires an opacity slider to image alpha, a zoom slider to view scale, and a lock
 * button. onTouchEvent turns drags into translation. The lock flag is shared state: while set, it
 * stops both zooming and dragging. toggleSeekbarLayout slides the slider panel down or back up,
 * using distances measured after the first layout pass.
 */
package com.ixnonor.crafts.drawing_overlay;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.io.InputStream;

import general.knowledge.education.quiz.R;

public final class ScreenTracingActivity extends AppCompatActivity {
    /**
     * Pointer position from the previous handled touch event, so each move applies only the change
     * since then.
     */
    private float lastX;
    private float lastY;
    private ImageView lockImageView;
    private boolean locked;
    private SeekBar opacitySeekBar;
    private SeekBar zoomSeekBar;
    private ImageView overlayImageView;
    /**
     * Running translation of the overlay, kept across gestures so a new drag continues from where
     * the last one left the image.
     */
    private float offsetX;
    private float offsetY;
    private Bitmap finalBitmap;
    /**
     * Stays 1.0 until the zoom slider is moved, which matches the slider's starting progress of
     * 25.
     */
    private float scale = 1.0f;

    private LinearLayout seekbarLayout;
    private ImageView arrowImageView;
    private boolean seekbarExpanded = true;

    /**
     * Both are set in the post() callback below and stay 0 if the panel is toggled before that
     * callback runs.
     */
    private float seekbarStartY;
    private float slideDistance;
    private Animation popupAnimation;
    private Animation popdownAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_tracing);

        this.overlayImageView = (ImageView) findViewById(R.id.overlay_image);
        this.lockImageView = (ImageView) findViewById(R.id.lockImageView);
        this.seekbarLayout = (LinearLayout) findViewById(R.id.seekbarLayout);
        this.opacitySeekBar = (SeekBar) findViewById(R.id.opacity_seekbar);
        this.zoomSeekBar = (SeekBar) findViewById(R.id.zoom_seekbar);
        this.arrowImageView = (ImageView) findViewById(R.id.arrowImageView);
        this.popupAnimation = AnimationUtils.loadAnimation(this, R.anim.popup_animation);
        this.popdownAnimation = AnimationUtils.loadAnimation(this, R.anim.popdown_animation);

        // Height of the panel strip left showing when collapsed, converted from 56 dp to pixels;
        // at density 2.0 that is 112 px.
        float peekHeight = 56 * getResources().getDisplayMetrics().density;

        // Deferred with post() so the layout has been measured; getY() and getHeight() read as 0
        // before layout.
        seekbarLayout.post(() -> {
            seekbarStartY = seekbarLayout.getY();
            slideDistance = seekbarStartY + seekbarLayout.getHeight() - peekHeight;
        });

        arrowImageView.setOnClickListener(v -> {
            toggleSeekbarLayout();
        });

        // Locking disables the zoom slider, and the zoom listener and onTouchEvent also check the
        // flag, so the overlay can't be moved or scaled while locked.
        lockImageView.setOnClickListener(l -> {
            if (locked) {
                locked = false;
                lockImageView.setImageResource(R.drawable.lock_keyhole_open);
                zoomSeekBar.setEnabled(true);
            } else {
                locked = true;
                lockImageView.setImageResource(R.drawable.lock_keyhole);
                zoomSeekBar.setEnabled(false);
            }
        });

        String bitmapUri = getIntent().getStringExtra("bitmap_uri");
        if (bitmapUri != null) {
            try (InputStream inputStream = getContentResolver().openInputStream(Uri.parse(bitmapUri))) {
                finalBitmap = BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                // The IOException is rethrown unchanged; the RuntimeException type argument only
                // lets the checked exception pass the compiler.
                throw ScreenTracingActivity.<RuntimeException>sneakyThrow(e);
            }
        }

        Glide.with(this)
                .load(finalBitmap)
                .fitCenter()
                .into(overlayImageView);

        // Set before the listener is attached, so no callback fires here and the image keeps its
        // default full alpha.
        opacitySeekBar.setProgress(100);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps 0–100 to 0–255 with integer division, for example progress 50 gives 12750 /
                // 100 = 127.
                overlayImageView.setImageAlpha((progress * 255) / 100);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {}

            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // Progress 25 is where the formula below gives scale 1.0 (0.5 + 0.25 × 2.0), so the slider
        // starts at the unscaled size.
        int defaultProgress = (int) (0.25f * 100);
        zoomSeekBar.setProgress(defaultProgress);
        zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!locked) {
                    float minScale = 0.5f;
                    float maxScale = 2.5f;
                    // Linear map from 0–100 onto 0.5–2.5; for example, progress 0 gives 0.5, 50
                    // gives 1.5 and 100 gives 2.5.
                    scale = minScale + (progress / 100f) * (maxScale - minScale);
                    overlayImageView.setScaleX(scale);
                    overlayImageView.setScaleY(scale);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) return false;
        // Returning false while locked leaves the event unconsumed.
        if (locked) return false;

        switch (event.getAction()) {
            // A down event only falls through to record the touch point, so the first move
            // measures its delta from where the finger landed.
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                offsetX += dx;
                offsetY += dy;
                overlayImageView.setTranslationX(offsetX);
                overlayImageView.setTranslationY(offsetY);
                break;
            // Up, cancel and other actions return before the stored position is updated.
            default:
                return true;
        }

        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    private void toggleSeekbarLayout() {
        if (seekbarExpanded) {
            seekbarLayout.startAnimation(popdownAnimation);
            // The offset is the panel height minus peekHeight; for example, a 300 px panel with a
            // 112 px peek slides 188 px, leaving the strip visible.
            ObjectAnimator slideAnimation = ObjectAnimator.ofFloat(seekbarLayout, "translationY", slideDistance - seekbarStartY);
            slideAnimation.setDuration(200);
            slideAnimation.start();

            arrowImageView.animate().rotation(270).setDuration(200).start();
        } else {
            // Translation 0 brings the panel back to its laid-out position.
            seekbarLayout.startAnimation(popupAnimation);
            ObjectAnimator slideAnimation = ObjectAnimator.ofFloat(seekbarLayout, "translationY", 0);
            slideAnimation.setDuration(200);
            slideAnimation.start();

            arrowImageView.animate().rotation(90).setDuration(200).start();
        }
        // Flipped after starting the animations, so the next tap runs the opposite branch.
        seekbarExpanded = !seekbarExpanded;
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
