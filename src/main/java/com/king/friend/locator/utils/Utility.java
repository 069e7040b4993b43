/*
 * Static checks for whether the GPS provider is on and whether LocationService is running.
 */
package com.king.friend.locator.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.location.LocationManager;

public class Utility {

    private Context context;

    public Utility(Context context) {
        this.context = context;
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager service = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so the result is false when location comes from the
        // network provider alone.
        return service.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isMyServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches on the fully qualified class name string, so renaming or moving
            // LocationService would make this always return false.
            if ("com.king.friend.locator.services.LocationService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
