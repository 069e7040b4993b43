package com.king.friend.locator;

/**
 * App-wide settings: the font, the ad unit ids, the remove-ads product and the maps address.
 */
public class KingsHelper {

    public static String app_font_path = "fonts/app_font.ttf";

    // The app's own AdMob ad unit ids go here.
    public static String admob_interstitial_ad_unit = "ca-app-pub-0000000000000000/0000000000";
    public static String ad_mob_native_ad_id = "ca-app-pub-0000000000000000/0000000001";

    public static String remove_ads_sku = "remove_ads";

    /**
     * Set to false before the app hands the user to another app (dialer, messages, contacts).
     */
    public static boolean is_ad_closed = false;

    /**
     * Host of the maps web services (directions and static map images). Runs and tests here point
     * it at the local stand-in.
     */
    public static String maps_address = "https://maps.googleapis.com";
}
