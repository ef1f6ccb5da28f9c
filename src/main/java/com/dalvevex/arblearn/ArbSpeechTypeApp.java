/*
 * Ad unit IDs that both quiz screens pass to their banner and interstitial setup.
 */
package com.dalvevex.arblearn;

public class ArbSpeechTypeApp {

    public static String adsID = "";
    public static String adsInterstitialID = "";
}
