/*
 * Covers birthday reminders and arrival-at-a-friend notifications end to end. setUp sets both
 * reminder times to 11:59:59 PM through AppConstant's static fields, and some tests overwrite
 * them. Tests seed friends with Screens.saveFriend or through the add form. They start the home
 * screen, run the services it queued with startServices, then fire the scheduled alarms or a
 * geofence transition. They idle the main looper so that the broadcasts are handled and the
 * notifications are posted before the asserts.
 */
package com.king.friend.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;
import com.king.friend.locator.activity.friend.AddFriendActivity;
import com.king.friend.locator.activity.friend.ViewFriendDetailActivity;
import com.king.friend.locator.classes.AppConstant;
import com.king.friend.locator.classes.StorePreferenceValue;
import com.king.friend.locator.database.DbHelper;
import com.king.friend.locator.receiver.NextdayNotifyReceiver;
import com.king.friend.locator.receiver.TodayNotifyReceiver;
import com.king.friend.locator.services.LocationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemindersTest {

    /**
     * Set afresh by setUp before each test.
     */
    Application app;
    AlarmManager alarms;
    NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Maps requests from the app go to the server that Screens.mapsAddress starts once per
        // run.
        KingsHelper.maps_address = Screens.mapsAddress();
        // 11:59:59 PM: today's time is still ahead, so the alarms are set.
        AppConstant.Today_hour = AppConstant.Nextday_hour = 11;
        AppConstant.Today_minute = AppConstant.Nextday_minute = 59;
        AppConstant.Today_second = AppConstant.Nextday_second = 59;
        // Hour 11 with PM means 23 on the 24-hour clock, so the first test builds its expected
        // trigger with HOUR_OF_DAY 23.
        AppConstant.Today_am_pm = AppConstant.Nextday_am_pm = Calendar.PM;
    }

    @Test
    public void birthdaysOfTodayAndTomorrowAreNotifiedWhenTheAlarmsFire() throws Exception {
        // day moves forward twice, giving today, tomorrow and the day after. For example, 30/12
        // gives 31/12 and then 01/01. Cid's birthday falls on the third day, so it must not be
        // notified.
        Calendar day = Calendar.getInstance();
        SimpleDateFormat dayMonth = new SimpleDateFormat("dd/MM");
        String today = dayMonth.format(day.getTime());
        day.add(Calendar.DATE, 1);
        String tomorrow = dayMonth.format(day.getTime());
        day.add(Calendar.DATE, 1);
        // The birth years differ from the current year, so a match has to come from the day and
        // month alone.
        Screens.saveFriend("g1", "Ann", today + "/1990", "", 51.5, -0.12);
        Screens.saveFriend("g2", "Cid", dayMonth.format(day.getTime()) + "/1980", "", 51.5, -0.12);
        Screens.saveFriend("g3", "Bob", tomorrow + "/1985", "", 51.5, -0.12);

        // Setting up the home screen queues the two reminder services; startServices then creates
        // them so that they schedule their alarms.
        Robolectric.buildActivity(MainActivity.class).setup();
        startServices();
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 23);
        at.set(Calendar.MINUTE, 59);
        at.set(Calendar.SECOND, 59);
        int year = at.get(Calendar.YEAR);
        // One repeating alarm per reminder service.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // at keeps the current milliseconds, because only the hour, minute and second are set,
            // so both sides are compared in whole seconds.
            assertEquals(at.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            // Sending the PendingIntent only queues its broadcast; the receivers run when the main
            // looper idles below.
            alarm.operation.send();
        }
        shadowOf(Looper.getMainLooper()).idle();

        // Ann (today) and Bob (tomorrow) are notified, and Cid (day after) is not. title looks
        // notifications up by notify id, so today's must use id 0 and tomorrow's id 1.
        assertEquals(2, shadowOf(notifications).size());
        assertEquals("Today is birthday of Ann.", title(notifications, 0));
        // The text shows the birthday in the current year, not the birth year: "dd/MM/1990"
        // becomes "dd/MM/" followed by the year taken from at.
        assertEquals(today + "/" + year, shadowOf(notifications).getNotification(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Tomorrow is birthday of Bob.", title(notifications, 1));
    }

    @Test
    public void birthdayAlarmsStartTomorrowOnceTodaysTimeHasPassed() throws Exception {
        // Midnight 12:00:00 AM is already behind the current time, so the first trigger is
        // expected at 00:00:00 tomorrow, as built below.
        AppConstant.Today_hour = AppConstant.Nextday_hour = 0;
        AppConstant.Today_minute = AppConstant.Nextday_minute = 0;
        AppConstant.Today_second = AppConstant.Nextday_second = 0;
        AppConstant.Today_am_pm = AppConstant.Nextday_am_pm = Calendar.AM;
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DATE, 1);
        at.set(Calendar.HOUR_OF_DAY, 0);
        at.set(Calendar.MINUTE, 0);
        at.set(Calendar.SECOND, 0);

        // The boot broadcast schedules an alarm on its own path, which is checked before the home
        // screen runs.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(at.getTimeInMillis() / 1000, shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs() / 1000);
        Robolectric.buildActivity(MainActivity.class).setup();
        startServices();
        // Both reminder services must also choose tomorrow, not a time that has already passed
        // today.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            assertEquals(at.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
        }
    }

    @Test
    public void arrivingAtASavedFriendsPlaceNotifiesAndOpensThatFriend() throws Exception {
        // The home screen's add-friend click is answered by starting the screen it asked for.
        AddFriendActivity add = Screens.next(Screens.home(R.id.button_add_friend), AddFriendActivity.class);
        // Fills the form, including the photo crop and a place at 51.5,-0.12 named "Ann's Home" on
        // 12 Main Street.
        Screens.fillAddForm(add, "Ann");
        shadowOf(add).clickMenuItem(R.id.action_save);
        // The geofence id is created by the app when it saves, so it is read back from the first
        // stored friend.
        String geoId = new DbHelper(app).getFriends().get(0).getGeoFenceId();

        // The transition must be accepted, which requires the save to have registered a geofence
        // under that id.
        assertTrue(LocationServices.GeofencingApi.sendTransition(app, geoId, Geofence.GEOFENCE_TRANSITION_ENTER));
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Ann", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("You have entered to 12 Main Street", notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent exposes the intent inside the notification's PendingIntent; starting it
        // checks that the detail screen receives the NAME extra.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ViewFriendDetailActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("Ann", Screens.start(ViewFriendDetailActivity.class, opens).getIntent().getStringExtra("NAME"));
    }

    @Test
    public void noArrivalNotificationWhileTheSettingIsOff() throws Exception {
        Screens.saveFriend("g1", "Ann", "15/05/1990", "", 51.5, -0.12);
        // Starting the service by hand registers the saved friend's geofence; flags 0 and start id
        // 1 are what a plain start would pass.
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        // The setting is turned off after registration, so the geofence still exists and only the
        // setting can block the notification.
        StorePreferenceValue.setNotification(StorePreferenceValue.NOTIFICATION, false, app);

        assertTrue(LocationServices.GeofencingApi.sendTransition(app, "g1", Geofence.GEOFENCE_TRANSITION_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void locationServiceRegistersTheGeofenceOfEverySavedFriend() throws Exception {
        // Six friends whose latitudes run from 51.5 to 56.5, so each geofence sits at a different
        // place.
        String[] names = {"Ann", "Bob", "Cai", "Dev", "Omar", "Yuki"};
        for (int i = 0; i < names.length; i++) {
            Screens.saveFriend("g" + i, names[i], "15/05/1990", "", 51.5 + i, -0.12);
        }
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);

        // Each friend's arrival names that friend, though all were registered in one pass.
        for (int i = 0; i < names.length; i++) {
            assertTrue(LocationServices.GeofencingApi.sendTransition(app, "g" + i, Geofence.GEOFENCE_TRANSITION_ENTER));
            shadowOf(Looper.getMainLooper()).idle();
            // Notifications are keyed by the friend's database row id. The null check below turns
            // a missing notification into a failed compare that names the expected friend, instead
            // of a NullPointerException.
            Notification notification = shadowOf(notifications).getNotification(new DbHelper(app).getDataById("g" + i).getId());
            assertEquals(names[i], notification == null ? null : notification.extras.getString(Notification.EXTRA_TITLE));
        }
    }

    @Test
    public void afterBootTheAlarmReachesTheNextdayReceiver() {
        // No alarm exists before boot, so the one found afterward comes from the boot broadcast.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        PendingIntent operation = shadowOf(alarms).getNextScheduledAlarm().operation;
        // The alarm must fire a broadcast, not start a service or an activity.
        assertTrue(shadowOf(operation).isBroadcast());
        assertEquals(NextdayNotifyReceiver.class.getName(), shadowOf(operation).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Runs the services that the home screen started, as the system would.
     */
    @SuppressWarnings("unchecked")
    private void startServices() throws Exception {
        Intent intent;
        // Each call removes one intent from the queue, so the loop ends on null. Services started
        // while another is being created join the queue and are run too.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // The intent is passed through so that onStartCommand sees the same extras the home
            // screen sent.
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
    }

    /**
     * id is the id the notification was posted with, not its position in a list.
     */
    private static String title(NotificationManager manager, int id) {
        return shadowOf(manager).getNotification(id).extras.getString(Notification.EXTRA_TITLE);
    }
}
