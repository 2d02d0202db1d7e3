/*
 * Shared fixtures for the travel list, detail and edit tests: the seed session key, a category
 * object in the form the list screens expect in their intent, and a lookup of a posted item in the
 * stub store by its title. The class has only static members and cannot be instantiated.
 */
package com.calsabex.food.activity;

import com.calsabex.food.bean.ParentCategory;
import com.calsabex.food.stubserver.StubServer;
import com.google.gson.JsonObject;

/** Shared steps of the rentals, rides and travel tests. */
final class TravelTestSupport {
    /** The session of the seed (stubs/data/travel.json "sessions"), user wang_13 (uid 9013). */
    static final String SESSION = "travel-seed-session";

    private TravelTestSupport() {
    }

    /** A child category of parent 1 as the portal's links hand it over (a ParentCategoryDao row). */
    static ParentCategory category(String cid, String name) {
        ParentCategory c = new ParentCategory();
        c.setCid(cid);
        c.setName(name);
        c.setParentId("1");
        return c;
    }

    /** The stored item with this title, or null. */
    static JsonObject storedItem(StubServer server, String title) {
        return server.store().find("items", "title", title);
    }
}
