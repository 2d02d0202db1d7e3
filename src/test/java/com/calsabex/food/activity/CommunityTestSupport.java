/*
 * Shared helpers for the community tests. They build the category intents the screens expect, set
 * or clear the session, drive the looper until a condition holds, and read texts and toasts from
 * views. They also answer the album picker with a temporary picture file. Screens are built with
 * Robolectric's full setup, so each opened activity has run its start-up callbacks before the
 * caller touches it.
 */
package com.calsabex.food.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calsabex.food.AppHarness;
import com.calsabex.food.R;
import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.util.AppPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared steps of the dating, events, help and returns tests. */
final class CommunityTestSupport {
    /** The seed session of community.json. */
    static final String SESSION = "community-session";

    private CommunityTestSupport() {
    }

    /** A child category of parent 1, as the portal's category cache hands it to the screens. */
    static ParentCategory category(String cid, String name) {
        // Every category made here has parent id "1"; only the cid and the name vary.
        ParentCategory c = new ParentCategory();
        c.setCid(cid);
        c.setName(name);
        c.setParentId("1");
        return c;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist when
        // this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent list(String cid, String name) {
        // The category object travels under the "category" extra. item() adds "itemid" on top of
        // it for the detail screens.
        return new Intent().putExtra("category", category(cid, name));
    }

    static Intent item(String itemId, String cid, String name) {
        return list(cid, name).putExtra("itemid", itemId);
    }

    static void login(String session) {
        // An empty session is what publishNeedsLogin uses to mean logged out.
        AppPrefs.setSession(RuntimeEnvironment.getApplication(), session);
    }

    /** Runs the looper, delayed posts included, until the condition holds. */
    static void await(BooleanSupplier condition) {
        // Same loop as the restaurant helper: AppHarness.advance(600) runs before each check.
        AppHarness.waitFor(() -> {
            AppHarness.advance(600);
            return condition.getAsBoolean();
        });
    }

    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast was shown. Otherwise it reads the message view text of the
        // latest toast only.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_message)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The visible texts of the screen. */
    static List<String> texts(Activity a) {
        List<String> out = new ArrayList<String>();
        // AppHarness.texts fills the list by walking the whole decor view.
        AppHarness.texts(a.getWindow().getDecorView(), out);
        return out;
    }

    /** The texts of one list row as the adapter makes it. */
    static List<String> row(android.widget.ListAdapter adapter, int position) {
        List<String> out = new ArrayList<String>();
        // Passing null for both convertView and parent makes the adapter build a new row. The
        // texts therefore come from getView alone, not from any row already on screen.
        AppHarness.texts(adapter.getView(position, null, null), out);
        return out;
    }

    /** Taps the add-picture button and answers the album picker with one picture file. */
    static void pickPicture(Activity activity) throws Exception {
        // A small temp file with a few fixed bytes is written first, and its absolute path is
        // later handed back as the picker's result.
        File pic = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        }
        activity.findViewById(R.id.btnAddPic).performClick();
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        // The add button must have started the album screen for a result. The RESULT_OK reply
        // carries the file's path in a list under "paths".
        assertEquals("lib.local.photo.AlbumActivity", album.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(pic.getAbsolutePath());
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
    }

    /** Publish with no session: the list opens the login screen instead of the form. */
    static void publishNeedsLogin(Activity list) {
        // Clearing the session first makes the outcome independent of any earlier login in the
        // same test.
        login("");
        list.findViewById(R.id.btnPublish).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    static int childCount(Activity a, int id) {
        // Throws ClassCastException if the view with this id is not a ViewGroup.
        return ((ViewGroup) a.findViewById(id)).getChildCount();
    }

    static View view(Activity a, int id) {
        return a.findViewById(id);
    }
}
