// Stand-in for the app's backend (the real one cannot be had), written from the app's callers.
// This file: the fixed reference data (reference.json beside this file: goods types, car types,
// car-box structures, terms texts) and region names from the app's own src/main/assets/region.json.
package com.bm.unimpeded.server.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

final class Ref {
    private static JsonObject ref;
    private static Map<String, String> regions;

    /** The project directory: system property stub.projectDir, else the working directory. */
    static Path projectDir() {
        return Paths.get(System.getProperty("stub.projectDir", System.getProperty("user.dir")));
    }

    static synchronized JsonObject data() {
        if (ref == null) {
            Path p = projectDir().resolve("stubs/server/com/bm/unimpeded/server/stub/reference.json");
            try (Reader r = Files.exists(p) ? Files.newBufferedReader(p, StandardCharsets.UTF_8) : resource()) {
                ref = JsonParser.parseReader(r).getAsJsonObject();
            } catch (Exception e) {
                throw new IllegalStateException("reference.json not readable (" + p + ")", e);
            }
        }
        return ref;
    }

    private static Reader resource() {
        InputStream in = Ref.class.getResourceAsStream("reference.json");
        if (in == null) throw new IllegalStateException("reference.json is neither in the project nor on the class path");
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    /** getDownList: 4 goods types, 5 car types, 6 car-box structures (of codeFK, or all). */
    static JsonArray downList(String type, String codeFK) {
        JsonArray out = new JsonArray();
        if ("4".equals(type) || "5".equals(type)) {
            addAll(out, data().getAsJsonArray("4".equals(type) ? "goodsTypes" : "carTypes"));
        } else if ("6".equals(type)) {
            for (Map.Entry<String, JsonElement> e : data().getAsJsonObject("carBoxTypes").entrySet())
                if (Json.blank(codeFK) || e.getKey().equals(codeFK.trim())) addAll(out, e.getValue().getAsJsonArray());
        } else {
            return null;
        }
        return out;
    }

    private static void addAll(JsonArray out, JsonArray items) {
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            out.add(Json.obj("name", o.get("name").getAsString(), "code", o.get("code").getAsString(),
                    "sort", String.valueOf(out.size() + 1)));
        }
    }

    private static String find(JsonArray items, String code) {
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("code").getAsString().equals(code)) return o.get("name").getAsString();
        }
        return null;
    }

    static String goodsType(String code) { return Json.blank(code) ? null : find(data().getAsJsonArray("goodsTypes"), code.trim()); }

    static String carType(String code) { return Json.blank(code) ? null : find(data().getAsJsonArray("carTypes"), code.trim()); }

    static String boxType(String code) {
        if (Json.blank(code)) return null;
        for (Map.Entry<String, JsonElement> e : data().getAsJsonObject("carBoxTypes").entrySet()) {
            String n = find(e.getValue().getAsJsonArray(), code.trim());
            if (n != null) return n;
        }
        return null;
    }

    static String terms(String type) {
        JsonElement t = type == null ? null : data().getAsJsonObject("terms").get(type.trim());
        return t == null ? null : t.getAsString();
    }

    static BigDecimal serviceChargeRate() { return new BigDecimal(data().get("serviceChargeRate").getAsString()); }

    /** A region's name by its GB/T 2260 code; the code itself when the region file lacks it. */
    static String region(String code) {
        if (Json.blank(code)) return "";
        String n = regions().get(code.trim());
        return n == null ? code.trim() : n;
    }

    private static synchronized Map<String, String> regions() {
        if (regions != null) return regions;
        Map<String, String> m = new HashMap<>();
        Path p = projectDir().resolve("src/main/assets/region.json");
        if (!Files.exists(p)) return m; // not there yet: codes stand for names, try again next time
        try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
            for (JsonElement pe : JsonParser.parseReader(r).getAsJsonArray()) {
                JsonObject prov = pe.getAsJsonObject();
                put(m, prov);
                if (prov.has("cities")) for (JsonElement ce : prov.getAsJsonArray("cities")) {
                    JsonObject city = ce.getAsJsonObject();
                    put(m, city);
                    if (city.has("areas")) for (JsonElement ae : city.getAsJsonArray("areas")) put(m, ae.getAsJsonObject());
                }
            }
        } catch (Exception e) {
            System.err.println("stub server: region.json not readable: " + e);
            return m;
        }
        regions = m;
        return m;
    }

    private static void put(Map<String, String> m, JsonObject o) {
        if (o.has("code") && o.has("name")) m.put(o.get("code").getAsString(), o.get("name").getAsString());
    }
}
