package com.dalvevex.arbstandard;

public class ArbGlobal {

    /**
     * A word as written in a word list, where resource names need "_" for a space, made readable:
     * "ice_cream" gives "ice cream".
     */
    public static String correctWordEnglish(String word) {
        // trim also drops a leading or trailing underscore: "_dog_" gives "dog".
        return word.replace("_", " ").trim();
    }
}
