// Stands in for the app's backend: routes POST app/... and GET file/{id} to the area handlers and wraps answers in the envelope.
package com.qcloud.liangjian.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StubServer {
    static final Logger LOG = Logger.getLogger("stub-server");
    private static final Gson GSON = new Gson();

    public interface Route { Object answer(Req req); }

    final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private final UserApi users;

    public StubServer(int port, InputStream seed) throws IOException {
        System.setProperty("java.awt.headless", "true");
        store = new Store(seed);
        users = new UserApi(this);
        new OrderApi(this);
        new MallApi(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::handle);
    }

    void route(String path, Route route) { routes.put(path, route); }

    public StubServer start() { http.start(); return this; }

    public void stop() { http.stop(0); ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow(); }

    public int port() { return http.getAddress().getPort(); }

    /** The last SMS code "sent" to this mobile (SMS gateway stand-in), for in-JVM tests. */
    public String lastSmsCode(String mobile) { return users.smsCode(mobile); }

    /** The answer of the captcha last drawn, for in-JVM tests. */
    public String lastCaptcha() { return users.lastCaptcha(); }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (ex.getRequestMethod().equals("GET") && path.startsWith("file/")) {
                JsonObject file = store.find("files", path.substring(5));
                byte[] bytes = file == null ? null : store.bytes(file);
                if (bytes == null) { ex.sendResponseHeaders(404, -1); return; }
                ex.getResponseHeaders().set("Content-Type", Store.str(file, "contentType"));
                ex.sendResponseHeaders(200, bytes.length);
                ex.getResponseBody().write(bytes);
                return;
            }
            JsonObject body = new JsonObject();
            try {
                Route route = routes.get(path);
                if (route == null) throw new Fail(404, "接口不存在: " + path);
                Req req = new Req(ex, store);
                Object data;
                synchronized (store) { data = route.answer(req); }
                body.addProperty("status", 200);
                body.addProperty("message", data instanceof String ? (String) data : "操作成功");
                if (!(data instanceof String) && data != null) body.add("data", GSON.toJsonTree(data));
                if (req.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", "token=" + req.setCookie + "; Path=/");
            } catch (RuntimeException e) {
                if (!(e instanceof Fail)) LOG.log(Level.WARNING, path, e);
                body.addProperty("status", e instanceof Fail ? ((Fail) e).status : 500);
                body.addProperty("message", e instanceof Fail ? e.getMessage() : "服务器内部错误");
            }
            byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = 8787;
        String seed = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--seed")) seed = args[i + 1];
        }
        try (InputStream in = seed == null ? StubServer.class.getResourceAsStream("/seed.json") : Files.newInputStream(Path.of(seed))) {
            StubServer server = new StubServer(port, in).start();
            LOG.info("stub backend on http://127.0.0.1:" + server.port() + "/");
        }
    }
}
