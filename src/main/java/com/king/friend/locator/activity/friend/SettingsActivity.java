/*
 * Runs the settings screen of the friend locator. It loads the stored notification preference into
 * a switch, and saving the switch as on also starts LocationService. Rows start the remove-ads
 * purchase, sharing, rating, the privacy policy screen and the licenses dialog. On each resume,
 * banner and interstitial ads are loaded unless the FastSave flag REMOVE_ADS is set, the device is
 * offline, or EEA consent is still pending. Back and the toolbar up arrow show a loaded
 * interstitial first, and closing it finishes the screen.
 */
package com.king.friend.locator.activity.friend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.king.friend.locator.KingsClass;
import com.king.friend.locator.KingsHelper;
import com.king.friend.locator.PrivacyPolicyActivity;
import com.king.friend.locator.R;
import com.king.friend.locator.classes.StorePreferenceValue;
import com.king.friend.locator.inapp.IabHelper;
import com.king.friend.locator.inapp.IabResult;
import com.king.friend.locator.inapp.Purchase;
import com.king.friend.locator.services.LocationService;

import de.psdev.licensesdialog.LicensesDialog;

public class SettingsActivity extends AppCompatActivity {

    TextView title;
    RelativeLayout layout;
    Animation push_animation;
    SwitchCompat switchCompatNotification;

    /**
     * Starts as true but is replaced in onCreate by the stored preference before the switch is set
     * from it.
     */
    boolean notificationEnabled = true;

    Typeface font_type;

    RelativeLayout rel_ad_free,rel_share_app,rel_rate_us,rel_privacy,rel_license;
    TextView lbl_ad_free,lbl_share_app,lbl_rate_us,lbl_privacy,lbl_license;

    // action bar
    ActionBar actionBar;
    TextView txt_actionTitle;


    /**
     * Set in onCreate and passed to the consent process in AdMobConsent; onDestroy clears it only
     * while it still refers to this instance.
     */
    public static Activity setting_activity;
    private IabHelper buyHelper;
    /**
     * Passed to launchPurchaseFlow so that buyHelper can recognise the purchase reply when it
     * arrives in onActivityResult.
     */
    protected static final int BUY_REQUEST_CODE = 10001;


    AdView admob_banner_view;
    RelativeLayout rel_ad_layout;
    View view_below_ad_free;
    AdRequest banner_adRequest;


    AdRequest interstitial_adRequest;
    InterstitialAd admob_interstitial;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // A later instance of this screen overwrites the handle, which is why onDestroy compares
        // before clearing it.
        setting_activity = this;

        // Must be loaded before setupActionbar, because setupActionbar applies font_type to the
        // toolbar title.
        font_type = Typeface.createFromAsset(getAssets(),KingsHelper.app_font_path);

        setupActionbar();//For init and set title

        // public key taken from the Google Play console
        String base64PublicKey = "YOUR_BASE64_PUBLIC_KEY";

        // initialize buyHelper with context and public key
        buyHelper = new IabHelper(this, base64PublicKey);

        // Setup finishes asynchronously and its result is only logged; the ad-free row still calls
        // launchPurchaseFlow whether setup succeeded or not.
        buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
        {
            public void onIabSetupFinished(IabResult result)
            {
                if (!result.isSuccess())
                {
                    Log.e("InApp", "Failed: " + result);
                }
                else
                {
                    Log.e("InApp", "In-app set up OK");
                }
            }
        });



        push_animation = AnimationUtils.loadAnimation(this,R.anim.button_push );

        title = (TextView)findViewById(R.id.textNotification);
        switchCompatNotification = (SwitchCompat)findViewById(R.id.switchButtonNotification);

        layout = (RelativeLayout)findViewById(R.id.relLay);
        title.setTypeface(font_type);
        // Alpha runs from 0 to 255, so 45 leaves the background at about 18 percent opacity (45 /
        // 255 ≈ 0.18).
        layout.getBackground().setAlpha(45);

        notificationEnabled = StorePreferenceValue.getNotification(StorePreferenceValue.NOTIFICATION,SettingsActivity.this);

        // The checked state is applied before the listener is attached, so restoring it does not
        // save the preference again or start the service.
        if(notificationEnabled)
        { switchCompatNotification.setChecked(true); }
        else
        { switchCompatNotification.setChecked(false); }

        switchCompatNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    StorePreferenceValue.setNotification(StorePreferenceValue.NOTIFICATION,true,SettingsActivity.this);
                    // The service is started on every switch to on; switching off only stores
                    // false.
                    SettingsActivity.this.startService(new Intent(SettingsActivity.this, LocationService.class));
                }else {
                    StorePreferenceValue.setNotification(StorePreferenceValue.NOTIFICATION,false,SettingsActivity.this);
                }
            }
        });


        lbl_ad_free = (TextView)findViewById(R.id.setting_lbl_adfree);
        lbl_share_app = (TextView)findViewById(R.id.setting_lbl_shareapp);
        lbl_rate_us = (TextView)findViewById(R.id.setting_lbl_rateus);
        lbl_privacy = (TextView)findViewById(R.id.setting_lbl_privacy);
        lbl_license = (TextView)findViewById(R.id.setting_lbl_license);

        rel_ad_free = (RelativeLayout)findViewById(R.id.setting_rel_adfree);
        rel_share_app = (RelativeLayout)findViewById(R.id.setting_rel_shareapp);
        rel_rate_us = (RelativeLayout)findViewById(R.id.setting_rel_rateus);
        rel_privacy = (RelativeLayout)findViewById(R.id.setting_rel_privacy);
        rel_license = (RelativeLayout)findViewById(R.id.setting_rel_license);

        view_below_ad_free = findViewById(R.id.setting_view_1);


        lbl_ad_free.setTypeface(font_type);
        lbl_share_app.setTypeface(font_type);
        lbl_rate_us.setTypeface(font_type);
        lbl_privacy.setTypeface(font_type);
        lbl_license.setTypeface(font_type);

        rel_ad_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InAppProductProcess(KingsHelper.remove_ads_sku);

            }
        });

        rel_share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                KingsClass.ShareApp(SettingsActivity.this);

            }
        });

        rel_rate_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                KingsClass.RateApp(SettingsActivity.this);

            }
        });

        rel_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PrivacyPolicyScreen();

            }
        });

        rel_license.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any exception from building or showing the licenses dialog is printed instead of
                // ending the tap handler with a crash.
                try {

                    LicenseAgreement();

                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Starts the purchase for the given product id with an empty developer payload. A successful
     * purchase and response 7 are handled the same way. Both store REMOVE_ADS as true and hide the
     * ad layout, the ad-free row and the divider below it. Any other response shows nothing.
     * Exceptions inside the listener are printed.
     */
    private void InAppProductProcess(String inapp_product_id) {

        buyHelper.launchPurchaseFlow(SettingsActivity.this, inapp_product_id, BUY_REQUEST_CODE,
                new IabHelper.OnIabPurchaseFinishedListener() {

                    public void onIabPurchaseFinished(IabResult result, Purchase purchase)
                    {
                        try {
                            // check for success
                            if (result.isSuccess())
                            {
                                KingsClass.ShowSuccessToast(SettingsActivity.this, "Ads removed successfully.");
                                // Once stored, back and up finish at once without an interstitial,
                                // and every later AdMobConsent call hides the ad views instead of
                                // loading ads.
                                FastSave.getInstance().saveBoolean("REMOVE_ADS",true);

                                rel_ad_layout = (RelativeLayout)findViewById(R.id.ad_layout);
                                rel_ad_layout.setVisibility( View.GONE );

                                rel_ad_free.setVisibility( View.GONE );
                                view_below_ad_free.setVisibility( View.GONE );
                            }
                            else if(result.getResponse() == 7)
                            {
                                // response 7: item already owned
                                KingsClass.ShowSuccessToast(SettingsActivity.this, "Item already purchased.");

                                FastSave.getInstance().saveBoolean("REMOVE_ADS",true);

                                rel_ad_layout = (RelativeLayout)findViewById(R.id.ad_layout);
                                rel_ad_layout.setVisibility( View.GONE );

                                rel_ad_free.setVisibility( View.GONE );
                                view_below_ad_free.setVisibility( View.GONE );

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, "");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);
        // Without a helper, the result has already gone to the superclass and there is nothing
        // more to route.
        if (buyHelper == null) return;

        // The purchase listener in InAppProductProcess is reached through this call when the reply
        // carries BUY_REQUEST_CODE.
        if (!buyHelper.handleActivityResult(requestCode, resultCode, data))
        {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    private void PrivacyPolicyScreen() {

        Intent privacyPolicy = new Intent(SettingsActivity.this, PrivacyPolicyActivity.class);
        startActivity(privacyPolicy);

    }

    private void LicenseAgreement() {

        // Notices are read from the raw notices resource and shown in an AppCompat-styled dialog.
        new LicensesDialog.Builder(SettingsActivity.this)
                .setNotices(R.raw.notices)
                .build()
                .showAppCompat();

    }

    private void setupActionbar() {

        Toolbar tool_bar = (Toolbar)findViewById(R.id.tool_bar);
        txt_actionTitle = (TextView)findViewById(R.id.toolbar_title);

        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Settings");

        setSupportActionBar(tool_bar);

        actionBar = getSupportActionBar();

        // The built-in title is hidden because the custom toolbar TextView shows "Settings". The
        // up arrow it enables arrives as android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The blank menu adds no items of its own; returning true lets the toolbar display the
        // menu.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow follows the same path as onBackPressed: interstitial first unless ads were
        // removed.
        if (item.getItemId() == android.R.id.home) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                ShowInterstitialAd();
            } else BackScreen();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Runs on every resume, so ads are rebuilt when the user comes back from the consent
        // process, the privacy screen or the purchase flow.
        AdMobConsent();
    }

    /**
     * Picks one of three outcomes. If REMOVE_ADS is set or the device is offline, the ad views are
     * hidden. If EEA_USER is true and ADS_CONSENT_SET is false, the consent process runs and
     * nothing loads on this resume. Otherwise LoadAd runs. Example: online, EEA_USER true,
     * ADS_CONSENT_SET true gives LoadAd.
     */
    private void AdMobConsent() {

        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (KingsClass.isOnline(SettingsActivity.this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else KingsClass.DoConsentProcess(SettingsActivity.this, setting_activity);
                } else LoadAd();

            } else {

                // When offline, the ad-free row is hidden as well as the ad layout, so the
                // purchase cannot be started without a connection.
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);

                rel_ad_free.setVisibility(View.GONE);
                view_below_ad_free.setVisibility(View.GONE);

            }
        } else {

            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);

            rel_ad_free.setVisibility(View.GONE);
            view_below_ad_free.setVisibility(View.GONE);

        }
    }

    private void LoadAd() {

        try {

            Bundle extras = new Bundle();
            // The "npa" value "1" is the AdMob network extra for non-personalized ads. It is
            // attached only when SHOW_NON_PERSONALIZE_ADS is true; otherwise both requests are
            // built without extras.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {

                banner_adRequest = new AdRequest.Builder()
                        .build();
                interstitial_adRequest = new AdRequest.Builder()
                        .build();

            }

            //-------------------Admob Ad Banner Ad------------------------------

            admob_banner_view = (AdView) findViewById(R.id.banner_ad);

            // The banner view comes from the layout, and the same request setting chosen above
            // applies to both the banner and the interstitial.
            admob_banner_view.loadAd(banner_adRequest);


            // A new interstitial replaces the previous one on every LoadAd call, and so on every
            // resume that reaches it.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(KingsHelper.admob_interstitial_ad_unit);

            admob_interstitial.loadAd(interstitial_adRequest);

            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    // Finishing here is what completes a back or up press after the interstitial
                    // was shown.
                    BackScreen();

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                }
            });

        } catch (Exception e) {
            // If anything here throws, admob_interstitial may be left null or never loaded;
            // ShowInterstitialAd then finishes the screen directly.
            e.printStackTrace();
        }
    }

    /**
     * Back shows the interstitial or goes straight to BackScreen; finishing waits for the ad.
     */
    @Override
    public void onBackPressed() {

        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            ShowInterstitialAd();
        } else BackScreen();

    }

    /**
     * Shows the interstitial only when one exists and has loaded. Otherwise it finishes at once.
     * Example: offline, LoadAd never ran, the field is null, and back simply closes the screen.
     */
    private void ShowInterstitialAd() {

        if (admob_interstitial != null) {

            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else BackScreen();
        } else BackScreen();

    }

    private void BackScreen() {

        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static handle is released with its screen, unless a newer screen holds it.
        if (setting_activity == this) setting_activity = null;
    }
}
