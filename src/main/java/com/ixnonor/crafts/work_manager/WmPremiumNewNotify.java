package com.ixnonor.crafts.work_manager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixnonor.crafts.activity.MainActivity;

import general.knowledge.education.quiz.R;

/** The one-time morning premium reminder MainActivity schedules for the next 10:00: its notification opens MainActivity with fromCardView=fromCardNotifyPremium (the premium page). */
public class WmPremiumNewNotify extends Worker {
    static final int NOTIFICATION_ID = 202;

    public WmPremiumNewNotify(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        return post(NOTIFICATION_ID, R.string.premium_new_notify_title, R.string.premium_new_notify_text);
    }

    /** Posts a premium reminder on the "Others" channel that opens the premium page through MainActivity. */
    Result post(int notificationId, int title, int text) {
        Context context = getApplicationContext();
        post(context, "Others", notificationId, new Intent(context, MainActivity.class).putExtra("fromCardView", "fromCardNotifyPremium"), title, text);
        return Result.success();
    }

    /** Posts a notification on the channel with the title and text strings; a tap starts the intent. */
    public static void post(Context context, String channel, int notificationId, Intent intent, int title, int text) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(R.drawable.notifications_icon)
                .setContentTitle(context.getString(title))
                .setContentText(context.getString(text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(notificationId, builder.build());
    }
}
