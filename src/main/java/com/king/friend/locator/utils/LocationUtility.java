/*
 * Registers and removes Google Play geofences through a ReactiveLocationProvider. addGeoFences
 * builds a circular, never-expiring geofence around a LocationDetails point, then a broadcast
 * PendingIntent to GeofenceBroadcastReceiver that carries the title, description, id and details.
 * Both are passed to the provider. clearGeofence removes a geofence by the same request id, so the
 * id given to both methods must match.
 */
package com.king.friend.locator.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.king.friend.locator.classes.LocationDetails;
import com.king.friend.locator.pl.charmas.android.reactivelocation.ReactiveLocationProvider;
import com.king.friend.locator.receiver.GeofenceBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class LocationUtility {

    /**
     * Static, so each new LocationUtility replaces it and all instances then share the provider
     * built from the most recent context.
     */
    static ReactiveLocationProvider provider;
    String locationName = "";
    static Observable<List<Address>> geocodeObservable;

    Context context;

    public LocationUtility(Context context) {
        this.context = context;
        provider = new ReactiveLocationProvider(context);
    }

    private GeofencingRequest createGeofencingRequest(String id, LocationDetails details, float radius, int transition) {
        try {

            Geofence geofence = new Geofence.Builder()
                    .setRequestId(id)
                    .setCircularRegion(details.getLatitude(), details.getLongitude(), radius * 1000) //radius must be in meter
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(transition == 1 ? Geofence.GEOFENCE_TRANSITION_ENTER : transition)
                    .build();

            final GeofencingRequest geofencingRequest = new GeofencingRequest.Builder()
                    .addGeofence(geofence)
                    .build();

            return geofencingRequest;
        } catch (NumberFormatException e) {
            // A null result tells addGeoFences to register nothing.
            return null;
        }
    }

    private PendingIntent createNotificationBroadcastPendingIntent(String id, String title, String description, LocationDetails details) {

        Intent intent = null;
        try {

            intent = new Intent(context, GeofenceBroadcastReceiver.class);
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("description", description);
            args.putString("id", id);
            args.putSerializable("locationdetails", details);
            // The extras are nested inside one Bundle under the "bundle" key, so
            // GeofenceBroadcastReceiver has to read that Bundle first. id must not be null,
            // because its hash becomes the request code below.
            intent.putExtra("bundle", args);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The request code is the hash of the geofence's request id, so each geofence gets its own
        // PendingIntent and extras, and registering it again replaces only its own.
        return PendingIntent.getBroadcast(context, id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void addGeoFences(String title, String description, String id, LocationDetails details, float radius, int transition) {

        final GeofencingRequest geofencingRequest = createGeofencingRequest(id, details, radius, transition);

        if (geofencingRequest == null)
            return;

        PendingIntent pendingIntent = createNotificationBroadcastPendingIntent(id, title, description, details);

        // Both the success callback and the error callback are empty, so the caller gets no sign
        // of whether registration worked.
        provider.addGeofences(pendingIntent, geofencingRequest)
                .subscribe(new Action1<Status>() {
                    @Override
                    public void call(Status status) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    public void clearGeofence(int whichCase, String title, String description, LocationDetails details, final String id) {

        ArrayList<String> listIds = new ArrayList<>();
        listIds.add(id);
        // Removal uses only the request id; whichCase, title, description and details do not
        // affect which geofence is removed.
        provider.removeGeofences(listIds)
                .subscribe(new Action1<Status>() {
                    @Override
                    public void call(Status status) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }
}
