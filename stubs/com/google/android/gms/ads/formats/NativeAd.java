// Stand-in for Google Play services' native ad (com.google.android.gms.ads.formats.NativeAd).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
