package com.ixnonor.crafts.work_manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import general.knowledge.education.quiz.R;

/** The premium reminder MainActivity schedules every three days: its notification opens MainActivity with fromCardView=fromCardNotifyPremium (the premium page). */
public class WmPremiumlNotify extends WmPremiumNewNotify {
    static final int NOTIFICATION_ID = 203;

    public WmPremiumlNotify(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        return post(NOTIFICATION_ID, R.string.premium_evening_notify_title, R.string.premium_evening_notify_text);
    }
}
