package com.dalvevex.arblearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dalvevex.arbactivity.ArbLang;
import com.dalvirio.learnonlinelib.AppHarness;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * A caller of the library screens: another app's activity that ships its own raw word and
 * sentence files and word pictures (src/test/res), loads them and starts a screen with an Intent.
 */
public abstract class CallerHarness extends AppHarness {

    /**
     * The caller's German words and sentences mapped to English; anything else translates to "".
     */
    public static final Map<String, String> TRANSLATION = Map.of("Apfel", "apple", "Hund", "dog",
            "Katze", "cat", "Der Hund bellt.", "The dog barks.", "Die Katze miaut.", "The cat meows.");
    /**
     * The same LANG goes to the word and the sentence loaders, so both see the same translations.
     */
    public static final ArbLang LANG = text -> TRANSLATION.getOrDefault(text, "");

    protected ArbSpeechActivity caller;
    private ActivityController<? extends Activity> screenController;

    @Before
    public void startCaller() {
        // These are static and outlive a test, so each test resets them before it starts.
        ArbWordGlobal.isLandscape = false;
        ArbWordGlobal.lang = LANG;
        // setup runs create, start and resume, so the caller is a resumed activity ready to start
        // screens.
        caller = Robolectric.buildActivity(ArbSpeechActivity.class).setup().get();
    }

    public int res(String name, String type) {
        // Resources of the test app, looked up by name; 0 when there is no such name.
        return caller.getResources().getIdentifier(name, type, caller.getPackageName());
    }

    /**
     * Apfel, Hund and Katze: the lists named in words, less not_show.
     */
    public void loadWords() {
        ArbWordGlobal.getWordAll(caller, res("not_show", "raw"), res("words", "raw"), 0, true);
    }

    /**
     * The sentences of tiere_sentence, each with its word from tiere.
     */
    public void loadSentences() {
        ArbSentenceGlobal.getSentenceAll(caller, LANG, res("sentences", "raw"), true, "");
    }

    public <T extends Activity> T start(Class<T> screen) {
        // Robolectric records the intent instead of starting it; the screen is built from that
        // same intent, so it sees its extras.
        caller.startActivity(new Intent(caller, screen));
        ActivityController<T> started = Robolectric.buildActivity(screen, shadowOf(caller).getNextStartedActivity());
        // Kept so tickThenLeave can destroy the screen as the system would.
        screenController = started.setup();
        return started.get();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Plays a choice screen until it has counted one answer known right and one known wrong. A
     * choice counts by its place, so when the right word shows twice the puzzle is redrawn.
     */
    public static void answerRightAndWrong(Activity screen, Runnable newPuzzle, Supplier<String> right,
                                           int... choiceIDs) {
        int puzzles = 1;
        int correct = 0;
        boolean wrongDone = false;
        // At most 100 rounds, so a screen that never offers the needed choice fails the assertion
        // below instead of looping forever.
        for (int i = 0; i < 100 && (correct == 0 || !wrongDone); i++) {
            List<TextView> withWord = new ArrayList<>();
            List<TextView> others = new ArrayList<>();
            for (int id : choiceIDs) {
                TextView choice = screen.findViewById(id);
                (choice.getText().toString().equalsIgnoreCase(right.get()) ? withWord : others).add(choice);
            }
            // Clicks only when exactly one choice holds the right word; with two, the right place
            // can't be told from the text.
            if (correct == 0 && withWord.size() == 1) {
                withWord.get(0).performClick();
                correct++;
            } else if (!wrongDone && !others.isEmpty()) {
                others.get(0).performClick();
                wrongDone = true;
            } else {
                // Neither answer can be given on this puzzle, so a new one is drawn.
                newPuzzle.run();
            }
            // Every round, answered or redrawn, moves the count on; it reads puzzles/correct, for
            // example "2/1" after the first right answer.
            puzzles++;
            assertEquals(puzzles + "/" + correct, text(screen, R.id.textNumber));
        }
        assertTrue(correct == 1 && wrongDone);
    }

    /**
     * The timer ticks (a java.util.Timer posts to the main looper); Back closes the screen, or it
     * is destroyed another way (a rotation, its close icon), and the timer stops after the tick
     * already due.
     */
    public void tickThenLeave(Activity screen, boolean back) throws InterruptedException {
        // Waits for the first tick, so the timer is surely running before the screen goes.
        awaitTimer(screen, "0:01");
        if (back) {
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        } else {
            // Destroys the screen without finish, the way a rotation would.
            screenController.pause().stop().destroy();
        }
        // The tick already due still lands; then 1.5 s with no change shows that the timer has
        // stopped.
        awaitTimer(screen, "0:02");
        Thread.sleep(1500);
        idle(0);
        assertEquals("0:02", text(screen, R.id.textTimer));
    }

    private static void awaitTimer(Activity screen, String time) throws InterruptedException {
        // Up to 60 waits of 50 ms, about 3 s, before the assertion fails.
        for (int i = 0; i < 60 && !text(screen, R.id.textTimer).equals(time); i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertEquals(time, text(screen, R.id.textTimer));
    }
}
