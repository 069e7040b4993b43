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
        // Alarms do not survive a reboot, so the daily alarm is set again once boot completes.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
        {
            GenerateAlarm1();
        }
    }

    private void GenerateAlarm1() {

        long now=System.currentTimeMillis();
        Calendar cr = Calendar.getInstance();

        // HOUR is the 12-hour field, so AppConstant.Nextday_am_pm must be set with it to pick
        // morning or evening.
        cr.set(Calendar.HOUR, AppConstant.Nextday_hour);
        cr.set(Calendar.MINUTE, AppConstant.Nextday_minute);
        cr.set(Calendar.SECOND, AppConstant.Nextday_second);
        cr.set(Calendar.AM_PM, AppConstant.Nextday_am_pm);

        // When today's target time has already passed, the alarm starts at that time tomorrow.
        if(cr.getTimeInMillis()<now){
            cr.add(Calendar.DATE, 1);
        }
        Intent intent1 = new Intent(mContext, NextdayNotifyReceiver.class);
        // With request code 0 and FLAG_UPDATE_CURRENT, a new pending intent updates any
        // earlier one with the same intent instead of adding another.
        pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cr.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
