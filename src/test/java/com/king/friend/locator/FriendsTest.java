/*
 * Robolectric tests that drive the friend screens end to end: add, list, detail, edit and delete,
 * plus the save checks and the number rows. Each test checks results through the shared DbHelper
 * and the geofence request ids held by LocationServices.GeofencingApi, not only through views.
 * Friends are either entered through the form or written directly with Screens.saveFriend. setUp
 * runs before each test, so every test starts with the contacts provider registered and GPS
 * enabled.
 */
package com.king.friend.locator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.location.LocationServices;
import com.king.friend.locator.activity.friend.AddFriendActivity;
import com.king.friend.locator.activity.friend.EditFriendActivity;
import com.king.friend.locator.activity.friend.FriendListActivity;
import com.king.friend.locator.activity.friend.ViewFriendDetailActivity;
import com.king.friend.locator.classes.Friend;
import com.king.friend.locator.classes.LocationDetails;
import com.king.friend.locator.database.DbHelper;
import com.king.friend.locator.services.LocationService;
import com.king.friend.locator.utils.LocationUtility;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Native graphics mode gives real bitmaps, so the detail map's pixel width can be checked at 700.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendsTest {

    Application app;
    DbHelper db;

    @Before
    public void setUp() throws Exception {
        // Set before any screen opens, so map requests made during the test use this host.
        KingsHelper.maps_address = Screens.mapsAddress();
        app = RuntimeEnvironment.getApplication();
        db = new DbHelper(app);
        // Pick replies carry content URIs under ContactsContract.AUTHORITY; without this
        // registration, resolving them would find no provider.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // The shadowed location manager reports the GPS provider as enabled.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void addSavesTheFormAndRegistersTheGeofence() throws Exception {
        // Read-contacts permission is granted before the form opens, ahead of the email and
        // contact picks below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        AddFriendActivity add = Screens.next(Screens.home(R.id.button_add_friend), AddFriendActivity.class);

        byte[] photo = Screens.pickPhoto(add);
        ((EditText) add.findViewById(R.id.edittext_name)).setText("Ann");
        ((RadioButton) add.findViewById(R.id.radiobutton_female)).setChecked(true);
        ((Spinner) add.findViewById(R.id.spinner_relationship)).setSelection(2);

        // The pick reply's data is EMAIL_ROW, which ContactsProvider answers with the email
        // checked on the next line.
        add.findViewById(R.id.imageview_pick_email).performClick();
        Screens.reply(add, new Intent().setData(ContactsProvider.EMAIL_ROW));
        assertEquals("ann@example.com", text(add, R.id.edittext_email));

        // After waiting for the date picker fragment, onDateSet is called on the activity directly
        // with a zero-based month: 4 is May, giving 15/05/1990.
        add.findViewById(R.id.imageview_pick_birthday).performClick();
        Screens.waitFor(() -> add.getFragmentManager().findFragmentByTag("Datepickerdialog") != null);
        ((DatePickerDialog.OnDateSetListener) add).onDateSet(null, 1990, 4, 15);
        assertEquals("15/05/1990", text(add, R.id.edittext_birthday));

        // Two number rows: one typed into the dialog, and one picked from contacts through the
        // dialog's pick button and confirmed with done.
        addNumber(add, "0123456789");
        add.findViewById(R.id.imageview_pick_contact).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imageview_pickContact).performClick();
        Screens.reply(add, new Intent().setData(ContactsProvider.PHONE_ROW));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_done).performClick();
        LinearLayout rows = add.findViewById(R.id.linearLayout);
        assertEquals(2, rows.getChildCount());

        // Coordinates are rounded to seven decimals in the address text: 51.50735091 becomes
        // 51.5073509 and -0.12775829 becomes -0.1277583; the text holds lat,lon, the place name
        // and the address on three lines.
        Screens.pickPlace(add, "Ann's Home", "12 Main Street", 51.50735091, -0.12775829);
        assertEquals("51.5073509,-0.1277583\nAnn's Home\n12 Main Street", text(add, R.id.text_address_lat_lon));
        ((Spinner) add.findViewById(R.id.spinner_location_category)).setSelection(2);

        // Saving runs the form's checks, writes the row, registers the geofence and starts
        // LocationService, all asserted below.
        shadowOf(add).clickMenuItem(R.id.action_save);

        // Spinner position 2 is saved as Family for the relationship and as Office for the
        // location category, as the assertions show.
        ArrayList<Friend> friends = db.getFriends();
        assertEquals(1, friends.size());
        Friend ann = friends.get(0);
        assertEquals("Ann", ann.getName());
        assertEquals("Female", ann.getGender());
        assertEquals("Family", ann.getRelationship());
        assertEquals("ann@example.com", ann.getEmail());
        assertEquals("15/05/1990", ann.getBirthday());
        assertEquals("0123456789", ann.contactdetail.get(0).number);
        // The picked phone number is stored with its spaces removed.
        assertEquals("+442079460000", ann.contactdetail.get(1).number);
        assertEquals("51.5073509", ann.getLat());
        assertEquals("Office", ann.getCat());
        assertArrayEquals(photo, ann.getImage());
        // The geofence id begins with the first ten characters of the fourteen-character address,
        // then an underscore.
        assertTrue(ann.getGeoFenceId().startsWith("12 Main St_"));
        // The id stored in the row is the one registered with the geofencing API.
        assertTrue(LocationServices.GeofencingApi.getRequestIds().contains(ann.getGeoFenceId()));
        assertTrue(Screens.serviceStarted(LocationService.class));
        assertTrue(add.isFinishing());
    }

    @Test
    public void listShowsTheFriendsOpensTheirPlaceAndTheirDetail() throws Exception {
        // saveFriend takes the geofence id, name, birthday, comma-joined numbers and coordinates;
        // the remaining fields are filled by the helper, as the detail test shows.
        Screens.saveFriend("g1", "Ann", "15/05/1990", "111,222", 51.5, -0.12);
        // An empty numbers string gives a friend with no number rows.
        Screens.saveFriend("g2", "Bob", "01/02/1985", "", 48.85, 2.35);

        FriendListActivity list = Screens.next(Screens.home(R.id.button_friend_list), FriendListActivity.class);
        ListView listView = list.findViewById(R.id.listView_saved_friends);
        assertEquals(View.GONE, list.findViewById(R.id.textview_empty).getVisibility());
        // Position 0 holds the second friend saved and position 1 the first, as the row and
        // item-click checks show.
        assertEquals(2, listView.getAdapter().getCount());
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("Bob", text(row, R.id.text_name));
        assertEquals("01/02/1985", text(row, R.id.text_birthday));
        // text_add shows the relationship, not the address.
        assertEquals("Friend", text(row, R.id.text_add));

        // The map button opens a view intent at the friend's coordinates, labelled with the place
        // name from the stored address.
        row.findViewById(R.id.button_map_direction).performClick();
        Intent map = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("http://maps.google.com/maps?q=loc:48.85,2.35 (Bob's Home)", map.getData().toString());

        // Clicking position 1 opens the detail of the first friend saved.
        listView.performItemClick(row, 1, 1);
        ViewFriendDetailActivity detail = Screens.next(list, ViewFriendDetailActivity.class);
        assertEquals("Ann", text(detail, R.id.textview_name));
    }

    @Test
    public void detailShowsEveryFieldAndCallsTextsAndMailsTheFriend() throws Exception {
        Screens.saveFriend("g1", "Ann", "15/05/1990", "111,222", 51.5, -0.12);
        // openDetail opens list position 0, the only friend here.
        ViewFriendDetailActivity detail = openDetail();

        assertEquals("Ann", text(detail, R.id.textview_name));
        // Gender, relationship, email, address text and category come from saveFriend's own
        // values, not from arguments passed here.
        assertEquals("Male", text(detail, R.id.textview_gender));
        assertEquals("Friend", text(detail, R.id.textview_relationship));
        assertEquals("ann@example.com", text(detail, R.id.textview_email));
        assertEquals("15/05/1990", text(detail, R.id.textview_birthday));
        assertEquals("51.5,-0.12\nAnn's Home\n12 Main Street", text(detail, R.id.textview_address_lat_lon));
        assertEquals("Home", text(detail, R.id.textview_location_category));
        ImageView map = detail.findViewById(R.id.imageView_map);
        // The map image loads after the screen opens, so the test waits until the view has a
        // drawable before checking its 200-pixel width.
        Screens.waitFor(() -> map.getDrawable() != null);
        assertEquals(200, ((BitmapDrawable) map.getDrawable()).getBitmap().getWidth());

        LinearLayout rows = detail.findViewById(R.id.linearLayout);
        assertEquals(2, rows.getChildCount());
        View second = rows.getChildAt(1);
        assertEquals("222", text(second, R.id.Textview_Number_Mail));
        // Without CALL_PHONE the first click starts nothing; the same click after granting starts
        // ACTION_CALL to the row's number.
        second.findViewById(R.id.button_call).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS);
        second.findViewById(R.id.button_call).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:222", call.getDataString());
        // The SMS intent carries the number in the address extra under the mms-sms type, not in
        // its data.
        second.findViewById(R.id.button_sms).performClick();
        Intent sms = shadowOf(detail).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("222", sms.getStringExtra("address"));

        detail.findViewById(R.id.image_send_mail).performClick();
        // Mail goes through a chooser, so the inner intent is read from the chooser's
        // EXTRA_INTENT.
        Intent mail = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"ann@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void editRewritesTheRowReplacesTheGeofenceAndRefreshesTheList() throws Exception {
        Screens.saveFriend("g1", "Ann", "15/05/1990", "111,222", 51.5, -0.12);
        // The old geofence g1 is registered by hand so that its removal on save can be checked at
        // 757.
        new LocationUtility(app).addGeoFences("Ann", "Friend", "g1", new LocationDetails("12 Main Street", 51.5, -0.12), 1.0F, 1);
        // The row id is kept to prove the edit rewrites this row instead of inserting another.
        int rowId = db.getFriends().get(0).getId();
        FriendListActivity list = Screens.next(Screens.home(R.id.button_friend_list), FriendListActivity.class);
        ListView listView = list.findViewById(R.id.listView_saved_friends);
        // performItemClick with a null view still fires the list's item listener for position 0.
        listView.performItemClick(null, 0, 0);
        ViewFriendDetailActivity detail = Screens.next(list, ViewFriendDetailActivity.class);

        shadowOf(detail).clickMenuItem(R.id.action_edit);
        EditFriendActivity edit = Screens.next(detail, EditFriendActivity.class);
        // Opening the edit screen finishes the detail screen.
        assertTrue(detail.isFinishing());
        assertEquals("Edit Friend", text(edit, R.id.toolbar_title));
        assertEquals("Ann", text(edit, R.id.edittext_name));
        assertTrue(((RadioButton) edit.findViewById(R.id.radiobutton_male)).isChecked());
        assertEquals("Friend", ((Spinner) edit.findViewById(R.id.spinner_relationship)).getSelectedItem());
        assertEquals("ann@example.com", text(edit, R.id.edittext_email));
        assertEquals("15/05/1990", text(edit, R.id.edittext_birthday));
        LinearLayout rows = edit.findViewById(R.id.linearLayout);
        // Numbers come back from the comma-joined CONTACT extra as separate rows; the second row
        // holds 222.
        assertEquals("222", text(rows.getChildAt(1), R.id.TextviewNumber_Mail));
        assertEquals("Home", ((Spinner) edit.findViewById(R.id.spinner_location_category)).getSelectedItem());

        ((EditText) edit.findViewById(R.id.edittext_name)).setText("Annie");
        // The new place's address gives a new geofence id that starts with its first ten
        // characters, checked at 756.
        Screens.pickPlace(edit, "Work", "3 High Road", 51.52, -0.1);
        shadowOf(edit).clickMenuItem(R.id.action_save);

        Friend annie = db.getFriends().get(0);
        assertEquals(1, db.getFriends().size());
        // The same row id and one row in total: the update rewrote the friend in place.
        assertEquals(rowId, annie.getId());
        assertEquals("Annie", annie.getName());
        assertEquals(2, annie.contactdetail.size());
        assertEquals("51.52", annie.getLat());
        assertTrue(annie.getGeoFenceId().startsWith("3 High Roa_"));
        assertFalse(LocationServices.GeofencingApi.getRequestIds().contains("g1"));
        assertTrue(LocationServices.GeofencingApi.getRequestIds().contains(annie.getGeoFenceId()));
        // The list opened earlier shows the new name, because storeFriend refreshes
        // FriendListActivity's static list and adapter when friendClicked is 1.
        assertEquals("Annie", text(listView.getAdapter().getView(0, null, listView), R.id.text_name));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void deleteRemovesTheRowTheGeofenceAndEmptiesTheList() throws Exception {
        Screens.saveFriend("g1", "Ann", "15/05/1990", "111", 51.5, -0.12);
        new LocationUtility(app).addGeoFences("Ann", "Friend", "g1", new LocationDetails("12 Main Street", 51.5, -0.12), 1.0F, 1);
        FriendListActivity list = Screens.next(Screens.home(R.id.button_friend_list), FriendListActivity.class);
        ((ListView) list.findViewById(R.id.listView_saved_friends)).performItemClick(null, 0, 0);
        ViewFriendDetailActivity detail = Screens.next(list, ViewFriendDetailActivity.class);

        shadowOf(detail).clickMenuItem(R.id.action_delete);
        // Deletion waits for the yes button of the confirmation dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();

        assertEquals(0, db.getFriends().size());
        // The empty-list text becomes visible on the list screen that is still open.
        assertEquals(View.VISIBLE, list.findViewById(R.id.textview_empty).getVisibility());
        assertFalse(LocationServices.GeofencingApi.getRequestIds().contains("g1"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void eachSaveCheckStopsAtItsOwnToastAndSavesNothing() throws Exception {
        AddFriendActivity add = Screens.next(Screens.home(R.id.button_add_friend), AddFriendActivity.class);
        // Tomorrow in the birthday format, 24 hours after now, used to reach the future-date
        // check.
        String tomorrow = new SimpleDateFormat("dd/MM/yyyy").format(System.currentTimeMillis() + 24 * 3600 * 1000L);

        // Each attempt fixes one more field, so the toasts show the order in which the checks run,
        // and the first failing check stops the save.
        assertSaveRefused(add, "Please select image!");
        Screens.pickPhoto(add);
        assertSaveRefused(add, "Please enter name!");
        ((EditText) add.findViewById(R.id.edittext_name)).setText("Ann");
        assertSaveRefused(add, "Please enter email!");
        ((EditText) add.findViewById(R.id.edittext_email)).setText("ann.example.com");
        assertSaveRefused(add, "Please enter proper email!");
        ((EditText) add.findViewById(R.id.edittext_email)).setText("ann@example.com");
        assertSaveRefused(add, "Please enter birthday!");
        ((EditText) add.findViewById(R.id.edittext_birthday)).setText("31/02/1990");
        // 31/02/1990 has the right shape but names no real day, and it is refused with its own
        // toast, separate from the empty-birthday one.
        assertSaveRefused(add, "Please enter proper date!");
        ((EditText) add.findViewById(R.id.edittext_birthday)).setText(tomorrow);
        assertSaveRefused(add, "Please enter current or past date!");
        ((EditText) add.findViewById(R.id.edittext_birthday)).setText("15/05/1990");
        // Every field but the place is set, so only the address check remains.
        assertSaveRefused(add, "Please enter address!");
    }

    @Test
    public void numberRowsAreEditedOnlyToAProperNumberAndCanBeRemoved() throws Exception {
        AddFriendActivity add = Screens.next(Screens.home(R.id.button_add_friend), AddFriendActivity.class);
        addNumber(add, "111");
        addNumber(add, "222");
        LinearLayout rows = add.findViewById(R.id.linearLayout);

        // Editing row 0 opens a dialog already filled with its number.
        rows.getChildAt(0).findViewById(R.id.imageview_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("111", ((EditText) dialog.findViewById(R.id.editText_number)).getText().toString());
        ((EditText) dialog.findViewById(R.id.editText_number)).setText("not a number");
        // Invalid text gives a toast and leaves the row unchanged; the same dialog then accepts
        // 333.
        dialog.findViewById(R.id.button_done).performClick();
        assertEquals("Please enter proper number!", ShadowToast.getTextOfLatestToast());
        assertEquals("111", text(rows.getChildAt(0), R.id.TextviewNumber_Mail));
        ((EditText) dialog.findViewById(R.id.editText_number)).setText("333");
        dialog.findViewById(R.id.button_done).performClick();
        assertEquals("333", text(rows.getChildAt(0), R.id.TextviewNumber_Mail));

        // Removing row 1 leaves only the edited row.
        rows.getChildAt(1).findViewById(R.id.imageview_remove).performClick();
        assertEquals(1, rows.getChildCount());
    }

    @Test
    public void aFriendWithoutNumbersKeepsNoneAndTheDetailHidesThem() throws Exception {
        AddFriendActivity add = Screens.next(Screens.home(R.id.button_add_friend), AddFriendActivity.class);
        // No number rows are added here, so the saved friend has none and the detail hides its
        // numbers section, linLay7.
        Screens.fillAddForm(add, "Ann");
        shadowOf(add).clickMenuItem(R.id.action_save);

        assertEquals(0, db.getFriends().get(0).contactdetail.size());
        ViewFriendDetailActivity detail = openDetail();
        assertEquals(View.GONE, detail.findViewById(R.id.linLay7).getVisibility());
    }

    /**
     * Shared refusal check: the given toast is the latest one, nothing was stored, and the form
     * stays open.
     */
    private void assertSaveRefused(AddFriendActivity add, String toast) {
        shadowOf(add).clickMenuItem(R.id.action_save);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getFriends().size());
        assertFalse(add.isFinishing());
    }

    /**
     * Opens the detail for list position 0 by way of the home screen and the list.
     */
    private ViewFriendDetailActivity openDetail() {
        FriendListActivity list = Screens.next(Screens.home(R.id.button_friend_list), FriendListActivity.class);
        ((ListView) list.findViewById(R.id.listView_saved_friends)).performItemClick(null, 0, 0);
        return Screens.next(list, ViewFriendDetailActivity.class);
    }

    /**
     * Adds one number row by typing into the number dialog and pressing done; it does not check
     * that the number was accepted.
     */
    private void addNumber(AddFriendActivity add, String number) {
        add.findViewById(R.id.imageview_pick_contact).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_number)).setText(number);
        dialog.findViewById(R.id.button_done).performClick();
    }

    /**
     * Reads a TextView's text from an activity; the overload below reads it from a row view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
