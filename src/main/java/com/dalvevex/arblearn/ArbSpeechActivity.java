/*
 * Base activity that gives subclasses two TextToSpeech engines, each able to speak a language
 * picked from TLanguage. Both engines report to one onInit. On success, onInit loads the language
 * for each engine and records whether it is usable. speakOut speaks only through an engine whose
 * flag is set, at a rate scaled from rateSpeak. Engines are stopped and shut down in onDestroy,
 * and downloadSpeech opens the system screen for installing voice data.
 */
package com.dalvevex.arblearn;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import com.dalvevex.arbactivity.ArbLangActivity;

import java.util.Locale;

public class ArbSpeechActivity extends ArbLangActivity
        implements TextToSpeech.OnInitListener {

    /**
     * None matches no branch in loadSpeechLang, so an engine set to it never speaks.
     */
    public enum TLanguage {
        None,
        English,
        Arabic,
        French,
        German,
        Italian,
        Spanish,
        Turkish,
        Swedish
    }

    /**
     * tts1 speaks typeLang1 and tts2 speaks typeLang2; speakOut picks between them with its
     * isSpeech2 flag.
     */
    private TextToSpeech tts1;
    private TextToSpeech tts2;
    /**
     * Speech rate in tenths: 10 is normal speed, and speakOut divides by 10 before passing it to
     * the engine.
     */
    public int rateSpeak = 10;
    /**
     * Set in onInit from loadSpeechLang results; while false, speakOut ignores requests for that
     * engine.
     */
    public boolean isFindSpeech1 = false;
    public boolean isFindSpeech2 = false;
    /**
     * Read when onInit runs, so a subclass must set these before engine start-up completes for
     * them to apply.
     */
    public TLanguage typeLang1 = TLanguage.English;
    public TLanguage typeLang2 = TLanguage.None;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both engines use this activity as their listener, so onInit runs once per engine that
        // finishes start-up.
        tts1 = new TextToSpeech(this, this);
        tts2 = new TextToSpeech(this, this);
    }


    @Override
    public void onDestroy() {
        // Each engine is stopped and shut down before super.onDestroy so its connection to the
        // speech service is released with the activity.
        if (tts1 != null) {
            tts1.stop();
            tts1.shutdown();
        }
        if (tts2 != null) {
            tts2.stop();
            tts2.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Tries a first locale and, when setLanguage reports missing data or no support, a second one.
     * Any other result counts as found and shows a toast naming the language. Returns false for
     * None or when both attempts fail.
     */
    public boolean loadSpeechLang(TextToSpeech tts, TLanguage typeLang) {
        boolean isFind = false;
        int result;
        if (typeLang == TLanguage.English) {
            // Example: if Locale.US returns LANG_NOT_SUPPORTED and Locale.UK returns a
            // non-negative availability code, isFind becomes true.
            result = tts.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                result = tts.setLanguage(Locale.UK);
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    isFind = false;
                }
                else
                    isFind = true;
            }
            else
                isFind = true;
            if (isFind)
                showSpeechMes(R.string.english);
        }
        else if (typeLang == TLanguage.Arabic) {
            Locale locale = new Locale("ar", "Ar");
            result = tts.setLanguage(locale);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                locale = new Locale("ar", "Ar");
                result = tts.setLanguage(locale);
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    isFind = false;
                }
                else
                    isFind = true;
            }
            else
                isFind = true;
            if (isFind)
                showSpeechMes(R.string.arabic);
        }
        else if (typeLang == TLanguage.French) {
            result = tts.setLanguage(Locale.FRENCH);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                result = tts.setLanguage(Locale.FRANCE);
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    isFind = false;
                }
                else
                    isFind = true;
            }
            else
                isFind = true;
            if (isFind)
                showSpeechMes(R.string.french);
        }
        else if (typeLang == TLanguage.German) {
            result = tts.setLanguage(Locale.GERMAN);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                result = tts.setLanguage(Locale.GERMANY);
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    isFind = false;
                }
                else
                    isFind = true;
            }
            else
                isFind = true;
            if (isFind)
                showSpeechMes(R.string.german);
        }
        else if (typeLang == TLanguage.Italian) {
            result = tts.setLanguage(Locale.ITALIAN);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                result = tts.setLanguage(Locale.ITALY);
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    isFind = false;
                }
                else
                    isFind = true;
            }
            else
                isFind = true;
            if (isFind)
                showSpeechMes(R.string.italian);
        }
        else if (typeLang == TLanguage.Spanish) {
            Locale locale = new Locale("es", "ES");
            result = tts.setLanguage(locale);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                locale = new Locale("spa", "ESP");
                result = tts.setLanguage(locale);
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    isFind = false;
                }
                else
                    isFind = true;
            }
            else
                isFind = true;
            if (isFind)
                showSpeechMes(R.string.spanish);
        }
        else if (typeLang == TLanguage.Turkish) {
            Locale locale = new Locale("tr", "TR");
            result = tts.setLanguage(locale);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                locale = new Locale("tr", "TR");
                result = tts.setLanguage(locale);
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    isFind = false;
                }
                else
                    isFind = true;
            }
            else
                isFind = true;
            if (isFind)
                showSpeechMes(R.string.turkish);
        }
        else if (typeLang == TLanguage.Swedish) {
            Locale locale = new Locale("sv", "SE");
            result = tts.setLanguage(locale);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                locale = new Locale("swe", "SWE");
                result = tts.setLanguage(locale);
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    isFind = false;
                }
                else
                    isFind = true;
            }
            else
                isFind = true;
            if (isFind)
                showSpeechMes(R.string.swedish);
        }
        return isFind;
    }


    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // Each onInit call loads the languages of both engines. Because onInit runs once per
            // engine, both languages may be loaded, and their toasts shown, twice. Until the first
            // successful call, both flags stay false.
            isFindSpeech1 = loadSpeechLang(tts1, typeLang1);
            isFindSpeech2 = loadSpeechLang(tts2, typeLang2);
        }
    }

    /**
     * name is a string resource id for a language, shown after the loading message.
     */
    private void showSpeechMes(int name) {
        Toast.makeText(this,
                getString(R.string.load_audio_files)
                        + " " + getString(name)
                , Toast.LENGTH_SHORT ).show();
    }


    /**
     * Scales rateSpeak by a tenth: 15 gives 1.5 and 5 gives 0.5. Zero is raised to 1, giving 0.1.
     * At exactly 10, setSpeechRate is skipped and the engine keeps its current rate. QUEUE_FLUSH
     * drops any speech still queued on that engine.
     */
    public void speakOut(String word, boolean isSpeech2) {
        float rate = rateSpeak;
        if (rate == 0)
            rate = 1;
        rate = rate / 10;
        if (isSpeech2) {
            if (isFindSpeech2) {
                if (rateSpeak != 10)
                    tts2.setSpeechRate(rate);
                tts2.speak(word, TextToSpeech.QUEUE_FLUSH, null);
            }
        }
        else {
            if (isFindSpeech1) {
                if (rateSpeak != 10)
                    tts1.setSpeechRate(rate);
                tts1.speak(word, TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }
    /**
     * Speaks through the first engine, the one loaded with typeLang1.
     */
    public void speakOut(String word) {
        speakOut(word, false);
    }


    // Download
    public void downloadSpeech() {
        try {
            // Launches the system action for installing speech data. If no activity handles the
            // intent, startActivity throws, and the catch reports it with a toast.
            Intent installTTSIntent = new Intent();
            installTTSIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
            startActivity(installTTSIntent);
        }
        catch (Exception e) {
            Toast.makeText(this, "Error Download", Toast.LENGTH_LONG).show();
        }
    }

}
