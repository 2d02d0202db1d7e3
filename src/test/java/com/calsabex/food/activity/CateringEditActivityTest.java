/*
 * Robolectric tests for the restaurant posting form, opened with category 41 and run logged in.
 * Picked photo paths arrive as an activity result, and each one is uploaded right away.
 * uploadedPics maps each path to the stored name the server returns, or "" while it has none.
 * Publish sends the form's fields with the stored names as piclist; the new restaurant then heads
 * the food list, and the next form starts with the poster's phone and address. Other tests cover a
 * publish refused for lack of a title and photos whose upload failed being sent again with the
 * next pick. repliesFirst scripts failing uploads and is also used by the comment tests.
 */
package com.calsabex.food.activity;

import static com.calsabex.food.activity.CateringTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.bean.CateringListItem;
import com.calsabex.food.stubserver.Store;
import com.calsabex.food.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CateringEditActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
        // Each test starts logged in, so publishing is not sent to the login screen.
        DiscoverTestSupport.login(server);
    }

    @After
    public void tearDown() {
        server.stop();
        DiscoverTestSupport.logout();
    }

    private CateringEditActivity open() {
        Intent intent = new Intent().putExtra("category", DiscoverTestSupport.category("41", "粤菜港式", "8"));
        return Robolectric.buildActivity(CateringEditActivity.class, intent).setup().get();
    }

    @Test
    public void postsARestaurantWithAPhotoThatThenShowsInTheList() throws Exception {
        CateringEditActivity activity = open();
        activity.titleEdit.setText("新开张茶餐厅");
        activity.addressEdit.setText("123 Spadina Ave");
        activity.telEdit.setText("416-555-0188");
        activity.contentEdit.setText("港式奶茶、菠萝包");

        activity.findViewById(R.id.btn_add_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is asked for at most 10 photos.
        assertEquals(10, pick.intent.getIntExtra("max", 0));
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(DiscoverTestSupport.picture("front.png"));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        // The path's entry stays "" until its upload succeeds and then holds the server's stored
        // name.
        await(() -> !activity.uploadedPics.get(paths.get(0)).isEmpty());
        String picture = activity.uploadedPics.get(paths.get(0));
        assertTrue(server.store().file(picture) != null);

        activity.findViewById(R.id.btn_publish).performClick();
        await(activity::isFinishing);
        assertEquals("发布成功", CateringTestSupport.lastToast());
        JsonObject posted = server.store().find("items", "title", "新开张茶餐厅");
        assertEquals("41", Store.str(posted, "cid"));
        assertEquals(DiscoverTestSupport.UID, Store.str(posted, "posterid"));
        // With one photo, piclist is exactly that photo's stored name.
        assertEquals(picture, Store.str(posted, "piclist"));
        assertEquals("416-555-0188", Store.str(posted, "tel"));
        // once commented, its detail lists the comment
        server.store().add("comments", com.google.gson.JsonParser.parseString("{\"commentid\":\"900\",\"itemid\":\"" + Store.str(posted, "itemid")
                + "\",\"uid\":\"3\",\"uname\":\"lily\",\"addtime\":\"1765000000\",\"message\":\"好喝\",\"score\":\"5\",\"imglist\":\"\"}").getAsJsonObject());
        assertEquals(1, CateringDetailActivityTest.open(Store.str(posted, "itemid")).commentLayout.getChildCount());

        // The new restaurant heads the food list (newest first) ...
        Intent list = new Intent().putExtra("category", CateringTestSupport.food());
        CategoryCateringActivity tab = Robolectric.buildActivity(CategoryCateringActivity.class, list).setup().get();
        await(() -> tab.cateringList.size() > 0);
        CateringListItem first = tab.cateringList.get(0);
        assertEquals("新开张茶餐厅", first.getTitle());
        assertEquals("粤菜港式", first.getCategoryname());

        // ... and the next post starts with the poster's phone and address.
        CateringEditActivity again = open();
        // The phone and address are filled in asynchronously, so the test waits for the phone
        // field first.
        await(() -> again.telEdit.getText().length() > 0);
        assertEquals("416-555-0188", again.telEdit.getText().toString());
        assertEquals("123 Spadina Ave", again.addressEdit.getText().toString());
    }

    @Test
    public void aPostWithoutATitleIsRefusedAndARetrySendsEachPhotoOnce() throws Exception {
        CateringEditActivity activity = open();
        activity.findViewById(R.id.btn_add_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(DiscoverTestSupport.picture("dish.png"));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        await(() -> !activity.uploadedPics.get(paths.get(0)).isEmpty());

        int before = server.store().list("items").size();
        activity.findViewById(R.id.btn_publish).performClick();
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Publish shows a progress dialog even when the title is missing; it closes, the form
        // stays open and no item is added.
        assertTrue(progress.isShowing());
        await(() -> !progress.isShowing());
        assertTrue(!activity.isFinishing());
        assertEquals(before, server.store().list("items").size());

        activity.titleEdit.setText("再来一次小馆");
        activity.findViewById(R.id.btn_publish).performClick();
        await(activity::isFinishing);
        JsonObject posted = server.store().find("items", "title", "再来一次小馆");
        // The retry's piclist is the name stored from the first upload, which was kept across the
        // refused publish.
        assertEquals(activity.uploadedPics.get(paths.get(0)), Store.str(posted, "piclist"));
    }

    /** Answers the first photo uploads with these bodies in turn, the others with the stored name. */
    static void repliesFirst(StubServer server, String method, com.google.gson.JsonElement... first) {
        // The counter spans requests, so only the first first.length upload calls get the given
        // bodies. Later calls get a success body naming the first upload in their own request.
        java.util.concurrent.atomic.AtomicInteger calls = new java.util.concurrent.atomic.AtomicInteger();
        server.register(method, req -> { int call = calls.getAndIncrement(); return call < first.length ? StubServer.body(first[call])
                : StubServer.success("img", new com.google.gson.JsonPrimitive(req.uploads().get(0).storedName())); });
    }

    @Test
    public void photosThatFailToUploadKeepNoNameAndAreSentAgainWithTheNextPick() throws Exception {
        // The first upload gets JSON null and the second "busy"; neither is a success body.
        repliesFirst(server, "info.img.upload", com.google.gson.JsonNull.INSTANCE, new com.google.gson.JsonPrimitive("busy"));
        CateringEditActivity activity = open();
        String later = DiscoverTestSupport.picture("later.png");
        // later.png is picked but missing, so its upload cannot be sent.
        assertTrue(new java.io.File(later).delete());
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(DiscoverTestSupport.picture("null.png"));
        paths.add(DiscoverTestSupport.picture("dish.png"));
        paths.add(later);
        paths.add(DiscoverTestSupport.picture("room.png"));
        activity.findViewById(R.id.btn_add_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        // Waits on room.png, the last path; null.png, dish.png and later.png are expected to still
        // hold "".
        await(() -> !activity.uploadedPics.get(paths.get(3)).isEmpty());
        assertEquals("", activity.uploadedPics.get(paths.get(0)));
        assertEquals("", activity.uploadedPics.get(paths.get(1)));
        assertEquals("", activity.uploadedPics.get(paths.get(2)));

        // Recreates later.png so it can be uploaded with the next pick.
        DiscoverTestSupport.picture("later.png");
        activity.findViewById(R.id.btn_add_image).performClick();
        pick = shadowOf(activity).getNextStartedActivityForResult();
        ArrayList<String> more = new ArrayList<String>();
        more.add(DiscoverTestSupport.picture("front.png"));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", more));
        await(() -> !activity.uploadedPics.get(more.get(0)).isEmpty());
        // Four earlier paths plus front.png give 5 distinct stored names and no "", so every
        // earlier failure was uploaded again with this pick.
        assertEquals(5, new java.util.HashSet<String>(activity.uploadedPics.values()).size());
        assertTrue(!activity.uploadedPics.containsValue(""));
    }
}
