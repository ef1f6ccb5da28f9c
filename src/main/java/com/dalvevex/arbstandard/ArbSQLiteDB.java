package com.dalvevex.arbstandard;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * One SQLite database of the app, opened by name in the app's private storage.
 */
public class ArbSQLiteDB {

    /**
     * Null until open succeeds; call open before any other method.
     */
    public SQLiteDatabase con;
    private final Context context;
    private final String name;

    public ArbSQLiteDB(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public boolean open() {
        try {
            // Creates the file on first use; MODE_PRIVATE keeps it in the app's own storage.
            con = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void execute(String sql) {
        con.execSQL(sql);
    }

    /**
     * Runs every statement of a raw SQL script; statements end with ";".
     */
    public void executeFile(int rawID) {
        StringBuilder script = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(rawID), "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                script.append(line).append('\n');
            }
        } catch (Exception e) {
            // A resource that can't be read runs no statement at all.
            return;
        }
        // Every ";" ends a statement, so the script must not hold one inside a statement, for
        // example in a string literal.
        for (String sql : script.toString().split(";")) {
            // Skips the blank piece after the last ";" and any empty statement.
            if (!sql.trim().equals("")) {
                execute(sql);
            }
        }
    }

    /**
     * Loads example rows that the app ships as a raw SQL script.
     */
    public void exampleDB(int rawID) {
        executeFile(rawID);
    }

    /**
     * The first row's field as an int, or def when no row matches.
     */
    public int getValueInt(String table, String field, String where, int def) {
        int res = def;
        // field, table and where are put into the SQL exactly as given; where must be a full
        // condition, for example "1 = 1" for every row.
        Cursor c = con.rawQuery("select " + field + " from " + table + " where " + where, null);
        if (c.moveToFirst()) {
            // An aggregate such as Max over no rows still returns one row, holding NULL, so def is
            // not used then and getInt reads 0.
            res = c.getInt(0);
        }
        c.close();
        return res;
    }
}
