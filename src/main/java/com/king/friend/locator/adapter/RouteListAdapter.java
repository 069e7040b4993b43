/*
 * Shows the candidate routes between two places in a RecyclerView, one card per Route. Each card
 * carries a "Route N" label, the route's distance and duration, and two buttons. The route button
 * opens RouteInfoActivity with the row index and the displayed distance and time as extras. The
 * navigation button hands the source and destination held in RouteListActivity's static fields to
 * a maps app. Rows are inflated from route_row into MyViewHolder, and labels come from a
 * comma-separated string built in the constructor.
 */
package com.king.friend.locator.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.friend.locator.KingsClass;
import com.king.friend.locator.KingsHelper;
import com.king.friend.locator.R;
import com.king.friend.locator.activity.routefinder.RouteInfoActivity;
import com.king.friend.locator.activity.routefinder.RouteListActivity;
import com.king.friend.locator.classes.Route;

import java.util.ArrayList;

public class RouteListAdapter extends RecyclerView.Adapter<RouteListAdapter.MyViewHolder> {

    Typeface font_type;

    Animation push_animation;


    private Context context;
    private LayoutInflater inflater;
    ArrayList<Route> data;
    ArrayList<Route> arraylist = new ArrayList<>();
    String routeLabels = "1";

    public RouteListAdapter(Context context, ArrayList<Route> gdata,  ArrayList<Route> alldata) {
        // All setup runs inside one try block. If loading the font, the animation or the list
        // throws, the exception is printed and the adapter keeps whatever fields were set before
        // the failure.
        try {
            inflater = LayoutInflater.from(context);
            this.data = gdata;
            this.context = context;
            font_type  = Typeface.createFromAsset(context.getAssets(), KingsHelper.app_font_path);
            push_animation = AnimationUtils.loadAnimation(context, R.anim.button_push);
            // Each route in alldata adds its number to routeLabels and is copied into arraylist.
            // For two routes the labels become "1,2,3".
            for (int i = 0; i < alldata.size(); i++) {
                routeLabels += ","+(i+2);
                arraylist.add(alldata.get(i));
            }

        } catch (Exception ex){
            ex.printStackTrace();
        }
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         // attachToRoot is false because the RecyclerView adds the row to itself.
         return new MyViewHolder(inflater.inflate(R.layout.route_row, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Route current = data.get(position);
        String[] parts = routeLabels.split(",");
        holder.rellay.getBackground().setAlpha(45);

        holder.Route.setTypeface(font_type);
        holder.Distance.setTypeface(font_type);
        holder.Duration.setTypeface(font_type);

        // parts[position] equals position + 1, which gives "Route 1" for the first card.
        holder.Route.setText("Route " + parts[position]);
        holder.Distance.setText(current.getDis());
        holder.Duration.setText(current.getDur());
        // Distance and time are read back from the bound views and captured as finals, so the
        // click handler sends exactly what the card shows.
        final String d = holder.Distance.getText().toString();
        final String t = holder.Duration.getText().toString();

        // Listeners are set again on every bind, replacing those left from the holder's earlier
        // position.
        holder.route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                Intent mIntent = new Intent(context, RouteInfoActivity.class);
                mIntent.putExtra("Position", position);
                mIntent.putExtra("Distance", d);
                mIntent.putExtra("Time", t);
                context.startActivity(mIntent);
            }
        });
        holder.navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                String navi = "http://maps.google.com/maps?saddr="+ RouteListActivity.source+"&daddr="+ RouteListActivity.destination;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(navi));
                // Naming the Google Maps activity opens the route there directly. If that activity
                // is absent, startActivity throws ActivityNotFoundException and the catch below
                // retries without a class name.
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                try {
                    context.startActivity(intent);
                }
                catch (ActivityNotFoundException ex) {
                    // Fall back to any app that can handle the maps URL
                    try {
                        Intent unrestrictedIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(navi));
                        context.startActivity(unrestrictedIntent);
                    } catch (ActivityNotFoundException innerEx) {
                        // The user gets an error toast only when no app at all can handle the maps
                        // URL.
                        KingsClass.ShowErrorToast(context, "Please install a maps application!");
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView Distance, Route, Duration;
        Button route, navigation;
        RelativeLayout rellay;

        public MyViewHolder(View itemView) {
            super(itemView);

            Route = (TextView) itemView.findViewById(R.id.textview_route);
            Distance = (TextView) itemView.findViewById(R.id.textview_distance);
            Duration = (TextView) itemView.findViewById(R.id.textview_duration);
            route = (Button) itemView.findViewById(R.id.button_route);
            navigation = (Button) itemView.findViewById(R.id.button_navigation);

            rellay = (RelativeLayout) itemView.findViewById(R.id.rellay_route);
        }
    }
}
