// Stands in for the app's backend: work orders (receive, grab, assign, visit, start, hang up, finish) and their devices (check, recovery, exchange).
package com.qcloud.liangjian.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Each handler is registered on the StubServer under a request path and gets the parsed request.
 * It reads the caller with r.user() and loads orders through order(), so an order the caller
 * cannot see fails as missing. It guards each step with Fail.unless and then edits the stored JSON
 * objects in place. Status moves through log(): take goes from 3 or 4 to 5 (and on to 6 with a
 * single engineer), assign and bookTime leave the order at 6, start goes from 6 to 7, hangUp goes
 * from 7 back to 6 and finish goes from 7 to 9.
 */
class OrderApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * The handlers treat type 3 as a check order, whose devices carry checkStatus, and type 4 as a
     * recovery order, whose devices carry completion; types 1 and 2 need a repair type and images
     * at finish.
     */
    static final Map<Integer, String> TYPE = Map.of(1, "维修", 2, "保养", 3, "验收", 4, "回收");
    /**
     * Read only by view(); a status code missing here gives a null statusName.
     */
    private static final Map<Integer, String> STATUS = Map.of(3, "待服务商接单", 4, "待服务商抢单", 5, "待分配工程师", 6, "待上门", 7, "服务中", 9, "已完成", 10, "已取消");
    /**
     * Indexed by handleMethod; check() only stores 0 or 1, the two valid indexes.
     */
    private static final String[] HANDLE = {"维修", "补发"};
    private final Store store;

    /**
     * The read routes reach devices through deviceOf with change false, so seeing the order is
     * enough; the device-editing routes that use deviceOf pass true and need the assigned engineer
     * with the order in service.
     */
    OrderApi(StubServer s) {
        store = s.store;
        s.route("app/index/getIndexData", this::counts);
        s.route("app/workOrder/list", this::list);
        s.route("app/workOrder/get", r -> view(r, order(r, r.str("id"))));
        s.route("app/workOrder/acceptOrder", r -> take(r, 3, "接单成功"));
        s.route("app/workOrder/grabOrder", r -> take(r, 4, "抢单成功"));
        s.route("app/workOrder/distributionEngineer", r -> assign(r, 5));
        s.route("app/workOrder/updateEngineer", r -> assign(r, 6));
        s.route("app/workOrder/getEngineerList", this::engineers);
        s.route("app/workOrder/updateBookTime", this::bookTime);
        s.route("app/workOrder/restOrder", this::hangUp);
        s.route("app/workOrder/serviceStart", this::start);
        s.route("app/workOrder/serviceEnd", this::finish);
        // A missing plan answers an empty list rather than a failure.
        s.route("app/workOrder/getPlanList", r -> UserApi.list(plans(r.str("upkeepPlanId"))));
        s.route("app/workOrder/getEvaluate", this::evaluation);
        s.route("app/workOrder/getExecute", this::execute);
        s.route("app/workOrder/getRemarkType", this::remarkTypes);
        s.route("app/workOrder/editOffPlatform", this::editOffPlatform);
        s.route("app/workOrder/equipmentList", this::checkList);
        // deviceOf checks that the device exists, that the caller sees its order and that the
        // order is of type 3; device() then reloads it by the same id.
        s.route("app/workOrder/getEquipment", r -> device(r, Store.str(deviceOf(r, r.str("id"), false, 3), "id")));
        s.route("app/workOrder/editEquipment", this::editCarNo);
        s.route("app/workOrder/checkEquipment", this::check);
        s.route("app/workOrder/recycleProductList", this::recycleList);
        s.route("app/workOrder/recycleView", r -> device(r, Store.str(deviceOf(r, r.str("id"), false, 4), "id")));
        s.route("app/workOrder/completion", this::recover);
        s.route("app/workOrder/changeEquipmentList", this::spareList);
        s.route("app/workOrder/changeEquipment", this::exchange);
    }

    private static String id(JsonObject o) { return Store.str(o, "id"); }

    /**
     * True when u's id equals the id string stored in o under field; for example, is(u, o,
     * "engineerId") holds for the engineer assigned to o.
     */
    private static boolean is(JsonObject u, JsonObject o, String field) { return id(u).equals(Store.str(o, field)); }

    /**
     * Only these provider accounts may see and grab orders in the pool.
     */
    private static boolean approvedProvider(JsonObject u) { return UserApi.isProvider(u) && Store.integer(u, "status") == 2; }

    /**
     * An order is visible to its provider and its engineer, and, while it waits in the grab pool
     * (status 4), to every approved provider.
     */
    private static boolean visible(JsonObject u, JsonObject o) {
        return is(u, o, "providerId") || is(u, o, "engineerId") || (Store.integer(o, "status") == 4 && approvedProvider(u));
    }

    /**
     * A missing order and one the caller may not see fail with the same message.
     */
    private JsonObject order(Req r, String id) {
        JsonObject u = r.user(), o = store.find("workOrders", id);
        Fail.unless(o != null && visible(u, o), "工单不存在");
        return o;
    }

    /**
     * Setting status and statusTime together makes statusTime the moment the current status began,
     * which view's two-hour reminders read; even a log that keeps the status, as in bookTime and
     * exchange, restarts it. The record list is created on first use.
     */
    private void log(JsonObject o, int status, String content) {
        o.addProperty("status", status);
        o.addProperty("statusTime", Store.now());
        JsonObject entry = new JsonObject();
        entry.addProperty("createTime", Store.now());
        entry.addProperty("content", content);
        if (!o.has("recordList")) o.add("recordList", new JsonArray());
        o.getAsJsonArray("recordList").add(entry);
    }

    /**
     * Accepts the full pattern, or a 16-character value without seconds, which gets ":00"
     * appended; null or unparsable text gives null instead of throwing.
     */
    private static LocalDateTime time(String s) {
        try { return s == null ? null : LocalDateTime.parse(s.length() == 16 ? s + ":00" : s, TIME); } catch (DateTimeParseException e) { return null; }
    }

    /**
     * False when the time is missing or unparsable; with hours 0 it only asks whether the time has
     * passed.
     */
    private static boolean olderThanHours(String s, int hours) {
        LocalDateTime t = time(s);
        return t != null && t.plusHours(hours).isBefore(LocalDateTime.now());
    }

    /**
     * Devices belong to an order through their workOrderId; exchange removes that field from a
     * replaced device, so the device drops out of this list.
     */
    private List<JsonObject> devices(JsonObject o) { return store.filter("devices", d -> id(o).equals(Store.str(d, "workOrderId"))); }

    /** For a check order: every device checked; for a recovery order: every device recovered. */
    private boolean devicesDone(JsonObject o) {
        // A failed check still stores checkStatus 0, so it counts as checked; a completion of -1,
        // as exchange sets for a spare, counts as not recovered.
        String field = Store.integer(o, "type") == 3 ? "checkStatus" : "completion";
        // An absent field counts as not done. An order with no devices counts as done, since
        // allMatch on an empty stream is true.
        return devices(o).stream().allMatch(d -> d.has(field) && Store.integer(d, field) >= 0);
    }

    private JsonObject view(Req r, JsonObject o) {
        // The deep copy receives the added display fields and loses the hidden ones, so the stored
        // order is left unchanged.
        JsonObject u = r.user(), v = o.deepCopy();
        int status = Store.integer(o, "status"), type = Store.integer(o, "type");
        // prov needs both the matching providerId and a provider account, while eng needs only the
        // matching engineerId. active means the caller is the engineer and the order is in
        // service, which is what serving() demands.
        boolean prov = is(u, o, "providerId") && UserApi.isProvider(u), eng = is(u, o, "engineerId"), active = status == 7 && eng;
        // done is true for any type but 3 and 4, so only check and recovery orders wait for their
        // devices before finishAble.
        boolean checkType = type == 3 || type == 4, done = !checkType || devicesDone(o);
        v.addProperty("typeName", TYPE.get(type));
        v.addProperty("statusName", STATUS.get(status));
        v.addProperty("serviceTypeName", Store.integer(o, "serviceType") == 2 ? "箱抛" : "车抛");
        v.addProperty("addressSimple", Store.str(o, "address"));
        // Joined with no separator: province, city, district, then address.
        v.addProperty("addressAll", Store.str(o, "province") + Store.str(o, "city") + Store.str(o, "district") + Store.str(o, "address"));
        JsonObject engineer = store.find("users", Store.str(o, "engineerId"));
        if (engineer != null) {
            v.add("engineerName", engineer.get("name"));
            v.add("engineerMobile", engineer.get("mobile"));
        }
        // The Able flags follow the status and role checks of the matching handlers, so the client
        // can hide actions the server would refuse; for example, serviceStartAble is status 6 with
        // the caller as engineer, which is what start() checks.
        v.addProperty("acceptOrderAble", status == 3 && prov);
        v.addProperty("grabOrderAble", status == 4 && approvedProvider(u));
        v.addProperty("distributionEngineerAble", status == 5 && prov);
        v.addProperty("updateEngineerAble", status == 6 && prov);
        v.addProperty("updateBookTimeAble", status == 6 && (prov || eng));
        v.addProperty("serviceStartAble", status == 6 && eng);
        v.addProperty("restOrderAble", active);
        v.addProperty("checkAble", active && checkType);
        // Marks a check or recovery order whose devices are all done, whether or not the order is
        // in service.
        v.addProperty("equipmentCheck", checkType && done);
        v.addProperty("finishAble", active && done);
        v.addProperty("executeInfoAble", status == 9);
        v.addProperty("lookEvaluateAble", status == 9);
        v.addProperty("hasEvaluate", o.has("evaluation"));
        // The reminders are 1 or 0. They flag an order left waiting for acceptance (3) or
        // assignment (5) more than two hours after its statusTime, and an order waiting for a
        // visit (6) whose bookTime has passed; for example, status 5 logged three hours ago gives
        // distributionTimeReminder 1.
        v.addProperty("allocatedTimeOut", status == 3 && olderThanHours(Store.str(o, "statusTime"), 2) ? 1 : 0);
        v.addProperty("distributionTimeReminder", status == 5 && olderThanHours(Store.str(o, "statusTime"), 2) ? 1 : 0);
        v.addProperty("waitServiceTimeReminder", status == 6 && olderThanHours(Store.str(o, "bookTime"), 0) ? 1 : 0);
        v.add("imagesUrlList", urls(r, Store.str(o, "images")));
        v.addProperty("productImageUrl", r.baseUrl + "file/" + Store.str(o, "productImage"));
        JsonArray equipments = new JsonArray();
        for (JsonObject d : devices(o)) {
            JsonObject e = Store.pick(d, "id", "carNo", "brandName", "modelNo", "productName", "offPlatform");
            e.addProperty("productImageUrl", r.baseUrl + "file/" + Store.str(d, "productImage"));
            equipments.add(e);
        }
        v.add("equipments", equipments);
        // These internal fields are read above to compute the flags and are dropped from the copy
        // only.
        for (String hidden : new String[]{"providerId", "engineerId", "execute", "evaluation", "statusTime", "supplier", "recycle", "images", "productImage"}) v.remove(hidden);
        return v;
    }

    private JsonArray urls(Req r, String ids) {
        JsonArray urls = new JsonArray();
        for (JsonElement p : r.pics(ids)) urls.add(p.getAsJsonObject().get("url"));
        return urls;
    }

    /**
     * Counts cover only orders visible to the caller, so grab_order_num counts the whole grab pool
     * for an approved provider. Status is matched as text against the first column of keys.
     * amountReceived sums the servicePrice that finish sets, over finished orders.
     */
    private Object counts(Req r) {
        JsonObject u = r.user(), answer = new JsonObject();
        List<JsonObject> mine = store.filter("workOrders", o -> visible(u, o));
        String[][] keys = {{"3", "wait_accept_order_num"}, {"4", "grab_order_num"}, {"5", "wait_distribution_engineer_num"},
                {"6", "wait_service_start_num"}, {"7", "servicing_num"}, {"9", "finish_num"}};
        for (String[] k : keys) answer.addProperty(k[1], mine.stream().filter(o -> Store.str(o, "status").equals(k[0])).count());
        answer.addProperty("amountReceived", mine.stream().filter(o -> Store.integer(o, "status") == 9).mapToDouble(o -> Store.num(o, "servicePrice")).sum());
        answer.addProperty("msgNum", store.filter("notices", n -> is(u, n, "userId")).size());
        // A user of type 2 is reported under the provider named by its providerId, which is null
        // when not found; any other user stands as its own provider.
        JsonObject provider = Store.integer(u, "type") == 2 ? store.find("users", Store.str(u, "providerId")) : u;
        if (Store.integer(u, "type") == 2) answer.add("engineerName", u.get("name"));
        answer.add("facilitatorName", provider == null ? null : provider.get("name"));
        answer.add("managementType", provider == null ? null : provider.get("managementType"));
        return answer;
    }

    private Object list(Req r) {
        JsonObject u = r.user();
        // Without a status parameter the default 0 matches no code in STATUS, so the page is empty
        // unless stored orders carry status 0.
        int status = r.integer("status", 0);
        List<JsonObject> rows = store.filter("workOrders", o -> visible(u, o) && Store.integer(o, "status") == status);
        // bookTime strings in the yyyy-MM-dd HH:mm:ss form sort as text in time order, so
        // reversing puts the latest visit first.
        rows.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "bookTime")).reversed());
        return r.page(rows.stream().map(o -> view(r, o)).toList());
    }

    /**
     * The users linked by providerId, plus the provider account itself when it is the same object
     * and of type 3. Each must have engineerStatus 1 and not be logged out.
     */
    private List<JsonObject> myEngineers(JsonObject provider) {
        return store.filter("users", e -> (is(provider, e, "providerId") || (e == provider && Store.integer(e, "type") == 3))
                && Store.integer(e, "engineerStatus") == 1 && !Store.bool(e, "isLogout"));
    }

    private Object engineers(Req r) {
        JsonArray rows = new JsonArray();
        myEngineers(r.user()).forEach(e -> rows.add(Store.pick(e, "id", "name", "mobile")));
        return UserApi.list(rows);
    }

    /** Accept (status 3) or grab (status 4): the order becomes this provider's; with one engineer it goes to that engineer. */
    private Object take(Req r, int from, String done) {
        String id = r.need("id", "请选择工单");
        // A grab loads the order without the visibility check. An order already taken by another
        // provider therefore reaches the status test below and fails with its own message, not as
        // missing.
        JsonObject u = r.user(), o = from == 4 ? store.need("workOrders", id, "工单不存在") : order(r, id);
        Fail.unless(Store.integer(o, "status") == from, from == 4 ? "该工单已被其他服务商抢走" : "该工单不是待接单状态");
        Fail.unless(from == 4 ? approvedProvider(u) : is(u, o, "providerId"), "无权操作该工单");
        o.add("providerId", u.get("id"));
        log(o, 5, "服务商" + Store.str(u, "name") + (from == 4 ? "抢单" : "接单"));
        List<JsonObject> engineers = myEngineers(u);
        // With exactly one active engineer the order is assigned at once, so an accept moves from
        // 3 to 5 to 6 and leaves two records; with none or several engineers it stays at 5 for
        // assign.
        if (engineers.size() == 1) sendTo(o, engineers.get(0));
        return done;
    }

    /**
     * Assignment always lands on status 6, waiting for the visit, whether it comes from take or
     * from assign.
     */
    private void sendTo(JsonObject o, JsonObject engineer) {
        o.add("engineerId", engineer.get("id"));
        log(o, 6, "分配工程师" + Store.str(engineer, "name"));
    }

    /**
     * from 5 is the first assignment and from 6 a change of engineer. The engineer must be one of
     * the caller's active engineers and differ from the current one, and the order ends at status
     * 6 either way.
     */
    private Object assign(Req r, int from) {
        JsonObject u = r.user(), o = order(r, r.need("id", "请选择工单"));
        Fail.unless(is(u, o, "providerId") && UserApi.isProvider(u), "无权操作该工单");
        Fail.unless(Store.integer(o, "status") == from, from == 5 ? "该工单不是待分配状态" : "该工单当前不能更换工程师");
        String engineerId = r.need("engineerId", "请选择工程师");
        JsonObject engineer = myEngineers(u).stream().filter(e -> engineerId.equals(id(e))).findFirst().orElseThrow(() -> new Fail("工程师不存在或已停用"));
        Fail.unless(!engineerId.equals(Store.str(o, "engineerId")), "该工单已分配给此工程师");
        sendTo(o, engineer);
        return "分配成功";
    }

    private String futureTime(Req r) {
        String t = r.need("bookTime", "请选择上门时间");
        LocalDateTime at = time(t);
        Fail.unless(at != null, "上门时间格式不正确");
        Fail.unless(at.isAfter(LocalDateTime.now()), "上门时间不能小于当前时间");
        // The stored value is reformatted to the full pattern, so a 16-character input gains ":00"
        // seconds.
        return at.format(TIME);
    }

    private Object bookTime(Req r) {
        JsonObject u = r.user(), o = order(r, r.need("id", "请选择工单"));
        Fail.unless(Store.integer(o, "status") == 6, "该工单当前不能更改上门时间");
        Fail.unless(is(u, o, "providerId") || is(u, o, "engineerId"), "无权操作该工单");
        o.addProperty("bookTime", futureTime(r));
        // The status stays 6, but log() still records the change and restarts statusTime.
        log(o, 6, "更改上门时间为" + Store.str(o, "bookTime"));
        return "更改时间成功";
    }

    /** The assigned engineer's order in service (status 7), or a failure. */
    private JsonObject serving(Req r, String id) {
        JsonObject o = order(r, id);
        Fail.unless(is(r.user(), o, "engineerId"), "只有指派的工程师可以操作该工单");
        Fail.unless(Store.integer(o, "status") == 7, "该工单不在服务中");
        return o;
    }

    /**
     * Sends the order from service back to waiting for a visit at a new future time; the devices
     * keep their check and recovery results.
     */
    private Object hangUp(Req r) {
        JsonObject o = serving(r, r.need("id", "请选择工单"));
        o.addProperty("bookTime", futureTime(r));
        log(o, 6, "挂单，再次上门时间" + Store.str(o, "bookTime"));
        return "挂单成功";
    }

    /**
     * Only the assigned engineer can start, and only from status 6; no other handler moves an
     * order into 7 from another status.
     */
    private Object start(Req r) {
        JsonObject o = order(r, r.need("id", "请选择工单"));
        Fail.unless(is(r.user(), o, "engineerId"), "只有指派的工程师可以开始服务");
        Fail.unless(Store.integer(o, "status") == 6, "该工单不是待上门状态");
        log(o, 7, "工程师开始服务");
        return "开始服务";
    }

    private Object finish(Req r) {
        JsonObject o = serving(r, r.need("id", "请选择工单"));
        int type = Store.integer(o, "type");
        // For types 1 and 2, type < 3 passes this check; for 3 and 4 the message names what is
        // still missing.
        Fail.unless(devicesDone(o) || type < 3, type == 3 ? "请先验收全部设备" : "请先回收全部设备");
        if (type < 3) {
            // Repair and upkeep orders must also give a repair type and images, which the loop
            // below then copies along with remark.
            r.need("remarkType", "请选择维修类型");
            r.need("images", "请上传维修后的图片或视频");
        }
        JsonObject ex = new JsonObject();
        for (String f : new String[]{"remarkType", "remark", "images"}) ex.addProperty(f, r.str(f));
        // Receipt images are required for every type; only the prompt differs.
        ex.addProperty("signBillImages", r.need("signBillImages", type == 3 ? "请上传验收单据" : type == 4 ? "请上传回收单据" : "请上传客户签字单据"));
        ex.add("partList", r.array("partJson", "配件信息有误"));
        // Prices default to 0 and may not be negative. For example, partPrice 120 and laborPrice
        // 80 store allPrice and servicePrice 200.0, the amount counts() adds up for finished
        // orders.
        double parts = r.num("partPrice", 0), labor = r.num("laborPrice", 0);
        Fail.unless(parts >= 0 && labor >= 0, "请填写正确的工单报价");
        ex.addProperty("partPrice", parts);
        ex.addProperty("laborPrice", labor);
        ex.addProperty("allPrice", parts + labor);
        o.add("execute", ex);
        o.addProperty("servicePrice", parts + labor);
        o.addProperty("serviceEndTime", Store.now());
        log(o, 9, "服务完成");
        return "提交成功";
    }

    private JsonArray plans(String id) {
        JsonObject plan = store.find("upkeepPlans", id);
        return plan == null ? new JsonArray() : plan.getAsJsonArray("items");
    }

    private Object remarkTypes(Req r) {
        // Remark types are kept in settings under remarkTypes, keyed by the type parameter; an
        // unknown key gives an empty list.
        JsonArray types = store.settings().getAsJsonObject("remarkTypes").getAsJsonArray(r.str("type"));
        return UserApi.list(types == null ? new JsonArray() : types);
    }

    private Object evaluation(Req r) {
        JsonObject o = order(r, r.need("id", "请选择工单"));
        Fail.unless(o.has("evaluation"), "客户暂未评价");
        return o.get("evaluation");
    }

    private JsonArray images(Req r, String ids) {
        JsonArray list = new JsonArray();
        for (JsonElement p : r.pics(ids)) {
            JsonObject file = store.find("files", Store.str(p.getAsJsonObject(), "id")), image = new JsonObject();
            String name = Store.str(file, "name");
            image.add("url", p.getAsJsonObject().get("url"));
            // The format is the text after the last dot of the stored file name: "report.pdf"
            // gives "pdf", a name without a dot gives the whole name, and a null name gives an
            // empty string.
            image.addProperty("format", name == null ? "" : name.substring(name.lastIndexOf('.') + 1));
            list.add(image);
        }
        return list;
    }

    private Object execute(Req r) {
        JsonObject o = order(r, r.need("id", "请选择工单"));
        Fail.unless(o.has("execute"), "该工单暂无服务情况");
        // The answer is a copy, so the display lists added here stay out of the stored execute
        // record.
        JsonObject ex = o.getAsJsonObject("execute"), answer = ex.deepCopy();
        answer.add("imagesList", images(r, Store.str(ex, "images")));
        answer.add("signBillImagesList", images(r, Store.str(ex, "signBillImages")));
        JsonArray parts = new JsonArray();
        for (JsonElement e : ex.getAsJsonArray("partList")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("partTypeName", Store.integer(p, "partType") == 0 ? "易损件" : "非易损件");
            p.add("partImageList", urls(r, Store.str(p, "partImages")));
            parts.add(p);
        }
        answer.add("partList", parts);
        return answer;
    }

    /** A device of an order the caller sees; for a change, the assigned engineer's order of that type in service. */
    private JsonObject deviceOf(Req r, String id, boolean change, int type) {
        JsonObject d = store.need("devices", id, "设备不存在");
        // change true demands the assigned engineer with the order in service; false only needs
        // the caller to see the order. The type check keeps check routes off recovery orders and
        // recovery routes off check orders.
        JsonObject o = change ? serving(r, Store.str(d, "workOrderId")) : order(r, Store.str(d, "workOrderId"));
        Fail.unless(Store.integer(o, "type") == type, type == 3 ? "该工单不是验收工单" : "该工单不是回收工单");
        return d;
    }

    private JsonObject device(Req r, String id) {
        // Callers have already made sure the device exists; the copy takes the display fields
        // without touching the stored device.
        JsonObject d = store.find("devices", id), v = d.deepCopy();
        v.addProperty("productImage", r.baseUrl + "file/" + Store.str(d, "productImage"));
        v.addProperty("equipmentId", id);
        if (d.has("handleMethod")) v.addProperty("handleMethodName", HANDLE[Store.integer(d, "handleMethod")]);
        // Any completion other than 1 or 0, such as -1, shows as waiting for recovery.
        if (d.has("completion")) v.addProperty("completionName", Store.integer(d, "completion") == 1 ? "配件齐全" : Store.integer(d, "completion") == 0 ? "配件缺失" : "待回收");
        JsonArray checks = new JsonArray();
        // Each past check is listed with its own result, and failed ones also name their handling
        // method.
        if (d.has("checks")) for (JsonElement e : d.getAsJsonArray("checks")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("statusCheckName", Store.integer(c, "statusCheck") == 1 ? "验收通过" : "验收不通过");
            if (Store.integer(c, "statusCheck") == 0) c.addProperty("handleMethodName", HANDLE[Store.integer(c, "handleMethod")]);
            c.add("checkImages", urls(r, Store.str(c, "images")));
            checks.add(c);
        }
        // checks is always present in the answer and is empty when the device was never checked.
        v.add("checks", checks);
        return v;
    }

    private Object checkList(Req r) {
        JsonObject o = order(r, r.need("id", "请选择工单")), answer = new JsonObject();
        Fail.unless(Store.integer(o, "type") == 3, "该工单不是验收工单");
        JsonArray rows = new JsonArray();
        devices(o).forEach(d -> rows.add(device(r, id(d))));
        answer.add("dispatchBill", o.get("dispatchBill"));
        answer.add("list", rows);
        return answer;
    }

    private Object editOffPlatform(Req r) {
        // Unlike the other device edits, this needs only visibility of the order, not an order in
        // service; only devices with offPlatform 0 may be edited.
        JsonObject d = store.need("devices", r.need("equipmentId", "请选择设备"), "设备不存在");
        order(r, Store.str(d, "workOrderId"));
        Fail.unless(Store.integer(d, "offPlatform") == 0, "平台设备不能修改");
        d.addProperty("carNo", r.need("carNo", "请输入车架号"));
        d.addProperty("brandName", r.need("brandName", "请输入品牌"));
        d.addProperty("modelNo", r.need("modelNo", "请输入型号"));
        return "修改成功";
    }

    private Object editCarNo(Req r) {
        JsonObject d = deviceOf(r, r.need("id", "请选择设备"), true, 3);
        // workOrderId is optional; when given, it must be the device's own order.
        Fail.unless(r.str("workOrderId").isEmpty() || r.str("workOrderId").equals(Store.str(d, "workOrderId")), "设备不属于该工单");
        d.addProperty("carNo", r.need("carNo", "请输入车架号"));
        return "修改成功";
    }

    private Object check(Req r) {
        JsonObject d = deviceOf(r, r.need("equipmentId", "请选择设备"), true, 3);
        // Any status other than 1, including a missing one, is handled as a failed check.
        boolean pass = r.integer("status", -1) == 1;
        String images = r.str("images"), gps = r.str("gpsNo");
        // Images are counted by splitting on ';' or ','; for example, "a;b,c" counts 3 and an
        // empty string counts 0.
        int count = images.isEmpty() ? 0 : images.split("[;,]").length;
        JsonObject c = new JsonObject();
        if (pass) {
            Fail.unless(count >= 3, "请至少上传3张照片(整车照片，条形码，GPS)");
            // A device that already has a GPS number must be submitted with that same number.
            // Otherwise a new non-empty number must not be on any device yet and is then stored,
            // and an empty one is allowed.
            if (d.has("gpsNo")) Fail.unless(gps.equals(Store.str(d, "gpsNo")), "该GPS序列号与车架的GPS序列号不匹配");
            else if (!gps.isEmpty()) {
                Fail.unless(store.first("devices", x -> gps.equals(Store.str(x, "gpsNo"))) == null, "GPS序列号已存在");
                d.addProperty("gpsNo", gps);
            }
        } else {
            r.need("remarks", "请输入不通过的原因");
            Fail.unless(count >= 1, "请上传图片");
            // handleMethod must be 0 or 1, and 0 also needs a repair type. The method is kept on
            // both the check entry and the device, and isChange takes the same value.
            int method = r.integer("handleMethod", -1);
            Fail.unless(method == 0 || method == 1, "请选择处理方法");
            if (method == 0) r.need("remarkType", "请选择维修类型");
            c.addProperty("handleMethod", method);
            d.addProperty("handleMethod", method);
            d.addProperty("isChange", method);
        }
        c.addProperty("statusCheck", pass ? 1 : 0);
        c.addProperty("createTime", Store.now());
        c.addProperty("remarks", r.str("remarks"));
        c.addProperty("images", images);
        // Each submission appends to the check history, while checkStatus and checkImages keep
        // only the latest result, which devicesDone reads.
        if (!d.has("checks")) d.add("checks", new JsonArray());
        d.getAsJsonArray("checks").add(c);
        d.addProperty("checkStatus", pass ? 1 : 0);
        d.addProperty("checkImages", images);
        return "提交成功";
    }

    private Object recycleList(Req r) {
        JsonObject o = order(r, r.need("id", "请选择工单")), answer = new JsonObject();
        Fail.unless(Store.integer(o, "type") == 4, "该工单不是回收工单");
        JsonArray rows = new JsonArray();
        devices(o).forEach(d -> rows.add(device(r, id(d))));
        JsonObject recycle = o.getAsJsonObject("recycle").deepCopy();
        // deliverCount is the number of devices linked to the order now; an exchange leaves it
        // unchanged, since the spare takes the old device's place.
        recycle.addProperty("deliverCount", rows.size());
        answer.add("recycle", recycle);
        answer.add("supplier", o.get("supplier"));
        answer.add("list", rows);
        return answer;
    }

    private Object recover(Req r) {
        JsonObject d = deviceOf(r, r.need("id", "请选择设备"), true, 4);
        // A device is recovered once; a completion below 0 means it is still waiting.
        Fail.unless(Store.integer(d, "completion") < 0, "该设备已回收");
        int completion = r.integer("completion", -1);
        Fail.unless(completion == 0 || completion == 1, "请先选择配件是否齐全");
        // Missing parts (0) need a description; with complete parts (1) the remarks are optional.
        d.addProperty("completionRemarks", completion == 0 ? r.need("completionRemarks", "请输入缺失的配件") : r.str("completionRemarks"));
        d.addProperty("completion", completion);
        return "提交成功";
    }

    private List<JsonObject> spares(JsonObject d) {
        // Spares are devices flagged spare with the same modelNo, whatever order they belong to,
        // if any.
        return store.filter("devices", x -> Store.bool(x, "spare") && Store.str(d, "modelNo").equals(Store.str(x, "modelNo")));
    }

    private Object spareList(Req r) {
        JsonObject d = deviceOf(r, r.need("id", "请选择设备"), false, 4);
        JsonArray rows = new JsonArray();
        spares(d).forEach(x -> rows.add(device(r, id(x))));
        return UserApi.list(rows);
    }

    private Object exchange(Req r) {
        JsonObject d = deviceOf(r, r.need("id", "请选择设备"), true, 4);
        Fail.unless(Store.integer(d, "completion") < 0, "该设备已回收，不能更换");
        String changeId = r.need("changeId", "请选择更换的设备");
        JsonObject spare = spares(d).stream().filter(x -> changeId.equals(id(x))).findFirst().orElseThrow(() -> new Fail("该设备不可更换"));
        // The spare leaves the pool and joins the order with completion -1, waiting for recovery.
        // The old device is detached and keeps replacedBy pointing at the spare, so the order
        // lists the spare in its place and cannot finish until the spare is recovered.
        spare.remove("spare");
        spare.add("workOrderId", d.get("workOrderId"));
        spare.addProperty("completion", -1);
        d.remove("workOrderId");
        d.addProperty("replacedBy", changeId);
        // The spare now carries the order's id, so this finds the same order; log keeps status 7
        // and records the exchange.
        JsonObject o = store.find("workOrders", Store.str(spare, "workOrderId"));
        log(o, 7, "设备" + Store.str(d, "carNo") + "更换为" + Store.str(spare, "carNo"));
        return "更换成功";
    }
}
