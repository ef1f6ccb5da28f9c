/*
 * Runs a hangman round over the shared word list in ArbWordGlobal, drawing a random all-letter
 * word, masking it, and revealing letters as the player taps the 26 letter buttons. NewGame resets
 * the guessed letters, buttons, error count and picture, then SetTextView redraws the mask and
 * SetErrorView redraws the gallows. A correct full reveal or a seventh miss speaks the word and
 * starts the next round by calling NewGame again. A chain of one-shot timers counts elapsed
 * seconds on the UI thread until the screen is left.
 */
package com.dalvevex.arblearn;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevex.arbactivity.ArbBaseAdmob;
import com.dalvevex.arbstandard.ArbDateTime;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ArbHangmanGame  extends ArbBaseAdmob {

    private Button buttonA;
    private Button buttonB;
    private Button buttonC;
    private Button buttonD;
    private Button buttonE;
    private Button buttonF;
    private Button buttonG;
    private Button buttonH;
    private Button buttonI;
    private Button buttonJ;
    private Button buttonK;
    private Button buttonL;
    private Button buttonM;
    private Button buttonN;
    private Button buttonO;
    private Button buttonP;
    private Button buttonQ;
    private Button buttonR;
    private Button buttonS;
    private Button buttonT;
    private Button buttonU;
    private Button buttonV;
    private Button buttonW;
    private Button buttonX;
    private Button buttonY;
    private Button buttonZ;
    /**
     * Elapsed seconds since the screen opened; it is not reset between rounds.
     */
    private int timer;
    private TextView textNumber;
    private TextView textWordAr;
    private ImageView imageFun;
    private ImageView imageView;
    /**
     * Index into ArbWordGlobal.Row of the word being guessed; it is -1 only while NewGame is still
     * choosing.
     */
    private int indexFun;
    /**
     * Rounds started and rounds solved, shown together as "started/solved" in textNumber.
     */
    private int countPuzzle;
    private int countCorrect;
    private int countError;
    private TextView textTimer;
    private TextView textWord;
    /**
     * Letters guessed this round, in uppercase, packed from slot 0; an empty string marks the
     * first free slot.
     */
    private String[] letter;
    public String[] alphabets;
    /**
     * Static, so the setting carries over to every later game screen; when false the word picture
     * is hidden.
     */
    public static boolean IsViewImage = true;
    /**
     * Lets the timer chain reschedule itself; cleared when the screen is closed.
     */
    private boolean isEnableTimer = true;

    public ArbHangmanGame() {
        timer = 0;
        indexFun = 0;
        countPuzzle = 0;
        countCorrect = 0;
        countError = 0;
        // Slots stay null until NewGame fills them with empty strings, so NewGame must run before
        // any guess or redraw.
        letter = new String[100];
        alphabets = new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, and both layouts must contain
        // the same view ids.
        if (ArbWordGlobal.isLandscape) {
            setContentView(R.layout.arb_gallows_game_landscape);
        } else {
            setContentView(R.layout.arb_gallows_game_portrait);
        }

        startAdmob(ArbSpeechTypeApp.adsID, R.id.layoutADS, true);
        startAdmobInterstitial(ArbSpeechTypeApp.adsInterstitialID, false, true);

        imageFun = (ImageView) findViewById(R.id.imageFun);
        imageView = (ImageView) findViewById(R.id.imageView);
        if (!IsViewImage) {
            imageView.setVisibility(View.GONE);
        }
        textNumber = (TextView) findViewById(R.id.textNumber);
        textTimer = (TextView) findViewById(R.id.textTimer);
        textTimer.setText("");
        textWord = (TextView) findViewById(R.id.textWord);
        textWord.setOnClickListener(new word_clicker());
        textWordAr = (TextView) findViewById(R.id.textWordAr);

        ImageView imageQuestion = (ImageView) findViewById(R.id.imageQuestion);
        imageQuestion.setOnClickListener(new question_clicker());

        // GetRandom calls nextInt(RowCount), which throws for zero, so a game only starts when the
        // list has rows.
        if (ArbWordGlobal.RowCount > 0) {
            NewGame();
            this.isEnableTimer = true;
            startTimerShow();
        } else {
            Toast.makeText(this, "Not Found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Draws uniformly from 0 to RowCount-1 and redraws while the chosen row's Latin text has two
     * characters or fewer, so it returns only once it hits a longer word.
     */
    public static int GetRandom() {
        int result = -1;
        while (result < 0 || result >= ArbWordGlobal.RowCount) {
            Random ran = new Random();
            result = ran.nextInt(ArbWordGlobal.RowCount);
            if (ArbWordGlobal.Row[result].Latin.length() <= 2) {
                result = -1;
            }
        }

        return result;
    }

    /**
     * Returns true only when the index is not -1 and every character of the lowercased Latin text
     * is one of a to z; "apple" passes, while "ice-cream" fails on the hyphen and "new york" fails
     * on the space.
     */
    public boolean CheckWord(int index) {
        boolean result = false;

        if (index != -1) {
            String word = ArbWordGlobal.Row[index].Latin.toLowerCase();
            for (int a = 0; a < word.length(); a++) {
                boolean isLetter = false;
                String w = word.substring(a, a + 1);
                for (int i = 0; i < this.alphabets.length; i++) {
                    if (w.equals(this.alphabets[i])) {
                        isLetter = true;
                    }
                }
                if (!isLetter) {
                    return result;
                }
            }
            return true;
        }
        return result;
    }

    public void NewGame() {
        SettingButton();

        try {
            // Clears all 100 slots so no letter from the last round counts as already guessed.
            for (int i = 0; i < letter.length; i++) {
                letter[i] = "";
            }

            this.countError = 0;

            // Starting at -1 makes CheckWord fail once, forcing at least one draw; draws repeat
            // until the word passes CheckWord.
            indexFun = -1;
            while (!CheckWord(indexFun)) {
                indexFun = GetRandom();
            }

            this.countPuzzle += 1;
            textNumber.setText(Integer.toString(this.countPuzzle) + "/" + Integer.toString(this.countCorrect));

            // Image
            int id = ArbWordGlobal.Row[indexFun].ID;
            // A row ID of zero or less means there is no picture, and the previous round's image
            // stays.
            if (id > 0) {
                imageView.setImageResource(id);
            }

            // With the letter slots just cleared, the new word has at least one hidden letter, so
            // SetTextView cannot finish it at once and start another round.
            SetTextView();

            SetErrorView();
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void SetTextView() {
        String latin = ArbWordGlobal.Row[indexFun].Latin.toUpperCase().replace("-", " ");
        String hold = "";
        boolean correct = true;
        // Builds the mask letter by letter; for "CAT" with only A guessed the result is "- A- ",
        // and correct stays true only if every letter was found.
        for (int i = 0; i < latin.length(); i++) {
            String ab = latin.substring(i, i + 1);
            if (!ab.equals(" ")) {
                boolean hasLetter = false;
                for (int j = 0; j < letter.length; j++) {
                    if (letter[j].equals(ab)) {
                        hasLetter = true;
                    }
                }

                if (!hasLetter) {
                    hold += "- ";
                    correct = false;
                } else {
                    hold += ab;
                }
            } else {
                hold += " ";
            }
        }

        textWord.setText(hold);

        String txtview = "";
        // The translation comes from the row's Name through the shared language table; an empty
        // result hides the line.
        if (ArbWordGlobal.lang == null) {
            txtview = "";
        } else {
            txtview = ArbWordGlobal.lang.getLang(ArbWordGlobal.Row[indexFun].Name);
        }
        textWordAr.setText(txtview);
        if (txtview.equals("")) {
            textWordAr.setVisibility(View.GONE);
        } else {
            textWordAr.setVisibility(View.VISIBLE);
        }
        // Every letter revealed: the word is spoken, the solved count rises, and NewGame picks the
        // next word, which redraws the counter.
        if (correct) {
            ArbWordGlobal.ActivityMain.speakOut(ArbWordGlobal.Row[indexFun].Latin.replace("-", " "));

            this.countCorrect += 1;
            this.NewGame();
        }
    }

    /**
     * Values 0 to 6 pick the matching gallows picture; 7 ends the round; larger values change
     * nothing.
     */
    public void SetErrorView() {
        if (countError == 0) {
            imageFun.setImageResource(R.drawable.hangman_0);
        } else if (countError == 1) {
            imageFun.setImageResource(R.drawable.hangman_1);
        } else if (countError == 2) {
            imageFun.setImageResource(R.drawable.hangman_2);
        } else if (countError == 3) {
            imageFun.setImageResource(R.drawable.hangman_3);
        } else if (countError == 4) {
            imageFun.setImageResource(R.drawable.hangman_4);
        } else if (countError == 5) {
            imageFun.setImageResource(R.drawable.hangman_5);
        } else if (countError == 6) {
            imageFun.setImageResource(R.drawable.hangman_6);
        } else if (countError == 7) {
            // Seventh miss: the word is spoken and a new round starts without raising the solved
            // count.
            ArbWordGlobal.ActivityMain.speakOut(ArbWordGlobal.Row[indexFun].Latin.replace("-", " "));

            this.NewGame();
        }
    }

    private class menu_clicker implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                Button buttonNew = (Button) v;
                // Hiding the tapped button stops the same letter from being entered twice in one
                // round; SettingButton shows it again.
                buttonNew.setVisibility(View.INVISIBLE);

                // Letter
                String txtLetter = buttonNew.getText().toString().toUpperCase();
                // Finds the first free slot; at most 26 letters can be hidden per round, so the
                // 100 slots are enough.
                int i = 0;
                while (!ArbHangmanGame.this.letter[i].equals("")) {
                    i++;
                }
                ArbHangmanGame.this.letter[i] = txtLetter;

                String latin = ArbWordGlobal.Row[indexFun].Latin.toUpperCase();
                // Both sides are uppercase, so the test ignores case; a hit redraws the mask, a
                // miss adds an error and redraws the gallows.
                if (latin.indexOf(txtLetter) >= 0) {
                    ArbHangmanGame.this.SetTextView();
                } else {
                    // Add Error
                    countError += 1;
                    SetErrorView();
                }
            } catch (Exception ex) {
                Toast.makeText(ArbHangmanGame.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Looks the button up by its id, makes it visible and attaches the letter handler; the button
     * passed in is not used.
     */
    public void SetButton(Button button, int id) {
        button = (Button) this.findViewById(id);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new menu_clicker());
    }

    /**
     * Called at the start of each round so every letter button is visible and wired again.
     */
    public void SettingButton() {
        SetButton(buttonA, R.id.buttonA);
        SetButton(buttonB, R.id.buttonB);
        SetButton(buttonC, R.id.buttonC);
        SetButton(buttonD, R.id.buttonD);
        SetButton(buttonE, R.id.buttonE);
        SetButton(buttonF, R.id.buttonF);
        SetButton(buttonG, R.id.buttonG);
        SetButton(buttonH, R.id.buttonH);
        SetButton(buttonI, R.id.buttonI);
        SetButton(buttonJ, R.id.buttonJ);
        SetButton(buttonK, R.id.buttonK);
        SetButton(buttonL, R.id.buttonL);
        SetButton(buttonM, R.id.buttonM);
        SetButton(buttonN, R.id.buttonN);
        SetButton(buttonO, R.id.buttonO);
        SetButton(buttonP, R.id.buttonP);
        SetButton(buttonQ, R.id.buttonQ);
        SetButton(buttonR, R.id.buttonR);
        SetButton(buttonS, R.id.buttonS);
        SetButton(buttonT, R.id.buttonT);
        SetButton(buttonU, R.id.buttonU);
        SetButton(buttonV, R.id.buttonV);
        SetButton(buttonW, R.id.buttonW);
        SetButton(buttonX, R.id.buttonX);
        SetButton(buttonY, R.id.buttonY);
        SetButton(buttonZ, R.id.buttonZ);
    }

    /**
     * Tapping the masked word shows its full Latin text in a short toast.
     */
    private class word_clicker implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                Toast.makeText(ArbWordGlobal.ActivityMain, ArbWordGlobal.Row[indexFun].Latin, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Shows the answer through the inherited showMes and also speaks it; any failure is ignored.
     */
    private class question_clicker implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                showMes(ArbWordGlobal.Row[indexFun].Latin);
                ArbWordGlobal.ActivityMain.speakOut(ArbWordGlobal.Row[indexFun].Latin);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Schedules one tick one second ahead; each tick schedules the next, so ticks keep coming
     * while isEnableTimer stays true.
     */
    private void startTimerShow() {
        final Handler handler = new Handler();

        // Tick the timer once a second while enabled
        final Timer timerLogo = new Timer();
        TimerTask testLogo = new TimerTask() {
            @Override
            public void run() {
                // The one-shot Timer is cancelled so its background thread ends; the work is
                // posted to the Handler so the TextView is changed on the thread that created it.
                timerLogo.cancel();
                handler.post(new Runnable() {
                    public void run() {
                        timer++;
                        textTimer.setText(ArbDateTime.intToTime(timer));

                        // Checked on every tick, so clearing the flag stops the chain after at
                        // most one more tick.
                        if (isEnableTimer) {
                            startTimerShow();
                        }
                    }
                });
            }
        };

        timerLogo.schedule(testLogo, 1000);
    }

    @Override
    public void onBackPressed() {

        // Stops the timer chain before the screen closes.
        this.isEnableTimer = false;
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Also stops the chain when the activity is destroyed without a back press.
        this.isEnableTimer = false;
        super.onDestroy();
    }
}
