/*
 * Walks the app's startup under Robolectric for a person to watch: starts the stub server, runs
 * the splash until it finishes, builds the main screen from the intent it started, then builds the
 * current tab's content screen and waits for its first list rows. Texts of each screen are printed
 * and the main and tab screens are rendered to PNGs. The server is stopped however the run ends.
 */
package com.calsabex.food;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calsabex.food.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, run by hand (see README): the replacement server, the splash, then the main
 * screen and its first tab; prints the texts on the screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = AppHarness.startServer();
        try {
            Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            print("splash", launch);
            // Each round moves the looper clock 2 s so the splash's delayed start can fire, until
            // the splash is finishing.
            AppHarness.waitFor(() -> {
                AppHarness.advance(2000);
                return launch.isFinishing();
            });
            // The splash hands the main screen its data through this intent, so the main screen is
            // built from it rather than from scratch.
            Intent main = shadowOf(launch).getNextStartedActivity();
            MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
            print("main", mainActivity);
            AppHarness.screenshot(mainActivity.getWindow().getDecorView(), "target/start.png");
            // The tab host only holds an intent for its current tab, so the content activity is
            // built here by hand.
            Intent tab = shadowOf(shadowOf(mainActivity.tabHost).getCurrentTabSpec()).getContentAsIntent();
            // The class is looked up by the intent's component name and must be an Activity
            // subclass.
            Activity content = Robolectric.buildActivity(Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab).setup().get();
            // Rounds of 600 ms until the first list shows at least one data row, i.e. the first
            // page has loaded from the stub.
            AppHarness.waitFor(() -> {
                AppHarness.advance(600);
                return rows(content.getWindow().getDecorView()) > 0;
            });
            AppHarness.screenshot(content.getWindow().getDecorView(), "target/start-tab.png");
            print("tab " + mainActivity.tabHost.getCurrentTabTag(), content);
            System.out.println("screens written to target/start.png and target/start-tab.png");
        } finally {
            // Stopped in finally so a failed step does not leave the server running for the next
            // test.
            server.stop();
        }
    }

    /** The rows of the first list on the screen that holds any, so 0 until a first page is in. */
    private static int rows(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            // Header and footer rows are taken off the adapter's count so only data rows count.
            return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        }
        int rows = 0;
        // Depth-first over children, stopping at the first subtree that reports rows; a list with
        // none lets the search go on.
        for (int i = 0; rows == 0 && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            rows = rows(((ViewGroup) view).getChildAt(i));
        }
        return rows;
    }

    private static void print(String name, Activity activity) {
        List<String> texts = new ArrayList<>();
        AppHarness.texts(activity.getWindow().getDecorView(), texts);
        System.out.println("[" + name + "] " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts));
    }
}
