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

    /**
     * Items of every category, shared by the areas (each area's seed adds its own): itemid, cid,
     * title, content, tel, contacts, address, price, logo, piclist ("a|b" names under IMG_BASE),
     * updatetime (epoch seconds), poster, posterid, and each category's own posted fields.
     */
    public static final String ITEMS = "items";
    /** Comments on items: itemid, uname, addtime, message, score, imglist. */
    public static final String COMMENTS = "comments";
    /** Logged-in sessions: sessionkey, uid, username (the accounts area keeps its own in accountSessions). */
    public static final String SESSIONS = "sessions";
    /** Base URL of item pictures; stored names are relative to it (GET serves uploads by name). */
    public static final String IMG_BASE = "http://img.service.example/upload/";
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

    /** The session the request's sessionkey names (sessionkey, uid, username), or null. */
    static JsonObject session(Request req) {
        String key = req.param("sessionkey");
        if (key.isEmpty()) return null;
        JsonObject s = req.store().find(SESSIONS, "sessionkey", key);
        if (s == null) s = req.store().find("accountSessions", "sessionkey", key);
        return s;
    }

    /** itemid → {"result":"success","imgbaseurl","info":the item,"commentlist":[its comments]}. */
    static JsonObject itemView(Request req) {
        Store st = req.store();
        JsonObject item = st.find(ITEMS, "itemid", req.param("itemid"));
        if (item == null) return error("信息不存在或已删除");
        JsonObject reply = success("imgbaseurl", new JsonPrimitive(IMG_BASE));
        reply.add("info", item.deepCopy());
        reply.add("commentlist", Store.toArray(st.findAll(COMMENTS, "itemid", Store.str(item, "itemid"))));
        return reply;
    }

    /**
     * A logged-in user's post: cid (a known category) and title required, dates as yyyy-MM-dd; every other param is
     * kept as a field of the new item, with itemid, categoryname, poster, posterid, updatetime,
     * logo (the first picture of piclist), tags ("" when not sent) and starttime/endtime (the day
     * of the post when not sent) → {"result":"success","msg","itemid"}.
     */
    static JsonObject itemPost(Request req) {
        Store st = req.store();
        JsonObject session = session(req);
        if (session == null) return error("请先登录");
        String cid = req.param("cid");
        JsonObject category = st.find(CHILDREN, "cid", cid);
        if (category == null) category = st.find(PARENTS, "cid", cid);
        if (category == null) return error("分类不存在: " + cid);
        if (req.param("title").trim().isEmpty()) return error("标题不能为空");
        for (String key : new String[] {"starttime", "endtime"})
            if (!req.param(key).isEmpty() && !req.param(key).matches("\\d{4}-\\d{2}-\\d{2}")) return error("日期格式不正确: " + req.param(key));
        JsonObject item = new JsonObject();
        for (Map.Entry<String, String> e : req.params().entrySet())
            if (!NOT_FIELDS.contains(e.getKey())) item.addProperty(e.getKey(), e.getValue());
        // the lists show a date range and tags of every item: a post without them gets the day it was made
        String today = java.time.LocalDate.now().toString();
        for (String key : new String[] {"starttime", "endtime"})
            if (req.param(key).isEmpty()) item.addProperty(key, today);
        if (!item.has("tags")) item.addProperty("tags", "");
        String firstPic = req.param("piclist").split("\\|")[0];
        item.addProperty("logo", firstPic.isEmpty() ? "" : IMG_BASE + firstPic);
        item.addProperty("categoryname", Store.str(category, "name"));
        item.addProperty("poster", Store.str(session, "username"));
        item.addProperty("posterid", Store.str(session, "uid"));
        item.addProperty("updatetime", String.valueOf(System.currentTimeMillis() / 1000));
        synchronized (st) {
            item.addProperty("itemid", st.nextId(ITEMS, "itemid"));
            st.add(ITEMS, item);
        }
        JsonObject reply = success("msg", new JsonPrimitive("发布成功"));
        reply.addProperty("itemid", Store.str(item, "itemid"));
        return reply;
    }

    /** Multipart, rd {sessionkey, ...} + file part "image" → {"result":"success","img":stored name}. */
    static JsonObject imageUpload(Request req) {
        if (session(req) == null) return error("请先登录");
        for (Request.Upload u : req.uploads())
            if ("image".equals(u.field()) && u.data().length > 0) return success("img", new JsonPrimitive(u.storedName()));
        return error("没有收到图片");
    }

    /**
     * The logged-in user's contact details for a new post, from their latest post (none yet:
     * their name, no tel) → {"result":"success","data":{contacts, tel, address}}.
     */
    static JsonObject contacts(Request req) {
        JsonObject session = session(req);
        if (session == null) return error("请先登录");
        JsonObject latest = null;
        for (JsonObject item : req.store().findAll(ITEMS, "posterid", Store.str(session, "uid")))
            if (latest == null || CateringMethods.number(Store.str(item, "updatetime")) >= CateringMethods.number(Store.str(latest, "updatetime")))
                latest = item;
        JsonObject data = new JsonObject();
        data.addProperty("contacts", latest == null ? Store.str(session, "username") : Store.str(latest, "contacts"));
        data.addProperty("tel", latest == null ? "" : Store.str(latest, "tel"));
        data.addProperty("address", latest == null ? "" : Store.str(latest, "address"));
        return success("data", data);
    }
}
