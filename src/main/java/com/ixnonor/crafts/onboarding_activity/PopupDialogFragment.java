package com.ixnonor.crafts.onboarding_activity;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Shows the AdsPopupDialog as a dialog fragment; the popup's button dismisses this fragment and
 * tells the DismissListener.
 */
public class PopupDialogFragment extends DialogFragment {

    public interface DismissListener {
        void onDismiss();
    }

    DismissListener dismissListener;

    public PopupDialogFragment() {
    }

    public PopupDialogFragment(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int width = getResources().getDisplayMetrics().widthPixels;
        return new AdsPopupDialog(requireContext(), requireActivity(), width, dismissListener, this);
    }
}
