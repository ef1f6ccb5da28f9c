/*
 * Runs a fill-in-the-blank quiz. A random sentence is shown with its word replaced by dashes, and
 * the player taps one of three word views: one holds the correct word and two hold words taken
 * from random rows. A tap is scored against the slot where the answer was placed. The full
 * sentence is then spoken and shown, and the next puzzle is built. A one-second tick that
 * schedules itself counts elapsed seconds until the screen is left.
 */
package com.dalvevex.arblearn;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevex.arbactivity.ArbBaseAdmob;
import com.dalvevex.arbstandard.ArbDateTime;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ArbSentenceSelection extends ArbBaseAdmob {

    private TextView textSentence;
    private TextView textWord1;
    private TextView textWord2;
    private TextView textWord3;
    private TextView textNumber;
    private TextView textTimer;

    /**
     * Row index of the puzzle on screen, which ClickPuzzle uses to speak and show that row.
     */
    private int indexCurrent = 0;
    /**
     * Slot number (1, 2 or 3) that received the correct word; ClickPuzzle compares it with the
     * slot the player tapped.
     */
    private int rowCurrent = 0;
    /**
     * Counts puzzles shown, including the one now on screen, while countCorrect counts right
     * answers; both feed the "shown/correct" label.
     */
    private int countPuzzle = 0;
    private int countCorrect = 0;
    /**
     * Elapsed seconds, raised by one on each tick on the main thread.
     */
    private int timer = 0;

    /**
     * Tag values stored on the three word views; menu_clicker maps them to slot numbers 1, 2 and
     * 3.
     */
    private final int Text1ID = 0;
    private final int Text2ID = 1;
    private final int Text3ID = 2;

    /**
     * Full sentence of the current puzzle, kept so the question button can reveal and speak the
     * answer.
     */
    public String sentenceQuestion = "";
    /**
     * Cleared in onBackPressed and onDestroy so the tick chain stops scheduling itself.
     */
    private boolean isEnableTimer = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arb_sentence_selection);
        startAdmob(ArbSpeechTypeApp.adsID, R.id.layoutADS, true);
        startAdmobInterstitial(ArbSpeechTypeApp.adsInterstitialID, false, true);


        TextView textTitle = (TextView)findViewById(R.id.textTitle);
        textTitle.setText(R.string.game_fill_blanks);

        ImageView image = (ImageView)findViewById(R.id.imageClose);
        image.setOnClickListener(new ads_close());

        textSentence = (TextView)findViewById(R.id.textSentence);
        textWord1 = (TextView)findViewById(R.id.textWord1);
        textWord1.setOnClickListener(new menu_clicker());
        // The tag is read back and cast to Integer in menu_clicker to tell the three word views
        // apart.
        textWord1.setTag(Text1ID);
        textWord2 = (TextView)findViewById(R.id.textWord2);
        textWord2.setOnClickListener(new menu_clicker());
        textWord2.setTag(Text2ID);
        textWord3 = (TextView)findViewById(R.id.textWord3);
        textWord3.setOnClickListener(new menu_clicker());
        textWord3.setTag(Text3ID);

        textNumber = (TextView)findViewById(R.id.textNumber);
        textTimer = (TextView)findViewById(R.id.textTimer);
        textTimer.setText("");

        textSentence.setTextAppearance(this, ArbSpeechSetting.getSizeText());
        textWord1.setTextAppearance(this, ArbSpeechSetting.getSizeText());
        textWord2.setTextAppearance(this, ArbSpeechSetting.getSizeText());
        textWord3.setTextAppearance(this, ArbSpeechSetting.getSizeText());


        ImageView imageQuestion = (ImageView)findViewById(R.id.imageQuestion);
        imageQuestion.setOnClickListener(new question_clicker());

        NewPuzzle();

        isEnableTimer = true;
        startTimerShow();
        hideKeyboardStart();
    }


    /**
     * Draws random rows until one yields a sentence with a blank, then fills the three slots and
     * advances the counter.
     */
    public void NewPuzzle() {
        int i = 0;
        String sentence = "";
        // Pick random rows until the word can be blanked out of its sentence
        while (sentence.indexOf("------") < 0) {

            // Random
            i = getRandom();

            // String.replace swaps every literal occurrence, including matches inside longer
            // words. For example, the word "at" in "the cat sat" gives "the c------ s------". A
            // word that does not occur in its sentence leaves no dashes, so the loop draws again.
            sentence = ArbSentenceGlobal.Row[i].Sentence.replace(ArbSentenceGlobal.Row[i].Word, "------");
            sentenceQuestion = ArbSentenceGlobal.Row[i].Sentence;

            // A blank word, or one containing "." or "-", forces the sentence empty so the loop
            // rejects this row.
            String s = ArbSentenceGlobal.Row[i].Word;
            if (s.trim().equals(""))
                sentence = "";
            if (s.trim().indexOf(".") >= 0)
                sentence = "";
            if (s.trim().indexOf("-") >= 0)
                sentence = "";
        }

        // After the loop, i holds the accepted row, because the loop exits right after that row's
        // checks.
        indexCurrent = i;

        textSentence.setText(sentence);
        textWord1.setText(getRandomText());
        textWord2.setText(getRandomText());
        textWord3.setText(getRandomText());

        // Each slot was first given a random word; the returned value picks which slot is
        // overwritten with the answer, and it is kept for scoring.
        rowCurrent = ArbSentenceGlobal.GetRandom3();
        if (rowCurrent == 1)
            textWord1.setText(ArbSentenceGlobal.Row[indexCurrent].Word);
        else if (rowCurrent == 2)
            textWord2.setText(ArbSentenceGlobal.Row[indexCurrent].Word);
        else if (rowCurrent == 3)
            textWord3.setText(ArbSentenceGlobal.Row[indexCurrent].Word);

        countPuzzle++;
        // The label is "shown/correct". After the first puzzle it reads "1/0"; a right tap then
        // shows "2/1", because the next puzzle is counted as soon as it is built.
        textNumber.setText(Integer.toString(countPuzzle) + "/" + Integer.toString(countCorrect));
    }


    /**
     * current is the tapped slot number; it is scored before anything else so a failure in speech
     * or display cannot lose the point.
     */
    public void ClickPuzzle(int current) {
        if (rowCurrent == current)
            countCorrect++;
        // Exceptions from speech or the word display are swallowed so NewPuzzle still runs and the
        // game keeps going.
        try {
            ArbSentenceGlobal.ActivityMain.speakOut(ArbSentenceGlobal.Row[indexCurrent].Sentence);
            ArbSentenceGlobal.ShowWord(this, indexCurrent);
        } catch (Exception e) {
        }

        NewPuzzle();
    }


    /**
     * Schedules a single tick after 1000 ms; each tick schedules the next, so the chain lasts
     * while isEnableTimer stays true.
     */
    private void startTimerShow() {
        final Handler handler = new Handler();
        final Timer timerLogo = new Timer();
        TimerTask testLogo = new TimerTask() {
            @Override
            public void run() {
                // Each Timer runs one task only, so it is cancelled to end its background thread,
                // and the next tick creates a fresh one.
                timerLogo.cancel();
                // The Handler was created on the thread that called onCreate, so posting moves the
                // counter and TextView update onto the main thread.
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


    /**
     * A new Random is created per call. nextInt throws IllegalArgumentException when RowCount is 0
     * or less, so callers need at least one row.
     */
    public static int getRandom() {
        Random r = new Random();
        return r.nextInt(ArbSentenceGlobal.RowCount);
    }

    /**
     * The first draw is returned as soon as its word is not blank. On later draws, a word
     * containing ".", "-" or "," is turned into an empty string so the loop draws again.
     */
    public static String getRandomText() {
        int i = getRandom();
        String s = ArbSentenceGlobal.Row[i].Word;
        while (s.trim().equals("")) {
            i = getRandom();
            s = ArbSentenceGlobal.Row[i].Word;
            if (s.trim().indexOf(".") >= 0)
                s = "";
            if (s.trim().indexOf("-") >= 0)
                s = "";
            if (s.trim().indexOf(",") >= 0)
                s = "";
        }
        return s;
    }

    @Override
    public void onBackPressed() {
        isEnableTimer = false;
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        isEnableTimer = false;
        super.onDestroy();
    }



    /**
     * Shows and speaks the whole sentence of the current puzzle, revealing the missing word
     * without scoring or advancing.
     */
    private class question_clicker implements View.OnClickListener {
        public void onClick(View button) {
            showMes(sentenceQuestion);
            ArbSentenceGlobal.ActivityMain.speakOut(sentenceQuestion);

        }
    }



    private class menu_clicker implements View.OnClickListener {
        public void onClick(View button) {
            try {
                // A view with a missing or non-Integer tag throws here; the catch ignores the tap.
                int id = (Integer)button.getTag();
                if (id == Text1ID) {
                    ClickPuzzle(1);
                }
                else if (id == Text2ID) {
                    ClickPuzzle(2);
                }
                else if (id == Text3ID) {
                    ClickPuzzle(3);
                }
            }
            catch (Exception e) {
            }

        }
    }



}
