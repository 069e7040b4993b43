// Stand-in for Google Play services' ad listener (com.google.android.gms.ads.AdListener): the callbacks an ad may make.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
