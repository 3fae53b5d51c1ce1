// Stand-in for the app's backend (the real one cannot be had), written from the app's callers
// (HuoYuanFaBuService, OrderCenterService, ShouYeService and the order screens).
// This file: publishing and editing goods, grabbing a driver's car source, the order lists, the
// order details and every stage change the owner makes.
package com.bm.unimpeded.server.stub;

import com.bm.unimpeded.server.stub.State.Car;
import com.bm.unimpeded.server.stub.State.Order;
import com.bm.unimpeded.server.stub.State.Track;
import com.bm.unimpeded.server.stub.State.User;
import com.bm.unimpeded.server.stub.StubServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static com.bm.unimpeded.server.stub.Json.need;
import static com.bm.unimpeded.server.stub.State.*;

final class OrderApi {
    static void register(Map<String, Function<Req, JsonObject>> r) {
        r.put("sourceOrders/jumpGoods.do", OrderApi::jumpGoods);
        r.put("sourceOrders/jumpUpdataGoods.do", OrderApi::jumpUpdateGoods);
        r.put("sourceOrders/saveGoods.do", OrderApi::saveGoods);
        r.put("sourceOrders/updataGoods.do", OrderApi::updateGoods);
        r.put("sourceOrders/updataPublishStage.do", OrderApi::cancel);
        r.put("sourceOrders/rushCarOrder.do", OrderApi::rushCar);
        r.put("sourceOrders/saveRushGoods.do", OrderApi::saveRushGoods);
        r.put("sourceOrders/searchGoodsUnconfirmedList.do", OrderApi::unconfirmedList);
        r.put("sourceOrders/searchAllTypeList.do", q -> list(q, false));
        r.put("sourceOrders/searchList.do", q -> list(q, true));
        r.put("sourceOrders/searchRushCarList.do", OrderApi::rushCarList);
        r.put("sourceOrders/jumpOrdersCentre.do", OrderApi::ordersCentre);
        r.put("sourceOrders/getGoodsInfo.do", q -> Json.ok(goodsDetail(order(q))));
        r.put("sourceOrders/getCarInfo.do", q -> Json.ok(carDetail(order(q))));
        r.put("sourceOrders/getOrdersRejectInfo.do", OrderApi::rejectInfo);
        r.put("sourceOrders/getOrderStageInfo.do", OrderApi::stageInfo);
        r.put("sourceOrders/updataPassedStage.do", OrderApi::acceptDriver);
        r.put("sourceOrders/updataRejectStage.do", OrderApi::refuseDriver);
        r.put("sourceOrders/updataJuejuShStage.do", OrderApi::refuseGoods);
        r.put("sourceOrders/updataQueRenFkStage.do", OrderApi::pay);
        r.put("sourceOrders/updataGoodsQueRenStage.do", OrderApi::confirmReceipt);
        r.put("carInfo/getInfo.do", q -> Json.ok(carJson(driverCar(q.get("userId")))));
        r.put("logisticsTrack/searchList.do", OrderApi::tracks);
    }

    private static State s() { return StubServer.state(); }

    static Order order(Req q) {
        Order o = s().order(q.get("ordersId"));
        need(o != null, "订单不存在");
        return o;
    }

    static Car driverCar(String driverId) {
        Car c = s().car(driverId);
        need(c != null, "该司机暂无车辆信息");
        return c;
    }

    private static String nz(String s) { return s == null ? "" : s; }

    private static String userName(String userId) {
        User u = userId == null ? null : s().users.get(userId);
        return u == null ? "" : u.userName;
    }

    private static String phone(String userId) {
        User u = userId == null ? null : s().users.get(userId);
        return u == null ? "" : u.mobileNumber;
    }

    static String routeText(Order o) {
        return "【" + Ref.region(o.f.get("beginCityCode")) + "至" + Ref.region(o.f.get("endCityCode")) + "】";
    }

    static void touch(Order o, String state) {
        o.state = state;
        o.lastUpdateDate = State.now();
    }

    // ---------------------------------------------------------------- publishing

    /** Fields of a goods form that are not copied into the order's own map. */
    private static final List<String> NOT_FORM = Arrays.asList("userId", "ordersId", "userName", "createUsersId", "cargoList");
    private static final String[] NUMBERS = {"weight", "freight", "insuredMoney", "insuranceMoney", "carCount", "totalLong",
            "totalWide", "totalHigh", "totalVolume", "bestLong", "bestWide", "bestHigh", "bestVolume"};

    /** Takes the form's fields into m after checking them (whole form, or only the fields sent). */
    private static void takeForm(Req q, Map<String, String> m, boolean whole, boolean carNeeded) {
        Map<String, String> in = new HashMap<>();
        for (Map.Entry<String, String> e : q.p().entrySet())
            if (!NOT_FORM.contains(e.getKey()) && !Json.blank(e.getValue())) in.put(e.getKey(), e.getValue().trim());
        Map<String, String> all = new HashMap<>(m);
        all.putAll(in);
        for (String k : new String[]{"beginProvinceCode", "beginCityCode", "endProvinceCode", "endCityCode"})
            need(all.get(k) != null, "请选择起止地点");
        for (String k : new String[]{"beginTransportDate", "endTransportDate", "beginValidDate", "endValidDate"}) {
            if (in.containsKey(k)) {
                String d = State.stamp(in.get(k));
                need(d != null, "日期格式不正确");
                in.put(k, d);
                all.put(k, d);
            }
        }
        need(all.get("beginTransportDate") != null && all.get("endTransportDate") != null, "请选择运输日期");
        need(all.get("endTransportDate").compareTo(all.get("beginTransportDate")) >= 0, "到达日期不能早于出发日期");
        if (all.get("beginValidDate") != null && all.get("endValidDate") != null)
            need(all.get("endValidDate").compareTo(all.get("beginValidDate")) >= 0, "有效期结束日期不能早于开始日期");
        for (String k : NUMBERS) need(!in.containsKey(k) || Json.isNum(in.get(k)), "请输入正确的数字");
        need(Json.num(all.get("weight")) != null && Json.num(all.get("weight")).signum() > 0, "请输入货物重量");
        need(Ref.goodsType(all.get("goodsTypeCode")) != null, "请选择货物类型");
        if (carNeeded) need(Ref.carType(all.get("carTypeCode")) != null, "请选择车辆要求");
        need(all.get("carBoxTypeCode") == null || Ref.boxType(all.get("carBoxTypeCode")) != null, "车厢结构不正确");
        need(all.get("unit") == null || all.get("unit").equals("吨") || all.get("unit").equals("公斤"), "重量单位不正确");
        if (whole || in.containsKey("paymentType"))
            need(all.get("paymentType") != null && all.get("paymentType").matches("[1-4]"), "请选择付款方式");
        for (String k : new String[]{"freight", "insuredMoney", "insuranceMoney"})
            if (in.containsKey(k) || whole) in.put(k, Json.money(all.get(k)));
        m.putAll(in);
    }

    /** cargoList: JSON text [{"name":..,"count":..}]. */
    private static List<String[]> cargo(Req q, boolean required) {
        List<String[]> l = new ArrayList<>();
        String text = q.get("cargoList");
        if (text != null) {
            try {
                for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) {
                    JsonObject c = e.getAsJsonObject();
                    String name = c.has("name") && !c.get("name").isJsonNull() ? c.get("name").getAsString().trim() : "";
                    String count = c.has("count") && !c.get("count").isJsonNull() ? c.get("count").getAsString().trim() : "";
                    if (!name.isEmpty()) l.add(new String[]{name, count});
                }
            } catch (RuntimeException e) {
                throw new Json.Fail("货物清单格式不正确");
            }
        }
        need(!required || !l.isEmpty(), "请填写货物清单");
        return l;
    }

    private static JsonObject saveGoods(Req q) {
        User u = AccountApi.user(q.get("userId"));
        Order o = new Order();
        takeForm(q, o.f, true, true);
        o.goods = cargo(q, false);
        o.seq = s().nextSeq();
        o.ordersId = String.valueOf(o.seq);
        o.ordersCode = "HY" + State.now().substring(0, 8) + o.ordersId;
        o.goodsId = s().nextId();
        o.ordersType = "1";
        o.createUsersId = u.userId;
        o.createDate = State.now();
        o.g = o.f;
        o.insuredMoney = o.f.get("insuredMoney");
        o.insuranceMoney = o.f.get("insuranceMoney");
        o.images.addAll(StubServer.storeAll(q.files("allMultiFile")));
        touch(o, PUBLISHED);
        s().orders.put(o.ordersId, o);
        return Json.ok();
    }

    private static Order ownGoodsOrder(Req q) {
        Order o = order(q);
        need(o.isGoodsOrder() && o.createUsersId.equals(q.get("userId")), "只能修改自己发布的货源");
        return o;
    }

    private static JsonObject updateGoods(Req q) {
        Order o = ownGoodsOrder(q);
        need(PUBLISHED.equals(o.state), "该货源已被抢单或已取消, 不能修改");
        Map<String, String> copy = new HashMap<>(o.f);
        takeForm(q, copy, false, true);
        if (q.get("cargoList") != null) o.goods = cargo(q, false);
        o.f.putAll(copy);
        o.insuredMoney = o.f.get("insuredMoney");
        o.insuranceMoney = o.f.get("insuranceMoney");
        List<String> images = StubServer.storeAll(q.files("allMultiFile"));
        if (!images.isEmpty()) o.images = images;
        touch(o, PUBLISHED);
        return Json.ok();
    }

    /** A goods order as the publish form (HuoYuanFaBuPostEntity): codes stay codes here. */
    private static JsonObject form(Order o) {
        Map<String, String> f = o.f;
        JsonObject j = new JsonObject();
        for (String k : new String[]{"weight", "remark", "carCount", "freight", "beginTransportDate", "endTransportDate",
                "beginValidDate", "endValidDate", "beginAddress", "endAddress", "address", "isCustomsControl", "totalLong",
                "totalWide", "totalHigh", "totalVolume", "bestLong", "bestWide", "bestHigh", "bestVolume", "goodsTypeCode",
                "carTypeCode", "carBoxTypeCode", "paymentType", "consigner", "consignor", "harvestPhone", "consignerPhone",
                "nature", "company", "number", "fpType", "isInvoice", "unit", "otherCode", "isCarSharing",
                "isCargoInsurance", "insuredMoney", "insuranceMoney", "linkMan", "phone"})
            j.addProperty(k, nz(f.get(k)));
        for (String side : new String[]{"begin", "end"})
            for (String level : new String[]{"Province", "City", "Area"}) {
                String code = nz(f.get(side + level + "Code"));
                j.addProperty(side + level + "Code", code);
                j.addProperty(side + level + "Name", Ref.region(code));
            }
        j.addProperty("ordersId", o.ordersId);
        j.addProperty("userId", o.createUsersId);
        j.addProperty("createUsersId", o.createUsersId);
        j.addProperty("userName", userName(o.createUsersId));
        j.addProperty("createDate", o.createDate);
        j.addProperty("tbGoodsTypeCode", nz(f.get("goodsTypeCode")));
        j.addProperty("goodsTypeName", nz(Ref.goodsType(f.get("goodsTypeCode"))));
        j.addProperty("tbCarTypeCode", nz(f.get("carTypeCode")));
        j.addProperty("carTypeName", nz(Ref.carType(f.get("carTypeCode"))));
        j.addProperty("tbCarBoxTypeCode", nz(f.get("carBoxTypeCode")));
        j.addProperty("carBoxTypeName", nz(Ref.boxType(f.get("carBoxTypeCode"))));
        j.addProperty("cargoList", goodsArray(o).toString());
        j.add("invoiceInfo", Json.obj("linkMan", f.get("linkMan"), "phone", f.get("phone"), "address", f.get("address"),
                "nature", f.get("nature"), "company", f.get("company"), "number", f.get("number"), "fpType", f.get("fpType")));
        j.add("goods", goodsArray(o));
        j.add("goodsImage", Json.strs(o.images));
        return j;
    }

    /** The draft for the publish wizard: the user's most recent goods order, or no data. */
    private static JsonObject jumpGoods(Req q) {
        User u = AccountApi.user(q.get("userId"));
        Order last = null;
        for (Order o : s().orders.values())
            if (o.isGoodsOrder() && u.userId.equals(o.createUsersId) && (last == null || o.seq > last.seq)) last = o;
        return last == null ? Json.ok() : Json.ok(form(last));
    }

    private static JsonObject jumpUpdateGoods(Req q) { return Json.ok(form(ownGoodsOrder(q))); }

    /** stage "0": cancel a publication (PUBLISHED); stage "2": cancel a car grab (CAR_GRABBED; the source reopens). */
    private static JsonObject cancel(Req q) {
        Order o = order(q);
        String user = q.need("userId", "请先登录");
        String stage = q.get("stage");
        if ("0".equals(stage)) {
            need(o.isGoodsOrder() && user.equals(o.createUsersId), "只能取消自己发布的货源");
            need(PUBLISHED.equals(o.state), "该货源当前不能取消发布");
            touch(o, CANCELLED);
        } else if ("2".equals(stage)) {
            need(!o.isGoodsOrder() && user.equals(o.rushUsersId), "只能取消自己抢的车源");
            need(CAR_GRABBED.equals(o.state), "司机已回复, 不能取消抢车");
            s().notify(o.createUsersId, "货主已取消抢车" + routeText(o), userName(user) + "取消了对您车源的抢车, 车源已重新开放。", null);
            o.rushUsersId = "";
            o.grabDate = "";
            o.goodsId = "";
            o.g = new HashMap<>();
            o.goods = new ArrayList<>();
            touch(o, OPEN);
        } else {
            throw new Json.Fail("操作类型不正确");
        }
        return Json.ok();
    }

    // ---------------------------------------------------------------- grabbing a car source (type 2)

    private static JsonObject rushCar(Req q) {
        Order o = order(q);
        User owner = AccountApi.user(q.get("rushUserId"));
        need(!o.isGoodsOrder(), "该订单不是车源");
        need(q.get("userId") == null || q.get("userId").equals(o.createUsersId), "车源发布人不符");
        need(!owner.userId.equals(o.createUsersId), "不能抢自己发布的车源");
        need(!"2".equals(owner.userType), "司机不能抢车");
        need(!owner.userId.equals(o.rushUsersId), "您已抢过该车源");
        need(OPEN.equals(o.state), "该车源已被抢");
        o.rushUsersId = owner.userId;
        o.grabDate = State.now();
        touch(o, CAR_GRABBED);
        s().notify(o.createUsersId, "您的车源" + routeText(o) + "已被货主抢车", owner.userName + "抢了您发布的车源, 请尽快回复。", null);
        return Json.ok();
    }

    private static JsonObject saveRushGoods(Req q) {
        Order o = order(q);
        String user = q.need("userId", "请先登录");
        need(!o.isGoodsOrder() && user.equals(o.rushUsersId), "请先抢车");
        need(CAR_GRABBED.equals(o.state), "司机已回复, 不能再修改货物信息");
        need(q.get("createUsersId") == null || q.get("createUsersId").equals(o.createUsersId), "车源发布人不符");
        Map<String, String> g = new HashMap<>(o.g);
        g.putIfAbsent("beginTransportDate", o.f.get("beginTransportDate"));
        g.putIfAbsent("endTransportDate", o.f.get("endTransportDate"));
        takeForm(q, g, false, false);
        o.goods = cargo(q, true);
        o.g = g;
        if (o.goodsId.isEmpty()) o.goodsId = s().nextId();
        o.lastUpdateDate = State.now();
        return Json.ok();
    }

    // ---------------------------------------------------------------- lists

    /** Per state: the order centre's item stage, ordersStage (2 grabbed, 5 paid and under way, 6 completed), label. */
    private static final Map<String, String[]> STAGES = Map.ofEntries(
            Map.entry(OPEN, new String[]{"0", "0", "可抢车源"}),
            Map.entry(PUBLISHED, new String[]{"1", "0", "已发布待抢货"}),
            Map.entry(CAR_GRABBED, new String[]{"2", "2", "已抢车待确认"}),
            Map.entry(DRIVER_GRABBED, new String[]{"3", "2", "司机已抢单待确认"}),
            Map.entry(CAR_ACCEPTED, new String[]{"4t", "3", "已抢车已通过"}),
            Map.entry(CAR_REJECTED, new String[]{"4r", "4", "已抢车被拒绝"}),
            Map.entry(UNPAID, new String[]{"5", "3", "未付款订单"}),
            Map.entry(IN_TRANSPORT, new String[]{"6", "5", "待收货"}),
            Map.entry(DISPUTED, new String[]{"6", "5", "已拒收"}),
            Map.entry(COMPLETED, new String[]{"7", "6", "已完成"}),
            Map.entry(CANCELLED, new String[]{"8", "7", "已取消"}));
    /** The order centre's filters (stage "0".."6"): the states each shows. */
    private static final Map<String, List<String>> FILTERS = Map.of(
            "0", List.of(PUBLISHED, CAR_GRABBED, DRIVER_GRABBED, CAR_ACCEPTED, CAR_REJECTED, UNPAID, IN_TRANSPORT, DISPUTED),
            "1", List.of(PUBLISHED), "2", List.of(CAR_GRABBED), "3", List.of(DRIVER_GRABBED),
            "4", List.of(CAR_ACCEPTED, CAR_REJECTED), "5", List.of(UNPAID, CAR_ACCEPTED), "6", List.of(IN_TRANSPORT, DISPUTED));

    static String itemStage(Order o) { return STAGES.get(o.state)[0]; }

    static String ordersStage(Order o) { return STAGES.get(o.state)[1]; }

    private static boolean inFilter(Order o, String filter) {
        return FILTERS.getOrDefault(filter, List.of()).contains(o.state);
    }

    private static List<Order> newestFirst(java.util.function.Predicate<Order> keep) {
        List<Order> l = new ArrayList<>();
        for (Order o : s().orders.values()) if (keep.test(o)) l.add(o);
        l.sort(Comparator.comparingLong((Order o) -> o.seq).reversed());
        return l;
    }

    private static String carTypeCode(Order o) {
        if (o.isGoodsOrder()) return o.f.get("carTypeCode");
        Car c = s().car(o.createUsersId);
        return c == null ? null : c.f.get("carTypeCode");
    }

    /** A list row: the union of XuanZeShenSuDingDanEntity, CheYuanSeachEntity and JiaoWangHistoryEntity. */
    static JsonObject item(Order o, String stage) {
        Map<String, String> f = o.f, g = o.g;
        String driver = nz(o.driverId());
        State.Evaluation ev = null;
        for (State.Evaluation e : s().evaluations)
            if (e.ordersId.equals(o.ordersId) && e.reviewId.equals(o.ownerId())) ev = e;
        Track last = null;
        for (Track t : s().tracks) if (t.ordersId.equals(o.ordersId)) last = t;
        boolean hasGoods = o.isGoodsOrder() || !g.isEmpty();
        String weight = hasGoods ? nz(g.get("weight")) : nz(f.get("surplusWeight"));
        String unit = hasGoods ? nz(g.get("unit")).isEmpty() ? "吨" : g.get("unit") : "吨";
        String pooling = o.isGoodsOrder() ? nz(f.get("isCarSharing")) : nz(f.get("isCarPooling"));
        return Json.obj("ordersId", o.ordersId, "goodsId", o.goodsId, "ordersType", o.ordersType, "stage", stage,
                "stageName", "5".equals(stage) ? "未付款订单" : STAGES.get(o.state)[2], "rushUsersId", o.rushUsersId, "usersId", o.createUsersId,
                "createUsersId", o.createUsersId, "carNameId", driver, "carName", userName(driver), "qdr", userName(driver),
                "carPhone", phone(driver), "carLoginName", phone(driver), "goodsLoginName", phone(o.ownerId()),
                "bqdate", o.grabDate, "createDate", o.createDate, "lastUpdateDate", o.lastUpdateDate,
                "beginProvinceCode", Ref.region(f.get("beginProvinceCode")), "beginProvinceName", Ref.region(f.get("beginProvinceCode")),
                "beginCityCode", nz(f.get("beginCityCode")), "beginCityName", Ref.region(f.get("beginCityCode")),
                "endProvinceCode", Ref.region(f.get("endProvinceCode")), "endProvinceName", Ref.region(f.get("endProvinceCode")),
                "endCityCode", nz(f.get("endCityCode")), "endCityName", Ref.region(f.get("endCityCode")),
                "goodsTypeCode", nz(Ref.goodsType(g.get("goodsTypeCode"))), "carTypeCode", nz(Ref.carType(carTypeCode(o))),
                "weight", weight, "unit", unit, "nature", weight.isEmpty() ? "" : weight + unit,
                "goodsName", o.goods.isEmpty() ? "" : o.goods.get(0)[0],
                "isCarPooling", pooling, "isCarload", "1".equals(pooling) ? "2" : "1",
                "surplusVolume", nz(f.get("surplusVolume")), "surplusWeight", nz(f.get("surplusWeight")),
                "surplusLong", nz(f.get("surplusLong")), "freight", Json.money(f.get("freight")),
                "evaluatestage", ev == null ? "0" : "1", "reviewId", ev == null ? "" : ev.reviewId,
                "attitude", ev == null ? "" : ev.attitude, "speed", ev == null ? "" : ev.speed,
                "intach", ev == null ? "" : ev.intach, "sincerity", ev == null ? "" : ev.sincerity,
                "remark", ev == null ? nz(f.get("remark")) : ev.remark,
                "latitude", last == null ? "" : last.latitude, "longitude", last == null ? "" : last.ongitude);
    }

    /** The order centre: the user's orders in one filter. */
    private static JsonObject unconfirmedList(Req q) {
        String user = AccountApi.user(q.get("usersId")).userId;
        String filter = q.or("stage", "0");
        List<JsonObject> items = new ArrayList<>();
        for (Order o : newestFirst(o -> o.hasParty(user) && inFilter(o, filter)))
            items.add(item(o, "5".equals(filter) ? "5" : itemStage(o)));
        return Json.page(q.p(), items);
    }

    private static boolean matches(Order o, Req q) {
        String v;
        if ((v = q.get("usersId")) != null && !o.hasParty(v)) return false;
        if ((v = q.get("rushUsersId")) != null && !v.equals(o.rushUsersId)) return false;
        if ((v = q.get("ordersType")) != null && !v.equals(o.ordersType)) return false;
        if ((v = q.get("ordersStage")) != null && !v.equals(ordersStage(o))) return false;
        if ((v = q.get("transportstage")) != null && !v.equals(o.transportstage)) return false;
        for (String k : new String[]{"endProvinceCode", "endCityCode", "endAreaCode"})
            if ((v = q.get(k)) != null && !v.equals(o.f.get(k))) return false;
        if ((v = q.get("carTypeCode")) != null && !v.equals(carTypeCode(o))) return false;
        if ((v = q.get("goodsTypeCode")) != null) {
            List<String> codes = new ArrayList<>();
            if (v.startsWith("[")) for (JsonElement e : JsonParser.parseString(v).getAsJsonArray()) codes.add(e.getAsString());
            else codes.add(v);
            if (!codes.isEmpty() && !codes.contains(o.g.get("goodsTypeCode"))) return false;
        }
        if ((v = q.get("transportDate")) != null) {
            String d = State.stamp(v);
            need(d != null, "日期格式不正确");
            String day = d.substring(0, 8), from = nz(o.f.get("beginTransportDate")), to = nz(o.f.get("endTransportDate"));
            if (from.length() < 8 || to.length() < 8 || day.compareTo(from.substring(0, 8)) < 0 || day.compareTo(to.substring(0, 8)) > 0)
                return false;
        }
        return true;
    }

    /** searchAllTypeList / searchList: every filter given; searchList without usersId searches the open listings. */
    private static JsonObject list(Req q, boolean openWithoutUser) {
        boolean open = openWithoutUser && q.get("usersId") == null && q.get("rushUsersId") == null;
        List<JsonObject> items = new ArrayList<>();
        for (Order o : newestFirst(o -> matches(o, q) && (!open || OPEN.equals(o.state) || PUBLISHED.equals(o.state))))
            items.add(item(o, itemStage(o)));
        return Json.page(q.p(), items);
    }

    /** The owner's car grabs that the driver has answered: stage "1" accepted, "0" refused. */
    private static JsonObject rushCarList(Req q) {
        String user = AccountApi.user(q.get("rushUsersId")).userId;
        List<JsonObject> items = new ArrayList<>();
        for (Order o : newestFirst(o -> !o.isGoodsOrder() && user.equals(o.rushUsersId)
                && Arrays.asList(CAR_ACCEPTED, CAR_REJECTED, IN_TRANSPORT, DISPUTED, COMPLETED).contains(o.state)))
            items.add(item(o, CAR_REJECTED.equals(o.state) ? "0" : "1"));
        return Json.page(q.p(), items);
    }

    private static JsonObject ordersCentre(Req q) {
        String user = AccountApi.user(q.get("usersId") != null ? q.get("usersId") : q.get("userId")).userId;
        JsonArray a = new JsonArray();
        for (String filter : new String[]{"0", "1", "2", "3", "4", "5", "6"}) {
            int n = 0;
            for (Order o : s().orders.values()) if (o.hasParty(user) && inFilter(o, filter)) n++;
            a.add(Json.obj("stage", filter, "count", String.valueOf(n)));
        }
        return Json.ok(a);
    }

    // ---------------------------------------------------------------- details

    private static JsonArray goodsArray(Order o) {
        JsonArray a = new JsonArray();
        for (String[] c : o.goods) a.add(Json.obj("name", c[0], "count", c[1]));
        return a;
    }

    /** Region names of a route; pre "" gives begin.../end... with dates, "rush" gives rushBegin.../rushEnd... names. */
    private static void route(JsonObject j, Map<String, String> m, String pre) {
        for (String side : new String[]{"begin", "end"}) {
            String k = pre.isEmpty() ? side : pre + Character.toUpperCase(side.charAt(0)) + side.substring(1);
            j.addProperty(k + "ProvinceName", Ref.region(m.get(side + "ProvinceCode")));
            j.addProperty(k + "CityName", Ref.region(m.get(side + "CityCode")));
            j.addProperty(k + "AreaName", Ref.region(m.get(side + "AreaCode")));
            if (!pre.isEmpty()) continue;
            j.addProperty(k + "ProvinceCode", Ref.region(m.get(side + "ProvinceCode")));
            j.addProperty(k + "CityCode", nz(m.get(side + "CityCode")));
            j.addProperty(k + "AreaCode", nz(m.get(side + "AreaCode")));
            j.addProperty(k + "Address", nz(m.get(side + "Address")));
            j.addProperty(k + "TransportDate", nz(m.get(side + "TransportDate")));
            j.addProperty(k + "ValidDate", nz(m.get(side + "ValidDate")));
        }
    }

    private static String serviceCharge(Order o) {
        return Json.money(Json.num(Json.money(o.f.get("freight"))).multiply(Ref.serviceChargeRate()));
    }

    /** getGoodsInfo: the goods part of the order, type codes as names (HuoYuanOrderDetialEntity). */
    static JsonObject goodsDetail(Order o) {
        Map<String, String> f = o.f, g = o.g;
        String driver = nz(o.driverId());
        Car car = s().car(driver);
        String boxCode = o.isGoodsOrder() ? f.get("carBoxTypeCode") : car == null ? null : car.f.get("carBoxTypeCode");
        JsonObject j = Json.obj("ordersId", o.ordersId, "ordersCode", o.ordersCode, "lastUpdateUser", userName(o.ownerId()),
                "rushUsersId", o.rushUsersId, "paymentType", nz(f.get("paymentType")), "freight", Json.money(f.get("freight")),
                "carCount", nz(o.isGoodsOrder() ? f.get("carCount") : "1"), "insuredMoney", o.insuredMoney,
                "insuranceMoney", o.insuranceMoney, "allMultiFile", String.join(",", o.images),
                "remark", nz(g.get("remark")), "createDate", o.createDate, "carName", userName(driver), "carNameId", driver,
                "tbGoodsTypeCode", nz(Ref.goodsType(g.get("goodsTypeCode"))), "weight", nz(g.get("weight")),
                "unit", nz(g.get("unit")), "carBoxTypeCode", nz(boxCode), "tbCarBoxTypeCode", nz(Ref.boxType(boxCode)),
                "tbCarBoxTypeName", nz(Ref.boxType(boxCode)), "otherCode", nz(g.get("otherCode")),
                "bestVolume", nz(g.get("bestVolume")), "bestLong", nz(g.get("bestLong")), "bestWide", nz(g.get("bestWide")),
                "bestHigh", nz(g.get("bestHigh")), "totalVolume", nz(g.get("totalVolume")), "totalLong", nz(g.get("totalLong")),
                "totalWide", nz(g.get("totalWide")), "totalHigh", nz(g.get("totalHigh")),
                "isCargoInsurance", nz(g.get("isCargoInsurance")), "isCustomsControl", nz(g.get("isCustomsControl")),
                "isCarSharing", nz(g.get("isCarSharing")), "isInvoice", nz(f.get("isInvoice")), "goodsId", o.goodsId,
                "harvestPhone", nz(g.get("harvestPhone")), "tbCarTypeCode", nz(Ref.carType(carTypeCode(o))),
                "consigner", nz(g.get("consigner")), "consignor", nz(g.get("consignor")),
                "consignerPhone", nz(g.get("consignerPhone")), "goods", goodsArray(o), "goodsImage", o.images);
        route(j, f, "");
        route(j, g, "rush");
        if (o.isGoodsOrder() && "1".equals(f.get("isInvoice")))
            j.add("invoiceInfo", Json.obj("company", f.get("company"), "number", f.get("number"), "address", f.get("address"),
                    "phone", f.get("phone"), "nature", f.get("nature"), "linkMan", f.get("linkMan"), "type", f.get("fpType")));
        return j;
    }

    /** A driver's vehicle (CarInfoEntity); carName is the driver's name, carMember the plate. */
    static JsonObject carJson(Car c) {
        JsonObject j = new JsonObject();
        for (String k : new String[]{"carBoxLong", "carBoxWide", "carBoxHigh", "weight", "andemAxleCode", "takeRisks",
                "carLongCode", "address", "carMember", "isCargoInsurance", "isCustomsControl", "isInvoice", "provinceCode",
                "cityCode", "areaCode", "registrationDate", "unit"})
            j.addProperty(k, nz(c.f.get(k)));
        if (nz(c.f.get("isCustomsControl")).isEmpty()) j.addProperty("isCustomsControl", "0");
        String type = nz(Ref.carType(c.f.get("carTypeCode"))), box = nz(Ref.boxType(c.f.get("carBoxTypeCode")));
        j.addProperty("tbCarTypeCode", type);
        j.addProperty("tbCarTypeName", type);
        j.addProperty("tbCarBoxTypeCode", box);
        j.addProperty("tbCarBoxTypeName", box);
        j.addProperty("carName", userName(c.userId));
        j.addProperty("carPhone", phone(c.userId));
        j.addProperty("userAvatarImage", c.avatar);
        j.add("carImage", Json.strs(c.carImage));
        j.add("cardImage", Json.strs(c.cardImage));
        j.add("jiashiImage", Json.strs(c.jiashiImage));
        j.add("xingshiImage", Json.strs(c.xingshiImage));
        return j;
    }

    /** getCarInfo: the car part (CarOrderDetialEntity): the car source (type 2) or the grabbing driver's car (type 1). */
    static JsonObject carDetail(Order o) {
        Map<String, String> f = o.f;
        String driver = nz(o.driverId());
        Car car = s().car(driver);
        Map<String, String> cf = car == null ? new HashMap<>() : car.f;
        boolean source = !o.isGoodsOrder();
        // appCarInfo: the CarInfoEntity fields it shares (the app reads isCustomsControl and carImage unchecked)
        JsonObject app = carJson(car == null ? new Car() : car);
        JsonObject j = Json.obj("ordersId", o.ordersId, "ordersCode", o.ordersCode,
                "carLongCode", nz(source ? f.get("carLongCode") : cf.get("carLongCode")),
                "surplusWeight", nz(source ? f.get("surplusWeight") : cf.get("weight")),
                "surplusLong", nz(source ? f.get("surplusLong") : cf.get("carBoxLong")),
                "surplusWide", nz(source ? f.get("surplusWide") : cf.get("carBoxWide")),
                "surplusHigh", nz(source ? f.get("surplusHigh") : cf.get("carBoxHigh")),
                "isCarload", nz(source ? f.get("isCarload") : "1".equals(f.get("isCarSharing")) ? "2" : "1"),
                "isCarPooling", nz(source ? f.get("isCarPooling") : f.get("isCarSharing")),
                "remark", nz(f.get("remark")), "goodsId", o.goodsId, "paymentType", nz(f.get("paymentType")),
                "freight", Json.money(f.get("freight")), "isInvoice", nz(f.get("isInvoice")).isEmpty() ? "0" : f.get("isInvoice"),
                "cause", o.cause, "serviceCharge", serviceCharge(o), "createDate", o.createDate,
                "createUsersId", driver, "appCarInfo", app);
        route(j, f, "");
        return j;
    }

    private static JsonObject rejectInfo(Req q) {
        Order o = order(q);
        need(o.hasParty(q.get("userId")), "只能查看自己的订单");
        return Json.ok(carDetail(o));
    }

    /** getOrderStageInfo: the transport status of an order (FinishOrderStageInfoEntity). */
    private static JsonObject stageInfo(Req q) {
        Order o = order(q);
        String driver = nz(o.driverId());
        User d = s().users.get(driver);
        String fk = o.paid ? "1" : "0";
        return Json.ok(Json.obj("carPhone", phone(driver), "carName", userName(driver), "stage", ordersStage(o),
                "transportstage", o.transportstage, "serviceCharge", serviceCharge(o), "cause", o.cause,
                "userType", d == null ? "" : d.userType, "org", nz(o.g.get("consignor")),
                "freight", Json.money(o.f.get("freight")), "isCarFK", fk, "isGoodsFk", fk,
                "consignor", nz(o.g.get("consignor")), "consignerPhone", nz(o.g.get("consignerPhone")),
                "harvestPhone", nz(o.g.get("harvestPhone")), "paymentType", nz(o.f.get("paymentType")),
                "goodsNameId", o.goodsId, "isReject", CAR_REJECTED.equals(o.state) ? "0" : "1",
                "goodsName", o.goods.isEmpty() ? "" : o.goods.get(0)[0]));
    }

    private static JsonObject tracks(Req q) {
        Order o = order(q);
        List<Track> ts = new ArrayList<>();
        for (Track t : s().tracks) if (t.ordersId.equals(o.ordersId)) ts.add(t);
        ts.sort(Comparator.comparingLong((Track t) -> t.seq).reversed());
        List<JsonObject> items = new ArrayList<>();
        for (Track t : ts)
            items.add(Json.obj("ordersId", t.ordersId, "latitude", t.latitude, "ongitude", t.ongitude,
                    "remark", t.remark, "createDate", t.createDate));
        return Json.page(q.p(), items);
    }

    // ---------------------------------------------------------------- the owner's stage changes

    private static Order ownedBy(Req q, String... userParams) {
        Order o = order(q);
        String user = null;
        for (String p : userParams) if (user == null) user = q.get(p);
        need(user != null && user.equals(o.ownerId()), "只能处理自己的订单");
        return o;
    }

    /**
     * The owner accepts the driver's grab: DRIVER_GRABBED to UNPAID. An accepted order not yet paid
     * reopens the same screen (row stage "5", ordersType "1"), whose 确定 leads on to payment again:
     * it is answered as accepted and stays UNPAID.
     */
    private static JsonObject acceptDriver(Req q) {
        Order o = ownedBy(q, "userId");
        need(o.isGoodsOrder() && (DRIVER_GRABBED.equals(o.state) || UNPAID.equals(o.state)), "该订单不在待确认状态");
        need(q.get("rushUsersId") == null || q.get("rushUsersId").equals(o.rushUsersId), "抢单司机不符");
        if (UNPAID.equals(o.state)) return Json.ok();
        touch(o, UNPAID);
        s().notify(o.rushUsersId, "货主已确认您的抢单" + routeText(o), userName(o.createUsersId) + "确认了您的抢单, 等待货主付款。", null);
        return Json.ok();
    }

    /** The owner refuses the driver's grab (with cause): back to PUBLISHED. */
    private static JsonObject refuseDriver(Req q) {
        Order o = ownedBy(q, "userId", "usersId");
        need(o.isGoodsOrder() && DRIVER_GRABBED.equals(o.state), "该订单不在待确认状态");
        need(q.get("rushUsersId") == null || q.get("rushUsersId").equals(o.rushUsersId), "抢单司机不符");
        String cause = q.need("cause", "请输入拒绝原因");
        s().notify(o.rushUsersId, "货主拒绝了您的抢单" + routeText(o), "拒绝原因: " + cause, null);
        o.cause = cause;
        o.rushUsersId = "";
        o.grabDate = "";
        touch(o, PUBLISHED);
        return Json.ok();
    }

    /** The owner refuses the goods on arrival (with cause): IN_TRANSPORT to DISPUTED. */
    private static JsonObject refuseGoods(Req q) {
        Order o = ownedBy(q, "userId", "usersId");
        need(IN_TRANSPORT.equals(o.state), "该订单不在运输中");
        o.cause = q.need("cause", "请输入拒收原因");
        touch(o, DISPUTED);
        s().notify(o.driverId(), "货主拒收了货物" + routeText(o), "拒收原因: " + o.cause, null);
        return Json.ok();
    }

    /** Payment confirmed: UNPAID (type 1) or CAR_ACCEPTED (type 2) to IN_TRANSPORT. */
    private static JsonObject pay(Req q) {
        Order o = order(q);
        need(q.get("goodsId") == null || q.get("goodsId").equals(o.goodsId), "货源不符");
        need(UNPAID.equals(o.state) || CAR_ACCEPTED.equals(o.state), "该订单不在待付款状态");
        for (String k : new String[]{"insuredMoney", "insuranceMoney"})
            need(q.get(k) == null || Json.isNum(q.get(k)), "保险金额不正确");
        if (q.get("insuredMoney") != null) o.insuredMoney = Json.money(q.get("insuredMoney"));
        if (q.get("insuranceMoney") != null) o.insuranceMoney = Json.money(q.get("insuranceMoney"));
        o.paid = true;
        o.transportstage = "2";
        touch(o, IN_TRANSPORT);
        s().notify(o.driverId(), "货主已付款" + routeText(o), "订单" + o.ordersId + "已确认付款, 请按时装货运输。", null);
        return Json.ok();
    }

    /** The owner confirms receipt (only once the consignee has received, transportstage 4): COMPLETED. */
    private static JsonObject confirmReceipt(Req q) {
        Order o = ownedBy(q, "userId");
        need(q.get("rushUsersId") == null || q.get("rushUsersId").equals(o.driverId()), "司机不符");
        need(IN_TRANSPORT.equals(o.state), "该订单不在运输中");
        need("4".equals(o.transportstage), "收货人尚未收货, 不能确认收货");
        touch(o, COMPLETED);
        s().notify(o.driverId(), "货主已确认收货" + routeText(o), "订单" + o.ordersId + "已完成。", null);
        return Json.ok();
    }
}
