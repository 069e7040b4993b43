package com.king.friend.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.king.friend.locator.activity.friend.AddFriendActivity;
import com.king.friend.locator.database.DbHelper;
import com.soundcloud.android.crop.Crop;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import maps.MapsWebServer;

/**
 * Test helper: screens are started from the intents the app sends, as the system would.
 */
public class Screens {

    private static MapsWebServer maps;

    /**
     * The address of the maps stand-in, started once for all the tests of a run.
     */
    public static String mapsAddress() throws IOException {
        if (maps == null) maps = new MapsWebServer();
        return maps.address();
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Starts the screen that `from` asked for last; it must be `screen`.
     */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /**
     * Runs the main looper until the condition holds: background tasks post their results there.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    public static boolean serviceStarted(Class<?> service) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (intent.getComponent().getClassName().equals(service.getName())) return true;
        }
        return false;
    }

    /**
     * A friend saved as the add screen saves one; the address is "lat,lon\nname\naddress".
     */
    public static void saveFriend(String geoId, String name, String birthday, String numbers, double lat, double lon) {
        new DbHelper(RuntimeEnvironment.getApplication()).insertOrIgnore(geoId, "" + lat, "" + lon, new byte[]{1, 2, 3},
                name, "Male", "Friend", name.toLowerCase() + "@example.com", birthday, numbers,
                lat + "," + lon + "\n" + name + "'s Home\n12 Main Street", "Home", "everyday", 1.0F, 1, 1L);
    }

    public static Activity home(int button) {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(button).performClick();
        return home;
    }

    /**
     * The gallery hands back an image, Crop crops it into the file it was given; returns its bytes.
     */
    public static byte[] pickPhoto(AddFriendActivity add) throws Exception {
        add.findViewById(R.id.profile_image).performClick();
        reply(add, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        ShadowActivity.IntentForResult crop = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        File output = new File(add.getCacheDir(), "cropped");
        try (FileOutputStream out = new FileOutputStream(output)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(add).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output)));
        return Files.readAllBytes(output.toPath());
    }

    /**
     * The add form filled but for the numbers; the place is "12 Main Street" at 51.5,-0.12.
     */
    public static void fillAddForm(AddFriendActivity add, String name) throws Exception {
        pickPhoto(add);
        ((EditText) add.findViewById(R.id.edittext_name)).setText(name);
        ((EditText) add.findViewById(R.id.edittext_email)).setText("ann@example.com");
        ((EditText) add.findViewById(R.id.edittext_birthday)).setText("15/05/1990");
        pickPlace(add, name + "'s Home", "12 Main Street", 51.5, -0.12);
    }

    public static void pickPlace(AddFriendActivity add, String name, String address, double lat, double lon) {
        add.findViewById(R.id.imageview_pick_address).performClick();
        reply(add, new Intent().putExtra("name", name).putExtra("address", address).putExtra("latitude", lat).putExtra("longitude", lon));
    }

    /**
     * Answers the activity that the screen started last for a result.
     */
    public static void reply(Activity activity, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

}
