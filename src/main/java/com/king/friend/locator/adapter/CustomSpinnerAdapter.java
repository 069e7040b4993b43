/*
 * Fills a spinner with plain TextView rows built in code from a list of strings. The closed
 * spinner shows white, centred text and the open dropdown shows blue text. Both use the typeface
 * from KingsHelper.app_font_path, which is loaded once when the adapter is constructed.
 */
package com.king.friend.locator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.king.friend.locator.KingsHelper;

import java.util.ArrayList;

public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    Typeface font_type;

    private final Context activity;
    private ArrayList<String> items;

    public CustomSpinnerAdapter(Context context, ArrayList<String> spinnerList) {
        items = spinnerList;
        activity = context;
        // Loading the typeface once here lets every row share one Typeface object instead of
        // reading the asset each time a row is built.
        font_type  = Typeface.createFromAsset(context.getAssets(), KingsHelper.app_font_path);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return items.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getDropDownView(int i, View view, ViewGroup viewgroup) {
        // A new TextView is built on every call and the passed view is never reused. The later
        // setGravity(CENTER_VERTICAL) replaces CENTER, so dropdown text is vertically centred and
        // sits at the left.
        TextView txt = new TextView(activity);
        txt.setGravity(Gravity.CENTER);
        txt.setPadding(8, 8, 8, 8);
        txt.setTextSize(16);
        txt.setGravity(Gravity.CENTER_VERTICAL);
        txt.setTypeface(font_type);
        txt.setText(items.get(i));
        txt.setTextColor(Color.parseColor("#3d77ff"));

        return txt;
    }

    // Your custom spinner view
    public View getView(int i, View view, ViewGroup viewgroup) {
        TextView txt = new TextView(activity);
        txt.setGravity(Gravity.CENTER);
        txt.setPadding(5, 5, 5, 5);
        txt.setTextSize(16);
        txt.setTypeface(font_type);
        txt.setText(items.get(i));
        txt.setTextColor(Color.WHITE);

        return txt;
    }
}
