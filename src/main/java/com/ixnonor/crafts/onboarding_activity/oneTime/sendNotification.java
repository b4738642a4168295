package com.ixnonor.crafts.onboarding_activity.oneTime;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ixnonor.crafts.activity.MainActivity;

import general.knowledge.education.quiz.R;

/** The daily alarm MainActivity sets for the one-time offer: posts the offer's notification, which opens MainActivity. */
public class sendNotification extends BroadcastReceiver {
    static final int NOTIFICATION_ID = 106;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent openIntent = new Intent(context, MainActivity.class);
        openIntent.putExtra("fromOneTimeNotifiacation", true);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, openIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Others")
                .setSmallIcon(R.drawable.notifications_icon)
                .setContentTitle(context.getString(R.string.one_time_notify_title))
                .setContentText(context.getString(R.string.one_time_notify_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }
}
