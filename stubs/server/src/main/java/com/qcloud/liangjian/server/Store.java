// Stands in for the app's backend database: named collections of JSON rows, loaded from the seed file at start.
package com.qcloud.liangjian.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class Store {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final JsonObject root;
    private final Map<String, byte[]> blobs = new HashMap<>();
    private int nextId = 1000;

    Store(InputStream seed) {
        root = new JsonParser().parse(new InputStreamReader(seed, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    JsonObject settings() { return root.getAsJsonObject("settings"); }

    JsonArray array(String name) {
        if (!root.has(name)) root.add(name, new JsonArray());
        return root.getAsJsonArray(name);
    }

    List<JsonObject> filter(String name, Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : array(name)) if (test.test(e.getAsJsonObject())) rows.add(e.getAsJsonObject());
        return rows;
    }

    JsonObject first(String name, Predicate<JsonObject> test) {
        List<JsonObject> rows = filter(name, test);
        return rows.isEmpty() ? null : rows.get(0);
    }

    JsonObject find(String name, String id) { return id == null ? null : first(name, x -> id.equals(str(x, "id"))); }

    /** The row with this id, or a failure with the message. */
    JsonObject need(String name, String id, String message) {
        JsonObject row = find(name, id);
        if (row == null) throw new Fail(message);
        return row;
    }

    JsonObject add(String name, JsonObject row) {
        if (!row.has("id")) row.addProperty("id", String.valueOf(++nextId));
        array(name).add(row);
        return row;
    }

    void remove(String name, JsonObject row) { array(name).remove(row); }

    JsonObject addFile(String name, String contentType, byte[] bytes) {
        JsonObject file = new JsonObject();
        file.addProperty("name", name);
        file.addProperty("contentType", contentType);
        add("files", file);
        blobs.put(str(file, "id"), bytes);
        return file;
    }

    byte[] bytes(JsonObject file) {
        return blobs.computeIfAbsent(str(file, "id"), id -> file.has("base64") ? Base64.getDecoder().decode(str(file, "base64")) : null);
    }

    static String now() { return LocalDateTime.now().format(TIME); }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int integer(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    /** A copy of the row with only the given fields. */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject copy = new JsonObject();
        for (String k : keys) if (o.has(k)) copy.add(k, o.get(k).deepCopy());
        return copy;
    }
}
