// Tests of the backend stand-in's own rules that the app's jobs rest on.
package com.qcloud.liangjian.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

public class StubServerTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = new StubServer(0, getClass().getResourceAsStream("/seed.json")).start();
    }

    @After
    public void stop() { server.stop(); }

    private JsonObject post(String path, String token, String... kv) throws Exception {
        StringBuilder q = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) q.append(i == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path + q).openConnection();
        c.setRequestMethod("POST");
        if (token != null) c.setRequestProperty("token", token);
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    private String login(String mobile) throws Exception {
        return post("app/login", null, "mobile", mobile, "password", "123456").getAsJsonObject("data").get("token").getAsString();
    }

    @Test
    public void wrongPasswordIsRefusedWithAMessage() throws Exception {
        JsonObject answer = post("app/login", null, "mobile", "13800000001", "password", "wrong1");
        assertEquals(500, answer.get("status").getAsInt());
        assertEquals("密码错误", answer.get("message").getAsString());
    }

    @Test
    public void callsWithoutAValidTokenAnswerMinus400() throws Exception {
        assertEquals(-400, post("app/engineer/getMyEngineerList", null).get("status").getAsInt());
        String token = login("13800000001");
        post("app/logout", token);
        assertEquals(-400, post("app/notice/list", token).get("status").getAsInt());
    }

    @Test
    public void listsArePagedByPageNoAndPageSize() throws Exception {
        String token = login("13800000001");
        JsonObject last = post("app/notice/list", token, "pageNo", "3", "pageSize", "10").getAsJsonObject("data");
        assertEquals(4, last.getAsJsonArray("list").size());
    }

    @Test
    public void smsLoginNeedsTheCaptchaThenTheLoggedCode() throws Exception {
        post("app/getCodePic", null);
        assertEquals("图形验证码错误", post("app/sendCodeByLogin", null, "mobile", "13800000005", "picCode", "0000x").get("message").getAsString());
        post("app/sendCodeByLogin", null, "mobile", "13800000005", "picCode", server.lastCaptcha());
        JsonObject answer = post("app/loginByMobile", null, "mobile", "13800000005", "smsCode", server.lastSmsCode("13800000005"));
        assertEquals(2, answer.getAsJsonObject("data").get("type").getAsInt());
    }

    @Test
    public void orderActionsInTheWrongStatusAreRefused() throws Exception {
        String provider = login("13800000001"), engineer = login("13800000004");
        assertEquals("该工单不是待上门状态", post("app/workOrder/serviceStart", engineer, "id", "wo10").get("message").getAsString());
        assertEquals(200, post("app/workOrder/acceptOrder", provider, "id", "wo1").get("status").getAsInt());
        assertEquals("该工单不是待接单状态", post("app/workOrder/acceptOrder", provider, "id", "wo1").get("message").getAsString());
    }

    @Test
    public void aGrabbedOrderGoesToOneProviderOnly() throws Exception {
        assertEquals(200, post("app/workOrder/grabOrder", login("13800000008"), "id", "wo8").get("status").getAsInt());
        assertEquals("该工单已被其他服务商抢走", post("app/workOrder/grabOrder", login("13800000001"), "id", "wo8").get("message").getAsString());
    }
}
