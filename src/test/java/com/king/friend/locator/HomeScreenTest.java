/*
 * Checks that the app's single launcher screen, once set up, starts the today and next-day
 * notification services in that order, and that each of four home buttons opens its own screen. It
 * finds the launcher class through the package manager, as the system would. It then renders the
 * home window into target/screenshots/home.png.
 */
package com.king.friend.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.king.friend.locator.activity.friend.AddFriendActivity;
import com.king.friend.locator.activity.friend.FriendListActivity;
import com.king.friend.locator.activity.friend.SettingsActivity;
import com.king.friend.locator.activity.routefinder.SelectLocationActivity;
import com.king.friend.locator.services.NextdayNotifyService;
import com.king.friend.locator.services.TodayNotifyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

    @Test
    public void launcherOpensEachScreenAndStartsTheBirthdayServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Builds the intent a system launcher sends; setPackage keeps the query to this app's own
        // activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        // Exactly one launcher entry is expected, so a second one, or none, fails here before the
        // class lookup.
        assertEquals(1, launchers.size());
        // asSubclass throws ClassCastException if the manifest entry is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);

        // Passing the launcher intent makes the activity's getIntent return it, as it would after
        // a real launch.
        Activity home = Robolectric.buildActivity(launcher, main).setup().get();

        // getNextStartedService takes intents from a queue in start order, so the today service
        // must be started before the next-day one.
        assertEquals(TodayNotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(NextdayNotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        int[] buttons = {R.id.button_add_friend, R.id.button_friend_list, R.id.button_route_finder, R.id.button_settings};
        Class<?>[] screens = {AddFriendActivity.class, FriendListActivity.class, SelectLocationActivity.class, SettingsActivity.class};
        // buttons and screens are parallel arrays. Each click must start exactly one activity,
        // because every pass takes one intent from the queue.
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        View root = home.getWindow().getDecorView();
        // Needs a laid-out window, because createBitmap throws IllegalArgumentException on a zero
        // width or height; NATIVE graphics mode makes draw produce real pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/screenshots/home.png");
        // The path is relative, so it resolves against the working directory of the test run.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect; compress returns false
            // if the write fails.
            assertTrue(shot.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
