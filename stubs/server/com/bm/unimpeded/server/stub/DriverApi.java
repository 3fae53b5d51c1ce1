// Stand-in for the app's backend (the real one cannot be had), written from the app's callers.
// This file: what the other parties do, which the cargo-owner app cannot:
// drivers register with a car, publish car sources, grab goods, answer an owner's grab, report
// transport progress and track points, rate the owner; anyone sends a user a message.
// Reached at /driver/... (or /app/driver/...) on the same server, or in-process through
// StubServer.call("driver/...", params). The acting driver is always the parameter userId.
package com.bm.unimpeded.server.stub;

import com.bm.unimpeded.server.stub.State.Car;
import com.bm.unimpeded.server.stub.State.Order;
import com.bm.unimpeded.server.stub.State.Track;
import com.bm.unimpeded.server.stub.State.User;
import com.bm.unimpeded.server.stub.StubServer.Req;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Function;

import static com.bm.unimpeded.server.stub.Json.need;
import static com.bm.unimpeded.server.stub.State.*;

final class DriverApi {
    static void register(Map<String, Function<Req, JsonObject>> r) {
        r.put("driver/register", DriverApi::registerDriver);
        r.put("driver/publishCar", DriverApi::publishCar);
        r.put("driver/grab", DriverApi::grab);
        r.put("driver/answer", DriverApi::answer);
        r.put("driver/progress", DriverApi::progress);
        r.put("driver/track", DriverApi::track);
        r.put("driver/rate", DriverApi::rate);
        r.put("driver/message", DriverApi::message);
    }

    private static State s() { return StubServer.state(); }

    private static User driver(Req q) {
        User u = AccountApi.user(q.get("userId"));
        need("2".equals(u.userType), "该用户不是司机");
        return u;
    }

    private static String number(Req q, String name, String def, String msg) {
        String v = q.or(name, def);
        need(Json.blank(v) || Json.isNum(v), msg);
        return v;
    }

    /** A driver account with its vehicle; answers data = the new userId. */
    private static JsonObject registerDriver(Req q) {
        String phone = q.need("mobileNumber", "请输入手机号码");
        need(AccountApi.isPhone(phone), "请输入正确的手机号码");
        need(s().userByPhone(phone) == null, "该手机号码已注册");
        User u = new User();
        u.password = q.need("password", "请输入密码");
        u.name = q.need("name", "请输入司机姓名");
        Car c = new Car();
        c.f.put("carMember", q.need("carMember", "请输入车牌号"));
        String type = q.need("carTypeCode", "请选择车型");
        need(Ref.carType(type) != null, "车型不正确");
        c.f.put("carTypeCode", type);
        String box = q.get("carBoxTypeCode");
        need(box == null || Ref.boxType(box) != null, "车厢结构不正确");
        c.f.put("carBoxTypeCode", box);
        c.f.put("weight", number(q, "weight", null, "请输入载重"));
        need(c.f.get("weight") != null, "请输入载重");
        String unit = q.or("unit", "吨");
        need(unit.equals("吨") || unit.equals("公斤"), "重量单位不正确");
        c.f.put("unit", unit);
        for (String k : new String[]{"carBoxLong", "carBoxWide", "carBoxHigh"}) {
            c.f.put(k, number(q, k, "", "请输入正确的车厢尺寸"));
            need(!Json.blank(c.f.get(k)), "请输入车厢尺寸"); // the car pages multiply the three sizes
        }
        for (String k : new String[]{"carLongCode", "andemAxleCode", "takeRisks", "provinceCode", "cityCode", "areaCode", "address"})
            c.f.put(k, q.or(k, ""));
        for (String k : new String[]{"isCargoInsurance", "isCustomsControl", "isInvoice"}) c.f.put(k, q.or(k, "0"));
        String reg = q.get("registrationDate");
        if (reg != null) {
            String d = State.stamp(reg);
            need(d != null, "注册日期格式不正确");
            c.f.put("registrationDate", d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8));
        }
        u.userId = s().nextId();
        u.loginName = phone;
        u.mobileNumber = phone;
        u.userType = "2";
        u.userName = u.name;
        u.cardId = q.or("cardId", "");
        u.sex = q.or("sex", "");
        u.createDate = State.now();
        u.perfect = "1";
        c.userId = u.userId;
        c.carImage.addAll(StubServer.storeAll(q.files("carImage")));
        c.cardImage.addAll(StubServer.storeAll(q.files("cardImage")));
        c.jiashiImage.addAll(StubServer.storeAll(q.files("jiashiImage")));
        c.xingshiImage.addAll(StubServer.storeAll(q.files("xingshiImage")));
        java.util.List<String> avatar = StubServer.storeAll(q.files("image"));
        if (!avatar.isEmpty()) u.image = c.avatar = avatar.get(0);
        s().users.put(u.userId, u);
        s().cars.put(u.userId, c);
        return Json.ok(u.userId);
    }

    /** A car source (type 2 order, OPEN); answers data = its ordersId. */
    private static JsonObject publishCar(Req q) {
        User d = driver(q);
        Car c = OrderApi.driverCar(d.userId);
        Order o = new Order();
        for (String k : new String[]{"beginProvinceCode", "beginCityCode", "endProvinceCode", "endCityCode"})
            o.f.put(k, q.need(k, "请选择起止地点"));
        for (String k : new String[]{"beginAreaCode", "endAreaCode", "beginAddress", "endAddress", "remark"}) o.f.put(k, q.or(k, ""));
        for (String k : new String[]{"beginTransportDate", "endTransportDate"}) {
            String date = State.stamp(q.need(k, "请选择运输日期"));
            need(date != null, "日期格式不正确");
            o.f.put(k, date);
        }
        need(o.f.get("endTransportDate").compareTo(o.f.get("beginTransportDate")) >= 0, "到达日期不能早于出发日期");
        o.f.put("surplusWeight", number(q, "surplusWeight", c.f.get("weight"), "请输入正确的剩余载重"));
        o.f.put("surplusLong", number(q, "surplusLong", c.f.get("carBoxLong"), "请输入正确的剩余尺寸"));
        o.f.put("surplusWide", number(q, "surplusWide", c.f.get("carBoxWide"), "请输入正确的剩余尺寸"));
        o.f.put("surplusHigh", number(q, "surplusHigh", c.f.get("carBoxHigh"), "请输入正确的剩余尺寸"));
        o.f.put("surplusVolume", number(q, "surplusVolume", "", "请输入正确的剩余立方"));
        o.f.put("carLongCode", q.or("carLongCode", c.f.get("carLongCode")));
        o.f.put("isCarload", q.or("isCarload", "1"));
        o.f.put("isCarPooling", q.or("isCarPooling", "0"));
        o.f.put("isInvoice", q.or("isInvoice", c.f.get("isInvoice")));
        need(Json.blank(q.get("freight")) || Json.isNum(q.get("freight")), "请输入正确的运费");
        o.f.put("freight", Json.money(q.get("freight")));
        String pay = q.or("paymentType", "1");
        need(pay.matches("[1-4]"), "付款方式不正确");
        o.f.put("paymentType", pay);
        o.seq = s().nextSeq();
        o.ordersId = String.valueOf(o.seq);
        o.ordersCode = "CY" + State.now().substring(0, 8) + o.ordersId;
        o.ordersType = "2";
        o.createUsersId = d.userId;
        o.createDate = State.now();
        OrderApi.touch(o, OPEN);
        s().orders.put(o.ordersId, o);
        return Json.ok(o.ordersId);
    }

    /** The driver grabs published goods (type 1): PUBLISHED to DRIVER_GRABBED. */
    private static JsonObject grab(Req q) {
        User d = driver(q);
        OrderApi.driverCar(d.userId);
        Order o = OrderApi.order(q);
        need(o.isGoodsOrder(), "该订单不是货源");
        need(PUBLISHED.equals(o.state), "该货源已被抢或已取消");
        o.rushUsersId = d.userId;
        o.grabDate = State.now();
        o.cause = "";
        OrderApi.touch(o, DRIVER_GRABBED);
        s().notify(o.createUsersId, "您发布的" + OrderApi.routeText(o) + "已被司机抢单", d.userName + "抢了您发布的货源, 请尽快确认。", null);
        return Json.ok();
    }

    /** The driver answers the owner's grab of the car source: accept=1, or accept=0 with cause. */
    private static JsonObject answer(Req q) {
        User d = driver(q);
        Order o = OrderApi.order(q);
        need(!o.isGoodsOrder() && d.userId.equals(o.createUsersId), "只能回复自己车源的抢车");
        need(CAR_GRABBED.equals(o.state), "该车源不在待回复状态");
        String accept = q.need("accept", "请选择通过或拒绝");
        if ("1".equals(accept)) {
            need(!o.goods.isEmpty(), "货主尚未填写货物信息");
            o.cause = "";
            OrderApi.touch(o, CAR_ACCEPTED);
            s().notify(o.rushUsersId, "司机已通过您的抢车" + OrderApi.routeText(o), d.userName + "通过了您的抢车, 请尽快付款。", null);
        } else {
            o.cause = q.need("cause", "请输入拒绝原因");
            OrderApi.touch(o, CAR_REJECTED);
            s().notify(o.rushUsersId, "司机拒绝了您的抢车" + OrderApi.routeText(o), "拒绝原因: " + o.cause, null);
        }
        return Json.ok();
    }

    private static Order carried(Req q, User d) {
        Order o = OrderApi.order(q);
        need(d.userId.equals(o.driverId()), "只能处理自己承运的订单");
        return o;
    }

    /** Transport progress of a paid order: transportstage 3 (delivered) or 4 (the consignee received). */
    private static JsonObject progress(Req q) {
        User d = driver(q);
        Order o = carried(q, d);
        need(IN_TRANSPORT.equals(o.state), "该订单不在运输中");
        String stage = q.need("transportstage", "请选择运输状态");
        need("3".equals(stage) && "2".equals(o.transportstage) || "4".equals(stage) && !"4".equals(o.transportstage),
                "运输状态不正确");
        o.transportstage = stage;
        o.lastUpdateDate = State.now();
        s().notify(o.ownerId(), ("3".equals(stage) ? "货物已送达" : "收货人已收货") + OrderApi.routeText(o),
                "订单" + o.ordersId + ("3".equals(stage) ? "的货物已由司机送达。" : "的货物收货人已签收, 请确认收货。"), null);
        return Json.ok();
    }

    /** A tracking point (latitude, ongitude or longitude, remark = the address text). */
    private static JsonObject track(Req q) {
        User d = driver(q);
        Order o = carried(q, d);
        need(IN_TRANSPORT.equals(o.state) || DISPUTED.equals(o.state), "该订单不在运输中");
        Track t = new Track();
        t.latitude = q.or("latitude", "");
        t.ongitude = q.or("ongitude", q.or("longitude", ""));
        t.remark = q.or("remark", "");
        need(t.latitude.isEmpty() == t.ongitude.isEmpty(), "请同时提供经纬度");
        need(t.latitude.isEmpty() || Json.isNum(t.latitude) && Json.isNum(t.ongitude), "经纬度不正确");
        need(!t.latitude.isEmpty() || !t.remark.isEmpty(), "请提供位置");
        t.seq = s().nextSeq();
        t.ordersId = o.ordersId;
        t.createDate = State.now();
        s().tracks.add(t);
        return Json.ok();
    }

    /** The driver rates the owner of a completed order (attitude, speed, intach 1..5, sincerity optional, remark). */
    private static JsonObject rate(Req q) {
        User d = driver(q);
        State.Evaluation e = AccountApi.evaluate(q, d.userId, "1");
        s().notify(e.usersId, "您收到了一条新的评价", d.userName + "评价了订单" + e.ordersId + "。", null);
        return Json.ok();
    }

    /** A message to a user (usersId, title, content; userId = the sender, else the platform). */
    private static JsonObject message(Req q) {
        User to = AccountApi.user(q.get("usersId"));
        String from = q.get("userId") == null ? null : AccountApi.user(q.get("userId")).userName;
        State.Message m = s().notify(to.userId, q.need("title", "请输入标题"), q.or("content", ""), from);
        return Json.ok(m.id);
    }
}
