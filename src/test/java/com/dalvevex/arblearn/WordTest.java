package com.dalvevex.arblearn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The word lists (ArbWordGlobal.getWordAll) and the word games a caller starts on them.
 */
@RunWith(RobolectricTestRunner.class)
public class WordTest extends CallerHarness {

    @Test
    public void wordListsLoadLessTheNotShowWords() {
        // words names fruit, nothing_here (no such list) and animal; not_show holds "birne"
        loadWords();
        // nothing_here names no list and "birne" from not_show is dropped, which leaves three
        // rows.
        assertEquals(3, ArbWordGlobal.RowCount);
        String[] words = {"fruit Apfel", "animal Hund", "animal Katze"};
        for (int i = 0; i < words.length; i++) {
            ArbWordGlobal.TRow row = ArbWordGlobal.Row[i];
            assertEquals(words[i], row.Part + " " + row.Name);
            // The picture is the drawable named part_word in lower case, so "animal Katze" looks
            // up animal_katze.
            assertEquals(res(words[i].replace(' ', '_').toLowerCase(), "drawable"), row.ID);
        }
    }

    @Test
    public void maxPartCountsEveryNamedLine() {
        // The first two lines are fruit and nothing_here; without isPart a picture is named by
        // its word alone.
        ArbWordGlobal.getWordAll(caller, res("not_show", "raw"), res("words", "raw"), 2, false);
        // Max part 2 covers the lines fruit and nothing_here, so only fruit's Apfel is read.
        assertEquals(1, ArbWordGlobal.RowCount);
        assertEquals("Apfel", ArbWordGlobal.Row[0].Name);
        assertEquals("", ArbWordGlobal.Row[0].Part);
        // Without isPart the picture is looked up by the word alone, and no drawable has that
        // name, so the ID is 0.
        assertEquals(0, ArbWordGlobal.Row[0].ID);
    }

    @Test
    public void wordSelectionCountsTheNameOfThePicture() throws Exception {
        loadWords();
        ArbWordSelection game = start(ArbWordSelection.class);
        // Shown as puzzle number/right answers: the first puzzle, with nothing right yet.
        assertEquals("1/0", text(game, R.id.textNumber));
        answerRightAndWrong(game, game::NewPuzzle, () -> pictured(game),
                R.id.textName1, R.id.textName2, R.id.textName3);
        tickThenLeave(game, false);
    }

    @Test
    public void wordTypingCountsTheTypedName() throws Exception {
        loadWords();
        ArbWordSpace game = start(ArbWordSpace.class);
        EditText edit = game.findViewById(R.id.editName);
        // The name is typed in upper case, so the match has to ignore case to count it.
        edit.setText(pictured(game).toUpperCase());
        game.findViewById(R.id.imageArrowRight).performClick();
        assertEquals("2/1", text(game, R.id.textNumber));
        // "Maus" is in no list, so the puzzle moves on and the count of right answers stays at 1.
        edit.setText("Maus");
        game.findViewById(R.id.imageArrowRight).performClick();
        assertEquals("3/1", text(game, R.id.textNumber));
        tickThenLeave(game, false);
    }

    @Test
    public void hangmanPlaysInPortraitAndLandscape() throws Exception {
        // Without words no game starts, and the question icon has no answer to show.
        start(ArbHangmanGame.class).findViewById(R.id.imageQuestion).performClick();
        assertEquals("Not Found", ShadowToast.getTextOfLatestToast());
        loadWords();
        for (boolean landscape : new boolean[]{false, true}) {
            // The game reads this flag when it starts, so it is set before start.
            ArbWordGlobal.isLandscape = landscape;
            ArbHangmanGame game = start(ArbHangmanGame.class);
            ViewGroup content = game.findViewById(android.R.id.content);
            LinearLayout root = (LinearLayout) content.getChildAt(0);
            assertEquals(landscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL, root.getOrientation());
            assertEquals("1/0", text(game, R.id.textNumber));
            // Tapping the hidden word shows it.
            game.findViewById(R.id.textWord).performClick();
            String word = ShadowToast.getTextOfLatestToast();
            // Each letter shows as "- ", so a five-letter word shows "- - - - - ".
            assertEquals("- ".repeat(word.length()), text(game, R.id.textWord));
            assertEquals(LANG.getLang(word), text(game, R.id.textWordAr));

            // A miss: Q is in no word; its button hides and the gallows advance.
            assertEquals(View.INVISIBLE, press(game, 'Q'));
            assertEquals(res("hangman_1", "drawable"), gallows(game));
            // Its letters solve the word: counted, and a new word starts on a fresh gallows.
            word.toUpperCase().chars().distinct().forEach(c -> press(game, (char) c));
            assertEquals("2/1", text(game, R.id.textNumber));
            assertEquals(res("hangman_0", "drawable"), gallows(game));
            tickThenLeave(game, !landscape);
        }
    }

    /**
     * The word whose picture is shown: the caller names a picture list_word.
     */
    private static String pictured(Activity game) {
        ImageView image = game.findViewById(R.id.imageView);
        int picture = shadowOf(image.getDrawable()).getCreatedFromResId();
        String name = game.getResources().getResourceEntryName(picture);
        // animal_katze gives "katze": the text after the first underscore, in lower case.
        return name.substring(name.indexOf('_') + 1);
    }

    private int press(Activity game, char letter) {
        // Each letter's button has the ID "button" plus the letter, e.g. buttonQ.
        View button = game.findViewById(res("button" + letter, "id"));
        button.performClick();
        return button.getVisibility();
    }

    private static int gallows(Activity game) {
        return shadowOf(((ImageView) game.findViewById(R.id.imageFun)).getDrawable()).getCreatedFromResId();
    }
}
