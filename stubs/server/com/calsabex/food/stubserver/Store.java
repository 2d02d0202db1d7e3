// Replacement for the app's backend server (the real one can't be had), for tests and local runs.
package com.calsabex.food.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * In-memory data: a JSON object of named collections (arrays of objects), loaded from the seed
 * file, plus uploaded files. Mutations are never written back. Methods lock the store; a handler
 * that edits a returned object in place should do it inside {@code synchronized (store)}.
 */
public final class Store {

    private final JsonObject data;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicLong fileSeq = new AtomicLong();

    public Store(JsonObject data) {
        this.data = data == null ? new JsonObject() : data;
    }

    /** Loads a seed file, or every *.json file of a folder (one file per area) into one store. */
    public static Store load(Path seed) {
        try {
            JsonObject all = new JsonObject();
            List<Path> files = new ArrayList<>();
            if (Files.isDirectory(seed)) {
                try (var list = Files.list(seed)) {
                    list.filter(f -> f.toString().endsWith(".json")).sorted().forEach(files::add);
                }
            } else {
                files.add(seed);
            }
            for (Path f : files) {
                JsonObject part = JsonParser.parseString(Files.readString(f, StandardCharsets.UTF_8)).getAsJsonObject();
                // A collection named in several files (e.g. "items") gets the objects of all of them.
                part.entrySet().forEach(e -> {
                    JsonElement had = all.get(e.getKey());
                    if (had != null && had.isJsonArray() && e.getValue().isJsonArray()) had.getAsJsonArray().addAll(e.getValue().getAsJsonArray());
                    else all.add(e.getKey(), e.getValue());
                });
            }
            return new Store(all);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read seed " + seed.toAbsolutePath(), e);
        }
    }

    private JsonArray coll(String name) {
        JsonElement e = data.get(name);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            data.add(name, e);
        }
        return e.getAsJsonArray();
    }

    /** The objects of a collection in stored order (a new list; the objects are live). */
    public synchronized List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : coll(name)) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    /** Appends obj to the collection and returns it. */
    public synchronized JsonObject add(String name, JsonObject obj) {
        coll(name).add(obj);
        return obj;
    }

    /** First object whose key has the value (compared as strings), or null. */
    public synchronized JsonObject find(String name, String key, String value) {
        List<JsonObject> all = findAll(name, key, value);
        return all.isEmpty() ? null : all.get(0);
    }

    /** All objects whose key has the value (compared as strings). */
    public synchronized List<JsonObject> findAll(String name, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(name)) if (str(o, key).equals(value)) out.add(o);
        return out;
    }

    /** Removes every object whose key has the value; returns how many. */
    public synchronized int remove(String name, String key, String value) {
        JsonArray a = coll(name);
        int n = 0;
        for (int i = a.size() - 1; i >= 0; i--) {
            JsonElement e = a.get(i);
            if (e.isJsonObject() && str(e.getAsJsonObject(), key).equals(value)) {
                a.remove(i);
                n++;
            }
        }
        return n;
    }

    /** 1 + the largest numeric value of key in the collection (1 when none), as a string. */
    public synchronized String nextId(String name, String key) {
        long max = 0;
        for (JsonObject o : list(name)) {
            try {
                max = Math.max(max, Long.parseLong(str(o, key)));
            } catch (NumberFormatException ignored) {
                // non-numeric ids do not take part
            }
        }
        return String.valueOf(max + 1);
    }

    /** Page {@code page} (1-based; values below 1 mean 1) of {@code count} items (default 20). */
    public static <T> List<T> page(List<T> list, int page, int count) {
        if (count <= 0) count = 20;
        if (page < 1) page = 1;
        long from = (long) (page - 1) * count;
        if (from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList((int) from, (int) Math.min(list.size(), from + count)));
    }

    /** Deep copies of the objects as a JSON array, ready to put in a reply. */
    public static JsonArray toArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o.deepCopy());
        return a;
    }

    /** The value of key as a string; "" when missing or null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Keeps an uploaded file; returns its generated name (keeps the original extension). */
    public String putFile(String originalName, byte[] bytes) {
        String ext = "";
        int dot = originalName == null ? -1 : originalName.lastIndexOf('.');
        if (dot >= 0 && originalName.length() - dot <= 6) ext = originalName.substring(dot).toLowerCase();
        if (ext.isEmpty()) ext = ".jpg";
        String name = "up" + System.currentTimeMillis() + "_" + fileSeq.incrementAndGet() + ext;
        files.put(name, bytes);
        return name;
    }

    /** An uploaded file by generated name, or null. */
    public byte[] file(String name) {
        return files.get(name);
    }
}
