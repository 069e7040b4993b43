/*
 * Posts a notification for each friend whose birthday falls tomorrow. onReceive formats tomorrow
 * as day/month, reads the birthday list and the name list from the database, and pairs them by
 * index. It compares the first two slash-separated parts of each birthday with that string and
 * calls GenerateNotificationNextday on each match.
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

public class NextdayNotifyReceiver extends BroadcastReceiver {
    Context mContext;
    Date nextdate;
    /**
     * The pattern zero-pads, so tomorrow in March on the fifth gives "05/03". A stored
     * "05/03/1990" matches, while "5/3/1990" becomes "5/3" and never does.
     */
    SimpleDateFormat FORMATTER = new SimpleDateFormat("dd/MM");
    String nDate;
    DbHelper dbHelp;
    ArrayList<String> birthday;
    ArrayList<String> name;
    /**
     * Starts at 1 and grows by 2 for each notice posted by this receiver instance.
     */
    int nextnotification_id=1;
    @Override
    public void onReceive(Context context, Intent intent) {
        mContext=context;
        Log.e("Nextday Receiver :: ", "Nextday Receiver...");

        Calendar c = Calendar.getInstance();
        // Adding a day rolls over the month and the year, so the last day of a month compares
        // against the first of the next one.
        c.add(Calendar.DATE, 1);
        nextdate=c.getTime();

        nDate = FORMATTER.format(nextdate);
        dbHelp=new DbHelper(context);

        try {

            birthday=dbHelp.getBirthdayList();
            // Names are read in a separate query and matched by position, so both lists must be in
            // the same order. The name list must also be at least as long as the birthday list.
            name=dbHelp.getFriendName();
            for(int i=0;i<birthday.size();i++){
                String bday=birthday.get(i);
                String frdName=name.get(i);

                // A birthday with no slash has no second part and throws here. The catch below
                // then ends the loop, and friends later in the list get no notice.
                String[] bdayParts=bday.split("/");
                String bdayDate=bdayParts[0]+"/"+bdayParts[1];

                if(nDate.equals(bdayDate)){
                    Log.e("Nextday Notification:: ", "Nextday Notification Called...");
                    GenerateNotificationNextday(frdName,bday);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private void GenerateNotificationNextday(String name, String bday) {

        String title="Tomorrow is birthday of "+ name + ".";

        Calendar c = Calendar.getInstance();
        // Taking the year after adding a day means a run on the last day of a year shows the next
        // year.
        c.add(Calendar.DATE, 1);
        int year = c.get(Calendar.YEAR);

        String[] bdayParts=bday.split("/");
        // The text shows the birthday's day and month with tomorrow's year.
        String bdayDate=bdayParts[0]+"/"+bdayParts[1]+"/"+String.valueOf(year);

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

        // Next-day notices take odd ids and today's notices even ones, so no notice replaces
        // another one posted by the same alarm.
        mNotifyMgr.notify(nextnotification_id, mBuilder.build());
        nextnotification_id += 2;

    }
}
