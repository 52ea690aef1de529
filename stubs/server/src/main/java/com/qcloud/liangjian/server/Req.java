// Stands in for the app's backend: one request's parameters (query, form or multipart), uploaded files and caller.
package com.qcloud.liangjian.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Req {
    record Upload(String name, String contentType, byte[] bytes) { }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    final Map<String, String> params = new HashMap<>();
    final List<Upload> uploads = new ArrayList<>();
    final String baseUrl;
    final String client;
    final String token;
    String setCookie;
    private final Store store;

    Req(HttpExchange ex, Store store) throws IOException {
        this.store = store;
        baseUrl = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        client = ex.getRemoteAddress().getAddress().getHostAddress();
        String t = ex.getRequestHeaders().getFirst("token");
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if ((t == null || t.isEmpty()) && cookie != null) {
            Matcher m = Pattern.compile("(?:^|;\\s*)token=([^;]+)").matcher(cookie);
            if (m.find()) t = m.group(1);
        }
        token = t;
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) parseMultipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        else if (type != null && type.startsWith("application/x-www-form-urlencoded")) parseForm(new String(body, StandardCharsets.UTF_8));
    }

    private void parseForm(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = NAME.matcher(head), file = FILENAME.matcher(head);
            if (name.find()) {
                if (file.find()) {
                    Matcher ct = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
                    uploads.add(new Upload(file.group(1), ct.find() ? ct.group(1) : "application/octet-stream", content));
                } else params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    String str(String key) { return params.getOrDefault(key, "").trim(); }

    String need(String key, String message) {
        String v = str(key);
        Fail.unless(!v.isEmpty(), message);
        return v;
    }

    /** The parameter as a JSON array ([] when absent), or a failure with the message when it is no array. */
    JsonArray array(String key, String message) {
        if (str(key).isEmpty()) return new JsonArray();
        try { return new JsonParser().parse(str(key)).getAsJsonArray(); } catch (RuntimeException e) { throw new Fail(message); }
    }

    int integer(String key, int def) {
        try { return Integer.parseInt(str(key)); } catch (NumberFormatException e) { return def; }
    }

    double num(String key, double def) {
        try { return Double.parseDouble(str(key)); } catch (NumberFormatException e) { return def; }
    }

    /** The logged-in caller, found by the token header (or the session cookie); -400 when there is none. */
    JsonObject user() {
        JsonObject u = token == null ? null : store.first("users", x -> token.equals(Store.str(x, "token")));
        if (u == null) throw new Fail(-400, "登录已过期，请重新登录");
        return u;
    }

    /** The row with this id owned by the caller (its userId), or a failure with the message. */
    JsonObject own(String table, String id, String message) {
        String me = Store.str(user(), "id");
        JsonObject row = store.find(table, id);
        Fail.unless(row != null && me.equals(Store.str(row, "userId")), message);
        return row;
    }

    /** An uploaded file as the app's UploadPicBean: id and the URL this server serves it at; null for no id. */
    JsonObject pic(String fileId) {
        if (fileId == null || fileId.isEmpty()) return null;
        JsonObject pic = new JsonObject();
        pic.addProperty("id", fileId);
        pic.addProperty("url", baseUrl + "file/" + fileId);
        return pic;
    }

    /** pic() of each id in a ";" or "," separated list. */
    JsonArray pics(String ids) {
        JsonArray pics = new JsonArray();
        if (ids != null) for (String id : ids.split("[;,]")) if (!id.isBlank()) pics.add(pic(id.trim()));
        return pics;
    }

    /** {"list": [...]} holding the page pageNo (from 1) of pageSize rows, or every row without paging. */
    JsonObject page(List<JsonObject> rows) {
        int size = integer("pageSize", 0), no = Math.max(1, integer("pageNo", 1));
        List<JsonObject> slice = size <= 0 ? rows : rows.subList(Math.min(rows.size(), (no - 1) * size), Math.min(rows.size(), no * size));
        JsonArray list = new JsonArray();
        slice.forEach(list::add);
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }
}
