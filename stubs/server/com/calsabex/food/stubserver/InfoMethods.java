// Replacement for the app's backend server (the real one can't be had), for tests and local runs.
package com.calsabex.food.stubserver;

import static com.calsabex.food.stubserver.StubServer.error;
import static com.calsabex.food.stubserver.StubServer.success;

import com.google.gson.JsonObject;

/** info endpoint methods: categories (the start path). */
public final class InfoMethods {

    /** Seed collection of parent categories (ParentCategory fields: cid, name, type, thumb, itemshowcount). */
    public static final String PARENTS = "categoryParents";
    /** Seed collection of child categories; same fields plus parentId = the parent's cid. */
    public static final String CHILDREN = "categoryChildren";

    private InfoMethods() { }

    public static void register(StubServer s) {
        s.register("info.category.parent", InfoMethods::parents);
        s.register("info.category.children", InfoMethods::children);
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
}
