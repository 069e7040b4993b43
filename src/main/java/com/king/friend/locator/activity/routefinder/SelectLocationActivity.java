/*
 * Lets the user pick a route's source and destination, either from the Place Picker or by opening
 * the friend list, and then opens the route list with both texts and an alternatives flag. Picked
 * points are rounded and written into static coordinate fields and static views, and a background
 * task then fetches a static map thumbnail for that point. Because those fields are static, the
 * nested tasks and other screens can reach them without holding this activity. Ads are set up on
 * every resume, and the back and up actions show a loaded interstitial before closing; closing the
 * ad finishes the screen.
 */
package com.king.friend.locator.activity.routefinder;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.king.friend.locator.KingsClass;
import com.king.friend.locator.KingsHelper;
import com.king.friend.locator.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SelectLocationActivity extends AppCompatActivity {
    // placeTarget / friendTarget: 0 = source, 1 = destination
    int PLACE_PICKER_REQUEST = 1, placeTarget;
    /**
     * Static so it can be read from outside this instance; it is set just before the friend list
     * opens.
     */
    static public int friendTarget;
    /**
     * Handle to the live screen, passed to the consent flow; onDestroy clears it.
     */
    public static Activity select_location_activity;
    ActionBar actionBar;
    TextView txt_actionTitle;
    Typeface font_type;
    /**
     * Defaults to true, so alternatives are requested until the checkbox reports a change.
     */
    boolean alt = true;
    AdRequest banner_adRequest, interstitial_adRequest;
    AdView admob_banner_view;
    InterstitialAd admob_interstitial;
    RelativeLayout rel_ad_layout;
    Animation push_animation;
    String source, destination;

    Button sourcelocation, destilocation, friendsource, frienddestination, findroutenav;
    TextView titlesource, titledesti;
    /**
     * Static so the nested tasks and code outside this instance can reach the result views; on
     * each successful pick the text gets three lines: name, address and "lat,lon".
     */
    static public TextView Tsource, Tdesti;
    RelativeLayout rellaysource, rellaydesti;
    static public ImageView Isource, Idesti;

    CheckBox altRoutes;

    /**
     * Last picked point, already rounded to seven decimals; each task copies it when constructed.
     */
    static public double lat, lon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_select_location);
            select_location_activity = this;
            // font_type must be loaded before setupActionbar runs, because that method applies it
            // to the toolbar title.
            font_type = Typeface.createFromAsset(getAssets(), KingsHelper.app_font_path);
            push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);
            setupActionbar();
            CheckPermission();
            titlesource = (TextView) findViewById(R.id.textview_sourceLocation);
            titledesti = (TextView) findViewById(R.id.textview_destiLocation);
            sourcelocation = (Button) findViewById(R.id.button_source_search);
            destilocation = (Button) findViewById(R.id.button_destination_search);
            friendsource = (Button) findViewById(R.id.button_source_friend);
            frienddestination = (Button) findViewById(R.id.button_destination_friend);
            Tsource = (TextView) findViewById(R.id.textView_source);
            Isource = (ImageView) findViewById(R.id.imageView_source);
            Tdesti = (TextView) findViewById(R.id.textView_destination);
            Idesti = (ImageView) findViewById(R.id.imageView_desti);
            altRoutes = (CheckBox) findViewById(R.id.checkbox_altroutes);
            findroutenav = (Button) findViewById(R.id.button_findroutenav);

            rellaysource = (RelativeLayout) findViewById(R.id.layout_source);
            rellaydesti = (RelativeLayout) findViewById(R.id.layout_destination);
            // An alpha of 45 out of 255 leaves the backgrounds at about 18% opacity, so the layout
            // behind shows through.
            rellaysource.getBackground().setAlpha(45);
            rellaydesti.getBackground().setAlpha(45);
            sourcelocation.getBackground().setAlpha(45);
            friendsource.getBackground().setAlpha(45);
            titlesource.setTypeface(font_type);
            sourcelocation.setTypeface(font_type);
            friendsource.setTypeface(font_type);
            Tsource.setTypeface(font_type);

            destilocation.getBackground().setAlpha(45);
            frienddestination.getBackground().setAlpha(45);
            titledesti.setTypeface(font_type);
            destilocation.setTypeface(font_type);
            frienddestination.setTypeface(font_type);
            Tdesti.setTypeface(font_type);

            altRoutes.setTypeface(font_type);
            findroutenav.setTypeface(font_type);

            sourcelocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);

                    // Recorded before the picker opens so onActivityResult knows which view the
                    // result belongs to.
                    placeTarget = 0;

                    // Both pickers share the same request code; placeTarget alone tells them
                    // apart.
                    PLACE_PICKER_REQUEST = 1;
                    PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                    try {
                        // If Play services is missing or needs repair, the trace is printed and no
                        // picker opens.
                        startActivityForResult(builder.build(SelectLocationActivity.this), PLACE_PICKER_REQUEST);

                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    }
                }
            });

            destilocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);

                    placeTarget = 1;

                    PLACE_PICKER_REQUEST = 1;
                    PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                    try {
                        startActivityForResult(builder.build(SelectLocationActivity.this), PLACE_PICKER_REQUEST);

                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    }
                }
            });

            friendsource.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    // Set before starting the list so it tells which side the chosen friend fills.
                    friendTarget = 0;
                    Intent intent = new Intent(SelectLocationActivity.this, FriendLocationListActivity.class);
                    startActivity(intent);
                }
            });

            frienddestination.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    friendTarget = 1;
                    Intent intent = new Intent(SelectLocationActivity.this, FriendLocationListActivity.class);
                    startActivity(intent);
                }
            });

            altRoutes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        alt = true;
                    } else {
                        alt = false;
                    }
                }
            });

            findroutenav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    // The full displayed text is sent, not just the coordinates, so whatever the
                    // view shows becomes the route endpoint.
                    source = Tsource.getText().toString();
                    destination = Tdesti.getText().toString();
                    // Both views must be non-empty; for example, a source picked with no
                    // destination shows the error toast instead.
                    if (!source.equals("") && !destination.equals("")) {
                        Intent intent = new Intent(SelectLocationActivity.this, RouteListActivity.class);
                        intent.putExtra("Source", source);
                        intent.putExtra("Destination", destination);
                        intent.putExtra("Alternatives", alt);
                        startActivity(intent);
                    } else {
                        if (source.equals("") || destination.equals("")) {
                            KingsClass.ShowErrorToast(SelectLocationActivity.this, "Select Source and Destination Location!");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.toString();
        }
    }

    private void CheckPermission() {

        // Asks for coarse and fine location at once; a grant resets the shared ad-closed flag, and
        // a denial changes nothing here.
        TedPermission.with(this)
                .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        KingsHelper.is_ad_closed = false;
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                    }
                })
                .check();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only picker results are handled; a cancelled pick fails the RESULT_OK check and keeps
        // the previous text and thumbnail.
        if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                Place place = PlacePicker.getPlace(data, this);
                // For example, "lat/lng: (12.3456789123,77.1)" is cut to "12.3456789123,77.1"
                // between the first "(" and last ")", spaces are removed, and splitting on the
                // comma gives the two parts.
                String s = place.getLatLng().toString();
                // keep only the "lat,lng" part between the parentheses
                String[] tokens = s.substring(s.indexOf("(") + 1, s.lastIndexOf(")")).replaceAll("\\s+", "").split(",");

                lat = Double.parseDouble(tokens[0]);
                lon = Double.parseDouble(tokens[1]);
                // Rounding through a string with Locale.US keeps "." as the decimal mark, so
                // parseDouble reads it back; 12.3456789123 becomes 12.3456789.
                lat = Double.parseDouble(String.format(Locale.US, "%.7f", lat));
                lon = Double.parseDouble(String.format(Locale.US, "%.7f", lon));

                // lat and lon must be set before the task is constructed, since its fields copy
                // them at that moment.
                if (placeTarget == 0) {
                    Tsource.setText(place.getName() + "\n" + place.getAddress() + "\n" + lat + "," + lon);
                    new SendTaskSource().execute();
                } else if (placeTarget == 1) {
                    Tdesti.setText(place.getName() + "\n" + place.getAddress() + "\n" + lat + "," + lon);
                    new SendTaskDesti().execute();
                }

            }
        }
    }

    /**
     * Performs a blocking HTTP request, so it runs from the tasks' doInBackground rather than the
     * main thread.
     */
    public static Bitmap getGoogleMapThumbnail(double ptlat, double ptlon) {
        // Centres a 200x200 map at zoom 15 on the point and puts a medium red marker there; "%7C"
        // is the URL-encoded "|" separating marker options.
        String URL = KingsHelper.maps_address + "/maps/api/staticmap?center=" + ptlat + "," + ptlon + "&markers=size:mid%7Ccolor:red%7C" + ptlat + "," + ptlon + "&zoom=15&size=200x200&sensor=false";
        Bitmap bmp = null;
        HttpGet httpRequest = new HttpGet(URL);

        HttpClient httpclient = new DefaultHttpClient();

        try {
            // Throws if the request fails; the caught exceptions leave bmp null.
            InputStream input = httpclient.execute(httpRequest).getEntity().getContent();

            // decodeStream returns null when the body is not an image, so callers get null on any
            // of these failures.
            bmp = BitmapFactory.decodeStream(input);

            input.close();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs after the try whatever was caught, so the client's connections are released on
        // caught failures as well.
        httpclient.getConnectionManager().shutdown();

        return bmp;
    }

    private void setupActionbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Route Finder");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The platform title is hidden because the custom title TextView shows "Route Finder"
        // instead.
        actionBar.setDisplayShowTitleEnabled(false);
        // Enables the up arrow, which reaches onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is treated like back: an interstitial first unless ads are removed; super is still
        // called afterwards.
        if (item.getItemId() == android.R.id.home) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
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
        // Ad setup is repeated on each resume, so the consent and online checks are re-read every
        // time the screen returns.
        AdMobConsent();
    }

    private void AdMobConsent() {
        // Ads load only when ads are not removed, the device is online and, for EEA users, consent
        // has been recorded; otherwise EEA users without consent go through the consent process,
        // and in the remaining cases the ad area is hidden.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (KingsClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        KingsClass.DoConsentProcess(this, select_location_activity);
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
            // "npa" = "1" is the AdMob network extra requesting non-personalized ads; it is
            // attached only when that setting is stored.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            admob_banner_view = (AdView) findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);
            // A new interstitial is created on each load, replacing any earlier one.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(KingsHelper.admob_interstitial_ad_unit);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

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
        // Back leaves only through the interstitial or BackScreen, so the default back behaviour
        // is not used.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    private void ShowInterstitialAd() {
        // The ad is null until LoadAd has run, for example when offline or with ads removed; it
        // and an unloaded ad both close the screen at once.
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

    /**
     * These tasks are static nested classes, so they keep no reference to an activity. They write
     * to the static ImageViews instead. A null bitmap clears the image. Each task keeps the point
     * picked when it was created, so a later pick does not change its map.
     */
    public static class SendTaskSource extends AsyncTask<Bitmap, String, Bitmap> {
        /**
         * Copied from the static fields at construction, so this task keeps its own point even if
         * lat and lon change later.
         */
        final double ptlat = lat, ptlon = lon;

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread, where touching the static ImageView is permitted.
            Isource.setImageBitmap(result);
        }

        @Override
        protected Bitmap doInBackground(Bitmap... bitmap) {
            return getGoogleMapThumbnail(ptlat, ptlon);
        }
    }

    /**
     * Same as the source task, but its result goes to the destination image view.
     */
    public static class SendTaskDesti extends AsyncTask<Bitmap, String, Bitmap> {
        final double ptlat = lat, ptlon = lon;

        @Override
        protected void onPostExecute(Bitmap result) {
            Idesti.setImageBitmap(result);
        }

        @Override
        protected Bitmap doInBackground(Bitmap... bitmap) {
            return getGoogleMapThumbnail(ptlat, ptlon);
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before the handle is cleared, following the superclass's destroy steps.
        super.onDestroy();
        // The static handle is released with its screen, unless a newer screen holds it.
        if (select_location_activity == this) select_location_activity = null;
    }
}
