/*
 * Signing in sets both sides at once: a session record on the stub server, and the same session
 * and uid in AppPrefs. Signing out blanks the two preferences but leaves the server record in
 * place.
 */
package com.calsabex.food.activity;

import android.graphics.Bitmap;

import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.stubserver.StubServer;
import com.calsabex.food.util.AppPrefs;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shared steps of the search, posting and discover tests. */
final class DiscoverTestSupport {
    static final String SESSION = "s-foodie";
    /**
     * Every login uses this one session key and user id, so tests can look up the user's records
     * by UID.
     */
    static final String UID = "1001";

    private DiscoverTestSupport() {
    }

    /** Logs user 1001 in: the session as AppPrefs keeps it after a login, and open on the server. */
    static void login(StubServer server) {
        JsonObject session = new JsonObject();
        session.addProperty("sessionkey", SESSION);
        session.addProperty("uid", UID);
        server.store().add("accountSessions", session);
        AppPrefs.setSession(RuntimeEnvironment.getApplication(), SESSION);
        AppPrefs.setUid(RuntimeEnvironment.getApplication(), UID);
    }

    static void logout() {
        AppPrefs.setSession(RuntimeEnvironment.getApplication(), "");
        AppPrefs.setUid(RuntimeEnvironment.getApplication(), "");
    }

    static ParentCategory category(String cid, String name, String parentId) {
        ParentCategory c = new ParentCategory();
        c.setCid(cid);
        c.setName(name);
        c.setParentId(parentId);
        return c;
    }

    /** A small picture file on the device, as the album hands it back. */
    static String picture(String name) throws IOException {
        // The file lands in the app's cache directory under the given name, so reusing a name
        // overwrites the earlier picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // An 8 by 8 bitmap filled with one colour and saved as PNG at quality 100 keeps the file
        // small.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFE8541E);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
