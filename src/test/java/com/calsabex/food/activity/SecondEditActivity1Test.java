/*
 * Tests posting a second-hand item with pictures. pickPicture writes a small temp file, presses
 * add-picture, checks that the album picker was started, and answers it with a "paths" result.
 * That result starts the upload. uploadedPics maps each picked path to the name the server
 * returned, left empty until the upload succeeds, and uploadIndex counts successful uploads.
 * Publishing then reads the session from AppPrefs and the typed fields, and the result is checked
 * in the stub store, in the category list, and in the prefill of the next form.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.bean.SecondList;
import com.calsabex.food.stubserver.StubServer;
import com.calsabex.food.util.AppPrefs;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Posting an item with a picture; it then leads its category's list. */
@RunWith(RobolectricTestRunner.class)
public class SecondEditActivity1Test {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static ParentCategory category(String cid, String name) {
        ParentCategory c = new ParentCategory();
        c.setCid(cid);
        c.setName(name);
        return c;
    }

    /** Answers the album picker the screen opened with one picture file. */
    static void pickPicture(Activity activity) throws Exception {
        File pic = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        }
        activity.findViewById(R.id.btnAddPic).performClick();
        // The picker is started for a result, so the test checks its class and answers it directly
        // without running the album screen.
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("lib.local.photo.AlbumActivity", album.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(pic.getAbsolutePath());
        // receiveResult delivers the paths to the screen as if the picker had returned OK, which
        // is what starts the upload.
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
    }

    static SecondEditActivity1 open(ParentCategory category) {
        return Robolectric.buildActivity(SecondEditActivity1.class, new Intent().putExtra("category", category)).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void postsWithAPictureAndTheItemLeadsItsList() throws Exception {
        AppPrefs.setSession(org.robolectric.RuntimeEnvironment.getApplication(), "SK-lily-7f3a");
        SecondEditActivity1 edit = open(category("1002", "电子产品"));
        pickPicture(edit);
        // the task counts the upload done before it stores the picture's name
        AppHarness.waitFor(() -> edit.uploadIndex == 1 && !edit.uploadedPics.values().iterator().next().isEmpty());
        String picName = edit.uploadedPics.values().iterator().next();
        // The returned name must match a file the stub server actually holds.
        assertNotNull(server.store().file(picName));

        type(edit, R.id.titleEdit, "闲置 iPad 第九代");
        type(edit, R.id.descriptionEdit, "带壳，电池健康");
        type(edit, R.id.priceEdit, "180");
        type(edit, R.id.addressEdit, "万锦 Main St");
        type(edit, R.id.phoneEdit, "905-555-1234");
        // One press of typeSwap changes the item type, and the post stores it as "3".
        edit.findViewById(R.id.typeSwap).performClick();
        edit.findViewById(R.id.btnPublish).performClick();
        AppHarness.waitFor(edit::isFinishing);
        assertEquals("发布成功", SecondActivityTest.lastToast());

        JsonObject stored = server.store().find("secondItems", "title", "闲置 iPad 第九代");
        assertEquals("3", stored.get("type").getAsString());
        assertEquals("2", stored.get("areaid").getAsString()); // 万锦
        assertEquals(picName, stored.getAsJsonArray("piclist").get(0).getAsString());
        // Poster and poster id are joined so that one assertion checks both were taken from the
        // session's account.
        assertEquals("lily 3", stored.get("poster").getAsString() + " " + stored.get("posterid").getAsString());

        // Opening category 1002's list through SecondListTest loads it from the server, and the
        // new item must come first.
        List<SecondList> list = SecondListTest.open("1002").dataList;
        assertEquals("闲置 iPad 第九代", list.get(0).getTitle());
        // The row's tag shows the area name that matches the stored area id.
        assertEquals("万锦", list.get(0).getTag());

        // the phone and address wait in the next form
        SecondEditActivity1 next = open(category("1002", "电子产品"));
        assertEquals("905-555-1234", ((EditText) next.findViewById(R.id.phoneEdit)).getText().toString());
        assertEquals("万锦 Main St", ((EditText) next.findViewById(R.id.addressEdit)).getText().toString());
    }

    @Test
    public void aPictureAnsweredWithNullIsNotCountedAsUploaded() throws Exception {
        AppPrefs.setSession(org.robolectric.RuntimeEnvironment.getApplication(), "SK-lily-7f3a");
        // the first picture is answered with a bare null, the second with a bare string
        CateringEditActivityTest.repliesFirst(server, "forsale.item_img.post", com.google.gson.JsonNull.INSTANCE, new com.google.gson.JsonPrimitive("busy"));
        SecondEditActivity1 edit = open(category("1002", "电子产品"));
        ArrayList<String> paths = new ArrayList<String>();
        // Three files are picked. The first two get failing replies, so only the third should end
        // with a real name.
        for (String name : new String[] {"front", "busy", "back"}) {
            File pic = File.createTempFile(name, ".png");
            try (FileOutputStream out = new FileOutputStream(pic)) {
                out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 5, 6, 7, 8});
            }
            paths.add(pic.getAbsolutePath());
        }
        edit.findViewById(R.id.btnAddPic).performClick();
        ShadowActivity.IntentForResult album = shadowOf(edit).getNextStartedActivityForResult();
        shadowOf(edit).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        // Waiting on the third path means all three uploads have been tried, since the first two
        // resolve first.
        AppHarness.waitFor(() -> !edit.uploadedPics.get(paths.get(2)).isEmpty());
        assertEquals("", edit.uploadedPics.get(paths.get(0)));
        assertEquals("", edit.uploadedPics.get(paths.get(1)));
        // the next run starts again at the picture that failed
        assertEquals(0, edit.uploadIndex);

        // Every later reply is now null. A full run must leave uploadIndex at 0, because a null
        // reply never counts as uploaded.
        server.register("forsale.item_img.post", req -> StubServer.body(com.google.gson.JsonNull.INSTANCE));
        // The task is built directly over the same activity and paths; get waits up to 30 seconds
        // so the assertion sees the finished run.
        SecondImgUploadTask task = new SecondImgUploadTask(edit);
        task.execute(paths);
        task.get(30, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, edit.uploadIndex);

        server.register("forsale.item_img.post", req -> StubServer.body(new com.google.gson.JsonPrimitive("busy")));
        // A bare string reply must not advance uploadIndex either.
        new SecondImgUploadTask(edit).execute(paths).get(30, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, edit.uploadIndex);
    }

    @Test
    public void withoutASessionThePostFails() {
        // An empty session is saved so that the publish below has no session to send.
        AppPrefs.setSession(org.robolectric.RuntimeEnvironment.getApplication(), "");
        SecondEditActivity1 edit = open(category("1002", "电子产品"));
        type(edit, R.id.titleEdit, "旧椅子");
        edit.findViewById(R.id.btnPublish).performClick();
        // The failure toast comes from the server's refusal; the form must stay open, and no item
        // with this title may be stored.
        AppHarness.waitFor(() -> "发布失败".equals(SecondActivityTest.lastToast()));
        assertFalse(edit.isFinishing());
        assertTrue(server.store().findAll("secondItems", "title", "旧椅子").isEmpty());
    }
}
