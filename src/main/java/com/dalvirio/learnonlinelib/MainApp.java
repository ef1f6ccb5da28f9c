/*
 * Runs the app's main screen on top of ArbSpeechActivity. When the base class calls showProgram,
 * it hides the splash, builds the tabs that the TypeApp flags switch on, wires up search and the
 * menu, and may start a network sync. The Texts and Fav tabs are lists that UpdateIndex rebuilds
 * with the shared searchWord filter whenever the tab changes, a search is run or UpdateThread is
 * called. The test tab shows one random row's Description with four Title choices, counts wrong
 * picks, and plays a raw sound or speech through speakOut. setTab must run before UpdateIndex,
 * because UpdateIndex reads tabMain.
 */
package com.dalvirio.learnonlinelib;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalvevex.arbabout.ArgAbout;
import com.dalvevex.arblearn.ArbSpeechActivity;
import com.dalvevex.arblearn.ArbSpeechSetting;
import com.dalvevex.arbmoregames.ArbMoreOnline;
import com.dalvevex.arbstandard.ArbInternet;
import com.dalvevex.arbstandard.ArbSystem;
import com.dalvevex.arbstandard.ArbUpdateNetwork;

import java.util.Random;

public class MainApp extends ArbSpeechActivity {
    /**
     * Filter that UpdateIndex passes to UpdateTexts and UpdateFav; SearchWord sets it from the
     * search box.
     */
    private String searchWord = "";
    /**
     * True while the search bar is shown; search_click uses it to choose between opening the bar
     * and running the search.
     */
    private boolean isViewSearch = false;
    private AutoCompleteTextView editSearch;
    private TabHost tabMain;
    private MediaPlayer mediaPlayer;
    private TextView textLatin;
    private TextView textArabic1;
    private TextView textArabic2;
    private TextView textArabic3;
    private TextView textArabic4;
    private ImageView imageSpeaker;
    private ImageView imageArrowRight;
    /**
     * Highest ID in the data table, read by startSettingTest; below 100 both loadTest and
     * getWordArabic return at once.
     */
    private int maxTestID = 0;
    /**
     * Integer tags stored on the seven test views so a single test_click class can tell which view
     * was tapped.
     */
    private final int latinID = 0;
    private final int arabic1ID = 1;
    private final int arabic2ID = 2;
    private final int arabic3ID = 3;
    private final int arabic4ID = 4;
    private final int speakerID = 5;
    private final int arrowRightID = 6;
    /**
     * Row ID of the current question, passed to speakOut so the raw sound named after it is tried
     * first.
     */
    private int resTestID = -1;
    /**
     * Slot 0..3 of the correct choice among textArabic1..textArabic4.
     */
    private int resTestWIndex = -1;
    /**
     * Wrong picks for the current question; loadTest resets it.
     */
    private int indexError = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so typeLang1 and typeLang2 already hold TypeApp's values when
        // the base onCreate runs.
        TypeApp.StartTypeApp(this);
        typeLang1 = TypeApp.typeLang1;
        typeLang2 = TypeApp.typeLang2;
        super.onCreate(savedInstanceState);
        ArbSystem.enableWeb4();
        setContentView(R.layout.main);
        mediaPlayer = new MediaPlayer();
        // Shared activity reference used by UpdateThread and ShowSetting.
        Global.act = MainApp.this;
        startTimer();
    }

    @Override
    public void onDestroy() {
        // Frees the single player created in onCreate before the base teardown.
        mediaPlayer.release();
        super.onDestroy();
    }

    public void startSetting(){
        super.startSetting();
        ArbSpeechSetting.reload(MainApp.this);
    }

    public void reloadLanguageReg() {
        super.reloadLanguageReg();
        // Reopens the shared Global connection once the base class has reloaded the language.
        Global.openConnection(null);
    }

    private void setTab() {
        tabMain = (TabHost) findViewById(R.id.tab_host);
        tabMain.setup();
        // Tabs are added only when their flag is set, so a tab index does not map to a fixed type;
        // UpdateIndex maps it with Global.GetTypeTab.
        if (TypeApp.IsParts) {
            TabHost.TabSpec tabParts = tabMain.newTabSpec("tabParts");
            tabParts.setIndicator(getString(R.string.parts));
            tabParts.setContent(R.id.tabParts);
            tabMain.addTab(tabParts);
        }
        if (TypeApp.IsText) {
            TabHost.TabSpec tabTexts = tabMain.newTabSpec("tabLast");
            tabTexts.setIndicator(getString(R.string.last));
            tabTexts.setContent(R.id.tabTexts);
            tabMain.addTab(tabTexts);
        }
        if (TypeApp.IsTest) {
            TabHost.TabSpec tabTest = tabMain.newTabSpec("tabTest");
            tabTest.setIndicator(getString(R.string.test));
            tabTest.setContent(R.id.tabCartoons);
            tabMain.addTab(tabTest);
        }
        TabHost.TabSpec tabFav = tabMain.newTabSpec("tabFav");
        tabFav.setIndicator(getString(R.string.fav));
        tabFav.setContent(R.id.tabFav);
        tabMain.addTab(tabFav);
        TabHost.TabSpec tabFace = tabMain.newTabSpec("tabFace");
        tabFace.setIndicator(getString(R.string.facebook));
        tabFace.setContent(R.id.tabFace);
        // The Face spec is always built but only added when IsFace is set.
        if (TypeApp.IsFace) tabMain.addTab(tabFace);
        tabMain.setCurrentTab(0);
        tabMain.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabID) {
                UpdateIndex();
            }
        });
        // Wires the test views, reads the highest row ID and loads the first question.
        startSettingTest();
    }

    /**
     * Safe to call from a non-UI thread: the refresh is posted to the UI thread through
     * Global.act.
     */
    public void UpdateThread() {
        Global.act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpdateIndex();
            }
        });
    }

    /**
     * Only the Texts and Fav tabs are rebuilt; any other tab type is left as it is.
     */
    private void UpdateIndex() {
        int i = tabMain.getCurrentTab();
        Global.TTypeTab typeTab = Global.GetTypeTab(i);
        if (typeTab == Global.TTypeTab.Texts) UpdateTexts(searchWord);
        else if (typeTab == Global.TTypeTab.Fav) UpdateFav(searchWord);
    }

    public void showProgram() {
        super.showProgram();
        isDoubleClose = true;
        permissionWRITE_EXTERNAL_STORAGE();
        findViewById(R.id.include_splash).setVisibility(View.GONE);
        findViewById(R.id.include_main).setVisibility(View.VISIBLE);
        LinearLayout linearMenu = (LinearLayout) findViewById(R.id.linearMenu);
        linearMenu.setOnClickListener(new menu_click());
        ImageView imageSearch = (ImageView) findViewById(R.id.imageSearch);
        imageSearch.setOnClickListener(new search_click());
        editSearch = (AutoCompleteTextView) findViewById(R.id.editSearch);
        editSearch.setOnEditorActionListener(new Edit_Search());
        // The notes line is shown only when TypeApp.Notes is non-empty.
        if (!TypeApp.Notes.equals("")) {
            TextView textNotes = (TextView) findViewById(R.id.textNotes);
            textNotes.setVisibility(View.VISIBLE);
            textNotes.setText(TypeApp.Notes);
        }
        // Must come before anything that reads tabMain, such as AutoUpdate through Sync.
        setTab();
        startAdmob(TypeApp.adsID, R.id.layoutADS, true);
        UpdateParts();
        AutoUpdate();
        ArbSpeechSetting.startApp();
        // The more-apps screen opens when indexMoreApp is 2 or a multiple of 5; for example 0, 2,
        // 5 and 10 open it, while 3, 4 and 6 do not.
        if (ArbSpeechSetting.indexMoreApp == 2 || ArbSpeechSetting.indexMoreApp % 5 == 0)
            new ArbMoreOnline(MainApp.this, "golden");
    }

    public void about() {
        new ArgAbout(this);
    }

    public void ratingApp() {
        ArbInternet.reatingApp(this);
    }

    public void shareApp() {
        ArbInternet.shareApp(this);
    }

    public void UpdateParts() {
        ListView listParts = (ListView) findViewById(R.id.listParts);
        // A new adapter is built on every call, so the list reflects the current data.
        AdapterPart adapter = new AdapterPart(MainApp.this, listParts);
        listParts.setAdapter(adapter);
    }

    public void UpdateTexts(String serachWord) {
        ListView list = (ListView) findViewById(R.id.listTexts);
        // The Texts list passes an empty where clause, so only the search word filters it.
        AdapterParagraph adapter = new AdapterParagraph(MainApp.this, "", list, serachWord, -1, false);
        list.setAdapter(adapter);
    }

    public void UpdateFav(String serachWord) {
        ListView listFav = (ListView) findViewById(R.id.listFav);
        // COALESCE turns a null fav.ID from rows with no favourite into 0, so only rows with a
        // non-zero fav.ID are kept.
        String where = " COALESCE(fav.ID, 0) <> 0 ";
        AdapterParagraph adapter = new AdapterParagraph(MainApp.this, where, listFav, serachWord, -1, true);
        listFav.setAdapter(adapter);
    }

    public void ShowSetting() {
        startActivity(new Intent(Global.act, ArbSpeechSetting.class));
    }

    /**
     * With a connection, it switches to the first tab and runs SyncText on a new ArbUpdateNetwork
     * over the shared connection and table; without one, it only shows a message.
     */
    public void Sync() {
        if (ArbInternet.isInternet(this)) {
            tabMain.setCurrentTab(0);
            Global.network = new ArbUpdateNetwork(MainApp.this, Global.con, TypeApp.tableName, "");
            Global.network.SyncText();
        } else Global.Mes(R.string.please_make_sure_your_connection_settings);
    }

    public void AutoUpdate() {
        if (ArbInternet.isInternet(this)) {
            ArbInternet.StateInternet stateInternet = ArbInternet.getStateInternet(this);
            // A sync starts only when the active link matches an enabled setting: Wi-Fi with
            // isWifi, or mobile with is3G.
            if ((ArbSpeechSetting.isWifi && stateInternet.IsWifi) ||
                    (ArbSpeechSetting.is3G && stateInternet.IsMobile)) Sync();
        }
    }

    private void SearchWord() {
        searchWord = editSearch.getText().toString();
        // An empty query closes the search bar and brings the title back; either way, the current
        // tab is then refreshed with the new searchWord.
        if (searchWord.equals("")) {
            isViewSearch = false;
            findViewById(R.id.linearTitle).setVisibility(View.VISIBLE);
            findViewById(R.id.linearSearch).setVisibility(View.GONE);
        }
        UpdateIndex();
    }

    private boolean speakSound(int id) {
        // Looks up a raw resource named "id_" plus the row ID, so ID 42 looks for "id_42"; a
        // result above 0 means it was found.
        int soundID = Global.TextToID(this, "", "id_" + Integer.toString(id), "raw");
        boolean res = false;
        if (soundID > 0) {
            try {
                AssetFileDescriptor afd = getResources().openRawResourceFd(soundID);
                // Puts the shared player back to idle so it accepts a new data source, whatever
                // state the last sound left it in.
                mediaPlayer.reset();
                try {
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
                } finally {
                    // The descriptor is closed whether or not setDataSource throws.
                    afd.close();
                }
                mediaPlayer.prepare();
                mediaPlayer.start();
                res = true;
            } catch (Exception e) {
                ArbSpeechSetting.addMes("Error0092: " + e.getMessage());
            }
        }
        return res;

    }

    public void speakOut(int id, String word) {
        // Plays the row's raw sound if there is one; otherwise it speaks the word with the
        // inherited one-argument speakOut.
        if (!speakSound(id)) speakOut(word);
    }

    private class search_click implements View.OnClickListener {
        public void onClick(View v) {
            // A second tap while the bar is open runs the search instead of opening it again.
            if (isViewSearch) SearchWord();
            else {
                findViewById(R.id.linearTitle).setVisibility(View.GONE);
                findViewById(R.id.linearSearch).setVisibility(View.VISIBLE);
                editSearch.setText("");
                editSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Toggles and then force-shows the keyboard for the freshly focused search
                    // box.
                    imm.toggleSoftInput(0, 0);
                    imm.showSoftInput(editSearch, InputMethodManager.SHOW_FORCED);
                }
                isViewSearch = true;
            }
        }
    }

    private class Edit_Search implements TextView.OnEditorActionListener {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean res = false;
            // Only the keyboard's search action is consumed; other actions return false and get
            // the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                SearchWord();
                res = true;
            }
            return res;
        }

    }

    private class menu_click implements View.OnClickListener {
        public void onClick(View v) {
            new AppMenu(MainApp.this);
        }
    }

    //Test
    private void startSettingTest() {
        // Each view gets its own listener and an integer tag; test_click branches on the tag.
        textLatin = (TextView) findViewById(R.id.textLatin);
        textLatin.setOnClickListener(new test_click());
        textLatin.setTag(latinID);
        textArabic1 = (TextView) findViewById(R.id.textArabic1);
        textArabic1.setOnClickListener(new test_click());
        textArabic1.setTag(arabic1ID);
        textArabic2 = (TextView) findViewById(R.id.textArabic2);
        textArabic2.setOnClickListener(new test_click());
        textArabic2.setTag(arabic2ID);
        textArabic3 = (TextView) findViewById(R.id.textArabic3);
        textArabic3.setOnClickListener(new test_click());
        textArabic3.setTag(arabic3ID);
        textArabic4 = (TextView) findViewById(R.id.textArabic4);
        textArabic4.setOnClickListener(new test_click());
        textArabic4.setTag(arabic4ID);
        imageSpeaker = (ImageView) findViewById(R.id.imageSpeaker);
        imageSpeaker.setOnClickListener(new test_click());
        imageSpeaker.setTag(speakerID);
        imageArrowRight = (ImageView) findViewById(R.id.imageArrowRight);
        imageArrowRight.setOnClickListener(new test_click());
        imageArrowRight.setTag(arrowRightID);

        // Highest row ID bounds the random pick; IDs are treated as running 0..max, with gaps
        // handled by retrying.
        String sql = "select Max(ID) as ID from data ";
        Cursor c = Global.con.con.rawQuery(sql, null);
        c.moveToFirst();
        if (!c.isAfterLast())
            maxTestID = c.getInt(c.getColumnIndex("ID"));
        c.close();
        loadTest();
    }

    private int getRandomTest() {
        Random r = new Random();
        // nextInt(maxTestID + 1) gives 0..maxTestID inclusive; with a maximum of 250 it returns 0
        // through 250.
        return r.nextInt(maxTestID + 1);
    }

    /**
     * Picks random IDs until one matches a text row, and returns that row's decrypted Title as a
     * wrong choice; it returns "" when maxTestID is below 100 or a query throws.
     */
    private String getWordArabic() {
        String s = "";
        if (maxTestID < 100) return s;
        try {
            while (s.equals("")) {
                String sql = "select ID, Number, Title, Description from data ";
                sql += " where (Title <> '') and (Description <> '') and (IsImage = 0)";
                sql += " and ID = " + Integer.toString(getRandomTest());
                Cursor c = Global.con.con.rawQuery(sql, null);
                c.moveToFirst();
                if (!c.isAfterLast())
                    s = Global.decrypt(c.getString(c.getColumnIndex("Title")));
                c.close();
            }
        } catch (Exception e) {
            ArbSpeechSetting.addMes("Mes018: " + e.getMessage());
        }
        return s;
    }

    private void loadTest() {
        if (maxTestID < 100) return;
        try {
            indexError = 0;
            // Starts a new question: the arrow stays hidden until it is answered, and all four
            // choices are shown again.
            imageArrowRight.setVisibility(View.INVISIBLE);
            textArabic1.setVisibility(View.VISIBLE);
            textArabic2.setVisibility(View.VISIBLE);
            textArabic3.setVisibility(View.VISIBLE);
            textArabic4.setVisibility(View.VISIBLE);
            String resLatin = "";
            String resArabic = "";
            // Retries random IDs until one is a row with a non-empty Title and Description and
            // IsImage = 0.
            while (resLatin.equals("")) {
                String sql = "select ID, Number, Title, Description from data ";
                sql += " where (Title <> '') and (Description <> '') and (IsImage = 0)";
                sql += " and ID = " + Integer.toString(getRandomTest());
                Cursor c = Global.con.con.rawQuery(sql, null);
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    resLatin = Global.decrypt(c.getString(c.getColumnIndex("Description")));
                    resArabic = Global.decrypt(c.getString(c.getColumnIndex("Title")));
                    resTestID = c.getInt(c.getColumnIndex("ID"));
                }
                c.close();
            }
            textLatin.setText(resLatin);
            // Slot 0..3 for the correct Title; the other three slots get getWordArabic choices, so
            // a value of 2 puts the answer in textArabic3.
            resTestWIndex = new Random().nextInt(4);
            if (resTestWIndex == 0) {
                textArabic1.setText(resArabic);
                textArabic2.setText(getWordArabic());
                textArabic3.setText(getWordArabic());
                textArabic4.setText(getWordArabic());
            } else if (resTestWIndex == 1) {
                textArabic2.setText(resArabic);
                textArabic1.setText(getWordArabic());
                textArabic3.setText(getWordArabic());
                textArabic4.setText(getWordArabic());
            } else if (resTestWIndex == 2) {
                textArabic3.setText(resArabic);
                textArabic2.setText(getWordArabic());
                textArabic1.setText(getWordArabic());
                textArabic4.setText(getWordArabic());
            } else {
                textArabic4.setText(resArabic);
                textArabic2.setText(getWordArabic());
                textArabic3.setText(getWordArabic());
                textArabic1.setText(getWordArabic());
            }
        } catch (Exception e) {
            ArbSpeechSetting.addMes("Mes018: " + e.getMessage());
        }
    }

    private void speakOutWord() {
        speakOut(resTestID, textLatin.getText().toString());
    }

    private class test_click implements View.OnClickListener {
        public void onClick(View v) {
            // The tag set in startSettingTest is unboxed to tell which view was tapped.
            int id = (Integer) v.getTag();
            // Tapping the speaker or the prompt replays the current word.
            if (id == speakerID || id == latinID) speakOutWord();
            else if (id == arrowRightID) loadTest();
            else {
                // A wrong choice hides only itself and adds one to the error count.
                if (id == arabic1ID && resTestWIndex != 0) {
                    textArabic1.setVisibility(View.GONE);
                    indexError++;
                } else if (id == arabic2ID && resTestWIndex != 1) {
                    textArabic2.setVisibility(View.GONE);
                    indexError++;
                } else if (id == arabic3ID && resTestWIndex != 2) {
                    textArabic3.setVisibility(View.GONE);
                    indexError++;
                } else if (id == arabic4ID && resTestWIndex != 3) {
                    textArabic4.setVisibility(View.GONE);
                    indexError++;
                } else {
                    // A correct pick hides the other three choices, shows the arrow to the next
                    // question and speaks the word.
                    if (id != arabic1ID) textArabic1.setVisibility(View.GONE);
                    if (id != arabic2ID) textArabic2.setVisibility(View.GONE);
                    if (id != arabic3ID) textArabic3.setVisibility(View.GONE);
                    if (id != arabic4ID) textArabic4.setVisibility(View.GONE);
                    imageArrowRight.setVisibility(View.VISIBLE);
                    speakOutWord();
                }
                // After three wrong picks only the correct choice is left showing; for example,
                // with the answer in slot 1, tapping slots 0, 2 and 3 reaches 3.
                if (indexError == 3) {
                    imageArrowRight.setVisibility(View.VISIBLE);
                    speakOutWord();
                }
            }
        }
    }
}
