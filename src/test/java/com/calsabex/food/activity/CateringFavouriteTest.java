/*
 * Drives the restaurant detail screen's favourite icon against the stub server, checking both what
 * the screen shows and which favourite rows the server stores. A stub server is started before
 * each test and stopped after it. One test favourites with a stored session and uid and then
 * repeats the tap, while the other taps with no session at all.
 */
package com.calsabex.food.activity;

import static com.calsabex.food.activity.CateringTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.stubserver.InfoMethods;
import com.calsabex.food.stubserver.StubServer;
import com.calsabex.food.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CateringFavouriteTest {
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
    public void loggedInUserFavouritesOnceAndTheIconTurns() {
        // Both the session and the uid are stored before the screen opens. The favourite row is
        // later looked up by uid "3", so the uid set here is what ties the stored row to this
        // user.
        AppPrefs.setSession(RuntimeEnvironment.getApplication(), "SK-lily-7f3a");
        AppPrefs.setUid(RuntimeEnvironment.getApplication(), "3");
        CateringDetailActivity activity = CateringDetailActivityTest.open("1003");
        activity.favIcon.performClick();
        await(() -> CateringTestSupport.toastShown("收藏成功"));
        // The icon must have been swapped to the favorited drawable. Robolectric records the
        // resource id a drawable was created from, and that id is what gets compared.
        assertEquals(R.drawable.favorited, shadowOf(activity.favIcon.getDrawable()).getCreatedFromResId());
        assertEquals(1, server.store().findAll(InfoMethods.FAVOURITES, "uid", "3").size());
        assertEquals("1003", com.calsabex.food.stubserver.Store.str(server.store().find(InfoMethods.FAVOURITES, "uid", "3"), "itemid"));

        // the second time the server refuses and the app says so
        activity.favIcon.performClick();
        // Still one row afterwards, so the repeated request stored nothing. toastShown scans every
        // toast shown, so the earlier success toast cannot satisfy this wait; only the failure
        // text can.
        await(() -> CateringTestSupport.toastShown("收藏失败"));
        assertEquals(1, server.store().findAll(InfoMethods.FAVOURITES, "uid", "3").size());
    }

    @Test
    public void withoutSessionTheUserLogsInFirst() {
        // No session is stored here. Robolectric resets application state between tests, so the
        // session set in the other test is not carried over.
        CateringDetailActivity activity = CateringDetailActivityTest.open("1003");
        activity.favIcon.performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The count for item 1003 is still one, so the tap without a session stored no row before
        // sending the user to login.
        assertEquals(1, server.store().findAll(InfoMethods.FAVOURITES, "itemid", "1003").size()); // the seed user's only
    }
}
