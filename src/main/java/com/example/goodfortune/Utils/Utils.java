/*
 * Computes how many milliseconds remain until the local clock next reads hour:00:00.000.
 */
package com.example.goodfortune.Utils;

import java.util.Calendar;

public class Utils {
    //从现在到下一个 hour:00 的毫秒数
    public static Long getMillisUntilHour(int hour) {
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // At 14:30 with hour 12, today's 12:00 has passed, so a day is added and 21.5 hours come
        // back; at exactly 12:00 the <= also rolls to tomorrow.
        if (calendar.getTimeInMillis() <= now) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return calendar.getTimeInMillis() - now;
    }
}
