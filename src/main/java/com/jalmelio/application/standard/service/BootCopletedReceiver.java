/*
 * On any broadcast it receives, reschedules the repeating wallpaper-change alarm if the stored
 * autoChangeWallpaper flag is on, then calls JalmelioParam.addotherAlter in every case.
 */
package com.jalmelio.application.standard.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.wallpaper.R;

public class BootCopletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent receivedIntent) {

        //Open the alarm
        SharedPreferences store = context.getSharedPreferences("jalmelio_wallpaper", Context.MODE_PRIVATE);
        boolean isOpen = store.getBoolean("autoChangeWallpaper", false);
        if (isOpen) {
            AlarmManager aManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent("ELITOR_CLOCK");
            // autoTime is in seconds, defaulting to the sixth time_int entry, and is scaled by
            // 1000 as a long; with 3600 the first ELITOR_CLOCK broadcast comes an hour from now
            // and then hourly, waking the device.
            long time = store.getLong("autoTime", context.getResources().getIntArray(R.array.time_int)[5]);
            // Request code 0 with the same action matches the PendingIntent of an earlier call, so
            // setRepeating replaces that alarm instead of adding another.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
            aManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + time * 1000, time * 1000, pi);
        }
        JalmelioParam.addotherAlter(context);
    }

}
