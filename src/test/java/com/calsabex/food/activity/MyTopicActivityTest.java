/*
 * Tests of the topic list that MyTopicActivity shows for the user named in its "spaceid" extra.
 * The first test adds ten topics for user 1003 to the server store. It opens the list from that
 * user's profile and expects 20 rows on the first page, sorted with the highest tid first.
 * Scrolling to the end must load the rest, 26 rows in all by the same poster, and a row tap opens
 * that topic. The second test opens the list from the mine tab for the logged-in user 1001. The
 * third expects an unknown user to produce only the generic error toast.
 */
package com.calsabex.food.activity;

import static com.calsabex.food.activity.CateringTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.bean.Topic;
import com.calsabex.food.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyTopicActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
        LoginActivityTest.clearSavedAccounts();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theUsersTopicRowListsTheirTopicsPageByPage() {
        // tea_mei (1003) has 16 topics in the seed; 10 more make two pages
        for (int i = 1; i <= 10; i++) {
            JsonObject t = new JsonObject();
            // The tids run from 901 to 910, above those already stored, so the newest added topic,
            // 910, heads the list.
            t.addProperty("tid", String.valueOf(900 + i));
            t.addProperty("fid", "1");
            t.addProperty("title", "奶茶笔记" + i);
            t.addProperty("poster", "tea_mei");
            t.addProperty("posterid", "1003");
            t.addProperty("replies", "0");
            t.addProperty("views", "1");
            t.addProperty("postdatetime", "2026-12-01 10:00");
            // Adds the topics straight to the stub server's forumTopics table, with no app request
            // involved.
            server.store().add("forumTopics", t);
        }
        Intent user = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("spaceid", "1003");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, user).setup().get();
        // Waits until the profile has loaded, since an empty username means the user's data has
        // not arrived yet.
        AppHarness.waitFor(() -> info.usernameText.length() > 0);
        info.topicCountText.performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(MyTopicActivity.class.getName(), intent.getComponent().getClassName());

        MyTopicActivity activity = Robolectric.buildActivity(MyTopicActivity.class, intent).setup().get();
        // Only the first page of 20 is expected before any scrolling.
        await(() -> activity.topicList.size() == 20);
        assertEquals("奶茶笔记10", activity.topicList.get(0).getTitle());
        CateringTestSupport.layout(activity);
        // The layout passes before and after selecting row 19, the last of the first page, let the
        // list's scroll handling ask for the next page. The list then reaches 16 + 10 = 26.
        activity.listView.setSelection(19);
        CateringTestSupport.layout(activity);
        await(() -> activity.topicList.size() == 26);
        for (Topic t : activity.topicList) assertEquals("tea_mei", t.getPoster());

        // a row opens the topic
        activity.listView.performItemClick(null, 0, 0);
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.calsabex.food.activity.TopicDetailActivity", topic.getComponent().getClassName());
        // Position 0 maps to the first topic, tid 910, with no header offset.
        assertEquals("910", topic.getStringExtra("tid"));
    }

    @Test
    public void theMineTabsTopicRowListsOnesOwnTopics() {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        LoginActivity login = LoginActivityTest.openLogin(account);
        LoginActivityTest.typeAndLogin(login, "foodie", "secret1");
        AppHarness.waitFor(login::isFinishing);

        Mine1Activity mine = Robolectric.buildActivity(Mine1Activity.class).setup().get();
        mine.findViewById(R.id.mine_topic_layout).performClick();
        Intent intent = shadowOf(mine).getNextStartedActivity();
        assertEquals(MyTopicActivity.class.getName(), intent.getComponent().getClassName());
        // The mine tab passes the logged-in user's own uid as spaceid.
        assertEquals("1001", intent.getStringExtra("spaceid"));
        MyTopicActivity activity = Robolectric.buildActivity(MyTopicActivity.class, intent).setup().get();
        await(() -> activity.topicList.size() == 16);
        for (Topic t : activity.topicList) assertEquals("foodie", t.getPoster());
        // The first row's tid is larger than the last's, so the rows run from newest to oldest.
        assertTrue(Long.parseLong(activity.topicList.get(0).getTid()) > Long.parseLong(activity.topicList.get(15).getTid()));
    }

    @Test
    public void anUnknownUserShowsTheCodesMessage() {
        // The intent carries only the extra and no component. For uid 9999 the server fails the
        // request, and the screen shows its generic network error toast and no rows.
        Intent intent = new Intent().putExtra("spaceid", "9999");
        MyTopicActivity activity = Robolectric.buildActivity(MyTopicActivity.class, intent).setup().get();
        await(() -> CateringTestSupport.toastShown("服务器或网络异常"));
        assertEquals(0, activity.topicList.size());
    }
}
