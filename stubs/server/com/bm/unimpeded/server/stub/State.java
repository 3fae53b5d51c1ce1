// Stand-in for the app's backend (the real one cannot be had), written from the app's callers
// (service/*.java and the screens that read the replies). This file: the in-memory state that
// the endpoints work on; tests read it through StubServer.state().
package com.bm.unimpeded.server.stub;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class State {

    /** Internal order states. */
    public static final String OPEN = "OPEN";                   // type 2: a driver's car source, not grabbed
    public static final String PUBLISHED = "PUBLISHED";         // type 1: goods published, waiting for a driver
    public static final String CAR_GRABBED = "CAR_GRABBED";     // type 2: the owner grabbed the car source
    public static final String DRIVER_GRABBED = "DRIVER_GRABBED"; // type 1: a driver grabbed the goods
    public static final String CAR_ACCEPTED = "CAR_ACCEPTED";   // type 2: the driver accepted the owner's grab
    public static final String CAR_REJECTED = "CAR_REJECTED";   // type 2: the driver refused it (cause kept)
    public static final String UNPAID = "UNPAID";               // type 1: the owner accepted the driver
    public static final String IN_TRANSPORT = "IN_TRANSPORT";   // paid, under way (transportstage 2, 3, 4)
    public static final String DISPUTED = "DISPUTED";           // the owner refused the goods (cause kept)
    public static final String COMPLETED = "COMPLETED";         // receipt confirmed
    public static final String CANCELLED = "CANCELLED";         // publication or grab cancelled

    public static class User {
        public String userId, loginName, mobileNumber, password, userType, userName, name, sex = "",
                cardId = "", fixedTelephone = "", emergencyTelephone = "", company = "", image = "",
                address = "", referees = "", createDate, perfect = "2";
        public List<String> photos = new ArrayList<>();
        /** Single sign-on: whether a login is open, and the device bound to it (null until known). */
        public boolean loggedIn;
        public String device;
    }

    /** A driver's vehicle; f holds the plain CarInfoEntity fields by name. */
    public static class Car {
        public String userId;
        public final Map<String, String> f = new HashMap<>();
        public List<String> carImage = new ArrayList<>(), cardImage = new ArrayList<>(),
                jiashiImage = new ArrayList<>(), xingshiImage = new ArrayList<>();
        public String avatar = "";
    }

    public static class Order {
        public String ordersId, ordersCode, goodsId = "", ordersType, state, createUsersId, rushUsersId = "",
                createDate, lastUpdateDate, grabDate = "", transportstage = "", cause = "",
                insuredMoney = "0.00", insuranceMoney = "0.00";
        public boolean paid;
        public long seq;
        /** The publisher's form: the goods form for type 1, the car-source form for type 2. */
        public final Map<String, String> f = new HashMap<>();
        /** The goods form: f itself for type 1; the goods the owner attached for type 2. */
        public Map<String, String> g = new HashMap<>();
        public List<String[]> goods = new ArrayList<>();   // {name, count}
        public List<String> images = new ArrayList<>();

        public boolean isGoodsOrder() { return "1".equals(ordersType); }
        public String driverId() { return isGoodsOrder() ? rushUsersId : createUsersId; }
        public String ownerId() { return isGoodsOrder() ? createUsersId : rushUsersId; }
        public boolean hasParty(String userId) {
            return userId != null && (userId.equals(createUsersId) || userId.equals(rushUsersId));
        }
    }

    public static class Evaluation {
        public String usersId, usersType, reviewId, reviewName, ordersId, attitude, speed, intach, sincerity,
                remark, createDate;
        public long seq;
    }

    public static class Appeal {
        public String usersId, name, phone, cause, ordersId, createDate;
        public List<String> images = new ArrayList<>();
    }

    public static class Message {
        public String id, usersId, title, content, createDate, stage = "0", createUser;
        public long seq;
    }

    public static class Track {
        public String ordersId, latitude, ongitude, remark, createDate;
        public long seq;
    }

    public static class StoredFile {
        public String name, contentType;
        public byte[] data;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    /** The last auth code issued per mobile number (getAuthCode.do). */
    public final Map<String, String> authCodes = new HashMap<>();
    /** Drivers' vehicles by the driver's userId. */
    public final Map<String, Car> cars = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final List<Evaluation> evaluations = new ArrayList<>();
    public final List<Appeal> appeals = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Track> tracks = new ArrayList<>();
    /** Uploaded files by name, served back at StubServer.FILE_URL + name. */
    public final Map<String, StoredFile> files = new LinkedHashMap<>();
    private long seq = 1000;

    synchronized void clear() {
        users.clear(); authCodes.clear(); cars.clear(); orders.clear(); evaluations.clear();
        appeals.clear(); messages.clear(); tracks.clear(); files.clear();
        seq = 1000;
    }

    synchronized long nextSeq() { return ++seq; }

    String nextId() { return String.valueOf(nextSeq()); }

    public User userByPhone(String phone) {
        for (User u : users.values()) if (phone != null && phone.equals(u.mobileNumber)) return u;
        return null;
    }

    public Order order(String ordersId) { return ordersId == null ? null : orders.get(ordersId); }

    public List<Message> messagesOf(String userId) {
        List<Message> l = new ArrayList<>();
        for (Message m : messages) if (m.usersId.equals(userId)) l.add(m);
        return l;
    }

    public Car car(String driverId) { return driverId == null ? null : cars.get(driverId); }

    Message notify(String userId, String title, String content, String from) {
        if (userId == null || userId.isEmpty()) return null;
        Message m = new Message();
        m.seq = nextSeq();
        m.id = String.valueOf(m.seq);
        m.usersId = userId;
        m.title = title;
        m.content = content;
        m.createUser = from == null ? "一路畅通管理员" : from;
        m.createDate = now();
        messages.add(m);
        return m;
    }

    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    public static String now() { return LocalDateTime.now().format(STAMP); }

    /**
     * A date the app sends (yyyy-MM-dd, or already yyyyMMddHHmmss) as the wire form yyyyMMddHHmmss;
     * null when it is no date.
     */
    public static String stamp(String in) {
        if (in == null) return null;
        String d = in.replaceAll("[^0-9]", "");
        if (d.length() == 8) d += "000000";
        else if (d.length() == 12) d += "00";
        if (d.length() != 14) return null;
        try {
            LocalDateTime.parse(d, STAMP);
            return d;
        } catch (Exception e) {
            return null;
        }
    }
}
