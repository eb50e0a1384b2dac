/*
 * Initializes Realm with a named default configuration when the app process starts and, on Android
 * O and later, registers the notification channel that push notifications are posted to. Any
 * default Realm instance opened later uses this configuration.
 */
package com.braroren.wallpapersforgames.util;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class MyApps extends Application {

    /**
     * The messaging service posts on this id, so it must match the channel registered below or
     * notifications on Android O and later are not shown.
     */
    public static final String CHANNEL_ID = "push_notification_id";

    @Override
    public void onCreate() {
        super.onCreate();

        // Realm has to be initialized before a configuration can be built.
        Realm.init(this);

        // When the stored schema does not match version 4, the local Realm file is deleted instead
        // of migrated, so saved data is lost on any schema change.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("wallpapersforgames.realm")
                .schemaVersion(4)
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(config);
        createChannelNotification();
    }

    private void createChannelNotification(){
        // NotificationChannel exists only from API 26, and older versions post without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "PushNotification";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
