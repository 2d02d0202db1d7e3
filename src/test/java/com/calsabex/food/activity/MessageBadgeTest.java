/*
 * Checks that the main screen's message badge follows the inbox's unread count. Each test starts a
 * stub server and logs in through the UI. It then builds MainActivity with one food category and
 * confirms the badge is hidden. Opening the inbox from the mine tab loads a first conversation
 * with one unread message, and the badge appears. Tapping that conversation drops its count to "0"
 * and hides the badge again.
 */
package com.calsabex.food.activity;

import static com.calsabex.food.activity.CateringTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.calsabex.food.AppHarness;
import com.calsabex.food.MainActivity;
import com.calsabex.food.R;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.stubserver.StubServer;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen's message badge follows the inbox's unread messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageBadgeTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
        // Logging in goes through the server, so it must come after the server is started.
        MessageTestSupport.logIn("foodie", "secret1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void badgeShowsWhileUnreadMessagesRemain() {
        ArrayList<ParentCategory> parents = new ArrayList<>();
        parents.add(CateringTestSupport.food());
        // MainActivity reads its parent categories from the "list" extra.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("list", parents)).setup().get();
        View badge = main.findViewById(R.id.message_badge);
        assertEquals(View.GONE, badge.getVisibility());

        PMListActivity inbox = MessageTestSupport.start(PMListActivity.class, MessageTestSupport.openFromMine(R.id.mine_message_layout));
        // The badge is updated after the inbox load finishes, so the test polls for it.
        await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", inbox.pmList.get(0).getPmunreadnum());

        // Position 0 is the first conversation, the one whose unread count the test watches.
        inbox.listView.performItemClick(null, 0, 0);
        await(() -> badge.getVisibility() == View.GONE);
        assertEquals("0", inbox.pmList.get(0).getPmunreadnum());
    }
}
