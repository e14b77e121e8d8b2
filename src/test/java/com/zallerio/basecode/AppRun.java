package com.zallerio.basecode;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

/**
 * What the tests and the start run share: the news server stand-in on the port of the app's
 * settings, the feeds under src/test/resources/feeds, and a wait that runs the main looper while
 * the app's network threads answer.
 */
public final class AppRun {

    private AppRun() {
    }

    /** Starts the news server stand-in on the port of the app's settings; stop it after the test. */
    public static NewsServer startServer() throws IOException {
        return NewsServer.start(RuntimeEnvironment.getApplication().getString(R.string.mainFeedUrl));
    }

    /** Serves a feed of src/test/resources/feeds at the path. */
    public static void serveFeed(NewsServer server, String path, String feedName) throws IOException {
        server.put(path, "application/json; charset=utf-8", resource("/feeds/" + feedName));
    }

    public static byte[] resource(String name) throws IOException {
        try (InputStream in = AppRun.class.getResourceAsStream(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds of real time. */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting for the app");
            }
            // A real wait for the network threads: Robolectric turns Thread.sleep into a step of
            // the app's clock.
            LockSupport.parkNanos(20_000_000L);
        }
    }

    /** A map of the keys and values given in turn. */
    public static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The texts of the visible text views under the view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
