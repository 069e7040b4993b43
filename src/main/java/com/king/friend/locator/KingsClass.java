/*
 * Static helpers shared by the app's screens: short toasts, a network check, an ad-consent dialog,
 * and share and rate intents. The consent dialog's buttons go through SaveConsent, which writes
 * two FastSave flags: the personalisation choice and a marker that a choice was made. Share and
 * rate build store addresses from the caller's package name.
 */
package com.king.friend.locator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

public class KingsClass {

    /**
     * Shows the message for a short time; it has the same effect as ShowSuccessToast.
     */
    public static void ShowErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * True only when an active network exists and reports connected; when getActiveNetworkInfo
     * gives null the result is false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Asks for personalised or non-personalised ads and saves the answer; ads load on the next
     * resume.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        // Not cancelable, so back or a tap outside cannot dismiss it; the dialog closes only
        // through a button, and each button saves a choice.
        new AlertDialog.Builder(activity)
                .setTitle("Ads")
                .setMessage("This app is free because of ads. May the ads be personalised to you?")
                .setCancelable(false)
                .setPositiveButton("Personalised ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SaveConsent(false);
                    }
                })
                .setNegativeButton("Non-personalised ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SaveConsent(true);
                    }
                })
                .show();
    }

    /**
     * The choice is written before ADS_CONSENT_SET becomes true.
     */
    private static void SaveConsent(boolean nonPersonalised) {
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", nonPersonalised);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
    }

    public static void ShareApp(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The shared text is the store web address ending in this package's name.
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(share, "Share App"));
    }

    /**
     * Opens the store app's page, or the store's web page when no store app is there.
     */
    public static void RateApp(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            // Reached when nothing handles the market scheme; the same page is then opened as a
            // web address.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }
}
