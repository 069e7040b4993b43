/*
 * Sets a repeating daily alarm that broadcasts to TodayNotifyReceiver at the hour, minute, second
 * and AM/PM from AppConstant. The alarm is set in onCreate, so it is set again each time the
 * system recreates this sticky service. When the app's task is removed, the service restarts
 * itself, and on destruction it broadcasts a "NeverKill" action.
 */
package com.king.friend.locator.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.king.friend.locator.classes.AppConstant;
import com.king.friend.locator.receiver.TodayNotifyReceiver;

import java.util.Calendar;

public class TodayNotifyService extends Service {
    private PendingIntent pendingIntent;

    TodayNotifyReceiver my_notification_receiver = null;

    public TodayNotifyService() {
    }

    @Override
    public IBinder onBind(Intent arg0)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, which runs
        // onCreate and reschedules the alarm.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        Log.e("Today Service :: ", "Today Service Start...");
        GenerateAlarm();
    }

    private void GenerateAlarm() {
        Intent alarmIntent = new Intent(this, TodayNotifyReceiver.class);
        // A fixed request code of 0 makes each new PendingIntent match the last one, so
        // setRepeating replaces the existing alarm rather than stacking a second one.
        pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        Calendar cal = Calendar.getInstance();
        Calendar current = Calendar.getInstance();

        cal.set(Calendar.HOUR, AppConstant.Today_hour);//get required hour
        cal.set(Calendar.MINUTE, AppConstant.Today_minute);//get required minute
        cal.set(Calendar.SECOND, AppConstant.Today_second);//get required second
        cal.set(Calendar.AM_PM, AppConstant.Today_am_pm);//get required am pm

        // A time that has already passed today starts the alarm at that time tomorrow.
        if (cal.before(current)) {
            cal.add(Calendar.DATE, 1);
        }
        long startTime = cal.getTimeInMillis();
        // RTC fires on wall-clock time without waking the device; the broadcast waits until the
        // device is next awake, then repeats every INTERVAL_DAY.
        alarmManager.setRepeating(AlarmManager.RTC, startTime, AlarmManager.INTERVAL_DAY, pendingIntent);
        Log.e("TodayAlarm status :: ", "TodayAlarm start");
    }

    @Override
    public void onDestroy() {
        Log.e("Today Service :: ", "Today Service destroyed...");
        if (my_notification_receiver != null) {
            my_notification_receiver = null;
        }
        Intent broadcastIntent = new Intent("NeverKill");
        // Any receiver registered for the "NeverKill" action learns that this service has stopped.
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.e("Task Removed :: ", "App removed from Task Manager...");
        Intent restartServiceIntent = new Intent(this, TodayNotifyService.class);
        startService(restartServiceIntent);
    }
}
