package com.ixnonor.crafts.onboarding_activity.oneTime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.work_manager.WmPremiumNewNotify;

import general.knowledge.education.quiz.R;

/** The daily alarm MainActivity sets for the one-time offer: posts the offer's notification, which opens MainActivity. */
public class sendNotification extends BroadcastReceiver {
    static final int NOTIFICATION_ID = 106;

    @Override
    public void onReceive(Context context, Intent intent) {
        WmPremiumNewNotify.post(context, "Others", NOTIFICATION_ID,
                new Intent(context, MainActivity.class).putExtra("fromOneTimeNotifiacation", true),
                R.string.one_time_notify_title, R.string.one_time_notify_text);
    }
}
