/*
 * Typing quiz: each round shows one row's image, and the player types its name, then taps the
 * arrow to check it. NewPuzzle clears the field and picks a row; ClickPuzzle scores the answer and
 * always starts the next round. A one-second self-rearming timer shows elapsed seconds until back
 * or destroy clears isEnableTimer.
 */
package com.dalvevex.arblearn;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevex.arbactivity.ArbBaseAdmob;
import com.dalvevex.arbstandard.ArbDateTime;

import java.util.Timer;
import java.util.TimerTask;

public class ArbWordSpace extends ArbBaseAdmob {

    private int countPuzzle = 0;
    private int countCorrect = 0;

    private ImageView imageView;
    private TextView textNumber;
    private TextView textTimer;
    
    private EditText editName;

    /**
     * Table row index of the word whose image is currently shown.
     */
    private int indexPuzzle = 0;
    private int timer = 0;
    private boolean isEnableTimer = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arb_word_space);

        startAdmob(ArbSpeechTypeApp.adsID, R.id.layoutADS, true);
        startAdmobInterstitial(ArbSpeechTypeApp.adsInterstitialID, false, true);

        imageView = (ImageView) findViewById(R.id.imageView);
        textNumber = (TextView) findViewById(R.id.textNumber);

        textTimer = (TextView) findViewById(R.id.textTimer);
        textTimer.setText("");

        editName = (EditText) findViewById(R.id.editName);

        ImageView image = (ImageView) findViewById(R.id.imageArrowRight);
        image.setOnClickListener(new menu_clicker());

        // No round and no timer unless the shared table holds rows.
        if (ArbWordGlobal.RowCount > 0) {
            isEnableTimer = true;
            startTimerShow();

            NewPuzzle();
        }

        hideKeyboardStart();
    }

    public void ClickPuzzle() {

        try {
            // Exact match ignoring case only; spaces around the typed text count as a difference.
            if (ArbWordGlobal.Row[indexPuzzle].Latin.toUpperCase().equals(editName.getText().toString().toUpperCase())) {
                countCorrect++;
                ArbWordGlobal.ActivityMain.speakOut(ArbWordGlobal.Row[indexPuzzle].Latin);
            }
            NewPuzzle();
        } catch (Exception err) {
            Toast.makeText(ArbWordSpace.this, err.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void NewPuzzle() {
        try {
            editName.setText("");

            indexPuzzle = ArbWordGlobal.GetRandom();

            int image = ArbWordGlobal.Row[indexPuzzle].ID;
            if (image > 0) {
                imageView.setImageResource(image);
            }

            countPuzzle++;
            // Shows rounds/correct, with the current round already counted.
            textNumber.setText(Integer.toString(countPuzzle) + "/" + Integer.toString(countCorrect));
        } catch (Exception err) {
            Toast.makeText(ArbWordSpace.this, err.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private class menu_clicker implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ClickPuzzle();
        }
    }

    private void startTimerShow() {
        final Handler handler = new Handler();

        final Timer timerLogo = new Timer();
        TimerTask testLogo = new TimerTask() {
            @Override
            public void run() {
                // One-shot timer, cancelled after firing and re-created on each tick from the main
                // thread.
                timerLogo.cancel();
                handler.post(new Runnable() {
                    public void run() {
                        timer++;
                        textTimer.setText(ArbDateTime.intToTime(timer));

                        // Stops re-arming once isEnableTimer is false.
                        if (isEnableTimer) startTimerShow();
                    }
                });
            }
        };
        timerLogo.schedule(testLogo, 1000);
    }

    public void onBackPressed() {
        // Stops the tick chain on back; onDestroy does the same for other ways of leaving.
        isEnableTimer = false;
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        isEnableTimer = false;
        super.onDestroy();
    }
}
