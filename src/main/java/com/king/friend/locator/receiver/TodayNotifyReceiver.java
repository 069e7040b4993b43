/*
 * Posts a notification for each friend whose birthday is today. onReceive formats today as
 * day/month, reads the birthday list and the name list from the database, and pairs them by index.
 * It compares the first two slash-separated parts of each birthday with today's string and calls
 * GenerateNotificationToday on each match.
 */
package com.king.friend.locator.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.king.friend.locator.R;
import com.king.friend.locator.database.DbHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TodayNotifyReceiver extends BroadcastReceiver {

    Context mContext;
    Date currentdate;
    /**
     * Zero-padded day/month, for example "05/03", so stored birthdays must use the same padding
     * for the comparison to succeed.
     */
    SimpleDateFormat FORMATTER = new SimpleDateFormat("dd/MM");
    String cDate;
    DbHelper dbHelp;
    ArrayList<String> birthday;
    ArrayList<String> name;
    /**
     * Starts at 0 and grows by 2 for each notice posted by this receiver instance.
     */
    int currentnotification_id=0;
    @Override
    public void onReceive(Context context, Intent intent) {
        mContext=context;
        Log.e("Today Receiver :: ", "Today Receiver...");

        currentdate= Calendar.getInstance().getTime();
        cDate = FORMATTER.format(currentdate);
        dbHelp=new DbHelper(context);

        try {

            birthday=dbHelp.getBirthdayList();
            // Names come from a separate query and are matched by position with the birthdays.
            // Both lists must be in the same order, and the name list must be at least as long.
            name=dbHelp.getFriendName();
            for(int i=0;i<birthday.size();i++){
                String bday=birthday.get(i);
                String frdName=name.get(i);
                Log.e("Date of Birthday :: ", String.valueOf(bday));
                // A birthday with no slash throws here. The catch below then stops the loop, and
                // friends later in the list get no notice.
                String[] bdayParts=bday.split("/");
                String bdayDate=bdayParts[0]+"/"+bdayParts[1];

                if(cDate.equals(bdayDate)){
                    Log.e("Today Notification:: ", "Today Notification Called...");
                    GenerateNotificationToday(frdName,bday);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void GenerateNotificationToday(String name, String bday) {

        String title="Today is birthday of "+ name + ".";
        Calendar c = Calendar.getInstance();
        // The text combines the stored day and month with the current year. For example,
        // "05/03/1990" is shown as "05/03" followed by this year.
        int year = c.get(Calendar.YEAR);

        String[] bdayParts=bday.split("/");
        String bdayDate=bdayParts[0]+"/"+bdayParts[1]+"/"+String.valueOf(year);

        // The notice is stamped with the time it is posted, not with the birthday itself.
        long when = System.currentTimeMillis();
        NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(mContext);
        Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(),
                R.mipmap.ic_launcher);
        mBuilder.setLargeIcon(icon);
        mBuilder.setSmallIcon(R.drawable.ic_stat_name);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(bdayDate);
        mBuilder.setWhen(when);
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // Today's notices take even ids and the next-day receiver's odd ones, so no notice
        // replaces another one posted by the same alarm.
        mNotifyMgr.notify(currentnotification_id, mBuilder.build());
        currentnotification_id += 2;

    }
}
