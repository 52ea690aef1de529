// Stands in for the app's backend: accounts, captcha/SMS codes, provider audit, engineers, areas, addresses, notices, files and app versions.
package com.qcloud.liangjian.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class UserApi {
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final long SMS_TTL_MS = 10 * 60 * 1000;
    private record Sms(String kind, String code, long expires) { }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private final Store store;
    private String lastCaptcha;

    UserApi(StubServer s) {
        store = s.store;
        for (String kind : new String[]{"login", "register", "forget"}) {
            String prefix = kind.equals("login") ? "app/" : kind.equals("register") ? "app/register/" : "app/forgetPassword/";
            s.route(prefix + "getCodePic", r -> captcha(r, kind));
        }
        s.route("app/sendCodeByLogin", r -> sendSms(r, "login"));
        s.route("app/register/sendCodeByRegister", r -> sendSms(r, "register"));
        s.route("app/forgetPassword/sendCodeByForgetPassword", r -> sendSms(r, "forget"));
        s.route("app/login", this::login);
        s.route("app/loginByMobile", this::loginByMobile);
        s.route("app/logout", r -> { r.user().remove("token"); return "退出成功"; });
        s.route("app/register/register", this::register);
        s.route("app/forgetPassword/setPwd", this::resetPassword);
        s.route("app/user/updatePwd", this::updatePassword);
        s.route("app/user/index", r -> Store.pick(r.user(), "id", "name", "mobile", "type", "status"));
        s.route("app/user/facilitator", this::submitProvider);
        s.route("app/user/facilitatorAgian", this::providerInfo);
        s.route("app/user/certificationResult", r -> Store.pick(r.user(), "status", "refusalReason"));
        s.route("app/engineer/getMyEngineerList", this::myEngineers);
        s.route("app/engineer/updateStatus", this::toggleEngineer);
        s.route("app/engineer/addEngineer", this::addEngineer);
        s.route("app/engineer/setYourSelfEngineer", this::selfEngineer);
        s.route("app/engineer/toUpdateInfo", this::engineerInfo);
        s.route("app/engineer/updateInfo", this::updateEngineerInfo);
        s.route("app/area/getAll", r -> list(store.array("areas")));
        s.route("app/userAddress/list", this::addresses);
        s.route("app/userAddress/save", this::saveAddress);
        s.route("app/userAddress/delete", r -> { store.remove("addresses", r.own("addresses", r.need("id", "请选择地址"), "地址不存在")); return "删除成功"; });
        s.route("app/notice/list", this::notices);
        s.route("app/common/getServiceTel", r -> Store.pick(store.settings(), "tel"));
        s.route("app/base/getRegistrationProtocol", r -> Store.pick(store.settings(), "registrationProtocol"));
        s.route("app/appVersion/getDownloadUrl", this::newerVersion);
        s.route("app/user/updatePushType", this::pushType);
        s.route("app/file/add", this::upload);
    }

    String smsCode(String mobile) { Sms s = sms.get(mobile); return s == null ? null : s.code; }

    String lastCaptcha() { return lastCaptcha; }

    static JsonObject list(JsonArray rows) {
        JsonObject answer = new JsonObject();
        answer.add("list", rows);
        return answer;
    }

    static boolean isProvider(JsonObject u) { int t = Store.integer(u, "type"); return t == 1 || t == 3; }

    private JsonObject user(String mobile) { return store.first("users", u -> mobile.equals(Store.str(u, "mobile"))); }

    private String mobile(Req r) {
        String mobile = r.need("mobile", "请输入手机号码");
        Fail.unless(mobile.matches("1[3-9]\\d{9}"), "请输入正确的手机号码");
        return mobile;
    }

    private static String password(String pw) {
        Fail.unless(pw.length() >= 6 && pw.length() <= 20, "请输入6到20位的密码");
        return pw;
    }

    private Object captcha(Req r, String kind) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            g.drawString(String.valueOf(code.charAt(i)), 8 + i * 22, 30 + random.nextInt(6) - 3);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", png); } catch (IOException e) { throw new UncheckedIOException(e); }
        lastCaptcha = code.toString();
        captchas.put(kind + ":" + r.client, lastCaptcha);
        JsonObject answer = new JsonObject();
        answer.addProperty("vcodeImage", Base64.getEncoder().encodeToString(png.toByteArray()));
        return answer;
    }

    private Object sendSms(Req r, String kind) {
        String mobile = mobile(r);
        String pic = r.need("picCode", "请输入右侧验证码");
        Fail.unless(pic.equalsIgnoreCase(captchas.getOrDefault(kind + ":" + r.client, "")), "图形验证码错误");
        if (kind.equals("register")) Fail.unless(user(mobile) == null, "该手机号码已注册");
        if (kind.equals("forget")) Fail.unless(user(mobile) != null, "该手机号码未注册");
        String code = String.format("%06d", random.nextInt(1_000_000));
        sms.put(mobile, new Sms(kind, code, System.currentTimeMillis() + SMS_TTL_MS));
        StubServer.LOG.info("SMS to " + mobile + ": verification code " + code);
        return "短信验证码已发送";
    }

    /** Consumes the SMS code sent to this mobile for this flow, or fails. */
    private void checkSms(String mobile, String kind, String code) {
        Sms s = sms.get(mobile);
        Fail.unless(s != null && s.kind.equals(kind) && s.code.equals(code) && s.expires > System.currentTimeMillis(), "短信验证码错误或已过期");
        sms.put(mobile, new Sms(kind, code, 0));
    }

    private Object login(Req r) {
        JsonObject u = user(mobile(r));
        String pw = r.need("password", "请输入密码");
        Fail.unless(u != null, "该手机号码未注册");
        Fail.unless(u.has("password"), "该账号未设置密码，请使用短信验证码登录");
        Fail.unless(pw.equals(Store.str(u, "password")), "密码错误");
        return session(r, u);
    }

    private Object loginByMobile(Req r) {
        String mobile = mobile(r);
        JsonObject u = user(mobile);
        Fail.unless(u != null, "该手机号码未注册");
        checkSms(mobile, "login", r.need("smsCode", "请输入短信验证码"));
        return session(r, u);
    }

    private JsonObject session(Req r, JsonObject u) {
        Fail.unless(!Store.bool(u, "isLogout"), "该账号已注销");
        Fail.unless(Store.integer(u, "type") != 2 || Store.integer(u, "engineerStatus") == 1, "该账号已被停用，请联系服务商");
        String token = UUID.randomUUID().toString().replace("-", "");
        u.addProperty("token", token);
        r.setCookie = token;
        JsonObject answer = Store.pick(u, "id", "token", "type", "status");
        answer.addProperty("password", u.has("password"));
        answer.addProperty("account", Store.str(u, "mobile"));
        return answer;
    }

    private Object register(Req r) {
        String mobile = mobile(r);
        Fail.unless(user(mobile) == null, "该手机号码已注册");
        String pw = password(r.need("password", "请输入登录密码"));
        checkSms(mobile, "register", r.need("smsCode", "请输入验证码"));
        JsonObject u = new JsonObject();
        u.addProperty("mobile", mobile);
        u.addProperty("password", pw);
        u.addProperty("type", 1);
        u.addProperty("status", -1);
        store.add("users", u);
        r.setCookie = UUID.randomUUID().toString().replace("-", "");
        u.addProperty("token", r.setCookie);
        return Store.pick(u, "id");
    }

    private Object resetPassword(Req r) {
        String mobile = mobile(r);
        JsonObject u = user(mobile);
        Fail.unless(u != null, "该手机号码未注册");
        String pw = password(r.need("pwd", "请输入新的登录密码"));
        checkSms(mobile, "forget", r.need("smsCode", "请输入短信验证码"));
        u.addProperty("password", pw);
        return "修改密码成功";
    }

    private Object updatePassword(Req r) {
        JsonObject u = r.user();
        if (u.has("password")) Fail.unless(r.str("oldPwd").equals(Store.str(u, "password")), "原密码错误");
        u.addProperty("password", password(r.need("newPwd", "请输入新密码")));
        return "修改成功";
    }

    private Object submitProvider(Req r) {
        JsonObject u = r.user();
        int status = Store.integer(u, "status");
        Fail.unless(status != 0, "资料正在审核中，请耐心等待");
        Fail.unless(status != 2, "您已通过审核");
        JsonObject info = new JsonObject();
        for (String[] f : new String[][]{{"name", "请输入真实姓名"}, {"identityCard", "请输入身份证号码"}, {"serviceIllustrate", "请输入能提供的服务"},
                {"experienceTime", "请选择从业日期"}, {"regionSelect", "请选择服务区域"}, {"cardFrontImg", "请上传身份证正面"},
                {"cardBackImg", "请上传身份证反面"}, {"professionalFile", "请上传资质证明"}}) {
            info.addProperty(f[0], r.need(f[0], f[1]));
        }
        for (String code : r.str("regionSelect").split(",")) Fail.unless(areaName(code) != null, "服务区域不存在: " + code);
        u.add("serverInfo", info);
        u.addProperty("name", r.str("name"));
        u.addProperty("type", Store.integer(u, "type") == 3 ? 3 : 1);
        u.addProperty("status", 0);
        u.remove("refusalReason");
        return "提交成功，请耐心等待审核";
    }

    /** Names of the province/city/district "p/c/d" joined without separator, or null when a code is unknown. */
    private String areaName(String path) {
        StringBuilder name = new StringBuilder();
        JsonArray level = store.array("areas");
        for (String code : path.split("/")) {
            JsonObject hit = null;
            for (JsonElement e : level) if (code.equals(Store.str(e.getAsJsonObject(), "value"))) hit = e.getAsJsonObject();
            if (hit == null) return null;
            name.append(Store.str(hit, "name"));
            level = hit.has("children") ? hit.getAsJsonArray("children") : new JsonArray();
        }
        return name.toString();
    }

    private Object providerInfo(Req r) {
        JsonObject u = r.user(), info = u.getAsJsonObject("serverInfo");
        JsonObject answer = Store.pick(info == null ? new JsonObject() : info, "name", "identityCard", "serviceIllustrate", "experienceTime");
        answer.addProperty("contactMobile", Store.str(u, "mobile"));
        if (info == null) return answer;
        JsonArray names = new JsonArray(), codes = new JsonArray();
        for (String path : Store.str(info, "regionSelect").split(",")) {
            names.add(areaName(path));
            JsonArray group = new JsonArray();
            for (String c : path.split("/")) group.add(Integer.parseInt(c));
            codes.add(group);
        }
        answer.add("areaList", names);
        answer.add("areaCode", codes);
        for (String f : new String[]{"cardFrontImg", "cardBackImg", "professionalFile"}) answer.add(f, r.pic(Store.str(info, f)));
        return answer;
    }

    private List<JsonObject> engineersOf(JsonObject provider) {
        String id = Store.str(provider, "id");
        return store.filter("users", u -> id.equals(Store.str(u, "providerId")) || (u == provider && Store.integer(u, "type") == 3));
    }

    private Object myEngineers(Req r) {
        JsonObject me = r.user();
        JsonArray rows = new JsonArray();
        for (JsonObject e : engineersOf(me)) {
            JsonObject row = Store.pick(e, "id", "name", "mobile");
            row.addProperty("status", Store.integer(e, "engineerStatus"));
            row.addProperty("isEngineer", e == me);
            row.addProperty("isLogout", Store.bool(e, "isLogout"));
            rows.add(row);
        }
        return list(rows);
    }

    private Object toggleEngineer(Req r) {
        String id = r.need("id", "请选择工程师");
        JsonObject e = engineersOf(r.user()).stream().filter(x -> id.equals(Store.str(x, "id"))).findFirst().orElseThrow(() -> new Fail("工程师不存在"));
        Fail.unless(!Store.bool(e, "isLogout"), "该工程师已注销");
        e.addProperty("engineerStatus", Store.integer(e, "engineerStatus") == 1 ? 0 : 1);
        return "操作成功";
    }

    /** The ID card sides (required when asked) and certificates, read before anything is written. */
    private static JsonObject documents(Req r, boolean required) {
        JsonObject docs = new JsonObject();
        docs.addProperty("cardFrontImg", required ? r.need("cardFrontImg", "请上传身份证正面") : r.str("cardFrontImg"));
        docs.addProperty("cardBackImg", required ? r.need("cardBackImg", "请上传身份证背面") : r.str("cardBackImg"));
        docs.addProperty("professionalFile", r.str("professionalFile"));
        return docs;
    }

    private static void copy(JsonObject from, JsonObject to) { from.entrySet().forEach(e -> to.add(e.getKey(), e.getValue())); }

    private Object addEngineer(Req r) {
        JsonObject me = r.user();
        Fail.unless(isProvider(me) && Store.integer(me, "status") == 2, "只有已认证的服务商可以添加工程师");
        String name = r.need("name", "请输入工程师姓名"), mobile = mobile(r);
        Fail.unless(user(mobile) == null, "该手机号码已注册");
        JsonObject e = documents(r, false);
        checkSms(mobile, "login", r.need("smsCode", "请输入短信验证码"));
        e.addProperty("name", name);
        e.addProperty("mobile", mobile);
        e.addProperty("type", 2);
        e.addProperty("status", 2);
        e.addProperty("engineerStatus", 1);
        e.addProperty("providerId", Store.str(me, "id"));
        store.add("users", e);
        return "添加成功";
    }

    private Object selfEngineer(Req r) {
        JsonObject me = r.user();
        Fail.unless(Store.integer(me, "type") == 1 && Store.integer(me, "status") == 2, Store.integer(me, "type") == 3 ? "您已经是工程师了" : "只有已认证的服务商可以设置");
        copy(documents(r, true), me);
        me.addProperty("type", 3);
        me.addProperty("engineerStatus", 1);
        return "操作成功";
    }

    private Object engineerInfo(Req r) {
        JsonObject me = r.user();
        JsonObject answer = Store.pick(me, "name");
        answer.addProperty("isCompany", Store.bool(me, "company"));
        answer.add("cardFrontImg", r.pic(Store.str(me, "cardFrontImg")));
        answer.add("cardBackImg", r.pic(Store.str(me, "cardBackImg")));
        answer.add("professionalFile", r.pics(Store.str(me, "professionalFile")));
        return answer;
    }

    private Object updateEngineerInfo(Req r) {
        JsonObject me = r.user();
        Fail.unless(Store.integer(me, "type") == 2 || Store.integer(me, "type") == 3, "您还不是工程师");
        boolean company = Store.bool(me, "company");
        JsonObject docs = documents(r, true);
        if (!company) docs.addProperty("name", r.need("name", "请输入真实姓名"));
        copy(docs, me);
        return "更新成功";
    }

    private Object addresses(Req r) {
        String me = Store.str(r.user(), "id");
        JsonArray rows = new JsonArray();
        store.filter("addresses", a -> me.equals(Store.str(a, "userId"))).stream()
                .sorted(Comparator.comparingInt(a -> -Store.integer(a, "isDefault"))).forEach(a -> rows.add(address(a)));
        return list(rows);
    }

    static JsonObject address(JsonObject a) {
        JsonObject row = a.deepCopy();
        row.addProperty("fullAddress", Store.str(a, "province") + Store.str(a, "city") + Store.str(a, "district") + Store.str(a, "address"));
        return row;
    }

    private Object saveAddress(Req r) {
        String me = Store.str(r.user(), "id"), id = r.str("id");
        JsonObject a = id.isEmpty() ? new JsonObject() : r.own("addresses", id, "地址不存在"), v = new JsonObject();
        v.addProperty("name", r.need("name", "请输入收货人姓名"));
        v.addProperty("mobile", mobile(r));
        Fail.unless(areaName(r.str("provinceCode") + "/" + r.str("cityCode") + "/" + r.str("districtCode")) != null, "请选择所在地区");
        for (String f : new String[]{"province", "provinceCode", "city", "cityCode", "district", "districtCode"}) v.addProperty(f, r.str(f));
        v.addProperty("address", r.need("address", "请输入详细地址"));
        copy(v, a);
        boolean isDefault = r.integer("isDefault", 0) == 1;
        if (isDefault) store.filter("addresses", x -> me.equals(Store.str(x, "userId"))).forEach(x -> x.addProperty("isDefault", 0));
        a.addProperty("isDefault", isDefault ? 1 : 0);
        if (id.isEmpty()) {
            a.addProperty("userId", me);
            a.addProperty("createTime", Store.now());
            store.add("addresses", a);
        }
        return Store.pick(a, "id");
    }

    private Object notices(Req r) {
        String me = Store.str(r.user(), "id");
        List<JsonObject> rows = store.filter("notices", n -> me.equals(Store.str(n, "userId")));
        rows.sort(Comparator.comparing((JsonObject n) -> Store.str(n, "createTime")).reversed());
        return r.page(rows);
    }

    private Object newerVersion(Req r) {
        int current = r.integer("version", 0);
        JsonObject answer = new JsonObject();
        store.filter("versions", v -> Store.integer(v, "versionCode") > current).stream()
                .max(Comparator.comparingInt(v -> Store.integer(v, "versionCode"))).ifPresent(v -> {
                    answer.add("versionCode", v.get("versionCode"));
                    answer.add("versionName", v.get("versionName"));
                    answer.addProperty("url", r.baseUrl + "file/" + Store.str(v, "fileId"));
                });
        return answer;
    }

    private Object pushType(Req r) {
        JsonObject me = r.user();
        me.addProperty("pushType", r.integer("pushType", 0));
        me.addProperty("deviceToken", r.str("deviceToken"));
        return "设置成功";
    }

    private Object upload(Req r) {
        Fail.unless(!r.uploads.isEmpty(), "请选择要上传的文件");
        JsonArray rows = new JsonArray();
        for (Req.Upload u : r.uploads) rows.add(r.pic(Store.str(store.addFile(u.name(), u.contentType(), u.bytes()), "id")));
        return list(rows);
    }
}
