// Stands in for the app's backend: parts catalogue, cart, part orders, payment (billing stand-in: orders stay unpaid), after-sales and provider bills.
package com.qcloud.liangjian.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class MallApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int PAY_MINUTES = 30;
    private static final Map<Integer, String> ORDER_STATUS = Map.of(0, "待确认", 1, "待付款", 2, "待发货", 3, "待收货", 4, "已完成", 5, "已关闭");
    private static final Map<Integer, String> SALE_STATUS = Map.of(0, "待审核", 1, "处理中", 2, "已拒绝", 3, "已完成", 4, "已取消");
    private final Store store;

    MallApi(StubServer s) {
        store = s.store;
        s.route("app/part/search", this::search);
        s.route("app/part/part", this::detail);
        s.route("app/part/getPartProductModelNoList", this::models);
        s.route("app/shopCart/countByUser", this::cartCount);
        s.route("app/shopCart/addShopCart", this::addCart);
        s.route("app/shopCart/getShopCartList", this::cart);
        s.route("app/shopCart/delete", r -> { store.remove("carts", r.own("carts", r.str("id"), "购物车商品不存在")); return "移出成功"; });
        s.route("app/shopCart/updateNumber", this::cartNumber);
        s.route("app/shopCart/preOrder", this::preOrder);
        s.route("app/partOrder/submitOrder", this::submit);
        s.route("app/partOrder/payment", this::payment);
        s.route("app/partOrder/getMyPartOrderList", this::orders);
        s.route("app/partOrder/getMyPartOrder", r -> orderView(r, order(r, r.str("id"))));
        s.route("app/partOrder/cancel", this::cancel);
        s.route("app/partOrder/confirmReceive", this::confirmReceive);
        s.route("app/base/getCancelReason", r -> UserApi.list(store.settings().getAsJsonArray("cancelReasons")));
        s.route("app/base/getAfterSalesReason", r -> UserApi.list(store.settings().getAsJsonArray("afterSalesReasons")));
        s.route("app/pay/getPayChannel", this::payChannel);
        s.route("app/pay/payOfZFB", this::alipay);
        s.route("app/pay/payOfWeiXin", this::wechat);
        s.route("app/pay/paid", r -> { JsonObject a = new JsonObject(); a.add("payStatus", pay(r).get("paid")); return a; });
        s.route("app/partAfterSales/addPartSale", this::applyAfterSale);
        s.route("app/partAfterSales/cancel", this::cancelAfterSale);
        s.route("app/partAfterSales/delete", this::deleteAfterSale);
        s.route("app/partAfterSales/myPartAfterSale", r -> afterSale(r, r.own("afterSales", r.str("id"), "售后单不存在")));
        s.route("app/partAfterSales/myPartAfterSaleList", this::afterSales);
        s.route("app/facilitator/bill/list", this::bills);
        s.route("app/facilitator/bill/view", this::bill);
        s.route("app/facilitator/bill/accountCheckList", this::statements);
    }

    private static String id(JsonObject o) { return Store.str(o, "id"); }

    private static double money(double v) { return Math.round(v * 100) / 100.0; }

    // ---- catalogue

    private String name(String table, String id) {
        JsonObject row = store.find(table, id);
        return row == null ? "" : Store.str(row, "name");
    }

    /** A part as the app's ProductBean. */
    private JsonObject product(Req r, JsonObject p) {
        JsonObject v = Store.pick(p, "id", "name", "price", "originalPrice", "saleNum", "stock", "status", "modelNo");
        v.addProperty("brand", name("brands", Store.str(p, "brandId")));
        JsonArray images = r.pics(Store.str(p, "images"));
        if (images.size() > 0) v.add("image", images.get(0).getAsJsonObject().get("url"));
        return v;
    }

    private boolean inCategory(JsonObject p, String categoryId) {
        if (categoryId.isEmpty() || categoryId.equals(Store.str(p, "categoryId"))) return true;
        JsonObject parent = store.find("categories", categoryId);
        if (parent == null || !parent.has("subList")) return false;
        for (JsonElement sub : parent.getAsJsonArray("subList")) if (id(sub.getAsJsonObject()).equals(Store.str(p, "categoryId"))) return true;
        return false;
    }

    private static boolean hasAttributes(JsonObject p, String ids) {
        if (ids.isEmpty()) return true;
        List<String> own = new ArrayList<>();
        p.getAsJsonArray("attributeIds").forEach(e -> own.add(e.getAsString()));
        for (String a : ids.split("[,;]")) if (!a.isBlank() && !own.contains(a.trim())) return false;
        return true;
    }

    /** The filter rows with the chosen ids marked checked. */
    private JsonArray filters(String table, String chosen) {
        JsonArray rows = store.array(table).deepCopy();
        List<String> ids = List.of(chosen.split("[,;]"));
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            row.addProperty("checked", ids.contains(id(row)));
            for (String child : new String[]{"subList", "itemList"}) if (row.has(child))
                for (JsonElement c : row.getAsJsonArray(child)) c.getAsJsonObject().addProperty("checked", ids.contains(id(c.getAsJsonObject())));
        }
        return rows;
    }

    private Object search(Req r) {
        String category = r.str("categoryId"), brand = r.str("brandId"), attributes = r.str("attributeId"), keyword = r.str("keyword");
        List<JsonObject> rows = store.filter("parts", p -> Store.integer(p, "status") == 1 && inCategory(p, category)
                && (brand.isEmpty() || brand.equals(Store.str(p, "brandId"))) && hasAttributes(p, attributes)
                && (keyword.isEmpty() || (Store.str(p, "name") + Store.str(p, "modelNo") + name("brands", Store.str(p, "brandId"))).contains(keyword)));
        String priceSort = r.str("priceSort"), saleSort = r.str("saleSort");
        if (!saleSort.isEmpty()) rows.sort(order(Comparator.comparingInt(p -> Store.integer(p, "saleNum")), saleSort));
        if (!priceSort.isEmpty()) rows.sort(order(Comparator.comparingDouble(p -> Store.num(p, "price")), priceSort));
        JsonObject page = r.page(rows.stream().map(p -> product(r, p)).toList()), pager = new JsonObject(), answer = new JsonObject();
        pager.addProperty("pageNo", Math.max(1, r.integer("pageNo", 1)));
        pager.addProperty("pageSize", r.integer("pageSize", rows.size()));
        pager.addProperty("totalRow", rows.size());
        pager.add("results", page.get("list"));
        answer.add("pager", pager);
        answer.addProperty("priceSort", priceSort);
        answer.addProperty("saleSort", saleSort);
        answer.add("categoryList", filters("categories", category));
        answer.add("brandList", filters("brands", brand));
        answer.add("attributeList", filters("attributes", attributes));
        return answer;
    }

    private static Comparator<JsonObject> order(Comparator<JsonObject> c, String sort) { return sort.equals("desc") ? c.reversed() : c; }

    private JsonObject part(String id) {
        JsonObject p = store.find("parts", id);
        Fail.unless(p != null && Store.integer(p, "status") == 1, "商品不存在或已下架");
        return p;
    }

    private Object detail(Req r) {
        JsonObject p = part(r.need("id", "请选择商品")), v = product(r, p);
        for (String f : new String[]{"detail", "returnExchangeLimit", "afterSaleTimeLimit", "attribute"}) if (p.has(f)) v.add(f, p.get(f));
        JsonArray images = new JsonArray();
        r.pics(Store.str(p, "images")).forEach(e -> images.add(e.getAsJsonObject().get("url")));
        v.add("images", images);
        return v;
    }

    private Object models(Req r) {
        JsonObject p = part(r.need("partId", "请选择商品"));
        String key = r.str("modelNo");
        JsonArray rows = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("models")) {
            JsonObject m = e.getAsJsonObject(), hit = Store.pick(m, "brandName");
            JsonArray nos = new JsonArray();
            m.getAsJsonArray("modelNo").forEach(n -> { if (n.getAsString().contains(key)) nos.add(n); });
            hit.add("modelNo", nos);
            if (nos.size() > 0) rows.add(hit);
        }
        return UserApi.list(rows);
    }

    // ---- cart

    private List<JsonObject> myCart(Req r) {
        String me = Store.str(r.user(), "id");
        return store.filter("carts", c -> me.equals(Store.str(c, "userId")));
    }

    private Object cartCount(Req r) {
        JsonObject a = new JsonObject();
        a.addProperty("count", myCart(r).stream().mapToInt(c -> Store.integer(c, "number")).sum());
        return a;
    }

    private Object addCart(Req r) {
        JsonObject p = part(r.need("partId", "请选择商品"));
        int number = r.integer("number", 0);
        Fail.unless(number >= 1, "购买数量不能小于1");
        JsonObject row = myCart(r).stream().filter(c -> id(p).equals(Store.str(c, "partId"))).findFirst().orElse(null);
        int total = number + (row == null ? 0 : Store.integer(row, "number"));
        Fail.unless(total <= Store.integer(p, "stock"), "库存不足");
        if (row == null) {
            row = new JsonObject();
            row.add("userId", r.user().get("id"));
            row.add("partId", p.get("id"));
            row.addProperty("createTime", Store.now());
            store.add("carts", row);
        }
        row.addProperty("number", total);
        return "加入购物车成功";
    }

    private Object cart(Req r) {
        JsonArray rows = new JsonArray();
        for (JsonObject c : myCart(r)) {
            JsonObject p = store.find("parts", Store.str(c, "partId")), v = product(r, p);
            v.add("id", c.get("id"));
            v.add("partId", p.get("id"));
            v.add("number", c.get("number"));
            v.addProperty("status", Store.integer(p, "status") == 1 && Store.integer(p, "stock") > 0 ? 1 : 0);
            v.addProperty("isSelect", Store.integer(v, "status") == 1);
            rows.add(v);
        }
        return UserApi.list(rows);
    }

    private Object cartNumber(Req r) {
        JsonObject c = r.own("carts", r.str("id"), "购物车商品不存在");
        int number = r.integer("number", 0);
        Fail.unless(number >= 1, "购买数量不能小于1");
        JsonObject answer = new JsonObject();
        boolean exceed = number > Store.integer(store.find("parts", Store.str(c, "partId")), "stock");
        answer.addProperty("exceed", exceed);
        if (!exceed) c.addProperty("number", number);
        return answer;
    }

    /** The items of shopCart [{"id","number"}]: each id is a cart row of the caller or else a part (buy now). */
    private List<JsonObject> items(Req r) {
        String me = Store.str(r.user(), "id");
        List<JsonObject> items = new ArrayList<>();
        JsonArray lines = r.array("shopCart", "商品信息有误");
        Fail.unless(lines.size() > 0, "请选择商品");
        for (JsonElement e : lines) {
            String lineId = Store.str(e.getAsJsonObject(), "id");
            JsonObject cart = store.find("carts", lineId), item;
            boolean fromCart = cart != null && me.equals(Store.str(cart, "userId"));
            JsonObject p = part(fromCart ? Store.str(cart, "partId") : lineId);
            int number = Store.integer(e.getAsJsonObject(), "number");
            Fail.unless(number >= 1, "购买数量不能小于1");
            Fail.unless(number <= Store.integer(p, "stock"), Store.str(p, "name") + "库存不足");
            item = product(r, p);
            item.add("partId", p.get("id"));
            item.addProperty("number", number);
            if (fromCart) item.addProperty("cartId", lineId);
            items.add(item);
        }
        return items;
    }

    private static double goods(List<JsonObject> items) {
        return money(items.stream().mapToDouble(i -> Store.num(i, "price") * Store.integer(i, "number")).sum());
    }

    private double freight(double goods) {
        JsonObject f = store.settings().getAsJsonObject("freight");
        return goods >= Store.num(f, "freeOver") ? 0 : Store.num(f, "fee");
    }

    private Object preOrder(Req r) {
        List<JsonObject> items = items(r);
        double goods = goods(items);
        Fail.unless(!r.params.containsKey("price") || Math.abs(r.num("price", goods) - goods) < 0.005, "商品价格已变动，请重新下单");
        String me = Store.str(r.user(), "id");
        List<JsonObject> addresses = store.filter("addresses", a -> me.equals(Store.str(a, "userId")));
        addresses.sort(Comparator.comparingInt(a -> -Store.integer(a, "isDefault")));
        JsonObject answer = new JsonObject();
        if (!addresses.isEmpty()) answer.add("address", UserApi.address(addresses.get(0)));
        JsonArray list = new JsonArray();
        items.forEach(list::add);
        answer.add("list", list);
        answer.addProperty("number", items.stream().mapToInt(i -> Store.integer(i, "number")).sum());
        answer.addProperty("goodsPrice", goods);
        answer.addProperty("totalPrice", goods); // freight is settled once the order exists
        return answer;
    }

    // ---- orders and payment

    private JsonObject order(Req r, String id) {
        JsonObject o = r.own("partOrders", id, "订单不存在");
        expire(o);
        return o;
    }

    /** An unpaid order past its payment time is closed and its stock returned. */
    private void expire(JsonObject o) {
        if (Store.integer(o, "status") == 1 && secondsLeft(o) <= 0) close(o, "超时未支付");
    }

    private static long secondsLeft(JsonObject o) {
        LocalDateTime created = LocalDateTime.parse(Store.str(o, "createTime"), TIME);
        return Duration.between(LocalDateTime.now(), created.plusMinutes(PAY_MINUTES)).getSeconds();
    }

    private void close(JsonObject o, String reason) {
        for (JsonElement e : o.getAsJsonArray("item")) {
            JsonObject p = store.find("parts", Store.str(e.getAsJsonObject(), "partId"));
            int n = Store.integer(e.getAsJsonObject(), "number");
            p.addProperty("stock", Store.integer(p, "stock") + n);
            p.addProperty("saleNum", Store.integer(p, "saleNum") - n);
        }
        o.addProperty("status", 5);
        o.addProperty("cancelReason", reason);
        o.addProperty("cancelTime", Store.now());
    }

    private Object submit(Req r) {
        List<JsonObject> items = items(r);
        JsonObject address = r.own("addresses", r.need("addressId", "请选择收货地址"), "请选择收货地址"), o = new JsonObject();
        double goods = goods(items);
        o.add("userId", r.user().get("id"));
        o.addProperty("orderNo", "PO" + System.currentTimeMillis());
        o.addProperty("status", 1);
        o.addProperty("createTime", Store.now());
        o.add("addressUsername", address.get("name"));
        o.add("addressTel", address.get("mobile"));
        o.add("address", UserApi.address(address).get("fullAddress"));
        o.addProperty("price", goods);
        o.addProperty("expressFee", freight(goods));
        o.addProperty("totalPrice", money(goods + freight(goods)));
        if (!r.str("invoiceTitle").isEmpty()) for (String f : new String[]{"invoiceType", "invoiceTitle", "invoiceNo", "invoiceMobile", "invoiceContent"}) o.addProperty(f, r.str(f));
        JsonArray lines = new JsonArray();
        for (JsonObject i : items) {
            JsonObject p = store.find("parts", Store.str(i, "partId"));
            int n = Store.integer(i, "number");
            p.addProperty("stock", Store.integer(p, "stock") - n);
            p.addProperty("saleNum", Store.integer(p, "saleNum") + n);
            JsonObject cart = store.find("carts", Store.str(i, "cartId"));
            if (cart != null) store.remove("carts", cart);
            i.remove("cartId");
            i.remove("image");
            i.addProperty("id", "oi" + UUID.randomUUID().toString().substring(0, 8));
            i.addProperty("applyNumber", n);
            lines.add(i);
        }
        o.add("item", lines);
        store.add("partOrders", o);
        o.addProperty("payId", id(newPay(o)));
        return Store.pick(o, "id", "payId");
    }

    private JsonObject newPay(JsonObject o) {
        JsonObject pay = new JsonObject();
        pay.add("orderId", o.get("id"));
        pay.add("userId", o.get("userId"));
        pay.add("amount", o.get("totalPrice"));
        pay.addProperty("paid", false);
        return store.add("pays", pay);
    }

    private Object payment(Req r) {
        JsonObject o = order(r, r.str("id"));
        Fail.unless(Store.integer(o, "status") == 1, "该订单不是待付款状态");
        Fail.unless(Math.abs(r.num("price", -1) - Store.num(o, "totalPrice")) < 0.005, "支付金额与订单金额不符");
        return Store.pick(o, "payId");
    }

    /** The caller's payment of an order that is still waiting to be paid. */
    private JsonObject pay(Req r) {
        JsonObject pay = r.own("pays", r.need("payId", "支付信息不存在"), "支付信息不存在");
        expire(store.find("partOrders", Store.str(pay, "orderId")));
        return pay;
    }

    private JsonObject payable(Req r) {
        JsonObject pay = pay(r), o = store.find("partOrders", Store.str(pay, "orderId"));
        Fail.unless(Store.integer(o, "status") == 1, "支付信息已过期");
        return pay;
    }

    private Object payChannel(Req r) {
        JsonObject pay = pay(r), o = store.find("partOrders", Store.str(pay, "orderId")), answer = new JsonObject();
        answer.add("cash", pay.get("amount"));
        answer.addProperty("timeout", Store.integer(o, "status") == 1 ? secondsLeft(o) : 0);
        JsonObject channels = store.settings().getAsJsonObject("payChannels");
        for (String c : new String[]{"zfb", "weixin"}) {
            JsonObject st = new JsonObject();
            st.add("status", channels.get(c));
            answer.add(c, st);
        }
        return answer;
    }

    private static String sign(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))).toUpperCase();
        } catch (NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
    }

    private Object alipay(Req r) {
        JsonObject pay = payable(r), answer = new JsonObject();
        String content = "out_trade_no=" + id(pay) + "&total_amount=" + Store.num(pay, "amount") + "&subject=良建配件订单&timestamp=" + Store.now();
        // Alipay's app payment string puts out_trade_no, total_amount and subject inside a
        // biz_content parameter, next to app_id and method, and signs it with the merchant's RSA
        // key; this stub sends them as flat parameters, and its sign is an upper-case MD5 hex of
        // that text.
        answer.addProperty("orderStr", content + "&sign=" + sign(content));
        return answer;
    }

    private Object wechat(Req r) {
        JsonObject pay = payable(r), answer = new JsonObject();
        answer.add("appid", store.settings().get("wechatAppId"));
        // In this stub partnerid is a fixed text, and prepayid is built locally from the payment
        // id and random characters; WeChat Pay takes the merchant number as partnerid and issues
        // prepayid only in answer to the merchant's own order request. The sign here is an MD5 of
        // this object's JSON text, not of the key=value pairs and merchant key that WeChat Pay
        // checks.
        answer.addProperty("partnerid", "stub-merchant");
        answer.addProperty("prepayid", "wx" + id(pay) + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
        answer.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        answer.addProperty("packageValue", "Sign=WXPay");
        answer.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        answer.addProperty("sign", sign(answer.toString()));
        return answer;
    }

    /** Order lines with the part's current picture. */
    private void pictures(Req r, JsonArray lines) {
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject(), p = store.find("parts", Store.str(line, "partId"));
            line.add("image", product(r, p).get("image"));
        }
    }

    private JsonObject orderView(Req r, JsonObject o) {
        JsonObject v = o.deepCopy();
        pictures(r, v.getAsJsonArray("item"));
        int status = Store.integer(o, "status");
        v.addProperty("statusName", ORDER_STATUS.get(status));
        v.addProperty("timeOut", status == 1 ? secondsLeft(o) : 0);
        for (JsonElement e : v.getAsJsonArray("item")) e.getAsJsonObject().addProperty("apply", status == 4 && Store.integer(e.getAsJsonObject(), "applyNumber") > 0);
        return v;
    }

    private Object orders(Req r) {
        String me = Store.str(r.user(), "id");
        int status = r.integer("status", 0);
        List<JsonObject> rows = store.filter("partOrders", o -> me.equals(Store.str(o, "userId")));
        rows.forEach(this::expire);
        rows.removeIf(o -> status == 6 ? Store.integer(o, "status") < 4 : Store.integer(o, "status") != status);
        rows.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "createTime")).reversed());
        return r.page(rows.stream().map(o -> orderView(r, o)).toList());
    }

    private Object cancel(Req r) {
        JsonObject o = order(r, r.str("id"));
        Fail.unless(Store.integer(o, "status") <= 1, "该订单不能取消");
        String reason = r.need("cancelReason", "请选择取消原因");
        Fail.unless(store.settings().getAsJsonArray("cancelReasons").contains(new JsonPrimitive(reason)), "请选择取消原因");
        close(o, reason);
        return "取消成功";
    }

    private Object confirmReceive(Req r) {
        JsonObject o = order(r, r.str("id"));
        Fail.unless(Store.integer(o, "status") == 3, "该订单不是待收货状态");
        o.addProperty("status", 4);
        o.addProperty("confirmTime", Store.now());
        o.addProperty("finishTime", Store.now());
        return "确认收货成功";
    }

    // ---- after-sales

    private JsonObject afterSale(Req r, JsonObject a) {
        JsonObject v = a.deepCopy();
        pictures(r, v.getAsJsonArray("items"));
        v.addProperty("statusName", SALE_STATUS.get(Store.integer(a, "status")));
        JsonArray urls = new JsonArray();
        r.pics(Store.str(a, "images")).forEach(e -> urls.add(e.getAsJsonObject().get("url")));
        v.add("image", urls);
        return v;
    }

    private Object applyAfterSale(Req r) {
        String itemId = r.need("orderItemId", "请选择售后商品"), me = Store.str(r.user(), "id");
        JsonObject o = null, item = null;
        for (JsonObject x : store.filter("partOrders", x -> me.equals(Store.str(x, "userId"))))
            for (JsonElement e : x.getAsJsonArray("item")) if (itemId.equals(id(e.getAsJsonObject()))) { o = x; item = e.getAsJsonObject(); }
        Fail.unless(o != null, "订单商品不存在");
        Fail.unless(Store.integer(o, "status") == 4, "订单完成后才能申请售后");
        int number = r.integer("number", 0);
        Fail.unless(number >= 1, "售后数量不能小于1");
        Fail.unless(number <= Store.integer(item, "applyNumber"), "售后数量超过可申请数量");
        String reason = r.need("reason", "请选择售后原因");
        Fail.unless(store.settings().getAsJsonArray("afterSalesReasons").contains(new JsonPrimitive(reason)), "请选择售后原因");
        JsonObject a = new JsonObject(), line = item.deepCopy();
        a.addProperty("problemDescription", r.need("problemDescription", "请输入问题描述"));
        a.addProperty("images", r.need("images", "请上传凭证"));
        item.addProperty("applyNumber", Store.integer(item, "applyNumber") - number);
        line.addProperty("number", number);
        JsonArray items = new JsonArray();
        items.add(line);
        a.addProperty("userId", me);
        a.addProperty("afterSaleNo", "AS" + System.currentTimeMillis());
        a.add("orderId", o.get("id"));
        a.add("orderNo", o.get("orderNo"));
        a.addProperty("orderItemId", itemId);
        a.addProperty("status", 0);
        a.addProperty("number", number);
        a.addProperty("reason", reason);
        a.add("items", items);
        a.addProperty("createTime", Store.now());
        store.add("afterSales", a);
        return "申请成功";
    }

    private Object cancelAfterSale(Req r) {
        JsonObject a = r.own("afterSales", r.str("id"), "售后单不存在");
        Fail.unless(Store.integer(a, "status") == 0, "该售后单不能取消");
        JsonObject o = store.find("partOrders", Store.str(a, "orderId"));
        for (JsonElement e : o.getAsJsonArray("item")) if (Store.str(a, "orderItemId").equals(id(e.getAsJsonObject())))
            e.getAsJsonObject().addProperty("applyNumber", Store.integer(e.getAsJsonObject(), "applyNumber") + Store.integer(a, "number"));
        a.addProperty("status", 4);
        a.addProperty("closeTime", Store.now());
        return "取消成功";
    }

    private Object deleteAfterSale(Req r) {
        JsonObject a = r.own("afterSales", r.str("id"), "售后单不存在");
        Fail.unless(Store.integer(a, "status") == 4, "只能删除已取消的售后单");
        store.remove("afterSales", a);
        return "删除成功";
    }

    private Object afterSales(Req r) {
        String me = Store.str(r.user(), "id");
        List<JsonObject> rows = store.filter("afterSales", a -> me.equals(Store.str(a, "userId")));
        rows.sort(Comparator.comparing((JsonObject a) -> Store.str(a, "createTime")).reversed());
        return r.page(rows.stream().map(a -> afterSale(r, a)).toList());
    }

    // ---- bills

    private String provider(Req r) {
        JsonObject u = r.user();
        Fail.unless(UserApi.isProvider(u), "只有服务商可以查看账单");
        return id(u);
    }

    private static double sum(JsonObject o, String list, String field) {
        double total = 0;
        if (o.has(list)) for (JsonElement e : o.getAsJsonArray(list)) total += Store.num(e.getAsJsonObject(), field);
        return money(total);
    }

    /** The provider's statements of this account type (of one bill when billId is given), priced from their work orders. */
    private List<JsonObject> statementsOf(String provider, String billId, int accountType) {
        return store.filter("statements", s -> provider.equals(Store.str(s, "providerId")) && Store.integer(s, "accountType") == accountType
                && (billId.isEmpty() || billId.equals(Store.str(s, "billId")))).stream().map(s -> {
            JsonObject v = s.deepCopy(), o = store.find("workOrders", Store.str(s, "workOrderId"));
            v.add("workOrderNo", o.get("orderNo"));
            v.add("totalPrice", o.get("servicePrice"));
            v.addProperty("workOrderType", OrderApi.TYPE.get(Store.integer(o, "type")));
            v.addProperty("amountPay", money(Store.num(o, "servicePrice") + Store.num(s, "subsidyMoney") - Store.num(s, "withholdMoney")));
            return v;
        }).toList();
    }

    /** A bill with its amounts worked out from its statements, supplements, deductions and collections. */
    private JsonObject billView(JsonObject b) {
        JsonObject v = Store.pick(b, "id", "facilitatorBillNo", "detail", "createTime", "invoice");
        double total = money(statementsOf(Store.str(b, "providerId"), id(b), Store.integer(b, "accountType")).stream().mapToDouble(s -> Store.num(s, "totalPrice")).sum());
        double pay = money(total + sum(b, "addList", "price") - sum(b, "subtractList", "price")), received = sum(b, "flowList", "payMoney");
        v.addProperty("totalPrice", total);
        v.addProperty("subsidyMoney", sum(b, "addList", "price"));
        v.addProperty("withholdMoney", sum(b, "subtractList", "price"));
        v.addProperty("amountPay", pay);
        v.addProperty("receiptMoney", received);
        v.addProperty("remainderMoney", money(pay - received));
        return v;
    }

    private Object bills(Req r) {
        String me = provider(r);
        int type = r.integer("accountType", 0), status = r.integer("status", 0);
        List<JsonObject> rows = store.filter("bills", b -> me.equals(Store.str(b, "providerId")) && Store.integer(b, "accountType") == type)
                .stream().map(this::billView).filter(b -> (Store.num(b, "remainderMoney") <= 0 ? 1 : 0) == status).toList();
        return r.page(rows);
    }

    private Object bill(Req r) {
        String me = provider(r);
        JsonObject b = store.find("bills", r.str("id"));
        Fail.unless(b != null && me.equals(Store.str(b, "providerId")), "账单不存在");
        JsonObject answer = new JsonObject();
        answer.add("bill", billView(b));
        for (String list : new String[]{"flowList", "addList", "subtractList"}) answer.add(list, b.has(list) ? b.get(list) : new JsonArray());
        return answer;
    }

    private Object statements(Req r) {
        return r.page(statementsOf(provider(r), r.str("id"), r.integer("accountType", 0)));
    }
}
