// Replacement for the app's backend server (the real one can't be had), for tests and local runs.
package com.calsabex.food.stubserver;

import com.google.gson.JsonObject;

/**
 * One backend method, registered by name with {@link StubServer#register}. The returned object is
 * the whole reply (see {@link StubServer#success} / {@link StubServer#error}); it is gzipped and
 * Base64-encoded by the server. A thrown exception becomes an error reply.
 */
@FunctionalInterface
public interface Method {
    JsonObject handle(Request req) throws Exception;
}
