// Stand-in for Google Play services' geofencing event (com.google.android.gms.location.GeofencingEvent): reads the transition the host filled in.
package com.google.android.gms.location;

import android.content.Intent;

public class GeofencingEvent {

    private final int geofenceTransition;

    private GeofencingEvent(int geofenceTransition) {
        this.geofenceTransition = geofenceTransition;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        return new GeofencingEvent(intent.getIntExtra(GeofencingApi.EXTRA_TRANSITION, -1));
    }

    public int getGeofenceTransition() {
        return geofenceTransition;
    }
}
