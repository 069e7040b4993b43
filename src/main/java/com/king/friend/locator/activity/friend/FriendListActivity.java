/*
 * Shows the saved friends read from the local database in a list, and opens a detail screen for a
 * tapped row by copying each field of that friend into intent extras. Each resume re-checks the ad
 * flags stored in FastSave. With ads allowed and a network connection, it either loads ads
 * directly or, for EEA users without a recorded consent, starts the consent process instead.
 * Loading places a native ad into a frame and prepares an interstitial for leaving the screen.
 * Back and the up arrow show that interstitial when it is ready, and the screen finishes once it
 * closes; otherwise, or when ads are removed, the screen finishes at once.
 */
package com.king.friend.locator.activity.friend;

import android.app.Activity;
import android.content.Intent;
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
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.king.friend.locator.KingsClass;
import com.king.friend.locator.KingsHelper;
import com.king.friend.locator.R;
import com.king.friend.locator.adapter.SavedFriendAdapter;
import com.king.friend.locator.classes.Friend;
import com.king.friend.locator.database.DbHelper;

import java.util.ArrayList;

public class FriendListActivity extends AppCompatActivity {

    /**
     * These fields are static, so they outlive this instance and keep the values of the most
     * recently created one; only friend_list_activity is released at destroy.
     */
    public static ArrayList<Friend> friends = new ArrayList<>();
    public static SavedFriendAdapter adapter;

    public static TextView textEmpty;
    public static ListView saveFriends;
    /**
     * Both keep their default of 0 until a row is tapped, then hold 1 and the tapped row's index,
     * even after this screen is gone.
     */
    public static int friendClicked, pos;
    public static Activity friend_list_activity;
    Typeface font_type;
    TextView txt_actionTitle;
    ActionBar actionBar;
    DbHelper dbHelp;

    RelativeLayout rel_native_ad;

    /**
     * Built in LoadAd, with or without the non-personalized extras depending on the stored flag.
     */
    AdRequest interstitial_adRequest, native_adRequest;
    /**
     * Stays null until LoadAd runs, for example while offline or before consent, and
     * ShowInterstitialAd then just finishes the screen.
     */
    InterstitialAd admob_interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);

        // Published before anything else so the consent process can receive it; onDestroy clears
        // it only while it still points at this instance.
        friend_list_activity = this;

        // The font must be loaded before setupActionbar, which applies it to the toolbar title.
        font_type = Typeface.createFromAsset(getAssets(), KingsHelper.app_font_path);
        setupActionbar();

        saveFriends = findViewById(R.id.listView_saved_friends);

        textEmpty = findViewById(R.id.textview_empty);
        textEmpty.setTypeface(font_type);

        dbHelp = new DbHelper(this);

        // The static list is replaced by a fresh database read. When it is empty, only the
        // empty-state text shows and this instance's ListView gets no adapter.
        friends = dbHelp.getFriends();
        if (friends.size() == 0) textEmpty.setVisibility(View.VISIBLE);
        else if (friends.size() > 0) {
            textEmpty.setVisibility(View.GONE);
            adapter = new SavedFriendAdapter(this, friends);
            saveFriends.setAdapter(adapter);
        }

        // Registered even for an empty list, where there are no rows to tap.
        saveFriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                friendClicked = 1;

                pos = position;

                // The position indexes friends, the same list the adapter was built from, so the
                // row and the record line up.
                int id = friends.get(position).getId();
                String gid = friends.get(position).getGeoFenceId();
                String lat = friends.get(position).getLat();
                String lon = friends.get(position).getLon();
                byte[] img = friends.get(position).getImage();
                String name = friends.get(position).getName();
                String gen = friends.get(position).getGender();
                String relation = friends.get(position).getRelationship();
                String email = friends.get(position).getEmail();
                String bday = friends.get(position).getBirthday();
                String contact = "";
                // Numbers are joined with commas in list order. For example, numbers 111 and 222
                // give size 2 and contact "111,222"; no numbers give size 0 and an empty string.
                int size = friends.get(position).contactdetail.size();
                if (size == 0) contact = "";
                else if (size == 1)
                    contact = friends.get(position).contactdetail.get(0).number;
                else if (size > 1) {
                    contact = friends.get(position).contactdetail.get(0).number;
                    for (int i = 1; i < size; i++)
                        contact = contact + "," + friends.get(position).contactdetail.get(i).number;
                }

                String add = friends.get(position).getAdd();
                String group = friends.get(position).getCat();
                String reminderDay = friends.get(position).getDays();
                float dist = friends.get(position).getDistance();
                int mode = friends.get(position).getMode();
                long reminderTime = friends.get(position).getCurTime();

                Intent intent = new Intent(FriendListActivity.this, ViewFriendDetailActivity.class);

                Bundle bundle = new Bundle();

                // The receiving screen gets every field under these string keys, so a key renamed
                // here must be renamed where it is read.
                bundle.putInt("ID", id);
                bundle.putString("GID", gid);
                bundle.putString("LATITUDE", lat);
                bundle.putString("LONGITUDE", lon);
                bundle.putByteArray("IMAGE", img);
                bundle.putString("NAME", name);
                bundle.putString("GENDER", gen);
                bundle.putString("RELATIONSHIP", relation);
                bundle.putString("EMAIL", email);
                bundle.putString("BIRTHDAY", bday);
                // SIZE travels with the joined CONTACT string and gives the count of numbers it
                // holds.
                bundle.putInt("SIZE", size);
                bundle.putString("CONTACT", contact);
                bundle.putString("ADDRESS", add);
                bundle.putString("CATEGORY", group);
                bundle.putString("DAYS", reminderDay);
                bundle.putFloat("DISTANCE", dist);
                bundle.putInt("MODE", mode);
                bundle.putLong("TIME", reminderTime);

                intent.putExtras(bundle);

                startActivity(intent);

            }
        });

    }


    /**
     * Replaces the built-in title with the custom toolbar TextView. Enabling the up arrow is what
     * makes android.R.id.home reach onOptionsItemSelected.
     */
    private void setupActionbar() {

        Toolbar toolbar = findViewById(R.id.tool_bar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Friend List");

        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating blank_menu and returning true lets the options menu be shown.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The up arrow takes the same path as onBackPressed: interstitial first unless ads are
        // removed.
        if (id == android.R.id.home) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS"))
                ShowInterstitialAd();
            else
                BackScreen();
        }
        // Control still falls through to the superclass after the home item is handled.
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, the first one after onCreate included, so ads are requested again
        // each time the screen returns to the foreground.
        AdMobConsent();
    }

    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {

            if (KingsClass.isOnline(this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER")) {

                    // An EEA user with no recorded consent gets the consent process and no ads on
                    // this pass; the ad container keeps its layout visibility.
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else
                        KingsClass.DoConsentProcess(this, friend_list_activity);

                } else
                    LoadAd();

            } else {
                // Without a connection, the ad container is hidden rather than left empty.
                rel_native_ad = findViewById(R.id.ad_layout);
                rel_native_ad.setVisibility(View.GONE);
            }

        } else {
            rel_native_ad = findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.GONE);
        }
    }

    private void LoadAd() {

        try {

            Bundle bundle = new Bundle();
            // AdMob reads the "npa" extra set to "1" as a request for non-personalized ads. It is
            // attached only when SHOW_NON_PERSONALIZE_ADS is stored as true.
            bundle.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                // DisplayNativeAd builds its own request under the same rule rather than using
                // native_adRequest.
                native_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
            } else {
                native_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            rel_native_ad = findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.VISIBLE);

            DisplayNativeAd(true);

            // Each call creates a new interstitial and drops the previous one, including any ad it
            // had already loaded.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(KingsHelper.admob_interstitial_ad_unit);
            admob_interstitial.loadAd(interstitial_adRequest);

            // Closing the ad finishes the screen, which is how showing the ad ends in leaving. The
            // failure callback is empty, so a failed load leaves isLoaded false and back finishes
            // directly.
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }

                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });

        } catch (Exception e) {
            // Any exception from request building, view lookup or ad setup is only printed; the
            // container may already be visible at that point.
            e.printStackTrace();
        }
    }

    /**
     * Returns at once for false; it is called here only with true. It requests one native
     * app-install ad and places it in the native_ad_layout frame.
     */
    private void DisplayNativeAd(boolean admob) {

        if (!admob)
            return;

        AdLoader.Builder builder = new AdLoader.Builder(this, KingsHelper.ad_mob_native_ad_id);

        if (admob) {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                    // On each load the custom layout is inflated and filled, and it replaces
                    // whatever the frame held, so only the latest ad shows.
                    FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.native_ad_custom, null);
                    PopulateAppInstallAdView(ad, adView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
            });
        }

        // Video assets start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        // The failure callback is empty, so a failed request leaves the frame as it was.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {

            }
        }).build();

        Bundle b = new Bundle();
        b.putString("npa", "1");

        adLoader.loadAd(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS") ? new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, b).build() : new AdRequest.Builder().build());
    }

    /**
     * Registers each asset view with the ad view, then fills the text, icon, price, store and
     * rating from the ad's assets.
     */
    private void PopulateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {

        VideoController vc = nativeAppInstallAd.getVideoController();

        // The end-of-video callback only calls through to the superclass.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        View adHeadline = adView.findViewById(R.id.native_ad_headline);
        View adStars = adView.findViewById(R.id.native_ad_stars);
        View adDesc = adView.findViewById(R.id.native_ad_body);
        View adStore = adView.findViewById(R.id.native_ad_store);
        View adPrice = adView.findViewById(R.id.native_ad_price);
        View adInstall = adView.findViewById(R.id.native_ad_call_to_action);
        View adIcon = adView.findViewById(R.id.native_ad_app_icon);

        // Registering each view tells the SDK which view shows which asset.
        adView.setIconView(adIcon);
        adView.setHeadlineView(adHeadline);
        adView.setBodyView(adDesc);
        adView.setStarRatingView(adStars);
        adView.setPriceView(adPrice);
        adView.setStoreView(adStore);
        adView.setCallToActionView(adInstall);

        final MediaView adImage = adView.findViewById(R.id.native_ad_media);
        adView.setMediaView(adImage);

        String headline = nativeAppInstallAd.getHeadline().toString();
        final String desc = nativeAppInstallAd.getBody().toString();
        String install = nativeAppInstallAd.getCallToAction().toString();

        TextView tv = (TextView) adView.getHeadlineView();
        tv.setText(headline);
        tv = (TextView) adView.getBodyView();
        tv.setText(desc);
        Button button = (Button) adView.getCallToActionView();
        button.setText(install);

        // The ad's icon asset, if any, is used as the app icon.
        if (nativeAppInstallAd.getIcon() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        }
        // A missing price or store makes its view INVISIBLE, which keeps its space in the layout.
        if (nativeAppInstallAd.getPrice() == null) adView.getPriceView().setVisibility(View.INVISIBLE);
        else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }
        if (nativeAppInstallAd.getStore() == null) adView.getStoreView().setVisibility(View.INVISIBLE);
        else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }
        // A missing rating hides the stars; otherwise the Double rating is converted to float for
        // the RatingBar.
        if (nativeAppInstallAd.getStarRating() == null) adView.getStarRatingView().setVisibility(View.INVISIBLE);
        else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // These last settings take priority over the checks above: media and body are shown, and
        // store and price are removed from the layout in every case.
        adImage.setVisibility(View.VISIBLE);
        adDesc.setVisibility(View.VISIBLE);
        adStore.setVisibility(View.GONE);
        adPrice.setVisibility(View.GONE);

        // Called after all asset views are registered and filled, so the SDK binds the ad to the
        // completed view.
        adView.setNativeAd(nativeAppInstallAd);
    }

    @Override
    public void onBackPressed() {
        // Unless ads were removed, leaving goes through ShowInterstitialAd, which either shows the
        // ad or finishes.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS"))
            ShowInterstitialAd();
        else
            BackScreen();
    }

    /**
     * The screen finishes here only when no interstitial exists or none has loaded. When one is
     * shown, the listener set in LoadAd finishes the screen on close.
     */
    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded())
                admob_interstitial.show();
            else
                BackScreen();
        } else
            BackScreen();
    }

    /**
     * The one exit point of this screen, reached either directly or from the interstitial's close
     * callback.
     */
    private void BackScreen() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static handle is released with its screen, unless a newer screen holds it.
        if (friend_list_activity == this) friend_list_activity = null;
    }
}
