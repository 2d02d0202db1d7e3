package com.calsabex.food.activity;

import static com.calsabex.food.activity.CateringTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.calsabex.food.AppHarness;
import com.calsabex.food.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Nothing in the code starts this screen yet: it is opened with the extras it reads. */
@RunWith(RobolectricTestRunner.class)
public class CategoryCommentListActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheFirstPageOfTheItemsComments() {
        Intent intent = new Intent().putExtra("itemid", "1001").putExtra("imgbaseurl", "http://img.service.example/upload/");
        CategoryCommentListActivity activity = Robolectric.buildActivity(CategoryCommentListActivity.class, intent).setup().get();
        await(() -> activity.commentList.size() == 20);
        assertEquals("小王", activity.commentList.get(0).getUname());
        // the item has 23 comments: this screen shows the first page of 20 only
        AppHarness.advance(2000);
        assertEquals(20, activity.commentList.size());
        assertEquals(20, activity.commentAdapter.getCount());
    }

    @Test
    public void itemWithoutCommentsShowsTheCodesMessage() {
        Intent intent = new Intent().putExtra("itemid", "1004").putExtra("imgbaseurl", "http://img.service.example/upload/");
        CategoryCommentListActivity activity = Robolectric.buildActivity(CategoryCommentListActivity.class, intent).setup().get();
        await(() -> CateringTestSupport.toastShown("服务器或网络异常"));
        assertEquals(0, activity.commentList.size());
    }
}
