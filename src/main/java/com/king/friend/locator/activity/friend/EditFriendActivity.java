package com.king.friend.locator.activity.friend;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Spinner;

import com.king.friend.locator.database.DbHelper;

/**
 * The add form, opened filled with the friend's values from the extras that
 * ViewFriendDetailActivity.EditFriend hands on. A good save writes the same row and replaces the
 * friend's geofence.
 */
public class EditFriendActivity extends AddFriendActivity {

    int id;
    String gid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        txt_actionTitle.setText("Edit Friend");

        Bundle b = getIntent().getExtras();
        id = b.getInt("ID");
        gid = b.getString("GID");

        imageByte = b.getByteArray("IMAGE");
        profileImage.setImageBitmap(BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length));
        edtName.setText(b.getString("NAME"));
        if (female.getText().toString().equals(b.getString("GENDER"))) female.setChecked(true);
        else male.setChecked(true);
        SelectItem(spinnerRelationship, b.getString("RELATIONSHIP"));
        edtEmail.setText(b.getString("EMAIL"));
        edtBirthday.setText(b.getString("BIRTHDAY"));
        // SIZE 0 means no numbers; otherwise CONTACT holds them joined by commas.
        if (b.getInt("SIZE") > 0) {
            for (String number : b.getString("CONTACT").split(",")) addContactRow(number);
        }
        txtAddress.setText(b.getString("ADDRESS"));
        SelectItem(spinnerLocationCategory, b.getString("CATEGORY"));
    }

    private void SelectItem(Spinner spinner, String value) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(value)) spinner.setSelection(i);
        }
    }

    /**
     * save() has registered the geofence under the new id; the old one goes, the row is rewritten
     * and an open friend list shows the new values.
     */
    @Override
    void storeFriend(String geoid, String latitude, String longitude, byte[] image, String name, String gender, String relationship,
                     String email, String birthday, String contact, String add, String cat, String days, float distance, int mode, long time) {
        locUtil.clearGeofence(id, name, relationship, locDetails, gid);

        DbHelper dbHelp = new DbHelper(this);
        dbHelp.updateFriend(String.valueOf(id), geoid, latitude, longitude, image, name, gender, relationship, email, birthday, contact, add, cat, days, distance, mode, time);

        if (FriendListActivity.friendClicked == 1) {
            FriendListActivity.friends.clear();
            FriendListActivity.friends.addAll(dbHelp.getFriends());
            FriendListActivity.adapter.notifyDataSetChanged();
        }
    }
}
