/*
 * Shows one saved friend's details, received as intent extras, and lets the user email, call or
 * text them, edit them or delete them. onCreate copies every extra into fields, fills the views
 * and builds one contact row per number. It then starts a background task that fetches a static
 * map image for the first line of the address. The edit action packs the same fields back into
 * extras for the editor, while the delete dialog removes the database row, clears the geofence and
 * refreshes the list screen's static data. Each resume decides from saved flags, connectivity and
 * consent whether a banner ad loads or the ad area is hidden.
 */
package com.king.friend.locator.activity.friend;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.king.friend.locator.KingsClass;
import com.king.friend.locator.KingsHelper;
import com.king.friend.locator.R;
import com.king.friend.locator.classes.LocationDetails;
import com.king.friend.locator.database.DbHelper;
import com.king.friend.locator.utils.LocationUtility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * A screen that only displays and routes: it keeps no state of its own beyond the values copied
 * from its launching intent.
 */
public class ViewFriendDetailActivity extends AppCompatActivity{

    /**
     * Caption labels; onCreate only gives them the custom font and never changes their text.
     */
    TextView txtcontacts, txtloccat, txtname, txtgender, txtrelationship, txtemail, txtbirthday, txtaddress, txt_actionTitle;
    /**
     * Value views, each filled from the matching extra in onCreate.
     */
    TextView name, gender, relationship, email, birthday, address, category;
    /**
     * Row containers whose backgrounds are dimmed to alpha 45 in onCreate; contactLayout is also
     * hidden when the friend has no contacts.
     */
    LinearLayout contactLayout, namelayout, genderlayout, relationshiplayout, emaillayout, birthdaylayout, addresslayout, locationlayout;
    CircleImageView profile_photo;
    ImageView imageLocationMap, sendMail;
    /**
     * Decoded from profile_img for display; the raw bytes, not this bitmap, are what the editor
     * receives.
     */
    Bitmap profile_image;
    ActionBar actionBar;
    DbHelper dbHelp;
    Animation push_animation;
    /**
     * The empty defaults are overwritten in onCreate by Bundle.getString, which returns null for a
     * missing key, so any of these may be null afterwards.
     */
    String gid = "", friendId = "", latitude = "", longitude = "", profilename = "", profilegender = "", profilerelationship = "",
            profileemail = "", profilebirthday = "", profilecontact = "", profileaddress = "", profilecategory = "", days_left = "";
    /**
     * Taken from the SIZE extra; it picks the contact layout branch and sets how many
     * comma-separated numbers are read.
     */
    int no_of_contact;
    byte[] profile_img = null;
    /**
     * timeWindow, IN_RADIUS and GEO_MODE are never read on this screen; they are carried unchanged
     * into the edit screen's extras.
     */
    long timeWindow;
    LocationDetails locDetails;
    LocationUtility locUtil;
    float IN_RADIUS;
    int GEO_MODE;
    Typeface font_type;
    /**
     * Set in onCreate and cleared in onDestroy; it is the second argument passed to the consent
     * process.
     */
    public static ViewFriendDetailActivity viewFriendDetailActivity;

    //____ Banner Ad Objects_____//
    AdView admob_banner_view;
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;

    /**
     * The friend's row id; its string form friendId is the delete key, and the int itself goes to
     * clearGeofence and to the editor.
     */
    int id;

    /**
     * Set in onCreate from the address's first line and read by the background map fetch.
     */
    public static String location;
    public static String[] addressLines;


    /**
     * Requests a Static Maps image centred on location with a medium red marker, at zoom 15 and
     * 200x200 pixels; %7C is the URL-encoded '|' separator. The GET blocks, so it has to run off
     * the main thread, as SendTask does. It returns null if any of the three caught exceptions
     * occurs or if the stream does not decode to a bitmap.
     */
    public static Bitmap getGoogleMapThumbnail(String location) {
        String URL = KingsHelper.maps_address + "/maps/api/staticmap?center=" + location + "&markers=size:mid%7Ccolor:red%7C" + location + "&zoom=15&size=200x200&sensor=false";
        Bitmap bmp = null;
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(URL);
        try {
            HttpResponse response = httpClient.execute(httpGet);
            HttpEntity entity = response.getEntity();
            InputStream inputStream = entity.getContent();
            bmp = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached on success and on every caught failure, because the catch blocks do not return,
        // so the client is always shut down.
        httpClient.getConnectionManager().shutdown();
        return bmp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_view_friend_detail);

        viewFriendDetailActivity = this;
        // The font is loaded before setupActionbar, which applies it to the toolbar title.
        font_type = Typeface.createFromAsset(getAssets(), KingsHelper.app_font_path);
        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        setupActionbar();
        locUtil = new LocationUtility(this);
        dbHelp = new DbHelper(this);
        profile_photo = (CircleImageView) findViewById(R.id.profile_image);
        name = (TextView) findViewById(R.id.textview_name);
        gender = (TextView) findViewById(R.id.textview_gender);
        relationship = (TextView) findViewById(R.id.textview_relationship);
        email = (TextView) findViewById(R.id.textview_email);
        birthday = (TextView) findViewById(R.id.textview_birthday);
        address = (TextView) findViewById(R.id.textview_address_lat_lon);
        category = (TextView) findViewById(R.id.textview_location_category);
        sendMail = (ImageView) findViewById(R.id.image_send_mail);
        contactLayout = (LinearLayout) findViewById(R.id.linLay7);
        imageLocationMap = (ImageView) findViewById(R.id.imageView_map);

        txtname = (TextView) findViewById(R.id.text_name);
        txtgender = (TextView) findViewById(R.id.text_gender);
        txtrelationship = (TextView) findViewById(R.id.text_relationship);
        txtemail = (TextView) findViewById(R.id.text_email);
        txtbirthday = (TextView) findViewById(R.id.text_birthday);
        txtcontacts = (TextView) findViewById(R.id.text_contact);
        txtaddress = (TextView) findViewById(R.id.text_address);
        txtloccat = (TextView) findViewById(R.id.text_location_category);

        namelayout = (LinearLayout) findViewById(R.id.linLay1);
        genderlayout = (LinearLayout) findViewById(R.id.linLay3);
        relationshiplayout = (LinearLayout) findViewById(R.id.linLay4);
        emaillayout = (LinearLayout) findViewById(R.id.linLay5);
        birthdaylayout = (LinearLayout) findViewById(R.id.linLay6);
        addresslayout = (LinearLayout) findViewById(R.id.linLay8);
        locationlayout = (LinearLayout) findViewById(R.id.linLay9);

        // 45 out of 255 leaves each row background at about 18% opacity.
        contactLayout.getBackground().setAlpha(45);
        namelayout.getBackground().setAlpha(45);
        genderlayout.getBackground().setAlpha(45);
        relationshiplayout.getBackground().setAlpha(45);
        emaillayout.getBackground().setAlpha(45);
        birthdaylayout.getBackground().setAlpha(45);
        addresslayout.getBackground().setAlpha(45);
        locationlayout.getBackground().setAlpha(45);

        name.setTypeface(font_type);
        gender.setTypeface(font_type);
        relationship.setTypeface(font_type);
        email.setTypeface(font_type);
        birthday.setTypeface(font_type);
        address.setTypeface(font_type);
        category.setTypeface(font_type);
        txtname.setTypeface(font_type);
        txtgender.setTypeface(font_type);
        txtrelationship.setTypeface(font_type);
        txtemail.setTypeface(font_type);
        txtbirthday.setTypeface(font_type);
        txtcontacts.setTypeface(font_type);
        txtaddress.setTypeface(font_type);
        txtloccat.setTypeface(font_type);

        // Keys must match those written by the launching screen and by EditFriend; ADDRESS and
        // IMAGE are dereferenced below, so both must be present.
        Bundle b = getIntent().getExtras();
        id = b.getInt("ID");
        friendId = String.valueOf(id);
        gid = b.getString("GID");
        latitude = b.getString("LATITUDE");
        longitude = b.getString("LONGITUDE");
        profile_img = b.getByteArray("IMAGE");
        profilename = b.getString("NAME");
        profilegender = b.getString("GENDER");
        profilerelationship = b.getString("RELATIONSHIP");
        profileemail = b.getString("EMAIL");
        profilebirthday = b.getString("BIRTHDAY");
        no_of_contact = b.getInt("SIZE");
        profilecontact = b.getString("CONTACT");
        profileaddress = b.getString("ADDRESS");
        profilecategory = b.getString("CATEGORY");
        days_left = b.getString("DAYS");
        IN_RADIUS = b.getFloat("DISTANCE");
        GEO_MODE = b.getInt("MODE");
        timeWindow = b.getLong("TIME");

        // Only the first line of the address is used as the map centre. For example, "Main
        // St\nCity" gives "Main St". A string with no newline, including an empty one, yields a
        // single element, so addressLines[0] always exists.
        addressLines = profileaddress.split("\n");

        location = addressLines[0];

        // decodeByteArray returns null when the bytes are not a decodable image, and the photo
        // view then shows nothing.
        profile_image = BitmapFactory.decodeByteArray(profile_img, 0, profile_img.length);
        profile_photo.setImageBitmap(profile_image);

        name.setText(profilename);
        gender.setText(profilegender);
        relationship.setText(profilerelationship);
        email.setText(profileemail);
        // Opens an email chooser addressed to the friend's email, with an empty subject and body.
        sendMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.startAnimation(push_animation);
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                // The message/rfc822 type makes the chooser offer apps that handle email.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{profileemail});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(emailIntent, "Send Email"));
            }
        });

        birthday.setText(profilebirthday);

        // No contacts hides the section; one contact uses the whole CONTACT string as a single
        // number; more than one splits it on commas.
        if (no_of_contact == 0) {

            contactLayout.setVisibility(View.GONE);

        } else if (no_of_contact == 1) {

            contactLayout.setVisibility(View.VISIBLE);

            LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout);
            // Inflated without a parent and appended to the container by hand once its listeners
            // are set.
            RelativeLayout row = (RelativeLayout) getLayoutInflater().inflate(R.layout.view_contact_row, null);
            TextView contactName = (TextView) row.findViewById(R.id.Textview_Number_Mail);
            contactName.setTypeface(font_type);
            contactName.setText(profilecontact);

            Button btn_call = (Button) row.findViewById(R.id.button_call);
            Button btn_msg = (Button) row.findViewById(R.id.button_sms);

            btn_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    v.startAnimation(push_animation);

                    // The call starts only after CALL_PHONE is granted; if it is denied, nothing
                    // happens.
                    TedPermission.with(ViewFriendDetailActivity.this)
                            .setPermissions(android.Manifest.permission.CALL_PHONE)
                            .setPermissionListener(new PermissionListener() {
                                @SuppressLint("MissingPermission")
                                @Override
                                public void onPermissionGranted() {

                                    // The shared is_ad_closed flag is reset before another app is
                                    // opened, and the same is done for every call and SMS action.
                                    KingsHelper.is_ad_closed = false;
                                    // ACTION_CALL places the call directly instead of opening the
                                    // dialer, which is why the permission is requested first.
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:" + profilecontact));
                                    startActivity(intent);
                                }

                                @Override
                                public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                                }

                            })
                            .check();

                }
            });
            btn_msg.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    // Any exception raised while starting the animation or the permission request
                    // shows an error toast instead.
                    try {

                        v.startAnimation(push_animation);

                        TedPermission.with(ViewFriendDetailActivity.this)
                                .setPermissions(android.Manifest.permission.SEND_SMS,
                                        android.Manifest.permission.READ_SMS)
                                .setPermissionListener(new PermissionListener() {
                                    @SuppressLint("MissingPermission")
                                    @Override
                                    public void onPermissionGranted() {

                                        KingsHelper.is_ad_closed = false;
                                        // The mms-sms type together with the "address" extra opens
                                        // a messaging app with the number filled in and an empty
                                        // body.
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.putExtra("sms_body","");
                                        i.putExtra("address", profilecontact);
                                        i.setType("vnd.android-dir/mms-sms");
                                        startActivity(i);

                                    }

                                    @Override
                                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                                    }

                                })
                                .check();


                    } catch (Exception e) {
                        KingsClass.ShowErrorToast(ViewFriendDetailActivity.this,"SMS failed, please try again later!");
                        e.printStackTrace();
                    }
                }
            });

            layout.addView(row);

        } else if (no_of_contact > 1) {

            contactLayout.setVisibility(View.VISIBLE);

            // For example, "111,222" with SIZE 2 gives two rows. The loop counts up to SIZE, not
            // to the length of the split, so SIZE must not exceed the number of comma-separated
            // entries.
            String[] contact_details = profilecontact.split(",");

            for (int i = 0; i < no_of_contact; i++) {

                // The same container is found on every pass, so rows are appended in the order the
                // numbers appear.
                LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout);
                RelativeLayout row = (RelativeLayout) getLayoutInflater().inflate(R.layout.view_contact_row, null);
                // Held in a final local so each row's listeners capture their own number rather
                // than the last one.
                final String number = contact_details[i];

                TextView contactName = (TextView) row.findViewById(R.id.Textview_Number_Mail);
                contactName.setTypeface(font_type);
                contactName.setText(number);

                Button btn_call = (Button) row.findViewById(R.id.button_call);
                Button btn_msg = (Button) row.findViewById(R.id.button_sms);

                btn_call.setOnClickListener(new View.OnClickListener() {

                    public void onClick(final View v) {
                        v.startAnimation(push_animation);
                        TedPermission.with(ViewFriendDetailActivity.this)
                                .setPermissions(android.Manifest.permission.CALL_PHONE)
                                .setPermissionListener(new PermissionListener() {
                                    @SuppressLint("MissingPermission")
                                    @Override
                                    public void onPermissionGranted() {

                                        KingsHelper.is_ad_closed = false;
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:" + number));
                                        startActivity(intent);


                                    }

                                    @Override
                                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                                    }
                                })
                                .check();
                    }
                });
                btn_msg.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        try {

                            v.startAnimation(push_animation);
                            TedPermission.with(ViewFriendDetailActivity.this)
                                    .setPermissions(Manifest.permission.SEND_SMS,
                                            Manifest.permission.READ_SMS)
                                    .setPermissionListener(new PermissionListener() {
                                        @SuppressLint("MissingPermission")
                                        @Override
                                        public void onPermissionGranted() {
                                            KingsHelper.is_ad_closed = false;
                                            Intent i = new Intent(Intent.ACTION_VIEW);
                                            i.putExtra("sms_body","");
                                            i.putExtra("address", number);
                                            i.setType("vnd.android-dir/mms-sms");
                                            startActivity(i);
                                        }

                                        @Override
                                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                                        }

                                    })
                                    .check();


                        } catch (Exception e) {
                            KingsClass.ShowErrorToast(ViewFriendDetailActivity.this,"SMS failed, please try again later!");
                            e.printStackTrace();
                        }

                    }
                });

                layout.addView(row);

            }

        }

        address.setText(profileaddress);

        // The map is fetched on a background thread and set on the main thread; location was
        // assigned above, before this call.
        new SendTask().execute();

        category.setText(profilecategory);
    }

    /**
     * Takes no inputs; it is executed with no arguments, and its params are ignored.
     */
    private class SendTask extends AsyncTask<Bitmap, String, Bitmap> {

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result from a failed fetch leaves the map view without an image.
            imageLocationMap.setImageBitmap(result);
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            return getGoogleMapThumbnail(location);
        }
    }

    /**
     * Hides the default title and uses the custom title view so it can carry the app font; the up
     * arrow it enables arrives as android.R.id.home.
     */
    private void setupActionbar() { // Toolbar setup here
        Toolbar toolbar = findViewById(R.id.tool_bar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Friend Detail");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_friend_menu, menu);
        return true;
    }

    /**
     * For home the screen is finished, and the method then carries on: home matches neither edit
     * nor delete, so the result of super is returned.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            BackScreen();
        }

        int id = item.getItemId();

        if (id == R.id.action_edit) {
            EditFriend();
            return true;
        }

        if (id == R.id.action_delete) {
            DeleteDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Repacks every field under the same keys this screen read, so the editor starts with the same
     * data. This screen is then finished and does not stay behind the editor.
     */
    public void EditFriend() {

        Intent intent = new Intent(ViewFriendDetailActivity.this, EditFriendActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("ID", id);
        extras.putString("GID", gid);
        extras.putString("LATITUDE", latitude);
        extras.putString("LONGITUDE", longitude);
        extras.putByteArray("IMAGE", profile_img);
        extras.putString("NAME", profilename);
        extras.putString("GENDER", profilegender);
        extras.putString("RELATIONSHIP", profilerelationship);
        extras.putString("EMAIL", profileemail);
        extras.putString("BIRTHDAY", profilebirthday);
        extras.putInt("SIZE", no_of_contact);
        extras.putString("CONTACT", profilecontact);
        extras.putString("ADDRESS", profileaddress);
        extras.putString("CATEGORY", profilecategory);
        extras.putString("DAYS", days_left);
        extras.putFloat("DISTANCE", IN_RADIUS);
        extras.putInt("MODE", GEO_MODE);
        extras.putLong("TIME", timeWindow);
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }



    /**
     * Builds a custom confirm dialog each time it is called. The transparent window background
     * lets the layout's own shape show, and the title feature is removed before setContentView,
     * which Android requires.
     */
    public void DeleteDialog() {

        // DIALOG DECLARATION
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete);

        TextView text = (TextView) dialog.findViewById(R.id.textView1);
        Button button_yes = (Button) dialog.findViewById(R.id.button_yes);
        Button button_no = (Button) dialog.findViewById(R.id.button_no);

        text.setTypeface(font_type);
        button_yes.setTypeface(font_type);
        button_no.setTypeface(font_type);

        button_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(push_animation);
                dialog.dismiss();
                // The database row is removed first, then the geofence is cleared. latitude and
                // longitude must parse as numbers, or parseDouble throws before the geofence is
                // cleared and before the screen closes.
                DeleteFriend(friendId);

                locDetails = new LocationDetails(profileaddress,
                        Double.parseDouble(latitude),
                        Double.parseDouble(longitude));

                locUtil.clearGeofence(id, profilename,
                        profilerelationship,
                        locDetails, gid);


                // Closes this screen after the deletion, since the record it shows no longer
                // exists.
                BackScreen();
            }
        });
        button_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(push_animation);
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * The list screen's static data is refreshed only while its flag friendClicked is 1. The flag is then
     * reset to 0, so a later delete refreshes again only if the list screen sets it back. The
     * empty-state label is toggled by the new count, and the adapter is notified in both cases.
     */
    public void DeleteFriend(String rowID) {

        // Deletes by the string form of the id read from the ID extra.
        dbHelp.deleteFriend(rowID);
        if (FriendListActivity.friendClicked == 1) {
            FriendListActivity.friends.clear();
            FriendListActivity.friends.addAll(dbHelp.getFriends());
            if (FriendListActivity.friends.size() == 0) {
                FriendListActivity.textEmpty.setVisibility(View.VISIBLE);
                FriendListActivity.adapter.notifyDataSetChanged();
            } else if (FriendListActivity.friends.size() > 0) {
                FriendListActivity.textEmpty.setVisibility(View.GONE);
                FriendListActivity.adapter.notifyDataSetChanged();
            }
            FriendListActivity.friendClicked = 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ads are re-evaluated on every resume, so a purchase or consent change made elsewhere
        // applies when the user returns.
        AdMobConsent();
    }

    /**
     * If REMOVE_ADS is set or the device is offline, the ad area is hidden. An EEA user whose
     * consent has not yet been recorded is sent to the consent process. Every other case loads the
     * banner.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (KingsClass.isOnline(ViewFriendDetailActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET"))
                        LoadAd();
                    else
                        KingsClass.DoConsentProcess(ViewFriendDetailActivity.this, viewFriendDetailActivity);
                } else
                    LoadAd();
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
            // This extras bundle is attached to the request only when SHOW_NON_PERSONALIZE_ADS is
            // set; otherwise a plain request is built.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder()
                        .build();
            }

            admob_banner_view = (AdView) findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);  // loading banner ads on device

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    /**
     * The single exit used by the home button, by back and after a delete.
     */
    private void BackScreen(){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static handle is released with its screen, unless a newer screen holds it.
        if (viewFriendDetailActivity == this) viewFriendDetailActivity = null;
    }
}
