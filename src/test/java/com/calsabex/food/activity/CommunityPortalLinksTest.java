/*
 * Drives the portal screen's web view client with five links and checks which community screen
 * each one opens. For the screens it opens, the test then builds that screen from the intent and
 * waits for its data. The client is taken from the Robolectric shadow of the web view, and
 * shouldOverrideUrlLoading is called directly, so no page is ever loaded. Each
 * getNextStartedActivity call consumes one started intent, which keeps the links' intents apart.
 */
package com.calsabex.food.activity;

import static com.calsabex.food.activity.CommunityTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The portal's links open the dating, events, help and returns screens, which load with those intents. */
@RunWith(RobolectricTestRunner.class)
public class CommunityPortalLinksTest {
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
    public void portalLinksOpenTheCommunityScreens() {
        CategoryActivity portal = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // The client is used only after the category adapter exists, which shows that the portal's
        // categories have loaded.
        AppHarness.waitFor(() -> portal.moreCategoryAdapter != null);
        WebView web = portal.findViewById(R.id.category_web);
        CategoryWebViewClient2 client = (CategoryWebViewClient2) shadowOf(web).getWebViewClient();

        // A cid of 22 leads to the dating list, which then loads three items.
        client.shouldOverrideUrlLoading(web, "http://www.localguide.example/?cid=22");
        Intent dating = shadowOf(portal).getNextStartedActivity();
        assertEquals(DatingListActivity.class.getName(), dating.getComponent().getClassName());
        DatingListActivity datingList = open(DatingListActivity.class, dating);
        await(() -> datingList.items.size() == 3);

        // A cid of 31 opens the help list, here with one entry.
        client.shouldOverrideUrlLoading(web, "http://www.localguide.example/?cid=31");
        Intent lost = shadowOf(portal).getNextStartedActivity();
        assertEquals(HelpListActivity.class.getName(), lost.getComponent().getClassName());
        HelpListActivity lostList = open(HelpListActivity.class, lost);
        await(() -> lostList.eventList.size() == 1);

        // With an itemid as well, cid 10 opens an event detail, whose title bar shows the category
        // name asserted below.
        client.shouldOverrideUrlLoading(web, "http://www.localguide.example/?cid=10&itemid=5001");
        Intent event = shadowOf(portal).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), event.getComponent().getClassName());
        EventDetailActivity eventDetail = open(EventDetailActivity.class, event);
        await(() -> text(eventDetail, R.id.detail_title).equals("多伦多华人新春联欢会"));
        assertEquals("活动", text(eventDetail, R.id.tvTitle));

        // A cid of 20 with an itemid opens the returns detail screen.
        client.shouldOverrideUrlLoading(web, "http://www.localguide.example/?cid=20&itemid=5301");
        Intent trip = shadowOf(portal).getNextStartedActivity();
        assertEquals(ReturnDetailActivity.class.getName(), trip.getComponent().getClassName());
        ReturnDetailActivity tripDetail = open(ReturnDetailActivity.class, trip);
        await(() -> text(tripDetail, R.id.detail_title).equals("一月中旬多伦多飞北京，可带物"));

        // a link that names an item but no category opens nothing
        assertTrue(client.shouldOverrideUrlLoading(web, "http://www.localguide.example/?itemid=5301"));
        // The null shows no intent was queued, since all the earlier ones were already consumed.
        assertNull(shadowOf(portal).getNextStartedActivity());
    }
}
