/*
 * Supplies the arg_about layout to the shared About dialog: execute sets layoutID and then
 * delegates. Because the base constructor calls execute, constructing an instance shows that
 * dialog at once.
 */
package com.dalvevex.arbabout;

import android.support.v7.app.AppCompatActivity;

//===============================================
public class ArgAbout extends ArbAboutGeneral {
    //===============================================
    //*****************************************************
    public ArgAbout(AppCompatActivity activity) {
        //*****************************************************
        super(activity);
    }

    //*****************************************************
    @Override
    public void execute(final AppCompatActivity activity) {
        //*****************************************************
        layoutID = R.layout.arg_about;
        super.execute(activity);
    }
}
