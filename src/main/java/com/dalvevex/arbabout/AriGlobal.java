/*
 * Opens two external pages through ArbInternet.openURL. openPublicity sends the running app's
 * package name as the id query value, and openMoreApp opens a fixed store developer page.
 */
package com.dalvevex.arbabout;

import android.support.v7.app.AppCompatActivity;

import com.dalvevex.arbstandard.ArbInternet;

//===============================================
public class AriGlobal {
    //===============================================
    //*****************************************************
    public void openPublicity(final AppCompatActivity activity) {
        //*****************************************************
        String url = "http://www.publisher.example/?id=" + activity.getPackageName();
        ArbInternet.openURL(activity, url);
    }

    //*****************************************************
    public void openMoreApp(final AppCompatActivity activity) {
        //*****************************************************
        String url = "https://play.google.com/store/apps/developer?id=Publisher-Three";
        ArbInternet.openURL(activity, url);
    }
}
