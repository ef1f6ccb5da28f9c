/*
 * Drives Main, and the screens it opens, through clicks as a user would, then checks views, stored
 * rows, preferences, spoken text and started intents. Each test begins from AppHarness's reset of
 * the static fields. Tests that need synced rows call startWithRows, which serves the sample file
 * from the local content server and waits for the start's sync; the others call startMain and work
 * without synced rows. Robolectric does not launch the activities Main starts, so tests take the
 * next started intent and build that activity from it. Private state is read by field name: the
 * speech engine tts1, the test tab's right slot and a screen's player.
 */
package com.dalvirio.learnonlinelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalvevex.arblearn.ArbSpeechSetting;
import com.dalvirio.learngermanyonline.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's own jobs, through Main as a user starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainAppTest extends AppHarness {

    /**
     * Reads Main's private tts1 engine and returns the text its shadow last recorded as spoken.
     */
    private static String spoken(Main main) {
        return shadowOf((TextToSpeech) ReflectionHelpers.getField(main, "tts1")).getLastSpokenText();
    }

    /**
     * Each call takes the next intent off the shadow's queue, so every started intent is read
     * once, in order.
     */
    private static Intent started(Main main) {
        return shadowOf(main).getNextStartedActivity();
    }

    private static String tabLabel(TabHost tabHost, String tag) {
        return shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getIndicatorLabel();
    }

    /**
     * The first tap opens the search field and the second, after the text is set, runs the search;
     * with empty text the search bar closes again.
     */
    private static void search(Main main, String word) {
        main.findViewById(R.id.imageSearch).performClick();
        ((TextView) main.findViewById(R.id.editSearch)).setText(word);
        main.findViewById(R.id.imageSearch).performClick();
    }

    @Test
    public void startShowsSplashThenTheTabsAndCountsTheLaunch() {
        // setup() runs create, start and resume, but the main looper has not been advanced yet, so
        // the splash is still up.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.include_splash).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.include_main).getVisibility());
        idle(3000);
        assertEquals(View.GONE, main.findViewById(R.id.include_splash).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.include_main).getVisibility());

        TabHost tabHost = main.findViewById(R.id.tab_host);
        assertEquals("Parts", tabLabel(tabHost, "tabParts"));
        assertEquals("Last", tabLabel(tabHost, "tabLast"));
        assertEquals("Test", tabLabel(tabHost, "tabTest"));
        assertEquals("Favourites", tabLabel(tabHost, "tabFav"));
        assertEquals(null, shadowOf(tabHost).getSpecByTag("tabFace"));
        // The schema was made on this first run.
        assertEquals(0, Global.con.getValueInt("data", "count(*)", "1 = 1", -1));
        // newProcess resets indexMoreApp to 0, so the stored 1 is this one launch being counted.
        assertEquals(1, main.getSharedPreferences(main.getString(R.string.app_name), Context.MODE_PRIVATE)
                .getInt("indexMoreApp", 0));
    }

    @Test
    public void partsTabListsTheGermanPartsAndOpensOne() {
        Main main = startMain();
        ListView list = main.findViewById(R.id.listParts);
        // Nine parts are listed even though no rows were synced in this test.
        assertEquals(9, list.getAdapter().getCount());
        View days = row(list, 2);
        assertEquals("Days", text(days, R.id.textName));
        assertEquals(R.drawable.ico, shadowOf(((android.widget.ImageView) days.findViewById(R.id.imageView))
                .getDrawable()).getCreatedFromResId());

        // Position and id are both 2, the Days row.
        list.performItemClick(days, 2, 2);
        assertEquals(Paragraph.class.getName(), started(main).getComponent().getClassName());
    }

    private ActivityController<Paragraph> openPart(Main main, int part) {
        ListView list = main.findViewById(R.id.listParts);
        list.performItemClick(row(list, part), part, part);
        // Building Paragraph from the started intent hands it whichever part was clicked.
        return Robolectric.buildActivity(Paragraph.class, started(main)).setup();
    }

    @Test
    public void paragraphShowsThePartsRowsSearchesPlaysAndCloses() throws Exception {
        Main main = startWithRows();
        // Part 2 is Days; its 7 synced rows start with Montag / Monday.
        Paragraph days = openPart(main, 2).get();
        assertEquals("Days", ((TextView) days.findViewById(R.id.textTitle)).getText().toString());
        ListView list = days.findViewById(R.id.listParagraph);
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("Montag", text(row(list, 0), R.id.textDescription));
        assertEquals("Monday", text(row(list, 0), R.id.textTitle));

        // Play speaks row after row every 5 seconds; a second tap stops it, and a third starts
        // again from the first row, with only its own timer left running.
        android.widget.ImageView play = days.findViewById(R.id.imagePlay);
        play.performClick();
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals("Montag", spoken(main));
        // The 5 seconds are counted by a java.util.Timer, on the wall clock.
        Thread.sleep(5000);
        // After the 5 s sleep this polls for up to about 1 s (40 rounds of 25 ms), idling the main
        // looper each round so anything the timer posted there runs.
        for (int i = 0; i < 40 && !"Dienstag".equals(spoken(main)); i++) {
            Thread.sleep(25);
            idle(0);
        }
        // Half a second more, and the text must still be Dienstag, so no second speak follows
        // right behind the first.
        Thread.sleep(500);
        idle(0);
        assertEquals("Dienstag", spoken(main));
        // The fourth tap stops play again and the icon goes back to play.
        play.performClick();
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());

        // Search inside the part, in any case and with a quote in the word.
        ActivityController<Paragraph> screen = openPart(main, 5);
        Paragraph talk = screen.get();
        talk.findViewById(R.id.imageSearch).performClick();
        ((TextView) talk.findViewById(R.id.editSearch)).setText("DON'T");
        talk.findViewById(R.id.imageSearch).performClick();
        list = talk.findViewById(R.id.listParagraph);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("I don't understand.", text(row(list, 0), R.id.textTitle));

        talk.findViewById(R.id.linearMenu).performClick();
        assertTrue(talk.isFinishing());
        // Once closed, its player is released.
        MediaPlayer player = ReflectionHelpers.getField(talk, "mediaPlayer");
        // Driving the screen through pause, stop and destroy is what releases the player; END is
        // the shadow player's state once release has run.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void lastTabListsEveryRowNewestFirst() throws Exception {
        Main main = startWithRows();
        ((TabHost) main.findViewById(R.id.tab_host)).setCurrentTab(1);
        ListView list = main.findViewById(R.id.listTexts);
        // All 128 synced rows are listed, newest first: row 0 is "der Apfel", row 1 "Bis morgen"
        // and row 127 "eins".
        assertEquals(128, list.getAdapter().getCount());
        assertEquals("der Apfel", text(row(list, 0), R.id.textDescription));
        assertEquals("Bis morgen", text(row(list, 1), R.id.textDescription));
        assertEquals("eins", text(row(list, 127), R.id.textDescription));
    }

    /**
     * Title and Description are stored encrypted, so the German is encrypted to match the column
     * and the Title found is decrypted; if no row matches, getString on the empty cursor throws.
     */
    private static String answerOf(String german) {
        Cursor c = Global.con.con.rawQuery("select Title from data where Description = ?",
                new String[]{Global.encrypt(german)});
        c.moveToFirst();
        String title = Global.decrypt(c.getString(0));
        c.close();
        return title;
    }

    @Test
    public void testTabHidesWrongAnswersAndShowsTheArrowOnTheRightOneOrTheThirdMiss() throws Exception {
        startWithRows();
        // A second Main is started after the sync, so its test tab is built from the synced rows.
        Main main = startMain();
        TextView[] answers = {main.findViewById(R.id.textArabic1), main.findViewById(R.id.textArabic2),
                main.findViewById(R.id.textArabic3), main.findViewById(R.id.textArabic4)};
        View arrow = main.findViewById(R.id.imageArrowRight);
        // Round one taps a single wrong answer and then the right one; round two taps all three
        // wrong ones and never the right one. With the right slot at 2, round one taps 0 then 2;
        // with it at 1, round two taps 0, 2 and 3.
        for (boolean rightAtOnce : new boolean[]{true, false}) {
            String german = ((TextView) main.findViewById(R.id.textLatin)).getText().toString();
            // A wrong answer may repeat the right one's text, so the right one is found by its slot.
            int right = ReflectionHelpers.getField(main, "resTestWIndex");
            assertEquals(answerOf(german), answers[right].getText().toString());
            assertEquals(View.INVISIBLE, arrow.getVisibility());
            int misses = 0;
            for (int i = 0; i < answers.length; i++) {
                if (i != right && (!rightAtOnce || misses < 1)) {
                    answers[i].performClick();
                    misses++;
                    assertEquals(View.GONE, answers[i].getVisibility());
                }
            }
            if (rightAtOnce) answers[right].performClick();
            // Either way the arrow appears and the German text is spoken.
            assertEquals(View.VISIBLE, arrow.getVisibility());
            assertEquals(german, spoken(main));
            // The arrow moves on to the next question, and all four answers are shown again.
            arrow.performClick();
            for (TextView answer : answers) assertEquals(View.VISIBLE, answer.getVisibility());
        }
    }

    @Test
    public void testTabAsksTheRowWithTheHighestID() {
        startMain();
        // Rows 1 to 99 get plain x and y texts with IsImage 1; only row 100 has encrypted text,
        // and a newly started Main asks that row, with "hundred" in the first slot.
        for (int id = 1; id < 100; id++) {
            Global.con.execute("insert into data (ID, Number, Title, Description, IsImage) values ("
                    + id + ", " + id + ", 'x', 'y', 1)");
        }
        Global.con.execute("insert into data (ID, Number, Title, Description) values (100, 100, '"
                + Global.encrypt("hundred") + "', '" + Global.encrypt("hundert") + "')");
        Main main = startMain();
        assertEquals("hundert", ((TextView) main.findViewById(R.id.textLatin)).getText().toString());
        assertEquals("hundred", ((TextView) main.findViewById(R.id.textArabic1)).getText().toString());
    }

    @Test
    public void starTogglesAFavouriteThatTheFavouritesTabLists() throws Exception {
        Main main = startWithRows();
        TabHost tabHost = main.findViewById(R.id.tab_host);
        tabHost.setCurrentTab(1);
        ListView last = main.findViewById(R.id.listTexts);
        // Starring row 1 of Last, "Bis morgen", makes it the single row of the Favourites tab (tab
        // 3).
        row(last, 1).findViewById(R.id.imageFAV).performClick();
        tabHost.setCurrentTab(3);
        ListView fav = main.findViewById(R.id.listFav);
        assertEquals(1, fav.getAdapter().getCount());
        assertEquals("Bis morgen", text(row(fav, 0), R.id.textDescription));

        row(fav, 0).findViewById(R.id.imageFAV).performClick();
        // Leaving Favourites and coming back makes the test read its list again after the star was
        // cleared.
        tabHost.setCurrentTab(1);
        tabHost.setCurrentTab(3);
        assertEquals(0, ((ListView) main.findViewById(R.id.listFav)).getAdapter().getCount());
    }

    @Test
    public void searchFiltersLastAndFavouritesAndAnEmptySearchClosesIt() throws Exception {
        Main main = startWithRows();
        TabHost tabHost = main.findViewById(R.id.tab_host);
        tabHost.setCurrentTab(1);
        // "der Apfel" is starred first. Then the lower-case search "montag" leaves only Montag in
        // Last, and it leaves nothing in Favourites, since "der Apfel" does not match.
        row(main.findViewById(R.id.listTexts), 0).findViewById(R.id.imageFAV).performClick();
        search(main, "montag");
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearSearch).getVisibility());
        ListView last = main.findViewById(R.id.listTexts);
        assertEquals(1, last.getAdapter().getCount());
        assertEquals("Montag", text(row(last, 0), R.id.textDescription));
        tabHost.setCurrentTab(3);
        assertEquals(0, ((ListView) main.findViewById(R.id.listFav)).getAdapter().getCount());

        // An empty search hides the search bar, shows the title again and brings the starred row
        // back into Favourites.
        search(main, "");
        assertEquals(View.GONE, main.findViewById(R.id.linearSearch).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearTitle).getVisibility());
        assertEquals(1, ((ListView) main.findViewById(R.id.listFav)).getAdapter().getCount());
    }

    @Test
    public void rowSpeaksItsTextAndSharesIt() throws Exception {
        Main main = startWithRows();
        ((TabHost) main.findViewById(R.id.tab_host)).setCurrentTab(1);
        // Row 1 of Last is "Bis morgen".
        View row = row(main.findViewById(R.id.listTexts), 1);
        row.findViewById(R.id.imageSpeaker).performClick();
        assertEquals("Bis morgen", spoken(main));

        row.findViewById(R.id.imageShare).performClick();
        // The share intent is wrapped in a chooser; the one carrying the text is the chooser's
        // EXTRA_INTENT.
        Intent chooser = started(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Bis morgen", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Each call taps the menu again and returns the newest alert dialog, so every item click below
     * uses a freshly opened menu.
     */
    private static AlertDialog openMenu(Main main) {
        main.findViewById(R.id.linearMenu).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void menuListsItsRowsAndEachRunsItsAction() throws Exception {
        Main main = startMain();
        awaitSync(0);
        CharSequence[] items = shadowOf(openMenu(main)).getItems();
        // Item indexes follow this order: 0 Sync, 1 Rate app, 2 Share app, 3 Setting, 4 About, 5
        // Exit.
        assertEquals("Sync Rate app Share app Setting About Exit", String.join(" ", items));

        shadowOf(openMenu(main)).clickOnItem(1);
        assertEquals("https://play.google.com/store/apps/details?id=com.dalvirio.learngermanyonline",
                started(main).getDataString());
        shadowOf(openMenu(main)).clickOnItem(2);
        assertEquals(Intent.ACTION_CHOOSER, started(main).getAction());
        shadowOf(openMenu(main)).clickOnItem(3);
        assertEquals(ArbSpeechSetting.class.getName(), started(main).getComponent().getClassName());
        shadowOf(openMenu(main)).clickOnItem(4);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The toast count is taken before the second sync, so awaitSync reads only what that sync
        // shows; no server was started here, so it fails.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(openMenu(main)).clickOnItem(0);
        assertEquals("Sync failed: the content server did not answer", awaitSync(toasts));
        shadowOf(openMenu(main)).clickOnItem(5);
        assertTrue(main.isFinishing());
    }

    private ArbSpeechSetting openSetting(Main main) {
        // Item 3 of the menu is Setting; the settings activity is built from the intent it starts.
        shadowOf(openMenu(main)).clickOnItem(3);
        return Robolectric.buildActivity(ArbSpeechSetting.class, started(main)).setup().get();
    }

    @Test
    public void settingsSaveOnSaveAndBackButNotOnCancel() {
        Main main = startMain();
        ArbSpeechSetting setting = openSetting(main);
        // The defaults come from newProcess: isWifi is true, and indexSize 1 checks the medium
        // font.
        assertTrue(((CheckBox) setting.findViewById(R.id.checkWifi)).isChecked());
        assertTrue(((RadioButton) setting.findViewById(R.id.radioFontMedium)).isChecked());
        assertEquals(View.GONE, setting.findViewById(R.id.textMessage).getVisibility());
        ((CheckBox) setting.findViewById(R.id.checkWifi)).setChecked(false);
        ((RadioButton) setting.findViewById(R.id.radioFontLarge)).setChecked(true);
        ((SeekBar) setting.findViewById(R.id.seekRate)).setProgress(15);
        // Menu item 2 saves: isWifi is stored false, the large font makes indexSize 2, and the
        // rate of 15 reaches Main's rateSpeak.
        shadowOf(setting).clickMenuItem(2);
        assertTrue(setting.isFinishing());
        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());
        assertFalse(main.getSharedPreferences("Learn German Online", Context.MODE_PRIVATE).getBoolean("isWifi", true));
        assertEquals(2, ArbSpeechSetting.indexSize);
        assertEquals(15, main.rateSpeak);

        setting = openSetting(main);
        assertFalse(((CheckBox) setting.findViewById(R.id.checkWifi)).isChecked());
        ((CheckBox) setting.findViewById(R.id.check3G)).setChecked(false);
        // Menu item 1 closes without saving, so is3G stays true.
        shadowOf(setting).clickMenuItem(1);
        assertTrue(setting.isFinishing());
        assertTrue(main.getSharedPreferences("Learn German Online", Context.MODE_PRIVATE).getBoolean("is3G", false));

        setting = openSetting(main);
        ((CheckBox) setting.findViewById(R.id.checkSaveImage)).setChecked(false);
        // Back ends in finish() on a device; Robolectric's Back finishes without it.
        setting.finish();
        // Leaving through finish() saves too, so isSaveImage is stored false.
        assertFalse(main.getSharedPreferences("Learn German Online", Context.MODE_PRIVATE).getBoolean("isSaveImage", true));
    }

    @Test
    public void settingsShowTheDeveloperMessageOnADebuggableBuild() {
        Main main = startMain();
        // The flag is set on the running app before the settings screen is built, since that
        // screen decides at creation whether to show the message.
        main.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        TextView message = openSetting(main).findViewById(R.id.textMessage);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertTrue(message.getText().toString().startsWith("Hi"));
    }

    @Test
    public void aboutShowsTheVersionOpensItsLinksAndCloses() {
        Main main = startMain();
        shadowOf(openMenu(main)).clickOnItem(4);
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals("Version: 1.0", ((TextView) about.findViewById(R.id.textVersion)).getText().toString());
        about.findViewById(R.id.textWeb).performClick();
        assertEquals("http://www.two.publisher.example/", started(main).getDataString());
        about.findViewById(R.id.textEmail).performClick();
        assertEquals("mailto:info@two.publisher.example", started(main).getDataString());
        about.findViewById(R.id.buttonClose).performClick();
        // The menu is an alert dialog and is left out; every other dialog shown, the about dialog
        // among them, must be closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!(dialog instanceof AlertDialog)) assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void backTwiceClosesTheMainScreen() {
        Main main = startMain();
        // The first Back only shows a toast; the second, right after, finishes Main.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void speechUsesTheGermanEngineAtTheSavedRateAndAsksToInstallVoices() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // The rate is stored before Main starts, so Main reads 15 at launch.
        context.getSharedPreferences("Learn German Online", Context.MODE_PRIVATE).edit().putInt("rate", 15).commit();
        Main main = startMain();
        // German was registered as available in newProcess, so the first engine finds its language
        // and the second does not.
        assertTrue(main.isFindSpeech1);
        assertFalse(main.isFindSpeech2);
        assertEquals("Speech loaded: German", ShadowToast.getTextOfLatestToast());
        assertEquals(15, main.rateSpeak);
        main.speakOut("Guten Tag");
        assertEquals("Guten Tag", spoken(main));

        // Asking for voices starts the engine's install-data action.
        main.downloadSpeech();
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, started(main).getAction());
    }
}
