// Replacement for the app's backend (which can't be had), for tests and local runs.
package com.calsabex.food.stubserver;

import static com.calsabex.food.stubserver.StubServer.error;
import static com.calsabex.food.stubserver.StubServer.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The backend methods of one area of the app, on the stored data: the news lists (30 a page), the
 * banner pictures, news articles and their votes.
 */
final class NewsMethods {

    /**
     * Seed collection of news: contentid, type (zixun / local / pic), name (title), photo, pubtime,
     * topweight, categoryname, url, sharelink, content (HTML), support and against (counts),
     * slide (place in the news banner; absent when not in it).
     */
    static final String NEWS = "news";

    private NewsMethods() {
    }

    static void register(StubServer s) {
        s.register("yorkbbs.cms.zixun", req -> list(req, "zixun"));
        s.register("yorkbbs.cms.local.getnews", req -> list(req, "local"));
        s.register("yorkbbs.cms.pic", req -> list(req, "pic"));
        s.register("yorkbbs.cms.news.pics", NewsMethods::pics);
        s.register("yorkbbs.cms.news.shownew", NewsMethods::showNew);
        s.register("yorkbbs.cms.news.supportagainst", NewsMethods::supportAgainst);
    }

    /**
     * count, page → News: list (contentid, name, photo, pubtime, topweight, categoryname) of the news
     * of one type, top news first then newest first; pageindex and pagecount as numbers.
     */
    static JsonObject list(Request req, String type) {
        int count = req.intParam("count", 30);
        if (count <= 0) count = 30;
        int page = Math.max(1, req.intParam("page", 1));
        Store st = req.store();
        synchronized (st) {
            List<JsonObject> found = new ArrayList<>(st.findAll(NEWS, "type", type));
            found.sort(Comparator.comparingInt((JsonObject n) -> -count(n, "topweight"))
                    .thenComparing(n -> Store.str(n, "pubtime"), Comparator.reverseOrder()));
            JsonArray rows = new JsonArray();
            for (JsonObject n : Store.page(found, page, count)) {
                JsonObject row = new JsonObject();
                for (String key : new String[] {"contentid", "name", "photo", "pubtime", "topweight", "categoryname"})
                    row.addProperty(key, Store.str(n, key));
                rows.add(row);
            }
            JsonObject reply = success("list", rows);
            reply.addProperty("pageindex", page);
            reply.addProperty("pagecount", Math.max(1, (found.size() + count - 1) / count));
            return reply;
        }
    }

    /** → data: the banner's pictures (contentid, name, photo), the news that have a slide place, in its order. */
    static JsonObject pics(Request req) {
        Store st = req.store();
        synchronized (st) {
            List<JsonObject> slides = new ArrayList<>();
            for (JsonObject n : st.list(NEWS))
                if (!Store.str(n, "slide").isEmpty()) slides.add(n);
            slides.sort(Comparator.comparingInt(n -> count(n, "slide")));
            JsonArray data = new JsonArray();
            for (JsonObject n : slides) {
                JsonObject pic = new JsonObject();
                for (String key : new String[] {"contentid", "name", "photo"})
                    pic.addProperty(key, Store.str(n, key));
                data.add(pic);
            }
            return success("data", data);
        }
    }

    /** newsid, token → NewsDetail: url, sharelink, supportagainst "support|against", newinfo [title, pubtime, content]. */
    static JsonObject showNew(Request req) {
        String id = req.param("newsid");
        if (id.isEmpty()) return error("缺少参数 newsid");
        Store st = req.store();
        synchronized (st) {
            JsonObject news = st.find(NEWS, "contentid", id);
            if (news == null) return error("新闻不存在: " + id);
            JsonObject info = new JsonObject();
            info.addProperty("title", Store.str(news, "name"));
            info.addProperty("pubtime", Store.str(news, "pubtime"));
            info.addProperty("content", Store.str(news, "content"));
            JsonArray newinfo = new JsonArray();
            newinfo.add(info);
            JsonObject reply = success("newinfo", newinfo);
            reply.addProperty("url", Store.str(news, "url"));
            reply.addProperty("sharelink", Store.str(news, "sharelink"));
            reply.addProperty("supportagainst", counts(news));
            return reply;
        }
    }

    /** newsid, dotype (support / against) → adds one to that count; replies with the new "support|against". */
    static JsonObject supportAgainst(Request req) {
        String id = req.param("newsid");
        String type = req.param("dotype");
        if (!type.equals("support") && !type.equals("against")) return error("未知的 dotype: " + type);
        Store st = req.store();
        synchronized (st) {
            JsonObject news = st.find(NEWS, "contentid", id);
            if (news == null) return error("新闻不存在: " + id);
            news.addProperty(type, String.valueOf(count(news, type) + 1));
            return success("supportagainst", new JsonPrimitive(counts(news)));
        }
    }

    private static int count(JsonObject news, String key) {
        try {
            return Integer.parseInt(Store.str(news, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String counts(JsonObject news) {
        return count(news, "support") + "|" + count(news, "against");
    }
}
