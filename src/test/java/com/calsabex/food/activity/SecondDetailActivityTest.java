/*
 * Tests the second-hand item detail screen. open builds a SecondList row holding only an item id
 * and a cid and passes it as "secondItem", the way the list does. The screen fetches everything
 * else from the stub server. A non-empty title marks the reply as applied, so the tests wait for
 * it before reading the other views. lastToast comes from SecondActivityTest.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.bean.SecondList;
import com.calsabex.food.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An item with its pictures and comments, opened with a list row as the list does. */
@RunWith(RobolectricTestRunner.class)
public class SecondDetailActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static SecondDetailActivity open(String itemId, String cid) {
        SecondList row = new SecondList();
        row.setItemid(itemId);
        row.setCid(cid);
        // Only the id and cid are set, so every other value shown must come from the server's
        // reply.
        Intent intent = new Intent().putExtra("secondItem", row);
        return Robolectric.buildActivity(SecondDetailActivity.class, intent).setup().get();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheItemItsPicturesAndComments() {
        SecondDetailActivity activity = open("1", "1001");
        AppHarness.waitFor(() -> text(activity, R.id.tvTitle).length() > 0);
        assertEquals("宜家沙发 1号", text(activity, R.id.tvTitle));
        assertEquals("面议", text(activity, R.id.tvPrice));
        assertEquals("出售", text(activity, R.id.tvType));
        assertEquals("416-555-1000", text(activity, R.id.tvPhone));
        // "1/2" means the first of two pictures is showing, matching the two pager views built.
        assertEquals("1/2", text(activity, R.id.tvPicCount));
        assertEquals(2, activity.pagerViews.length);
        LinearLayout comments = (LinearLayout) activity.findViewById(R.id.commentLayout);
        // Both seeded comments are inflated into commentLayout in order, so child 0 holds the
        // first reply.
        assertEquals(2, comments.getChildCount());
        assertEquals("可以，周六下午都在", ((TextView) comments.getChildAt(0).findViewById(R.id.tvCommentText)).getText().toString());
    }

    @Test
    public void anItemWithoutPicturesOrCommentsSaysSo() {
        SecondDetailActivity activity = open("2", "1001");
        AppHarness.waitFor(() -> text(activity, R.id.tvTitle).length() > 0);
        // Item 2 shows its price as a dollar amount with one decimal, where item 1 shows 面议.
        assertEquals("$50.0", text(activity, R.id.tvPrice));
        // With no pictures the pager is hidden, and with no comments the no-comment text is shown
        // instead of an empty layout.
        assertEquals(View.GONE, activity.findViewById(R.id.picPager).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoComment).getVisibility());
    }

    @Test
    public void noServerToastsTheNetworkError() {
        server.stop();
        open("1", "1001");
        // With the server stopped, the detail request fails and must end in the network-error
        // toast.
        AppHarness.waitFor(() -> "服务器或网络异常".equals(SecondActivityTest.lastToast()));
    }
}
