/*
 * Stand-in for the loyalty server, written for this project: a small working replacement that the
 * tests and the start run in-process on a free loopback port (the JDK's HttpServer and Gson, data in
 * memory seeded from stubs/server/seed.json, placeholder images from stubs/server/images, barcodes
 * rendered by ZXing from their numbers).
 */
package com.ralmezo.justbecause.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Every answer is HTTP 200 with a JSON object {"success": ..., "errors": ...}, except 401 for a bad
 * login or an unknown or expired session token. Requests may be form-encoded or JSON.
 */
public final class LoyaltyStubServer {

    static final Path HOME = Paths.get("stubs", "server");

    private final HttpServer http;
    private final JsonObject db;
    private final Members members;
    private final Catalog catalog;

    private LoyaltyStubServer(JsonObject db) throws IOException {
        this.db = db;
        members = new Members(db);
        catalog = new Catalog(db);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on a free loopback port with fresh data from the seed file. */
    public static LoyaltyStubServer start() {
        try {
            String seed = new String(Files.readAllBytes(HOME.resolve("seed.json")), UTF_8);
            return new LoyaltyStubServer(JsonParser.parseString(seed).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The stored record of the member with this email, for tests to see what the app changed. */
    public synchronized JsonObject member(String email) {
        return members.lookup("email", email);
    }

    /** A copy of the data as it stands (the seed plus what requests added, e.g. shares and RSVPs). */
    public synchronized JsonObject data() {
        return db.deepCopy();
    }

    public void stop() {
        http.stop(0);
    }

    private JsonObject route(String path, Map<String, String> p) {
        switch (path) {
            case "user/session/new": return members.login(p);
            case "user/session/renew": return members.renew(p);
            case "user/new": return members.registerEmail(p);
            case "user/new/code": return members.registerCode(p);
            case "user/verification/send": return members.sendVerification(p);
            case "user/reset": return members.reset(p);
            case "user/edit": return members.edit(p);
            case "user/show":
            case "user/show_extended": return members.show(p);
            case "checkin": return members.checkin(p);
            case "notifications/all": return members.notifications(p);
            case "notifications/read": return members.markRead(p);
            case "rewards": return members.rewards(p);
            case "share": return members.share(p);
            case "cards": return catalog.list("cards");
            case "faqs": return catalog.list("faqs");
            case "stores": return catalog.stores(p);
            case "events": return catalog.events();
            case "events/search": return catalog.search(p);
            case "events/details": return catalog.details(p);
            case "events/rsvp": return catalog.rsvp(p);
            default: return fail("Unknown path: " + path);
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        try {
            if (path.matches("images/barcode/\\d+\\.png")) {
                send(ex, 200, "image/png", barcode(path.replaceAll("\\D", "")));
                return;
            }
            if (path.startsWith("images/")) {
                Path file = HOME.resolve(path);
                boolean found = path.matches("images/[\\w.-]+\\.png") && Files.isRegularFile(file);
                send(ex, found ? 200 : 404, "image/png", found ? Files.readAllBytes(file) : new byte[0]);
                return;
            }
            int status = 200;
            JsonObject answer;
            try {
                answer = route(path, params(ex));
            } catch (Fault f) {
                status = f.status;
                answer = fail(f.getMessage());
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host == null ? baseUrl() : "http://" + host + "/";
            send(ex, status, "application/json; charset=utf-8", answer.toString().replace("{base}", base).getBytes(UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", fail(e.toString()).toString().getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    /** The number as a Code 128 barcode in a PNG: ZXing encodes the bars, the JDK's ImageIO writes the file. */
    private static byte[] barcode(String number) throws IOException {
        BitMatrix bars = new Code128Writer().encode(number, BarcodeFormat.CODE_128, 230, 80);
        BufferedImage image = new BufferedImage(bars.getWidth(), bars.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int x = 0; x < bars.getWidth(); x++) {
            for (int y = 0; y < bars.getHeight(); y++) image.setRGB(x, y, bars.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** Query, form and JSON parameters as strings; a JSON array or object keeps its JSON text. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (!v.isJsonNull()) p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            form(body, p);
        }
        return p;
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (!pair.isEmpty()) p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
    }

    // ---- small helpers shared by Members and Catalog ----

    /** A refusal: 401 logs the app out (or marks a bad login), 200 is a plain failed answer. */
    static final class Fault extends RuntimeException {
        final int status;

        Fault(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    static JsonObject fail(String errors) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("errors", errors);
        return o;
    }

    static JsonObject with(JsonObject o, String key, JsonElement value) {
        o.add(key, value);
        return o;
    }

    /** Where the barcode of a member's card or of a voucher is served, one URL per number. */
    static String barcodeUrl(String number) {
        return "{base}images/barcode/" + number + ".png";
    }

    static JsonObject copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) if (from.has(k)) to.add(k, from.get(k));
        return to;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean bool(JsonObject o, String key) {
        return Boolean.parseBoolean(str(o, key));
    }

    static long num(JsonObject o, String key) {
        return num(str(o, key));
    }

    /** A whole number given as a number or a string ("12", "12.0"); 0 when missing or not a number. */
    static long num(String v) {
        try {
            return v == null ? 0 : Math.round(Double.parseDouble(v.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double dbl(String v) {
        try {
            return v == null ? Double.NaN : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** The array under key, created empty when missing. */
    static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key)) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    static JsonObject find(JsonArray list, String key, long value) {
        for (JsonElement e : list) if (num(e.getAsJsonObject(), key) == value) return e.getAsJsonObject();
        return null;
    }

    static String iso(Instant t) {
        return t.truncatedTo(ChronoUnit.SECONDS).toString();
    }
}
