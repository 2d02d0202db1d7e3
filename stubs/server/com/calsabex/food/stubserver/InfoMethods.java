// Replacement for the app's backend server (the real one can't be had), for tests and local runs.
package com.calsabex.food.stubserver;

import static com.calsabex.food.stubserver.StubServer.error;
import static com.calsabex.food.stubserver.StubServer.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * info endpoint methods shared by several areas: categories (the start path) and the items of
 * every category (a detail, favourites, comments, posting, image uploads, the poster's contacts,
 * reports, call records).
 */
public final class InfoMethods {

    /** Seed collection of parent categories (ParentCategory fields: cid, name, type, thumb, itemshowcount). */
    public static final String PARENTS = "categoryParents";
    /** Seed collection of child categories; same fields plus parentId = the parent's cid. */
    public static final String CHILDREN = "categoryChildren";

    /**
     * Items of every category (each area's seed adds its own): itemid, cid, title, content,
     * address, tel, contacts, price, logo, piclist ("a|b" image names under IMG_BASE), areaid,
     * lat, lng, starttime/endtime (yyyy-MM-dd), updatetime (epoch seconds), views, poster,
     * posterid and the fields of each category's posts.
     */
    public static final String ITEMS = "items";
    /** Accounts (the accounts area's seed); a logged-in user carries its current sessionkey. */
    public static final String USERS = "users";
    /** Seed collection of logged-in sessions: sessionkey, uid, username. */
    public static final String SESSIONS = "sessions";
    /** Comments of items: commentid, itemid, uid, uname, addtime (seconds), message, score, imglist ("a|b"). */
    public static final String COMMENTS = "comments";
    /** Photos of items: imageid, itemid, type (ItemType value 5-8), img (stored name), title, addtime. */
    public static final String IMAGES = "images";
    /** Favourites: uid, itemid, cid, title, tel, categoryname, addtime. */
    public static final String FAVOURITES = "favourites";
    /** Call records: itemid, tel, uid, username, posterid, addtime. */
    public static final String CALL_RECORDS = "callRecords";
    /** Reports and error reports: kind (report|error), itemid, type, reason, uid, addtime. */
    public static final String REPORTS = "reports";
    /** Prefix of stored image names in replies (the server serves uploads by their last path part). */
    public static final String IMG_BASE = "http://img.service.example/upload/";
    /** Photo labels by ItemType value, for photos uploaded to an item. */
    private static final String[][] PHOTO_LABELS = {{"5", "菜"}, {"6", "环境"}, {"7", "价目表"}, {"8", ""}};

    /** List params that select items by the equal stored field ("" = all). */
    static final Set<String> EQUAL_FILTERS = Set.of("discounttype", "types", "traveltype", "datingtype",
            "ridestatus", "ridetypes");
    /** Request params that are not item fields. */
    private static final Set<String> NOT_FIELDS = Set.of("appkey", "method", "sig", "sessionkey");

    private InfoMethods() { }

    public static void register(StubServer s) {
        s.register("info.category.parent", InfoMethods::parents);
        s.register("info.category.children", InfoMethods::children);
        s.register("info.item.view", InfoMethods::view);
        s.register("info.item.post", InfoMethods::itemPost);
        s.register("info.user.contacts", InfoMethods::contacts);
        s.register("info.item.fav", InfoMethods::fav);
        s.register("info.comment.post", InfoMethods::commentPost);
        s.register("info.img.upload", InfoMethods::imgUpload);
        s.register("info.item.report", req -> report(req, "report"));
        s.register("info.item.finderror", req -> report(req, "error"));
        s.register("info.item.callrecord", InfoMethods::callRecord);
    }

    /**
     * The user of the request's sessionkey (uid, username): a login's session, a seed session or a
     * seed user holding the key; null for no or an unknown key.
     */
    public static JsonObject session(Request req) {
        String key = req.param("sessionkey");
        if (key.isEmpty()) return null;
        JsonObject user = AccountMethods.userOfSession(req.store(), key);
        if (user == null) user = req.store().find(SESSIONS, "sessionkey", key);
        return user != null ? user : req.store().find(USERS, "sessionkey", key);
    }

    /** The item (any area) of the request's itemid, or null. */
    static JsonObject item(Request req) {
        String id = req.param("itemid");
        return id.isEmpty() ? null : req.store().find(ITEMS, "itemid", id);
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    /** The item's comments, newest first. */
    static List<JsonObject> comments(Store st, String itemId) {
        List<JsonObject> list = st.findAll(COMMENTS, "itemid", itemId);
        list.sort((a, b) -> Long.compare(Long.parseLong(Store.str(b, "addtime")), Long.parseLong(Store.str(a, "addtime"))));
        return list;
    }

    /**
     * itemid → imgbaseurl, info (the item with piclist = its own and its uploaded photo names joined
     * by "|", opentime as stored) and commentlist (the five newest comments); counts a view (and a
     * logged-in viewer's history).
     */
    static JsonObject view(Request req) {
        JsonObject item = item(req);
        if (item == null) return error("信息不存在");
        Store st = req.store();
        synchronized (st) {
            item.addProperty("views", String.valueOf((long) number(Store.str(item, "views")) + 1));
        }
        AccountMethods.recordView(req, Store.str(item, "itemid"));
        JsonObject info = item.deepCopy();
        List<String> names = new ArrayList<>();
        for (JsonElement name : pictures(item)) names.add(name.getAsString());
        for (JsonObject img : st.findAll(IMAGES, "itemid", Store.str(item, "itemid"))) names.add(Store.str(img, "img"));
        info.addProperty("piclist", String.join("|", names));
        JsonObject reply = success("info", info);
        reply.addProperty("imgbaseurl", IMG_BASE);
        reply.add("commentlist", Store.toArray(Store.page(comments(st, Store.str(item, "itemid")), 1, 5)));
        return reply;
    }

    /** sessionkey, itemid → stores the favourite once per user and item. */
    static JsonObject fav(Request req) {
        JsonObject user = session(req);
        if (user == null) return error("请先登录");
        JsonObject item = item(req);
        if (item == null) return error("信息不存在");
        Store st = req.store();
        String uid = Store.str(user, "uid");
        synchronized (st) {
            for (JsonObject f : st.findAll(FAVOURITES, "itemid", Store.str(item, "itemid")))
                if (uid.equals(Store.str(f, "uid"))) return error("您已经收藏过了");
            JsonObject f = new JsonObject();
            f.addProperty("uid", uid);
            for (String key : new String[]{"itemid", "cid", "title", "tel", "categoryname"}) f.addProperty(key, Store.str(item, key));
            f.addProperty("addtime", now());
            st.add(FAVOURITES, f);
        }
        JsonObject reply = success();
        reply.addProperty("msg", "收藏成功");
        return reply;
    }

    /**
     * sessionkey, itemid, score (1-5), message, piclist? → stores the comment as the session's user
     * and adds it to the item's comment count and mean rating.
     */
    static JsonObject commentPost(Request req) {
        JsonObject user = session(req);
        if (user == null) return error("请先登录");
        JsonObject item = item(req);
        if (item == null) return error("信息不存在");
        String message = req.param("message").trim();
        if (message.isEmpty()) return error("请输入评论内容");
        double score = CateringMethods.number(req.param("score"));
        if (Double.isNaN(score) || score < 0 || score > 5) return error("评分无效");
        Store st = req.store();
        synchronized (st) {
            JsonObject c = new JsonObject();
            c.addProperty("commentid", st.nextId(COMMENTS, "commentid"));
            c.addProperty("itemid", Store.str(item, "itemid"));
            c.addProperty("uid", Store.str(user, "uid"));
            c.addProperty("uname", Store.str(user, "username"));
            c.addProperty("addtime", now());
            c.addProperty("message", message);
            c.addProperty("score", String.valueOf(score));
            c.addProperty("imglist", req.param("piclist"));
            st.add(COMMENTS, c);
            double count = CateringMethods.number(Store.str(item, "comments"));
            double rating = CateringMethods.number(Store.str(item, "indexvalue"));
            if (Double.isNaN(count)) count = 0;
            if (Double.isNaN(rating)) rating = 0;
            item.addProperty("comments", String.valueOf((long) count + 1));
            item.addProperty("indexvalue", String.format(java.util.Locale.ROOT, "%.1f", (rating * count + score) / (count + 1)));
        }
        JsonObject reply = success();
        reply.addProperty("msg", "评论成功");
        return reply;
    }

    /**
     * Multipart: rd (sessionkey, cid, model, and itemid when the photo belongs to an item) and the
     * file part "image" → img = the stored name. With an itemid the photo joins the item's photos
     * under its model (ItemType value).
     */
    static JsonObject imgUpload(Request req) {
        if (session(req) == null) return error("请先登录");
        Request.Upload upload = null;
        for (Request.Upload u : req.uploads()) if ("image".equals(u.field())) upload = u;
        if (upload == null || upload.data().length == 0) return error("没有收到图片");
        if (!req.param("itemid").isEmpty()) {
            JsonObject item = item(req);
            if (item == null) return error("信息不存在");
            String model = req.param("model", "8");
            String label = "";
            for (String[] l : PHOTO_LABELS) if (l[0].equals(model)) label = l[1];
            Store st = req.store();
            synchronized (st) {
                JsonObject img = new JsonObject();
                img.addProperty("imageid", st.nextId(IMAGES, "imageid"));
                img.addProperty("itemid", Store.str(item, "itemid"));
                img.addProperty("type", model);
                img.addProperty("img", upload.storedName());
                img.addProperty("title", label);
                img.addProperty("addtime", now());
                st.add(IMAGES, img);
            }
        }
        JsonObject reply = success();
        reply.addProperty("img", upload.storedName());
        reply.addProperty("url", IMG_BASE + upload.storedName());
        return reply;
    }

    /** itemid, type, reason (needed for type "其他"), sessionkey (may be empty) → stores the report. */
    static JsonObject report(Request req, String kind) {
        JsonObject item = item(req);
        if (item == null) return error("信息不存在");
        String type = req.param("type").trim();
        String reason = req.param("reason").trim();
        if (type.isEmpty()) return error("请选择类型");
        if ("其他".equals(type) && "error".equals(kind) && reason.isEmpty()) return error("请填写错误原因");
        JsonObject user = session(req);
        JsonObject r = new JsonObject();
        r.addProperty("kind", kind);
        r.addProperty("itemid", Store.str(item, "itemid"));
        r.addProperty("type", type);
        r.addProperty("reason", reason);
        r.addProperty("uid", user == null ? "" : Store.str(user, "uid"));
        r.addProperty("addtime", now());
        req.store().add(REPORTS, r);
        JsonObject reply = success();
        reply.addProperty("msg", "report".equals(kind) ? "举报成功，感谢您的反馈" : "报错成功，感谢您的反馈");
        return reply;
    }

    /** itemid, tel, uid, username, posterid → stores the call. */
    static JsonObject callRecord(Request req) {
        JsonObject item = item(req);
        if (item == null) return error("信息不存在");
        if (req.param("tel").isEmpty()) return error("缺少电话");
        JsonObject r = new JsonObject();
        for (String key : new String[]{"itemid", "tel", "uid", "username", "posterid"}) r.addProperty(key, req.param(key));
        r.addProperty("addtime", now());
        req.store().add(CALL_RECORDS, r);
        return success();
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

    /**
     * A logged-in user's post: cid and title required, dates as yyyy-MM-dd; every other param is
     * kept as a field of the new item (piclist as sent, "a|b") with itemid, poster, posterid,
     * updatetime, views, categoryname, logo (the first picture), tags ("" when not sent),
     * opentime (the detail reads it and its timetype: both empty when not sent), starttime (the day
     * of the post when not sent: the lists show every item's dates) and endtime (the start when not sent).
     */
    static JsonObject itemPost(Request req) {
        JsonObject user = session(req);
        if (user == null) return error("请先登录");
        String cid = req.param("cid");
        if (cid.isEmpty() || (req.store().find(CHILDREN, "cid", cid) == null && req.store().find(PARENTS, "cid", cid) == null))
            return error("分类不存在: " + cid);
        if (req.param("title").trim().isEmpty()) return error("标题不能为空");
        for (String key : new String[] {"starttime", "endtime"})
            if (!req.param(key).isEmpty() && !req.param(key).matches("\\d{4}-\\d{2}-\\d{2}")) return error("日期格式不正确: " + req.param(key));
        JsonObject item = new JsonObject();
        for (Map.Entry<String, String> e : req.params().entrySet())
            if (!NOT_FIELDS.contains(e.getKey())) item.addProperty(e.getKey(), e.getValue());
        // the lists show a date range of every item: without a start it starts the day it was made,
        // without an end it ends the day it starts
        if (req.param("starttime").isEmpty()) item.addProperty("starttime", java.time.LocalDate.now().toString());
        if (req.param("endtime").isEmpty()) item.addProperty("endtime", Store.str(item, "starttime"));
        // The fields the list rows read: the category's name, the first picture as the logo, and
        // tags, comments and rating until others add them.
        JsonObject category = req.store().find(CHILDREN, "cid", cid);
        if (category == null) category = req.store().find(PARENTS, "cid", cid);
        if (!item.has("categoryname")) item.addProperty("categoryname", Store.str(category, "name"));
        String firstPic = req.param("piclist").split("\\|")[0];
        if (!item.has("logo")) item.addProperty("logo", firstPic.isEmpty() ? "" : IMG_BASE + firstPic);
        if (!item.has("tags")) item.addProperty("tags", "");
        if (!item.has("comments")) item.addProperty("comments", "0");
        if (!item.has("indexvalue")) item.addProperty("indexvalue", "0");
        // the detail reads opentime and its timetype as strings and drops the comments without them
        if (!item.has("opentime")) {
            JsonObject openTime = new JsonObject();
            openTime.addProperty("timetype", "");
            openTime.addProperty("weektime", "");
            item.add("opentime", openTime);
        }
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

    /**
     * A logged-in user's contact details for a new post: those of their latest post, else their
     * account's → {"result":"success","data":{contacts, tel, address}}.
     */
    static JsonObject contacts(Request req) {
        JsonObject user = session(req);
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
