/*
 * Builds the main options menu and passes each chosen entry to the matching action on the running
 * MainApp held in Global.act.
 */
package com.dalvirio.learnonlinelib;

import android.app.Activity;

import com.dalvevex.arbstandard.ArbMenu;

public class AppMenu extends ArbMenu {

    public AppMenu(Activity a) {
        super(a) ;
    }

    /**
     * Each entry's ID must be unique, because clickMenu matches on it.
     */
    final private int syncID = 0 ;
    final private int aboutID = 1 ;
    final private int exitID = 2 ;
    final private int settingID = 3 ;

    final private int ratingAppID = 4 ;
    final private int shareAppID = 5 ;

    @Override
    public void startMenu() {
        addRow(syncID, R.string.sync) ;
        addRow(ratingAppID, R.string.rating_app) ;
        addRow(shareAppID, R.string.share_app) ;
        addRow(settingID, R.string.setting) ;
        addRow(aboutID, R.string.about) ;
        addRow(exitID, R.string.exit) ;
    }

    @Override
    public void clickMenu(int id) {
        if (id == syncID) {
            Global.act.Sync() ;
        }
        else if (id == settingID) {
            Global.act.ShowSetting() ;
        }
        else if (id == ratingAppID) {
            Global.act.ratingApp() ;
        }
        else if (id == shareAppID) {
            Global.act.shareApp() ;
        }
        else if (id == aboutID) {
            Global.act.about() ;
        }
        else if (id == exitID) {
            Global.act.closeAll() ;
        }
    }

}
