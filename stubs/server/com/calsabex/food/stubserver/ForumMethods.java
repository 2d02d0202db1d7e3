// Replacement for the app's backend (which can't be had), for tests and local runs.
package com.calsabex.food.stubserver;

import static com.calsabex.food.stubserver.StubServer.error;
import static com.calsabex.food.stubserver.StubServer.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The forum: all forums by group, a user's favourite forums, a forum's topics, the home lists
 * (hot, new, recommended), posting a topic with uploaded pictures, topic search and the users one
 * can mention. Users, sessions, follows and favourite forums are the accounts area's collections.
 */
final class ForumMethods {
    /** Forum groups (ForumItem): section, gruopname, forums = [{fid, fname, name, urlname}]. */
    static final String GROUPS = "forumGroups";
    /**
     * Topics (Topic): tid, fid, title, message, poster, posterid, imageurl, highlight (int),
     * displayorder, digest, replies, views, postdatetime.
     */
    static final String TOPICS = "forumTopics";
    /** The forum home's banner (BBSPic): tid, urlname (the topic's forum), title, imageurl. */
    static final String BANNERS = "forumBanners";
    /** Uploaded topic pictures: aid, uid, fid, img (stored file name), url. */
    static final String ATTACHMENTS = "forumAttachments";

    /** The accounts area's collections (AccountMethods). */
    static final String USERS = "accountUsers";
    static final String SESSIONS = "accountSessions";
    static final String USER_FORUMS = "accountUserForums";
    static final String ATTENTIONS = "accountAttentions";

    /** Where uploaded topic pictures are served (any host reaches this server). */
    static final String PIC_BASE = "http://api.service.example/upload/forum/";

    private ForumMethods() {
    }

    static void register(StubServer s) {
        s.register("yorkbbs.forum.getallforums", ForumMethods::allForums);
        s.register("yorkbbs.forum.addforum", ForumMethods::addForum);
        s.register("yorkbbs.forum.deluserforum", ForumMethods::delUserForum);
        s.register("yorkbbs.topic.showtopicbyforumid", ForumMethods::forumTopics);
        s.register("yorkbbs.topic.hot.topics", req -> homeTopics(req, "hot"));
        s.register("yorkbbs.topic.new.topics", req -> homeTopics(req, "new"));
        s.register("yorkbbs.topic.rom.topics", req -> homeTopics(req, "rom"));
        s.register("yorkbbs.topic.pics", ForumMethods::banners);
        s.register("yorkbbs.topic.pic.up", ForumMethods::uploadPic);
        s.register("yorkbbs.topic.save", ForumMethods::saveTopic);
        s.register("yorkbbs.topic.search", ForumMethods::search);
        s.register("yorkbbs.users.atusers", ForumMethods::atUsers);
    }

    // ---- helpers -------------------------------------------------------------------------

    /** The uid of an open session, or null. */
    static String uidOfSession(Store st, String sessionkey) {
        if (sessionkey == null || sessionkey.isEmpty()) return null;
        JsonObject s = st.find(SESSIONS, "sessionkey", sessionkey);
        return s == null ? null : Store.str(s, "uid");
    }

    /** A forum of any group by fid, or null. */
    static JsonObject forum(Store st, String fid) {
        for (JsonObject g : st.list(GROUPS)) {
            JsonElement forums = g.get("forums");
            if (forums == null || !forums.isJsonArray()) continue;
            for (JsonElement f : forums.getAsJsonArray())
                if (f.isJsonObject() && Store.str(f.getAsJsonObject(), "fid").equals(fid)) return f.getAsJsonObject();
        }
        return null;
    }

    static long num(JsonObject o, String key) {
        try {
            return Long.parseLong(Store.str(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Newest first (largest tid). */
    static final Comparator<JsonObject> NEWEST = Comparator.comparingLong((JsonObject o) -> num(o, "tid")).reversed();

    /** {"result":"success","list":[page],"pageindex":page,"pagecount":pages (at least 1)}. */
    static JsonObject paged(List<JsonObject> all, int page, int count) {
        if (count <= 0) count = 20;
        if (page < 1) page = 1;
        JsonObject out = success("list", Store.toArray(Store.page(all, page, count)));
        out.addProperty("pageindex", page);
        out.addProperty("pagecount", Math.max(1, (all.size() + count - 1) / count));
        return out;
    }

    // ---- forums --------------------------------------------------------------------------

    /** No params → {"result":"success","list":[groups, each with its forums]}. */
    static JsonObject allForums(Request req) {
        return success("list", Store.toArray(req.store().list(GROUPS)));
    }

    /** uid, fid, fname → adds the forum to the user's favourites; success_msg on success. */
    static JsonObject addForum(Request req) {
        String uid = req.param("uid");
        String fid = req.param("fid");
        if (uid.isEmpty()) return error("请先登录");
        Store st = req.store();
        JsonObject forum = forum(st, fid);
        if (forum == null) return error("版块不存在");
        synchronized (st) {
            for (JsonObject f : st.findAll(USER_FORUMS, "uid", uid))
                if (Store.str(f, "fid").equals(fid)) return error("您已收藏过该版块");
            JsonObject fav = new JsonObject();
            fav.addProperty("uid", uid);
            fav.addProperty("fid", fid);
            fav.addProperty("fname", req.param("fname", Store.str(forum, "fname")));
            st.add(USER_FORUMS, fav);
        }
        JsonObject out = success();
        out.addProperty("success_msg", "收藏成功");
        return out;
    }

    /** uid, fid → removes the forum from the user's favourites; success_msg on success. */
    static JsonObject delUserForum(Request req) {
        String uid = req.param("uid");
        String fid = req.param("fid");
        if (uid.isEmpty()) return error("请先登录");
        Store st = req.store();
        synchronized (st) {
            JsonObject match = null;
            for (JsonObject f : st.findAll(USER_FORUMS, "uid", uid))
                if (Store.str(f, "fid").equals(fid)) match = f;
            if (match == null) return error("您没有收藏该版块");
            List<JsonObject> keep = new ArrayList<>();
            for (JsonObject f : st.findAll(USER_FORUMS, "uid", uid))
                if (f != match) keep.add(f);
            st.remove(USER_FORUMS, "uid", uid);
            for (JsonObject f : keep) st.add(USER_FORUMS, f);
        }
        JsonObject out = success();
        out.addProperty("success_msg", "已取消收藏");
        return out;
    }

    // ---- topic lists ---------------------------------------------------------------------

    /**
     * forumid, page, count, order → the forum's topics, sticky ones (displayorder > 0) first, then
     * newest first; order "2" puts the most replied first instead. Paged with pageindex/pagecount.
     */
    static JsonObject forumTopics(Request req) {
        Store st = req.store();
        String fid = req.param("forumid");
        if (forum(st, fid) == null) return error("版块不存在");
        List<JsonObject> topics = st.findAll(TOPICS, "fid", fid);
        Comparator<JsonObject> order = "2".equals(req.param("order"))
                ? Comparator.comparingLong((JsonObject o) -> num(o, "replies")).reversed().thenComparing(NEWEST)
                : NEWEST;
        topics.sort(Comparator.comparingLong((JsonObject o) -> num(o, "displayorder") > 0 ? 0 : 1).thenComparing(order));
        return paged(topics, req.intParam("page", 1), req.intParam("count", 30));
    }

    /** count, page → hot (most replies), new (newest) or rom (recommended: digest > 0, newest first). */
    static JsonObject homeTopics(Request req, String kind) {
        List<JsonObject> topics = req.store().list(TOPICS);
        if ("hot".equals(kind)) {
            topics.sort(Comparator.comparingLong((JsonObject o) -> num(o, "replies")).reversed().thenComparing(NEWEST));
        } else if ("rom".equals(kind)) {
            topics.removeIf(o -> num(o, "digest") <= 0);
            topics.sort(NEWEST);
        } else {
            topics.sort(NEWEST);
        }
        return success("list", Store.toArray(Store.page(topics, req.intParam("page", 1), req.intParam("count", 50))));
    }

    /** No params → {"result":"success","data":[banner pictures whose topic still exists]}. */
    static JsonObject banners(Request req) {
        Store st = req.store();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : st.list(BANNERS))
            if (st.find(TOPICS, "tid", Store.str(b, "tid")) != null) out.add(b);
        return success("data", Store.toArray(out));
    }

    /** keyword, count, page → topics whose title contains the keyword (any case), newest first. */
    static JsonObject search(Request req) {
        String keyword = req.param("keyword").trim().toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) return error("请输入关键字");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : req.store().list(TOPICS))
            if (Store.str(t, "title").toLowerCase(Locale.ROOT).contains(keyword)) found.add(t);
        found.sort(NEWEST);
        return success("list", Store.toArray(Store.page(found, req.intParam("page", 1), req.intParam("count", 30))));
    }

    // ---- posting -------------------------------------------------------------------------

    /**
     * Multipart upload (file part "image") with sessionkey, forumid → keeps the picture as an
     * attachment of the user: {"result":"success","aid","url","img"}.
     */
    static JsonObject uploadPic(Request req) {
        Store st = req.store();
        String uid = uidOfSession(st, req.param("sessionkey"));
        if (uid == null) return error("请先登录");
        Request.Upload up = null;
        for (Request.Upload u : req.uploads()) if ("image".equals(u.field())) up = u;
        if (up == null || up.data().length == 0) return error("没有收到图片");
        JsonObject a = new JsonObject();
        synchronized (st) {
            a.addProperty("aid", st.nextId(ATTACHMENTS, "aid"));
            a.addProperty("uid", uid);
            a.addProperty("fid", req.param("forumid"));
            a.addProperty("img", up.storedName());
            a.addProperty("url", PIC_BASE + up.storedName());
            st.add(ATTACHMENTS, a);
        }
        JsonObject out = success();
        out.addProperty("aid", Store.str(a, "aid"));
        out.addProperty("url", Store.str(a, "url"));
        out.addProperty("img", Store.str(a, "img"));
        return out;
    }

    /**
     * title, sessionkey, postmessage, aids ("7,9"), forumid → stores the topic in the forum; its
     * picture is the first of the user's attachments named in aids.
     */
    static JsonObject saveTopic(Request req) {
        Store st = req.store();
        String uid = uidOfSession(st, req.param("sessionkey"));
        if (uid == null) return error("请先登录");
        String title = req.param("title").trim();
        String message = req.param("postmessage").trim();
        if (title.isEmpty()) return error("标题不能为空");
        if (message.isEmpty()) return error("内容不能为空");
        String fid = req.param("forumid");
        if (forum(st, fid) == null) return error("版块不存在");
        String imageurl = "";
        for (String aid : req.param("aids").split(",")) {
            JsonObject a = aid.isBlank() ? null : st.find(ATTACHMENTS, "aid", aid.trim());
            if (a == null || !Store.str(a, "uid").equals(uid)) {
                if (!aid.isBlank()) return error("图片不存在: " + aid);
                continue;
            }
            if (imageurl.isEmpty()) imageurl = Store.str(a, "url");
        }
        JsonObject user = st.find(USERS, "uid", uid);
        JsonObject t = new JsonObject();
        synchronized (st) {
            t.addProperty("tid", st.nextId(TOPICS, "tid"));
            t.addProperty("fid", fid);
            t.addProperty("title", title);
            t.addProperty("message", message);
            t.addProperty("poster", user == null ? uid : Store.str(user, "username"));
            t.addProperty("posterid", uid);
            t.addProperty("imageurl", imageurl);
            t.addProperty("highlight", 0);
            t.addProperty("displayorder", "0");
            t.addProperty("digest", "0");
            t.addProperty("replies", "0");
            t.addProperty("views", "0");
            t.addProperty("postdatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
            st.add(TOPICS, t);
        }
        JsonObject out = success();
        out.addProperty("tid", Store.str(t, "tid"));
        return out;
    }

    // ---- mentions ------------------------------------------------------------------------

    /** sessionkey → {"result":"success","list":[{uid, uname, avatar}]} of the users the user follows. */
    static JsonObject atUsers(Request req) {
        Store st = req.store();
        String uid = uidOfSession(st, req.param("sessionkey"));
        if (uid == null) return error("请先登录");
        JsonArray list = new JsonArray();
        for (JsonObject a : st.findAll(ATTENTIONS, "uid", uid)) {
            JsonObject u = st.find(USERS, "uid", Store.str(a, "tuid"));
            if (u == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("uid", Store.str(u, "uid"));
            o.addProperty("uname", Store.str(u, "username"));
            o.addProperty("avatar", Store.str(u, "icon"));
            list.add(o);
        }
        return success("list", list);
    }
}
