// Replacement for the app's backend (which can't be had), for tests and local runs.
package com.calsabex.food.stubserver;

import static com.calsabex.food.stubserver.StubServer.error;
import static com.calsabex.food.stubserver.StubServer.success;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Accounts: login, register, profiles, avatars and the user's forums. Users are kept in
 * {@link #USERS} with their password; a login opens a session in {@link #SESSIONS} that later
 * calls name by its sessionkey.
 */
final class AccountMethods {
    /** Users: uid, username, password, email, nickname, icon, sex, birthday, mood, relation, profile counters. */
    static final String USERS = "accountUsers";
    /** Open sessions: sessionkey, uid. */
    static final String SESSIONS = "accountSessions";
    /** A user's forums: uid, fid, fname. */
    static final String USER_FORUMS = "accountUserForums";
    /** Forums a new user starts with: fid, fname. */
    static final String DEFAULT_FORUMS = "accountDefaultForums";

    /** Profile fields sent to the app (UserInfo); the password and e-mail stay on the server. */
    private static final String[] PROFILE = {"uid", "username", "icon", "approve", "profiletopbg", "todayisapprove",
            "mood", "topiccount", "nickname", "sex", "birthday", "age", "relation", "credits", "userlv", "oltime",
            "joindate", "lastvisit", "attens", "fans"};

    private AccountMethods() {
    }

    static void register(StubServer s) {
        s.register("yorkbbs.user.login", AccountMethods::login);
        s.register("yorkbbs.users.register", AccountMethods::registerUser);
        s.register("yorkbbs.users.info.spaceid", AccountMethods::info);
        s.register("yorkbbs.users.update", AccountMethods::update);
        s.register("yorkbbs.users.avatar.upload", AccountMethods::avatar);
        s.register("yorkbbs.forum.getforumbyuid", AccountMethods::userForums);
        s.register("yorkbbs.users.attention", AccountMethods::attention);
        s.register("info.usercenter.itemfavlist", req -> itemList(req, FAVS));
        s.register("info.usercenter.itemhistorylist", req -> itemList(req, HISTORY));
        s.register("info.usercenter.itempublishlist", AccountMethods::publishedItems);
        s.register("info.usercenter.spaceitemlist", AccountMethods::spaceItems);
        s.register("yorkbbs.topic.showtopicbyuid", AccountMethods::userTopics);
        s.register("info.usercenter.itemfavdel", req -> itemDelete(req, FAVS));
        s.register("info.usercenter.itemhistorydel", req -> itemDelete(req, HISTORY));
    }

    /** The uid of an open session, or null when the key names none. */
    static String uidOfSession(Store st, String sessionkey) {
        if (sessionkey == null || sessionkey.isEmpty()) return null;
        JsonObject s = st.find(SESSIONS, "sessionkey", sessionkey);
        return s == null ? null : Store.str(s, "uid");
    }

    /** The user of an open session, or null. */
    static JsonObject userOfSession(Store st, String sessionkey) {
        String uid = uidOfSession(st, sessionkey);
        return uid == null ? null : st.find(USERS, "uid", uid);
    }

    /** username, paswd → {"result":"success","user":{"sessionkey","uid"}}; a new session each time. */
    static JsonObject login(Request req) {
        String name = req.param("username").trim();
        String pwd = req.param("paswd");
        if (name.isEmpty() || pwd.isEmpty()) return error("用户名和密码不能为空");
        Store st = req.store();
        JsonObject u = st.find(USERS, "username", name);
        if (u == null || !Store.str(u, "password").equals(pwd)) return error("用户名或密码错误");
        String key = UUID.randomUUID().toString().replace("-", "");
        JsonObject session = new JsonObject();
        session.addProperty("sessionkey", key);
        session.addProperty("uid", Store.str(u, "uid"));
        st.add(SESSIONS, session);
        synchronized (st) {
            u.addProperty("lastvisit", today());
        }
        JsonObject user = new JsonObject();
        user.addProperty("sessionkey", key);
        user.addProperty("uid", Store.str(u, "uid"));
        return success("user", user);
    }

    /** username, pwd, email → a new user with the default forums; the name must be free. */
    static JsonObject registerUser(Request req) {
        String name = req.param("username").trim();
        String pwd = req.param("pwd");
        String email = req.param("email").trim();
        if (name.isEmpty()) return error("用户名不能为空");
        if (pwd.isEmpty()) return error("密码不能为空");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return error("邮箱格式不正确");
        Store st = req.store();
        synchronized (st) {
            if (st.find(USERS, "username", name) != null) return error("用户名已存在");
            if (st.find(USERS, "email", email) != null) return error("该邮箱已被注册");
            JsonObject u = new JsonObject();
            String uid = st.nextId(USERS, "uid");
            u.addProperty("uid", uid);
            u.addProperty("username", name);
            u.addProperty("password", pwd);
            u.addProperty("email", email);
            u.addProperty("nickname", name);
            u.addProperty("icon", "");
            u.addProperty("sex", "0");
            u.addProperty("birthday", "");
            u.addProperty("mood", "");
            u.addProperty("relation", "");
            u.addProperty("credits", "0");
            u.addProperty("topiccount", "0");
            u.addProperty("joindate", today());
            u.addProperty("lastvisit", today());
            st.add(USERS, u);
            for (JsonObject f : st.list(DEFAULT_FORUMS)) {
                JsonObject uf = f.deepCopy();
                uf.addProperty("uid", uid);
                st.add(USER_FORUMS, uf);
            }
        }
        return success();
    }

    /** sessionkey, spaceid → the user's profile flat with result; attention tells if the session user follows them. */
    static JsonObject info(Request req) {
        Store st = req.store();
        JsonObject u = st.find(USERS, "uid", req.param("spaceid"));
        if (u == null) return error("用户不存在");
        JsonObject out = profile(st, u);
        String me = uidOfSession(st, req.param("sessionkey"));
        out.addProperty("attention", me != null && isFollowing(st, me, Store.str(u, "uid")) ? "1" : "0");
        return out;
    }

    /** sessionkey + birthday, mood, nickname, relation, sex → the updated profile. */
    static JsonObject update(Request req) {
        Store st = req.store();
        JsonObject u = userOfSession(st, req.param("sessionkey"));
        if (u == null) return error("请先登录");
        String sex = req.param("sex");
        if (!sex.isEmpty() && !sex.matches("[012]")) sex = sex.equals("男") ? "1" : sex.equals("女") ? "2" : "0";
        synchronized (st) {
            for (String k : new String[] {"birthday", "mood", "nickname", "relation"})
                if (req.params().containsKey(k)) u.addProperty(k, req.param(k));
            if (req.params().containsKey("sex")) u.addProperty("sex", sex);
        }
        return profile(st, u);
    }

    /** sessionkey + file part "image" → the file becomes the user's avatar; {"result":"success","url"}. */
    static JsonObject avatar(Request req) {
        Store st = req.store();
        JsonObject u = userOfSession(st, req.param("sessionkey"));
        if (u == null) return error("请先登录");
        if (req.uploads().isEmpty()) return error("没有图片");
        String url = "http://api.service.example/upload/avatar/" + req.uploads().get(0).storedName();
        synchronized (st) {
            u.addProperty("icon", url);
        }
        JsonObject out = success();
        out.addProperty("url", url);
        return out;
    }

    /** uid → the user's forums as a bare JSON array (empty when none). */
    static JsonObject userForums(Request req) {
        JsonArray a = new JsonArray();
        for (JsonObject f : req.store().findAll(USER_FORUMS, "uid", req.param("uid"))) {
            JsonObject o = f.deepCopy();
            o.remove("uid");
            a.add(o);
        }
        return StubServer.body(a);
    }

    // ---- the user's items ---------------------------------------------------------------

    /** Favourites (info.item.fav adds them): uid, itemid (of the shared items), addtime (seconds). */
    static final String FAVS = "favourites";
    /** Items the user looked at, same fields as the favourites. */
    static final String HISTORY = "accountItemHistory";

    /** A logged-in user's look at an item (info.item.view): it leads their history, once per item. */
    static void recordView(Request req, String itemid) {
        Store st = req.store();
        String me = uidOfSession(st, req.param("sessionkey"));
        if (me == null) return;
        synchronized (st) {
            for (JsonObject o : st.findAll(HISTORY, "uid", me))
                if (Store.str(o, "itemid").equals(itemid)) removeObject(st, HISTORY, o);
            JsonObject h = new JsonObject();
            h.addProperty("uid", me);
            h.addProperty("itemid", itemid);
            h.addProperty("type", "1");
            h.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
            st.add(HISTORY, h);
        }
    }

    /**
     * sessionkey, count, page → {"result":"success","list":[the session user's rows, newest first]},
     * each with the item's fields as CategoryFavor reads them: itemid, type, addtime, tel, title, cid, categoryname.
     */
    static JsonObject itemList(Request req, String coll) {
        Store st = req.store();
        String me = uidOfSession(st, req.param("sessionkey"));
        if (me == null) return error("请先登录");
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        for (JsonObject r : st.findAll(coll, "uid", me)) {
            JsonObject item = st.find(InfoMethods.ITEMS, "itemid", Store.str(r, "itemid"));
            if (item == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("itemid", Store.str(r, "itemid"));
            o.addProperty("type", Store.str(r, "type"));
            o.addProperty("addtime", Store.str(r, "addtime"));
            o.addProperty("tel", Store.str(item, "tel"));
            o.addProperty("title", Store.str(item, "title"));
            o.addProperty("cid", Store.str(item, "cid"));
            o.addProperty("categoryname", categoryName(st, item));
            rows.add(o);
        }
        rows.sort((a, b) -> Long.compare(num(b, "addtime"), num(a, "addtime")));
        return success("list", Store.toArray(Store.page(rows, req.intParam("page", 1), req.intParam("count", 20))));
    }

    /** sessionkey, count, page → the items the session user posted (info.item.post), as {@link #postsOf}. */
    static JsonObject publishedItems(Request req) {
        String me = uidOfSession(req.store(), req.param("sessionkey"));
        if (me == null) return error("请先登录");
        return postsOf(req, me);
    }

    /** spaceid, count, page → the items that user posted, as {@link #postsOf}. */
    static JsonObject spaceItems(Request req) {
        String uid = req.param("spaceid");
        if (req.store().find(USERS, "uid", uid) == null) return error("用户不存在");
        return postsOf(req, uid);
    }

    /** userid, count, page → {"result":"success","list":[the forum topics the user posted, newest first]}. */
    static JsonObject userTopics(Request req) {
        String uid = req.param("userid");
        if (req.store().find(USERS, "uid", uid) == null) return error("用户不存在");
        java.util.List<JsonObject> topics = req.store().findAll(ForumMethods.TOPICS, "posterid", uid);
        topics.sort((a, b) -> Long.compare(num(b, "tid"), num(a, "tid")));
        return success("list", Store.toArray(Store.page(topics, req.intParam("page", 1), req.intParam("count", 20))));
    }

    /** {"result":"success","list":[the shared items posted by uid, newest first, as MyCategory: itemid, cid, categoryname, title]}. */
    private static JsonObject postsOf(Request req, String uid) {
        Store st = req.store();
        java.util.List<JsonObject> rows = st.findAll(InfoMethods.ITEMS, "posterid", uid);
        rows.sort((a, b) -> num(b, "updatetime") != num(a, "updatetime") ? Long.compare(num(b, "updatetime"), num(a, "updatetime"))
                : Long.compare(num(b, "itemid"), num(a, "itemid")));
        JsonArray list = new JsonArray();
        for (JsonObject item : Store.page(rows, req.intParam("page", 1), req.intParam("count", 20))) {
            JsonObject o = new JsonObject();
            o.addProperty("itemid", Store.str(item, "itemid"));
            o.addProperty("cid", Store.str(item, "cid"));
            o.addProperty("categoryname", categoryName(st, item));
            o.addProperty("title", Store.str(item, "title"));
            list.add(o);
        }
        return success("list", list);
    }

    /** The item's category name: its own field, else the name of its category. */
    private static String categoryName(Store st, JsonObject item) {
        if (!Store.str(item, "categoryname").isEmpty()) return Store.str(item, "categoryname");
        JsonObject c = st.find(InfoMethods.CHILDREN, "cid", Store.str(item, "cid"));
        if (c == null) c = st.find(InfoMethods.PARENTS, "cid", Store.str(item, "cid"));
        return c == null ? "" : Store.str(c, "name");
    }

    /** sessionkey, ids (item ids, comma-separated) → removes those rows of the session user. */
    static JsonObject itemDelete(Request req, String coll) {
        Store st = req.store();
        String me = uidOfSession(st, req.param("sessionkey"));
        if (me == null) return error("请先登录");
        int n = 0;
        synchronized (st) {
            for (String id : req.param("ids").split(",")) {
                for (JsonObject o : st.findAll(coll, "uid", me)) {
                    if (Store.str(o, "itemid").equals(id.trim())) {
                        n += removeObject(st, coll, o);
                    }
                }
            }
        }
        return n == 0 ? error("没有可删除的记录") : success();
    }

    private static int removeObject(Store st, String coll, JsonObject o) {
        String key = "__del__";
        o.addProperty(key, "1");
        return st.remove(coll, key, "1");
    }

    private static long num(JsonObject o, String key) {
        try {
            return Long.parseLong(Store.str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- follows -------------------------------------------------------------------------

    /** Follows: uid (the follower), tuid (the followed). */
    static final String ATTENTIONS = "accountAttentions";

    /**
     * One method for follows, on "do": addattention (sessionkey, tuid) makes the session user
     * follow tuid and tells tuid in a notice; attentionlist (tuid, type, count, page) lists whom
     * tuid follows (type "1") or tuid's fans (any other type) as Fans rows: uid, avatar, username,
     * gender, bday (the age), relation.
     */
    static JsonObject attention(Request req) {
        Store st = req.store();
        String tuid = req.param("tuid");
        if (st.find(USERS, "uid", tuid) == null) return error("用户不存在");
        switch (req.param("do")) {
            case "addattention": {
                String me = uidOfSession(st, req.param("sessionkey"));
                if (me == null) return error("请先登录");
                if (me.equals(tuid)) return error("不能关注自己");
                synchronized (st) {
                    if (isFollowing(st, me, tuid)) return error("已经关注过了");
                    JsonObject a = new JsonObject();
                    a.addProperty("uid", me);
                    a.addProperty("tuid", tuid);
                    st.add(ATTENTIONS, a);
                }
                MessageMethods.notice(st, tuid, me, "1", "", "");
                return success();
            }
            case "attentionlist": {
                boolean follows = "1".equals(req.param("type"));
                java.util.List<JsonObject> rows = new java.util.ArrayList<>();
                for (JsonObject a : st.findAll(ATTENTIONS, follows ? "uid" : "tuid", tuid)) {
                    JsonObject u = st.find(USERS, "uid", Store.str(a, follows ? "tuid" : "uid"));
                    if (u == null) continue;
                    JsonObject f = new JsonObject();
                    f.addProperty("uid", Store.str(u, "uid"));
                    f.addProperty("avatar", Store.str(u, "icon"));
                    f.addProperty("username", Store.str(u, "username"));
                    f.addProperty("gender", Store.str(u, "sex"));
                    f.addProperty("bday", Store.str(u, "age"));
                    f.addProperty("relation", Store.str(u, "relation"));
                    rows.add(f);
                }
                return success("list", Store.toArray(Store.page(rows, req.intParam("page", 1), req.intParam("count", 20))));
            }
            default:
                return error("未知操作: " + req.param("do"));
        }
    }

    static boolean isFollowing(Store st, String uid, String tuid) {
        for (JsonObject a : st.findAll(ATTENTIONS, "uid", uid))
            if (Store.str(a, "tuid").equals(tuid)) return true;
        return false;
    }

    /** The user's profile fields with result "success"; counters of follows and fans are counted. */
    static JsonObject profile(Store st, JsonObject u) {
        JsonObject out = success();
        String uid = Store.str(u, "uid");
        for (String k : PROFILE) out.addProperty(k, Store.str(u, k));
        out.addProperty("attens", String.valueOf(st.findAll(ATTENTIONS, "uid", uid).size()));
        out.addProperty("fans", String.valueOf(st.findAll(ATTENTIONS, "tuid", uid).size()));
        return out;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
