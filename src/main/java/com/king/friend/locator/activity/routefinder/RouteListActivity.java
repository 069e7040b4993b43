/*
 * Shows the driving routes between two places passed in the launching intent, with a small map
 * image for each end. onCreate reads the Source and Destination extras and keeps the third line of
 * each in static fields. It then starts three background tasks: two fetch map images for the image
 * views, and one calls the directions service, parses each route into a Route, and hands the list
 * to a RecyclerView and to AppConstant.routesList. The static fields must be set before the tasks
 * start, because the tasks' background methods read them. On each resume a banner ad is either
 * loaded or its layout is hidden, depending on saved flags and connectivity.
 */
package com.king.friend.locator.activity.routefinder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.king.friend.locator.KingsClass;
import com.king.friend.locator.KingsHelper;
import com.king.friend.locator.R;
import com.king.friend.locator.adapter.RouteListAdapter;
import com.king.friend.locator.classes.AppConstant;
import com.king.friend.locator.classes.Route;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteListActivity extends AppCompatActivity {

    RecyclerView routelist;
    RouteListAdapter adapter;
    ProgressDialog mProgressDialog;
    /**
     * Collects the parsed routes. GetRoutes appends to this list and returns this same object, so
     * running the task again on the same screen would add to the earlier results.
     */
    ArrayList<Route> Routes=new ArrayList<>();
    TextView empty,txt_actionTitle;
    /**
     * Set in onCreate and read by the background tasks. Being static, they are shared with all
     * other code and with later instances of this screen.
     */
    public static String[] sourceLines,destinationLines;
    public static String source,destination;
    /**
     * Becomes the text true or false in the directions request. It stays true when the intent has
     * no such extra.
     */
    boolean alt=true;
    String serverkey;
    ImageView Isource,Idesti;
    TextView destiLabel,sourceLabel,titlesource,titledesti,txtroutes,Tsource,Tdesti;
    RelativeLayout rellaysource,rellaydesti,rel_ad_layout;
    ActionBar actionBar;
    Typeface font_type;
    /**
     * Static handle to the live screen, passed to the consent process.
     */
    public static Activity route_list_activity;
    AdView admob_banner_view;
    AdRequest banner_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Any exception during setup is swallowed here. A failure therefore leaves the screen
        // partly built, and the later steps, including the tasks, do not run.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_routelist);

            route_list_activity = this;
            // Loaded before setupActionbar, which applies this font to the toolbar title.
            font_type = Typeface.createFromAsset(getAssets(), KingsHelper.app_font_path);
            setupActionbar();

            serverkey=getString(R.string.google_map_key);
            titlesource = (TextView) findViewById(R.id.textview_sourceLocation);
            titledesti = (TextView) findViewById(R.id.textview_destiLocation);
            txtroutes = (TextView) findViewById(R.id.routes_available);
            Tsource = (TextView) findViewById(R.id.textview_source);
            Isource = (ImageView) findViewById(R.id.imageView_source);
            Tdesti = (TextView) findViewById(R.id.textview_desti);
            Idesti = (ImageView) findViewById(R.id.imageView_desti);
            routelist = (RecyclerView) findViewById(R.id.resyclerview);
            empty=(TextView)findViewById(R.id.tvEmpty);
            sourceLabel=(TextView)findViewById(R.id.textview_sourceLocation);
            destiLabel=(TextView)findViewById(R.id.textview_destiLocation);
            rellaysource=(RelativeLayout)findViewById(R.id.rellay_source);
            rellaydesti=(RelativeLayout)findViewById(R.id.rellay_desti);

            // Alpha ranges from 0 to 255, so 45 makes both backgrounds about 18 percent opaque.
            rellaysource.getBackground().setAlpha(45);
            rellaydesti.getBackground().setAlpha(45);

            titlesource.setTypeface(font_type);
            titledesti.setTypeface(font_type);
            txtroutes.setTypeface(font_type);
            Tsource.setTypeface(font_type);
            Tdesti.setTypeface(font_type);
            empty.setTypeface(font_type);
            sourceLabel.setTypeface(font_type);
            destiLabel.setTypeface(font_type);

            Intent i=getIntent();
            // These locals shadow the static fields of the same name. The full multi-line text
            // goes to the labels, while only its third line is stored statically.
            String source=i.getStringExtra("Source");
            String destination=i.getStringExtra("Destination");
            alt=i.getBooleanExtra("Alternatives",true);

            // The third line, at index 2, becomes the query location; for a value "a\nb\nc" the
            // stored location is "c". With fewer than three lines the index throws, and the outer
            // catch ends setup.
            sourceLines=source.split("\n");
            RouteListActivity.source=sourceLines[2];


            destinationLines=destination.split("\n");
            RouteListActivity.destination=destinationLines[2];


            Tsource.setText(source);
            // Each task starts only after both static fields are set, since the task's background
            // method reads them.
            new SendTaskSource().execute();

            Tdesti.setText(destination);
            new SendTaskDesti().execute();

            new GetRoutes().execute();
        }catch (Exception e){e.toString();}

    }

    /**
     * Fetches the source map image off the UI thread and shows it. A null result leaves the image
     * view without an image.
     */
    private class SendTaskSource extends AsyncTask<Bitmap, String, Bitmap> {
        @Override
        protected void onPostExecute(Bitmap result) {
            Isource.setImageBitmap(result);
        }
        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            return getGoogleMapThumbnail(source);
        }
    }

    /**
     * Works like SendTaskSource, but for the destination location and its image view.
     */
    private class SendTaskDesti extends AsyncTask<Bitmap, String, Bitmap> {
        @Override
        protected void onPostExecute(Bitmap result) {
            Idesti.setImageBitmap(result);
        }
        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            return getGoogleMapThumbnail(destination);
        }
    }

    /**
     * Downloads a 200 by 200 map centred on the location at zoom 15, with a red marker; %7C is the
     * encoded pipe that separates the marker options. Returns null when a caught request error
     * occurs or the body cannot be decoded, since decodeStream gives null in that case.
     */
    public static Bitmap getGoogleMapThumbnail(String location){
        String URL = KingsHelper.maps_address + "/maps/api/staticmap?center="+location+ "&markers=size:mid%7Ccolor:red%7C"+location+"&zoom=15&size=200x200&sensor=false";
        Bitmap bmp = null;
        HttpUriRequest request = new HttpGet(URL);
        HttpClient httpclient = new DefaultHttpClient();

        try

        {
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            InputStream in = entity.getContent();
            bmp = BitmapFactory.decodeStream(in);
            in.close();

        } catch (IllegalStateException e)

        {
            e.printStackTrace();
        } catch (ClientProtocolException e)

        {
            e.printStackTrace();
        } catch (IOException e)

        {
            e.printStackTrace();
        }
        // Also reached after each of the caught errors, so the client's connections are released
        // on those paths too.
        httpclient.getConnectionManager().shutdown();
        return bmp;
    }

    /**
     * Loads and parses routes while a progress dialog covers the screen. onPreExecute,
     * doInBackground and onPostExecute run in that order.
     */
    private class GetRoutes extends AsyncTask<Void, Void, ArrayList<Route>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(RouteListActivity.this);
            // Set progressdialog message
            mProgressDialog.setMessage("Please wait, Loading routes.");
            mProgressDialog.setIndeterminate(false);
            // Show progressdialog
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected ArrayList<Route> doInBackground(Void... params) {

            // Starts empty, so a failed request leaves "" for the parser. The parser then throws a
            // JSONException, which is caught below, and the task returns the list with no new
            // routes.
            StringBuilder s=new StringBuilder();
            try {
                // The alternatives flag and the key from resources are added as query parameters.
                // Source and destination here are the static third lines set in onCreate.
                String url=KingsHelper.maps_address+"/maps/api/directions/json?origin="+source+"&destination="+destination+"&mode=driving&alternatives="+alt+"&key="+serverkey+"&sensor=true";
                HttpClient client = new DefaultHttpClient();
                HttpPost request = new HttpPost(url);

                HttpResponse response=client.execute(request);
                s = new StringBuilder();
                InputStreamReader stream = new InputStreamReader(response.getEntity().getContent(), "UTF-8");
                int b;
                // Reads one character at a time until the stream reports -1 at its end.
                while ((b = stream.read()) != -1) {
                    s.append((char) b);
                }
                client.getConnectionManager().shutdown();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                JSONObject jsonRoot = new JSONObject(s.toString());

                // Getting routes array from the response
                JSONArray routes = jsonRoot.getJSONArray("routes");

                if(routes.length()==0)
                {
                    // Views may only be touched on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            empty.setVisibility(View.VISIBLE);
                        }
                    });
                }

                else if(routes.length() >= 1){

                    // Each route in the response yields one Route, so two alternatives grow the
                    // list by two.
                    for(int r=0; r<routes.length();r++) {

                        // Getting route object at index "r"
                        JSONObject jsonRoute = routes.getJSONObject(r);

                        // Getting JSON Array values of Routes
                        JSONArray legs = jsonRoute.getJSONArray("legs");

                        // Getting Json Object of index "0"
                        JSONObject jsonObject = legs.getJSONObject(0);

                        // Getting JSON object of Distance
                        JSONObject distance = jsonObject.getJSONObject("distance");

                        // Getting JSON object of Duration
                        JSONObject duration = jsonObject.getJSONObject("duration");

                        // Getting values from Distance
                        String dis = distance.getString("text");

                        // Getting values from Duration
                        String dur = duration.getString("text");

                        // Distance and duration come from the first leg only, while the steps
                        // below are gathered from every leg.
                        Route route=new Route();
                        route.setDis(dis);
                        route.setDur(dur);

                        for(int l=0; l<legs.length();l++)
                        {
                            JSONObject leg = (JSONObject) legs.get(l);
                            JSONArray steps = leg.getJSONArray("steps");
                            for(int i=0;i<steps.length();i++)
                            {
                                JSONObject step = (JSONObject) steps.get(i);
                                String html=(String)step.get("html_instructions");
                                // Strips the bold tags and turns the division opening and the
                                // non-breaking space entities into plain spaces, so "Turn
                                // <b>left</b>" becomes "Turn left".
                                html=html.replace("<b>","");
                                html=html.replace("</b>","");
                                html=html.replace("<div style=\"font-size:0.9em\">"," ");
                                html=html.replace("</div>","");
                                html=html.replace("&nbsp;"," ");
                                route.addStep(html);
                            }
                        }

                        Routes.add(route);
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            return Routes;
        }

        @Override
        protected void onPostExecute(final ArrayList<Route> Routes) {

            // Shared through AppConstant as this same list object, so other code reading
            // routesList sees these routes.
            AppConstant.routesList=Routes;
            //establishing recyclerview
            adapter = new RouteListAdapter(RouteListActivity.this, Routes, Routes);
            // Tells the RecyclerView that changes to its items don't alter its own size.
            routelist.setHasFixedSize(true);
            LinearLayoutManager llf = new LinearLayoutManager(RouteListActivity.this);
            routelist.setLayoutManager(llf);
            routelist.setAdapter(adapter);
            routelist.setVisibility(View.VISIBLE);
            // With no routes, also after a failed request, the empty text shows.
            if (Routes.isEmpty()) empty.setVisibility(View.VISIBLE);

            // Dismissed last, after the list and the empty text have been updated.
            mProgressDialog.dismiss();

        }
    }

    /**
     * Replaces the default title with the custom toolbar text, shown in the app font, and turns on
     * the up arrow that onOptionsItemSelected handles.
     */
    private void setupActionbar() {

        Toolbar tool_bar = (Toolbar) findViewById(R.id.tool_bar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Route Finder");

        setSupportActionBar(tool_bar);
        //getting support actionabr
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        //getting nav back bar icon
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates a menu resource for the toolbar; returning true shows it.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the screen, and the call is still passed on to the superclass.
        if (id == android.R.id.home) {
            BackScreen();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so a banner is requested again each time the screen comes back.
        AdMobConsent();
    }

    /**
     * Decides about the banner from saved flags. If ads are removed or there is no connection, the
     * ad layout is hidden. A user flagged as EEA gets an ad only once consent has been set; until
     * then the consent process is started instead. Any other user gets an ad directly.
     */
    private void AdMobConsent() {

        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (KingsClass.isOnline(this)) 
            {
                
                if(FastSave.getInstance().getBoolean("EEA_USER")) 
                {

                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET")){
                        LoadAd();

                    } else {                    

                            KingsClass.DoConsentProcess(this,route_list_activity);

                    }
                }
                else {
                    LoadAd();
                }
                
            }
            else {


                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        }
        else {

            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }


    private void LoadAd() {

        try {
            //Banner Ad Request
            Bundle extras = new Bundle();
            // npa set to 1 is the AdMob extra for non-personalized ads. It is attached only when
            // that flag is saved.
            extras.putString("npa", "1");

            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")){
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else {
                banner_adRequest = new AdRequest.Builder().build();
            }

            admob_banner_view = (AdView) findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);
        }
        catch (Exception e){e.printStackTrace();}

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, BackScreen calls finish as well.
        BackScreen();
    }

    /**
     * Shared exit path for both the back key and the up arrow.
     */
    private void BackScreen() {
       finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static handle is released with its screen, unless a newer screen holds it.
        if (route_list_activity == this) route_list_activity = null;
    }
}
