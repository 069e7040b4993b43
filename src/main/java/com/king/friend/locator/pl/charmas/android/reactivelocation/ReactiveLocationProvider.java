/*
 * Wraps adding and removing geofences as Rx observables built on BaseLocationObservable, which
 * connects the client first and then calls onGoogleApiClientReady. Both methods share emit, which
 * turns the host's Status into either one value plus completion or an error.
 */
package com.king.friend.locator.pl.charmas.android.reactivelocation;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.king.friend.locator.pl.charmas.android.reactivelocation.observables.BaseLocationObservable;

import java.util.List;

import rx.Observable;
import rx.Observer;

/**
 * Geofencing of the location host as observables. Nothing happens until one is subscribed; each
 * emits the host's Status once, or an error when the host refuses.
 */
public class ReactiveLocationProvider {

    private final Context ctx;

    public ReactiveLocationProvider(Context ctx) {
        this.ctx = ctx;
    }

    public Observable<Status> addGeofences(final PendingIntent geofenceTransitionPendingIntent, final GeofencingRequest request) {
        return Observable.create(new BaseLocationObservable<Status>(ctx) {
            @Override
            protected void onGoogleApiClientReady(GoogleApiClient apiClient, Observer<? super Status> observer) {
                // await blocks until the host answers, so emit always receives a finished Status.
                emit(LocationServices.GeofencingApi.addGeofences(apiClient, request, geofenceTransitionPendingIntent).await(), observer);
            }
        });
    }

    public Observable<Status> removeGeofences(final List<String> requestIds) {
        return Observable.create(new BaseLocationObservable<Status>(ctx) {
            @Override
            protected void onGoogleApiClientReady(GoogleApiClient apiClient, Observer<? super Status> observer) {
                // Geofences are removed by the string request ids they were registered under.
                emit(LocationServices.GeofencingApi.removeGeofences(apiClient, requestIds).await(), observer);
            }
        });
    }

    /**
     * A successful Status gives exactly one onNext followed by onCompleted; any other status ends
     * the stream with an IllegalStateException that names it.
     */
    private static void emit(Status status, Observer<? super Status> observer) {
        if (status.isSuccess()) {
            observer.onNext(status);
            observer.onCompleted();
        } else {
            observer.onError(new IllegalStateException("The location host refused: " + status));
        }
    }
}
