// Replacement for the app's backend (which can't be had here), for tests and local runs.
package com.calsabex.food.stubserver;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Dating, events, help and returns (items of the shared "items" collection, cids 10/14-17, 22,
 * 23/31, 20): their lists are info.item.list, their items info.item.view and their posts
 * info.item.post (InfoMethods); here is the dating list's gender filter.
 */
final class CommunityMethods {
    private CommunityMethods() {
    }

    static void register(StubServer s) {
        // no methods of their own: see the class comment
    }

    /**
     * The dating list's gender filter of info.item.list: gender "boy"/"girl" keeps the items of
     * that posted types ("" = both; datingtype is one of InfoMethods.EQUAL_FILTERS).
     */
    static void filter(Request req, List<JsonObject> items) {
        String gender = req.param("gender");
        if (!gender.isEmpty()) items.removeIf(o -> !gender.equals(Store.str(o, "types")));
    }
}
