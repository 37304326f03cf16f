/*
 * Runs WeatherActivity against a MockWebServer whose address it passes in the weather.url system
 * property. It checks the request path, the text fields filled from the JSON reply, the toast
 * chosen by temperature, and that tapping the card finishes the activity. A second test checks
 * that a non-JSON body or a refused connection leaves every field empty, shows no toast and keeps
 * the activity open. Replies arrive on OkHttp's thread, so results are awaited by idling the main
 * looper.
 */
package com.example.goodfortune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {
    /**
     * FIELDS[i] must show the value of KEYS[i], so both arrays keep the same length and order.
     */
    private static final int[] FIELDS = {R.id.updatetime, R.id.date, R.id.humidity, R.id.pm, R.id.wea, R.id.week, R.id.win, R.id.tem, R.id.level, R.id.tips};
    private static final String[] KEYS = {"update_time", "date", "humidity", "air_pm25", "wea", "week", "win", "tem", "air_level", "air_tips"};

    @Rule
    public final MockWebServer server = new MockWebServer();

    private WeatherActivity start() {
        // The property is set before the activity is built, pointing it at this test's server
        // port.
        System.setProperty("weather.url", "http://" + server.getHostName() + ":" + server.getPort());
        // Reset so that a toast from an earlier case is not taken as this one's.
        ShadowToast.reset();
        return Robolectric.buildActivity(WeatherActivity.class).setup().get();
    }

    /** Runs the main looper until OkHttp's callback has shown its toast. */
    private static String awaitToast(int tries) throws InterruptedException {
        // Each try sleeps 10 ms and then runs queued main-thread work; it returns null if no toast
        // appeared within the given number of tries.
        for (int i = 0; i < tries && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(WeatherActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTodaysWeatherAndAToastForTheTemperature() throws Exception {
        // Each case pairs a temperature in the reply with the toast text it must produce.
        String[][] cases = {{"20", "记得加衣哦！"}, {"30", "今天有点热哦，记得多喝水！"}};
        for (String[] c : cases) {
            JSONObject body = new JSONObject().put("cityid", "101270101");
            for (String key : KEYS) {
                // Every key gets "<key>值", except tem, which gets the case's temperature, and
                // air_pm25, which gets "50".
                body.put(key, key.equals("tem") ? c[0] : key.equals("air_pm25") ? "50" : key + "值");
            }
            server.enqueue(new MockResponse().setBody(body.toString()));
            WeatherActivity activity = start();
            assertEquals(c[1], awaitToast(500));
            // The request must carry this fixed API version and city id in its path.
            assertEquals("/api/?version=v6&cityid=101270101", server.takeRequest().getPath());
            assertEquals("今日天气", text(activity, R.id.title));
            for (int i = 0; i < FIELDS.length; i++) {
                assertEquals(body.getString(KEYS[i]), text(activity, FIELDS[i]));
            }
            activity.findViewById(R.id.card).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void badBodyOrRefusedConnectionLeavesTheFieldsEmpty() throws Exception {
        server.enqueue(new MockResponse().setBody("不是 JSON"));
        WeatherActivity badBody = start();
        // Waiting for the first request before shutting down means the bad-body activity gets its
        // reply, while the second activity finds the port closed.
        server.takeRequest();
        server.shutdown();
        WeatherActivity refused = start();
        // 50 tries, about half a second, gives both callbacks time to run; null means neither one
        // showed a toast.
        assertNull(awaitToast(50));
        for (int id : FIELDS) {
            // The joined text is empty only if the field is empty in both activities.
            assertEquals("", text(badBody, id) + text(refused, id));
        }
        assertFalse(badBody.isFinishing() || refused.isFinishing());
    }
}
