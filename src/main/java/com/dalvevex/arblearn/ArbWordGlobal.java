/*
 * Loads the word list into a shared static table and supplies random picks for the quiz screens.
 * getWordAll builds the table only while RowCount is -1. It loads an exclusion list, then reads a
 * group resource whose lines name further raw resources, and AddGroupWord appends each accepted
 * word from those to Row as a TRow. RowCount is -1 before loading, the last filled index during
 * loading, and the row count afterwards. GetRandom, GetRandom3 and GetRandom4 then draw the
 * indices the activities use to pick rows and answer positions.
 */
package com.dalvevex.arblearn;

import android.content.Context;
import android.widget.Toast;

import com.dalvevex.arbactivity.ArbLang;
import com.dalvirio.learnonlinelib.Global;
import com.dalvevex.arbstandard.ArbGlobal;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

public class ArbWordGlobal {

    public static ArbLang lang;
    public static boolean isLandscape = false;
    /**
     * Fixed capacity of 5000 rows, filled from index 0 upward.
     */
    public static TRow[] Row = new TRow[5000];
    public static int RowCount = -1;

    private static int countNotShow = -1;
    /**
     * Uppercased, trimmed words to exclude; countNotShow is the last filled index, or -1 when
     * there are none.
     */
    private static String[] fieldNotShow = new String[100];

    public static ArbSpeechActivity ActivityMain;

    /**
     * Comparison ignores case because both sides are uppercased; with no list loaded the loop
     * doesn't run and every word shows.
     */
    public static boolean CheckShow(String word) {
        boolean isShow = true;

        for (int i = 0; i <= countNotShow; i++) {
            if (fieldNotShow[i].equals(word.toUpperCase())) {
                isShow = false;
                break;
            }
        }
        return isShow;
    }

    private static void LoadFileNotShow(Context context, int fileID) {
        // A fileID of 0 or below means no exclusion list, and countNotShow stays -1.
        if (fileID > 0) {
            try {
                InputStream is = context.getResources().openRawResource(fileID);
                BufferedReader br = new BufferedReader(new InputStreamReader(is));

                int row = -1;

                for (String line; (line = br.readLine()) != null; ) {
                    row++;
                    fieldNotShow[row] = line.toUpperCase().trim();
                }
                countNotShow = row;

                br.close();
                is.close();
            } catch (Exception err) {
                Toast.makeText(ArbWordGlobal.ActivityMain, err.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void getWordAll(ArbSpeechActivity activity, int fileNotShow, int groupID, int maxPart, boolean isPart) {
        ActivityMain = activity;

        // -1 means nothing is loaded yet, so later calls reuse the table already built.
        if (RowCount == -1) {
            LoadFileNotShow(activity, fileNotShow);

            InputStream inputStream = activity.getResources().openRawResource(groupID);
            BufferedReader buffere = new BufferedReader(new InputStreamReader(inputStream));
            String word;
            int part = 0;

            try {
                while ((word = buffere.readLine()) != null) {
                    word = word.trim();
                    if (!(word.equals(""))) {
                        // maxPart 0 means no limit; for example maxPart 2 loads only the first two
                        // nonblank lines, and lines whose resource isn't found still count.
                        if ((maxPart == 0) || (part < maxPart)) {
                            // Looked up with a blank prefix as a "raw" resource; an ID of 0 or
                            // less skips the line.
                            int id = Global.TextToID(activity, "", word, "raw");
                            if (id > 0) {
                                AddGroupWord(activity, word, id, isPart);
                            }
                        }
                        part++;
                    }
                }

                buffere.close();
                // turn the last used index into the number of loaded rows
                RowCount++;

                Toast.makeText(ArbWordGlobal.ActivityMain, "Load Buffer: " + Integer.toString(RowCount), Toast.LENGTH_SHORT).show();
            } catch (Exception err) {
                Toast.makeText(ArbWordGlobal.ActivityMain, err.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void AddGroupWord(Context context, String part, int partID, boolean isPart) {

        InputStream inputStream = context.getResources().openRawResource(partID);
        BufferedReader buffere = new BufferedReader(new InputStreamReader(inputStream));
        String word;

        try {
            while ((word = buffere.readLine()) != null) {
                word = word.trim();
                if (!(word.equals(""))) {
                    if (ArbWordGlobal.CheckShow(word)) {
                        // Advanced before storing, so starting from -1 the first row lands at
                        // index 0.
                        ArbWordGlobal.RowCount++;
                        if (isPart)
                            ArbWordGlobal.Row[ArbWordGlobal.RowCount] = new TRow(context, part, word);
                        else
                            ArbWordGlobal.Row[ArbWordGlobal.RowCount] = new TRow(context, "", word);
                    }
                }
            }
            buffere.close();
        } catch (Exception err) {
            Toast.makeText(ArbWordGlobal.ActivityMain, err.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public static int GetRandom() {
        int index = -1;

        // Draws from 0 to RowCount-1 and redraws any row whose Name has two characters or fewer.
        while ((index < 0) || (index >= RowCount)) {
            Random r = new Random();
            index = r.nextInt(RowCount);

            if (ArbWordGlobal.Row[index].Name.length() <= 2) index = -1;
        }

        return index;
    }

    public static int GetRandom3() {
        int index = -1;

        // nextInt(3) already gives 0 to 2, so one pass suffices; the result is shifted to 1 to 3
        // to match answer positions.
        while ((index < 0) || (index > 2)) {
            Random r = new Random();
            index = r.nextInt(3);
        }

        return index + 1;
    }

    public static int GetRandom4(int n1, int n2, int n3) {
        int index = -1;

        // Redraws until the 1-based value differs from n1, n2 and n3; for example 1, 3 and 4 leave
        // only 2. With only three values excluded, one of the four always remains.
        while ((index < 0) || (index > 3) || (index + 1 == n1) || (index + 1 == n2) || (index + 1 == n3)) {
            Random r = new Random();
            index = r.nextInt(4);
        }

        return index + 1;
    }

    /**
     * One quiz word: GUID keeps the raw line, Name and Latin hold the corrected spelling, and ID
     * holds the image.
     */
    public static class TRow {
        public String GUID = "";
        public String Name = "";
        public String Latin = "";
        public String Part = "";
        public int ID = 0;

        public TRow(Context context, String part, String word) {
            GUID = word;
            // The image is looked up as a drawable from part and word; an ID of 0 or less means no
            // image, and callers then skip setting it.
            ID = Global.TextToID(context, part, word, "drawable");

            Name = ArbGlobal.correctWordEnglish(word);

            Part = part;
            Latin = Name;
        }
    }
}
