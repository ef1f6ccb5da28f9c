package com.dalvevex.arbstandard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * Menu dialog: the constructor asks startMenu for the rows, added with addRow in display order,
 * and shows them; a tap on a row calls clickMenu with that row's id.
 */
public class ArbMenu {

    private final Activity activity;
    private final ArrayList<Integer> rowID = new ArrayList<>();
    private final ArrayList<String> rowText = new ArrayList<>();

    public ArbMenu(Activity activity) {
        this.activity = activity;
        // Runs inside the constructor, before a subclass's own fields are set, so overrides should
        // use only addRow and the activity.
        startMenu();
        new AlertDialog.Builder(activity)
                .setItems(rowText.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row's place in the dialog; rowID maps it back to the id
                        // given to addRow.
                        clickMenu(rowID.get(which));
                    }
                })
                .show();
    }

    public void addRow(int id, int stringID) {
        rowID.add(id);
        // stringID is a string resource, resolved once, when the row is added.
        rowText.add(activity.getString(stringID));
    }

    public void startMenu() {
    }

    public void clickMenu(int id) {
    }
}
