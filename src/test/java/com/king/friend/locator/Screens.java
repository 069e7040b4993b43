package com.king.friend.locator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.king.friend.locator.database.DbHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Test helper: screens are started from the intents the app sends, as the system would.
 */
public class Screens {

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
}
