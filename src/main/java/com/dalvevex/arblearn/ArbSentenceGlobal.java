/*
 * Loads sentence rows once into a shared static table and shows a word in its sentence in a
 * dialog. A list resource names one resource per line; each named sentence resource adds one row
 * per non-empty line, with its translation from the language table. The row's key word comes
 * either from a matching word resource, line for line, or is drawn at random from the sentence.
 * RowCount is -1 until the first load; it holds the last filled index while loading and the row
 * count afterwards, and later loads return early.
 */
package com.dalvevex.arblearn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevex.arbactivity.ArbLang;
import com.dalvirio.learnonlinelib.Global;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

public class ArbSentenceGlobal {
    /**
     * Fixed capacity of 5000 rows; a load that goes past it throws inside AddGroupWord and is
     * reported there.
     */
    public static TRow[] Row = new TRow[5000];
    /**
     * -1 means nothing is loaded; after a load it is the number of rows.
     */
    public static int RowCount = -1;
    public static ArbSpeechActivity ActivityMain;
    /**
     * Holds the most recent dialog so close_clicker can dismiss it.
     */
    private static Dialog dialogWord;
    /**
     * Translation table used by getLang for sentences and for word-file lines.
     */
    private static ArbLang lang;

    /**
     * The activity and language are stored on every call, even when the table is already loaded
     * and the method returns early.
     */
    public static void getSentenceAll(ArbSpeechActivity activityMain, ArbLang lang, int id, boolean isAddWord) {
        ActivityMain = activityMain;
        ArbSentenceGlobal.lang = lang;

        if (ArbSentenceGlobal.RowCount != -1) {
            return;
        }

        InputStream inputStream = ArbSentenceGlobal.ActivityMain.getResources().openRawResource(id);

        BufferedReader buffere = new BufferedReader(new InputStreamReader(inputStream));
        String partWord = "";

        try {
            ArbSentenceGlobal.RowCount = -1;

            while (true) {
                partWord = buffere.readLine();
                if (partWord == null) break;

                partWord = partWord.trim();
                if (partWord.equals("")) continue;

                // Both ids are looked up from the same line text and the same "raw" type.
                int idWord = Global.TextToID(ArbSentenceGlobal.ActivityMain, "", partWord, "raw");

                int idSentence = Global.TextToID(ArbSentenceGlobal.ActivityMain, "", partWord, "raw");
                if (idSentence > 0) {
                    AddGroupWord(ArbSentenceGlobal.ActivityMain, partWord, idWord, idSentence, isAddWord);
                }
            }

            buffere.close();
            // Turns the last filled index into a count: three rows fill indices 0 to 2, so
            // RowCount goes from 2 to 3.
            ArbSentenceGlobal.RowCount = ArbSentenceGlobal.RowCount + 1;

            Toast.makeText(ArbSentenceGlobal.ActivityMain, "Load Buffer: " + Integer.toString(ArbSentenceGlobal.RowCount), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Like the first overload, but the sentence resource name is built from idWord and a running
     * line number.
     */
    public static void getSentenceAll(ArbSpeechActivity activityMain, ArbLang arbLang, int id, boolean isAddWord, String idWord) {
        ArbSentenceGlobal.ActivityMain = activityMain;
        ArbSentenceGlobal.lang = arbLang;

        if (ArbSentenceGlobal.RowCount != -1) {
            return;
        }

        InputStream inputStream = ArbSentenceGlobal.ActivityMain.getResources().openRawResource(id);

        BufferedReader buffere = new BufferedReader(new InputStreamReader(inputStream));
        String partWord = "";
        try {
            ArbSentenceGlobal.RowCount = -1;
            int a = -1;

            while (true) {
                partWord = buffere.readLine();
                if (partWord == null) break;

                partWord = partWord.trim();
                if (partWord.equals("")) continue;

                int idW = Global.TextToID(ArbSentenceGlobal.ActivityMain, "", partWord, "raw");

                // Counts every non-empty list line, including lines whose sentence resource is not
                // found.
                a++;
                String idName = "";
                if (idWord.equals("")) {
                    idName = partWord + "_sentence";
                } else {
                    if (a <= 9) {
                        idName = idWord + "_0" + Integer.toString(a);
                    } else {
                        idName = idWord + "_" + Integer.toString(a);
                    }
                }
                int idS = Global.TextToID(ArbSentenceGlobal.ActivityMain, "", idName, "raw");
                if (idS > 0) {
                    AddGroupWord(ArbSentenceGlobal.ActivityMain, partWord, idW, idS, isAddWord);
                }
            }

            buffere.close();
            ArbSentenceGlobal.RowCount = ArbSentenceGlobal.RowCount + 1;

            Toast.makeText(ArbSentenceGlobal.ActivityMain, "Load Buffer: " + Integer.toString(ArbSentenceGlobal.RowCount), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Appends one row for each non-empty line of the sentence resource, after any rows already
     * loaded; an id of zero stops it before reading.
     */
    public static void AddGroupWord(Context context, String name, int idWord, int idSentence, boolean isAddWord) {
        if ((idWord == 0) && isAddWord) {
            Toast.makeText(ArbSentenceGlobal.ActivityMain, "ErrorB00", Toast.LENGTH_SHORT).show();
            return;
        }

        if (idSentence == 0) {
            Toast.makeText(ArbSentenceGlobal.ActivityMain, "ErrorC00", Toast.LENGTH_SHORT).show();
            return;
        }



        InputStream inputStream = context.getResources().openRawResource(idSentence);
        BufferedReader buffere = new BufferedReader(new InputStreamReader(inputStream));
        String partWord = "";
        try {
            // Remembers the last index before this call, so the word lines can be matched to the
            // rows added here.
            int n = ArbSentenceGlobal.RowCount;
            while (true) {
                partWord = buffere.readLine();
                if (partWord == null) break;

                partWord = partWord.trim();
                if (partWord.equals("")) continue;

                // RowCount is bumped before the write, so it always points at the row just filled.
                ArbSentenceGlobal.RowCount = ArbSentenceGlobal.RowCount + 1;
                ArbSentenceGlobal.Row[ArbSentenceGlobal.RowCount] = new TRow();
                ArbSentenceGlobal.Row[ArbSentenceGlobal.RowCount].Sentence = partWord;
                ArbSentenceGlobal.Row[ArbSentenceGlobal.RowCount].LatinSentence = ArbSentenceGlobal.lang.getLang(partWord);

                // With no word resource, the key word is drawn from the sentence itself and is not
                // translated.
                if (!isAddWord) {
                    partWord = GetWordSentence(ArbSentenceGlobal.Row[ArbSentenceGlobal.RowCount].Sentence);
                    if (!partWord.trim().equals("")) {
                        ArbSentenceGlobal.Row[ArbSentenceGlobal.RowCount].Word = partWord;
                        ArbSentenceGlobal.Row[ArbSentenceGlobal.RowCount].LatinWord = ArbSentenceGlobal.Row[ArbSentenceGlobal.RowCount].Word;
                    }
                }
            }
            buffere.close();

            // The k-th non-empty word line fills the k-th row added above; a word file with more
            // lines than the sentence file reaches rows never created, and the exception is
            // reported below.
            if (isAddWord) {
                inputStream = context.getResources().openRawResource(idWord);
                buffere = new BufferedReader(new InputStreamReader(inputStream));
                while (true) {
                    partWord = buffere.readLine();
                    if (partWord == null) break;

                    partWord = partWord.trim();
                    if (partWord.equals("")) continue;

                    n += 1;
                    // Only the line that lands in row 0 loses its first character.
                    if (n == 0) {
                        partWord = partWord.substring(1, partWord.length());
                    }

                    ArbSentenceGlobal.Row[n].Word = partWord;
                    ArbSentenceGlobal.Row[n].LatinWord = ArbSentenceGlobal.lang.getLang(partWord);
                }
                buffere.close();
            }
        } catch (Exception ex) {
            Toast.makeText(ArbSentenceGlobal.ActivityMain, "ErrorA08: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * Picks one word of the sentence at random, never its first, after removing commas, periods,
     * question marks and exclamation marks; returns "" for a one-word sentence, after repeated
     * one-letter draws, or on any exception.
     */
    public static String GetWordSentence(String sentence) {
        String result = "";

        try {
            // Delete punctuation
            String text = sentence.trim().replace(",", "").replace(".", "").replace("?", "").replace("!", "").trim();
            String words = text;
            // No space after position 0 means one word, or a leading space, so there is nothing to
            // choose from.
            if (text.indexOf(" ") <= 0) {
                return result;
            }

            boolean isRepeat = true;
            while (isRepeat) {
                isRepeat = false;
                int n = 0;
                // n becomes the number of spaces, one less than the word count when words are
                // single-spaced.
                while (text.indexOf(" ") > 0) {
                    text = text.substring(text.indexOf(" ") + 1, text.length());
                    n += 1;
                }
                boolean check = true;
                int loop = 0;
                while (check && (n > 0)) {
                    loop += 1;
                    check = false;
                    Random ran = new Random();
                    // Picks a value from 1 to n and skips that many words of the sentence
                    // without its punctuation.
                    int j = ran.nextInt(n) + 1;
                    text = words;
                    for (int i = 0; i < j; i++) {
                        text = text.substring(text.indexOf(" ") + 1, text.length());
                    }

                    // Cuts the text down to the single word after the skipped ones; the last word
                    // has no trailing space and is kept whole.
                    if (text.indexOf(" ") > 0) {
                        text = text.substring(0, text.indexOf(" ")).trim();
                    }

                    if (text.length() == 1) {
                        check = true;
                    }

                    // The eleventh draw returns "" without using its word, so at most ten draws
                    // can succeed.
                    if (loop > 10) {
                        return "";
                    }
                }

                if (n <= 0) {
                    isRepeat = true;
                } else {
                    result = text;
                }
            }
        } catch (Exception ex) {
            result = "";
        }

        return result;
    }

    /**
     * Returns 1, 2 or 3 with equal chance; nextInt(3) already stays within 0 to 2.
     */
    public static int GetRandom3() {
        int result = -1;

        while (result < 0 || result > 2) {
            Random ran = new Random();
            result = ran.nextInt(3);
        }

        return result + 1;
    }

    // Show Word
    public static void ShowWord(Activity activity, int k) {
        // Builds a new untitled dialog for row k each time it is called and keeps it in
        // dialogWord.
        dialogWord = new Dialog(activity);
        dialogWord.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWord.setContentView(R.layout.arb_dialog_word);
        dialogWord.setTitle("Word");
        dialogWord.setCanceledOnTouchOutside(true);

        ImageView image = (ImageView) dialogWord.findViewById(R.id.imageClose);
        image.setOnClickListener(new close_clicker());

        TextView textTitle = (TextView) dialogWord.findViewById(R.id.textTitle);
        textTitle.setText(ArbSentenceGlobal.Row[k].Word);

        TextView textSentence = (TextView) dialogWord.findViewById(R.id.textSentence);
        // Every occurrence of the word is wrapped in a red font tag for Html.fromHtml; since
        // replace matches plain substrings, "car" is also colored inside "cart".
        String text = ArbSentenceGlobal.Row[k].Sentence.replace(ArbSentenceGlobal.Row[k].Word, "<font color='#FF0000'>" + ArbSentenceGlobal.Row[k].Word + "</font>");

        textSentence.setText(Html.fromHtml(text, null, null));
        TextView textLatinSentence = (TextView) dialogWord.findViewById(R.id.textLatinSentence);
        textLatinSentence.setText(ArbSentenceGlobal.Row[k].LatinSentence);

        dialogWord.show();
    }

    /**
     * Dismisses whichever dialog ShowWord created last; errors are ignored.
     */
    private static class close_clicker implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                dialogWord.dismiss();
            } catch (Exception e) {

            }
        }
    }

    /**
     * One loaded row: the sentence and its translation, plus the key word and its translation, all
     * empty strings until filled.
     */
    public static class TRow {
        public String Word = "";
        public String Sentence = "";
        public String LatinWord = "";
        public String LatinSentence = "";

        public TRow() {
        }
    }
}
