/*
 * Lists the app's parts, one row for each entry of TypeApp.Part, showing its title string and a
 * drawable named part_NN. Tapping a row opens that part's paragraphs through
 * Paragraph.ViewParagraph, using the part's index as its ID.
 */
package com.dalvirio.learnonlinelib;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevex.arblearn.ArbSpeechSetting;

public class AdapterPart extends BaseAdapter {

    private int RowCount = 0;
    /**
     * Fixed store; only the first TypeApp.Part.length slots are filled.
     */
    public Global.TRow[] Row = new Global.TRow[1000];

    public AdapterPart(final Activity activity, final ListView list) {

        try {

            for (int i = 0; i < TypeApp.Part.length; i++) {
                Row[i] = new Global.TRow();
                Row[i].ID = i;
                Row[i].Title = Global.act.getString(TypeApp.Part[i]);

                // Pads the index to two digits: 3 becomes "part_03" and 12 stays "part_12".
                String p = Integer.toString(i) ;
                if (i <= 9) {
                    p = "0" + p ;
                }
                // getIdentifier returns 0 when no such drawable exists, and getView then falls
                // back to R.drawable.ico.
                Row[i].ImageID =  activity.getResources().getIdentifier("part_" + p, "drawable", activity.getApplicationInfo().packageName);
            }
            Act = activity;
            RowCount = TypeApp.Part.length;

            // The adapter sets the list's click listener itself, so the list needs no other setup.
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Paragraph.ViewParagraph(Act, Row[position].ID, Row[position].Title) ;
                }
            });

        } catch (Exception e) {
            // On failure RowCount stays 0 and the list appears empty.
            ArbSpeechSetting.addMes("Mes003: " + e.getMessage());
        }

    }

    @Override
    public int getCount() {
        return RowCount;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        WordView v;
        LayoutInflater in = Act.getLayoutInflater();

        if (convertView == null) {
            v = new WordView();
            convertView = in.inflate(R.layout.box_part, null);

            v.textName = (TextView) convertView.findViewById(R.id.textName);
            v.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            if (TypeApp.IsRight) {
                v.textName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
            convertView.setTag(v);
        } else {
            v = (WordView) convertView.getTag();
        }

        if (Row[position] != null) {
            v.textName.setText(Row[position].Title);
            if (Row[position].ImageID != 0) {
                v.imageView.setImageResource(Row[position].ImageID);
            } else {
                v.imageView.setImageResource(R.drawable.ico);
            }
        }
        else {
            // Clears the name for empty slots because a recycled view may still hold an older
            // title.
            v.textName.setText("");
        }

        return convertView;
    }

    private class WordView {
        ImageView imageView ;
        TextView textName;
    }

  private Activity Act;

}
