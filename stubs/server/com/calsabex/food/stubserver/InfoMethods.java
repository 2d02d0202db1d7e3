// Replacement for the app's backend server (the real one can't be had), for tests and local runs.
package com.calsabex.food.stubserver;

import static com.calsabex.food.stubserver.StubServer.error;
import static com.calsabex.food.stubserver.StubServer.success;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.Set;

/** info endpoint methods: categories (the start path). */
public final class InfoMethods {

    /** Seed collection of parent categories (ParentCategory fields: cid, name, type, thumb, itemshowcount). */
    public static final String PARENTS = "categoryParents";
    /** Seed collection of child categories; same fields plus parentId = the parent's cid. */
    public static final String CHILDREN = "categoryChildren";

    private InfoMethods() { }

    public static void register(StubServer s) {
        s.register("info.category.parent", InfoMethods::parents);
        s.register("info.category.children", InfoMethods::children);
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

    // ---- shared item methods: posting, image uploads, the poster's contacts -----------------

    /** Items of every category, told apart by cid (each area's seed adds its own). */
    public static final String ITEMS = "items";
    /** Base URL of uploaded item images; image names are relative to it. */
    public static final String IMG_BASE = "http://img.service.example/upload/";
    /** Request params that are not item fields. */
    private static final Set<String> NOT_FIELDS = Set.of("appkey", "method", "sig", "sessionkey");

    /** The uid of the request's open session (the accounts area's accountSessions), or null. */
    static String sessionUid(Request req) {
        String key = req.param("sessionkey");
        if (key.isEmpty()) return null;
        JsonObject s = req.store().find("accountSessions", "sessionkey", key);
        return s == null ? null : Store.str(s, "uid");
    }

    /**
     * A logged-in user's post: cid (a stored category) and title required; every other param is
     * kept as a field of the new item (piclist as sent, "a|b"), with itemid, posterid, categoryname
     * (the category's name), logo (the first picture), updatetime (epoch seconds), comments and
     * indexvalue "0" → {"result":"success","msg":"发布成功","itemid"}.
     */
    static JsonObject itemPost(Request req) {
        String uid = sessionUid(req);
        if (uid == null) return error("请先登录");
        Store st = req.store();
        String cid = req.param("cid");
        JsonObject category = st.find(CHILDREN, "cid", cid);
        if (category == null) category = st.find(PARENTS, "cid", cid);
        if (category == null) return error("分类不存在: " + cid);
        if (req.param("title").trim().isEmpty()) return error("标题不能为空");
        JsonObject item = new JsonObject();
        for (Map.Entry<String, String> e : req.params().entrySet())
            if (!NOT_FIELDS.contains(e.getKey())) item.addProperty(e.getKey(), e.getValue());
        String first = req.param("piclist").split("\\|")[0];
        synchronized (st) {
            item.addProperty("itemid", st.nextId(ITEMS, "itemid"));
            item.addProperty("posterid", uid);
            item.addProperty("categoryname", Store.str(category, "name"));
            item.addProperty("logo", first.isEmpty() ? "" : IMG_BASE + first);
            item.addProperty("tags", "");
            item.addProperty("comments", "0");
            item.addProperty("indexvalue", "0");
            item.addProperty("updatetime", System.currentTimeMillis() / 1000);
            st.add(ITEMS, item);
        }
        JsonObject reply = success("msg", new JsonPrimitive("发布成功"));
        reply.addProperty("itemid", Store.str(item, "itemid"));
        return reply;
    }

    /** A logged-in user's multipart file part "image" → {"result":"success","img":stored name}. */
    static JsonObject imageUpload(Request req) {
        if (sessionUid(req) == null) return error("请先登录");
        for (Request.Upload u : req.uploads())
            if ("image".equals(u.field()) && u.data().length > 0) return success("img", new JsonPrimitive(u.storedName()));
        return error("没有图片");
    }

    /**
     * A logged-in user's contact details for a new post, those of their latest post (empty when
     * none) → {"result":"success","data":{contacts, tel, address}}.
     */
    static JsonObject contacts(Request req) {
        String uid = sessionUid(req);
        if (uid == null) return error("请先登录");
        JsonObject latest = null;
        for (JsonObject item : req.store().findAll(ITEMS, "posterid", uid))
            if (latest == null || number(Store.str(item, "updatetime")) >= number(Store.str(latest, "updatetime"))) latest = item;
        JsonObject data = new JsonObject();
        data.addProperty("contacts", latest == null ? "" : Store.str(latest, "contacts"));
        data.addProperty("tel", latest == null ? "" : Store.str(latest, "tel"));
        data.addProperty("address", latest == null ? "" : Store.str(latest, "address"));
        return success("data", data);
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
