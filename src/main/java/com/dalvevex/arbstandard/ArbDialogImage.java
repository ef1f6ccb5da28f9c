/*
 * Both Execute overloads put a picture, from a drawable resource or from a bitmap, into a new
 * ImageView and pass it to show, which opens a full-screen dialog with no title bar holding just
 * that view.
 */
package com.dalvevex.arbstandard;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows a picture large, over the whole screen; a tap closes it.
 */
public class ArbDialogImage {

    public void Execute(Activity activity, int resID) {
        ImageView image = new ImageView(activity);
        image.setImageResource(resID);
        show(activity, image);
    }

    public void Execute(Activity activity, Bitmap bmp) {
        ImageView image = new ImageView(activity);
        image.setImageBitmap(bmp);
        show(activity, image);
    }

    private void show(Activity activity, ImageView image) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // The dialog is final so the listener can reach it; a tap on the picture dismisses the
        // dialog.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(image);
        dialog.show();
    }
}
