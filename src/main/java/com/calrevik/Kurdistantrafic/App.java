/*
 * Registers one high-importance notification channel when the process starts, so notifications
 * posted under Channal_1_id show with its localized description.
 */
package com.calrevik.Kurdistantrafic;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

public class App extends Application {
    /**
     * Notifications must use this exact id to land in the channel registered below.
     */
    public static final String Channal_1_id="Chanal 1";

    @Override
    public void onCreate() {
        super.onCreate();
        createNotififcationChnal();
    }
    private void createNotififcationChnal(){ //للاشعارات
        // Channels exist only from Android 8.0 (API 26); older versions skip registration and need
        // no channel.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            NotificationChannel channelChanal1 = new NotificationChannel(Channal_1_id,"New Fines Notify", NotificationManager.IMPORTANCE_HIGH);
            channelChanal1.setDescription(getApplicationContext().getString(R.string.Channal1_des));
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channelChanal1);
        }
    }
}
