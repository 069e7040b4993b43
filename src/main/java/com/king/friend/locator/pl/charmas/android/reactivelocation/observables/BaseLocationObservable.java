/*
 * Base for location observables: call builds and connects a fresh GoogleApiClient per
 * subscription, and ApiClientCallbacks forwards the connected client to the subclass's
 * onGoogleApiClientReady. Subclasses report results through the given observer; connection
 * failure, suspension, or any throwable from the subclass becomes onError. Unsubscribing
 * disconnects the client if it is connected.
 */
package com.king.friend.locator.pl.charmas.android.reactivelocation.observables;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * Connects a GoogleApiClient with the location API for each subscriber, hands the connected client
 * to onGoogleApiClientReady and disconnects it when the subscriber leaves. A failed connection
 * reaches the subscriber as an error.
 */
public abstract class BaseLocationObservable<T> implements Observable.OnSubscribe<T> {

    private final Context ctx;

    protected BaseLocationObservable(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void call(final Subscriber<? super T> subscriber) {
        // The callbacks must exist before the builder registers them and only get the client once
        // it is built, hence apiClient is set at 403; onConnected reads that field.
        ApiClientCallbacks callbacks = new ApiClientCallbacks(subscriber);
        final GoogleApiClient apiClient = new GoogleApiClient.Builder(ctx)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(callbacks)
                .addOnConnectionFailedListener(callbacks)
                .build();
        callbacks.apiClient = apiClient;

        try {
            // connect returns at once and the outcome arrives later through onConnected or
            // onConnectionFailed; only what is thrown synchronously goes to the subscriber here.
            apiClient.connect();
        } catch (Throwable e) {
            subscriber.onError(e);
        }

        // Registered on every path, including after a failed connect; a client that is still
        // connecting or never connected is left alone.
        subscriber.add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                if (apiClient.isConnected()) {
                    apiClient.disconnect();
                }
            }
        }));
    }

    protected abstract void onGoogleApiClientReady(GoogleApiClient apiClient, Observer<? super T> observer);

    private class ApiClientCallbacks implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

        private final Observer<? super T> observer;
        private GoogleApiClient apiClient;

        ApiClientCallbacks(Observer<? super T> observer) {
            this.observer = observer;
        }

        @Override
        public void onConnected(Bundle bundle) {
            try {
                onGoogleApiClientReady(apiClient, observer);
            } catch (Throwable e) {
                observer.onError(e);
            }
        }

        /**
         * A suspension is treated as final: the stream ends with an error instead of waiting for a
         * reconnection.
         */
        @Override
        public void onConnectionSuspended(int cause) {
            observer.onError(new IllegalStateException("Connection to the location host suspended: " + cause));
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            observer.onError(new IllegalStateException("Connection to the location host failed: " + result));
        }
    }
}
