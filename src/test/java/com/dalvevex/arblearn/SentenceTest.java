package com.dalvevex.arblearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The sentence lists (ArbSentenceGlobal.getSentenceAll), the word dialog and the sentence games.
 */
@RunWith(RobolectricTestRunner.class)
public class SentenceTest extends CallerHarness {

    @Test
    public void sentenceListsLoadByBothOverloadsAndShowTheWord() {
        // sentence_files names tiere_sentence; each word is drawn from its sentence, not its first
        // word, and without its punctuation
        ArbSentenceGlobal.getSentenceAll(caller, LANG, res("sentence_files", "raw"), false);
        assertEquals(2, ArbSentenceGlobal.RowCount);
        assertEquals("The dog barks.", ArbSentenceGlobal.Row[0].LatinSentence);
        assertTrue(List.of("Hund", "bellt").contains(ArbSentenceGlobal.Row[0].Word));

        // sentences names the word list tiere; its sentences are in satz_00 (line 0) ...
        ArbSentenceGlobal.RowCount = -1;
        ArbSentenceGlobal.getSentenceAll(caller, LANG, res("sentences", "raw"), true, "satz");
        assertEquals("Die Katze springt.", ArbSentenceGlobal.Row[1].Sentence);
        // LatinWord is the row's word translated through LANG.
        assertEquals("cat", ArbSentenceGlobal.Row[1].LatinWord);

        // ... or in tiere_sentence; the first line of tiere starts with a byte-order mark, which goes
        ArbSentenceGlobal.RowCount = -1;
        loadSentences();
        assertEquals(2, ArbSentenceGlobal.RowCount);
        assertEquals("Hund", ArbSentenceGlobal.Row[0].Word);

        ArbSentenceGlobal.ShowWord(caller, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows row 0: its word, its sentence, and LANG's translation of that sentence.
        assertEquals("Hund", text(dialog, R.id.textTitle));
        assertEquals("Der Hund bellt.", text(dialog, R.id.textSentence));
        assertEquals("The dog barks.", text(dialog, R.id.textLatinSentence));
        dialog.findViewById(R.id.imageClose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fillTheBlankCountsTheMissingWord() throws Exception {
        loadSentences();
        ArbSentenceSelection game = start(ArbSentenceSelection.class);
        assertEquals("Fill the blanks", text(game, R.id.textTitle));
        // The count starts on puzzle 1 with no right answers.
        assertEquals("1/0", text(game, R.id.textNumber));
        // The puzzle is random, so the right word is worked out from the sentence on screen.
        answerRightAndWrong(game, game::NewPuzzle, () -> blankWord(game),
                R.id.textWord1, R.id.textWord2, R.id.textWord3);
        // After the last answer, a dialog is still showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tickThenLeave(game, false);
    }

    @Test
    public void lostWordCountsTheTypedWordAndShowsIt() throws Exception {
        loadSentences();
        ArbSentenceSpace game = start(ArbSentenceSpace.class);
        assertEquals("Lost word", text(game, R.id.textTitle));
        EditText edit = game.findViewById(R.id.editInput);
        String word = blankWord(game);
        // Typed in lower case and still counted right, so the typed word is compared without case.
        edit.setText(word.toLowerCase());
        game.findViewById(R.id.imageArrowRight).performClick();
        assertEquals("2/1", text(game, R.id.textNumber));
        // The dialog's title shows the word as the sentence has it.
        assertEquals(word, text(ShadowDialog.getLatestDialog(), R.id.textTitle));

        // A word that isn't in the sentence: the puzzle moves on and correct stays at 1.
        edit.setText("Maus");
        game.findViewById(R.id.imageArrowRight).performClick();
        assertEquals("3/1", text(game, R.id.textNumber));
        tickThenLeave(game, false);
    }

    /**
     * The word that fills the blank of the sentence on screen, from the caller's own sentences.
     */
    private static String blankWord(Activity game) {
        String shown = text(game, R.id.textSentence);
        for (String word : List.of("Hund", "Katze")) {
            // The screen shows the blank as "------"; putting the word back must give a sentence
            // the caller knows.
            if (TRANSLATION.containsKey(shown.replace("------", word))) return word;
        }
        throw new AssertionError(shown);
    }
}
