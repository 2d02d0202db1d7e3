// Replacement for the app's backend (which can't be had), for tests and local runs.
package com.calsabex.food.stubserver;

import static com.calsabex.food.stubserver.StubServer.error;
import static com.calsabex.food.stubserver.StubServer.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * forsale endpoint (second-hand goods, http://server.example/forsale/AppServer.ashx, uploads on
 * http://api.example/forsale/AppServer.ashx): categories, cities, item lists, search, an item with
 * its comments, picture uploads and posting.
 */
final class SecondMethods {

    /** For-sale categories (ParentCategory fields: cid, name, type, thumb, itemshowcount), grid order. */
    static final String CATEGORIES = "secondCategories";
    /** Cities of the city filter: id, cname. */
    static final String CITIES = "secondCities";
    /**
     * Items: itemid, cid, areaid, title, description, price (number text, "0" = 面议), type (0 出售,
     * 1 求购, 2 赠送, 3 交换), tag (the city's name), address, phone, poster, posterid (the poster's
     * uid), owner (the posting session, never sent), addTime (unix seconds), piclist (array of picture names).
     */
    static final String ITEMS = "secondItems";
    /** Comments of an item (shaped as list rows): itemid, title (the text), tag (who), addTime. */
    static final String COMMENTS = "secondComments";
    /** Pictures are served from here (any host reaches the server; GET serves uploads by name). */
    static final String PIC_BASE = "http://img.service.example/forsale/";

    private SecondMethods() {
    }

    static void register(StubServer s) {
        s.register("forsale.category.children", SecondMethods::categories);
        s.register("forsale.area", SecondMethods::cities);
        s.register("forsale.item.list", SecondMethods::list);
        s.register("forsale.item.search", SecondMethods::search);
        s.register("forsale.item.view", SecondMethods::view);
        s.register("forsale.item_img.post", SecondMethods::uploadPic);
        s.register("forsale.item.post", SecondMethods::post);
    }

    /** sessionkey (may be empty) → {"result":"success","list":[categories]}. */
    static JsonObject categories(Request req) {
        return success("list", Store.toArray(req.store().list(CATEGORIES)));
    }

    /** No params → {"result":"success","list":[{id, cname}]}. */
    static JsonObject cities(Request req) {
        return success("list", Store.toArray(req.store().list(CITIES)));
    }

    /**
     * count, page (1-based), cid, areaid ("0"/empty = all), order (0 newest, 1 cheapest, 2 dearest),
     * type (sale type 0-3, negative/empty = all), keywords (in title or description) → one page
     * of list rows, newest first unless ordered by price.
     */
    static JsonObject list(Request req) {
        Store st = req.store();
        String cid = req.param("cid");
        if (cid.isEmpty()) return error("缺少参数 cid");
        if (st.find(CATEGORIES, "cid", cid) == null) return error("分类不存在: " + cid);
        String areaId = req.param("areaid", "0");
        int type = req.intParam("type", -1);
        String keywords = req.param("keywords").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : st.findAll(ITEMS, "cid", cid)) {
            if (!"0".equals(areaId) && !areaId.equals(Store.str(item, "areaid"))) continue;
            if (type >= 0 && type != intOf(item, "type")) continue;
            if (!keywords.isEmpty() && !Store.str(item, "title").contains(keywords)
                    && !Store.str(item, "description").contains(keywords)) continue;
            found.add(item);
        }
        Comparator<JsonObject> newest = Comparator.comparingLong(o -> -longOf(o, "addTime"));
        switch (req.intParam("order", 0)) {
        case 1:
            found.sort(Comparator.<JsonObject>comparingDouble(o -> priceOf(o)).thenComparing(newest));
            break;
        case 2:
            found.sort(Comparator.<JsonObject>comparingDouble(o -> -priceOf(o)).thenComparing(newest));
            break;
        default:
            found.sort(newest);
        }
        JsonArray rows = new JsonArray();
        for (JsonObject item : Store.page(found, req.intParam("page", 1), req.intParam("count", 20))) rows.add(row(item));
        return success("list", rows);
    }

    /** keywords → {"result":"success","list":[{itemid, cid, title, addtime}]}: titles containing them, newest first. */
    static JsonObject search(Request req) {
        String keywords = req.param("keywords").trim();
        if (keywords.isEmpty()) return error("请输入关键字");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : req.store().list(ITEMS))
            if (Store.str(item, "title").toLowerCase().contains(keywords.toLowerCase())) found.add(item);
        found.sort(Comparator.comparingLong(o -> -longOf(o, "addTime")));
        JsonArray list = new JsonArray();
        for (JsonObject item : found) {
            JsonObject o = new JsonObject();
            o.addProperty("itemid", Store.str(item, "itemid"));
            o.addProperty("cid", Store.str(item, "cid"));
            o.addProperty("title", Store.str(item, "title"));
            o.addProperty("addtime", Store.str(item, "addTime"));
            list.add(o);
        }
        return success("list", list);
    }

    /**
     * itemid, cid → {"result":"success","list":{the item, piclist as "url|url"},"listcomment":[comments]}.
     */
    static JsonObject view(Request req) {
        Store st = req.store();
        String itemId = req.param("itemid");
        if (itemId.isEmpty()) return error("缺少参数 itemid");
        JsonObject item = st.find(ITEMS, "itemid", itemId);
        if (item == null) return error("信息不存在或已删除");
        String cid = req.param("cid");
        if (!cid.isEmpty() && !cid.equals(Store.str(item, "cid"))) return error("信息不存在或已删除");
        JsonObject detail = new JsonObject();
        for (String key : new String[] {"itemid", "cid", "title", "description", "price", "address", "phone", "poster", "addTime"})
            detail.addProperty(key, Store.str(item, key));
        detail.addProperty("type", intOf(item, "type"));
        detail.addProperty("piclist", String.join("|", picUrls(item)));
        List<JsonObject> comments = st.findAll(COMMENTS, "itemid", itemId);
        comments.sort(Comparator.comparingLong(o -> -longOf(o, "addTime")));
        JsonObject reply = success("list", detail);
        reply.add("listcomment", Store.toArray(comments));
        return reply;
    }

    /** Multipart, rd {cid, sessionkey} + file part "image" → {"result":"success","img": stored name}. */
    static JsonObject uploadPic(Request req) {
        if (req.param("sessionkey").isEmpty()) return error("请先登录");
        if (req.store().find(CATEGORIES, "cid", req.param("cid")) == null) return error("分类不存在: " + req.param("cid"));
        for (Request.Upload up : req.uploads()) {
            if ("image".equals(up.field())) {
                JsonObject o = success();
                o.addProperty("img", up.storedName());
                return o;
            }
        }
        return error("没有收到图片");
    }

    /**
     * sessionkey, cid, title, description, price, type, address, phone, piclist ("a|b" names from
     * forsale.item_img.post) → stores the item (newest) as the session's user and answers {"result":"success","itemid"}.
     */
    static JsonObject post(Request req) {
        Store st = req.store();
        JsonObject user = InfoMethods.session(req);
        if (user == null) return error("请先登录");
        String cid = req.param("cid");
        if (st.find(CATEGORIES, "cid", cid) == null) return error("分类不存在: " + cid);
        String title = req.param("title").trim();
        if (title.isEmpty()) return error("请填写标题");
        String price = req.param("price", "0").trim();
        try {
            if (Double.parseDouble(price) < 0) return error("价格不能为负");
        } catch (NumberFormatException e) {
            return error("价格格式不正确");
        }
        int type = req.intParam("type", -1);
        if (type < 0 || type > 3) return error("交易类型不正确");
        String address = req.param("address").trim();
        // the item's city: the first city named in the address
        String areaId = "";
        String tag = "";
        for (JsonObject city : st.list(CITIES)) {
            String name = Store.str(city, "cname");
            if (!name.isEmpty() && address.contains(name)) {
                areaId = Store.str(city, "id");
                tag = name;
                break;
            }
        }
        JsonArray pics = new JsonArray();
        for (String p : req.param("piclist").split("\\|")) if (!p.trim().isEmpty()) pics.add(p.trim());
        JsonObject item = new JsonObject();
        synchronized (st) {
            item.addProperty("itemid", st.nextId(ITEMS, "itemid"));
            item.addProperty("cid", cid);
            item.addProperty("areaid", areaId);
            item.addProperty("title", title);
            item.addProperty("description", req.param("description"));
            item.addProperty("price", price);
            item.addProperty("type", type);
            item.addProperty("tag", tag);
            item.addProperty("address", address);
            item.addProperty("phone", req.param("phone").trim());
            item.addProperty("poster", Store.str(user, "username"));
            item.addProperty("posterid", Store.str(user, "uid"));
            item.addProperty("owner", req.param("sessionkey"));
            item.addProperty("addTime", String.valueOf(System.currentTimeMillis() / 1000));
            item.add("piclist", pics);
            st.add(ITEMS, item);
        }
        JsonObject o = success();
        o.addProperty("itemid", Store.str(item, "itemid"));
        return o;
    }

    /** A list row: itemid, cid, pic (first picture's URL or ""), title, tag, type, price, addTime. */
    private static JsonObject row(JsonObject item) {
        JsonObject o = new JsonObject();
        for (String key : new String[] {"itemid", "cid", "title", "tag", "price", "addTime"}) o.addProperty(key, Store.str(item, key));
        o.addProperty("type", intOf(item, "type"));
        List<String> pics = picUrls(item);
        o.addProperty("pic", pics.isEmpty() ? "" : pics.get(0));
        return o;
    }

    private static List<String> picUrls(JsonObject item) {
        List<String> out = new ArrayList<>();
        if (item.has("piclist") && item.get("piclist").isJsonArray())
            item.getAsJsonArray("piclist").forEach(e -> out.add(PIC_BASE + e.getAsString()));
        return out;
    }

    private static int intOf(JsonObject o, String key) {
        try {
            return Integer.parseInt(Store.str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long longOf(JsonObject o, String key) {
        try {
            return Long.parseLong(Store.str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double priceOf(JsonObject o) {
        try {
            return Double.parseDouble(Store.str(o, "price"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
