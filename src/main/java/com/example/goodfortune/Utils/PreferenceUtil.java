package com.example.goodfortune.Utils;

public class PreferenceUtil {
    private static int i;

    public static int getI() {
        return i;
    }

    public static void setI(int i) {
        PreferenceUtil.i = i;
    }
}
