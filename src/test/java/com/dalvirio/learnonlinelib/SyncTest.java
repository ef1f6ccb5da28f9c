/*
 * Runs the Main activity against a loopback content server and checks the stored rows, the toasts
 * and the lists after each Sync. Each test starts the server on its data, starts Main and waits
 * for the sync toast before asserting. The picture test also registers MediaStoreProvider so
 * sharing has a picture store to write to. It then restarts the process with the server stopped,
 * so the picture must come from the saved copy.
 */
package com.dalvirio.learnonlinelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import com.dalvirio.learngermanyonline.Main;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sync and picture download against the content server replacement on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest extends AppHarness {

    /**
     * Gives each test a fresh folder, so appending to the data file never touches SAMPLE.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static int rows() {
        // The condition 1 = 1 matches every row, so this counts the whole data table.
        return Global.con.getValueInt("data", "count(*)", "1 = 1", -1);
    }

    @Test
    public void syncStoresNewRowsReplacesChangedOnesAndTheListsShowThem() throws Exception {
        File data = folder.newFile("learnde.txt");
        // The server reads this copy at each request, so rows appended later are served at the
        // next Sync.
        Files.copy(SAMPLE.toPath(), data.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        startServer(data);
        Main main = startMain();
        // The first sync after start brings all 128 sample rows.
        assertEquals("Sync: 128 new rows", awaitSync(0));

        // Row ID 129 with Number 129 is new, but ID 120 already exists with a new Number 130. Both
        // are newer than the stored Number, so the toast says 2 new rows, yet the table grows only
        // from 128 to 129 because row 120 is replaced.
        Files.write(data.toPath(), ("129\t129\t9\t5\tGood night\tGute Nacht\t0\n"
                + "120\t130\t1\t5\tHello all\tHallo zusammen\t0\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.APPEND);
        // Taking the count before Sync lets awaitSync wait for a toast after this one.
        int toasts = ShadowToast.shownToastCount();
        main.Sync();
        assertEquals("Sync: 2 new rows", awaitSync(toasts));
        assertEquals(129, rows());

        ((TabHost) main.findViewById(R.id.tab_host)).setCurrentTab(1);
        ListView last = main.findViewById(R.id.listTexts);
        // The list is expected with the highest Number first: Number 130 at row 0, then 129.
        assertEquals(129, last.getAdapter().getCount());
        assertEquals("Hallo zusammen", text(row(last, 0), R.id.textDescription));
        assertEquals("Gute Nacht", text(row(last, 1), R.id.textDescription));
    }

    @Test
    public void startSyncsOnlyOnAnAllowedConnection() throws Exception {
        // With is3G off, starting Main is expected to skip the sync, which is checked through
        // Global.network and an empty table.
        RuntimeEnvironment.getApplication().getSharedPreferences("Learn German Online", Context.MODE_PRIVATE)
                .edit().putBoolean("is3G", false).commit();
        startServer(SAMPLE);
        startMain();
        // The sleep and the idle give any sync that did start time to finish before asserting.
        Thread.sleep(300);
        idle(0);
        assertEquals(null, Global.network);
        assertEquals(0, rows());
    }

    @Test
    public void aFailedSyncShowsAMessageAndKeepsTheRows() throws Exception {
        Main main = startWithRows();
        server.stop(0);
        server = null;
        int toasts = ShadowToast.shownToastCount();
        // Nothing listens on the port now, so Sync reports failure and the 128 rows stay.
        main.Sync();
        assertEquals("Sync failed: the content server did not answer", awaitSync(toasts));
        assertEquals(128, rows());

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Sync stops at the connection check and shows the settings
        // message.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.Sync();
        assertEquals("Please make sure your connection settings are on", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pictureRowShowsItsDownloadedPictureItsLargeViewAndItsShareAlsoFromItsSavedCopy() throws Exception {
        // Sharing inserts the picture into the MediaStore authority, so registering here lets
        // insert and openFile land in MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Main main = startWithRows();
        ListView pictures = openPhotos(main);
        // Polls at most 200 times, 25 ms apart (about 5 s), until the first bitmap field exists
        // and is enabled.
        for (int i = 0; i < 200 && (Global.BitmapField[0] == null || !Global.BitmapField[0].Enable); i++) {
            Thread.sleep(25);
            idle(0);
        }
        // The downloaded picture of row ID 128 is kept under the app's external files folder.
        assertTrue(new File(main.getExternalFilesDir(null), "GoldenSoft/learnde/128").exists());
        assertPictureOpensLargeAndShares(main, row(pictures, 0));

        // A new process with the saved copy in place and the server stopped: no second download.
        server.stop(0);
        server = null;
        newProcess();
        main = startMain();
        assertPictureOpensLargeAndShares(main, row(openPhotos(main), 0));
    }

    private static ListView openPhotos(Main main) {
        ListView list = main.findViewById(R.id.listParts);
        // Clicks position 4 of the parts list, and the Paragraph activity is built from the intent
        // that click started.
        list.performItemClick(row(list, 4), 4, 4);
        Paragraph photos = Robolectric.buildActivity(Paragraph.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        ListView pictures = photos.findViewById(R.id.listParagraph);
        assertEquals("der Apfel", text(row(pictures, 0), R.id.textDescription));
        return pictures;
    }

    private static void assertPictureOpensLargeAndShares(Main main, View apple) throws Exception {
        ImageView picture = apple.findViewById(R.id.imageView);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        picture.performClick();
        Dialog large = ShadowDialog.getLatestDialog();
        assertTrue(large.isShowing());
        // The dialog's content holds the large picture as its first child, and it must be the same
        // 64-pixel-wide bitmap.
        assertEquals(64, ((BitmapDrawable) ((ImageView) ((ViewGroup) large.findViewById(android.R.id.content)).getChildAt(0)).getDrawable())
                .getBitmap().getWidth());
        large.dismiss();

        apple.findViewById(R.id.imageShare).performClick();
        // The started intent wraps the share intent in EXTRA_INTENT, as a chooser does.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reads the shared picture back through the content resolver, which goes through the
        // provider's openFile.
        assertEquals(64, BitmapFactory.decodeStream(main.getContentResolver().openInputStream(stream)).getWidth());
    }

    /**
     * Plays the device's picture store: keeps each picture put into it in a file.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Ids handed out by insert, counting up from 1 for each provider instance.
         */
        private int count = 0;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Hands out the next id, so the first insert gives id 1 and the picture file picture1.
            return ContentUris.withAppendedId(uri, ++count);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Maps the id at the end of the uri to a cache file, and a write mode from parseMode
            // creates that file.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), "picture" + uri.getLastPathSegment()),
                    ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Reports one row changed but keeps nothing.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports JPEG, matching the share intent's type.
            return "image/jpeg";
        }
    }
}
