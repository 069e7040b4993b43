/*
 * Shows the bundled privacy policy text under a toolbar in the app font, and closes itself when
 * the up arrow is pressed.
 */
package com.king.friend.locator;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.Scanner;

/**
 * Shows the privacy policy shipped with the app in res/raw.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        Typeface font_type = Typeface.createFromAsset(getAssets(), KingsHelper.app_font_path);
        TextView txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Privacy Policy");
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView policy = findViewById(R.id.textview_privacy_policy);
        policy.setTypeface(font_type);
        // The delimiter \A matches only the start of input, so next() returns the whole resource
        // as one token, read as UTF-8.
        Scanner scanner = new Scanner(getResources().openRawResource(R.raw.privacy_policy), "UTF-8").useDelimiter("\\A");
        policy.setText(scanner.next());
        scanner.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled at 192; finishing returns to the previous
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
