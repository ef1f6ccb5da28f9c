package com.dalvevex.arbstandard;

import android.widget.Toast;

import com.dalvirio.learnonlinelib.Global;
import com.dalvirio.learnonlinelib.MainApp;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Fetches the rows of one table that are newer than the newest the app holds from the content
 * server, whose address is the app setting content_server_url, and stores them in the data table.
 */
public class ArbUpdateNetwork {

    public String ConnectionURL;
    private final MainApp activity;
    private final ArbSQLiteDB con;
    private final String table;
    private final String param;

    /**
     * param is added to the query as it is, e.g. "&lang=de"; "" adds nothing.
     */
    public ArbUpdateNetwork(MainApp activity, ArbSQLiteDB con, String table, String param) {
        this.activity = activity;
        this.con = con;
        this.table = table;
        this.param = param;
        // Read once here; assign ConnectionURL after construction to use another server.
        ConnectionURL = activity.getString(R.string.content_server_url);
    }

    /**
     * Works on a thread of its own. The server answers a line per row, its fields split by tabs:
     * ID, Number, Ord, PartID, Title, Description, IsImage; Number grows with every new or
     * changed row. All rows are read before any is stored, so a failed fetch changes nothing.
     */
    public void SyncText() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 0 when the table is empty, so the first sync asks for every row. "1 = 1" is
                    // there because a where clause is required.
                    int number = con.getValueInt("data", "Max(Number)", "1 = 1", 0);
                    // The table name is URL-encoded but param is not, so param must already be
                    // encoded.
                    ArrayList<String[]> rows = fetch(ConnectionURL + "?table=" + URLEncoder.encode(table, "UTF-8")
                            + "&number=" + number + param);
                    // One transaction: every row is stored or none is, and it needs only one
                    // commit.
                    con.con.beginTransaction();
                    try {
                        // A field that isn't a number throws here; endTransaction then rolls back
                        // every row of this fetch.
                        for (String[] f : rows) {
                            // insert or replace: a row whose key is already held is overwritten
                            // rather than rejected.
                            con.con.execSQL("insert or replace into data (ID, Number, Ord, PartID, Title, Description, IsImage)"
                                            + " values (?, ?, ?, ?, ?, ?, ?)",
                                    new Object[]{Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]),
                                            Integer.parseInt(f[3]), Global.encrypt(f[4]), Global.encrypt(f[5]),
                                            Integer.parseInt(f[6])});
                        }
                        con.con.setTransactionSuccessful();
                    } finally {
                        con.con.endTransaction();
                    }
                    // Messages go through runOnUiThread because this worker thread has no looper.
                    showMes(activity.getString(R.string.sync_done, rows.size()));
                    activity.UpdateThread();
                } catch (Exception e) {
                    // Any failure, whether network, bad row or database, ends here with one
                    // message and leaves the stored rows as they were.
                    showMes(activity.getString(R.string.sync_error));
                }
            }
        }).start();
    }

    private ArrayList<String[]> fetch(String url) throws Exception {
        ArrayList<String[]> rows = new ArrayList<>();
        // An empty answer gives no rows, and the message then reports 0.
        for (String line : new String(ArbDownloadImage.download(url), "UTF-8").split("\n")) {
            if (line.trim().equals("")) continue;
            // Limit -1 keeps trailing empty fields, so a row whose last field is empty still
            // counts 7.
            String[] f = line.split("\t", -1);
            // One bad line fails the whole fetch before anything is stored.
            if (f.length != 7) throw new Exception("Bad row: " + line);
            rows.add(f);
        }
        return rows;
    }

    private void showMes(final String mes) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, mes, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
