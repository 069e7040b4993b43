/*
 * Lists the friends saved in the local database and, when one is tapped, hands that friend's
 * location to SelectLocationActivity as the source or the destination, then closes. The friends
 * are read once in onCreate into the static friends list, and both the adapter and the click
 * handler index that list by the same position. Each onResume decides whether to request a native
 * app-install ad. The ad area is hidden when ads are removed or the device is offline, and EEA
 * users without stored consent go through the consent process first. A loaded ad is inflated,
 * filled with its assets and placed in the native ad frame.
 */
package com.king.friend.locator.activity.routefinder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.king.friend.locator.KingsClass;
import com.king.friend.locator.KingsHelper;
import com.king.friend.locator.R;
import com.king.friend.locator.adapter.SavedFriendLocationAdapter;
import com.king.friend.locator.classes.Friend;
import com.king.friend.locator.database.DbHelper;

import java.util.ArrayList;
import java.util.Locale;

public class FriendLocationListActivity extends AppCompatActivity {

    ActionBar actionBar;
    TextView txt_actionTitle;
    /**
     * Static handle to the live screen; it is passed to the consent process and cleared in
     * onDestroy.
     */
    public static Activity friend_locations_activity;
    public static SavedFriendLocationAdapter adapter;
    /**
     * Rows shown in the list; the click handler reads the entry at the tapped position, so this
     * list must keep the same order as the adapter's data.
     */
    public static ArrayList<Friend> friends = new ArrayList<Friend>();
    public static ListView saveFriends;
    public static TextView textEmpty;
    DbHelper dbHelp;
    Typeface font_type;

    AdRequest native_adRequest;
    RelativeLayout rel_native_ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);

        friend_locations_activity = FriendLocationListActivity.this;

        // The font is loaded before setupActionbar because the toolbar title uses it.
        font_type = Typeface.createFromAsset(getAssets(), KingsHelper.app_font_path);

        setupActionbar();

        saveFriends = (ListView) findViewById(R.id.listView_saved_friends);
        textEmpty = (TextView) findViewById(R.id.textview_empty);

        textEmpty.setTypeface(font_type);

        dbHelp = new DbHelper(this);

        // This replaces whatever list an earlier screen left in the static field, so a tap always
        // indexes the rows just loaded.
        friends = dbHelp.getFriends();

        // With no saved friends only the empty label shows and no adapter is attached, so there
        // are no rows to tap.
        if (friends.size() == 0) {
            textEmpty.setVisibility(View.VISIBLE);
        } else if (friends.size() > 0) {
            textEmpty.setVisibility(View.GONE);

            adapter = new SavedFriendLocationAdapter(this, friends);
            saveFriends.setAdapter(adapter);
        }

        saveFriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The stored address must hold at least three lines, with 'lat,lon' first and then
                // two text lines; for example 'Home\nMain St' after '12.34567891,77.5' gives lat
                // 12.34567891 and lon 77.5.
                String add = friends.get(position).getAdd();

                String[] lines = add.split("\n");
                String[] latLon = lines[0].split(",");

                SelectLocationActivity.lat = Double.parseDouble(latLon[0]);
                SelectLocationActivity.lon = Double.parseDouble(latLon[1]);

                // Rounding to seven decimals uses Locale.US so the formatted text always has a dot
                // and parses back; 12.34567891 becomes 12.3456789.
                SelectLocationActivity.lat = Double.parseDouble(String.format(Locale.US, "%.7f", SelectLocationActivity.lat));
                SelectLocationActivity.lon = Double.parseDouble(String.format(Locale.US, "%.7f", SelectLocationActivity.lon));

                // The address is rebuilt with the two text lines first and the rounded coordinates
                // last, e.g. 'Home\nMain St\n12.3456789,77.5'.
                String address = lines[1] + "\n" + lines[2] + "\n" + SelectLocationActivity.lat + "," + SelectLocationActivity.lon;

                // friendTarget chooses the field: 0 is source, 1 is destination. Any other value only closes
                // the list.
                if (SelectLocationActivity.friendTarget == 0) {
                    SelectLocationActivity.Tsource.setText(address);

                    // The field is set before the matching task starts.
                    new SelectLocationActivity.SendTaskSource().execute();
                } else if (SelectLocationActivity.friendTarget == 1) {
                    SelectLocationActivity.Tdesti.setText(address);

                    new SelectLocationActivity.SendTaskDesti().execute();
                }

                // The list closes in every case and returns to the screen that opened it.
                finish();
            }
        });
    }

    /**
     * The custom toolbar title view is used while the built-in title is switched off; the Up arrow
     * is enabled here and handled in onOptionsItemSelected.
     */
    private void setupActionbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Friend Location List");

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

        // The Up arrow closes this screen.
        if (id == android.R.id.home) {
            BackScreen();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the ad decision is checked again after the consent process
        // or after returning from other screens.
        AdMobConsent();
    }

    private void AdMobConsent() {
        // When ads are removed or there is no network, the ad area is hidden and nothing is
        // requested.
        if (FastSave.getInstance().getBoolean("REMOVE_ADS") == false) {
            if (KingsClass.isOnline(this) == true) {
                // EEA users get an ad only once consent has been stored; otherwise the consent
                // process runs with this screen.
                if (FastSave.getInstance().getBoolean("EEA_USER") == true) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET") == true) {
                        LoadAd();
                    } else {
                        KingsClass.DoConsentProcess(this, friend_locations_activity);
                    }
                } else {
                    LoadAd();
                }
            } else {
                rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_native_ad.setVisibility(View.GONE);
            }
        } else {
            rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.GONE);
        }
    }

    private void LoadAd() {
        // Any exception here is only printed, and the screen carries on without an ad.
        try {
            Bundle extras = new Bundle();
            // The 'npa' extra set to '1' asks AdMob for non-personalized ads and is attached only
            // when that preference is on.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS") == true) {
                native_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                native_adRequest = new AdRequest.Builder()
                        .build();
            }

            rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.VISIBLE);

            boolean isContentAdRequested = true;

            DisplayNativeAd(isContentAdRequested);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void DisplayNativeAd(boolean isContentAdRequested) {
        if (isContentAdRequested == true) {
            // Only app-install ads are requested, using the native ad unit id from KingsHelper.
            AdLoader.Builder builder = new AdLoader.Builder(this, KingsHelper.ad_mob_native_ad_id);

            if (isContentAdRequested) {
                builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        // Each loaded ad inflates a fresh native_ad_custom view and replaces
                        // whatever the frame held, so only the latest ad is shown.
                        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.native_ad_layout);

                        LayoutInflater inflater =
                                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        NativeAppInstallAdView adView = (NativeAppInstallAdView) inflater
                                .inflate(R.layout.native_ad_custom, null);

                        PopulateAppInstallAdView(ad, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });
            }

            // Video ads start muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            // Load failures are ignored, which leaves the ad frame as it was.
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            }).build();

            // This builds its own request using the same non-personalized rule as LoadAd.
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            AdRequest adRequest;
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS") == true) {
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                adRequest = new AdRequest.Builder()
                        .build();
            }

            adLoader.loadAd(adRequest);
        }
    }

    /**
     * Binds one app-install ad's assets to the inflated layout; each asset view is registered with
     * the ad view before setNativeAd so the SDK can attribute clicks and impressions to them.
     */
    private void PopulateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        nativeAppInstallAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        View iconView = adView.findViewById(R.id.native_ad_app_icon);
        View headlineView = adView.findViewById(R.id.native_ad_headline);
        View bodyView = adView.findViewById(R.id.native_ad_body);
        View starRatingView = adView.findViewById(R.id.native_ad_stars);
        View priceView = adView.findViewById(R.id.native_ad_price);
        View storeView = adView.findViewById(R.id.native_ad_store);
        View callToActionView = adView.findViewById(R.id.native_ad_call_to_action);

        adView.setIconView(iconView);
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setStarRatingView(starRatingView);
        adView.setPriceView(priceView);
        adView.setStoreView(storeView);
        adView.setCallToActionView(callToActionView);

        MediaView mediaView = (MediaView) adView.findViewById(R.id.native_ad_media);
        adView.setMediaView(mediaView);

        // The headline, body and call to action are read as required text and shown as they are.
        String headline = nativeAppInstallAd.getHeadline().toString();
        String body = nativeAppInstallAd.getBody().toString();
        String cta = nativeAppInstallAd.getCallToAction().toString();

        ((TextView) adView.getHeadlineView()).setText(headline);
        ((TextView) adView.getBodyView()).setText(body);
        ((Button) adView.getCallToActionView()).setText(cta);

        // The ad's icon asset is shown in the icon view. With no icon, the icon stays empty.
        if (nativeAppInstallAd.getIcon() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        }

        // Price, store and star rating are each made INVISIBLE, which keeps their space, when the
        // ad lacks them.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // These fixed settings run last and override the checks above: store and price always end
        // GONE, while the media and body are always shown.
        mediaView.setVisibility(View.VISIBLE);
        bodyView.setVisibility(View.VISIBLE);
        storeView.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);

        // The ad is attached only after every view has been filled.
        adView.setNativeAd(nativeAppInstallAd);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() runs after the default back handling.
        BackScreen();
    }

    private void BackScreen() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static handle is released with its screen, unless a newer screen holds it.
        if (friend_locations_activity == this) friend_locations_activity = null;
    }
}
