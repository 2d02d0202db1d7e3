/*
 * Drives the people-nearby screen under Robolectric against a stub server, which is started and
 * logged into before each test and stopped, with a logout, after it. Most tests open the activity
 * through open(), which waits for the first list of nearby people. They then check the ordering,
 * the row text, the gender filter, clearing the user's position, and the error path with an
 * unknown session. The entry test instead drives the Mine tab and checks that it routes to login
 * until a session exists.
 */
package com.calsabex.food.activity;

import static com.calsabex.food.activity.CateringTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.bean.NearBy;
import com.calsabex.food.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NearbyActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
        // Every test except the entry one relies on this session, and the entry test logs out
        // itself before it starts.
        DiscoverTestSupport.login(server);
    }

    @After
    public void tearDown() {
        server.stop();
        DiscoverTestSupport.logout();
    }

    @Test
    public void theMineTabOpensPeopleNearbyLoginFirst() {
        // Starting logged out makes the first click route to LoginActivity. Logging in again makes
        // the same click open NearbyActivity, so the session is checked on each click and not once
        // when the tab is built.
        DiscoverTestSupport.logout();
        Mine1Activity mine = Robolectric.buildActivity(Mine1Activity.class).setup().get();
        mine.findViewById(R.id.mine_nearby_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        DiscoverTestSupport.login(server);
        mine.findViewById(R.id.mine_nearby_layout).performClick();
        assertEquals(NearbyActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    private NearbyActivity open() {
        NearbyActivity activity = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        // Blocks until the first people have arrived, so no test reads a list that is still
        // loading. A screen that never gets results would stall here, which is why the
        // unknown-session test builds the activity directly.
        await(() -> activity.nearbyItems.size() > 0);
        return activity;
    }

    @Test
    public void listsThePeopleNearestFirstOnceLocated() {
        NearbyActivity activity = open();
        assertEquals(43.6532, activity.latitude, 1e-6);
        // dimsum_girl is a few hundred metres away, quiet_eater in Markham.
        assertEquals("dimsum_girl", activity.nearbyItems.get(0).getUsername());
        // Each parsed distance must be at least the one before it, and starting from 0 works
        // because no distance is negative. For example, 350 then 21000 passes, while 21000 then
        // 350 fails.
        double last = 0;
        for (NearBy person : activity.nearbyItems) {
            assertTrue(Double.parseDouble(person.getDis()) >= last);
            last = Double.parseDouble(person.getDis());
        }
        View row = activity.adapter.getView(0, null, activity.listView);
        // The distance label must be a whole number of metres in parentheses, such as (350m); only
        // its form is fixed, not its value.
        assertTrue(((TextView) row.findViewById(R.id.v_0425)).getText().toString().matches("\\(\\d+m\\)"));
        // The gender and age text ends in spaces, and the comparison includes them.
        assertEquals("女  28岁   ", ((TextView) row.findViewById(R.id.v_0426)).getText().toString());
        // My position is kept for the others.
        assertNotNull(server.store().find("userLocations", "uid", DiscoverTestSupport.UID));

        // Tapping the male filter reloads the list. The wait ends once the first person has gender
        // 1, and every row is then checked so that no one from the earlier mixed list remains.
        activity.findViewById(R.id.btn_gender_male).performClick();
        await(() -> activity.nearbyItems.get(0).getGender().equals("1"));
        for (NearBy person : activity.nearbyItems) assertEquals("1", person.getGender());
    }

    @Test
    public void clearingMyPositionRemovesItAndCloses() {
        NearbyActivity activity = open();
        activity.findViewById(R.id.btn_clear_location).performClick();
        await(activity::isFinishing);
        assertEquals("清除成功", CateringTestSupport.lastToast());
        assertNull(server.store().find("userLocations", "uid", DiscoverTestSupport.UID));
    }

    @Test
    public void aSessionTheServerDoesNotKnowShowsTheErrorToast() {
        // An unknown session makes the request fail, so the screen shows the generic error toast
        // and the list stays empty. open() is not used here because its wait would never end.
        com.calsabex.food.util.AppPrefs.setSession(org.robolectric.RuntimeEnvironment.getApplication(), "expired");
        NearbyActivity activity = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        await(() -> "服务器或网络异常".equals(CateringTestSupport.lastToast()));
        assertTrue(activity.nearbyItems.isEmpty());
    }
}
