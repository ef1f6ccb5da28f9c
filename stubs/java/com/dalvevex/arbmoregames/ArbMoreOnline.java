/*
 * Stand-in for the maker's more-apps promotion (an online list of the maker's other apps). That
 * service can't be had here, so this shows nothing; it only lets the caller's code run.
 */
package com.dalvevex.arbmoregames;

import android.app.Activity;

public class ArbMoreOnline {

    public ArbMoreOnline(Activity activity, String name) {
    }
}
