/*
 * Shows a full-screen About dialog built from the layout in layoutID, filling in the app version
 * and wiring the web, e-mail and close views. The constructor calls execute, so creating an
 * instance shows the dialog at once. A subclass that overrides execute must set layoutID before it
 * calls super.execute, because setContentView and every findViewById below read that layout. The
 * layout needs views with the ids textVersion, textWeb, textEmail and buttonClose, since each is
 * used without a null check.
 */
package com.dalvevex.arbabout;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvevex.arbstandard.ArbInternet;
import com.dalvevex.arbstandard.ArbSystem;

//===============================================
public class ArbAboutGeneral {
    //===============================================
    public int layoutID = 0;

    //*****************************************************
    public ArbAboutGeneral(AppCompatActivity activity) {
        //*****************************************************
        execute(activity);
    }

    //*****************************************************
    public void execute(final AppCompatActivity activity) {
        //*****************************************************
        @SuppressWarnings("deprecation")
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        dialog.setContentView(layoutID);
        dialog.setTitle("About");
        dialog.setCanceledOnTouchOutside(true);
        //-----------------------------
        TextView textVersion = (TextView) dialog.findViewById(R.id.textVersion);
        // The version name comes from ArbSystem and is shown after the fixed prefix "Version: ".
        textVersion.setText("Version: " + ArbSystem.getVersionName(activity));
        //-----------------------------
        final TextView textWeb = (TextView) dialog.findViewById(R.id.textWeb);
        textWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArbInternet.openURL(activity, "http://" + textWeb.getText().toString() + "/");
            }
        });
        //-----------------------------
        final TextView textMail = (TextView) dialog.findViewById(R.id.textEmail);
        textMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the web link, the e-mail text is passed to openURL unchanged, with no
                // scheme or slash added.
                ArbInternet.openURL(activity, textMail.getText().toString());
            }
        });
        //-----------------------------
        final Button buttonClose = (Button) dialog.findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button only dismisses the dialog; a touch outside it also dismisses
                // it, because of setCanceledOnTouchOutside above.
                dialog.dismiss();
            }
        });
        //-----------------------------
        dialog.show();
    }
}
