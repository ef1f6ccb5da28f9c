package com.dalvevex.arbactivity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * Screen with a start sequence: startTimer shows the splash, then calls startSetting,
 * reloadLanguageReg and showProgram in that order, so subclasses load the settings before they
 * open their data and show the program last.
 */
public class ArbLangActivity extends ArbBaseAdmob {

    /**
     * How long the splash stays, in milliseconds.
     */
    public static final int SPLASH_TIME = 2000;
    /**
     * When set, the first Back only warns and a second Back within two seconds closes the screen.
     */
    public boolean isDoubleClose = false;
    /**
     * Uptime of the last Back that only warned; 0 means there has been none yet.
     */
    private long timeBack = 0;

    public void startTimer() {
        // Posts to the main looper, so the three steps run on the UI thread whichever thread calls
        // startTimer.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user may have left during the splash; running the steps then would work on a
                // closing screen.
                if (isFinishing()) return;
                startSetting();
                reloadLanguageReg();
                showProgram();
            }
        }, SPLASH_TIME);
    }

    public void startSetting() {
    }

    public void reloadLanguageReg() {
    }

    public void showProgram() {
    }

    public void permissionWRITE_EXTERNAL_STORAGE() {
        // From Android 6 this permission is asked for at run time; below that, installing grants
        // it. Request code 1 comes back in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    public void closeAll() {
        // Closes this screen and every screen below it in the same task.
        finishAffinity();
    }

    @Override
    public void onBackPressed() {
        // Uptime rather than wall time, so a clock change can't shorten or stretch the two
        // seconds.
        long now = SystemClock.uptimeMillis();
        // Example: Back at 10000 warns; Back at 11500 (1500 later) closes; Back at 12500 instead
        // (2500 later) warns again.
        if (isDoubleClose && (timeBack == 0 || now - timeBack > 2000)) {
            timeBack = now;
            Toast.makeText(this, R.string.press_back_again, Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }
}
