/*
 * Static helpers that an Activity calls directly: openURL hands a link to whichever app handles
 * ACTION_VIEW, the rating and sharing helpers build this app's store link from its package name,
 * and two checks read the active network from ConnectivityManager, asking afresh on each call with
 * no state kept.
 */
package com.dalvevex.arbstandard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

/**
 * Links, the connection state, and the store page of this app.
 */
public class ArbInternet {

    public static class StateInternet {
        public boolean IsWifi = false;
        public boolean IsMobile = false;
    }

    public static void openURL(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Toast.makeText(activity, url, Toast.LENGTH_SHORT).show();
        }
    }

    private static NetworkInfo getNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both come back as null, which both
        // callers treat as offline.
        return (cm == null) ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isInternet(Context context) {
        NetworkInfo info = getNetwork(context);
        return info != null && info.isConnected();
    }

    public static StateInternet getStateInternet(Context context) {
        StateInternet state = new StateInternet();
        NetworkInfo info = getNetwork(context);
        // Both flags stay false when offline, and a connection of any other type also leaves both
        // false.
        if (info != null && info.isConnected()) {
            state.IsWifi = info.getType() == ConnectivityManager.TYPE_WIFI;
            state.IsMobile = info.getType() == ConnectivityManager.TYPE_MOBILE;
        }
        return state;
    }

    private static String storeURL(Activity activity) {
        return "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
    }

    public static void reatingApp(Activity activity) {
        openURL(activity, storeURL(activity));
    }

    public static void shareApp(Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, storeURL(activity));
        activity.startActivity(Intent.createChooser(share, "Share App"));
    }
}
