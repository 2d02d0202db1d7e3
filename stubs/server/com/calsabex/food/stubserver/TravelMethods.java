// Replacement for the app's backend (which can't be had here), for tests and local runs.
package com.calsabex.food.stubserver;

import static com.calsabex.food.stubserver.StubServer.success;

import com.google.gson.JsonObject;

/**
 * The backend methods of rentals, rides and travel, on the stored data: the travel types. Their
 * items are InfoMethods.ITEMS (cid 21 rentals, 19 rides, 18 travel), listed by info.item.list.
 */
final class TravelMethods {
    /** Travel types (DiscountType fields: key "0", "1"… in list order, as a post's traveltype; value = label). */
    static final String TRAVEL_TYPES = "travelTypes";

    private TravelMethods() {
    }

    static void register(StubServer s) {
        s.register("info.traveltype", TravelMethods::travelTypes);
    }

    /** No params → {"result":"success","list":[travel types]}. */
    static JsonObject travelTypes(Request req) {
        return success("list", Store.toArray(req.store().list(TRAVEL_TYPES)));
    }
}
