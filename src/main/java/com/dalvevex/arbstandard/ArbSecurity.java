package com.dalvevex.arbstandard;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class ArbSecurity {

    /**
     * True on a debuggable build, the developer's own.
     */
    public static boolean isDeveloper(Context context) {
        // Follows the build's debuggable flag, so a release build gives false.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
