package com.dalvevex.arbstandard;

import java.util.Locale;

public class ArbDateTime {

    /**
     * Seconds as m:ss, or h:mm:ss from one hour on; for example 75 gives 1:15.
     */
    public static String intToTime(int seconds) {
        // Expects seconds of 0 or more; 3725 gives 1:02:05.
        int h = seconds / 3600;
        int m = (seconds % 3600) / 60;
        int s = seconds % 60;
        if (h > 0) {
            // Locale.US keeps the digits Western whatever the device language.
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%d:%02d", m, s);
    }
}
