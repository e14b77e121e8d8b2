/*
 * Launches HomeActivity against a local NewsServer serving home.json, lays the window out at a
 * fixed 400 by 1200 pixels, prints every visible text and draws the window into a PNG. It checks
 * nothing beyond running to the end. NATIVE graphics mode is what lets the draw call produce real
 * pixels.
 */
package com.zallerio.basecode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.view.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import newsserver.NewsServer;

/**
 * The app's start (README): the news server stand-in serves a small feed made for the run, the
 * launcher starts in Robolectric, and the run prints the visible text and leaves a screenshot
 * in target/start-home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1200dp-port-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        NewsServer server = AppRun.startServer();
        AppRun.serveFeed(server, "/feed.json", "home.json");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rvHome);
        // Waits for the adapter to be attached and at least one row to exist before taking the
        // layout.
        AppRun.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);

        View decor = activity.getWindow().getDecorView();
        // At mdpi one dp is one pixel, so measuring exactly 400 by 1200 matches the configured
        // qualifiers.
        decor.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 400, 1200);
        AppRun.idleUntil(() -> true);

        System.out.println("Visible text of " + activity.getClass().getSimpleName() + ":");
        for (String text : AppRun.visibleTexts(decor)) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(400, 1200, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory. FileOutputStream throws if target does
        // not exist there.
        try (FileOutputStream out = new FileOutputStream("target/start-home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-home.png");
        // The server is stopped only when everything above succeeds. An exception leaves it
        // running.
        server.stop();
    }
}
