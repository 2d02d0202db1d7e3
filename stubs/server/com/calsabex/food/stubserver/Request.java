// Replacement for the app's backend server (the real one can't be had), for tests and local runs.
package com.calsabex.food.stubserver;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A decoded app request: the params of the rd JSON (all strings, "null" already mapped to ""). */
public final class Request {

    /** A file part of a multipart upload, already kept in the store under {@code storedName}. */
    public record Upload(String field, String originalName, String storedName, byte[] data) { }

    private final String method;
    private final String path;
    private final Map<String, String> params;
    private final List<Upload> uploads;
    private final Store store;

    Request(String method, String path, Map<String, String> params, List<Upload> uploads, Store store) {
        this.method = method;
        this.path = path;
        this.params = Collections.unmodifiableMap(params);
        this.uploads = Collections.unmodifiableList(uploads);
        this.store = store;
    }

    /** The "method" field of rd. */
    public String method() { return method; }

    /** URL path the request was posted to, e.g. /info/appserver.ashx (informative only). */
    public String path() { return path; }

    public Map<String, String> params() { return params; }

    /** The param, or "" when absent. */
    public String param(String name) { return param(name, ""); }

    /** The param, or {@code def} when absent or empty. */
    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** The param as an int, or {@code def} when absent or not a number. */
    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Files of a multipart request (field "image" for the app's uploads); empty otherwise. */
    public List<Upload> uploads() { return uploads; }

    public Store store() { return store; }
}
