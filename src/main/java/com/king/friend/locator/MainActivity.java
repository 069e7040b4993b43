/*
 * Home screen setup: styles the toolbar title, records whether consent rules apply to the user,
 * starts the two birthday services and wires four buttons to their screens. Each button starts its
 * activity over this one, so back returns here.
 */
package com.king.friend.locator;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.consent.ConsentInformation;
import com.king.friend.locator.activity.friend.AddFriendActivity;
import com.king.friend.locator.activity.friend.FriendListActivity;
import com.king.friend.locator.activity.friend.SettingsActivity;
import com.king.friend.locator.activity.routefinder.SelectLocationActivity;
import com.king.friend.locator.services.NextdayNotifyService;
import com.king.friend.locator.services.TodayNotifyService;

/**
 * Home screen: opens the four parts of the app and starts the birthday reminder services.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The custom title view carries the app font, so the toolbar's own title is turned off at
        // 141 to avoid showing the name twice.
        TextView txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(Typeface.createFromAsset(getAssets(), KingsHelper.app_font_path));
        txt_actionTitle.setText(R.string.app_name);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Each screen with ads asks EEA users for consent before loading any.
        FastSave.getInstance().saveBoolean("EEA_USER", ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown());

        // Runs on every creation of this screen; startService on a service that is already running
        // only delivers another start command to it.
        startService(new Intent(this, TodayNotifyService.class));
        startService(new Intent(this, NextdayNotifyService.class));

        OpenOnClick(R.id.button_add_friend, AddFriendActivity.class);
        OpenOnClick(R.id.button_friend_list, FriendListActivity.class);
        OpenOnClick(R.id.button_route_finder, SelectLocationActivity.class);
        OpenOnClick(R.id.button_settings, SettingsActivity.class);
    }

    /**
     * The class is captured by the listener, hence final; buttonId must exist in activity_main, or
     * findViewById returns null and this throws.
     */
    private void OpenOnClick(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}
