/*
 * Turns a geofence transition broadcast into a notification that opens the detail screen for the
 * friend tied to that geofence. onReceive first stores the intent's "bundle" extra in argsBundle,
 * then maps the transition type to text with mapTransition, which reads the location details from
 * that same field. If the notification preference is on and the text is not null, it loads the
 * friend by the bundle's id, copies the friend's fields into the detail activity's extras and
 * posts a notification keyed by the friend's id.
 */
package com.king.friend.locator.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.king.friend.locator.R;
import com.king.friend.locator.activity.friend.ViewFriendDetailActivity;
import com.king.friend.locator.classes.Friend;
import com.king.friend.locator.classes.LocationDetails;
import com.king.friend.locator.classes.StorePreferenceValue;
import com.king.friend.locator.database.DbHelper;
import com.king.friend.locator.utils.Utility;

/**
 * Receiver for handling geofence transactions that have occurred.
 * Also handles sending a notification to the user.
 */
public class GeofenceBroadcastReceiver extends BroadcastReceiver {
    /**
     * Set by onReceive before mapTransition runs, because mapTransition reads "locationdetails"
     * from it.
     */
    Bundle argsBundle;
    DbHelper helper;
    Utility utility;
    Boolean notificationEnabled;

    /**
     * Map geofence transition types to their human-readable equivalents.
     *
     * @param transitionType A transition type constant
     * @return A String indicating the type of transition
     */
    private String mapTransition(int transitionType) {
        // The text is built from the address name in the stored location details, for example "You
        // have entered to " followed by that name. Any other transition value gives null, and
        // onReceive then posts nothing.
        switch (transitionType) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                return "You have entered to " + ((LocationDetails) argsBundle.getSerializable("locationdetails")).getAddressName();
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                return "You have exited from " + ((LocationDetails) argsBundle.getSerializable("locationdetails")).getAddressName();
            case Geofence.GEOFENCE_TRANSITION_DWELL:
                return "You are near to " + ((LocationDetails) argsBundle.getSerializable("locationdetails")).getAddressName();
            default:
                return null;
        }
    }

    /**
     * Sends a notification to the user containing the details of the geofence transition.
     *
     * @param context The Context in which the receiver is running.
     * @param intent  The Intent being received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
   try{
       utility=new Utility(context);

       // Must come before mapTransition on the next lines, since that method reads this bundle.
       argsBundle = intent.getBundleExtra("bundle");
       GeofencingEvent event=GeofencingEvent.fromIntent(intent);
       String transitionText=mapTransition(event.getGeofenceTransition());
       notificationEnabled=StorePreferenceValue.getNotification(StorePreferenceValue.NOTIFICATION,context);
       if (notificationEnabled){

           if (transitionText!=null)
           {

               // The helper is opened only for this single lookup and closed right after, before
               // the friend's fields are used.
               helper=new DbHelper(context);
               String id = argsBundle.getString("id");
               Friend friend = helper.getDataById(id);
               helper.close();
               // A detail screen still held in this static field is finished first, so the
               // notification starts a new one that carries this friend's data.
               if(ViewFriendDetailActivity.viewFriendDetailActivity!=null)
               {
                   ViewFriendDetailActivity.viewFriendDetailActivity.finish();
               }
               Intent detailActivity=new Intent(context, ViewFriendDetailActivity.class);
               // Each friend field is copied under its own key, and the number of contact entries
               // is stored as SIZE.
               Bundle friendData = new Bundle();
               friendData.putInt("ID",friend.getId());
               friendData.putString("GID",friend.getGeoFenceId());
               friendData.putString("LATITUDE", friend.getLat());
               friendData.putString("LONGITUDE",friend.getLon());
               friendData.putByteArray("IMAGE",friend.getImage());
               friendData.putString("NAME",friend.getName());
               friendData.putString("GENDER",friend.getGender());
               friendData.putString("RELATIONSHIP",friend.getRelationship());
               friendData.putString("EMAIL", friend.getEmail());
               friendData.putString("BIRTHDAY",friend.getBirthday());
               friendData.putInt("SIZE", friend.contactdetail.size());

               // Joins all contact numbers with commas. For example, numbers "111", "222" and
               // "333" give "111,222,333", one number gives just that number, and an empty list
               // gives "".
               String contact="";
               if(friend.contactdetail.size()==0){
                   contact="";
               }else if(friend.contactdetail.size()==1){
                   contact=friend.contactdetail.get(0).number;
               }else if(friend.contactdetail.size()>1){
                   contact=friend.contactdetail.get(0).number;
                   for(int i=1;i<friend.contactdetail.size();i++){
                       contact=contact+","+friend.contactdetail.get(i).number;
                   }
               }

               friendData.putString("CONTACT",contact);
               friendData.putString("ADDRESS",friend.getAdd());
               friendData.putString("CATEGORY",friend.getCat());
               friendData.putString("DAYS",friend.getDays());
               friendData.putFloat("DISTANCE",friend.getDistance());
               friendData.putInt("MODE",friend.getMode());
               friendData.putLong("TIME",friend.getCurTime());
               detailActivity.putExtras(friendData);

               NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
               NotificationCompat.Builder mBuilder =
                       new NotificationCompat.Builder(context);
               Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                       R.mipmap.ic_launcher);

               mBuilder.setLargeIcon(icon);
               mBuilder.setSmallIcon(R.drawable.ic_stat_name);
               mBuilder.setContentTitle(argsBundle.getString("title"));
               mBuilder.setContentText(transitionText);
               mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

               // Using the friend's id both as the request code and as the notification id gives
               // each friend a separate pending intent. A later transition for the same friend
               // replaces that friend's notice instead of adding a second one.
               mBuilder.setContentIntent(PendingIntent.getActivity(context, friend.getId(),detailActivity, Intent.FLAG_ACTIVITY_NEW_TASK));
               mNotifyMgr.notify(friend.getId(), mBuilder.build());
           }
       }

   }catch(SQLException e)
   {
       e.printStackTrace();
   }



    }
}
