// Replacement for the app's backend (which can't be had here), for tests and local runs.
package com.calsabex.food.stubserver;

import static com.calsabex.food.stubserver.StubServer.success;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** The backend methods of one area of the app, on the stored data: restaurant lists, areas, comment lists, photos. */
final class CateringMethods {

    /** Seed collection of areas (CategoryArea: areaid, enname). */
    static final String AREAS = "areas";
    /** Seed collection of business areas (CategoryBusiArea: areaid, name). */
    static final String BUS_AREAS = "busAreas";
    /**
     * Seed collection of listed items (CateringListItem fields: itemid, cid, title, logo,
     * indexvalue, categoryname, tags, comments, updatetime, lat, lng) plus areaid and busid.
     */
    static final String ITEMS = "items";

    private CateringMethods() {
    }

    static void register(StubServer s) {
        s.register("info.area.ontario", CateringMethods::areas);
        s.register("info.busarea.list", CateringMethods::busAreas);
        s.register("info.item.list", CateringMethods::items);
        s.register("info.comment.list", CateringMethods::commentList);
        s.register("info.item.eatimagelist", CateringMethods::imageList);

        // catering search, posting, discover
        s.register("info.search.quick", CateringMethods::quickSearch);
        s.register("info.item.search", CateringMethods::itemSearch);
        s.register("info.item.recommend", CateringMethods::recommend);
        s.register("yorkbbs.users.nearby", CateringMethods::nearbyUsers);
        s.register("yorkbbs.users.modify.location", CateringMethods::modifyLocation);
    }

    /** itemid, page, count → the item's comments, newest first. */
    static JsonObject commentList(Request req) {
        JsonObject item = InfoMethods.item(req);
        if (item == null) return StubServer.error("信息不存在");
        List<JsonObject> all = InfoMethods.comments(req.store(), Store.str(item, "itemid"));
        return success("list", Store.toArray(Store.page(all, req.intParam("page", 1), req.intParam("count", 20))));
    }

    /**
     * itemid, type (ItemType value; "0" or empty = every type), page, count → the item's photos,
     * newest first, as imageurl (full address) and title.
     */
    static JsonObject imageList(Request req) {
        JsonObject item = InfoMethods.item(req);
        if (item == null) return StubServer.error("信息不存在");
        String type = req.param("type", "0");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject img : req.store().findAll(InfoMethods.IMAGES, "itemid", Store.str(item, "itemid"))) {
            if (!"0".equals(type) && !type.equals(Store.str(img, "type"))) continue;
            JsonObject pic = new JsonObject();
            pic.addProperty("imageurl", InfoMethods.IMG_BASE + Store.str(img, "img"));
            pic.addProperty("title", Store.str(img, "title"));
            pic.addProperty("addtime", Store.str(img, "addtime"));
            out.add(pic);
        }
        out.sort(Comparator.comparingDouble((JsonObject o) -> orZero(Store.str(o, "addtime"))).reversed());
        return success("list", Store.toArray(Store.page(out, req.intParam("page", 1), req.intParam("count", 20))));
    }

    /** No params → all areas. */
    static JsonObject areas(Request req) {
        return success("list", Store.toArray(req.store().list(AREAS)));
    }

    /** No params → all business areas. */
    static JsonObject busAreas(Request req) {
        return success("list", Store.toArray(req.store().list(BUS_AREAS)));
    }

    /**
     * One page of items (every list screen of the app sends this method; the items of all areas
     * can share the ITEMS collection, told apart by cid). Filters: cid (the item's category or its parent category), areaid ("0" or
     * empty = all, "-1" = near the given lat/lng), busid ("0" or empty = all), skey (in title,
     * tags or category name), dis (metres from lat/lng; 0 = any; neardis when dis is 0). Each item
     * gets "dis", its distance in metres from lat/lng ("" when no location is given). order: 1
     * nearest first, 2 best rated (indexvalue), 3 most comments, else newest (updatetime). Paged by
     * page (from 1) and count (default 20).
     */
    static JsonObject items(Request req) {
        Store st = req.store();
        String cid = req.param("cid");
        String areaId = req.param("areaid", "0");
        String busId = req.param("busid", "0");
        String key = req.param("skey").trim().toLowerCase(Locale.ROOT);
        double lat = number(req.param("lat"));
        double lng = number(req.param("lng"));
        boolean located = !Double.isNaN(lat) && !Double.isNaN(lng) && (lat != 0 || lng != 0);
        double radius = number(req.param("dis"));
        if (Double.isNaN(radius) || radius <= 0) radius = number(req.param("neardis"));
        if ("-1".equals(areaId) && (Double.isNaN(radius) || radius <= 0)) radius = 5000;

        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : st.list(ITEMS)) {
            String itemCid = Store.str(item, "cid");
            if (!cid.isEmpty() && !"0".equals(cid) && !cid.equals(itemCid)) {
                JsonObject child = st.find(InfoMethods.CHILDREN, "cid", itemCid);
                if (child == null || !cid.equals(Store.str(child, "parentId"))) continue;
            }
            if (!"0".equals(areaId) && !"-1".equals(areaId) && !areaId.equals(Store.str(item, "areaid"))) continue;
            if (!"0".equals(busId) && !busId.equals(Store.str(item, "busid"))) continue;
            if (!key.isEmpty() && !(Store.str(item, "title") + " " + Store.str(item, "tags") + " "
                    + Store.str(item, "categoryname")).toLowerCase(Locale.ROOT).contains(key)) continue;
            if (!otherFilters(req, item)) continue;
            JsonObject copy = item.deepCopy();
            String dis = "";
            if (located) {
                double d = distance(lat, lng, number(Store.str(item, "lat")), number(Store.str(item, "lng")));
                if (Double.isNaN(d)) {
                    if (radius > 0) continue;
                } else {
                    if (radius > 0 && d > radius) continue;
                    dis = String.valueOf(Math.round(d));
                }
            }
            copy.addProperty("dis", dis);
            out.add(copy);
        }
        CommunityMethods.filter(req, out);
        Comparator<JsonObject> sort;
        switch (req.param("order")) {
            case "1":
                sort = Comparator.comparingDouble(o -> {
                    double d = number(Store.str(o, "dis"));
                    return Double.isNaN(d) ? Double.MAX_VALUE : d;
                });
                break;
            case "2":
                sort = Comparator.comparingDouble((JsonObject o) -> orZero(Store.str(o, "indexvalue"))).reversed()
                        .thenComparing(Comparator.comparingDouble((JsonObject o) -> orZero(Store.str(o, "views"))).reversed());
                break;
            case "5":
                sort = Comparator.comparing((JsonObject o) -> Store.str(o, "starttime")).reversed();
                break;
            case "3":
                sort = Comparator.comparingDouble((JsonObject o) -> orZero(Store.str(o, "comments"))).reversed();
                break;
            default:
                sort = Comparator.comparingDouble((JsonObject o) -> orZero(Store.str(o, "updatetime"))).reversed();
        }
        out.sort(sort);
        int count = req.intParam("count", 20), page = req.intParam("page", 1);
        JsonObject reply = success("list", Store.toArray(Store.page(out, page, count)));
        reply.addProperty("pageindex", Math.max(page, 1));
        reply.addProperty("pagecount", (out.size() + Math.max(count, 1) - 1) / Math.max(count, 1));
        return reply;
    }

    /** The number, or NaN when the text is not one. */
    static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return Double.NaN;
        }
    }

    private static double orZero(String s) {
        double d = number(s);
        return Double.isNaN(d) ? 0 : d;
    }

    /** Great-circle distance in metres; NaN when a coordinate is missing. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return r * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- catering search, posting, discover ------------------------------------

    /** Items a user has opened (seed): uid, itemid, addtime (epoch seconds). */
    static final String VIEW_HISTORY = "viewHistory";
    /** Where users were last seen (people nearby): uid, username, avatar, gender (0/1/2), bday (age), lat, lng, updatetime. */
    static final String USER_LOCATIONS = "userLocations";
    /** The uid of the request's open session (the accounts area's login), or null. */
    static String sessionUid(Request req) {
        return AccountMethods.uidOfSession(req.store(), req.param("sessionkey"));
    }

    /**
     * A copy of a stored item with the list fields the app's rows read (items of other areas may
     * lack them): tags, categoryname (its category's name), logo, comments, indexvalue.
     */
    static JsonObject listed(Store st, JsonObject item) {
        JsonObject copy = item.deepCopy();
        if (!copy.has("tags")) copy.addProperty("tags", "");
        if (!copy.has("categoryname")) {
            JsonObject category = st.find(InfoMethods.CHILDREN, "cid", Store.str(item, "cid"));
            copy.addProperty("categoryname", category == null ? "" : Store.str(category, "name"));
        }
        if (!copy.has("logo")) copy.addProperty("logo", "");
        if (!copy.has("comments")) copy.addProperty("comments", "0");
        if (!copy.has("indexvalue")) copy.addProperty("indexvalue", "0");
        return copy;
    }

    /** Title, tags and category name of an item, lower case, for key matching. */
    private static String searchText(JsonObject item) {
        return (Store.str(item, "title") + " " + Store.str(item, "tags") + " " + Store.str(item, "categoryname"))
                .toLowerCase(Locale.ROOT);
    }

    /**
     * skey → {"result":"success","list":[{sukey, count, categoryname}]}: the titles, tags and
     * category names of the stored items that contain the key, each with the number of items it
     * matches and the category of the first; most matches first, at most 10.
     */
    static JsonObject quickSearch(Request req) {
        String key = req.param("skey").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> items = req.store().list(ITEMS);
        java.util.Map<String, JsonObject> found = new java.util.LinkedHashMap<>();
        if (!key.isEmpty()) {
            for (JsonObject item : items) {
                List<String> words = new ArrayList<>();
                words.add(Store.str(item, "title"));
                words.add(Store.str(item, "categoryname"));
                for (String tag : Store.str(item, "tags").split(",")) words.add(tag.trim());
                for (String w : words) {
                    if (w.isEmpty() || !w.toLowerCase(Locale.ROOT).contains(key) || found.containsKey(w)) continue;
                    int count = 0;
                    String lower = w.toLowerCase(Locale.ROOT);
                    for (JsonObject other : items) if (searchText(other).contains(lower)) count++;
                    JsonObject s = new JsonObject();
                    s.addProperty("sukey", w);
                    s.addProperty("count", count);
                    s.addProperty("categoryname", Store.str(item, "categoryname"));
                    found.put(w, s);
                }
            }
        }
        List<JsonObject> out = new ArrayList<>(found.values());
        out.sort(Comparator.comparingInt((JsonObject o) -> o.get("count").getAsInt()).reversed());
        return success("list", Store.toArray(out.subList(0, Math.min(10, out.size()))));
    }

    /**
     * skey → {"result":"success","list":[{sukey, count, categoryname}] (the categories of the
     * matching items, with how many each holds), "itemlist":[matching items, newest first]}.
     * skey "nearshop" (the discover screen) → "itemlist": the items nearest lat/lng, each with
     * dis (metres, a number) and apptitle, paged by page and count.
     */
    static JsonObject itemSearch(Request req) {
        Store st = req.store();
        String key = req.param("skey").trim().toLowerCase(Locale.ROOT);
        if ("nearshop".equals(key)) {
            double lat = number(req.param("lat"));
            double lng = number(req.param("lng"));
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject item : st.list(ITEMS)) {
                double d = distance(lat, lng, number(Store.str(item, "lat")), number(Store.str(item, "lng")));
                if (Double.isNaN(d)) continue;
                JsonObject copy = listed(st, item);
                copy.addProperty("dis", Math.round(d));
                copy.addProperty("apptitle", Store.str(item, "title"));
                near.add(copy);
            }
            near.sort(Comparator.comparingDouble(o -> o.get("dis").getAsDouble()));
            JsonObject reply = success();
            reply.add("itemlist", Store.toArray(Store.page(near, req.intParam("page", 1), req.intParam("count", 20))));
            return reply;
        }
        List<JsonObject> items = new ArrayList<>();
        java.util.Map<String, JsonObject> categories = new java.util.LinkedHashMap<>();
        if (!key.isEmpty()) {
            for (JsonObject item : st.list(ITEMS)) {
                if (!searchText(item).contains(key)) continue;
                items.add(listed(st, item));
                String name = Store.str(item, "categoryname");
                JsonObject c = categories.get(name);
                if (c == null) {
                    c = new JsonObject();
                    c.addProperty("sukey", req.param("skey").trim());
                    c.addProperty("count", 0);
                    c.addProperty("categoryname", name);
                    categories.put(name, c);
                }
                c.addProperty("count", c.get("count").getAsInt() + 1);
            }
        }
        items.sort(Comparator.comparingDouble((JsonObject o) -> orZero(Store.str(o, "updatetime"))).reversed());
        JsonObject reply = success("list", Store.toArray(new ArrayList<>(categories.values())));
        reply.add("itemlist", Store.toArray(items));
        return reply;
    }

    /**
     * A logged-in user's recommendations, sessionkey and skey (optional, in title, tags or
     * category) → {"result":"success","list":[the items the user opened, latest first],
     * "nearshop":[items within 2 km of where the user was last seen, nearest first],
     * "relist":[the best rated food items (parents 8 and 9) not in the other two, at most 5]}.
     */
    static JsonObject recommend(Request req) {
        String uid = sessionUid(req);
        if (uid == null) return StubServer.error("请先登录");
        Store st = req.store();
        String key = req.param("skey").trim().toLowerCase(Locale.ROOT);
        java.util.Set<String> shown = new java.util.HashSet<>();

        List<JsonObject> views = st.findAll(VIEW_HISTORY, "uid", uid);
        views.sort(Comparator.comparingDouble((JsonObject o) -> orZero(Store.str(o, "addtime"))).reversed());
        List<JsonObject> history = new ArrayList<>();
        for (JsonObject v : views) {
            JsonObject item = st.find(ITEMS, "itemid", Store.str(v, "itemid"));
            if (item == null || !shown.add(Store.str(item, "itemid"))) continue;
            if (key.isEmpty() || searchText(item).contains(key)) history.add(listed(st, item));
        }

        List<JsonObject> near = new ArrayList<>();
        JsonObject me = st.find(USER_LOCATIONS, "uid", uid);
        if (me != null) {
            double lat = number(Store.str(me, "lat"));
            double lng = number(Store.str(me, "lng"));
            for (JsonObject item : st.list(ITEMS)) {
                double d = distance(lat, lng, number(Store.str(item, "lat")), number(Store.str(item, "lng")));
                if (Double.isNaN(d) || d > 2000 || shown.contains(Store.str(item, "itemid"))) continue;
                if (!key.isEmpty() && !searchText(item).contains(key)) continue;
                JsonObject copy = listed(st, item);
                copy.addProperty("dis", String.valueOf(Math.round(d)));
                near.add(copy);
            }
            near.sort(Comparator.comparingDouble(o -> number(Store.str(o, "dis"))));
            for (JsonObject o : near) shown.add(Store.str(o, "itemid"));
        }

        List<JsonObject> best = new ArrayList<>();
        for (JsonObject item : st.list(ITEMS)) {
            JsonObject child = st.find(InfoMethods.CHILDREN, "cid", Store.str(item, "cid"));
            String parent = child == null ? Store.str(item, "cid") : Store.str(child, "parentId");
            if (!"8".equals(parent) && !"9".equals(parent)) continue;
            if (shown.contains(Store.str(item, "itemid"))) continue;
            if (!key.isEmpty() && !searchText(item).contains(key)) continue;
            best.add(listed(st, item));
        }
        best.sort(Comparator.comparingDouble((JsonObject o) -> orZero(Store.str(o, "indexvalue"))).reversed());

        JsonObject reply = success("list", Store.toArray(history));
        reply.add("nearshop", Store.toArray(near));
        reply.add("relist", Store.toArray(best.subList(0, Math.min(5, best.size()))));
        return reply;
    }

    /**
     * People nearby: sessionkey, lat, lng, gender ("" all, else 0/1/2), page, count → keeps the
     * caller's position (a logged-in caller) and answers {"result":"success","list":[the other
     * users last seen, nearest first, each with dis in metres]}.
     */
    static JsonObject nearbyUsers(Request req) {
        String uid = sessionUid(req);
        if (uid == null) return StubServer.error("请先登录");
        Store st = req.store();
        double lat = number(req.param("lat"));
        double lng = number(req.param("lng"));
        if (!Double.isNaN(lat) && !Double.isNaN(lng) && (lat != 0 || lng != 0)) saveLocation(st, uid, lat, lng);
        String gender = req.param("gender");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : st.list(USER_LOCATIONS)) {
            if (uid.equals(Store.str(u, "uid"))) continue;
            if (!gender.isEmpty() && !gender.equals(Store.str(u, "gender"))) continue;
            double d = distance(lat, lng, number(Store.str(u, "lat")), number(Store.str(u, "lng")));
            if (Double.isNaN(d)) continue;
            JsonObject copy = u.deepCopy();
            copy.addProperty("dis", String.valueOf(Math.round(d)));
            out.add(copy);
        }
        out.sort(Comparator.comparingDouble(o -> number(Store.str(o, "dis"))));
        return success("list", Store.toArray(Store.page(out, req.intParam("page", 1), req.intParam("count", 20))));
    }

    /** sessionkey, lat, lng, flag: "3" clears the caller's position, anything else sets it. */
    static JsonObject modifyLocation(Request req) {
        String uid = sessionUid(req);
        if (uid == null) return StubServer.error("请先登录");
        Store st = req.store();
        if ("3".equals(req.param("flag"))) {
            st.remove(USER_LOCATIONS, "uid", uid);
            return success();
        }
        double lat = number(req.param("lat"));
        double lng = number(req.param("lng"));
        if (Double.isNaN(lat) || Double.isNaN(lng)) return StubServer.error("位置无效");
        saveLocation(st, uid, lat, lng);
        return success();
    }

    private static void saveLocation(Store st, String uid, double lat, double lng) {
        synchronized (st) {
            JsonObject me = st.find(USER_LOCATIONS, "uid", uid);
            if (me == null) {
                me = new JsonObject();
                me.addProperty("uid", uid);
                JsonObject user = st.find(AccountMethods.USERS, "uid", uid);
                me.addProperty("username", user == null ? uid : Store.str(user, "username"));
                me.addProperty("avatar", user == null ? "" : Store.str(user, "icon"));
                me.addProperty("gender", user == null ? "0" : Store.str(user, "sex"));
                me.addProperty("bday", user == null ? "" : Store.str(user, "age"));
                st.add(USER_LOCATIONS, me);
            }
            me.addProperty("lat", String.valueOf(lat));
            me.addProperty("lng", String.valueOf(lng));
            me.addProperty("updatetime", String.valueOf(System.currentTimeMillis() / 1000));
        }
    }

    /**
     * The classifieds' other filters: InfoMethods.EQUAL_FILTERS, and starttime = N days (N > 0: items
     * under way between today and N-1 days ahead, by their yyyy-MM-dd starttime and endtime).
     */
    static boolean otherFilters(Request req, JsonObject item) {
        for (String f : InfoMethods.EQUAL_FILTERS)
            if (!req.param(f).isEmpty() && !req.param(f).equals(Store.str(item, f))) return false;
        int days = req.intParam("starttime", 0);
        if (days <= 0) return true;
        String start = Store.str(item, "starttime"), end = Store.str(item, "endtime");
        LocalDate today = LocalDate.now();
        return !start.isEmpty() && start.compareTo(today.plusDays(days - 1).toString()) <= 0
                && (end.isEmpty() ? start : end).compareTo(today.toString()) >= 0;
    }
}
