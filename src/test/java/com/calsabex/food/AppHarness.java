/*
 * Test helpers for running the app under Robolectric against a StubServer. startServer starts the
 * server and routes the app's plain-http traffic to it through the JVM proxy properties; the other
 * helpers drive the main looper, seed extra stored items, gather visible texts and render a view
 * tree to a PNG. Tests call startServer first and stop the returned server themselves.
 */
package com.calsabex.food;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsabex.food.stubserver.StubServer;
import com.google.gson.JsonObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the app's code against the replacement server: starts it and points the app's HTTP at it. */
public final class AppHarness {
    private AppHarness() {
    }

    /** Starts the replacement server and sends every plain-http request of the app to it. */
    public static StubServer startServer() {
        // The port actually used is read back from the server through port() below.
        StubServer server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // An empty list lets no host bypass the proxy, loopback included, so every http request
        // reaches the stub.
        System.setProperty("http.nonProxyHosts", "");
        return server;
    }

    /** Runs the main looper until the condition holds: background tasks post their results there. */
    public static void waitFor(BooleanSupplier condition) {
        // A wall-clock deadline of 60 s, so a condition that never holds fails the test instead of
        // hanging it.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Each round runs what is queued on the main looper, then sleeps 20 ms so background
            // threads can make progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Stores n copies of item itemId, titled title + i, so that a list has more than one page. */
    public static void addCopies(StubServer server, String itemId, String title, int n) {
        JsonObject seed = server.store().find("items", "itemid", itemId);
        for (int i = 0; i < n; i++) {
            JsonObject o = seed.deepCopy();
            // Example: n = 3 gives items 9000, 9001 and 9002 titled title + 0, title + 1 and title
            // + 2.
            o.addProperty("itemid", String.valueOf(9000 + i));
            o.addProperty("title", title + i);
            server.store().add("items", o);
        }
    }

    /** Lets the app's delayed posts (splash delay and the like) run. */
    public static void advance(long millis) {
        // Moves the main looper's clock forward by millis, running every post that falls due on
        // the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Collects the visible texts of a view tree. */
    public static void texts(View view, List<String> out) {
        // An invisible or gone view hides its whole subtree, so none of its texts are collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /** Lays the view out at 480x800 and writes it as a PNG. */
    public static void screenshot(View root, String path) throws IOException {
        // Exact specs force a 480x800 layout whatever the root asked for, so the bitmap below
        // matches it.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
