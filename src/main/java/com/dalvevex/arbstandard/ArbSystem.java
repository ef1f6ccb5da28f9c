package com.dalvevex.arbstandard;

import android.content.Context;
import android.os.StrictMode;

public class ArbSystem {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Empty when the package info can't be read.
            return "";
        }
    }

    /**
     * Lets the UI thread use the network, which Android forbids by default since version 4.
     */
    public static void enableWeb4() {
        // Thread policies apply only to the calling thread, so this must run on the UI thread to
        // affect it.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }
}
