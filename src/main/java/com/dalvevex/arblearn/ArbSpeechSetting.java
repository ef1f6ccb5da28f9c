/*
 * Settings screen and static store for the speech app's preferences. The public static fields are
 * the live values the rest of the app reads. reload copies them from the SharedPreferences file
 * named after app_name and remembers the main activity. saveRegistry writes them back through that
 * same activity, so reload must run before saveRegistry, startApp or setVersion. On opening,
 * loadSetting pushes the statics into the widgets, and saving reads them back with saveSpeech,
 * persists them and closes; because finish is routed through saveSetting, leaving saves, while the
 * Cancel menu item closes through quit without saving.
 */
package com.dalvevex.arblearn;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevex.arbactivity.ArbLangActivity;
import com.dalvevex.arbstandard.ArbSecurity;

public class ArbSpeechSetting extends ArbLangActivity {

    /**
     * Both flags only hide layout rows in onCreate; they are not stored in preferences.
     */
    public static boolean isViewAutoUpdate = true;
    public static boolean isViewExtra = true;

    /**
     * indexStyle has no control on this screen; reload and saveRegistry carry it through
     * unchanged.
     */
    public static int indexStyle = 0;
    /**
     * Font size choice: 0 small, 1 medium, 2 large, matching the three radio buttons and
     * getSizeText.
     */
    public static int indexSize = 1;
    /**
     * Shown only on developer devices in onCreate; addMes appends lines to it.
     */
    public static String message = "Hi";
    public static boolean isAutoSpeak = true;
    public static boolean isWifi = true;
    public static boolean is3G = true;
    public static boolean isSaveImage = true;
    /**
     * Seek bar progress, copied into the main activity's rateSpeak on every reload and save.
     */
    public static int rate = 10;
    public static int indexMoreApp = 0;
    public static String version = "1.0.0.1";

    private CheckBox checkWifi;
    private CheckBox check3G;
    private CheckBox checkSaveImage;
    private CheckBox checkAutoSpeak;
    private RadioButton radioFontSmall;
    private RadioButton radioFontMedium;
    private RadioButton radioFontLarge;
    private SeekBar seekRate;

    /**
     * Set by reload; saveRegistry and clickDownloadSpeech use it to reach preferences and the main
     * activity.
     */
    private static ArbSpeechActivity activityMain;

    /**
     * Item IDs that tell apart the two entries added in onCreateOptionsMenu.
     */
    private final int ID_MENU_Cancel = 1;
    private final int ID_MENU_Save = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arb_speech_setting);
        setTitle(R.string.setting);

        radioFontSmall = (RadioButton) findViewById(R.id.radioFontSmall);
        radioFontMedium = (RadioButton) findViewById(R.id.radioFontMedium);
        radioFontLarge = (RadioButton) findViewById(R.id.radioFontLarge);
        checkWifi = (CheckBox) findViewById(R.id.checkWifi);
        check3G = (CheckBox) findViewById(R.id.check3G);
        checkSaveImage = (CheckBox) findViewById(R.id.checkSaveImage);
        checkAutoSpeak = (CheckBox) findViewById(R.id.checkAutoSpeak);
        seekRate = (SeekBar) findViewById(R.id.seekRate);

        findViewById(R.id.buttonDownloadSpeech).setVisibility(View.GONE);

        if (ArbSecurity.isDeveloper(this)) {
            TextView textMessage = (TextView) findViewById(R.id.textMessage);
            textMessage.setText(message);
            textMessage.setVisibility(View.VISIBLE);
        }

        // Widgets are filled from the current statics, which reload is expected to have taken from
        // preferences already.
        loadSetting();

        if (!isViewAutoUpdate) {
            findViewById(R.id.layoutAutoUpdate00).setVisibility(View.GONE);
            findViewById(R.id.layoutAutoUpdate01).setVisibility(View.GONE);
        }

        if (!isViewExtra) {
            findViewById(R.id.layoutExtra00).setVisibility(View.GONE);
            findViewById(R.id.layoutExtra01).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.addSubMenu(Menu.NONE, ID_MENU_Cancel, Menu.NONE,
                R.string.cancel);
        menu.addSubMenu(Menu.NONE, ID_MENU_Save, Menu.NONE,
                R.string.save);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        if (item.getItemId() == ID_MENU_Cancel) {
            // quit bypasses the overridden finish, so Cancel closes without saving.
            quit();
        } else if (item.getItemId() == ID_MENU_Save) {
            saveSetting();
        } else
            result = false;
        return result;
    }

    public void saveSetting() {
        // saveSpeech always returns true, so the toast and close always follow.
        if (saveSpeech()) {
            Toast.makeText(getBaseContext(), R.string.save_setting,
                    Toast.LENGTH_SHORT).show();
            // quit rather than finish, since finish would call saveSetting again and loop.
            quit();
        }
    }

    public static void reload(ArbSpeechActivity activity) {
        SharedPreferences myPrefs = activity.getSharedPreferences(
                activity.getString(R.string.app_name), MODE_PRIVATE);

        // Each current static is the default, so a missing key keeps the value already in memory.
        indexStyle = myPrefs.getInt("indexStyle", indexStyle);
        indexSize = myPrefs.getInt("indexSize", indexSize);
        rate = myPrefs.getInt("rate", rate);

        isWifi = myPrefs.getBoolean("isWifi", isWifi);
        is3G = myPrefs.getBoolean("is3G", is3G);
        isSaveImage = myPrefs.getBoolean("isSaveImage", isSaveImage);
        isAutoSpeak = myPrefs.getBoolean("isAutoSpeak", isAutoSpeak);

        indexMoreApp = myPrefs.getInt("indexMoreApp", indexMoreApp);
        version = myPrefs.getString("version", version);

        // Kept for later static saves, which need a Context to open SharedPreferences.
        activityMain = activity;
        activityMain.rateSpeak = rate;
    }

    public void loadSetting() {
        // Exactly one button is checked for 0, 1 or 2; any other value leaves all three unchecked.
        radioFontSmall.setChecked(indexSize == 0);
        radioFontMedium.setChecked(indexSize == 1);
        radioFontLarge.setChecked(indexSize == 2);

        checkWifi.setChecked(isWifi);
        check3G.setChecked(is3G);
        checkSaveImage.setChecked(isSaveImage);
        checkAutoSpeak.setChecked(isAutoSpeak);

        seekRate.setProgress(rate);
    }

    public boolean saveSpeech() {

        // With no radio checked, indexSize keeps its previous value.
        if (radioFontSmall.isChecked())
            indexSize = 0;
        else if (radioFontMedium.isChecked())
            indexSize = 1;
        else if (radioFontLarge.isChecked())
            indexSize = 2;

        rate = seekRate.getProgress();

        isWifi = checkWifi.isChecked();
        is3G = check3G.isChecked();
        isSaveImage = checkSaveImage.isChecked();
        isAutoSpeak = checkAutoSpeak.isChecked();

        // Statics are updated first because saveRegistry writes the statics, not the widgets.
        saveRegistry();

        return true;
    }

    public static void saveRegistry() {
        SharedPreferences myPrefs = activityMain.getSharedPreferences(
                activityMain.getString(R.string.app_name), MODE_PRIVATE);
        SharedPreferences.Editor e = myPrefs.edit();

        e.putInt("indexStyle", indexStyle);
        e.putInt("indexSize", indexSize);
        e.putInt("rate", rate);

        e.putBoolean("isWifi", isWifi);
        e.putBoolean("is3G", is3G);
        e.putBoolean("isSaveImage", isSaveImage);
        e.putBoolean("isAutoSpeak", isAutoSpeak);

        e.putInt("indexMoreApp", indexMoreApp);
        e.putString("version", version);

        // commit writes synchronously before rateSpeak is updated.
        e.commit();

        // Keeps the main activity's speech rate in step with the saved value.
        activityMain.rateSpeak = rate;
    }

    public void clickDownloadSpeech(View v) {
        activityMain.downloadSpeech();
    }

    public void clickLearnSpeech(View v) {
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=JkWJIOpBmJE"));
        startActivity(myIntent);
    }

    public static int getSizeText() {
        // Any indexSize other than 0 or 2 falls back to medium; for example 1 or 5 both give
        // Medium.
        int sizeText = android.R.style.TextAppearance_Medium;

        if (indexSize == 0)
            sizeText = android.R.style.TextAppearance_Small;
        else if (indexSize == 2)
            sizeText = android.R.style.TextAppearance_Large;

        return sizeText;
    }

    public static void startApp() {
        // The counter is persisted at once, which needs reload to have run first.
        indexMoreApp++;
        saveRegistry();
    }

    @Override
    public void finish() {
        // Routes every finish through saving; saveSetting then ends the activity through quit.
        saveSetting();
    }

    public void quit() {
        super.finish();
    }

    public static void addMes(String mes) {
        // Example: message "Hi" after addMes("x") becomes "Hi", a newline, then "x".
        message = message + "\n" + mes;
    }

    public static String getVersion() {
        return version;
    }

    public static void setVersion(String ver) {
        // The new version is persisted at once through saveRegistry.
        version = ver;
        saveRegistry();
    }

}
