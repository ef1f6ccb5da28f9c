/*
 * Picture quiz with three name choices: each round shows one row's image and three row names, and
 * the player taps the matching name. NewPuzzle picks three rows, chooses which of positions 1 to 3
 * is correct, and shows that row's image. ClickPuzzle scores the tap and starts the next round. A
 * self-rearming one-second timer counts elapsed seconds on screen until the activity is left. Rows
 * come from ArbWordGlobal, which must be loaded before this screen opens.
 */
package com.dalvevex.arblearn;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevex.arbactivity.ArbBaseAdmob;
import com.dalvevex.arbstandard.ArbDateTime;

import java.util.Timer;
import java.util.TimerTask;

public class ArbWordSelection extends ArbBaseAdmob {

    /**
     * countPuzzle counts rounds shown, including the current one; countCorrect counts right taps.
     */
    private int countPuzzle = 0;
    private int countCorrect = 0;

    private ImageView imageView;
    private TextView textNumber;
    private TextView textTimer;

    private TextView textName1;
    private TextView textName2;
    private TextView textName3;

    /**
     * Tags 0 to 2 are mapped to 1-based positions in the click handler, matching GetRandom3.
     */
    private final int Text1ID = 0;
    private final int Text2ID = 1;
    private final int Text3ID = 2;

    /**
     * indexCurrent is the table row the image shows; rowCurrent is that answer's 1-based button
     * position.
     */
    private int indexCurrent = 0;
    private int rowCurrent = 0;
    private int timer = 0;
    private boolean isEnableTimer = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arb_word_selection);

        startAdmob(ArbSpeechTypeApp.adsID, R.id.layoutADS, true);
        startAdmobInterstitial(ArbSpeechTypeApp.adsInterstitialID, false, true);

        imageView = (ImageView) findViewById(R.id.imageView);
        textNumber = (TextView) findViewById(R.id.textNumber);

        textTimer = (TextView) findViewById(R.id.textTimer);
        textTimer.setText("");

        textName1 = (TextView) findViewById(R.id.textName1);
        textName1.setOnClickListener(new menu_clicker());

        textName2 = (TextView) findViewById(R.id.textName2);
        textName2.setOnClickListener(new menu_clicker());

        textName3 = (TextView) findViewById(R.id.textName3);
        textName3.setOnClickListener(new menu_clicker());

        textName1.setTag(Text1ID);
        textName2.setTag(Text2ID);
        textName3.setTag(Text3ID);

        // With an empty or unloaded table no round starts and the timer stays off.
        if (ArbWordGlobal.RowCount > 0) {
            isEnableTimer = true;
            startTimerShow();

            NewPuzzle();
        }

        hideKeyboardStart();
    }

    public void ClickPuzzle(int index) {

        // Correct when the tapped 1-based position equals the one chosen in NewPuzzle; a new round
        // follows either way.
        if (rowCurrent == index) {
            countCorrect++;
            try {
                ArbWordGlobal.ActivityMain.speakOut(ArbWordGlobal.Row[indexCurrent].Latin);
            } catch (Exception err) {
                Toast.makeText(ArbWordSelection.this, err.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        NewPuzzle();
    }

    public void NewPuzzle() {
        try {
            int index1 = ArbWordGlobal.GetRandom();
            int index2 = ArbWordGlobal.GetRandom();
            int index3 = ArbWordGlobal.GetRandom();

            textName1.setText(ArbWordGlobal.Row[index1].Latin);
            textName2.setText(ArbWordGlobal.Row[index2].Latin);
            textName3.setText(ArbWordGlobal.Row[index3].Latin);

            // Picks which button holds the answer; for example 2 makes index2's row the pictured
            // one.
            rowCurrent = ArbWordGlobal.GetRandom3();

            if (rowCurrent == 1) indexCurrent = index1;
            else if (rowCurrent == 2) indexCurrent = index2;
            else indexCurrent = index3;

            int id = ArbWordGlobal.Row[indexCurrent].ID;
            if (id > 0) {
                imageView.setImageResource(id);
            }

            countPuzzle++;
            // Shown as rounds/correct: the first round reads "1/0", and after a right answer the
            // next reads "2/1".
            textNumber.setText(Integer.toString(countPuzzle) + "/" + Integer.toString(countCorrect));
        } catch (Exception err) {
            Toast.makeText(ArbWordSelection.this, err.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private class menu_clicker implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // The tag was set in onCreate as an Integer and is unboxed here.
                int index = (Integer) v.getTag();
                if (index == Text1ID) {
                    ClickPuzzle(1);
                } else if (index == Text2ID) {
                    ClickPuzzle(2);
                } else if (index == Text3ID) {
                    ClickPuzzle(3);
                }
            } catch (Exception err) {
                Toast.makeText(ArbWordSelection.this, err.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void startTimerShow() {
        // Created on the main thread, so the posted runnables run there and may update views.
        final Handler handler = new Handler();

        final Timer timerLogo = new Timer();
        TimerTask testLogo = new TimerTask() {
            @Override
            public void run() {
                // Each Timer fires once and is cancelled; the next tick uses a fresh Timer.
                timerLogo.cancel();
                handler.post(new Runnable() {
                    public void run() {
                        timer++;
                        textTimer.setText(ArbDateTime.intToTime(timer));

                        // Clearing isEnableTimer stops the chain at the next tick; a tick already
                        // scheduled still runs once.
                        if (isEnableTimer) startTimerShow();
                    }
                });
            }
        };
        timerLogo.schedule(testLogo, 1000);
    }

    /**
     * Back stops the timer; onDestroy stops it on any other way of leaving.
     */
    public void onBackPressed() {
        isEnableTimer = false;
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        isEnableTimer = false;
        super.onDestroy();
    }
}
