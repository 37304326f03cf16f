/*
 * Turns one of three broadcast actions into a high-importance notification that shows its text
 * publicly on the lock screen; any other action is ignored.
 */
package com.example.goodfortune.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LockScreenMsgReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String text;
        // The action literal is on the left of equals, so a null action falls through to the final
        // return instead of throwing.
        if ("com.example.goodfortune.DRINK".equals(action)) {
            text = "该喝水啦！";
        } else if ("com.example.goodfortune.CUSTOM".equals(action)) {
            text = "该吃饭啦！";
        } else if ("com.example.goodfortune.SMILE".equals(action)) {
            text = "记得微笑哦！";
        } else {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists with this id does not add a second one, so doing
        // it on every broadcast is harmless.
        nm.createNotificationChannel(new NotificationChannel("remind", "提醒", NotificationManager.IMPORTANCE_HIGH));
        Notification notification = new Notification.Builder(context, "remind")
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentText(text)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .build();
        // The notification id comes from the action string, so each action has its own slot and a
        // repeat replaces its earlier notification rather than stacking.
        nm.notify(action.hashCode(), notification);
    }
}
