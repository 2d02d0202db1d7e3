// Replacement for the app's backend server (the real one can't be had), for tests and local runs.
package com.calsabex.food.stubserver;

import static com.calsabex.food.stubserver.StubServer.error;
import static com.calsabex.food.stubserver.StubServer.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * info endpoint methods shared by several areas: categories (the start path), areas, and the
 * items of every category (lists, a detail, posting, image uploads, the poster's contacts).
 */
public final class InfoMethods {

    /** Seed collection of parent categories (ParentCategory fields: cid, name, type, thumb, itemshowcount). */
    public static final String PARENTS = "categoryParents";
    /** Seed collection of child categories; same fields plus parentId = the parent's cid. */
    public static final String CHILDREN = "categoryChildren";
    /** Seed collection of areas (CategoryArea fields: areaid, enname). */
    public static final String AREAS = "areas";
    /**
     * Items of every category (each area's seed adds its own): itemid, cid, title, content,
     * address, tel, contacts, price, logo, piclist ("a|b" image names under IMG_BASE), areaid,
     * lat, lng, starttime/endtime (yyyy-MM-dd), updatetime (epoch seconds), views, poster,
     * posterid and the fields of each category's posts.
     */
    public static final String ITEMS = "items";
    /** Comments on items: itemid, uname, addtime, message, score, imglist. */
    public static final String COMMENTS = "comments";
    /** Accounts (the accounts area's seed); a logged-in user carries its current sessionkey. */
    public static final String USERS = "users";
    /** Base URL of item images; image names are relative to it. */
    public static final String IMG_BASE = "http://img.service.example/upload/";

    /** List params that select items by the equal stored field ("" = all). */
    static final Set<String> EQUAL_FILTERS = Set.of("discounttype", "types", "traveltype", "datingtype",
            "ridestatus", "ridetypes");
    /** Request params that are not item fields. */
    private static final Set<String> NOT_FIELDS = Set.of("appkey", "method", "sig", "sessionkey");

    private InfoMethods() { }

    public static void register(StubServer s) {
        s.register("info.category.parent", InfoMethods::parents);
        s.register("info.category.children", InfoMethods::children);
        s.register("info.item.view", InfoMethods::itemView);
        s.register("info.item.post", InfoMethods::itemPost);
        s.register("info.img.upload", InfoMethods::imageUpload);
        s.register("info.user.contacts", InfoMethods::contacts);
    }

    /** No params → {"result":"success","list":[all parents in seed order]}. */
    static JsonObject parents(Request req) {
        return success("list", Store.toArray(req.store().list(PARENTS)));
    }

    /** cid → {"result":"success","list":[children whose parentId is cid]}. */
    static JsonObject children(Request req) {
        String cid = req.param("cid");
        if (cid.isEmpty()) return error("缺少参数 cid");
        Store st = req.store();
        if (st.find(PARENTS, "cid", cid) == null && st.find(CHILDREN, "cid", cid) == null)
            return error("分类不存在: " + cid);
        return success("list", Store.toArray(st.findAll(CHILDREN, "parentId", cid)));
    }

    /** No params → {"result":"success","list":[all areas]}. */
    /** The user whose current session the request carries, or null. */
    static JsonObject sessionUser(Request req) {
        String key = req.param("sessionkey");
        if (key.isEmpty()) return null;
        JsonObject user = req.store().find(USERS, "sessionkey", key);
        // A session opened by the app's login (the accounts area) counts too.
        return user != null ? user : AccountMethods.userOfSession(req.store(), key);
    }

    /** itemid → {"result":"success","imgbaseurl","info":item,"commentlist":[its comments]}; counts a view (and a logged-in viewer's history). */
    static JsonObject itemView(Request req) {
        Store st = req.store();
        JsonObject item = st.find(ITEMS, "itemid", req.param("itemid"));
        if (item == null) return error("信息不存在");
        synchronized (st) {
            item.addProperty("views", String.valueOf((long) number(Store.str(item, "views")) + 1));
        }
        AccountMethods.recordView(req, Store.str(item, "itemid"));
        JsonObject reply = success("imgbaseurl", new JsonPrimitive(IMG_BASE));
        reply.add("info", item.deepCopy());
        reply.add("commentlist", Store.toArray(st.findAll(COMMENTS, "itemid", Store.str(item, "itemid"))));
        return reply;
    }

    /**
     * A logged-in user's post: cid and title required; every other param is kept as a field of
     * the new item (piclist as sent, "a|b") with itemid, poster, posterid, updatetime, views.
     */
    static JsonObject itemPost(Request req) {
        JsonObject user = sessionUser(req);
        if (user == null) return error("请先登录");
        String cid = req.param("cid");
        if (cid.isEmpty() || (req.store().find(CHILDREN, "cid", cid) == null && req.store().find(PARENTS, "cid", cid) == null))
            return error("分类不存在: " + cid);
        if (req.param("title").trim().isEmpty()) return error("标题不能为空");
        JsonObject item = new JsonObject();
        for (Map.Entry<String, String> e : req.params().entrySet())
            if (!NOT_FIELDS.contains(e.getKey())) item.addProperty(e.getKey(), e.getValue());
        synchronized (req.store()) {
            item.addProperty("itemid", req.store().nextId(ITEMS, "itemid"));
            item.addProperty("poster", Store.str(user, "username"));
            item.addProperty("posterid", Store.str(user, "uid"));
            item.addProperty("updatetime", String.valueOf(System.currentTimeMillis() / 1000));
            item.addProperty("views", "0");
            req.store().add(ITEMS, item);
        }
        JsonObject reply = success("msg", new JsonPrimitive("发布成功"));
        reply.addProperty("itemid", Store.str(item, "itemid"));
        return reply;
    }

    /** Multipart file part "image" → {"result":"success","img":stored name} (shown as IMG_BASE + name). */
    static JsonObject imageUpload(Request req) {
        for (Request.Upload u : req.uploads())
            if ("image".equals(u.field()) && u.data().length > 0) return success("img", new JsonPrimitive(u.storedName()));
        return error("没有图片");
    }

    /**
     * A logged-in user's contact details for a new post: those of their latest post, else their
     * account's → {"result":"success","data":{contacts, tel, address}}.
     */
    static JsonObject contacts(Request req) {
        JsonObject user = sessionUser(req);
        if (user == null) return error("请先登录");
        JsonObject from = user;
        for (JsonObject item : req.store().findAll(ITEMS, "posterid", Store.str(user, "uid")))
            if (from == user || number(Store.str(item, "updatetime")) >= number(Store.str(from, "updatetime"))) from = item;
        JsonObject data = new JsonObject();
        data.addProperty("contacts", from == user ? Store.str(user, "username") : Store.str(from, "contacts"));
        data.addProperty("tel", Store.str(from, "tel"));
        data.addProperty("address", Store.str(from, "address"));
        return success("data", data);
    }

    /** Splits a stored "a|b" image list into a JSON array. */
    static JsonArray pictures(JsonObject item) {
        JsonArray a = new JsonArray();
        for (String name : Store.str(item, "piclist").split("\\|")) if (!name.isEmpty()) a.add(name);
        return a;
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
