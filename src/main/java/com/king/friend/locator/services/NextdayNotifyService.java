/*
 * Schedules a daily repeating broadcast to NextdayNotifyReceiver at a wall-clock time read from
 * AppConstant, and keeps the service running so the schedule is set again. onCreate builds the
 * alarm once; START_STICKY lets the system recreate the service, and onTaskRemoved starts it
 * again. On destruction it broadcasts a "NeverKill" action.
 */
package com.king.friend.locator.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.king.friend.locator.classes.AppConstant;
import com.king.friend.locator.receiver.NextdayNotifyReceiver;

import java.util.Calendar;

public class NextdayNotifyService extends Service {
    /**
     * Every run uses request code 0 with FLAG_UPDATE_CURRENT, so the PendingIntent matches the
     * previous one and AlarmManager replaces the earlier alarm instead of adding another.
     */
    private PendingIntent pendingIntent;
    int delay;

    NextdayNotifyService my_notification_receiver = null;

    public NextdayNotifyService() {
    }

    @Override
    public IBinder onBind(Intent arg0)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        Log.e("Nextday Service :: ", "Nextday Service Start...");
        GenerateAlarm();
    }

    private void GenerateAlarm() {
        Intent alarmIntent = new Intent(this, NextdayNotifyReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        Calendar cal = Calendar.getInstance();
        Calendar current = Calendar.getInstance();

        // HOUR is the 12-hour field (0 to 11), read together with AM_PM below; MILLISECOND is
        // never set, so the current milliseconds carry into the start time.
        cal.set(Calendar.HOUR, AppConstant.Nextday_hour);//get required hour
        cal.set(Calendar.MINUTE, AppConstant.Nextday_minute);//get required minute
        cal.set(Calendar.SECOND, AppConstant.Nextday_second);//get required second
        cal.set(Calendar.AM_PM, AppConstant.Nextday_am_pm);//get required am pm

        // When today's time has already passed, the alarm starts at that time tomorrow.
        if (cal.before(current)) {
            // For a target of 9:00:00 AM checked at 10:30 AM, cal is before current, so the first
            // alarm fires at 9:00 AM tomorrow.
            cal.add(Calendar.DATE, 1);
        }
        long startTime = cal.getTimeInMillis();
        alarmManager.setRepeating(AlarmManager.RTC, startTime, AlarmManager.INTERVAL_DAY, pendingIntent);
        Log.e("NextdayAlarm status :: ", "NextdayAlarm start");
    }

    @Override
    public void onDestroy() {
        Log.e("Nextday Service :: ", "Nextday Service destroyed...");
        if (my_notification_receiver != null) {
            my_notification_receiver = null;
        }
        Intent broadcastIntent = new Intent("NeverKill");
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.e("Task Removed :: ", "App removed from Task Manager...");
        //Restart the service once the app has been removed from the task list
        Intent restartServiceIntent = new Intent(this, NextdayNotifyService.class);
        // If the service is still running, this only calls onStartCommand, so onCreate and
        // GenerateAlarm do not run again.
        startService(restartServiceIntent);
    }
}
