// Replacement for the app's backend (which can't be had), for tests and local runs.
package com.calsabex.food.stubserver;

import static com.calsabex.food.stubserver.StubServer.error;
import static com.calsabex.food.stubserver.StubServer.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/** The backend methods of one area of the app, on the stored data: news articles and their votes. */
final class NewsMethods {

    /**
     * Seed collection of news: contentid, type (zixun / local / pic), name (title), photo, pubtime,
     * topweight, categoryname, url, sharelink, content (HTML), support and against (counts).
     */
    static final String NEWS = "news";

    private NewsMethods() {
    }

    static void register(StubServer s) {
        s.register("yorkbbs.cms.news.shownew", NewsMethods::showNew);
        s.register("yorkbbs.cms.news.supportagainst", NewsMethods::supportAgainst);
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
