// Replacement for the app's backend (which can't be had), for tests and local runs.
package com.calsabex.food.stubserver;

import static com.calsabex.food.stubserver.StubServer.error;
import static com.calsabex.food.stubserver.StubServer.success;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Private messages and notices. Every message is one row of {@link #MESSAGES}; the messages between
 * two users share a conversation id (plid), which the app calls "pmid" in the inbox and the
 * conversation. A message is new until its recipient resets (reads) its conversation. Notices
 * ({@link #NOTICES}) are marked seen once they have been listed.
 */
final class MessageMethods {
    /** Messages: pmid, plid, msgfromid, msgtoid, message, dateline (seconds), isnew ("1" until read). */
    static final String MESSAGES = "pmMessages";
    /** Notices: nid, uid (whom it tells), nfromuid, ntype (1 follow, 2 @, 3/4/5 reply, 7 like), ntitle, topicid, dateline, nisview. */
    static final String NOTICES = "noticeNotices";

    private MessageMethods() {
    }

    static void register(StubServer s) {
        s.register("yorkbbs.users.pm.list", MessageMethods::list);
        s.register("yorkbbs.users.pm.view", MessageMethods::view);
        s.register("yorkbbs.users.pm.send", MessageMethods::send);
        s.register("yorkbbs.user.pm.reset", MessageMethods::reset);
        s.register("yorkbbs.users.pm.users", MessageMethods::users);
        s.register("yorkbbs.users.notice.list", MessageMethods::notices);
    }

    /**
     * sessionkey, count, page (folder "0", inttype "0": the inbox) → {"list":[PMList]}: one row per
     * conversation of the session user, latest first: the other user (Msgfrom, Msgfromid, Avafrom),
     * the latest message and its time, pmunreadnum = messages to the user not yet read.
     */
    static JsonObject list(Request req) {
        Store st = req.store();
        String me = AccountMethods.uidOfSession(st, req.param("sessionkey"));
        if (me == null) return error("请先登录");
        Map<String, List<JsonObject>> byPlid = new LinkedHashMap<>();
        for (JsonObject m : newestFirst(st.list(MESSAGES))) {
            if (me.equals(Store.str(m, "msgfromid")) || me.equals(Store.str(m, "msgtoid"))) {
                byPlid.computeIfAbsent(Store.str(m, "plid"), k -> new ArrayList<>()).add(m);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : byPlid.entrySet()) {
            JsonObject last = e.getValue().get(0);
            String other = me.equals(Store.str(last, "msgfromid")) ? Store.str(last, "msgtoid") : Store.str(last, "msgfromid");
            int unread = 0;
            for (JsonObject m : e.getValue()) {
                if (me.equals(Store.str(m, "msgtoid")) && "1".equals(Store.str(m, "isnew"))) unread++;
            }
            JsonObject otherUser = user(st, other);
            JsonObject meUser = user(st, me);
            JsonObject row = new JsonObject();
            row.addProperty("Pmid", e.getKey());
            row.addProperty("Msgfromid", other);
            row.addProperty("Msgfrom", Store.str(otherUser, "username"));
            row.addProperty("Avafrom", Store.str(otherUser, "icon"));
            row.addProperty("Msgtoid", me);
            row.addProperty("Msgto", Store.str(meUser, "username"));
            row.addProperty("Message", Store.str(last, "message"));
            row.addProperty("Subject", Store.str(e.getValue().get(e.getValue().size() - 1), "message"));
            row.addProperty("Postdatetime", time(last, "yyyy-MM-dd HH:mm"));
            row.addProperty("New", unread > 0 ? "1" : "0");
            row.addProperty("pmunreadnum", String.valueOf(unread));
            rows.add(row);
        }
        return success("list", Store.toArray(Store.page(rows, req.intParam("page", 1), req.intParam("count", 20))));
    }

    /** sessionkey, pmid (the conversation), count, page (0 = the first) → {"list":[PMDetail]}, latest first. */
    static JsonObject view(Request req) {
        Store st = req.store();
        String me = AccountMethods.uidOfSession(st, req.param("sessionkey"));
        if (me == null) return error("请先登录");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject m : newestFirst(st.findAll(MESSAGES, "plid", req.param("pmid")))) {
            if (me.equals(Store.str(m, "msgfromid")) || me.equals(Store.str(m, "msgtoid"))) mine.add(m);
        }
        if (mine.isEmpty()) return error("对话不存在");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : Store.page(mine, req.intParam("page", 1), req.intParam("count", 15))) {
            JsonObject from = user(st, Store.str(m, "msgfromid"));
            JsonObject to = user(st, Store.str(m, "msgtoid"));
            JsonObject row = new JsonObject();
            row.addProperty("Pmid", Store.str(m, "pmid"));
            row.addProperty("Msgfromid", Store.str(m, "msgfromid"));
            row.addProperty("Msgfrom", Store.str(from, "username"));
            row.addProperty("Avafrom", Store.str(from, "icon"));
            row.addProperty("Msgtoid", Store.str(m, "msgtoid"));
            row.addProperty("Msgto", Store.str(to, "username"));
            row.addProperty("Message", Store.str(m, "message"));
            row.addProperty("Subject", "");
            row.addProperty("Postdatetime", time(m, "yyyy-MM-dd HH:mm"));
            row.addProperty("pdatetime", time(m, "MM-dd HH:mm"));
            rows.add(row);
        }
        return success("list", Store.toArray(rows));
    }

    /**
     * sessionkey, message, msgto (one username or several joined by commas) → one new message to
     * each, in the conversation the two users already have (or a new one).
     */
    static JsonObject send(Request req) {
        Store st = req.store();
        String me = AccountMethods.uidOfSession(st, req.param("sessionkey"));
        if (me == null) return error("请先登录");
        String text = req.param("message").trim();
        if (text.isEmpty()) return error("私信内容不能为空");
        List<String> to = new ArrayList<>();
        for (String name : req.param("msgto").split(",")) {
            if (name.trim().isEmpty()) continue;
            JsonObject u = st.find(AccountMethods.USERS, "username", name.trim());
            if (u == null) return error("用户不存在: " + name.trim());
            if (me.equals(Store.str(u, "uid"))) return error("不能给自己发私信");
            if (!to.contains(Store.str(u, "uid"))) to.add(Store.str(u, "uid"));
        }
        if (to.isEmpty()) return error("请选择收信人");
        long now = System.currentTimeMillis() / 1000;
        synchronized (st) {
            for (String uid : to) {
                JsonObject m = new JsonObject();
                m.addProperty("pmid", st.nextId(MESSAGES, "pmid"));
                m.addProperty("plid", plid(st, me, uid));
                m.addProperty("msgfromid", me);
                m.addProperty("msgtoid", uid);
                m.addProperty("message", text);
                m.addProperty("dateline", String.valueOf(now));
                m.addProperty("isnew", "1");
                st.add(MESSAGES, m);
            }
        }
        return success();
    }

    /** sessionkey, plids (conversation ids, comma-separated) → the user's new messages there are read. */
    static JsonObject reset(Request req) {
        Store st = req.store();
        String me = AccountMethods.uidOfSession(st, req.param("sessionkey"));
        if (me == null) return error("请先登录");
        int found = 0;
        synchronized (st) {
            for (String plid : req.param("plids").split(",")) {
                for (JsonObject m : st.findAll(MESSAGES, "plid", plid.trim())) {
                    if (me.equals(Store.str(m, "msgtoid")) || me.equals(Store.str(m, "msgfromid"))) found++;
                    if (me.equals(Store.str(m, "msgtoid"))) m.addProperty("isnew", "0");
                }
            }
        }
        return found == 0 ? error("对话不存在") : success();
    }

    /**
     * sessionkey → {"data":{"list":[{"uname"}]}}: whom the user can write to: the users of their
     * conversations, whom they follow and their fans, by name.
     */
    static JsonObject users(Request req) {
        Store st = req.store();
        String me = AccountMethods.uidOfSession(st, req.param("sessionkey"));
        if (me == null) return error("请先登录");
        TreeSet<String> uids = new TreeSet<>();
        for (JsonObject m : st.findAll(MESSAGES, "msgfromid", me)) uids.add(Store.str(m, "msgtoid"));
        for (JsonObject m : st.findAll(MESSAGES, "msgtoid", me)) uids.add(Store.str(m, "msgfromid"));
        for (JsonObject a : st.findAll(AccountMethods.ATTENTIONS, "uid", me)) uids.add(Store.str(a, "tuid"));
        for (JsonObject a : st.findAll(AccountMethods.ATTENTIONS, "tuid", me)) uids.add(Store.str(a, "uid"));
        uids.remove(me);
        TreeSet<String> names = new TreeSet<>();
        for (String uid : uids) {
            JsonObject u = st.find(AccountMethods.USERS, "uid", uid);
            if (u != null) names.add(Store.str(u, "username"));
        }
        List<JsonObject> list = new ArrayList<>();
        for (String n : names) {
            JsonObject o = new JsonObject();
            o.addProperty("uname", n);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", Store.toArray(list));
        return success("data", data);
    }

    /**
     * sessionkey, count, page, topicid (optional: that topic's only) → {"list":[Notice]}, latest
     * first; nisview tells whether it had been seen before, and every notice listed is seen now.
     */
    static JsonObject notices(Request req) {
        Store st = req.store();
        String me = AccountMethods.uidOfSession(st, req.param("sessionkey"));
        if (me == null) return error("请先登录");
        String topic = req.param("topicid");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject n : newestFirst(st.findAll(NOTICES, "uid", me))) {
            if (topic.isEmpty() || topic.equals(Store.str(n, "topicid"))) mine.add(n);
        }
        List<JsonObject> rows = new ArrayList<>();
        synchronized (st) {
            for (JsonObject n : Store.page(mine, req.intParam("page", 1), req.intParam("count", 15))) {
                JsonObject row = new JsonObject();
                row.addProperty("nfromuid", Store.str(n, "nfromuid"));
                row.addProperty("nfromname", Store.str(user(st, Store.str(n, "nfromuid")), "username"));
                row.addProperty("ntype", Store.str(n, "ntype"));
                row.addProperty("ntitle", Store.str(n, "ntitle"));
                row.addProperty("md", time(n, "MM-dd HH:mm"));
                row.addProperty("nisview", Store.str(n, "nisview").isEmpty() ? "0" : Store.str(n, "nisview"));
                rows.add(row);
                n.addProperty("nisview", "1");
            }
        }
        return success("list", Store.toArray(rows));
    }

    /**
     * Stores an unseen notice for uid of what the user from did (ntype as in {@link #NOTICES}), with
     * the topic's title and id where there is one; a user's own doings make none.
     */
    static void notice(Store st, String uid, String from, String ntype, String title, String topicid) {
        if (uid.isEmpty() || uid.equals(from)) return;
        synchronized (st) {
            JsonObject n = new JsonObject();
            n.addProperty("nid", st.nextId(NOTICES, "nid"));
            n.addProperty("uid", uid);
            n.addProperty("nfromuid", from);
            n.addProperty("ntype", ntype);
            n.addProperty("ntitle", title);
            n.addProperty("topicid", topicid);
            n.addProperty("dateline", String.valueOf(System.currentTimeMillis() / 1000));
            n.addProperty("nisview", "0");
            st.add(NOTICES, n);
        }
    }

    /** The conversation id of two users: the one they have, or a new one. */
    private static String plid(Store st, String a, String b) {
        for (JsonObject m : st.list(MESSAGES)) {
            String from = Store.str(m, "msgfromid"), to = Store.str(m, "msgtoid");
            if ((from.equals(a) && to.equals(b)) || (from.equals(b) && to.equals(a))) return Store.str(m, "plid");
        }
        return st.nextId(MESSAGES, "plid");
    }

    private static JsonObject user(Store st, String uid) {
        JsonObject u = st.find(AccountMethods.USERS, "uid", uid);
        return u == null ? new JsonObject() : u;
    }

    /** By dateline, latest first (later ids first within one second). */
    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort((x, y) -> {
            int c = Long.compare(num(y, "dateline"), num(x, "dateline"));
            if (c != 0) return c;
            return Long.compare(num(y, "pmid") + num(y, "nid"), num(x, "pmid") + num(x, "nid"));
        });
        return rows;
    }

    private static long num(JsonObject o, String key) {
        try {
            return Long.parseLong(Store.str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String time(JsonObject o, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        return f.format(new Date(num(o, "dateline") * 1000));
    }
}
