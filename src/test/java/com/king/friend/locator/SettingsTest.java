/*
 * Checks the settings screen: the notification switch and the LocationService it starts, the
 * remove-ads purchase through IabHelper's test ownership hook, share, rate, privacy and licence
 * actions, the ads-consent dialog by network country, and hiding ads offline. Each test opens
 * settings through the home screen's settings button. @After clears the test ownership so that a
 * purchase does not carry into the next test.
 */
package com.king.friend.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.king.friend.locator.activity.friend.FriendListActivity;
import com.king.friend.locator.activity.friend.SettingsActivity;
import com.king.friend.locator.classes.StorePreferenceValue;
import com.king.friend.locator.inapp.IabHelper;
import com.king.friend.locator.services.LocationService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * JUnit creates a new instance per test, and under the Robolectric runner the application
     * already exists when this field is set.
     */
    Application app = RuntimeEnvironment.getApplication();

    @After
    public void unpaid() {
        // Undoes the ownership set in the remove-ads test, even if an assert there failed.
        IabHelper.setOwnedForTest(KingsHelper.remove_ads_sku, false);
    }

    @Test
    public void notificationSwitchIsStoredAndTurningItOnStartsLocationService() {
        SettingsActivity settings = openSettings();
        SwitchCompat notification = settings.findViewById(R.id.switchButtonNotification);
        // The switch is expected to start out on.
        assertTrue(notification.isChecked());

        notification.setChecked(false);
        assertFalse(StorePreferenceValue.getNotification(StorePreferenceValue.NOTIFICATION, app));
        // getAllStartedServices keeps every start, so any start when switching off would show up
        // here.
        assertFalse(Screens.serviceStarted(LocationService.class));
        notification.setChecked(true);
        assertTrue(StorePreferenceValue.getNotification(StorePreferenceValue.NOTIFICATION, app));
        assertTrue(Screens.serviceStarted(LocationService.class));
    }

    @Test
    public void removeAdsChangesNothingUnpaidAndHidesEveryAdAreaOncePaid() {
        SettingsActivity settings = openSettings();
        // Without ownership, the click must leave the stored flag and both ad areas unchanged.
        settings.findViewById(R.id.setting_rel_adfree).performClick();
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_rel_adfree).getVisibility());

        // Marks the product as owned, so the next click completes the purchase.
        IabHelper.setOwnedForTest(KingsHelper.remove_ads_sku, true);
        settings.findViewById(R.id.setting_rel_adfree).performClick();
        assertEquals("Ads removed successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(FastSave.getInstance().getBoolean("REMOVE_ADS"));
        assertEquals(View.GONE, settings.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.setting_rel_adfree).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.setting_view_1).getVisibility());

        // The stored REMOVE_ADS flag reaches other screens too, so the friend list also hides its
        // ad area.
        FriendListActivity list = Screens.next(Screens.home(R.id.button_friend_list), FriendListActivity.class);
        assertEquals(View.GONE, list.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void shareRatePrivacyAndLicences() {
        SettingsActivity settings = openSettings();
        String page = "details?id=" + app.getPackageName();

        settings.findViewById(R.id.setting_rel_shareapp).performClick();
        // Sharing goes through a chooser; the real send intent is carried in its EXTRA_INTENT.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(page));

        settings.findViewById(R.id.setting_rel_rateus).performClick();
        assertEquals("market://" + page, shadowOf(settings).getNextStartedActivity().getDataString());

        settings.findViewById(R.id.setting_rel_privacy).performClick();
        PrivacyPolicyActivity privacy = Screens.next(settings, PrivacyPolicyActivity.class);
        assertTrue(((TextView) privacy.findViewById(R.id.textview_privacy_policy)).getText().toString().startsWith("Privacy Policy"));

        settings.findViewById(R.id.setting_rel_license).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rateFallsBackToTheWebWithoutAStoreApp() {
        SettingsActivity settings = openSettings();
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);

        settings.findViewById(R.id.setting_rel_rateus).performClick();
        assertEquals(web.getData(), shadowOf(settings).getNextStartedActivity().getData());
    }

    @Test
    public void consentChoiceIsSaved() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkCountryIso("us");
        openSettings();
        // With network country "us", no consent dialog is shown; "de" brings it up below.
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(telephony).setNetworkCountryIso("de");
        openSettings();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button saves the non-personalised choice, as the two flags checked below
        // show.
        consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets work posted to the main looper by the click run before the flags are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));
    }

    @Test
    public void offlineHidesTheAdArea() {
        // A null active network stands for being offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SettingsActivity settings = openSettings();
        assertEquals(View.GONE, settings.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.setting_rel_adfree).getVisibility());
    }

    private SettingsActivity openSettings() {
        return Screens.next(Screens.home(R.id.button_settings), SettingsActivity.class);
    }
}
