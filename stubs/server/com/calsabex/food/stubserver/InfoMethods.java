// Replacement for the app's backend server (the real one can't be had), for tests and local runs.
package com.calsabex.food.stubserver;

import static com.calsabex.food.stubserver.StubServer.error;
import static com.calsabex.food.stubserver.StubServer.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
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
    private static final Set<String> EQUAL_FILTERS = Set.of("discounttype", "types", "traveltype", "datingtype",
            "ridestatus", "ridetypes");
    /** Request params that are not item fields. */
    private static final Set<String> NOT_FIELDS = Set.of("appkey", "method", "sig", "sessionkey");

    private InfoMethods() { }

    public static void register(StubServer s) {
        s.register("info.category.parent", InfoMethods::parents);
        s.register("info.category.children", InfoMethods::children);
        s.register("info.area.ontario", InfoMethods::areas);
        s.register("info.item.list", InfoMethods::itemList);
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
    static JsonObject areas(Request req) {
        return success("list", Store.toArray(req.store().list(AREAS)));
    }

    /** The user whose current session the request carries, or null. */
    static JsonObject sessionUser(Request req) {
        String key = req.param("sessionkey");
        return key.isEmpty() ? null : req.store().find(USERS, "sessionkey", key);
    }

    /**
     * cid, page, count; areaid ("0" all, "-1" near: within dis metres when dis > 0), lat/lng
     * (each item gets its distance "dis" in metres), skey (in title or content), starttime
     * (days ahead: items running in the next N days), the EQUAL_FILTERS, order (2 views, 5 start
     * time, 1 distance, else newest) → {"result":"success","list":[page], pageindex, pagecount}.
     */
    static JsonObject itemList(Request req) {
        String cid = req.param("cid");
        if (cid.isEmpty()) return error("缺少参数 cid");
        double lat = number(req.param("lat")), lng = number(req.param("lng"));
        String area = req.param("areaid", "0");
        int dis = req.intParam("dis", 0);
        String key = req.param("skey");
        int days = req.intParam("starttime", 0);
        String today = LocalDate.now().toString(), until = LocalDate.now().plusDays(days).toString();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : req.store().findAll(ITEMS, "cid", cid)) {
            JsonObject o = item.deepCopy();
            double d = distance(lat, lng, Store.str(o, "lat"), Store.str(o, "lng"));
            if (d >= 0) o.addProperty("dis", String.valueOf(Math.round(d)));
            if (area.equals("-1") ? dis > 0 && (d < 0 || d > dis) : !area.equals("0") && !area.equals(Store.str(o, "areaid")))
                continue;
            if (!key.isEmpty() && !(Store.str(o, "title") + Store.str(o, "content")).contains(key)) continue;
            if (days > 0 && (Store.str(o, "starttime").compareTo(until) > 0 || Store.str(o, "endtime").compareTo(today) < 0))
                continue;
            boolean equal = true;
            for (String f : EQUAL_FILTERS) {
                String v = req.param(f);
                if (!v.isEmpty() && !v.equals(Store.str(o, f))) equal = false;
            }
            if (equal) found.add(o);
        }
        Comparator<JsonObject> order = switch (req.param("order")) {
            case "2" -> Comparator.comparingDouble((JsonObject o) -> number(Store.str(o, "views"))).reversed();
            case "5" -> Comparator.comparing((JsonObject o) -> Store.str(o, "starttime")).reversed();
            case "1" -> Comparator.comparingDouble((JsonObject o) -> number(Store.str(o, "dis")));
            default -> Comparator.comparingDouble((JsonObject o) -> number(Store.str(o, "updatetime"))).reversed();
        };
        found.sort(order);
        int count = req.intParam("count", 20), page = req.intParam("page", 1);
        JsonObject reply = success("list", Store.toArray(Store.page(found, page, count)));
        reply.addProperty("pageindex", Math.max(page, 1));
        reply.addProperty("pagecount", (found.size() + Math.max(count, 1) - 1) / Math.max(count, 1));
        return reply;
    }

    /** itemid → {"result":"success","imgbaseurl","info":item,"commentlist":[its comments]}; counts a view. */
    static JsonObject itemView(Request req) {
        Store st = req.store();
        JsonObject item = st.find(ITEMS, "itemid", req.param("itemid"));
        if (item == null) return error("信息不存在");
        synchronized (st) {
            item.addProperty("views", String.valueOf((long) number(Store.str(item, "views")) + 1));
        }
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

    /** Metres between the request's and the item's position; -1 when either is unknown. */
    private static double distance(double lat, double lng, String itemLat, String itemLng) {
        double lat2 = number(itemLat), lng2 = number(itemLng);
        if ((lat == 0 && lng == 0) || (lat2 == 0 && lng2 == 0)) return -1;
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
