package com.king.friend.locator.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.king.friend.locator.classes.Friend;
import com.king.friend.locator.classes.LocationDetails;
import com.king.friend.locator.database.DbHelper;
import com.king.friend.locator.utils.LocationUtility;

/**
 * Keeps the arrival reminders running: each start registers again the geofence of every saved
 * friend, since the location host drops them on reboot.
 */
public class LocationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocationUtility locUtil = new LocationUtility(this);
        for (Friend friend : new DbHelper(this).getFriends()) {
            // The stored address is "lat,lon\nname\naddress"; the geofence is named by its address.
            String[] address = friend.getAdd().split("\n");
            LocationDetails locDetails = new LocationDetails(address[2], Double.parseDouble(friend.getLat()),
                    Double.parseDouble(friend.getLon()));
            locUtil.addGeoFences(friend.getName(), friend.getRelationship(), friend.getGeoFenceId(), locDetails,
                    friend.getDistance(), friend.getMode());
        }
        return START_STICKY;
    }
}
