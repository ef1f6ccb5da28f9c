package com.dalvevex.arbactivity;

/**
 * Translation that a library caller hands in: getLang returns the word or sentence in the
 * learner's language, or "" when there is none.
 */
public interface ArbLang {

    /**
     * Returns "" rather than null when there is no translation, so callers can compare without a
     * null check.
     */
    String getLang(String text);
}
