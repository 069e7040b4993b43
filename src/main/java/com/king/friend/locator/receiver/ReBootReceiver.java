/*
 * After the device boots, schedules a daily repeating alarm that fires NextdayNotifyReceiver at
 * the time of day held in AppConstant's Nextday fields. If that time has already passed today, the
 * first alarm is moved to tomorrow.
 */
package com.king.friend.locator.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.king.friend.locator.classes.AppConstant;

import java.util.Calendar;

public class ReBootReceiver extends BroadcastReceiver {

    Context mContext=null;
    private PendingIntent pendingIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext=context;
        // Only the boot-completed action schedules the alarm. Any other action is ignored.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
        {
            GenerateAlarm();
        }
    }

    private void GenerateAlarm() {

        long now=System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();

        // HOUR is the 12-hour field and works together with AM_PM. For example, an hour of 9 with
        // PM gives 21:00. Milliseconds are left at the current value.
        cal.set(Calendar.HOUR, AppConstant.Nextday_hour);
        cal.set(Calendar.MINUTE, AppConstant.Nextday_minute);
        cal.set(Calendar.SECOND, AppConstant.Nextday_second);
        cal.set(Calendar.AM_PM, AppConstant.Nextday_am_pm);

        // When today's target time has already passed, the alarm starts at that time tomorrow.
        if(cal.getTimeInMillis()<now){
            cal.add(Calendar.DATE, 1);
        }
        Intent alarmIntent = new Intent(mContext, NextdayNotifyReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent. Setting the alarm
        // again replaces the earlier alarm instead of adding another.
        pendingIntent = PendingIntent.getBroadcast(mContext, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // The repeat is inexact, so the system may shift each delivery away from the exact time.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
