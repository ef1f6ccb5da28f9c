/*
 * Robolectric tests, run through the caller harness, that check each about dialog and each global
 * class. The about dialogs must show the shared version and their own publisher's web text. The
 * global classes must open the publicity page for the caller's package and the store list of their
 * own publisher.
 */
package com.dalvevex.arbabout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.dalvevex.arblearn.CallerHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The about dialogs and the publisher links a caller opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest extends CallerHarness {

    @Test
    public void aboutDialogsShowTheirPublisherAndVersion() {
        // Each constructor shows its dialog at once, and checkAbout then reads the latest dialog
        // shown.
        new AreAbout(caller);
        checkAbout("one");
        new AriAbout(caller);
        checkAbout("three");
    }

    @Test
    public void globalClassesOpenPublicityAndMoreApps() {
        // Every global class opens the same publicity page, keyed by the caller's package; only
        // the developer name at the end of the More apps link differs.
        String publicity = "http://www.publisher.example/?id=" + caller.getPackageName();
        String moreApps = "https://play.google.com/store/apps/developer?id=Publisher-";
        new AreGlobal().openPublicity(caller);
        assertEquals(publicity, nextLink());
        new AreGlobal().openMoreApp(caller);
        assertEquals(moreApps + "One", nextLink());
        new ArgGlobal().openPublicity(caller);
        assertEquals(publicity, nextLink());
        new ArgGlobal().openMoreApp(caller);
        assertEquals(moreApps + "Two", nextLink());
        new AriGlobal().openPublicity(caller);
        assertEquals(publicity, nextLink());
        new AriGlobal().openMoreApp(caller);
        assertEquals(moreApps + "Three", nextLink());
    }

    private void checkAbout(String publisher) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Version: 1.0", text(dialog, R.id.textVersion));
        // The links and Close work as in the app's own ArgAbout (MainAppTest).
        assertEquals("www." + publisher + ".publisher.example", text(dialog, R.id.textWeb));
        dialog.findViewById(R.id.buttonClose).performClick();
    }

    private String nextLink() {
        // Each open call starts one ACTION_VIEW activity, and these are read back in order from
        // the caller's shadow.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }
}
