/*
 * Activity that lists the paragraphs of one part through an AdapterParagraph, lets the user filter
 * them by a search word, and plays them in order. Callers open it through ViewParagraph, which
 * stores the part and title in static fields; onCreate reads those fields to build the where
 * clause passed to the adapter. TypeApp.typeLang1 picks one of two playback modes. For German, a
 * timer chain steps through the rows using adapter.speakerOut. For other languages, one
 * MediaPlayer plays raw audio and onCompletion moves on to the next row. finish,
 * closeAdsInterstitial and onDestroy stop playback by clearing isEnablePlay, and finish and
 * closeAdsInterstitial also push indexPlay past the last row.
 */
package com.dalvirio.learnonlinelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevex.arbactivity.ArbBaseAdmob;
import com.dalvevex.arbactivity.ArbLangActivity;
import com.dalvevex.arblearn.ArbSpeechActivity;
import com.dalvevex.arblearn.ArbSpeechSetting;

import java.util.Timer;
import java.util.TimerTask;

//===========================================================
public class Paragraph extends ArbLangActivity implements MediaPlayer.OnCompletionListener {
    //===========================================================
    private static int PartID = -1;
    /**
     * Title and PartID are static so that ViewParagraph can hand them to the instance onCreate
     * builds. Each later ViewParagraph call replaces them.
     */
    private static String Title = "";
    //---------------------------
    private AdapterParagraph adapter;
    private ListView listParts;
    private ImageView imagePlay;
    private AutoCompleteTextView editSearch;
    //---------------------------
    private MediaPlayer mediaPlayer;
    /**
     * searchWord is the filter passed to the adapter on every refill; where is the part condition,
     * built once in onCreate.
     */
    private String searchWord = "", where = "";
    /**
     * The row being played or highlighted. A German run sets it to -1 so that the first nextPlay
     * moves it to row 0.
     */
    private int indexPlay = 0;
    /**
     * Counts the Play taps; a timer chain runs only while it belongs to the latest one.
     */
    private int countPlay = 0;
    /**
     * isFinish is set once the screen closes. isViewSearch tells whether the search bar is open,
     * which decides what the search button does. isEnablePlay is true while a German timer run is
     * active.
     */
    private boolean isFinish = false, isViewSearch = false, isEnablePlay = false;


    //***********************************************************
    public static void ViewParagraph(Activity PrevActivity, int partID, String title) {
        //***********************************************************
        PartID = partID;
        Title = title;
        // The fields must be set before startActivity, because the new activity reads them in
        // onCreate.
        PrevActivity.startActivity(new Intent(PrevActivity, Paragraph.class));
    }

    //***********************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //***********************************************************
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paragraph);
        //-----------------
        startAdmob(TypeApp.adsID, R.id.layoutADS, true);
        startAdmobInterstitial(TypeApp.adsInterstitialID, false, true);
        //-----------------
        // An empty Title leaves the layout's default heading in place.
        if (!Title.equals("")) {
            TextView textTitle = (TextView) findViewById(R.id.textTitle);
            textTitle.setText(Title);
        }
        //-----------------
        if (PartID == 0)
            where = " (PartID <= 0) or (PartID >= " + Integer.toString(TypeApp.Part.length) + ")";
        else
            where = " (PartID = " + Integer.toString(PartID) + ") ";
        //-----------------
        Full();
        //-----------------
        LinearLayout linearMenu = (LinearLayout) findViewById(R.id.linearMenu);
        linearMenu.setOnClickListener(new ArbBaseAdmob.ads_close());
        //------------------------------
        ImageView imageSearch = (ImageView) findViewById(R.id.imageSearch);
        imageSearch.setOnClickListener(new search_click());
        editSearch = (AutoCompleteTextView) findViewById(R.id.editSearch);
        editSearch.setOnEditorActionListener(new Edit_Search());
        //-----------------
        {
            View linearPlay = findViewById(R.id.linearPlay);
            linearPlay.setVisibility(View.VISIBLE);
            imagePlay = (ImageView) findViewById(R.id.imagePlay);
            imagePlay.setOnClickListener(new play_click());
            //---------------
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
        }
        //--------------
        isFinish = false;
    }

    //***********************************************************
    private void Full() {
        //***********************************************************
        int partID = (PartID == 0) ? TypeApp.Part.length : PartID;
        //---------------
        listParts = (ListView) findViewById(R.id.listParagraph);
        // where, built in onCreate, selects rows by part. For PartID 0 with 13 parts it is (PartID
        // <= 0) or (PartID >= 13), and partID becomes 13. For PartID 4 it is just (PartID = 4).
        adapter = new AdapterParagraph(this, where, listParts, searchWord, partID, true);
        listParts.setAdapter(adapter);
    }

    //***********************************************************
    private void SearchWord() {
        //***********************************************************
        searchWord = editSearch.getText().toString();
        // An empty search closes the search bar and shows the title again; a non-empty search
        // leaves the bar open. Either way the list is rebuilt with the new word.
        if (searchWord.equals("")) {
            isViewSearch = false;
            findViewById(R.id.linearTitle).setVisibility(View.VISIBLE);
            findViewById(R.id.linearSearch).setVisibility(View.GONE);
        }
        Full();
    }

    //***********************************************************
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //***********************************************************
        return super.onOptionsItemSelected(item);
    }

    //=======================================================
    private class play_click implements View.OnClickListener {
        //=======================================================
        public void onClick(View v) {
            // German rows are stepped by the timer chain and adapter.speakerOut. Other languages
            // play raw audio from the first row and chain through onCompletion.
            if (TypeApp.typeLang1 == ArbSpeechActivity.TLanguage.German) {
                if (isEnablePlay) {//Stop
                    // Clearing the flag is enough to stop: the pending tick sees it false and
                    // schedules nothing more.
                    isEnablePlay = false;
                    imagePlay.setImageResource(R.drawable.play);
                } else {//Play
                    isEnablePlay = true;
                    // Starting at -1 lets nextPlay advance to row 0 and speak it at once.
                    indexPlay = -1;
                    nextPlay();
                    // countPlay is raised before startTimerPlay captures it, so chains left by
                    // earlier Play taps no longer match and end at their next tick.
                    countPlay++;
                    startTimerPlay();
                    imagePlay.setImageResource(R.drawable.pause);
                }
            } else {
                // Each tap restarts from the first row. Since speakPos resets the player, the new
                // run replaces any run already playing.
                indexPlay = 0;
                speakPos(indexPlay);
            }
        }
    }

    //=======================================================
    private class search_click implements View.OnClickListener {
        //=======================================================
        public void onClick(View v) {
            // The same button opens the search bar on one tap and runs the search on the next.
            if (isViewSearch)//Search
                SearchWord();
            else {//Show search
                findViewById(R.id.linearTitle).setVisibility(View.GONE);
                findViewById(R.id.linearSearch).setVisibility(View.VISIBLE);

                editSearch.setText("");
                // The old text is cleared and the field is focused, so the keyboard that opens
                // next types into it.
                editSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(0, 0);
                    imm.showSoftInput(editSearch, InputMethodManager.SHOW_FORCED);
                }
                isViewSearch = true;
            }
        }
    }

    //==============================================================
    private class Edit_Search implements TextView.OnEditorActionListener {
        //==============================================================
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Only the keyboard's search action runs a search. Returning false for any other
            // action leaves that action to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                SearchWord();
                handled = true;
            }
            return handled;
        }
    }

    //***********************************************************
    private boolean speakPos(int pos) {
        //***********************************************************
        if (indexPlay >= adapter.RowCount)
            return false;
        //-----------------
        int id = adapter.Row[pos].ID;
        // Audio is looked up as a raw resource named id_ plus the row's ID, so ID 42 gives id_42;
        // a result of 0 or less counts as no audio and yields false. The bounds check above tests
        // indexPlay, which every caller passes as pos. finish sets indexPlay to RowCount so that
        // any later call returns false.
        int idVoice = Global.TextToID(this, "", "id_" + Integer.toString(id), "raw");
        if (idVoice > 0) {
            try {
                adapter.RowSelect = pos;
                listParts.invalidateViews();
                listParts.setSelection(pos);
                //------------------------
                AssetFileDescriptor afd = getResources().openRawResourceFd(idVoice);
                // reset puts the player back in its idle state, so a new data source can be set
                // even while an earlier row is still playing or has ended.
                mediaPlayer.reset();
                try {
                    // The offset and declared length pick out this resource's bytes within the
                    // packaged file. The descriptor is closed in finally whether or not setting
                    // the source succeeds.
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
                } finally {
                    afd.close();
                }
                // prepare is synchronous, so start can follow at once; the end of this row's audio
                // calls onCompletion.
                mediaPlayer.prepare();
                mediaPlayer.start();
                //--------------
                return true;
            } catch (Exception e) {
                // Any failure is reported through ArbSpeechSetting.addMes and the method returns
                // false. Since nothing then plays, no completion comes and the audio chain ends
                // here.
                ArbSpeechSetting.addMes("Error0092: " + e.getMessage());
            }
        }
        //-----------------
        return false;
    }

    //***********************************************************
    private boolean nextPlay() {
        //***********************************************************
        if (indexPlay < adapter.RowCount - 1) {
            // Advances only while a later row exists. With RowCount 3 it moves 0 to 1 and 1 to 2;
            // at row 2 it resets the icon, clears isEnablePlay and returns false, which ends the
            // timer chain.
            indexPlay++;
            //------------------------
            adapter.RowSelect = indexPlay;
            // speakerOut is called after RowSelect is set, and the list is then redrawn so that
            // the highlighted row updates.
            adapter.speakerOut(indexPlay);
            //------------------------
            listParts.invalidateViews();
            listParts.setSelection(indexPlay);
            //------------------------
            return true;
        } else {
            imagePlay.setImageResource(R.drawable.play);
            isEnablePlay = false;
            return false;
        }
    }

    //*************************************************************
    private void startTimerPlay() {
        //*************************************************************
        final Handler handler = new Handler();
        // Each tick uses a new one-shot Timer. The work is posted to the Handler so the views are
        // touched on the thread that created it. The next tick is scheduled only while
        // isEnablePlay is set, no later Play has started its own chain, and nextPlay advanced.
        final int play = countPlay;
        // Ticks are 5000 ms apart, so each row stays selected for five seconds before the next
        // one.
        final Timer timerLogo = new Timer();
        TimerTask testLogo = new TimerTask() {
            public void run() {
                // Cancelling inside the task lets this one-shot Timer's thread end after its
                // single run.
                timerLogo.cancel();
                handler.post(new Runnable() {
                    public void run() {
                        if (isEnablePlay && (play == countPlay))
                            if (nextPlay())
                                startTimerPlay();
                    }
                });
            }
        };

        //----------------
        timerLogo.schedule(testLogo, 5000);
    }

    //***********************************************************
    @Override
    public void onCompletion(MediaPlayer mp) {
        //***********************************************************
        if (indexPlay < adapter.RowCount - 1) {
            // Each finished row starts the next. With RowCount 4, the end of row 3 fails the test
            // above and nothing more is played.
            indexPlay++;
            speakPos(indexPlay);
        } else {
            if (!isFinish)
                if (false)
                    if (adapter.RowCount > 5) {
                        indexPlay = 0;
                        speakPos(indexPlay);
                    }
        }
    }

    //***********************************************************
    @Override
    public void finish() {
        //***********************************************************
        isFinish = true;
        // With indexPlay at RowCount, onCompletion stops advancing and speakPos returns false,
        // which ends the audio chain. Clearing isEnablePlay ends the timer chain at its next tick.
        indexPlay = adapter.RowCount;
        isEnablePlay = false;
        super.finish();
    }

    //***********************************************************
    @Override
    public void onDestroy() {
        //***********************************************************
        isEnablePlay = false;
        // isEnablePlay is cleared first so that a pending tick does nothing; the player created in
        // onCreate is then released.
        mediaPlayer.release();
        super.onDestroy();
    }

    //----------------------------
    @Override
    public void closeAdsInterstitial() {
        isFinish = true;
        // Applies the same stop as finish before the base class handles the closed interstitial.
        indexPlay = adapter.RowCount;
        isEnablePlay = false;
        super.closeAdsInterstitial();
    }
}
