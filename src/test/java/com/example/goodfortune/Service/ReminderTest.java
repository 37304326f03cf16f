/*
 * Drives MyService under Robolectric and checks the alarms it schedules and the lock-screen
 * notifications those alarms trigger. Each case shifts the default time zone so that the wall
 * clock stands a chosen distance before 12:00, which fixes how far ahead its alarm must fall.
 * Alarm counts are polled because the service schedules on another thread, and the zone is reset
 * after every test.
 */
package com.example.goodfortune.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.example.goodfortune.MainActivityTest;
import com.example.goodfortune.R;
import com.example.goodfortune.Utils.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's AlarmManager, read by both tests to see the alarms scheduled so
     * far.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /** MyService sets its alarms on a new thread. */
    private int awaitAlarms(int count) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart, about 5 seconds in total, stopping as soon as count
        // alarms exist. It returns the actual size, so a failed assertion reports how many were
        // found.
        for (int i = 0; i < 500 && alarms.getScheduledAlarms().size() < count; i++) {
            Thread.sleep(10);
        }
        return alarms.getScheduledAlarms().size();
    }

    @After
    public void restoreTimeZone() {
        // Passing null restores the default zone the JVM started with, so a shifted zone does not
        // leak into other tests.
        TimeZone.setDefault(null);
    }

    @Test
    public void eachReminderSetsItsAlarmAndNotifiesOnTheLockScreen() throws Exception {
        // Eat appears twice: with 6 hours to wait, 12:00 is still ahead today; with 18 hours to
        // wait, the clock reads 18:00 and the alarm must fall tomorrow.
        int[] buttons = {R.id.drink, R.id.eat, R.id.eat, R.id.smile};
        String[] texts = {"该喝水啦！", "该吃饭啦！", "该吃饭啦！", "记得微笑哦！"};
        long[] aheads = {40 * 60000L, 6 * 3600000L, 18 * 3600000L, 40 * 60000L};
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 4; i++) {
            // the clock shows 12:00 less the wait: eat is due at 12:00 today, then tomorrow
            TimeZone.setDefault(new SimpleTimeZone((int) Math.floorMod(12 * 3600000L - aheads[i] - System.currentTimeMillis(), 86400000L), "local"));
            MainActivityTest.launch().findViewById(buttons[i]).performClick();
            // Starts the service from the intent the click queued, not a bare one.
            Robolectric.buildService(MyService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            // getNextScheduledAlarm removes the alarm it returns, so each iteration starts again
            // from no scheduled alarms.
            assertEquals(1, awaitAlarms(1));
            ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
            assertEquals(AlarmManager.RTC, alarm.getType());
            long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
            // The wait is measured after the service has scheduled the alarm, so it can only be
            // smaller than expected; one minute of slack covers the time that has passed.
            assertTrue(ahead > aheads[i] - 60000 && ahead <= aheads[i]);
            // Clears earlier posts so that index 0 below is the notification from this alarm.
            notifications.cancelAll();
            alarm.operation.send(); // to the receiver that the alarm's intent names
            // Runs the broadcast queued on the main looper so the receiver has posted before the
            // notifications are read.
            ShadowLooper.idleMainLooper();
            Notification posted = shadowOf(notifications).getAllNotifications().get(0);
            assertEquals(texts[i], shadowOf(posted).getContentText());
            assertEquals(Notification.VISIBILITY_PUBLIC, posted.visibility);
        }
    }

    @Test
    public void noChoiceSetsNoAlarmAndDestroyingCancelsDrinkAndSmile() throws Exception {
        // With choice 0 there is nothing to poll for, so a fixed 200 ms sleep gives the service's
        // thread time to act before checking that no alarm exists.
        PreferenceUtil.setReminder(0);
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        Thread.sleep(200);
        assertEquals(0, alarms.getScheduledAlarms().size());
        PreferenceUtil.setReminder(1);
        // Later start commands on the same running service add alarms: choice 1 makes one, and
        // choice 3 brings the total to two, both of which the destroy below must remove.
        service.startCommand(0, 2);
        assertEquals(1, awaitAlarms(1));
        PreferenceUtil.setReminder(3);
        service.startCommand(0, 3);
        assertEquals(2, awaitAlarms(2));
        service.destroy();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
