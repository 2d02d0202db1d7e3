// Replacement for the app's backend (which can't be had here), for tests and local runs.
package com.calsabex.food.stubserver;

import static com.calsabex.food.stubserver.StubServer.error;
import static com.calsabex.food.stubserver.StubServer.success;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The backend methods of one area of the app, on the stored data: the classifieds portal's own
 * methods (discount types, flyer pages, error reports). Its items are InfoMethods.ITEMS.
 */
final class ClassifiedMethods {
    /** Discount types (DiscountType fields: key "1", "2"… in list order, value = label). */
    static final String DISCOUNT_TYPES = "discountTypes";

    private ClassifiedMethods() {
    }

    static void register(StubServer s) {
        s.register("info.discounttype", ClassifiedMethods::discountTypes);
        s.register("info.item.viewflayers", ClassifiedMethods::flyerPages);
    }

    /** No params → {"result":"success","list":[discount types]}. */
    static JsonObject discountTypes(Request req) {
        return success("list", Store.toArray(req.store().list(DISCOUNT_TYPES)));
    }

    /** itemid → {"result":"success","imgbaseurl","info":{"itemid","title","piclist":[page names]}}. */
    static JsonObject flyerPages(Request req) {
        JsonObject item = req.store().find(InfoMethods.ITEMS, "itemid", req.param("itemid"));
        if (item == null) return error("信息不存在");
        JsonObject info = new JsonObject();
        info.addProperty("itemid", Store.str(item, "itemid"));
        info.addProperty("title", Store.str(item, "title"));
        info.add("piclist", InfoMethods.pictures(item));
        JsonObject reply = success("imgbaseurl", new JsonPrimitive(InfoMethods.IMG_BASE));
        reply.add("info", info);
        return reply;
    }
}
