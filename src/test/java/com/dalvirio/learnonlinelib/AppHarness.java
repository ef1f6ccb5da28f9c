package com.dalvirio.learnonlinelib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevex.arblearn.ArbSentenceGlobal;
import com.dalvevex.arblearn.ArbSpeechSetting;
import com.dalvevex.arblearn.ArbWordGlobal;
import com.dalvirio.learngermanyonline.Main;
import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as a user does, under Robolectric, its host here. Robolectric keeps the
 * classes' static fields from one test to the next, so each test starts from the values a new
 * process has; the content server replacement runs on loopback where the app's setting points.
 */
public abstract class AppHarness {

    public static final int PORT = 8086;
    public static final File SAMPLE = new File("stubs/content-server/sample/learnde.txt");
    public static final File IMAGES = new File("stubs/content-server/sample/images");
    protected HttpServer server;

    @Before
    public void newProcess() {
        // A static field the app adds must be reset here as well, or one test's value reaches the
        // next.
        ArbSpeechSetting.version = "1.0.0.1";
        ArbSpeechSetting.indexMoreApp = 0;
        ArbSpeechSetting.isWifi = true;
        ArbSpeechSetting.is3G = true;
        ArbSpeechSetting.isSaveImage = true;
        ArbSpeechSetting.indexSize = 1;
        ArbSpeechSetting.rate = 10;
        Global.downloadImage = null;
        Global.network = null;
        ArbWordGlobal.RowCount = -1;
        // A new array, so rows loaded in an earlier test are not seen; it holds up to 5000 words.
        ArbWordGlobal.Row = new ArbWordGlobal.TRow[5000];
        ArbSentenceGlobal.RowCount = -1;
        // The device's speech engine has German.
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMAN);
    }

    @After
    public void stopServer() {
        // Null when the test never started the server.
        if (server != null) server.stop(0);
    }

    protected void startServer(File data) throws Exception {
        server = ContentServer.start(PORT, data, IMAGES);
    }

    /**
     * Launches Main, lets the splash finish, and plays the speech engine's part.
     */
    public static Main startMain() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Three seconds of main-looper time let the splash finish.
        idle(3000);
        // Robolectric's engine never calls back on its own, so Main is told the engine loaded.
        main.onInit(TextToSpeech.SUCCESS);
        return main;
    }

    /**
     * Starts the content server replacement with the sample rows, then the app, whose start
     * syncs them in.
     */
    protected Main startWithRows() throws Exception {
        startServer(SAMPLE);
        Main main = startMain();
        // Index 0: toasts shown at start that don't begin with "Sync" are passed over.
        awaitSync(0);
        return main;
    }

    /**
     * A row of a list, as the list's adapter makes it for the screen.
     */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Waits until a sync, started after toastsBefore toasts were shown, ends; returns its message.
     */
    public static String awaitSync(int toastsBefore) throws InterruptedException {
        // 400 rounds of 25 ms give the sync about 10 seconds of wall time. The sync runs off the
        // main thread, so the loop sleeps as well as idling the looper.
        for (int i = 0; i < 400; i++) {
            idle(0);
            List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            // Only toasts shown after toastsBefore are read, so an earlier sync's toast isn't
            // taken. toastsBefore must not exceed the number shown.
            for (Toast toast : toasts.subList(toastsBefore, toasts.size())) {
                String text = ReflectionHelpers.getField(shadowOf(toast), "text");
                if (text.startsWith("Sync")) return text;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("The sync did not end");
    }
}
