/*
 * Supplies the are_about layout to the shared About dialog: its execute override sets layoutID and
 * then delegates. Because the base constructor calls execute, constructing an instance shows that
 * dialog at once.
 */
package com.dalvevex.arbabout;

import android.support.v7.app.AppCompatActivity;

//===============================================
public class AreAbout extends ArbAboutGeneral {
    //===============================================
    //*****************************************************
    public AreAbout(AppCompatActivity activity) {
        //*****************************************************
        super(activity);
    }

    //*****************************************************
    @Override
    public void execute(final AppCompatActivity activity) {
        //*****************************************************
        layoutID = R.layout.are_about;
        super.execute(activity);
    }
}
