/*
 * Tests the second-hand category grid, opened with an empty intent as the classifieds portal opens
 * it. Categories load from the stub server into the grid's adapter, and a tap starts the category
 * list with the chosen category. With the server stopped, the error view and a network-error toast
 * appear instead. lastToast reads the app's custom toast layout and is reused by the other
 * second-hand tests.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The second-hand categories, opened as the classifieds portal does (no extras). */
@RunWith(RobolectricTestRunner.class)
public class SecondActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // The toast uses a custom view, so its text is read from the toast_message TextView. The
        // result is null when no toast has been shown since the last reset.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_message)).getText().toString();
    }

    @Test
    public void categoriesShowAndATapOpensThatCategorysList() {
        SecondActivity activity = Robolectric.buildActivity(SecondActivity.class, new Intent()).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.categoryGrid);
        // The adapter is set only once the category reply arrives, so its presence marks the load
        // as done.
        AppHarness.waitFor(() -> grid.getAdapter() != null);
        // Twelve categories are seeded; the third one is 电脑, with cid 1003, and a tap on it must
        // carry that category to the list.
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals("电脑", ((ParentCategory) grid.getAdapter().getItem(2)).getName());

        grid.performItemClick(null, 2, 2);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.calsabex.food.activity.SecondListActivity", list.getComponent().getClassName());
        assertEquals("1003", ((ParentCategory) list.getSerializableExtra("category")).getCid());
    }

    @Test
    public void noServerShowsTheErrorView() {
        // Stopping the server before the activity is built makes its very first category request
        // fail.
        server.stop();
        SecondActivity activity = Robolectric.buildActivity(SecondActivity.class, new Intent()).setup().get();
        View error = activity.findViewById(R.id.errorView);
        AppHarness.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("服务器或网络异常", lastToast());
    }
}
