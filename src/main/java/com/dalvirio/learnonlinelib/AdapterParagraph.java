/*
 * Fills a list view with paragraphs from the data table, each joined with its favorite flag and
 * with its title and description decrypted. Each row is drawn with image, favorite, share and
 * speaker buttons. The constructor builds and runs the query once, copies every result into the
 * Row array and sets RowCount. getView reads Row by position and tags each button with that
 * position, so the click handlers can look the row back up. Images come either from a raw resource
 * named image_<ID> or from the shared Global.BitmapField cache that Global.GetURLImage fills.
 */
package com.dalvirio.learnonlinelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevex.arblearn.ArbSpeechActivity;
import com.dalvevex.arblearn.ArbSpeechSetting;
import com.dalvevex.arbstandard.ArbDialogImage;
import com.dalvevex.arbstandard.ArbSecurity;

import java.io.ByteArrayOutputStream;

public class AdapterParagraph extends BaseAdapter {

    /**
     * Number of filled slots in Row; getCount reports it, so slots past it are never drawn.
     */
    public int RowCount = 0;
    /**
     * Position whose title bar getView highlights; -1 means none, and the constructor resets it.
     */
    public int RowSelect = -1 ;
    /**
     * Preallocated row store; the constructor fills indexes 0 to RowCount-1 and leaves the rest
     * null.
     */
    public Global.TRow[] Row = new Global.TRow[100000];
    /**
     * When true, getView shows the ID and Ord label on each row.
     */
    private boolean isDeveloper = false ;

    /**
     * where is an extra SQL condition (empty for none), searchWord filters title and description,
     * isOrder picks the sort, and indexList 5 with a Turkish first language triggers a re-sort by
     * description.
     */
    public AdapterParagraph(Activity activity, String where, final ListView list, String searchWord, int indexList, boolean isOrder) {
        String sql ;

        isDeveloper = ArbSecurity.isDeveloper(Global.act);
        RowSelect = -1 ;
        listView = list;
        try {

            // COALESCE turns a missing fav match into 0, so FavID != 0 marks a favorite row.
            sql = "select data.ID, data.Number, data.Ord, Title, Description, IsImage, COALESCE(fav.ID, 0) as FavID from data " ;
            sql = sql + " left join fav on data.ID = fav.ID " ;
            // The always-true condition lets every optional filter below start with " and "
            // whatever is present.
            sql = sql + " where (1 = 1) " ;

            if (!where.equals("")) {
                sql = sql + " and " + where ;
            }

            if (!searchWord.equals("")) {
                // Stored titles and descriptions are encrypted (they are decrypted on read below),
                // so the search term is encrypted before it is matched.
                searchWord = Global.encrypt(searchWord) ;
                sql = sql + " and (data.Title like '%" + searchWord + "%' or data.Description like '%" + searchWord + "%') ";
            }

            // With isOrder, rows sort by Ord ascending and then by Number from highest to lowest
            // within each Ord; otherwise only by Number from highest to lowest.
            if (isOrder) {
                sql = sql + " order by Ord, Number DESC" ;
            } else {
                sql = sql + " order by Number DESC" ;
            }

            ArbSpeechSetting.addMes(sql);
            Cursor c = Global.con.con.rawQuery(sql, null);
            // On an empty result isAfterLast is already true, so the loop is skipped, i stays -1
            // and RowCount becomes 0.
            c.moveToFirst();
            int i = -1  ;
            while (!c.isAfterLast()) {
                i = i + 1 ;
                Row[i] = new Global.TRow() ;

                Row[i].ID = c.getInt(c.getColumnIndex("ID"));
                Row[i].Number = c.getInt(c.getColumnIndex("Number"));
                Row[i].Ord = c.getInt(c.getColumnIndex("Ord"));
                Row[i].Title = Global.decrypt(c.getString(c.getColumnIndex("Title")));
                Row[i].Description = Global.decrypt(c.getString(c.getColumnIndex("Description")));
                Row[i].IsFav = (c.getInt(c.getColumnIndex("FavID")) != 0) ;
                Row[i].IsImage = (c.getInt(c.getColumnIndex("IsImage")) != 0) ;

                c.moveToNext();
            }
            c.close();

            // Act is used later by getView to inflate rows and by the image handlers.
            Act = activity;
            // i holds the index of the last row read, so the count is i + 1; if the loop throws
            // first, this line is skipped and RowCount stays 0.
            RowCount = i + 1 ;
            // The re-sort runs in memory on the decrypted Description, after the query has already
            // ordered the rows by Number or Ord.
            if (indexList == 5) {
                if (TypeApp.typeLang1 == ArbSpeechActivity.TLanguage.Turkish) {

                    //  order by Description

                    boolean isEnable = true ;
                    // Passes repeat until one full pass makes no swap; for descriptions "b","a"
                    // the first pass swaps them to "a","b" and the second pass ends the loop.
                    while (isEnable) {
                        isEnable = false ;
                        for (i = 0; i < RowCount -1; i++) {
                            // String.compareTo compares UTF-16 code units, so uppercase letters
                            // sort before lowercase and accented letters sort after both.
                            if (Row[i].Description.compareTo(Row[i + 1].Description) > 0) {

                                // Rows are swapped field by field rather than by array slot, so
                                // every TRow field, ImageID included, must be copied here; a new
                                // TRow field needs three more lines.
                                int ID = Row[i].ID;
                                int Number = Row[i].Number;
                                int Ord = Row[i].Ord;
                                String Title = Row[i].Title;
                                String Description = Row[i].Description;
                                boolean IsFav = Row[i].IsFav;
                                boolean IsImage = Row[i].IsImage;
                                int ImageID = Row[i].ImageID;

                                Row[i].ID = Row[i + 1].ID;
                                Row[i].Number = Row[i + 1].Number;
                                Row[i].Ord = Row[i + 1].Ord;
                                Row[i].Title = Row[i + 1].Title;
                                Row[i].Description = Row[i + 1].Description;
                                Row[i].IsFav = Row[i + 1].IsFav;
                                Row[i].IsImage = Row[i + 1].IsImage;
                                Row[i].ImageID = Row[i + 1].ImageID;

                                Row[i + 1].ID = ID;
                                Row[i + 1].Number = Number;
                                Row[i + 1].Ord = Ord;
                                Row[i + 1].Title = Title;
                                Row[i + 1].Description = Description;
                                Row[i + 1].IsFav = IsFav;
                                Row[i + 1].IsImage = IsImage;
                                Row[i + 1].ImageID = ImageID;

                                isEnable = true ;
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Errors are only logged, and the adapter then shows whatever RowCount was reached.
            ArbSpeechSetting.addMes("Mes003: " + e.getMessage());
        }
    }

    @Override
    public int getCount() {
        return RowCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row; callers read Row[position] directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        WordView v;
        // Holder pattern: views are inflated and looked up once, then kept in the view's tag for
        // recycling.
        LayoutInflater in = Act.getLayoutInflater();
        if (convertView == null) {
            v = new WordView();
            convertView = in.inflate(R.layout.box_paragraph, null);

            v.textTitle = (TextView) convertView.findViewById(R.id.textTitle);
            v.textDescription = (TextView) convertView.findViewById(R.id.textDescription);
            v.textID = (TextView) convertView.findViewById(R.id.textID);
            // Text size is applied only when a row view is first inflated, so recycled views keep
            // their earlier size.
            v.textDescription.setTextAppearance(Global.act, ArbSpeechSetting.getSizeText());
            v.layoutDescription = (LinearLayout) convertView.findViewById(R.id.layoutDescription);
            v.layoutTitle = (LinearLayout) convertView.findViewById(R.id.layoutTitle);
            v.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            v.imageFAV = (ImageView) convertView.findViewById(R.id.imageFAV);
            v.imageShare = (ImageView) convertView.findViewById(R.id.imageShare);
            v.imageSpeaker = (ImageView) convertView.findViewById(R.id.imageSpeaker);

            // With TypeApp.IsRight set, the title and description are aligned to the right.
            if (TypeApp.IsRight) {
                v.textTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                v.textDescription.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }

            if (isDeveloper) {
                v.textID.setVisibility(View.VISIBLE);
            }

            convertView.setTag(v);
        } else {
            v = (WordView) convertView.getTag();
        }

        // Each position gets fresh listeners and tags because recycled views may have belonged to
        // another row.
        if (Row[position] != null) {

            v.textTitle.setText(Row[position].Title);
            v.textDescription.setText(Row[position].Description);
            v.textID.setText(Integer.toString(Row[position].ID)+" _ "+Integer.toString(Row[position].Ord));
            // Favorites get a separate description background; non-favorites are reset to white.
            if (Row[position].IsFav) {
                v.layoutDescription.setBackgroundColor(0xffe1fbfc);
                v.textTitle.setTextColor(Color.BLACK);
            } else {
                v.layoutDescription.setBackgroundColor(Color.WHITE);
            }

            // The position stored in each tag is what the click handlers use as their index into
            // Row.
            v.imageView.setTag(position);
            if (Row[position].IsImage) {
                v.imageView.setVisibility(View.VISIBLE);
                v.imageView.setOnClickListener(new image_click());
                // Passes this adapter on to the image loader together with the row ID.
                Global.GetURLImage(v.imageView, Row[position].ID, this) ;
            }
            else {
                v.imageView.setVisibility(View.GONE);
            }

            v.imageFAV.setTag(position);
            v.imageFAV.setOnClickListener(new fav_click());

            v.imageShare.setTag(position);
            v.imageShare.setOnClickListener(new share_click());
            v.imageSpeaker.setTag(position);
            v.imageSpeaker.setOnClickListener(new speaker_click());

            // Only the row at RowSelect gets the highlighted title background.
            if (RowSelect == position) {
                v.layoutTitle.setBackgroundColor(0xffffecca);
            } else {
                v.layoutTitle.setBackgroundColor(0xfff2fdfd);
            }

        }
        return convertView;
    }

    /**
     * Holds the child views of one row so getView avoids repeated findViewById calls.
     */
    private class WordView {
        ImageView imageView ;
        ImageView imageFAV ;
        ImageView imageShare ;
        ImageView imageSpeaker ;
        TextView textTitle;
        TextView textID ;
        TextView textDescription;
        LinearLayout layoutDescription ;
        LinearLayout layoutTitle ;
    }

    /**
     * Image rows speak their title and text rows their description, each keyed by the row ID; a
     * negative position is ignored.
     */
    public void speakerOut(int pos) {
        if (pos >= 0) {
            if (Row[pos].IsImage) {
                Global.act.speakOut(Row[pos].ID, Row[pos].Title);
            } else {
                Global.act.speakOut(Row[pos].ID, Row[pos].Description);
            }
        }
    }

    public class speaker_click implements View.OnClickListener {
        public void onClick(final View v) {
            try {
                // getView stored an Integer in the tag, and the cast unboxes it; any failure here
                // is silently ignored.
                int pos = (int) v.getTag();
                speakerOut(pos);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Inserts the bitmap into the device media store under the title "Title" and returns the
     * content URI for sharing.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Shares the bundled raw image_<ID> if one exists; otherwise it shares the cached bitmap whose
     * Guid equals the ID. For ID 42 it first looks for the resource image_42 and then for a cache
     * entry with Guid "42".
     */
    public void shareImage(int pos) {

        int imageID = Global.TextToID(Act, "", "image_" +Integer.toString(Row[pos].ID), "raw") ;
        if (imageID != 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(Global.act.getResources(), imageID);

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");

            share.putExtra(Intent.EXTRA_STREAM, getImageUri(Global.act, bitmap));
            Global.act.startActivity(Intent.createChooser(share, "Share Image"));
        }
        else {
            for (int i = 0; i < Global.BitmapField.length; i++) {
                if (Global.BitmapField[i] != null) {
                    String hold = Integer.toString(Row[pos].ID);
                    if (Global.BitmapField[i].Guid.equals(hold)) {
                        // The first Guid match ends the search even when that entry is disabled,
                        // in which case nothing is shared.
                        if (Global.BitmapField[i].Enable) {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("image/jpeg");

                            share.putExtra(Intent.EXTRA_STREAM, getImageUri(Global.act, Global.BitmapField[i].Bmp));
                            Global.act.startActivity(Intent.createChooser(share, "Share Image"));
                        }
                        return ;
                    }
                }
            }

        }
    }

    /**
     * Image rows share their picture and all other rows share their description as plain text;
     * errors are logged.
     */
    public class share_click implements View.OnClickListener {
        public void onClick(final View v) {
            try {
                int pos = (int) v.getTag();
                if (pos >= 0) {
                    if (Row[pos].IsImage) {
                        shareImage(pos) ;
                    } else {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_TEXT, Row[pos].Description);

                        Global.act.startActivity(Intent.createChooser(share, "Share Text"));
                    }
                }
            } catch (Exception e) {
                ArbSpeechSetting.addMes("Mes019: " + e.getMessage());
            }
        }
    }

    private ListView listView;

    /**
     * Toggles the fav table, flips the cached flag to match, and rebinds the visible rows so the
     * background updates; unlike the other handlers, this one has no try block.
     */
    public class fav_click implements View.OnClickListener {
        public void onClick(final View v) {
            int pos = (int) v.getTag();
            if (pos >= 0) {
                Global.SetFAV(Row[pos].ID);
                Row[pos].IsFav = !Row[pos].IsFav;
                listView.invalidateViews();
            }
        }
    }

    private Activity Act;
    /**
     * Opens the row image in a dialog, taken from the raw resource or the shared bitmap cache. A
     * matching cache entry that is disabled does not stop the scan, unlike in shareImage.
     */
    public class image_click implements View.OnClickListener {
        public void onClick(final View v) {
            try {
                int pos = (int) v.getTag();
                if (pos >= 0) {
                    if (Row[pos].IsImage) {

                        int imageID = Global.TextToID(Act, "", "image_" +Integer.toString(Row[pos].ID), "raw") ;
                        if (imageID != 0) {
                            ArbDialogImage dialogImage = new ArbDialogImage() ;
                            dialogImage.Execute(Act, imageID) ;
                        } else {
                            for (int i = 0; i < Global.BitmapField.length; i++) {
                                if (Global.BitmapField[i] != null) {
                                    String hold = Integer.toString(Row[pos].ID);
                                    if (Global.BitmapField[i].Guid.equals(hold)) {
                                        if (Global.BitmapField[i].Enable) {
                                            ArbDialogImage dialogImage = new ArbDialogImage();
                                            dialogImage.Execute(Act, Global.BitmapField[i].Bmp);
                                            return ;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                ArbSpeechSetting.addMes("Mes017: " + e.getMessage());
            }
        }
    }

}
