// Stand-in for the app's backend (the real one cannot be had), written from the app's callers
// (service/BaseService.java and res/*). This file: the reply envelope {status, msg, data}, paging
// (pageNumber, 10 a page) and the value formats the app parses.
package com.bm.unimpeded.server.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.List;
import java.util.Map;

final class Json {
    static final int PAGE_SIZE = 10;

    /** Thrown by an endpoint to answer status 0 with this msg. */
    static final class Fail extends RuntimeException {
        Fail(String msg) { super(msg); }
    }

    static void need(boolean ok, String msg) { if (!ok) throw new Fail(msg); }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("msg", "操作成功");
        return o;
    }

    static JsonObject ok(JsonElement data) {
        JsonObject o = ok();
        if (data != null) o.add("data", data);
        return o;
    }

    static JsonObject ok(String data) {
        JsonObject o = ok();
        o.addProperty("data", data);
        return o;
    }

    static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("msg", msg);
        return o;
    }

    /** One page (pageNumber, 1-based, 10 a page) of items already in the order to show. */
    static JsonObject page(Map<String, String> p, List<JsonObject> items) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(p.getOrDefault("pageNumber", "1").trim()));
        } catch (NumberFormatException ignored) {
        }
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) a.add(items.get(i));
        return ok(a);
    }

    /** An object from name/value pairs: strings (null becomes ""), numbers, booleans, JSON, string lists. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v instanceof Collection) o.add(k, strs((Collection<?>) v));
            else o.addProperty(k, v == null ? "" : v.toString());
        }
        return o;
    }

    static JsonArray strs(Collection<?> l) {
        JsonArray a = new JsonArray();
        for (Object s : l) a.add(String.valueOf(s));
        return a;
    }

    static boolean blank(String s) { return s == null || s.trim().isEmpty() || "null".equals(s.trim()); }

    static boolean isNum(String s) { return num(s) != null; }

    static BigDecimal num(String s) {
        if (blank(s)) return null;
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Money as the app reads it: a dot and two decimals; empty counts as 0. */
    static String money(String s) {
        BigDecimal d = num(s);
        return money(d == null ? BigDecimal.ZERO : d);
    }

    static String money(BigDecimal d) { return d.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    /** A plain number without trailing zeros ("5", "12.5"). */
    static String plain(BigDecimal d) {
        return d.compareTo(BigDecimal.ZERO) == 0 ? "0" : d.stripTrailingZeros().toPlainString();
    }
}
