/*
 * Runs a quiz where the player types the word missing from a random sentence. A puzzle is built by
 * blanking a row's word with dashes and keeping that word in holdCurrent. The arrow button
 * compares the typed text with it, ignoring case. It then speaks and shows the full sentence and
 * builds the next puzzle. A one-second tick that schedules itself counts elapsed seconds while the
 * screen is open.
 */
package com.dalvevex.arblearn;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevex.arbactivity.ArbBaseAdmob;
import com.dalvevex.arbstandard.ArbDateTime;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ArbSentenceSpace extends ArbBaseAdmob {

    private TextView textSentence;
    private TextView textNumber;
    private TextView textTimer;
    private EditText editInput;

    /**
     * countPuzzle counts puzzles shown, including the current one; countCorrect counts matching
     * answers; both feed the "shown/correct" label.
     */
    private int countPuzzle = 0;
    private int countCorrect = 0;
    private int timer = 0;
    /**
     * Row index of the puzzle on screen, used by ClickPuzzle to speak and show that row.
     */
    private int indexPuzzle = 0;

    public String sentenceQuestion = "";
    /**
     * The missing word of the current puzzle, compared with the typed answer.
     */
    public String holdCurrent = "";
    private boolean isEnableTimer = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arb_sentence_space);
        startAdmob(ArbSpeechTypeApp.adsID, R.id.layoutADS, true);
        startAdmobInterstitial(ArbSpeechTypeApp.adsInterstitialID, false, true);
        startAdmobInterstitial(ArbSpeechTypeApp.adsInterstitialID, false, true);


        TextView textTitle = (TextView)findViewById(R.id.textTitle);
        textTitle.setText(R.string.game_lost_word);

        ImageView image = (ImageView)findViewById(R.id.imageClose);
        image.setOnClickListener(new ads_close());

        textSentence = (TextView)findViewById(R.id.textSentence);
        textNumber = (TextView)findViewById(R.id.textNumber);
        textTimer = (TextView)findViewById(R.id.textTimer);
        textTimer.setText("");

        editInput = (EditText)findViewById(R.id.editInput);

        ImageView imageArrowRight = (ImageView)findViewById(R.id.imageArrowRight);
        imageArrowRight.setOnClickListener(new arrow_clicker());

        ImageView imageQuestion = (ImageView)findViewById(R.id.imageQuestion);
        imageQuestion.setOnClickListener(new question_clicker());

        textSentence.setTextAppearance(this, ArbSpeechSetting.getSizeText());

        // Start Timer
        if (ArbSentenceGlobal.RowCount > 0) {
            isEnableTimer = true;
            startTimerShow();
            NewPuzzle();
        }
        hideKeyboardStart();
    }


    /**
     * Counts a match only when both strings are equal after upper-casing, with no trimming. "cAT"
     * matches "Cat", but "Cat " does not.
     */
    public void ClickPuzzle() {
        try {
            if (holdCurrent.toUpperCase().equals(editInput.getText().toString().toUpperCase()))
                countCorrect++;
            // Speech and display failures are swallowed so the next puzzle is always built.
            ArbSentenceGlobal.ActivityMain.speakOut(ArbSentenceGlobal.Row[indexPuzzle].Sentence);
            ArbSentenceGlobal.ShowWord(this, indexPuzzle);
        } catch (Exception e) {
        }

        NewPuzzle();
    }


    public void NewPuzzle() {
        try {
            // Clears the previous answer before the new sentence appears.
            editInput.setText("");
            int i = 0;
            String sentence = "";
            // Pick random rows until the word can be blanked out of its sentence
            while (sentence.indexOf("------") <= 0) {
                i = GetRandom();

                // String.replace swaps every literal occurrence of the word, including matches
                // inside longer words.
                sentence = ArbSentenceGlobal.Row[i].Sentence.replace(ArbSentenceGlobal.Row[i].Word, "------");
                sentenceQuestion = ArbSentenceGlobal.Row[i].Sentence;
                // sentenceQuestion and holdCurrent are overwritten on each draw, so after the loop
                // they belong to the accepted row.
                holdCurrent = ArbSentenceGlobal.Row[i].Word;

                String s = ArbSentenceGlobal.Row[i].Word;
                // A blank word, or one containing "." or "-", empties the sentence so the loop
                // draws again.
                if (s.trim().equals(""))
                    sentence = "";
                if (s.trim().indexOf(".") >= 0)
                    sentence = "";
                if (s.trim().indexOf("-") >= 0)
                    sentence = "";
            }

            indexPuzzle = i;

            textSentence.setText(sentence);

            // Counted when shown: after one correct answer on the first puzzle, the label reads
            // "2/1".
            countPuzzle++;
            textNumber.setText(Integer.toString(countPuzzle) + "/" + Integer.toString(countCorrect));
        } catch (Exception e) {
        }
    }


    /**
     * A new Random is created each call; nextInt needs RowCount above zero or it throws
     * IllegalArgumentException.
     */
    public static int GetRandom() {
        Random r = new Random();
        return r.nextInt(ArbSentenceGlobal.RowCount);
    }


    /**
     * Schedules one tick after 1000 ms. The tick cancels its own Timer, then posts the counter and
     * label update to the main-thread Handler. It schedules another tick only while isEnableTimer
     * is true.
     */
    private void startTimerShow() {
        final Handler handler = new Handler();
        final Timer timerLogo = new Timer();
        TimerTask testLogo = new TimerTask() {
            @Override
            public void run() {
                timerLogo.cancel();
                handler.post(new Runnable() {
                    public void run() {
                        timer++;
                        textTimer.setText(ArbDateTime.intToTime(timer));
                        if (isEnableTimer)
                            startTimerShow();
                    }
                });
            }
        };
        timerLogo.schedule(testLogo, 1000);
    }


    @Override
    public void onBackPressed() {
        // Stops the tick chain; a tick already pending still updates the label once but schedules
        // no further tick.
        isEnableTimer = false;
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        isEnableTimer = false;
        super.onDestroy();
    }



    private class question_clicker implements View.OnClickListener {
        public void onClick(View button) {
            // Reveals and speaks the full sentence, and with it the answer, without scoring or
            // advancing.
            showMes(sentenceQuestion);
            ArbSentenceGlobal.ActivityMain.speakOut(sentenceQuestion);

        }
    }

    private class arrow_clicker implements View.OnClickListener {
        public void onClick(View button) {
            ClickPuzzle();
        }
    }

}
