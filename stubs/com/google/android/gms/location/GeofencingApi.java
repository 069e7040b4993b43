// Stand-in for Google Play services' geofencing host (com.google.android.gms.location.GeofencingApi): keeps each registered geofence by its request id with its PendingIntent, and sends the transitions the host would.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingApi {

    static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";

    private final Map<String, PendingIntent> geofences = new LinkedHashMap<>();

    public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent) {
        synchronized (geofences) {
            for (Geofence geofence : request.getGeofences()) {
                geofences.put(geofence.getRequestId(), pendingIntent);
            }
        }
        return done(new Status(Status.SUCCESS));
    }

    public PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> geofenceRequestIds) {
        synchronized (geofences) {
            geofences.keySet().removeAll(geofenceRequestIds);
        }
        return done(new Status(Status.SUCCESS));
    }

    /**
     * The request ids that the host keeps now, in the order they were registered.
     */
    public List<String> getRequestIds() {
        synchronized (geofences) {
            return new ArrayList<>(geofences.keySet());
        }
    }

    /**
     * What the host does when the device crosses a geofence: it sends the geofence's PendingIntent
     * with the transition type filled in. Returns false when no geofence has that id.
     */
    public boolean sendTransition(Context context, String requestId, int transition) throws PendingIntent.CanceledException {
        PendingIntent pendingIntent;
        synchronized (geofences) {
            pendingIntent = geofences.get(requestId);
        }
        if (pendingIntent == null) {
            return false;
        }
        pendingIntent.send(context, 0, new Intent().putExtra(EXTRA_TRANSITION, transition));
        return true;
    }

    private static PendingResult<Status> done(final Status status) {
        return new PendingResult<Status>() {
            @Override
            public Status await() {
                return status;
            }
        };
    }
}
