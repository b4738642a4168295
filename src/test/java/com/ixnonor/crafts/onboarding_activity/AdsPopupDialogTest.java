/*
 * Shows the pop-up fragment that appears after a purchase on a bare activity and taps its action
 * button. The checks are that the fragment's dialog is the ads pop-up and is showing. After the
 * tap, the listener passed to the fragment's constructor has run, the dialog is closed, the
 * "adsFinishPopupShown" preference is true, and the fragment is no longer registered under its
 * tag.
 */
package com.ixnonor.crafts.onboarding_activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import general.knowledge.education.quiz.R;

/** The after-purchase pop-up opens; its button closes it and tells the listener. */
@RunWith(RobolectricTestRunner.class)
public class AdsPopupDialogTest {

    @Test
    public void opensAndItsButtonDismissesAndNotifies() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A one-element array lets the anonymous listener record the call from inside its body.
        final boolean[] dismissed = {false};
        PopupDialogFragment fragment = new PopupDialogFragment(new PopupDialogFragment.DismissListener() {
            @Override
            public void onDismiss() {
                dismissed[0] = true;
            }
        });
        fragment.show(activity.getSupportFragmentManager(), "adsPopup");
        // The idle runs the fragment transaction, so the dialog exists and is showing before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = fragment.getDialog();
        assertTrue(dialog instanceof AdsPopupDialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.buttonAction).performClick();
        // Idling again runs the dismissal and the fragment's removal before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dismissed[0]);
        assertFalse(dialog.isShowing());
        assertTrue(activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                .getBoolean("adsFinishPopupShown", false));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("adsPopup") == null);
    }
}
