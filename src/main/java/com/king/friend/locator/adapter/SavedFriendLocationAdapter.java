/*
 * Lists the stored address text of each saved friend in a ListView, one row per Friend, in the app
 * typeface over a faint background. Rows are inflated once and reused through a Holder stored as
 * the view tag, so later calls only update the text.
 */
package com.king.friend.locator.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.friend.locator.KingsHelper;
import com.king.friend.locator.R;
import com.king.friend.locator.classes.Friend;

import java.util.ArrayList;

public class SavedFriendLocationAdapter extends BaseAdapter {

    Typeface font_type;


    Context context;
    ArrayList<Friend> data = new ArrayList<>();

    public SavedFriendLocationAdapter(Context context, ArrayList<Friend> gdata) {
        this.context = context;
        this.data = gdata;

        font_type  = Typeface.createFromAsset(context.getAssets(), KingsHelper.app_font_path);
    }

    public int getItemCount() {
        return data.size();
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Holder holder;
        // A null view means a fresh row: row_saved_friend_location is inflated, and its address
        // view and layout are cached in the Holder.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_saved_friend_location, null);

            holder = new Holder();

            holder.tAddress = (TextView) view.findViewById(R.id.text_add);

            holder.rellay = (RelativeLayout) view.findViewById(R.id.relativelayout_saved_friend_location);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        holder.tAddress.setTypeface(font_type);

        // The whole address string is shown as stored, and any line breaks in it appear as
        // separate lines.
        holder.tAddress.setText(data.get(position).getAdd());

        // An alpha of 45 out of 255 keeps the row background about 18% opaque.
        holder.rellay.getBackground().setAlpha(45);

        return view;
    }

    public class Holder {
        TextView tAddress;

        RelativeLayout rellay;

    }
}
