/*
 * Drives the route finder through three screens: SelectLocationActivity for choosing two places,
 * RouteListActivity for the routes between them, and RouteInfoActivity for one route's steps.
 * Place strings travel as "name\naddress\nlat,lon". Route data loads in the background, so tests
 * poll with Screens.waitFor. One test swaps the maps address for a local HttpServer that returns
 * fixed JSON. The card and text helpers bind route items by hand and read their TextViews.
 */
package com.king.friend.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.king.friend.locator.activity.routefinder.FriendLocationListActivity;
import com.king.friend.locator.activity.routefinder.RouteInfoActivity;
import com.king.friend.locator.activity.routefinder.RouteListActivity;
import com.king.friend.locator.activity.routefinder.SelectLocationActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class RouteFinderTest {

    @Before
    public void setUp() throws Exception {
        // Reset before every test, so the address override in the accented-names test does not
        // leak into later tests.
        KingsHelper.maps_address = Screens.mapsAddress();
    }

    @Test
    public void routesFromAPickedPlaceToAFriendsPlaceAndTheStepsOfOne() throws Exception {
        // Stored with the address "48.85,2.35\nBob's Home\n12 Main Street", as Screens.saveFriend
        // builds it.
        Screens.saveFriend("g1", "Bob", "01/02/1985", "", 48.85, 2.35);
        SelectLocationActivity select = openRouteFinder();

        pickSource(select);
        // Source text is name, address and "lat,lon" on three lines; the doubles 51.5 and -0.12
        // print as "51.5,-0.12".
        assertEquals("Ann's Home\n12 Main Street\n51.5,-0.12", text(select, R.id.textView_source));
        select.findViewById(R.id.button_destination_friend).performClick();
        FriendLocationListActivity friends = Screens.next(select, FriendLocationListActivity.class);
        ((ListView) friends.findViewById(R.id.listView_saved_friends)).performItemClick(null, 0, 0);
        // The friend list is expected to close itself once an entry is picked.
        assertTrue(friends.isFinishing());
        assertEquals("Bob's Home\n12 Main Street\n48.85,2.35", text(select, R.id.textView_destination));
        ImageView destinationMap = select.findViewById(R.id.imageView_desti);
        // The map image loads in the background; waitFor idles the looper up to 500 times with 20
        // ms pauses, about ten seconds, before failing.
        Screens.waitFor(() -> destinationMap.getDrawable() != null);

        select.findViewById(R.id.button_findroutenav).performClick();
        RouteListActivity list = Screens.next(select, RouteListActivity.class);
        RecyclerView routes = list.findViewById(R.id.resyclerview);
        Screens.waitFor(() -> routes.getAdapter() != null);
        // Two routes come back because the alternatives box is left at its default of checked;
        // alternativesOffAsksForOneRoute gets one with it cleared.
        assertEquals(2, routes.getAdapter().getItemCount());
        // card creates a fresh holder of view type 0 and binds position 0 into it, without relying
        // on the RecyclerView laying out its children.
        View card = card(routes, 0);
        assertEquals("Route 1", text(card, R.id.textview_route));
        assertEquals("343.1 km", text(card, R.id.textview_distance));
        assertEquals("6 hours 52 mins", text(card, R.id.textview_duration));
        // Compared as strings, character by character: "350.2 km" is greater than "343.1 km"
        // because '5' sorts after '4'.
        assertTrue(text(card(routes, 1), R.id.textview_distance).compareTo("343.1 km") > 0);
        assertEquals(View.GONE, list.findViewById(R.id.tvEmpty).getVisibility());
        Screens.waitFor(() -> ((ImageView) list.findViewById(R.id.imageView_source)).getDrawable() != null);

        // Each card's route button opens the step screen for that route.
        card.findViewById(R.id.button_route).performClick();
        RouteInfoActivity info = Screens.next(list, RouteInfoActivity.class);
        assertEquals("12 Main Street", text(info, R.id.textview_source));
        assertEquals("343.1 km", text(info, R.id.textview_distance));
        ListView steps = info.findViewById(R.id.listView_steps);
        assertEquals(2, steps.getAdapter().getCount());
        View step = steps.getAdapter().getView(0, null, steps);
        assertEquals("Step 1:", text(step, R.id.textView_number));
        assertEquals("Head southeast for 343.1 km", text(step, R.id.textview_step));
        assertEquals("Arrive at 48.85,2.35 Destination will be ahead", text(steps.getAdapter().getView(1, null, steps), R.id.textview_step));

        info.findViewById(R.id.button_viewNavigation).performClick();
        // The navigation URL takes saddr and daddr from the "lat,lon" lines of the source and the
        // destination.
        assertEquals("http://maps.google.com/maps?saddr=51.5,-0.12&daddr=48.85,2.35", shadowOf(info).getNextStartedActivity().getDataString());
    }

    @Test
    public void stepsKeepTheirAccentedStreetNames() throws Exception {
        // One route with one leg and one step whose instruction contains HTML bold tags. Encoded
        // as UTF-8, ü and ß take two bytes each, which is why the byte array length is sent as the
        // content length.
        byte[] json = ("{\"routes\":[{\"legs\":[{\"distance\":{\"text\":\"1.2 km\"},\"duration\":{\"text\":\"3 mins\"},"
                + "\"steps\":[{\"html_instructions\":\"Turn right onto <b>M\u00fcllerstra\u00dfe</b>\"}]}]}],\"status\":\"OK\"}").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free loopback port; a backlog of 0 uses the system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets the same body, so the request's path and query do not matter.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, json.length);
            exchange.getResponseBody().write(json);
            exchange.close();
        });
        server.start();
        // Points the app at this server; the finally block stops it and setUp restores the usual
        // address in the next test.
        KingsHelper.maps_address = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // Starts the route list directly with its extras, skipping the selection screen.
            RouteListActivity list = routeList("A\nHome\n52.53,13.38", "B\nWork\n52.54,13.37", false);
            RecyclerView routes = list.findViewById(R.id.resyclerview);
            Screens.waitFor(() -> routes.getAdapter() != null);
            card(routes, 0).findViewById(R.id.button_route).performClick();
            ListView steps = Screens.next(list, RouteInfoActivity.class).findViewById(R.id.listView_steps);
            // The bold tags are expected to be removed while the accented letters stay intact.
            assertEquals("Turn right onto M\u00fcllerstra\u00dfe", text(steps.getAdapter().getView(0, null, steps), R.id.textview_step));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void samePlaceAtBothEndsGivesTheEmptyText() throws Exception {
        // Both ends use the same coordinates; an empty list must show tvEmpty instead of the list.
        RouteListActivity list = routeList("A\nHere\n51.5,-0.12", "B\nHere too\n51.5,-0.12", true);
        Screens.waitFor(() -> ((RecyclerView) list.findViewById(R.id.resyclerview)).getAdapter() != null);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.resyclerview)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void alternativesOffAsksForOneRoute() throws Exception {
        SelectLocationActivity select = openRouteFinder();
        pickSource(select);
        select.findViewById(R.id.button_destination_search).performClick();
        // Answers the place search that the destination button started for a result.
        Screens.reply(select, new Intent().putExtra("name", "Office").putExtra("address", "3 High Road").putExtra("latitude", 51.52).putExtra("longitude", -0.1));
        ((CheckBox) select.findViewById(R.id.checkbox_altroutes)).setChecked(false);

        select.findViewById(R.id.button_findroutenav).performClick();
        RouteListActivity list = Screens.next(select, RouteListActivity.class);
        // The default of true makes this check fail if the extra is missing, not only when it is
        // true.
        assertFalse(list.getIntent().getBooleanExtra("Alternatives", true));
        RecyclerView routes = list.findViewById(R.id.resyclerview);
        Screens.waitFor(() -> routes.getAdapter() != null);
        assertEquals(1, routes.getAdapter().getItemCount());
    }

    @Test
    public void aSideLeftEmptyShowsItsToastAndOpensNothing() throws Exception {
        SelectLocationActivity select = openRouteFinder();
        pickSource(select);
        // Drops the search activity that pickSource started, so the null check below sees only
        // what the route button starts.
        shadowOf(select).clearNextStartedActivities();
        select.findViewById(R.id.button_findroutenav).performClick();
        // Only the source is set, and the empty destination is enough to block the search.
        assertEquals("Select Source and Destination Location!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());
    }

    @Test
    public void navigationWithoutAMapsAppShowsItsToast() throws Exception {
        RouteListActivity list = routeList("A\nHome\n51.5,-0.12", "B\nWork\n51.52,-0.1", false);
        RecyclerView routes = list.findViewById(R.id.resyclerview);
        Screens.waitFor(() -> routes.getAdapter() != null);
        // With activity checking on, startActivity throws ActivityNotFoundException when nothing
        // resolves the intent; no maps app is registered, so the app must show its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        card(routes, 0).findViewById(R.id.button_navigation).performClick();
        assertEquals("Please install a maps application!", ShadowToast.getTextOfLatestToast());
    }

    private SelectLocationActivity openRouteFinder() {
        return Screens.next(Screens.home(R.id.button_route_finder), SelectLocationActivity.class);
    }

    /**
     * Source and Destination are "name\naddress\nlat,lon" strings; Alternatives is the boolean the
     * selection screen's checkbox would send.
     */
    private static RouteListActivity routeList(String source, String destination, boolean alternatives) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteListActivity.class)
                .putExtra("Source", source).putExtra("Destination", destination).putExtra("Alternatives", alternatives);
        return Screens.start(RouteListActivity.class, intent);
    }

    /**
     * Picks "Ann's Home" at 51.5,-0.12 by answering the search screen that the source button
     * opens.
     */
    private static void pickSource(SelectLocationActivity select) {
        select.findViewById(R.id.button_source_search).performClick();
        Screens.reply(select, new Intent().putExtra("name", "Ann's Home").putExtra("address", "12 Main Street").putExtra("latitude", 51.5).putExtra("longitude", -0.12));
    }

    @SuppressWarnings("unchecked")
    private static View card(RecyclerView routes, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = routes.getAdapter();
        // View type 0 is assumed for every position.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(routes, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
