// Stand-in for the app's backend (the real one cannot be had), written from the app's callers
// (LoginService, PersonCenterService, ShouYeService.isMessage and the screens that use them).
// This file: accounts (auth codes, registration, login, single sign-on, profile, passwords,
// logout), reference lists and terms, messages, the person centre, evaluations and appeals.
package com.bm.unimpeded.server.stub;

import com.bm.unimpeded.server.stub.State.Evaluation;
import com.bm.unimpeded.server.stub.State.Message;
import com.bm.unimpeded.server.stub.State.Order;
import com.bm.unimpeded.server.stub.State.User;
import com.bm.unimpeded.server.stub.StubServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

import static com.bm.unimpeded.server.stub.Json.need;

final class AccountApi {
    private static final Random RANDOM = new Random();

    static void register(Map<String, Function<Req, JsonObject>> r) {
        r.put("common/getAuthCode.do", AccountApi::authCode);
        r.put("member/regist.do", AccountApi::regist);
        r.put("member/login.do", AccountApi::login);
        r.put("member/checkLoginUserId.do", AccountApi::checkLogin);
        r.put("member/checkRecommended.do", AccountApi::checkRecommended);
        r.put("member/perfect.do", AccountApi::perfect);
        r.put("member/findPassword.do", AccountApi::findPassword);
        r.put("member/updataPassword.do", AccountApi::updatePassword);
        r.put("member/getUserInfo.do", q -> Json.ok(userJson(user(q.get("userId")), false)));
        r.put("member/logout.do", AccountApi::logout);
        r.put("common/getDownList.do", AccountApi::downList);
        r.put("serviceTerms/getServiceTermsInfo.do", AccountApi::terms);
        r.put("infoCenter/searchList.do", AccountApi::messages);
        r.put("infoCenter/getInfo.do", AccountApi::message);
        r.put("sourceOrders/checkUserUnreadMessage.do", AccountApi::unread);
        r.put("center/jumpCenter.do", AccountApi::center);
        r.put("evaluation/searchList.do", AccountApi::evaluations);
        r.put("evaluation/saveEvaluation.do", AccountApi::saveEvaluation);
        r.put("appea/saveAppea.do", AccountApi::saveAppeal);
    }

    private static State s() { return StubServer.state(); }

    static User user(String userId) {
        User u = userId == null ? null : s().users.get(userId);
        need(u != null, "用户不存在");
        return u;
    }

    static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    static JsonObject userJson(User u, boolean loggedInElsewhere) {
        return Json.obj("userId", u.userId, "loginName", u.loginName, "userName", u.userName, "userType", u.userType,
                "name", u.name, "sex", u.sex, "cardId", u.cardId, "mobileNumber", u.mobileNumber,
                "fixedTelephone", u.fixedTelephone, "emergencyTelephone", u.emergencyTelephone, "company", u.company,
                "image", u.image, "address", u.address, "type", "", "referees", u.referees, "createDate", u.createDate,
                "perfect", u.perfect, "pushMessage", "", "topMultiUrl", u.image, "stage", 0,
                "isLogin", u.loggedIn, "isLogins", loggedInElsewhere);
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                b.append(String.format("%02x", x));
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app sends MD5 at registration and plain text elsewhere: accept either against the stored form. */
    static boolean passwordMatches(String given, String stored) {
        if (given == null || stored == null) return false;
        return given.equals(stored) || md5(given).equalsIgnoreCase(stored) || given.equalsIgnoreCase(md5(stored));
    }

    /** An auth code sent with a request must be the last one issued to that number; it is then used up. */
    private static void checkCode(String phone, String code, boolean required) {
        if (code == null && !required) return;
        need(code != null, "请输入验证码");
        need(code.equals(s().authCodes.get(phone)), "验证码错误");
    }

    private static JsonObject authCode(Req q) {
        String phone = q.need("mobileNumber", "请输入手机号码");
        need(isPhone(phone), "请输入正确的手机号码");
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        s().authCodes.put(phone, code);
        return Json.ok(code);
    }

    private static JsonObject regist(Req q) {
        String type = q.get("type");
        need("1".equals(type) || "3".equals(type), "注册类型不正确");
        String phone = q.need("loginName", "请输入手机号码");
        need(isPhone(phone), "请输入正确的手机号码");
        need(s().userByPhone(phone) == null, "该手机号码已注册");
        checkCode(phone, q.get("authCode"), false);
        String password = q.need("password", "请输入密码");
        User u = new User();
        u.userId = s().nextId();
        u.loginName = phone;
        u.mobileNumber = phone;
        u.password = password;
        u.userType = type;
        u.createDate = State.now();
        u.referees = q.or("referees", "");
        u.name = q.or("name", "");
        if ("1".equals(type)) {
            u.sex = q.or("sex", "");
            u.cardId = q.or("cardId", "");
            u.userName = u.name.isEmpty() ? phone : u.name;
            u.perfect = !u.name.isEmpty() && !u.cardId.isEmpty() ? "1" : "2";
        } else {
            u.company = q.need("companyName", "请输入公司名称");
            u.address = q.or("address", "");
            u.fixedTelephone = q.or("fixedTelephone", "");
            u.userName = u.company;
            u.perfect = "1";
        }
        u.photos.addAll(StubServer.storeAll(q.files("allMultiFile")));
        s().users.put(u.userId, u);
        s().authCodes.remove(phone);
        return Json.ok();
    }

    private static JsonObject login(Req q) {
        String phone = q.need("mobileNumber", "请输入手机号码");
        String password = q.need("password", "请输入密码");
        User u = s().userByPhone(phone);
        need(u != null, "该手机号码未注册");
        need(passwordMatches(password, u.password), "密码错误");
        need(!"2".equals(u.userType), "司机账号请使用司机端登录");
        u.loggedIn = true;
        u.device = q.get("sheBeiId"); // a new login: its device is bound here or by its first check
        return Json.ok(userJson(u, false));
    }

    /** Single sign-on: isLogins is true once the account's current login belongs to another device. */
    private static JsonObject checkLogin(Req q) {
        User u = user(q.get("userId"));
        String device = q.get("sheBeiId");
        boolean elsewhere = false;
        if (u.loggedIn && device != null) {
            if (u.device == null) u.device = device;
            else elsewhere = !u.device.equals(device);
        }
        return Json.ok(userJson(u, elsewhere));
    }

    private static JsonObject checkRecommended(Req q) {
        String phone = q.need("mobilephone", "请输入推荐人手机号码");
        User r = s().userByPhone(phone);
        need(r != null, "推荐人不存在");
        return Json.ok(r.userName);
    }

    private static JsonObject perfect(Req q) {
        User u = user(q.get("userId"));
        String name = q.need("name", "真实姓名不能为空");
        String cardId = q.need("cardId", "身份证号不能为空");
        String referees = q.need("referees", "推荐人号码不能为空");
        need(!referees.equals(u.mobileNumber), "推荐人号码不能为自己的号码");
        need(s().userByPhone(referees) != null, "推荐人不存在");
        u.name = name;
        u.userName = name;
        u.cardId = cardId;
        u.sex = q.or("sex", u.sex);
        u.referees = referees;
        List<String> avatar = StubServer.storeAll(q.files("topImage"));
        if (!avatar.isEmpty()) u.image = avatar.get(0);
        u.perfect = "1";
        return Json.ok();
    }

    private static JsonObject findPassword(Req q) {
        String phone = q.need("mobileNumber", "请输入手机号码");
        User u = s().userByPhone(phone);
        need(u != null, "该手机号码未注册");
        checkCode(phone, q.get("authCode"), true);
        u.password = q.need("password", "请输入新密码");
        s().authCodes.remove(phone);
        return Json.ok();
    }

    private static JsonObject updatePassword(Req q) {
        User u = user(q.get("userId"));
        need(passwordMatches(q.get("oldPassword"), u.password), "原密码错误");
        u.password = q.need("password", "请输入新密码");
        return Json.ok();
    }

    private static JsonObject logout(Req q) {
        User u = user(q.get("usersId"));
        u.loggedIn = false;
        u.device = null;
        return Json.ok();
    }

    private static JsonObject downList(Req q) {
        JsonArray a = Ref.downList(q.get("type"), q.get("codeFK"));
        need(a != null, "类型不正确");
        return Json.ok(a);
    }

    private static JsonObject terms(Req q) {
        String t = Ref.terms(q.get("type"));
        need(t != null, "条款不存在");
        return Json.ok(t.replace("<", "&lt;").replace(">", "&gt;"));
    }

    static JsonObject messageJson(Message m) {
        return Json.obj("id", m.id, "createDate", m.createDate, "content", m.content, "title", m.title,
                "stage", m.stage, "createUser", m.createUser);
    }

    private static JsonObject messages(Req q) {
        User u = user(q.get("usersId"));
        List<JsonObject> items = new ArrayList<>();
        List<Message> ms = s().messagesOf(u.userId);
        ms.sort(Comparator.comparingLong((Message m) -> m.seq).reversed());
        for (Message m : ms) items.add(messageJson(m));
        return Json.page(q.p(), items);
    }

    private static JsonObject message(Req q) {
        String id = q.need("infoId", "消息不存在");
        for (Message m : s().messages) {
            if (m.id.equals(id)) {
                m.stage = "1";
                return Json.ok(messageJson(m));
            }
        }
        throw new Json.Fail("消息不存在");
    }

    private static JsonObject unread(Req q) {
        User u = user(q.get("userId"));
        for (Message m : s().messagesOf(u.userId)) if (!"1".equals(m.stage)) return Json.ok("1");
        return Json.ok("0");
    }

    /** The person centre's counts, computed from the orders the user owns (as cargo owner). */
    private static JsonObject center(Req q) {
        User u = user(q.get("userId"));
        int published = 0, total = 0, completed = 0, evaluations = 0;
        BigDecimal tons = BigDecimal.ZERO, volume = BigDecimal.ZERO;
        for (Order o : s().orders.values()) {
            if (!u.userId.equals(o.ownerId()) || State.CANCELLED.equals(o.state)) continue;
            total++;
            if (o.isGoodsOrder()) published++;
            if (State.COMPLETED.equals(o.state)) completed++;
            BigDecimal w = Json.num(o.g.get("weight"));
            if (w != null) tons = tons.add("公斤".equals(o.g.get("unit")) ? w.divide(BigDecimal.valueOf(1000), 3, RoundingMode.HALF_UP) : w);
            BigDecimal v = Json.num(o.g.get("totalVolume"));
            if (v != null) volume = volume.add(v);
        }
        for (Evaluation e : s().evaluations) if (u.userId.equals(e.usersId)) evaluations++;
        JsonArray a = new JsonArray();
        a.add(Json.obj("userAvatar", u.image, "ordersTotal", String.valueOf(total), "grossT", Json.plain(tons),
                "grossM", Json.plain(volume), "serviceMoney", "0.00", "rental", "0.00",
                "lsCount", String.valueOf(completed), "fdCount", String.valueOf(published),
                "pjsCount", String.valueOf(evaluations)));
        return Json.ok(a);
    }

    /** Evaluations the user (usersId) received, newest first. */
    private static JsonObject evaluations(Req q) {
        String rated = q.need("usersId", "用户不存在");
        List<Evaluation> es = new ArrayList<>();
        for (Evaluation e : s().evaluations) if (rated.equals(e.usersId)) es.add(e);
        es.sort(Comparator.comparingLong((Evaluation e) -> e.seq).reversed());
        List<JsonObject> items = new ArrayList<>();
        for (Evaluation e : es) {
            Order o = s().order(e.ordersId);
            items.add(Json.obj("usersId", e.usersId, "reviewId", e.reviewId, "reviewName", e.reviewName,
                    "ordersId", e.ordersId, "createDate", e.createDate, "attitude", e.attitude, "speed", e.speed,
                    "intach", e.intach, "sincerity", e.sincerity, "remark", e.remark,
                    "beginProvinceCode", o == null ? "" : Ref.region(o.f.get("beginProvinceCode")),
                    "endProvinceCode", o == null ? "" : Ref.region(o.f.get("endProvinceCode"))));
        }
        return Json.page(q.p(), items);
    }

    private static String score(Req q, String name, boolean required) {
        String v = q.get(name);
        if (v == null && !required) return null;
        need(v != null && v.matches("[1-5]"), "请为每一项打分(1~5)");
        return v;
    }

    /** Adds an evaluation by reviewer of the other party of a completed order. */
    static Evaluation evaluate(Req q, String reviewerId, String usersType) {
        Order o = s().order(q.get("ordersId"));
        need(o != null, "订单不存在");
        need(o.hasParty(reviewerId), "只能评价自己的订单");
        need(State.COMPLETED.equals(o.state), "订单完成后才能评价");
        String rated = reviewerId.equals(o.ownerId()) ? o.driverId() : o.ownerId();
        need(q.get("usersId") == null || q.get("usersId").equals(rated), "被评价人不是该订单的另一方");
        for (Evaluation e : s().evaluations)
            need(!(e.ordersId.equals(o.ordersId) && e.reviewId.equals(reviewerId)), "您已评价过该订单");
        Evaluation e = new Evaluation();
        e.seq = s().nextSeq();
        e.usersId = rated;
        e.usersType = usersType;
        e.reviewId = reviewerId;
        e.reviewName = q.or("reviewName", user(reviewerId).userName);
        e.ordersId = o.ordersId;
        e.attitude = score(q, "attitude", true);
        e.speed = score(q, "speed", true);
        e.intach = score(q, "intach", true);
        String sincerity = score(q, "sincerity", false);
        e.sincerity = sincerity != null ? sincerity : String.valueOf(Math.round(
                (Integer.parseInt(e.attitude) + Integer.parseInt(e.speed) + Integer.parseInt(e.intach)) / 3.0));
        e.remark = q.or("remark", "");
        e.createDate = State.now();
        s().evaluations.add(e);
        return e;
    }

    private static JsonObject saveEvaluation(Req q) {
        User reviewer = user(q.get("reviewId"));
        Evaluation e = evaluate(q, reviewer.userId, q.or("usersType", "1"));
        s().notify(e.usersId, "您收到了一条新的评价", reviewer.userName + "评价了订单" + e.ordersId + "。", null);
        return Json.ok();
    }

    private static JsonObject saveAppeal(Req q) {
        User u = user(q.get("usersId"));
        Order o = s().order(q.get("ordersId"));
        need(o != null, "订单不存在");
        need(o.hasParty(u.userId), "只能申诉自己的订单");
        State.Appeal a = new State.Appeal();
        a.usersId = u.userId;
        a.name = q.need("name", "请输入申诉人");
        a.phone = q.need("phone", "请输入联系方式");
        a.cause = q.need("cause", "请输入申诉内容");
        a.ordersId = o.ordersId;
        a.createDate = State.now();
        a.images.addAll(StubServer.storeAll(q.files("allMultiFile")));
        s().appeals.add(a);
        return Json.ok();
    }
}
