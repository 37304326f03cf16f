/*
 * Schedules a one-shot alarm that broadcasts to LockScreenMsgReceiver each time the service is
 * started, and cancels the drink and smile alarms when it is destroyed. onStartCommand reads the
 * stored reminder choice and hands off to one of three schedulers. Each scheduler builds its
 * broadcast intent and PendingIntent on a new thread and sets the alarm there. The drink and smile
 * alarms fire 40 minutes after scheduling, and the message alarm fires after the offset from
 * Utils.getMillisUntilHour(12). onDestroy rebuilds PendingIntents that match the drink and smile
 * ones so that AlarmManager.cancel finds them.
 */
package com.example.goodfortune.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.example.goodfortune.Utils.PreferenceUtil;
import com.example.goodfortune.Utils.Utils;

public class MyService extends Service {
    private static final String TAG = "123";
    /**
     * Request code for the message alarm's PendingIntent. Each sendMessage run uses the current
     * value and then increments it, so successive message alarms get distinct PendingIntents
     * instead of replacing one another.
     */
    int count = 0;
    private IntentFilter mIntentFilter = null;

    public MyService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        Log.i(TAG, "onBind: ");
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate: ");
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Values 1, 2 and 3 select drink, message and smile. Any other value schedules nothing but
        // still returns START_STICKY.
        if (PreferenceUtil.getReminder() == 1) {
            Log.i(TAG, "onStartCommand:接收 drink");

            sendDrink();


        } else if (PreferenceUtil.getReminder() == 2) {
            Log.i(TAG, "onStartCommand:接收 eat");
            sendMessage();
        } else if (PreferenceUtil.getReminder() == 3) {
            Log.i(TAG, "onStartCommand:接收 smile");
            sendSmile();
        }
        // Asks the system to restart the service if it is killed. The intent is never read, so a
        // restart with a null intent still reaches the reminder check.
        return START_STICKY;
    }

    private void sendSmile() {
        final Runnable runnable3 = new Runnable() {
            @Override
            public void run() {
                AlarmManager am3 = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent i3 = new Intent();
                i3.setAction("com.example.goodfortune.SMILE"); //自定义广播类型
                i3.setComponent(new ComponentName("com.example.goodfortune", "com.example.goodfortune.Service.LockScreenMsgReceiver")); //定义广播接收类包名、类名
                Log.i(TAG, "run: 发送3");
                // With request code 0 and FLAG_UPDATE_CURRENT, a second sendSmile yields the same
                // PendingIntent, so the new alarm replaces the pending one rather than adding
                // another.
                PendingIntent pi3 = PendingIntent.getBroadcast(MyService.this, 0, i3, PendingIntent.FLAG_UPDATE_CURRENT);  //获取发送广播对象
                // 40 * 60 * 1000 = 2,400,000 ms, which is 40 minutes from now in wall-clock time.
                // RTC does not wake the device, so delivery waits until it is awake.
                am3.set(AlarmManager.RTC, System.currentTimeMillis() + 40 * 60 * 1000, pi3);
                Log.i(TAG, "run: send3");
            }
        };

        new Thread(runnable3).start();
    }


    private void sendDrink() {
        final Runnable runnable2 = new Runnable() {
            @Override
            public void run() {
                AlarmManager am2 = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent i2 = new Intent();
                i2.setAction("com.example.goodfortune.DRINK"); //自定义广播类型
                i2.setComponent(new ComponentName("com.example.goodfortune", "com.example.goodfortune.Service.LockScreenMsgReceiver")); //定义广播接收类包名、类名
                Log.i(TAG, "run: 发送2");
                PendingIntent pi2 = PendingIntent.getBroadcast(MyService.this, 0, i2, PendingIntent.FLAG_UPDATE_CURRENT);  //获取发送广播对象
                // Uses the same 40-minute, request-code-0 scheduling as sendSmile. Only the DRINK
                // action differs, and that keeps the two alarms apart.
                am2.set(AlarmManager.RTC, System.currentTimeMillis() + 40 * 60 * 1000, pi2);
                Log.i(TAG, "run: send2");
            }
        };
        new Thread(runnable2).start();
    }


    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy: ");
        super.onDestroy();


        // Rebuilt with the same action, component and request code 0 as in sendDrink, so that the
        // PendingIntent matches and cancel removes that alarm.
        AlarmManager am2 = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent i2 = new Intent();
        i2.setAction("com.example.goodfortune.DRINK"); //自定义广播类型
        i2.setComponent(new ComponentName("com.example.goodfortune", "com.example.goodfortune.Service.LockScreenMsgReceiver")); //定义广播接收类包名、类名
        PendingIntent pi2 = PendingIntent.getBroadcast(MyService.this, 0, i2, PendingIntent.FLAG_UPDATE_CURRENT);  //获取发送广播对象
        am2.cancel(pi2);


        // Matches sendSmile in the same way, so its pending alarm is cancelled too.
        AlarmManager am3 = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent i3 = new Intent();
        i3.setAction("com.example.goodfortune.SMILE"); //自定义广播类型
        i3.setComponent(new ComponentName("com.example.goodfortune", "com.example.goodfortune.Service.LockScreenMsgReceiver")); //定义广播接收类包名、类名
        PendingIntent pi3 = PendingIntent.getBroadcast(MyService.this, 0, i3, PendingIntent.FLAG_UPDATE_CURRENT);  //获取发送广播对象
        am3.cancel(pi3);
    }

    private void sendMessage() {

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE); //定义闹钟
                Intent i = new Intent();  //定义意图
                i.setAction("com.example.goodfortune.CUSTOM"); //自定义广播类型
                i.setComponent(new ComponentName("com.example.goodfortune", "com.example.goodfortune.Service.LockScreenMsgReceiver")); //定义广播接收类包名、类名
                Log.i(TAG, "run: 发送");
                // The offset is added to the current time below. For example, a return of
                // 3,600,000 makes the alarm fire one hour from now.
                Long millisUntilNoon = Utils.getMillisUntilHour(12);
                // count++ passes the old value, so the first alarm uses code 0, the next uses 1,
                // and so on.
                PendingIntent pi = PendingIntent.getBroadcast(MyService.this, count++, i, PendingIntent.FLAG_UPDATE_CURRENT);  //获取发送广播对象
                am.set(AlarmManager.RTC, System.currentTimeMillis() + millisUntilNoon, pi);
                Log.i(TAG, "run: count" + count);
            }
        };
        new Thread(runnable).start();

    }


}
