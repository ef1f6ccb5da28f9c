/*
 * Holds app-wide settings in static fields, which StartTypeApp fills from the running package name
 * so that one library serves several apps. Each of the three known packages gets its table name,
 * ad ids, data path and first language, and two of them also get a Part list. An unknown package
 * leaves the defaults as they are. Code that reads these fields, such as Paragraph with typeLang1,
 * the ad ids and Part.length, sees the package values only after StartTypeApp has run.
 */
package com.dalvirio.learnonlinelib;

import android.app.Activity;

import com.dalvevex.arblearn.ArbSpeechActivity;

//==================================
public class TypeApp {
    //==================================
    public static boolean
            IsFree = true,
            IsRight = false,
            IsText = true,
            IsTest = true,
            IsParts = true,
            IsFace = false;
    /**
     * String resource ids of the parts, one entry per part. Paragraph uses its length as the bound
     * for PartID 0, which lists the rows whose PartID is 0 or less, or at least that length.
     */
    public static int[] Part;
    //--------------------------
    public static ArbSpeechActivity.TLanguage
            typeLang1 = ArbSpeechActivity.TLanguage.English,
            typeLang2 = ArbSpeechActivity.TLanguage.None;
    //--------------------------
    public static String
            tableName = "",
            adsID = "",
            adsInterstitialID = "",
            //--------------------------
            Notes = "",
            DefPath = "ideas//";

    //************************************************
    public static void StartTypeApp(Activity activity) {
        //************************************************
        String packageName = activity.getPackageName();
        //-------------------------------------
        if (packageName.equals("net.goldensoft.learnenglishonline")) {
            tableName = "learn";
            adsID = "YOUR_ADMOB_BANNER_ID_ENGLISH";
            adsInterstitialID = "YOUR_ADMOB_INTERSTITIAL_ID_ENGLISH";
            //--------------------------
            IsRight = false;
            // DefPath is appended to, not assigned: the default ideas// becomes ideas//learn//,
            // and a second call would append again.
            DefPath += "learn//";
            IsTest = true;
            //--------------------------
            typeLang1 = ArbSpeechActivity.TLanguage.English;
        }
        //-------------------------------------
        else if (packageName.equals("net.goldensoft.learnturkishonline")) {
            // The Turkish app has 13 parts, so Paragraph's PartID 0 list covers the rows outside 1
            // to 12.
            tableName = "learntr";
            adsID = "YOUR_ADMOB_BANNER_ID_TURKISH";
            adsInterstitialID = "YOUR_ADMOB_INTERSTITIAL_ID_TURKISH";
            //--------------------------
            Part = new int[]{R.string.grammars, R.string.words_phrases, R.string.conversation_beginner,
                    R.string.conversation_elementary,
                    R.string.numbers, R.string.alphabets, R.string.days,
                    R.string.months, R.string.unit_1,
                    R.string.unit_2, R.string.unit_3, R.string.unit_4,
                    R.string.unit_5};
            //--------------------------
            IsRight = false;
            DefPath += "learntr//";
            IsTest = true;
            //--------------------------
            typeLang1 = ArbSpeechActivity.TLanguage.Turkish;
        }
        //-------------------------------------
        else if (packageName.equals("com.dalvirio.learngermanyonline")) {
            // German is the only language that Paragraph's play button steps through with the
            // timer instead of raw audio, because it checks typeLang1 against German.
            tableName = "learnde";
            adsID = "YOUR_ADMOB_BANNER_ID_GERMAN";
            adsInterstitialID = "YOUR_ADMOB_INTERSTITIAL_ID_GERMAN";
            //--------------------------
            Part = new int[]{R.string.numbers, R.string.alphabets, R.string.days,
                    R.string.months, R.string.photos,
                    R.string.conversation_beginner,
                    R.string.conversation_elementary,
                    R.string.conversation_intermediate, R.string.conversation_advanced};
            //--------------------------
            IsRight = false;
            DefPath += "learnde//";
            IsTest = true;
            //--------------------------
            typeLang1 = ArbSpeechActivity.TLanguage.German;
        }
        //-------------------------------------
    }
}
