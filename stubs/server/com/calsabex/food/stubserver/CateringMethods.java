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
        int days = req.intParam("starttime", 0);
        String today = LocalDate.now().toString(), until = LocalDate.now().plusDays(days).toString();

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
            if (days > 0 && (Store.str(item, "starttime").compareTo(until) > 0 || Store.str(item, "endtime").compareTo(today) < 0))
                continue;
            if (InfoMethods.EQUAL_FILTERS.stream().anyMatch(f -> !req.param(f).isEmpty() && !req.param(f).equals(Store.str(item, f))))
                continue;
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
}
