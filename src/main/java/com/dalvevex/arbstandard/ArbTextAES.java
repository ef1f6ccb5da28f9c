package com.dalvevex.arbstandard;

/**
 * Encoding of the stored Title and Description. It works character by character: a-z and A-Z
 * turn by 13 places within their own case, digits by 5, and the two quotes become characters of
 * the private use area, so the encoded text never holds a quote. Encoding a search word therefore
 * finds it inside the stored text with LIKE, which ignores the case of these letters.
 */
public class ArbTextAES {

    /**
     * Private-use characters that plain stored text is expected never to hold; one that did would
     * decode to a quote.
     */
    private static final char SINGLE_QUOTE = '\uE027';
    private static final char DOUBLE_QUOTE = '\uE022';

    /**
     * Keeps the length: one character in, one out.
     */
    public static String encrypt(String text) {
        StringBuilder res = new StringBuilder(text.length());
        for (char ch : text.toCharArray()) {
            if (ch == '\'') ch = SINGLE_QUOTE;
            else if (ch == '"') ch = DOUBLE_QUOTE;
            else ch = turn(ch);
            res.append(ch);
        }
        return res.toString();
    }

    public static String decrypt(String text) {
        StringBuilder res = new StringBuilder(text.length());
        for (char ch : text.toCharArray()) {
            // Quotes are checked before turn, as in encrypt, so the private-use characters are
            // never turned.
            if (ch == SINGLE_QUOTE) ch = '\'';
            else if (ch == DOUBLE_QUOTE) ch = '"';
            else ch = turn(ch);
            res.append(ch);
        }
        return res.toString();
    }

    /**
     * Turning twice gives the character back, so one method serves both ways.
     */
    private static char turn(char ch) {
        // Example: 'n' gives 'a' and 'a' gives 'n'; '7' gives '2' and '2' gives '7'.
        if (ch >= 'a' && ch <= 'z') return (char) ('a' + (ch - 'a' + 13) % 26);
        if (ch >= 'A' && ch <= 'Z') return (char) ('A' + (ch - 'A' + 13) % 26);
        if (ch >= '0' && ch <= '9') return (char) ('0' + (ch - '0' + 5) % 10);
        return ch;
    }
}
