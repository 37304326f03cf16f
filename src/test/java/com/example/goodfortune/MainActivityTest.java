/*
 * Launches the app's launcher activity under Robolectric and clicks each button. Through the
 * shadow application it checks which activity or service each click started or stopped, and that
 * each reminder button stored its number. ReminderTest reuses launch.
 */
package com.example.goodfortune;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.goodfortune.Service.MyService;
import com.example.goodfortune.Utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the launcher's activity, as the launcher does. */
    public static Activity launch() throws Exception {
        // The launch intent is read from the package manager, so the test follows whichever
        // activity is registered as the launcher instead of naming a class.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.example.goodfortune");
        // setup() runs create, start and resume, so the click listeners set in onCreate are in
        // place before any click.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void buttonsStartWeatherAndReminders() throws Exception {
        Activity activity = launch();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        activity.findViewById(R.id.weather).performClick();
        // getNextStartedActivity takes the recorded intent off the queue, so each later check sees
        // only what its own click started.
        assertEquals(WeatherActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        int[] ids = {R.id.drink, R.id.eat, R.id.smile};
        for (int i = 0; i < 3; i++) {
            activity.findViewById(ids[i]).performClick();
            assertEquals(MyService.class.getName(), app.getNextStartedService().getComponent().getClassName());
            // Buttons are checked in order drink, eat, smile, so the i-th click must leave
            // reminder i + 1.
            assertEquals(i + 1, PreferenceUtil.getReminder());
        }
        activity.findViewById(R.id.stop).performClick();
        assertEquals(MyService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    }
}
