/*
 * A WorkManager worker that, on each run, posts one notification on the "BeautyTips" channel
 * through WmPremiumNewNotify.post. A tap opens MainActivity without extras.
 */
package com.ixnonor.crafts.work_manager;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixnonor.crafts.activity.MainActivity;

import general.knowledge.education.quiz.R;

/** The daily streak reminder MainActivity schedules: a notification that opens the app. */
public class WmStreakNotify extends Worker {
    /**
     * post uses this number as both the notification id and the PendingIntent request code. So a
     * new run replaces the earlier streak notification and never touches ids 202 or 203.
     */
    static final int NOTIFICATION_ID = 201;

    public WmStreakNotify(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        WmPremiumNewNotify.post(context, "BeautyTips", NOTIFICATION_ID, new Intent(context, MainActivity.class),
                R.string.streak_notify_title, R.string.streak_notify_text);
        // Returns success whatever happened, so WorkManager never retries this run.
        return Result.success();
    }
}
