/*
 * Lists saved friends in a ListView, with each row showing name, birthday and relationship in the
 * app typeface over a faint background. A button on each row opens the friend's stored location on
 * a map. Rows are inflated once and reused through a Holder kept as the view tag. The button's
 * listener is replaced on every getView call, so it reads the friend at the row's current
 * position.
 */
package com.king.friend.locator.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.friend.locator.KingsHelper;
import com.king.friend.locator.R;
import com.king.friend.locator.classes.Friend;

import java.util.ArrayList;

public class SavedFriendAdapter extends BaseAdapter {

    Typeface font_type;

    Animation push_animation;

    Context context;
    ArrayList<Friend> data = new ArrayList<>();

    public SavedFriendAdapter(Context context, ArrayList<Friend> gdata) {
        this.context = context;
        this.data = gdata;

        font_type  = Typeface.createFromAsset(context.getAssets(), KingsHelper.app_font_path);
        push_animation = AnimationUtils.loadAnimation(this.context, R.anim.button_push);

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
        // With no view to recycle, row_saved_friend is inflated and its child views are cached in
        // a new Holder.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_saved_friend, null);

            holder = new Holder();

            holder.tName = (TextView) view.findViewById(R.id.text_name);
            holder.tBirthday = (TextView) view.findViewById(R.id.text_birthday);
            // The relationship text is placed in the view whose id is text_add.
            holder.tRelationship = (TextView) view.findViewById(R.id.text_add);

            holder.mapDirection = (Button) view.findViewById(R.id.button_map_direction);

            holder.rellay = (RelativeLayout) view.findViewById(R.id.relativelayout_saved_friend);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        holder.tName.setTypeface(font_type);
        holder.tBirthday.setTypeface(font_type);
        holder.tRelationship.setTypeface(font_type);

        holder.tName.setText(data.get(position).getName());
        holder.tBirthday.setText(data.get(position).getBirthday());
        holder.tRelationship.setText(data.get(position).getRelationship());

        holder.mapDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                // Stored address: "lat,long" on the first line, place label on the second
                String destination = data.get(position).getAdd();
                // The address is split on the newline, then the first line is split on the comma.
                // An address of "12.5,77.1\nHome" gives latitude 12.5, longitude 77.1 and the
                // label Home, which the map query shows in parentheses.
                String[] array = destination.split("\n");

                String[] lat_long = array[0].split(",");

                String uri = "http://maps.google.com/maps?q=loc:"  + lat_long[0] + ","+lat_long[1] + " (" + array[1] + ")";

                // The intent names no app, so the system picks any handler for the maps URL.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                context.startActivity(intent);
            }
        });

        // Drawable alpha runs from 0 to 255, so 45 leaves the row background about 18% opaque.
        holder.rellay.getBackground().setAlpha(45);

        return view;
    }

    public class Holder {
        TextView tName, tBirthday, tRelationship;
        Button mapDirection;

        RelativeLayout rellay;

    }
}
