/*
 * Lists the steps of one route, chosen by pos, in a ListView. Each row shows a "Step N:" label and
 * that step's instruction in the app typeface over a faint background. Row views are inflated once
 * and then reused through a Holder stored as the view tag. The step labels come from a
 * comma-separated string that the constructor builds.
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
import com.king.friend.locator.classes.Route;

import java.util.ArrayList;

public class RouteInfoAdapter extends BaseAdapter {

    Typeface font_type;


    Context context;
    ArrayList<Route> data = new ArrayList<>();
    ArrayList<Route> arraylist = new ArrayList<>();
    int pos;
    String stepLabels = "1";

    public RouteInfoAdapter(Context context, ArrayList<Route> gdata,  ArrayList<Route> alldata, int position) {
        this.context = context;
        this.data = gdata;
        this.pos = position;
        font_type  = Typeface.createFromAsset(context.getAssets(), KingsHelper.app_font_path);

        // Appends one number per step of route pos in alldata, producing "1,2,...,n+1". With 3
        // steps the string becomes "1,2,3,4", so split index 0 yields "1".
        for (int i = 0; i < alldata.get(pos).steps.size(); i++) {
            stepLabels += ","+(i+2);
        }
    }

    public int getItemCount() {
        return data.get(pos).steps.size();
    }


    @Override
    public int getCount() {
        return data.get(pos).steps.size();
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
        // A null view means there is nothing to recycle, so the row is inflated here and its child
        // views are looked up once and cached in the Holder.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.routeinfo_row, null);

            holder = new Holder();

            holder.number = (TextView) view.findViewById(R.id.textView_number);
            holder.textstep = (TextView) view.findViewById(R.id.textview_step);
            holder.rellay = (RelativeLayout) view.findViewById(R.id.rellay_route_info);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        String steps = data.get(pos).steps.get(position).sInstruction;
        String[] parts = stepLabels.split(",");

        holder.number.setTypeface(font_type);
        holder.textstep.setTypeface(font_type);

        // parts[position] equals position + 1, so the first row reads "Step 1:".
        holder.number.setText("Step " + parts[position] + ":");
        holder.textstep.setText(steps);
        // Drawable alpha runs from 0 to 255, so 45 leaves the row background at about 18% opacity.
        holder.rellay.getBackground().setAlpha(45);

        return view;
    }

    public class Holder {
        TextView number, textstep;
        RelativeLayout rellay;

    }
}
