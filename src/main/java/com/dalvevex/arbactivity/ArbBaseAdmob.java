package com.dalvevex.arbactivity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Base of every screen: ad hooks, the close button and small helpers. The ad parts are a plain
 * stand-in: there is no ad network here, so the banner place stays empty and no interstitial is
 * shown; closing goes straight on.
 */
public class ArbBaseAdmob extends AppCompatActivity {

    /**
     * Stand-in: would load a banner with adsID into the layout layoutID.
     */
    public void startAdmob(String adsID, int layoutID, boolean isShow) {
    }

    /**
     * Stand-in: would load an interstitial with adsID, to show before the screen closes.
     */
    public void startAdmobInterstitial(String adsID, boolean isShowNow, boolean isShowClose) {
    }

    /**
     * Called when the interstitial shown on closing is done; with no ad, at once. Closes the
     * screen.
     */
    public void closeAdsInterstitial() {
        // With no interstitial to wait for, closing goes straight to finish; ads_close relies on
        // this to close the screen.
        finish();
    }

    /**
     * Keeps the soft keyboard hidden when the window gains focus, even if a text field takes focus
     * first.
     */
    public void hideKeyboardStart() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Toasts need a thread with a looper, so call this on the UI thread.
     */
    public void showMes(String mes) {
        Toast.makeText(this, mes, Toast.LENGTH_SHORT).show();
    }

    /**
     * Closes the screen by way of the interstitial.
     */
    public class ads_close implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            closeAdsInterstitial();
        }
    }
}
