// Replacement for the app's backend (which can't be had here), for tests and local runs.
package com.calsabex.food.stubserver;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Dating, events, help and returns (items of the shared "items" collection, cids 10/14-17, 22,
 * 23/31, 20): their lists are info.item.list, their items info.item.view and their posts
 * info.item.post (InfoMethods); here are the extra filters of the dating list.
 */
final class CommunityMethods {
    private CommunityMethods() {
    }

    static void register(StubServer s) {
        // no methods of their own: see the class comment
    }

    /**
     * The dating list's filters of info.item.list: gender ("boy"/"girl", the posted types; empty =
     * both) and datingtype ("0"/"1"; absent = both). Removes the other items from the list.
     */
    static void filter(Request req, List<JsonObject> items) {
        String gender = req.param("gender");
        String datingType = req.param("datingtype");
        items.removeIf(o -> !gender.isEmpty() && !gender.equals(Store.str(o, "types"))
                || !datingType.isEmpty() && !datingType.equals(Store.str(o, "datingtype")));
    }
}
