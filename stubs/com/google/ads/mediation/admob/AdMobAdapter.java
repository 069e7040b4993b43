// Stand-in for the AdMob mediation adapter (com.google.ads.mediation.admob.AdMobAdapter): only its class names the network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
