/*
 * Holds app-wide state in static fields: the database, encryption helper, network updater, main
 * activity, and the image downloader with its bitmap cache. openConnection must run before
 * anything uses con. It opens the database and, when the stored version string differs, runs the
 * table update script and loads a bundled example database. Stored text is encrypted, and
 * encrypt/decrypt turn any failure into an empty string. The remaining helpers toggle favorites,
 * record viewed items, map tab indexes to tab kinds, and load row images from resources, the local
 * cache or a URL.
 */
package com.dalvirio.learnonlinelib;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalvevex.arblearn.ArbSpeechSetting;
import com.dalvevex.arbstandard.ArbAES;
import com.dalvevex.arbstandard.ArbDownloadImage;
import com.dalvevex.arbstandard.ArbSQLiteDB;
import com.dalvevex.arbstandard.ArbTextAES;
import com.dalvevex.arbstandard.ArbUpdateNetwork;

public class Global {

    public static ArbUpdateNetwork network;
    public static ArbAES aes;
    public static ArbSQLiteDB con;
    public static MainApp act;
    public static ArbDownloadImage downloadImage = null ;
    public static ArbDownloadImage.TBitmapField[] BitmapField ;

    /**
     * A null context falls back to Global.act and also shows a toast during setup; returns true
     * only if the database opens.
     */
    public static boolean openConnection(Context cn) {
        boolean res = false;
        aes = new ArbAES();
        if (cn != null) {
            con = new ArbSQLiteDB(cn, "network4");
        } else {
            con = new ArbSQLiteDB(act, "network4");
        }
        if (con.open()) {
            String version = "network4";

            String tmpVersion = ArbSpeechSetting.getVersion();
            // The update runs only when the stored version differs, and setVersion comes last, so
            // a later launch skips it unless a step throws first.
            if (!tmpVersion.equals(version)) {
                if (cn == null) {
                    Toast.makeText(act, " Start Setting ", Toast.LENGTH_SHORT).show();
                }

                con.executeFile(R.raw.arb_tables_update);

                // The example data is loaded only if a raw resource named db exists.
                int id = Global.TextToID(act, "", "db", "raw");
                if (id != 0) {
                    con.exampleDB(id);
                }

                ArbSpeechSetting.setVersion(version);
            }

            res = true ;
        }
        return res;
    }

    /**
     * Returns "" on any failure, so callers cannot tell a failed encryption from empty input.
     */
    public static String encrypt(String sText) {
        String res = "" ;
        try {
            res = ArbTextAES.encrypt(sText);
        } catch (Exception e) {
        }
        return res ;
    }

    public static String decrypt(String sText) {
        String res = "" ;
        try {
            res = ArbTextAES.decrypt(sText);
        } catch (Exception e) {
        }
        return res ;
    }

    public static void Mes(int id) {
        Toast.makeText(act, id, Toast.LENGTH_SHORT).show();
    }

    public static void MesErro(String num, String Text) {
        Toast.makeText(act, num + ":" + Text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Joins part and text with "_", turns dashes and spaces into underscores, trims and
     * lowercases: part "a" and text "My-Word" give "a_my_word". Returns 0 when no resource of type
     * tp has that name.
     */
    public static int TextToID(Context cn, String part, String text, String tp) {
        if (!part.equals("")) {
            text = part + "_" + text;
        }
        text = text.replace("-", "_");
        text = text.replace(" ", "_");
        text = text.trim();
        text = text.toLowerCase();
        return cn.getResources().getIdentifier(text, tp, cn.getApplicationInfo().packageName);
    }

    /**
     * If the lookup yields this id, the favorite exists and is deleted; otherwise it is inserted,
     * so each call toggles it.
     */
    public static void SetFAV(int id) {
        String sql;
        int tmp;
        try {
            tmp = Global.con.getValueInt("fav", "ID", "ID = " + Integer.toString(id), 0);
            if (tmp == id) {
                sql = " delete from fav where ID = " + Integer.toString(id);
                Global.con.execute(sql);
            } else {
                sql = " insert into fav (ID) values (" + Integer.toString(id) + ")";
                Global.con.execute(sql);
            }
        } catch (Exception e) {
            ArbSpeechSetting.addMes(e.getMessage());
        }
    }

    /**
     * Inserts the id into view only if it is not already recorded, so repeat calls add nothing.
     */
    public static void SetView(int id) {
        String sql;
        int tmp;
        try {
            tmp = Global.con.getValueInt("view", "ID", "ID = " + Integer.toString(id), 0);
            if (tmp != id) {
                sql = " insert into view (ID) values (" + Integer.toString(id) + ")";
                Global.con.execute(sql);
            }
        } catch (Exception e) {
            ArbSpeechSetting.addMes(e.getMessage());
        }
    }

    public enum TTypeTab {Part, Texts, Test, Fav, Face} ;

    /**
     * Without parts, tabs 0 to 3 are Texts, Test, Fav and Face. With parts plus both text and
     * test, tabs 0 to 4 are Part, Texts, Test, Fav and Face. With parts and only one of them, tab
     * 1 is Texts or Test and tab 2 is Fav. Any other index returns Part.
     */
    public static TTypeTab GetTypeTab(int indexTab) {
        if (!TypeApp.IsParts) {
            if (indexTab == 0) {
                return TTypeTab.Texts;
            } else if (indexTab == 1) {
                return TTypeTab.Test;
            } else if (indexTab == 2) {
                return TTypeTab.Fav;
            } else if (indexTab == 3) {
                return TTypeTab.Face;
            }
        } else {
            if (TypeApp.IsText && TypeApp.IsTest) {
                if (indexTab == 0) {
                    return TTypeTab.Part;
                } else if (indexTab == 1) {
                    return TTypeTab.Texts;
                } else if (indexTab == 2) {
                    return TTypeTab.Test;
                } else if (indexTab == 3) {
                    return TTypeTab.Fav;
                } else if (indexTab == 4) {
                    return TTypeTab.Face;
                }
            } else {
                if (indexTab == 1) {
                    if (TypeApp.IsText) {
                        return TTypeTab.Texts;
                    }
                    else {
                        return TTypeTab.Test;
                    }
                }
                else if (indexTab == 2) {
                    return TTypeTab.Fav;
                }
            }
        }

        return TTypeTab.Part;
    }

    /**
     * Plain row record shared by both adapters; ImageID is used by the part list and carried along
     * in paragraph swaps.
     */
    public static class TRow {
        public int ID = 0;
        public int Number = 0;
        public int Ord = 0;
        public String Title = "";
        public String Description = "";
        public boolean IsFav = false;
        public boolean IsImage = false;
        public int ImageID = 0;

    }

    public static String UrlImage = "" ;
    /**
     * Loads the image for a row ID into iv; text is that ID.
     */
    public static void GetURLImage(ImageView iv, int text, BaseAdapter b) {
        try {
            // Lazy one-time setup: allocates the shared 1000-slot BitmapField cache that the
            // paragraph adapter also scans.
            if (downloadImage == null) {
                BitmapField = new ArbDownloadImage.TBitmapField[1000] ;
                if (Global.network != null) {
                    // Turns a connection URL ending in "/index.php" into the same base ending in
                    // "/images/"; without a network it stays "".
                    UrlImage = Global.network.ConnectionURL.replace("/index.php", "/images/");
                }
                downloadImage = new ArbDownloadImage(Global.act, UrlImage + TypeApp.tableName + "/", "GoldenSoft", TypeApp.tableName);
                downloadImage.isSaveImage = ArbSpeechSetting.isSaveImage;
            }

            // Lookup order: bundled raw resource first, then the offline cache, and a download
            // only when UrlImage is set and is not "ERROR".
            int id = Global.TextToID(act, "", "image_" +Integer.toString(text), "raw") ;
            if (id != 0) {
                iv.setImageResource(id);
            }
            else {
                if (!downloadImage.loadImageOffline(BitmapField, iv, Integer.toString(text))) {
                    if (!UrlImage.equals("") && !UrlImage.equals("ERROR")) {
                        downloadImage.getURLImage(BitmapField, iv, Integer.toString(text), b);
                    }
                }
            }
        } catch (Exception e) {
            ArbSpeechSetting.addMes(e.getMessage());
        }
    }

}
