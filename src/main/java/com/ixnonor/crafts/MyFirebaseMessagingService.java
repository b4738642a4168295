/*
 * Handles incoming push messages: every message's data is saved to preferences, and those carrying
 * a "link" key become a system notification when the user's "notification" preference is on and
 * POST_NOTIFICATIONS is granted. showNotification reads title, body, link, id, image and
 * displaytitle from the data map. It builds an intent to SplashScreen carrying the link and
 * notification id, then posts one notification, with the downloaded image when an "image" URL
 * loads and a plain launcher-icon version otherwise. Each step has its own try/catch, so a bad
 * field falls back to a default instead of ending the message. A "notificationShown" analytics
 * event with the stored language follows each attempt.
 */
package com.ixnonor.crafts;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixnonor.crafts.activity.SplashScreen;

import general.knowledge.education.quiz.R;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Saves every message first, then gates display on three checks in order: a "link" key in the
     * data, the stored "notification" flag, and the notification permission. A message without
     * "link" is saved but never shown.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        try {
            Map<String, String> dataa=remoteMessage.getData();



            // Defaults to showing: the flag is true unless the user stored false, and a failed
            // read also leaves it true.
            boolean IsNotification = true;
            try {
                IsNotification = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("notification", true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Stores the map's toString text under "notifyreceive"; each message overwrites
                // the one before.
                this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString(
                        "notifyreceive", remoteMessage.getData().toString()).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (dataa.containsKey("link")){
                if (IsNotification) {
                    // When checkSelfPermission does not report PERMISSION_GRANTED for POST_NOTIFICATIONS, the
                    // message is dropped silently and no permission is requested here.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {

                        IsNotification = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("notification", true);

                        if (IsNotification == true) {
                            showNotification(remoteMessage);
                        }
                    }
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }



    /**
     * Receives a new token string, logs only a fixed message without the token, and forwards the
     * token to sendRegistrationToServer.
     */
    @Override
    public void onNewToken(String s) {
        try {

            Log.d("MyFirebaseMsgService", "Refreshed token");
            sendRegistrationToServer(s);
        }catch(Exception e){e.printStackTrace();}
    }


    private void sendRegistrationToServer(String token) {
    }

    /**
     * Written by the image callback in showNotification; as an instance field it is shared by
     * every message this service instance handles.
     */
    Bitmap largeIcon = null;

    /**
     * All posting paths use the same notifyID, so a later fallback post replaces an earlier one
     * for the same message instead of adding a second notification.
     */
    private void showNotification(RemoteMessage remoteMessage) {
        try {
            Map<String, String> dataa = remoteMessage.getData();

            try {
                Log.e("datanotify", dataa + " ");
            } catch (Exception e) {
                e.printStackTrace();
            }

            String title = "", message = "", link = "";

            // Only the exact string "1" turns this on; a missing key, "true" or "01" leaves it
            // false.
            Boolean alertToDisplay = false;
            try {
                if (dataa.get("displaytitle") != null) {
                    alertToDisplay = dataa.get("displaytitle").toString().equals("1");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String nChannel = "Others";

            // When getNotification() is non-null, the title comes from its getTitle() and message stays empty.
            // Otherwise both come from the data keys "title" and "body", and each stays "" when
            // its key is absent.
            if (remoteMessage.getNotification() != null) {
                title = remoteMessage.getNotification().getTitle();
            } else {
                try {
                    title = dataa.get("title").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    message = dataa.get("body").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The link is URL-decoded, so "a%2Fb+c" becomes "a/b c"; a missing value leaves link
            // as "".
            try {
                link = dataa.get("link").toString();
                link = URLDecoder.decode(link);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // A numeric "id" is used as given; a non-numeric one leaves 0. Zero or negative ids
            // are then replaced by a generated one, so "42" gives 42 while "abc" or "-3" falls
            // through to generateNotificationId.
            int notifyID = 0;
            try {
                notifyID = dataa.containsKey("id") ? Integer.parseInt(dataa.get("id").toString()) : 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (notifyID <= 0)
            {
                try{
                    notifyID = generateNotificationId();
                }
                catch (Exception e){e.printStackTrace();}
            }

            // A link containing "article" anywhere moves the notification to channel "BeautyTips";
            // every other link uses "Others".
            if (link.contains("article")) {
                nChannel = "BeautyTips";
            }

            Intent notificationIntent = new Intent(this, SplashScreen.class);
            notificationIntent.putExtra("link", link);
            notificationIntent.putExtra("notifyID", notifyID);
            // NEW_TASK is needed to start an activity from a service, which has no activity task
            // of its own; CLEAR_TOP removes activities above an existing SplashScreen instead of
            // stacking a new one.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The cast applies before the mask, so the millisecond count is truncated to int and
            // then limited to its low 28 bits, giving a non-negative request code from 0 to
            // 268435455. A different request code per message stops FLAG_UPDATE_CURRENT from
            // overwriting the link extra held by an earlier notification's PendingIntent.
            int unique = (int) System.currentTimeMillis() & 0xfffffff;
            PendingIntent pendingIntent = PendingIntent.getActivity(this, unique, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT |
                    PendingIntent.FLAG_IMMUTABLE);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // One-element arrays let the anonymous image callback below assign the builder and the
            // layout, which it could not do to a captured local variable.
            final NotificationCompat.Builder[] notificationBuilder = new NotificationCompat.Builder[1];

            //layout
            RemoteViews notificationLayoutExpanded = new RemoteViews(getPackageName(), R.layout.notification_large);
            // The title appears in the expanded layout's notification_message view only when
            // displaytitle was "1".
            if (alertToDisplay) {
                notificationLayoutExpanded.setTextViewText(R.id.notification_message, title);
                notificationLayoutExpanded.setViewVisibility(R.id.notification_message, View.VISIBLE);
            }
            RemoteViews[] finalNotificationLayout = {new RemoteViews(getPackageName(), R.layout.notification_small_new)};
            {
                finalNotificationLayout[0].setTextViewText(R.id.content_title, title);

                if (!message.equals("")) {
                    finalNotificationLayout[0].setTextViewText(R.id.content_text, message);
                }
            }


            //layout
            String imageUri = "";
            // Anonymous classes may only capture effectively final locals, and title, message,
            // nChannel and notifyID are all reassigned above, so the callback uses these copies.
            String finalTitle = title;
            String finalMessage = message;
            String finalnChannel = nChannel;
            Uri finalDefaultSoundUri = defaultSoundUri;
            PendingIntent finalPendingIntent = pendingIntent;
            int finalNotifyID = notifyID;
            RemoteViews finalNotificationLayoutExpanded = notificationLayoutExpanded;
            try {
                if (dataa.get("image") != null) {
                    imageUri = dataa.get("image").toString();
                    // Drops everything from the first "?" so the image URL loses its query:
                    // "img.png?token=1" becomes "img.png". The pattern is escaped because split
                    // takes a regular expression. A value starting with "?" leaves "" and takes
                    // the plain-notification branch below.
                    if (imageUri.contains("?")) {
                        String[] removeToken = imageUri.split("\\?");
                        if (removeToken.length > 0) {
                            if (removeToken[0] != null) {
                                imageUri = removeToken[0];
                            }
                        }

                    }

                    Log.e("datanotify", imageUri + " ");

                    // From here the image path posts only from the callback methods;
                    // showNotification itself posts nothing on this path.
                    if (imageUri != null && !imageUri.equals("")) {
                        Glide.with(getApplicationContext())
                                .asBitmap()
                                .load(imageUri)
                                .into(new CustomTarget<Bitmap>() {
                                    // Its body is empty, so nothing changes when onLoadCleared is called.
                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {

                                    }

                                    // onResourceReady receives the Bitmap, keeps it in largeIcon, puts it into
                                    // the expanded layout and rebuilds the small layout, then
                                    // posts with resource wrapped in a BigPictureStyle.
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        try {
                                            Log.e("datanotify", "onResourceReady ");

                                            largeIcon = resource;
                                            try {
                                                Log.e("datanotify", "after loading ");
                                                if (largeIcon != null) {
                                                    // notification_img is hidden only when the bitmap is
                                                    // null.
                                                    finalNotificationLayoutExpanded.setImageViewBitmap(R.id.notification_img, largeIcon);
                                                } else {
                                                    finalNotificationLayoutExpanded.setViewVisibility(R.id.notification_img, View.GONE);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            try {
                                                largeIcon.copy(largeIcon.getConfig(), true);

                                                if (largeIcon != null) {
                                                    // A fresh small layout replaces the one built before
                                                    // the load, and content_text is made visible only
                                                    // when a body exists.
                                                    finalNotificationLayout[0] = new RemoteViews(getPackageName(), R.layout.notification_small_new);
                                                    finalNotificationLayout[0].setTextViewText(R.id.content_title, finalTitle);
                                                    if (!finalMessage.equals("")) {
                                                        finalNotificationLayout[0].setTextViewText(R.id.content_text, finalMessage);
                                                        finalNotificationLayout[0].setViewVisibility(R.id.content_text, View.VISIBLE);
                                                    }

                                                } else {
                                                    Log.d("datanotify", "getCircleBitmap is null");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // With no bitmap, the plain version is posted:
                                            // launcher bitmap as large icon and no style.
                                            if (largeIcon == null) {
                                                try {
                                                    Log.d("datanotify", "3");
                                                    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher1);
                                                    notificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, finalnChannel)
                                                            .setSmallIcon(R.drawable.notifications_icon)
                                                            .setContentTitle(finalTitle)//title
                                                            .setContentText(finalMessage)
                                                            .setLargeIcon(icon)
                                                            .setAutoCancel(true)
                                                            .setSound(finalDefaultSoundUri)
                                                            .setContentIntent(finalPendingIntent);


                                                    NotificationManager notificationManager1 = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                                    android.app.Notification notification1 = notificationBuilder[0].build();
                                                    notificationManager1.notify(finalNotifyID, notification1);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            } else {
                                                try {
                                                    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher1);
                                                    notificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, finalnChannel)
                                                            .setSmallIcon(R.drawable.notifications_icon)
                                                            .setContentTitle(finalTitle)//title
                                                            .setContentText(finalMessage)
                                                            .setLargeIcon(icon)
                                                            .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(resource))
                                                            .setAutoCancel(true)
                                                            .setSound(finalDefaultSoundUri)

                                                            .setContentIntent(finalPendingIntent);


                                                    NotificationManager notificationManager1 = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                                    notificationManager1.notify(finalNotifyID, notificationBuilder[0].build());
                                                } catch (Exception e) {
                                                    // If building or posting with the launcher bitmap
                                                    // throws, this retries once with the same content
                                                    // but without the setLargeIcon(icon) call.
                                                    try {

                                                        Log.d("datanotify", "2: " + e.getMessage());

                                                        notificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, finalnChannel)
                                                                .setSmallIcon(R.drawable.notifications_icon)
                                                                .setContentTitle(finalTitle)//title
                                                                .setContentText(finalMessage)
                                                                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(resource))
                                                                .setAutoCancel(true)
                                                                .setSound(finalDefaultSoundUri)
                                                                .setContentIntent(finalPendingIntent);
                                                        NotificationManager notificationManager1 = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                                        notificationManager1.notify(finalNotifyID, notificationBuilder[0].build());
                                                    } catch (Exception ee) {

                                                        ee.printStackTrace();
                                                    }
                                                }


                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // onLoadFailed posts the plain launcher-icon notification, so a failed
                                    // image download still shows the message.
                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        try {
                                            Log.d("datanotify", "on load failed normal notifiation");
                                            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher1);
                                            notificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, finalnChannel)
                                                    .setSmallIcon(R.drawable.notifications_icon)
                                                    .setContentTitle(finalTitle)//title
                                                    .setContentText(finalMessage)
                                                    .setLargeIcon(icon)
                                                    .setAutoCancel(true)
                                                    .setSound(finalDefaultSoundUri)
                                                    .setContentIntent(finalPendingIntent);
                                            NotificationManager notificationManager1 = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                            notificationManager1.notify(finalNotifyID, notificationBuilder[0].build());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    } else {
                        Log.d("datanotify", "4");
                        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher1);
                        notificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, finalnChannel)
                                .setSmallIcon(R.drawable.notifications_icon)
                                .setContentTitle(finalTitle)//title
                                .setContentText(finalMessage)
                                .setLargeIcon(icon)
                                .setAutoCancel(true)
                                .setSound(finalDefaultSoundUri)
                                .setContentIntent(finalPendingIntent);
                        {
                            NotificationManager notificationManager1 = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            notificationManager1.notify(finalNotifyID, notificationBuilder[0].build());
                        }
                    }


                } else {
                    // No "image" key at all, so the plain notification is posted straight away.
                    Log.d("datanotify", "5");
                    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher1);
                    notificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, finalnChannel)
                            .setSmallIcon(R.drawable.notifications_icon)
                            .setContentTitle(finalTitle)//title
                            .setContentText(finalMessage)
                            .setLargeIcon(icon)
                            .setAutoCancel(true)
                            .setSound(finalDefaultSoundUri)
                            .setContentIntent(finalPendingIntent);

                    NotificationManager notificationManager1 = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notificationManager1.notify(finalNotifyID, notificationBuilder[0].build());
                }

            } catch (Exception e) {
                // Any exception in the image handling above, including one thrown while starting
                // the load, falls back to the plain notification under the same notifyID; a post
                // that already went out is replaced, not doubled.
                try {
                    Log.d("datanotify", "6");
                    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher1);
                    notificationBuilder[0] = new NotificationCompat.Builder(MyFirebaseMessagingService.this, finalnChannel)
                            .setSmallIcon(R.drawable.notifications_icon)
                            .setContentTitle(finalTitle)//title
                            .setContentText(finalMessage)
                            .setLargeIcon(icon)
                            .setAutoCancel(true)
                            .setSound(finalDefaultSoundUri)
                            .setContentIntent(finalPendingIntent);

                    NotificationManager notificationManager1 = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notificationManager1.notify(finalNotifyID, notificationBuilder[0].build());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                e.printStackTrace();

            }

            try {

                // Does not depend on the image callbacks, so the event is logged even when no
                // notification ends up posted; it is tagged with the stored "languageset" value,
                // or "en" when unset.
                Bundle params = new Bundle();
                params.putString("language", this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                firebaseAnalytics.logEvent("notificationShown", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds an id from the day of month and time as "ddHHmmss" and parses it: day 09 at 08:30:15
     * gives "09083015", which parses to 9083015. Because the day is at least 01, the result lies
     * between 1000000 and 31235959, inside int range. Two messages in the same second get the same
     * id, so the later replaces the earlier, and the same id recurs each month. Returns 0 only if
     * formatting or parsing throws.
     */
    public int generateNotificationId() {

        int notificationId = 0;

        try {
            Date dt = new Date();
            // Locale.US keeps the digits ASCII, so parseInt succeeds whatever the device locale.
            String CustomNum = new SimpleDateFormat("ddHHmmss", Locale.US).format(dt.getTime());
            notificationId = Integer.parseInt(CustomNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notificationId;
    }
}
