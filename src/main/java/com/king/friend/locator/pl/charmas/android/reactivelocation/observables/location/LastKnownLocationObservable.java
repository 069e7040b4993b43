/*
 * Wraps the fused location provider's last known fix in an Rx observable. Callers go through
 * createObservable, and once the base class passes a client to onGoogleApiClientReady, the fix is
 * emitted if one exists and the stream then completes.
 */
package com.king.friend.locator.pl.charmas.android.reactivelocation.observables.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.king.friend.locator.pl.charmas.android.reactivelocation.observables.BaseLocationObservable;

import rx.Observable;
import rx.Observer;

public class LastKnownLocationObservable extends BaseLocationObservable<Location> {

  /**
   * Creates last known location observable.
   *
   * @param ctx context
   * @return observable result
   */
  public static Observable<Location> createObservable(Context ctx) {
    return Observable.create(new LastKnownLocationObservable(ctx));
  }

  /**
   * Private, so instances are only made by createObservable.
   */
  private LastKnownLocationObservable(Context ctx) {
    super(ctx);
  }

  @Override protected void onGoogleApiClientReady(GoogleApiClient apiClient, Observer<? super Location> observer) {
    Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
    // getLastLocation can give null when no fix is available, and then the observable completes
    // without emitting anything.
    if (lastLocation != null) {
      observer.onNext(lastLocation);
    }
    observer.onCompleted();
  }
}
