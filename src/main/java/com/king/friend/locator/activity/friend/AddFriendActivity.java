/*
 * Collects a new friend's photo, name, gender, relationship, email, birthday, phone numbers and a
 * picked place, checks them, and saves them as a database row together with a geofence for that
 * place. onCreate wires each picker to its button. The pickers' answers come back through
 * onActivityResult or onDateSet, which write into the form's views and into the fields imageByte,
 * edtEmail, edtContact and txtAddress. save() then reads those views back, runs its checks in a
 * fixed order and stops at the first failure with an error toast. Leaving the screen by back, home
 * or a good save goes through an interstitial ad unless the REMOVE_ADS flag is set.
 */
package com.king.friend.locator.activity.friend;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.king.friend.locator.adapter.CustomSpinnerAdapter;
import com.king.friend.locator.classes.LocationDetails;
import com.king.friend.locator.database.DbHelper;
import com.king.friend.locator.services.LocationService;
import com.king.friend.locator.utils.LocationUtility;
import com.king.friend.locator.utils.Utility;
import com.soundcloud.android.crop.Crop;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Also serves as the date picker's listener, so the birthday chosen in the picker arrives in
 * onDateSet.
 */
public class AddFriendActivity extends AppCompatActivity implements
        DatePickerDialog.OnDateSetListener {

    /**
     * Loaded once in onCreate and applied to every text view, including the views of the number
     * dialogs built later.
     */
    Typeface font_type;
    ActionBar actionBar;
    TextView txt_actionTitle, txt_relation, txt_add_contact, txt_address, txt_loc_cat, txt_gender;

    ImageView pickEmail, pickBirthday, pickContact, pickAddress;

    /**
     * Shows the three-line text built from a place pick. save() splits it on line breaks, so the
     * format written in onActivityResult and the parsing in save() must change together.
     */
    TextView txtAddress;
    EditText edtName, edtEmail, edtContact, edtBirthday;
    RadioGroup gender;
    RadioButton male, female;
    Spinner spinnerRelationship, spinnerLocationCategory;
    CircleImageView profileImage;
    CustomSpinnerAdapter customSpinnerAdapter;
    /**
     * Loaded once and replayed on every button and image tap as press feedback.
     */
    Animation push_animation;

    /**
     * Static handle to the live screen, set in onCreate. AdMobConsent passes it to the consent
     * process.
     */
    public static Activity add_friend_activity;

    /**
     * name and add hold the last picked place's name and address. phoneNo and email hold the last
     * contact-picker results.
     */
    String name, add, phoneNo, email;
    /**
     * Coordinates of the last picked place, rounded to seven decimals in onActivityResult. Being
     * static, they are shared by every instance of this screen.
     */
    public static double lat, lon;

    /**
     * Created on the first birthday tap and reused on later taps, where initialize resets it to
     * today.
     */
    private DatePickerDialog dpd;

    /**
     * Request codes that let onActivityResult tell results apart. They must differ from each other
     * and from the crop library's codes, since equal case labels in its switch would not compile.
     */
    private static final int RESULT_PICK_CONTACT = 2;
    private static final int PLACE_PICKER_REQUEST = 1;

    // 0 = picking a phone number, 1 = picking an email
    int pickType;

    /**
     * Both helpers are created in onCreate and used only by save(): locUtil registers the geofence
     * and dbHelp stores the row.
     */
    LocationUtility locUtil;
    LocationDetails locDetails;
    private DbHelper dbHelp;

    AdView admob_banner_view;
    AdRequest banner_adRequest, interstitial_adRequest;
    InterstitialAd admob_interstitial;
    RelativeLayout rel_ad_layout, relationshipLayout, locationLayout;
    LinearLayout nameLayout, genderLayout, emailLayout, birthdayLayout, contactLayout, addressLayout;

    /**
     * Bytes of the cropped photo. It stays null until a crop succeeds and is reset to null each
     * time a new pick starts, and save() will not go on while it is null.
     */
    byte[] imageByte = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);

        add_friend_activity = this;

        // The font must be loaded before setupActionbar, which applies it to the toolbar title.
        font_type = Typeface.createFromAsset(getAssets(), KingsHelper.app_font_path);

        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        setupActionbar();

        locUtil = new LocationUtility(this);
        dbHelp = new DbHelper(this);

        edtName = (EditText) findViewById(R.id.edittext_name);

        gender = (RadioGroup) findViewById(R.id.radiogroup_gender);
        male = (RadioButton) findViewById(R.id.radiobutton_male);
        female = (RadioButton) findViewById(R.id.radiobutton_female);

        spinnerRelationship = (Spinner) findViewById(R.id.spinner_relationship);
        pickEmail = (ImageView) findViewById(R.id.imageview_pick_email);
        edtEmail = (EditText) findViewById(R.id.edittext_email);
        edtBirthday = (EditText) findViewById(R.id.edittext_birthday);
        pickBirthday = (ImageView) findViewById(R.id.imageview_pick_birthday);

        pickContact = (ImageView) findViewById(R.id.imageview_pick_contact);
        pickAddress = (ImageView) findViewById(R.id.imageview_pick_address);
        txtAddress = (TextView) findViewById(R.id.text_address_lat_lon);

        spinnerLocationCategory = (Spinner) findViewById(R.id.spinner_location_category);

        profileImage = (CircleImageView) findViewById(R.id.profile_image);


        txt_relation = (TextView) findViewById(R.id.text_relationship);
        txt_add_contact = (TextView) findViewById(R.id.text_contact);
        txt_address = (TextView) findViewById(R.id.text_address);
        txt_loc_cat = (TextView) findViewById(R.id.text_location_category);
        txt_gender = (TextView) findViewById(R.id.text_gender);

        nameLayout = (LinearLayout) findViewById(R.id.linLay1);
        genderLayout = (LinearLayout) findViewById(R.id.linLay3);
        emailLayout = (LinearLayout) findViewById(R.id.linLay5);
        birthdayLayout = (LinearLayout) findViewById(R.id.linLay6);
        contactLayout = (LinearLayout) findViewById(R.id.linLay7);
        addressLayout = (LinearLayout) findViewById(R.id.linLay8);
        relationshipLayout = (RelativeLayout) findViewById(R.id.relLay2);
        locationLayout = (RelativeLayout) findViewById(R.id.relLay3);


        // Alpha 45 out of 255 leaves each background about 18 percent opaque. The drawables come
        // from the layout, so each of these views needs a background set there.
        profileImage.getBackground().setAlpha(45);

        nameLayout.getBackground().setAlpha(45);
        genderLayout.getBackground().setAlpha(45);
        emailLayout.getBackground().setAlpha(45);
        birthdayLayout.getBackground().setAlpha(45);
        contactLayout.getBackground().setAlpha(45);
        addressLayout.getBackground().setAlpha(45);

        relationshipLayout.getBackground().setAlpha(45);
        locationLayout.getBackground().setAlpha(45);

        edtName.setTypeface(font_type);
        edtEmail.setTypeface(font_type);
        edtBirthday.setTypeface(font_type);
        male.setTypeface(font_type);
        female.setTypeface(font_type);
        txtAddress.setTypeface(font_type);
        txt_relation.setTypeface(font_type);
        txt_add_contact.setTypeface(font_type);
        txt_address.setTypeface(font_type);
        txt_loc_cat.setTypeface(font_type);
        txt_gender.setTypeface(font_type);

        // The list order is the spinner order. Index 1 is chosen below as the default.
        ArrayList<String> relationList = new ArrayList<>();

        relationList.add("Custom");
        relationList.add("Friend");
        relationList.add("Family");
        relationList.add("Parent");
        relationList.add("Relative");
        relationList.add("Spouse");

        // The field is reused for the second spinner below. The relationship spinner keeps the
        // adapter it is given here.
        customSpinnerAdapter = new CustomSpinnerAdapter(this, relationList);
        spinnerRelationship.setAdapter(customSpinnerAdapter);

        ArrayList<String> locCatList = new ArrayList<>();

        locCatList.add("Custom");
        locCatList.add("Home");
        locCatList.add("Office");
        locCatList.add("Company");
        locCatList.add("Farm");
        locCatList.add("Village");
        locCatList.add("Shop");

        customSpinnerAdapter = new CustomSpinnerAdapter(this, locCatList);
        spinnerLocationCategory.setAdapter(customSpinnerAdapter);

        // Index 1 selects "Friend" and "Home". save() stores the selected item's text as it
        // stands, so choosing "Custom" stores that word.
        spinnerRelationship.setSelection(1);
        spinnerLocationCategory.setSelection(1);

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);

                // The old photo and its bytes are cleared before the pick. If the pick or crop is
                // cancelled, no image remains and save() asks for one again.
                profileImage.setImageResource(R.drawable.ic_add_image);
                imageByte = null;

                // The gallery result comes back to onActivityResult under Crop.REQUEST_PICK and is
                // then passed on to cropping.
                Crop.pickImage(AddFriendActivity.this);
            }
        });

        pickEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);

                // Tells onActivityResult that the next RESULT_PICK_CONTACT result carries an email
                // rather than a phone number.
                pickType = 1;
                // Picking from the email data URI returns a row whose Email.DATA column holds the
                // address read in onActivityResult.
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Email.CONTENT_URI);
                startActivityForResult(contactPickerIntent, RESULT_PICK_CONTACT);

            }
        });

        pickBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);

                // Both branches open the picker on today's date, whether the dialog is new or
                // reused.
                Calendar now = Calendar.getInstance();
                if (dpd == null) {
                    dpd = DatePickerDialog.newInstance(AddFriendActivity.this,
                            now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                            now.get(Calendar.DAY_OF_MONTH));
                } else {
                    dpd.initialize(AddFriendActivity.this, now.get(Calendar.YEAR),
                            now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                }

                dpd.setAccentColor(Color.parseColor("#3d77ff"));

                Calendar maxDate = Calendar.getInstance();
                // The latest selectable moment is one second before now, so a later birthday
                // cannot be picked. Text typed into the field is still checked by isFutureDate in
                // save().
                maxDate.setTimeInMillis(System.currentTimeMillis() - 1000L);
                dpd.setMaxDate(maxDate);

                dpd.setScrollOrientation(DatePickerDialog.ScrollOrientation.HORIZONTAL);

                dpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        Log.d("DatePicker", "Dialog was cancelled");
                    }
                });

                // The chosen date is delivered to onDateSet, because this activity was passed as
                // the listener.
                dpd.show(getFragmentManager(), "Datepickerdialog");

            }
        });

        pickContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                // Opens the number dialog. Its Done button adds a row to the form's number list.
                openDialog();
            }
        });

        pickAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                // Any runtime failure while the picker is being built is printed, so a tap never
                // ends the screen.
                try {
                    GetLocationPickScreen();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The two checked exceptions come from Play services being missing or needing repair. In
     * either case a stack trace is printed and no picker opens. A pick comes back under
     * PLACE_PICKER_REQUEST.
     */
    private void GetLocationPickScreen() {
        try {
            PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
            Intent intent = builder.build(this);

            startActivityForResult(intent, PLACE_PICKER_REQUEST);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }

    }

    /**
     * The toolbar's own title is hidden and the custom TextView shows the title instead. The up
     * arrow's taps reach onOptionsItemSelected as android.R.id.home.
     */
    private void setupActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);

        // The custom title view is styled with font_type, so onCreate must load the font before
        // calling this method.
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Add Friend");

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The dialog's number field is stored in edtContact, so a contact picked while the dialog is
     * open is written into it. Done turns non-empty text into a row through addContactRow.
     */
    public void openDialog() {
        final Dialog innerDialog = new Dialog(this);
        // The transparent window lets the layout's own background shape show. The no-title feature
        // must be requested before setContentView, or Android throws.
        innerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        innerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        innerDialog.setContentView(R.layout.add_contact_dialog);

        final ImageView pickContact = (ImageView) innerDialog.findViewById(R.id.imageview_pickContact);
        edtContact = (EditText) innerDialog.findViewById(R.id.editText_number);
        Button btnCancel = (Button) innerDialog.findViewById(R.id.button_cancel);
        Button btnDone = (Button) innerDialog.findViewById(R.id.button_done);

        TextView txt_title = (TextView) innerDialog.findViewById(R.id.txt_title);

        txt_title.setTypeface(font_type);
        edtContact.setTypeface(font_type);
        btnCancel.setTypeface(font_type);
        btnDone.setTypeface(font_type);

        pickContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);

                // Marks the coming RESULT_PICK_CONTACT result as a phone number, so
                // onActivityResult reads the Phone.NUMBER column.
                pickType = 0;

                // TedPermission asks for READ_CONTACTS first. The phone picker opens only after
                // permission is granted, and a denial leaves the dialog as it was.
                TedPermission.with(AddFriendActivity.this).setPermissions(Manifest.permission.READ_CONTACTS).setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        KingsHelper.is_ad_closed = false;

                        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                        startActivityForResult(contactPickerIntent, RESULT_PICK_CONTACT);

                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                    }
                }).check();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                innerDialog.dismiss();
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                String num = edtContact.getText().toString();
                // Empty text shows a toast and keeps the dialog open. Any non-empty text is
                // accepted here. The edit dialog in addContactRow also checks it against the phone
                // pattern.
                if (num.isEmpty() || num.length() == 0 || num.equals("") || num == null) {
                    KingsClass.ShowErrorToast(AddFriendActivity.this, "Please Enter number!");
                } else {
                    if (num.equals("")) {

                    } else {
                        // The row is added before the dialog closes. Its text is what save() later
                        // collects.
                        addContactRow(num);

                        innerDialog.dismiss();
                    }
                }
            }
        });

        innerDialog.show();
    }

    /**
     * Adds one number row to the form, with remove and edit actions. save() collects the number
     * text of every row left in the form.
     */
    void addContactRow(String num) {
        // save() treats every child of this container as a number row and casts each child to
        // RelativeLayout, so only rows made here should be placed in it.
        final LinearLayout linearLayoutForm = (LinearLayout) findViewById(R.id.linearLayout);
        // Inflated without a parent and attached by addView at the end, after its listeners are
        // set.
        final RelativeLayout rel = (RelativeLayout) getLayoutInflater().inflate(R.layout.contact_add_layout, null);

        // Holds the number view of this row. The row's edit handler reads it and writes the
        // edited value back.
        final TextView tNum = (TextView) rel.findViewById(R.id.TextviewNumber_Mail);
        tNum.setTypeface(font_type);
        tNum.setText(num);

        ImageView remove = (ImageView) rel.findViewById(R.id.imageview_remove);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);

                // Removing the row drops its number from the next save. With no rows left, save()
                // stores an empty contact.
                linearLayoutForm.removeView(rel);
            }
        });

        ImageView edit = (ImageView) rel.findViewById(R.id.imageview_edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                // The row's current number is copied into the edit dialog so the user edits it in
                // place.
                String cPhn = tNum.getText().toString();
                final Dialog innerDialog = new Dialog(AddFriendActivity.this);
                innerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                innerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                innerDialog.setContentView(R.layout.add_contact_dialog);

                final ImageView pickContact = (ImageView) innerDialog.findViewById(R.id.imageview_pickContact);
                // edtContact is pointed at this dialog's field, so a contact picked from here
                // fills this dialog and not an earlier one.
                edtContact = (EditText) innerDialog.findViewById(R.id.editText_number);
                Button btnCancel = (Button) innerDialog.findViewById(R.id.button_cancel);
                Button btnDone = (Button) innerDialog.findViewById(R.id.button_done);

                TextView txt_title = (TextView) innerDialog.findViewById(R.id.txt_title);

                txt_title.setTypeface(font_type);
                edtContact.setTypeface(font_type);
                btnCancel.setTypeface(font_type);
                btnDone.setTypeface(font_type);

                edtContact.setText(cPhn);
                pickContact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.startAnimation(push_animation);

                        pickType = 0;

                        TedPermission.with(AddFriendActivity.this).setPermissions(Manifest.permission.READ_CONTACTS).setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                KingsHelper.is_ad_closed = false;

                                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                                startActivityForResult(contactPickerIntent, RESULT_PICK_CONTACT);

                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                            }
                        }).check();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.startAnimation(push_animation);
                        innerDialog.dismiss();
                    }
                });
                btnDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.startAnimation(push_animation);
                        String num = edtContact.getText().toString();
                        if (num.isEmpty() || num.length() == 0 || num.equals("") || num == null) {
                            KingsClass.ShowErrorToast(AddFriendActivity.this, "Please Enter number!");
                        } else {
                            // isNumber checks the whole text against Android's phone pattern. Text
                            // that fails keeps the dialog open with an error toast.
                            if (!isNumber(num)) {
                                KingsClass.ShowErrorToast(AddFriendActivity.this, "Please enter proper number!");
                            } else if (num.equals("")) {

                            } else {
                                // The new number goes back into the row's TextView, which is the
                                // only place save() reads it from.
                                tNum.setText(num);

                                innerDialog.dismiss();
                            }
                        }
                    }
                });

                innerDialog.show();
            }
        });

        linearLayoutForm.addView(rel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

        // Every picker started here returns to this method, and the request code chooses which
        // result is handled. Codes this screen does not own go to the superclass.
        switch (requestCode) {
            case RESULT_PICK_CONTACT:
                if (resultCode == RESULT_OK) {
                    // Phone and email picks share RESULT_PICK_CONTACT. pickType, set by the tap
                    // that opened the picker, decides which column is read and which field is
                    // filled.
                    if (pickType == 0) {
                        Uri uri = imageReturnedIntent.getData();
                        // The returned URI names one data row. moveToFirst places the cursor on it
                        // before the column is read.
                        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                        cursor.moveToFirst();
                        int column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        phoneNo = cursor.getString(column);
                        cursor.close();

                        // edtContact holds whichever number dialog was built last, so the picked
                        // number fills that dialog.
                        edtContact.setText(phoneNo);
                    } else if (pickType == 1) {
                        Uri uri = imageReturnedIntent.getData();
                        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                        cursor.moveToFirst();
                        int column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
                        email = cursor.getString(column);
                        cursor.close();

                        edtEmail.setText(email);
                    }
                }
                break;

            // Only a successful gallery pick goes on to cropping. A cancelled pick leaves
            // imageByte null, since the tap already cleared it.
            case Crop.REQUEST_PICK:
                if (resultCode == RESULT_OK) {
                    beginCrop(imageReturnedIntent.getData());
                }
                break;

            case Crop.REQUEST_CROP:
                // handleCrop checks the result code itself, because an error result must show a
                // message while a cancel needs nothing.
                handleCrop(resultCode, imageReturnedIntent);
                break;

            case PLACE_PICKER_REQUEST:
                if (resultCode == RESULT_OK) {
                    // The user has selected a place. Extract the name and address.
                    Place place = PlacePicker.getPlace(imageReturnedIntent, this);

                    // LatLng.toString gives text such as "lat/lng: (12.3456789012,76.54321)". The
                    // part between the parentheses, with whitespace removed, splits on the comma
                    // into latitude and longitude.
                    String placeLatLong = place.getLatLng().toString();
                    placeLatLong = placeLatLong.substring(placeLatLong.indexOf("(") + 1, placeLatLong.lastIndexOf(")")).replaceAll("\\s+", "");
                    String[] splitLatLon = placeLatLong.split(",");

                    lat = Double.parseDouble(splitLatLon[0]);
                    lon = Double.parseDouble(splitLatLon[1]);
                    // Rounds to seven decimals, so 12.3456789012 becomes 12.3456789. Locale.US
                    // keeps the dot as decimal separator, so parseDouble accepts the text in any
                    // device locale.
                    lat = Double.parseDouble(String.format(Locale.US, "%.7f", lat));
                    lon = Double.parseDouble(String.format(Locale.US, "%.7f", lon));

                    name = (String) place.getName();
                    add = (String) place.getAddress();

                    String strAdd = lat + "," + lon + "\n" + name + "\n" + add;

                    txtAddress.setText(strAdd);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode,
                        imageReturnedIntent);
                break;
        }
    }


    private void beginCrop(Uri source) {
        // Every crop writes to the same cache file named "cropped", so each new crop replaces the
        // last. asSquare fixes the crop to a 1:1 shape.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    private void handleCrop(int result, Intent data) {
        if (result == RESULT_OK) {
            Uri uri = Crop.getOutput(data);
            // The view shows the cropped file and the bytes are read from the same URI. If reading
            // throws, imageByte stays null and save() still asks for an image.
            profileImage.setImageURI(uri);
            try {
                imageByte = getBytes(getContentResolver().openInputStream(uri));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (result == Crop.RESULT_ERROR) {
            // A cancelled crop falls through both branches and leaves the old state unchanged.
            KingsClass.ShowErrorToast(this, Crop.getError(data).getMessage());
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, closes it and returns all the
     * bytes. An empty stream gives an empty array.
     */
    public byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        inputStream.close();
        return byteBuffer.toByteArray();
    }


    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The picker's month is zero-based, hence the +1. For example, day 5, month 0, year 1990
        // gives "5/1/1990".
        String date = day + "/" + (month + 1) + "/" + year;

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date d = new Date();
        try {
            // Parsing and reformatting with dd/MM/yyyy pads the text to "05/01/1990". That padded
            // form is what isValidDate accepts. If parsing failed, d would keep the current date.
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat simpledateformat = new SimpleDateFormat("dd/MM/yyyy");
        System.out.println(simpledateformat.format(d));
        String DateOfBirth = simpledateformat.format(d);

        edtBirthday.setText(DateOfBirth);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_friend_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // This branch does not return, so the tap goes on to the save check and then to the
        // superclass.
        if (id == android.R.id.home) {
            // When ads are on, ShowInterstitialAd finishes the screen itself, either at once or
            // after the ad is closed.
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                ShowInterstitialAd();
            } else {
                BackScreen();
            }
        }

        if (item.getItemId() == R.id.action_save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * matches() applies Android's email pattern to the whole text, so extra characters around an
     * address make it fail.
     */
    public boolean isValidEmail(String target) {
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Like isValidEmail, the whole text must fit Android's PHONE pattern, not just a part of it.
     */
    public boolean isNumber(String target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.PHONE.matcher(target).matches();
        }
    }

    /**
     * Text is valid only if formatting the parsed date gives back the same text. "31/02/2000" is
     * parsed leniently to 2 March, formats as "02/03/2000" and so fails. "5/1/1990" fails too,
     * because the format pads it to "05/01/1990".
     */
    public boolean isValidDate(String inDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = null;
        try {
            date = dateFormat.parse(inDate);
        } catch (ParseException e) {
            return false;
        }
        return dateFormat.format(date).equals(inDate);
    }

    /**
     * The parsed date is midnight at the start of that day, compared with the present moment. So
     * today counts as not future and tomorrow counts as future. If parsing fails, startDate keeps
     * a time taken before endDate, and the result is false.
     */
    public boolean isFutureDate(String inDate) {

        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");

        Date startDate = new Date();

        try {
            startDate = df.parse(inDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date endDate = new Date();

        if (startDate.compareTo(endDate) > 0) {
            return true;
        } else if (startDate.compareTo(endDate) < 0) {
            return false;
        } else if (startDate.compareTo(endDate) == 0) {
            return false;
        } else {
            return false;
        }

    }

    /**
     * Checks run in this order: image, name, email present, email pattern, birthday present,
     * birthday format, birthday not in the future, address present. The first failed check shows
     * its toast and nothing is stored.
     */
    public void save() {
        // An exception anywhere below, such as address text with fewer than three lines, is
        // printed and the screen stays open without closing.
        try{
            if (imageByte == null) {
                KingsClass.ShowErrorToast(this, "Please select image!");

            } else {
                if (edtName.getText().toString().isEmpty() || edtName.getText().toString().length() == 0 || edtName.getText().toString().equals("") || edtName.getText().toString() == null) {
                    KingsClass.ShowErrorToast(this, "Please enter name!");

                } else {
                    if (edtEmail.getText().toString().equals("") || edtEmail.getText().toString() == null || edtEmail.getText().toString().length() == 0) {
                        KingsClass.ShowErrorToast(this, "Please enter email!");

                    } else {
                        if (!isValidEmail(edtEmail.getText().toString())) {
                            KingsClass.ShowErrorToast(this, "Please enter proper email!");

                        } else {
                            if (edtBirthday.getText().toString().equals("") || edtBirthday.getText().toString() == null || edtBirthday.getText().toString().length() == 0) {
                                KingsClass.ShowErrorToast(this, "Please enter birthday!");

                            } else {
                                if (isValidDate(edtBirthday.getText().toString()) == false) {
                                    KingsClass.ShowErrorToast(this, "Please enter proper date!");

                                } else {
                                    if (isFutureDate(edtBirthday.getText().toString()) == true) {
                                        KingsClass.ShowErrorToast(this, "Please enter current or past date!");

                                    } else {
                                        // Only a place pick fills this text. The steps below rely
                                        // on its three-line form.
                                        if (txtAddress.getText().toString().equals("") || txtAddress.getText().toString() == null || txtAddress.getText().toString().length() == 0) {
                                            KingsClass.ShowErrorToast(this, "Please enter address!");

                                        } else {
                                            final LinearLayout linearLayoutForm = (LinearLayout) findViewById(R.id.linearLayout);
                                            // The row count decides the branch: with rows, their
                                            // numbers are joined into the contact field; with
                                            // none, an empty contact is stored.
                                            int count = linearLayoutForm.getChildCount();

                                            ArrayList<String> numbers = new ArrayList<>();

                                            if (count > 0) {
                                                for (int i = 0; i < linearLayoutForm.getChildCount(); i++) {
                                                    RelativeLayout row = (RelativeLayout) linearLayoutForm.getChildAt(i);
                                                    TextView tNum = (TextView) row.findViewById(R.id.TextviewNumber_Mail);
                                                    tNum.setTypeface(font_type);
                                                    numbers.add(tNum.getText().toString());
                                                }

                                                if (numbers.size() == 0) {

                                                } else {
                                                    String name = edtName.getText().toString();

                                                    int selectedGenderId = gender.getCheckedRadioButtonId();
                                                    RadioButton radioGender = (RadioButton) findViewById(selectedGenderId);
                                                    String gen = radioGender.getText().toString();

                                                    String rel = spinnerRelationship.getSelectedItem().toString();

                                                    String emailId = edtEmail.getText().toString();

                                                    String birthday = edtBirthday.getText().toString();


                                                    // ArrayList.toString gives "[a, b]". The brackets
                                                    // are cut off and all whitespace is removed, so rows
                                                    // "123 456" and "789" become "123456,789". Spaces
                                                    // inside a number are dropped as well.
                                                    String list = numbers.toString();
                                                    String contact = list.substring(list.indexOf("[") + 1, list.lastIndexOf("]")).replaceAll("\\s+", "");

                                                    String address = txtAddress.getText().toString();

                                                    String loc_cat = spinnerLocationCategory.getSelectedItem().toString();

                                                    // The id is the first 10 characters of the address
                                                    // line, then "_" and the current millis. For
                                                    // example, "12 Main Street" gives "12 Main St_"
                                                    // followed by the millis, and Math.min keeps a
                                                    // shorter address such as "Park" whole. The same id
                                                    // keys both the geofence and the database row.
                                                    //for insert coordinates and address
                                                    String id_str = address.split("\n")[2].substring(0, Math.min(address.split("\n")[2].length(), 10)) + "_" + System.currentTimeMillis();

                                                    String latLon = address.split("\n")[0];
                                                    String[] latLonArray = latLon.split(",");
                                                    String pLat = latLonArray[0];
                                                    String pLon = latLonArray[1];

                                                    String strAdd1 = address.split("\n")[2];

                                                    locDetails = new LocationDetails(strAdd1, Double.parseDouble(pLat),
                                                            Double.parseDouble(pLon));

                                                    // The geofence is added before the row is inserted.
                                                    // The values 1.0F and 1 match those passed to
                                                    // storeFriend below and should stay in step with
                                                    // them.
                                                    locUtil.addGeoFences(name, rel, id_str, locDetails, 1.0F, 1);

                                                    // LocationService starts only when it is not already
                                                    // running and GPS is on. Otherwise the friend is
                                                    // still saved and the service is left as it is.
                                                    if (!Utility.isMyServiceRunning(this)) {
                                                        if (Utility.isGpsEnabled(this)) {
                                                            Intent in = new Intent(this, LocationService.class);
                                                            startService(in);
                                                        }
                                                    }

                                                    // The contact text is the comma-joined list built
                                                    // above. The time argument is read separately from
                                                    // the millis in the id, so the two values may
                                                    // differ.
                                                    storeFriend(id_str, pLat, pLon, imageByte, name, gen, rel, emailId, birthday, contact, address, loc_cat, "everyday", 1.0F, 1, System.currentTimeMillis());

                                                    // A good save leaves the screen through the same
                                                    // ad-or-finish path as the back button.
                                                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                                                        ShowInterstitialAd();
                                                    } else {
                                                        BackScreen();
                                                    }
                                                }

                                            } else if (count == 0) {
                                                // Same steps as the branch with rows, except that
                                                // the contact is stored empty. A change to one
                                                // branch should be made in the other as well.
                                                String name1 = edtName.getText().toString();

                                                int selectedGenderId1 = gender.getCheckedRadioButtonId();
                                                RadioButton radioGender1 = (RadioButton) findViewById(selectedGenderId1);
                                                String gen1 = radioGender1.getText().toString();

                                                String rel1 = spinnerRelationship.getSelectedItem().toString();

                                                String emailId1 = edtEmail.getText().toString();

                                                String birthday1 = edtBirthday.getText().toString();

                                                String address1 = txtAddress.getText().toString();

                                                String loc_cat1 = spinnerLocationCategory.getSelectedItem().toString();

                                                //for insert coordinates and address
                                                String id_str1 = address1.split("\n")[2].substring(0, Math.min(address1.split("\n")[2].length(), 10)) + "_" + System.currentTimeMillis();

                                                String latLon1 = address1.split("\n")[0];
                                                String[] latLonArray1 = latLon1.split(",");
                                                String pLat1 = latLonArray1[0];
                                                String pLon1 = latLonArray1[1];

                                                String strAdd2 = address1.split("\n")[2];

                                                locDetails = new LocationDetails(strAdd2, Double.parseDouble(pLat1),
                                                        Double.parseDouble(pLon1));

                                                locUtil.addGeoFences(name1, rel1, id_str1, locDetails, 1.0F, 1);

                                                if (!Utility.isMyServiceRunning(this)) {
                                                    if (Utility.isGpsEnabled(this)) {
                                                        Intent in1 = new Intent(this, LocationService.class);
                                                        startService(in1);
                                                    }
                                                }

                                                // An empty string stands for a friend saved without
                                                // phone numbers.
                                                storeFriend(id_str1, pLat1, pLon1, imageByte, name1, gen1, rel1, emailId1, birthday1, "", address1, loc_cat1, "everyday", 1.0F, 1, System.currentTimeMillis());

                                                if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                                                    ShowInterstitialAd();
                                                } else {
                                                    BackScreen();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The last step of a good save: the checked values become a new row.
     */
    void storeFriend(String geoid, String latitude, String longitude, byte[] image, String name, String gender, String relationship,
                     String email, String birthday, String contact, String add, String cat, String days, float distance, int mode, long time) {
        dbHelp.insertOrIgnore(geoid, latitude, longitude, image, name, gender, relationship, email, birthday, contact, add, cat, days, distance, mode, time);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the consent check and ad loading are redone each time the
        // screen comes back to the front.
        AdMobConsent();
    }

    /**
     * With ads removed or no connection, the ad area is hidden and nothing loads. An EEA user
     * whose consent is not yet set goes through the consent process instead of loading ads. Every
     * other case loads ads.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (KingsClass.isOnline(AddFriendActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        KingsClass.DoConsentProcess(AddFriendActivity.this, add_friend_activity);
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
            // The "npa" extra set to "1" asks AdMob for non-personalized ads. It is attached only
            // when the SHOW_NON_PERSONALIZE_ADS flag is set.
            String non_personalize_ad = "npa";
            Bundle extras = new Bundle();
            extras.putString(non_personalize_ad, "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build(); //Admob banner ad request for Non personalize ad
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build(); //Admob interstitial ad request for Non personalize ad
            } else {
                banner_adRequest = new AdRequest.Builder().build(); //Admob banner ad request for personalize ad
                interstitial_adRequest = new AdRequest.Builder().build(); //Admob interstitial ad request for personalize ad
            }
            // The banner and a fresh interstitial load on each call, and the older interstitial
            // reference is replaced.
            admob_banner_view = (AdView) findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);

            admob_interstitial = new InterstitialAd(AddFriendActivity.this);
            admob_interstitial.setAdUnitId(KingsHelper.admob_interstitial_ad_unit);
            admob_interstitial.loadAd(interstitial_adRequest);
            // onAdClosed is where a shown interstitial finishes the screen. Without it, closing
            // the ad would leave the user on the form.
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int error_code) {

                }

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same exit path as home and a good save.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /**
     * Finishes at once when LoadAd has not built an interstitial or the ad has not loaded yet.
     * Only a loaded ad delays the finish until onAdClosed.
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

    /**
     * Finishes without setting a result, so the calling screen sees only that this one closed.
     */
    private void BackScreen() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static handle is released with its screen, unless a newer screen holds it.
        if (add_friend_activity == this) add_friend_activity = null;
    }
}
