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
        s.register("yorkbbs.topic.showtopic", ForumMethods::showTopic);
        s.register("yorkbbs.topic.replay", ForumMethods::reply);
        s.register("yorkbbs.topic.showtopic.appradd", ForumMethods::likePost);
        s.register("yorkbbs.topic.create.favorites", ForumMethods::favoriteTopic);
        s.register("yorkbbs.forum.admin.topic.delete", ForumMethods::adminDelete);
        s.register("admin.kill.user", ForumMethods::killUser);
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
     * picture is the first of the user's attachments named in aids. Users it mentions get a notice.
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
        noticeMentions(st, uid, message, t);
        JsonObject out = success();
        out.addProperty("tid", Store.str(t, "tid"));
        return out;
    }

    // ---- mentions ------------------------------------------------------------------------

    /** A notice (ntype 2) of the topic to each user that the message mentions as "@username". */
    static void noticeMentions(Store st, String from, String message, JsonObject topic) {
        for (JsonObject u : st.list(USERS)) {
            String name = Store.str(u, "username");
            if (!name.isEmpty() && java.util.regex.Pattern.compile("@" + java.util.regex.Pattern.quote(name) + "(?![\\w.-])").matcher(message).find())
                MessageMethods.notice(st, Store.str(u, "uid"), from, "2", Store.str(topic, "title"), Store.str(topic, "tid"));
        }
    }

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

    // ---- reading a topic -------------------------------------------------------

    /** Replies (TopicDetail): pid, tid, fid, authorid, author, message (with [attachimg] tags), postdatetime. */
    static final String POSTS = "forumPosts";
    /** Likes of posts: tid, pid ("0": the topic's first post), uid. */
    static final String LIKES = "forumPostLikes";
    /** Favourite topics: uid, tid. */
    static final String TOPIC_FAVORITES = "forumTopicFavorites";
    /** Moderators: uid, fid. */
    static final String MODERATORS = "forumModerators";
    /** Banned users: uid, by (the moderator's uid). */
    static final String BANNED = "forumBannedUsers";
    /** A topic's page on the web. */
    static final String TOPIC_URL = "http://bbs.forum.example/showtopic-";

    static boolean isModerator(Store st, String uid, String fid) {
        for (JsonObject m : st.findAll(MODERATORS, "uid", uid))
            if (fid == null || Store.str(m, "fid").equals(fid)) return true;
        return false;
    }

    /** The message as HTML: text escaped, [quote] as a block quote, [attachimg]aid as the picture. */
    static String messageHtml(Store st, String message) {
        String html = message.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br/>");
        html = html.replace("[quote]", "<blockquote>").replace("[/quote]", "</blockquote>");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\[attachimg\\](\\d+)\\[/attachimg\\]").matcher(html);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            JsonObject a = st.find(ATTACHMENTS, "aid", m.group(1));
            m.appendReplacement(out, a == null ? "" : "<img src=\"" + Store.str(a, "url") + "\"/>");
        }
        m.appendTail(out);
        return out.toString();
    }

    /** The topic's posts in order: its own message as pid "0", then the replies by pid. */
    static List<JsonObject> posts(Store st, JsonObject topic) {
        String tid = Store.str(topic, "tid");
        List<JsonObject> out = new ArrayList<>();
        JsonObject first = new JsonObject();
        first.addProperty("pid", "0");
        first.addProperty("tid", tid);
        first.addProperty("authorid", Store.str(topic, "posterid"));
        first.addProperty("author", Store.str(topic, "poster"));
        first.addProperty("message", Store.str(topic, "message"));
        first.addProperty("postdatetime", Store.str(topic, "postdatetime"));
        out.add(first);
        List<JsonObject> replies = st.findAll(POSTS, "tid", tid);
        replies.sort(Comparator.comparingLong((JsonObject o) -> num(o, "pid")));
        out.addAll(replies);
        List<JsonObject> shown = new ArrayList<>();
        int position = 1;
        for (JsonObject p : out) {
            JsonObject d = p.deepCopy();
            d.addProperty("position", String.valueOf(position++));
            d.addProperty("message", messageHtml(st, Store.str(p, "message")));
            int likes = 0;
            for (JsonObject l : st.findAll(LIKES, "tid", tid)) if (Store.str(l, "pid").equals(Store.str(p, "pid"))) likes++;
            d.addProperty("appr", String.valueOf(likes));
            shown.add(d);
        }
        return shown;
    }

    /**
     * topicid, sessionkey, page, count → a page of the topic's posts: {"result":"success", pageindex,
     * pagecount, topicreplies, isFavorites ("1"/"0" for the session's user), title, url, weburl, list}.
     */
    static JsonObject showTopic(Request req) {
        Store st = req.store();
        JsonObject topic = st.find(TOPICS, "tid", req.param("topicid"));
        if (topic == null) return error("帖子不存在");
        List<JsonObject> all = posts(st, topic);
        JsonObject out = paged(all, req.intParam("page", 1), req.intParam("count", 15));
        String uid = uidOfSession(st, req.param("sessionkey"));
        boolean fav = false;
        if (uid != null)
            for (JsonObject f : st.findAll(TOPIC_FAVORITES, "uid", uid))
                if (Store.str(f, "tid").equals(Store.str(topic, "tid"))) fav = true;
        out.addProperty("topicreplies", all.size() - 1);
        out.addProperty("isFavorites", fav ? "1" : "0");
        out.addProperty("title", Store.str(topic, "title"));
        out.addProperty("url", TOPIC_URL + Store.str(topic, "tid") + ".html");
        out.addProperty("weburl", TOPIC_URL + Store.str(topic, "tid") + ".html");
        return out;
    }

    /**
     * postmessage, topicid, postid ("0" or the quoted post), fid, aids ("7,9"), sessionkey → stores the
     * reply and counts it in the topic's replies; the topic's poster and the users it mentions get a
     * notice. Banned users may not reply.
     */
    static JsonObject reply(Request req) {
        Store st = req.store();
        String uid = uidOfSession(st, req.param("sessionkey"));
        if (uid == null) return error("请先登录");
        if (st.find(BANNED, "uid", uid) != null) return error("您已被禁言");
        JsonObject topic = st.find(TOPICS, "tid", req.param("topicid"));
        if (topic == null) return error("帖子不存在");
        String message = req.param("postmessage").trim();
        if (message.isEmpty()) return error("回复内容不能为空");
        for (String aid : req.param("aids").split(",")) {
            if (aid.isBlank()) continue;
            JsonObject a = st.find(ATTACHMENTS, "aid", aid.trim());
            if (a == null || !Store.str(a, "uid").equals(uid)) return error("图片不存在: " + aid);
        }
        JsonObject user = st.find(USERS, "uid", uid);
        JsonObject p = new JsonObject();
        synchronized (st) {
            p.addProperty("pid", st.nextId(POSTS, "pid"));
            p.addProperty("tid", Store.str(topic, "tid"));
            p.addProperty("fid", Store.str(topic, "fid"));
            p.addProperty("authorid", uid);
            p.addProperty("author", user == null ? uid : Store.str(user, "username"));
            p.addProperty("message", message);
            p.addProperty("replyto", req.param("postid", "0"));
            p.addProperty("postdatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
            st.add(POSTS, p);
            topic.addProperty("replies", String.valueOf(num(topic, "replies") + 1));
        }
        MessageMethods.notice(st, Store.str(topic, "posterid"), uid, "3", Store.str(topic, "title"), Store.str(topic, "tid"));
        noticeMentions(st, uid, message, topic);
        JsonObject out = success();
        out.addProperty("pid", Store.str(p, "pid"));
        return out;
    }

    /** topicid, postid, sessionkey → the user likes the post, once; its author gets a notice. */
    static JsonObject likePost(Request req) {
        Store st = req.store();
        String uid = uidOfSession(st, req.param("sessionkey"));
        if (uid == null) return error("请先登录");
        JsonObject topic = st.find(TOPICS, "tid", req.param("topicid"));
        if (topic == null) return error("帖子不存在");
        String pid = req.param("postid");
        String author = "0".equals(pid) ? Store.str(topic, "posterid") : null;
        for (JsonObject p : st.findAll(POSTS, "tid", Store.str(topic, "tid"))) if (Store.str(p, "pid").equals(pid)) author = Store.str(p, "authorid");
        if (author == null) return error("回复不存在");
        synchronized (st) {
            for (JsonObject l : st.findAll(LIKES, "uid", uid))
                if (Store.str(l, "tid").equals(Store.str(topic, "tid")) && Store.str(l, "pid").equals(pid)) return error("您已经赞过了");
            JsonObject l = new JsonObject();
            l.addProperty("tid", Store.str(topic, "tid"));
            l.addProperty("pid", pid);
            l.addProperty("uid", uid);
            st.add(LIKES, l);
        }
        MessageMethods.notice(st, author, uid, "7", Store.str(topic, "title"), Store.str(topic, "tid"));
        return success();
    }

    /** topicid, sessionkey → the topic joins the user's favourite topics, once. */
    static JsonObject favoriteTopic(Request req) {
        Store st = req.store();
        String uid = uidOfSession(st, req.param("sessionkey"));
        if (uid == null) return error("请先登录");
        String tid = req.param("topicid");
        if (st.find(TOPICS, "tid", tid) == null) return error("帖子不存在");
        synchronized (st) {
            for (JsonObject f : st.findAll(TOPIC_FAVORITES, "uid", uid))
                if (Store.str(f, "tid").equals(tid)) return error("您已收藏过该帖子");
            JsonObject f = new JsonObject();
            f.addProperty("uid", uid);
            f.addProperty("tid", tid);
            st.add(TOPIC_FAVORITES, f);
        }
        return success();
    }

    /**
     * sessionkey, tid, pid → a moderator of the topic's forum deletes a reply, or with pid 0 the
     * whole topic and its replies.
     */
    static JsonObject adminDelete(Request req) {
        Store st = req.store();
        String uid = uidOfSession(st, req.param("sessionkey"));
        if (uid == null) return error("请先登录");
        JsonObject topic = st.find(TOPICS, "tid", req.param("tid"));
        if (topic == null) return error("帖子不存在");
        if (!isModerator(st, uid, Store.str(topic, "fid"))) return error("您不是本版版主");
        String tid = Store.str(topic, "tid");
        String pid = req.param("pid");
        synchronized (st) {
            if ("0".equals(pid)) {
                st.remove(TOPICS, "tid", tid);
                st.remove(POSTS, "tid", tid);
                return success();
            }
            JsonObject post = null;
            for (JsonObject p : st.findAll(POSTS, "tid", tid)) if (Store.str(p, "pid").equals(pid)) post = p;
            if (post == null) return error("回复不存在");
            st.remove(POSTS, "pid", pid);
            topic.addProperty("replies", String.valueOf(Math.max(0, num(topic, "replies") - 1)));
        }
        return success();
    }

    /** sessionkey, uid → a moderator bans the user from posting. */
    static JsonObject killUser(Request req) {
        Store st = req.store();
        String uid = uidOfSession(st, req.param("sessionkey"));
        if (uid == null) return error("请先登录");
        if (!isModerator(st, uid, null)) return error("您不是版主");
        String target = req.param("uid");
        if (st.find(USERS, "uid", target) == null) return error("用户不存在");
        if (target.equals(uid)) return error("不能封杀自己");
        synchronized (st) {
            if (st.find(BANNED, "uid", target) != null) return error("该用户已被封杀");
            JsonObject b = new JsonObject();
            b.addProperty("uid", target);
            b.addProperty("by", uid);
            st.add(BANNED, b);
        }
        return success();
    }
}
