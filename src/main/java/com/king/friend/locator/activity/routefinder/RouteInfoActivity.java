/*
 * Shows the details of one route chosen in RouteListActivity and can open that route in a maps
 * app. The endpoint text comes from RouteListActivity's static line arrays, while the distance,
 * time and route index arrive as intent extras, and the steps list is built from
 * AppConstant.routesList with that index. Each onResume checks the ad settings again and may load
 * a banner and an interstitial. Leaving by back or the Up arrow goes through ShowInterstitialAd: a
 * loaded interstitial is shown and the screen finishes when it closes, and otherwise, or with ads
 * removed, the screen finishes at once.
 */
package com.king.friend.locator.activity.routefinder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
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
import com.king.friend.locator.R;
import com.king.friend.locator.adapter.RouteInfoAdapter;
import com.king.friend.locator.classes.AppConstant;

/**
 * Shows one route's endpoints, distance, time and steps. RouteListActivity.sourceLines,
 * RouteListActivity.destinationLines and AppConstant.routesList must be filled before this starts.
 * Index 1 is displayed, and index 2 goes into the maps URL.
 */
public class RouteInfoActivity extends AppCompatActivity {

    ActionBar actionBar;
    TextView txt_actionTitle;
    /**
     * Static handle to the live screen; it is passed to the consent process and cleared in
     * onDestroy.
     */
    public static Activity route_info_activity;
    TextView source, destination, distance, travelTime, txtslabel, txtdlabel, txtdistance,
            txttraveltime, txtsteps;
    Button navigation;
    RouteInfoAdapter adapter;
    ListView routeinfo;
    Typeface font_type;
    Animation push_animation;

    AdView admob_banner_view;
    InterstitialAd admob_interstitial;
    AdRequest banner_adRequest, interstitial_adRequest;
    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routeinfo);

        route_info_activity = RouteInfoActivity.this;

        font_type = Typeface.createFromAsset(getAssets(), KingsHelper.app_font_path);

        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        setupActionbar();

        source = (TextView) findViewById(R.id.textview_source);
        destination = (TextView) findViewById(R.id.textview_desti);
        distance = (TextView) findViewById(R.id.textview_distance);
        travelTime = (TextView) findViewById(R.id.textview_time);
        navigation = (Button) findViewById(R.id.button_viewNavigation);
        txtslabel = (TextView) findViewById(R.id.textview_sLabel);
        txtdlabel = (TextView) findViewById(R.id.textview_dLabel);
        txtdistance = (TextView) findViewById(R.id.textview_disLabel);
        txttraveltime = (TextView) findViewById(R.id.textview_timeLabel);
        txtsteps = (TextView) findViewById(R.id.textview_steps);

        source.setTypeface(font_type);
        destination.setTypeface(font_type);
        distance.setTypeface(font_type);
        travelTime.setTypeface(font_type);
        navigation.setTypeface(font_type);
        txtslabel.setTypeface(font_type);
        txtdlabel.setTypeface(font_type);
        txtdistance.setTypeface(font_type);
        txttraveltime.setTypeface(font_type);
        txtsteps.setTypeface(font_type);

        source.setText(RouteListActivity.sourceLines[1]);
        destination.setText(RouteListActivity.destinationLines[1]);

        Intent myIntent = getIntent();
        // A missing Position extra falls back to route 0, and a missing Distance or Time leaves
        // that view empty.
        int position = myIntent.getIntExtra("Position", 0);
        String dis = myIntent.getStringExtra("Distance");
        distance.setText(dis);
        String dur = myIntent.getStringExtra("Time");
        travelTime.setText(dur);

        routeinfo = (ListView) findViewById(R.id.listView_steps);

        // The routes list is passed as both data arguments, together with the chosen position.
        adapter = new RouteInfoAdapter(this, AppConstant.routesList,
                AppConstant.routesList, position);
        routeinfo.setAdapter(adapter);

        navigation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The push animation plays on the button before the maps intent starts.
                v.startAnimation(push_animation);

                String s = "http://maps.google.com/maps?saddr=" + RouteListActivity.sourceLines[2]
                        + "&daddr=" + RouteListActivity.destinationLines[2];

                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(s));
                // Setting the class name targets the Google Maps activity directly; when it cannot
                // be found, startActivity throws and the catch below retries with no target.
                i.setClassName("com.google.android.apps.maps",
                        "com.google.android.maps.MapsActivity");

                try {
                    startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    // Google Maps not installed: let any map app handle the URL
                    try {
                        Intent unrestrictedIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(s));
                        startActivity(unrestrictedIntent);
                    } catch (ActivityNotFoundException innerEx) {
                        // When no app can view the URL, the user sees only an error toast and
                        // stays on this screen.
                        KingsClass.ShowErrorToast(RouteInfoActivity.this, "Please install a maps application!");
                    }
                }

            }
        });
    }

    private void setupActionbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Route Details");

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The Up arrow leaves the same way as back, through the interstitial unless ads are
        // removed.
        if (id == android.R.id.home) {
            if (FastSave.getInstance().getBoolean("REMOVE_ADS") == false) {
                ShowInterstitialAd();
            } else {
                BackScreen();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so ads are requested again after the consent process or after
        // returning from the maps app.
        AdMobConsent();
    }

    private void AdMobConsent() {
        // When ads are removed or the device is offline, the ad area is hidden and no banner or
        // interstitial is created, so admob_interstitial stays null unless an earlier resume set
        // it.
        if (FastSave.getInstance().getBoolean("REMOVE_ADS") == false) {
            if (KingsClass.isOnline(this) == true) {
                // EEA users get ads only once consent has been stored; otherwise the consent
                // process runs for this screen.
                if (FastSave.getInstance().getBoolean("EEA_USER") == true) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET") == true) {
                        LoadAd();
                    } else {
                        KingsClass.DoConsentProcess(this, route_info_activity);
                    }
                } else {
                    LoadAd();
                }
            } else {
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // With the non-personalized preference on, both requests carry 'npa' set to '1'.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS") == true) {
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

            admob_banner_view = (AdView) findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);

            // Each call creates and loads a new interstitial, replacing the previous one.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(KingsHelper.admob_interstitial_ad_unit);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                // Closing the interstitial is what finishes the screen after it was shown on back
                // or Up.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling is replaced, so the screen leaves through ShowInterstitialAd
        // unless ads are removed.
        if (FastSave.getInstance().getBoolean("REMOVE_ADS") == false) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /**
     * The interstitial is shown only if one exists and has finished loading; in every other case
     * the screen finishes at once.
     */
    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void BackScreen() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static handle is released with its screen, unless a newer screen holds it.
        if (route_info_activity == this) route_info_activity = null;
    }
}
