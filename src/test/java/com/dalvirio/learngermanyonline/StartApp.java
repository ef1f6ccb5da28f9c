/*
 * Runs the app's start under Robolectric, prints the tab labels and the rows of the Parts and Last
 * lists, and draws the main window into a PNG file. AppHarness.startMain and awaitSync must run
 * first, so the splash has ended and the start's sync has finished before anything is read. Tab
 * indicator views are added by hand before drawing. Only the first tab's content is left visible,
 * and the window is measured and laid out at its current size before the draw.
 */
package com.dalvirio.learngermanyonline;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalvirio.learnonlinelib.AppHarness;
import com.dalvirio.learnonlinelib.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in Robolectric, its host here (mvn test -Dtest=StartApp): launches Main
 * through its lifecycle, lets the splash and the start's sync finish, prints what the main screen
 * shows and writes it to target/main-screen.png. Robolectric's TabHost keeps the tabs without
 * views, so for the picture this shows the tab labels and the open tab as a device does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Main main = AppHarness.startMain();
        // awaitSync(0) looks at every toast since the start, so it returns the first one that
        // begins with "Sync", whether that sync succeeded or failed.
        System.out.println(AppHarness.awaitSync(0));
        TabHost tabHost = main.findViewById(R.id.tab_host);
        for (String tag : new String[]{"tabParts", "tabLast", "tabTest", "tabFav", "tabFace"}) {
            TabHost.TabSpec spec = shadowOf(tabHost).getSpecByTag(tag);
            // A tag with no spec is skipped, so the loop works whether or not the app adds that
            // tab.
            if (spec == null) continue;
            String label = shadowOf(spec).getIndicatorLabel();
            System.out.println("Tab: " + label);
            // One plain TextView per found tab, carrying the spec's label, is appended to the tab
            // widget so the labels show up in the picture.
            TextView indicator = new TextView(main);
            indicator.setText(label);
            indicator.setPadding(16, 24, 16, 24);
            tabHost.getTabWidget().addView(indicator);
        }
        print(main, R.id.listParts, "Parts", R.id.textName);
        // The Last list is printed with its tab current, and tab 0 is made current again so the
        // picture shows the Parts tab.
        tabHost.setCurrentTab(1);
        print(main, R.id.listTexts, "Last", R.id.textDescription);
        tabHost.setCurrentTab(0);

        ViewGroup content = tabHost.getTabContentView();
        // Child 0 stays visible and every other child is set GONE, so the picture shows one tab's
        // content.
        for (int i = 0; i < content.getChildCount(); i++) {
            content.getChildAt(i).setVisibility(i == 0 ? View.VISIBLE : View.GONE);
        }
        View screen = main.getWindow().getDecorView();
        // EXACTLY specs at the decor view's own size, then a layout over the same box, give every
        // view a size before draw; with w360dp-h640dp at xhdpi (2 px per dp), a full-screen window
        // is 720 by 1280 pixels.
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // or FileOutputStream throws; PNG is lossless, so the quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }

    /**
     * Prints the adapter's row count, then for each position asks the adapter for a new row view
     * (no view to reuse) and prints the text of the view textID.
     */
    private static void print(Main main, int listID, String name, int textID) {
        ListView list = main.findViewById(listID);
        System.out.println(name + " (" + list.getAdapter().getCount() + " rows):");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = list.getAdapter().getView(i, null, list).findViewById(textID);
            System.out.println("  " + text.getText());
        }
    }
}
