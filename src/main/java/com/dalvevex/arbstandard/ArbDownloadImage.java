package com.dalvevex.arbstandard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Pictures of a table's rows: downloaded once from url + guid, kept in the caller's
 * TBitmapField slots, and saved as a copy in the app's storage when isSaveImage is set.
 */
public class ArbDownloadImage {

    /**
     * One cache slot per picture. Guid ties the slot to its row, and an empty slot is null.
     */
    public static class TBitmapField {
        public String Guid = "";
        /**
         * Set once Bmp holds the downloaded picture.
         */
        public boolean Enable = false;
        public Bitmap Bmp = null;
    }

    public boolean isSaveImage = true;
    private final Activity activity;
    private final String url;
    private final File folder;

    public ArbDownloadImage(Activity activity, String url, String folder, String table) {
        this.activity = activity;
        this.url = url;
        // Saved copies go under the app's storage in folder/table, one file per picture, named by
        // its guid alone.
        this.folder = new File(activity.getExternalFilesDir(null), folder + "/" + table);
    }

    /**
     * Shows the saved copy of guid's picture and keeps it in guid's slot, or a free one, as a
     * download does; false when there is none.
     */
    public boolean loadImageOffline(TBitmapField[] cache, ImageView iv, String guid) {
        File file = new File(folder, guid);
        Bitmap bmp = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
        if (bmp == null) return false;
        iv.setImageBitmap(bmp);
        // Stops at the first slot that is empty or already holds guid; when there is no such slot,
        // the picture is shown but not kept.
        for (int i = 0; i < cache.length; i++) {
            if (cache[i] == null) {
                cache[i] = new TBitmapField();
                cache[i].Guid = guid;
            }
            if (cache[i].Guid.equals(guid)) {
                cache[i].Bmp = bmp;
                cache[i].Enable = true;
                break;
            }
        }
        return true;
    }

    /**
     * Shows guid's picture from its slot, or, when it has none yet, takes a free slot and
     * downloads the picture on a thread of its own, then refreshes the adapter so the row shows
     * it. A failed download leaves the slot disabled and is not tried again.
     */
    public void getURLImage(TBitmapField[] cache, ImageView iv, final String guid, final BaseAdapter adapter) {
        // First empty slot, used only when no slot holds guid yet.
        int free = -1;
        for (int i = 0; i < cache.length; i++) {
            if (cache[i] == null) {
                if (free < 0) free = i;
            } else if (cache[i].Guid.equals(guid)) {
                // A slot that exists but is not enabled is a download still running or one that
                // failed; either way nothing is started again.
                if (cache[i].Enable) iv.setImageBitmap(cache[i].Bmp);
                return;
            }
        }
        // No room left: the row shows no picture and nothing is downloaded.
        if (free < 0) return;
        final TBitmapField field = new TBitmapField();
        field.Guid = guid;
        // The slot is taken before the thread starts, so a second call for the same guid, such as
        // the row's next redraw, doesn't download again.
        cache[free] = field;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = download(url + guid);
                    Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // Data that doesn't decode to a picture is neither saved nor shown.
                    if (bmp == null) return;
                    // If saving throws, the catch leaves the slot disabled even though the picture
                    // was downloaded.
                    if (isSaveImage && (folder.isDirectory() || folder.mkdirs())) {
                        try (FileOutputStream out = new FileOutputStream(new File(folder, guid))) {
                            out.write(data);
                        }
                    }
                    // Enable is set later, on the UI thread the adapter reads it from, and only
                    // after Bmp.
                    field.Bmp = bmp;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            field.Enable = true;
                            // Redraws the rows; the row's next getURLImage call finds the enabled
                            // slot and shows the picture.
                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    // The row keeps showing no picture.
                }
            }
        }).start();
    }

    /**
     * Waits up to 10 s to connect and up to 20 s for each read; an HTTP error status makes
     * getInputStream throw.
     */
    static byte[] download(String address) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(address).openConnection();
        http.setConnectTimeout(10000);
        http.setReadTimeout(20000);
        try (InputStream in = http.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Disconnects after the stream is closed, whether the read succeeded or failed.
            http.disconnect();
        }
    }
}
