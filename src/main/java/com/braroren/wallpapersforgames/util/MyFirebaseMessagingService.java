/*
 * Receives Firebase Cloud Messaging pushes and turns their notification payload into a local
 * big-picture notification on the channel that MyApps registers. onMessageReceived ignores
 * messages without a notification part and passes the title, body and image URL to
 * showNotification. showNotification downloads the image, builds the notification and posts it.
 * Each call overwrites both fields.
 */
package com.braroren.wallpapersforgames.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.braroren.wallpapersforgames.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    NotificationManager notificationManager;
    Notification notification;

    public MyFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // This is null for messages that carry only a data payload, so those show nothing.
        RemoteMessage.Notification messagePush = remoteMessage.getNotification();
        if (messagePush == null){
            return;
        }
        showNotification(messagePush.getTitle() , messagePush.getBody(), messagePush.getImageUrl());
    }
    public void showNotification(String strTitle, String strBody, Uri imageUrl){
        // A missing image or a failed download posts the notification without its picture.
        try{
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.setBigContentTitle(strTitle);
            bigPictureStyle.setSummaryText(strBody);
            try {
                if (imageUrl == null) {
                    // Throwing here sends a missing URL to the same catch as a failed download.
                    throw new NullPointerException();
                }
                // submit().get() blocks until the bitmap has loaded, which works because Firebase
                // calls onMessageReceived on a background thread.
                Bitmap bitmap = Glide.with(this)
                        .asBitmap()
                        .load(imageUrl)
                        .submit()
                        .get();
                bigPictureStyle.bigPicture(bitmap);
            } catch (Exception e) {
                Log.e("push image", e.getMessage() + " err");
            }
            notification = new NotificationCompat.Builder(this, MyApps.CHANNEL_ID)
                    .setContentTitle(strTitle)
                    .setContentText(strBody)
                    .setColor(Color.GREEN)
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setStyle(bigPictureStyle)
                    .build();
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The fixed id 0 makes each new push replace the previous notification instead of
            // stacking beside it.
            notificationManager.notify(0, notification);
        } catch(Exception e){}
    }
}
