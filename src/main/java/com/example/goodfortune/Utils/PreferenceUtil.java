/*
 * Holds the current reminder choice in one static in-memory field, which starts at 0.
 */
package com.example.goodfortune.Utils;

public class PreferenceUtil {
    private static int reminder;

    public static int getReminder() {
        return reminder;
    }

    public static void setReminder(int reminder) {
        PreferenceUtil.reminder = reminder;
    }
}
