/*
 * Shows a full-width popup and logs a shown event and a continue event to Firebase Analytics, each
 * tagged with the stored language. It also records in preferences that the popup has been seen.
 * Its one button closes the optional parent PopupDialogFragment, notifies the optional
 * DismissListener, and then dismisses itself. The "adsFinishPopupShown" flag is written both on
 * that click and whenever a dismiss listener is registered.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import general.knowledge.education.quiz.R;

public class AdsPopupDialog extends Dialog {
    Activity ownerActivity;
    /**
     * Used to size the content: the main layout gets this value minus 120 pixels as its minimum
     * width.
     */
    int minWidth;
    PopupDialogFragment.DismissListener dismissListener = null;
    PopupDialogFragment parentDialog = null;
    public AdsPopupDialog(Context context, Activity ownerActivity, int minWidth, PopupDialogFragment.DismissListener dismissListener, PopupDialogFragment parentDialog) {
        super(context);
        this.ownerActivity = ownerActivity;
        this.minWidth = minWidth;

        // Null arguments leave these fields null, and the click handler skips each one that is
        // null.
        if (dismissListener != null) {
            this.dismissListener = dismissListener;
        }
        if (parentDialog != null) {
            this.parentDialog = parentDialog;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            // Removes the default dialog background so only what the layout itself draws is
            // visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }catch (Exception e){
            e.printStackTrace();
        }
        // Width matches the parent so the dialog spans the screen, while height wraps the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        setContentView(R.layout.popup_after_ads);

        try{
            LinearLayout mainLayoutDialog = findViewById(R.id.mainLayoutDialog);
            // For example, a minWidth of 1080 gives the layout a minimum width of 960.
            mainLayoutDialog.setMinimumWidth(minWidth-120);
        }catch (Exception e){
            e.printStackTrace();
        }


        try {
            Bundle params = new Bundle();
            // Language comes from the "languageset" preference, or "en" when it is unset, and tags
            // each analytics event.
            String language = getContext().getSharedPreferences(getContext().getPackageName(),
                    Context.MODE_PRIVATE).getString("languageset", "en");

            params.putString("language", language);
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            mFirebaseAnalytics.logEvent("AdsAfterPurchasePopupShown", params);

        }
        catch (Exception e){
            e.printStackTrace();

        }



        Button buttonAction = findViewById(R.id.buttonAction);
        buttonAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    getContext().getSharedPreferences(getContext().getPackageName(),
                            Context.MODE_PRIVATE).edit().
                            putBoolean("adsFinishPopupShown",true).apply();
                    if (parentDialog != null) {
                        parentDialog.dismiss();
                    }
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                dismiss();
                try {
                    Bundle params = new Bundle();
                    String language = getContext().getSharedPreferences(getContext().getPackageName(),
                            Context.MODE_PRIVATE).getString("languageset", "en");

                    params.putString("language", language);
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    mFirebaseAnalytics.logEvent("AdsAfterPurchaseContinue", params);

                }
                catch (Exception e){
                    e.printStackTrace();

                }
            }
        });

    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        try{
            getContext().getSharedPreferences(getContext().getPackageName(),
                    Context.MODE_PRIVATE).edit().
                    putBoolean("adsFinishPopupShown",true).apply();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
