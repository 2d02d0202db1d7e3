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
    /** Error reports on items: itemid, type, reason, uid, addtime. */
    static final String ERROR_REPORTS = "errorReports";

    private ClassifiedMethods() {
    }

    static void register(StubServer s) {
        s.register("info.discounttype", ClassifiedMethods::discountTypes);
        s.register("info.item.viewflayers", ClassifiedMethods::flyerPages);
        s.register("info.item.finderror", ClassifiedMethods::reportError);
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

    /** itemid, type, reason → the report is kept; {"result":"success","msg":thanks}. */
    static JsonObject reportError(Request req) {
        String itemid = req.param("itemid");
        if (req.store().find(InfoMethods.ITEMS, "itemid", itemid) == null) return error("信息不存在");
        if (req.param("type").isEmpty()) return error("请选择错误类型");
        JsonObject user = InfoMethods.sessionUser(req);
        JsonObject report = new JsonObject();
        report.addProperty("itemid", itemid);
        report.addProperty("type", req.param("type"));
        report.addProperty("reason", req.param("reason"));
        report.addProperty("uid", user == null ? "" : Store.str(user, "uid"));
        report.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
        req.store().add(ERROR_REPORTS, report);
        return success("msg", new JsonPrimitive("感谢您的反馈，我们会尽快核实"));
    }
}
