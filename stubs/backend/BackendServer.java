// Stand-in for the app's backend: one local HTTP server (key, games, solar terms, config, token, translate, feedback) on localhost:18080.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;

import static java.nio.charset.StandardCharsets.*;

/**
 * Serves canned data from data.json, read from the classpath or else from the stubs folder, on
 * loopback port 18080 using daemon threads; start() does nothing once bound and leaves server null
 * if the port is taken, which main reports. /games, /solarterms and /solarterm need the random key
 * that GET /key issues and answer as status/msg/result, while most other routes answer as
 * code/message/data. POST /token adds to the shared token set that POST /translate checks before
 * re-encoding the multipart image part as base64 PNG unless every pixel matches. System properties
 * can force 500s from /config and /token or override versionId.
 */
public class BackendServer {
    public static final int PORT = 18080;
    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private static HttpServer server;
    private static JsonObject data;
    private static String key;

    public static synchronized void start() {
        if (server != null) return;
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/data.json")) {
            byte[] raw = in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs/backend/data.json"));
            data = JsonParser.parseString(new String(raw, UTF_8)).getAsJsonObject();
            key = random();
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            s.createContext("/", BackendServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
        } catch (BindException e) {
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        if (server == null) {
            System.err.println("port " + PORT + " is in use");
            System.exit(1);
        }
        System.out.println("backend on http://localhost:" + PORT + "/");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
            host = "http://" + (host != null ? host : "localhost:" + PORT);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            JsonElement out;
            if (path.matches("/pic/\\d+\\.png") && term(path.replaceAll("\\D", "")) != null) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(picture(Integer.parseInt(path.replaceAll("\\D", ""))), "png", png);
                send(ex, 200, "image/png", png.toByteArray());
                return;
            }
            switch (ex.getRequestMethod() + " " + path) {
                case "GET /key":
                    out = q.getOrDefault("appSource", "").isEmpty() || q.getOrDefault("key", "").isEmpty()
                            ? code(400, "bad request", null) : code(200, "ok", obj("key", key));
                    break;
                case "GET /games": {
                    if (!key.equals(q.get("appkey"))) { out = badKey(); break; }
                    JsonArray all = data.getAsJsonArray("games"), list = new JsonArray();
                    int num = number(q.get("pagenum"), 1), size = number(q.get("pagesize"), 10);
                    for (int i = Math.max(0, (num - 1) * size); num > 0 && i < all.size() && i < num * size; i++) list.add(all.get(i));
                    JsonObject r = new JsonObject();
                    r.addProperty("total", all.size());
                    r.addProperty("pagenum", num);
                    r.addProperty("pagesize", size);
                    r.add("list", list);
                    out = status(0, "ok", r);
                    break;
                }
                case "GET /solarterms": {
                    if (!key.equals(q.get("appkey"))) { out = badKey(); break; }
                    JsonArray list = new JsonArray();
                    for (int i = 1; i <= data.getAsJsonArray("terms").size(); i++) list.add(termJson(i, null));
                    out = status(0, "ok", obj("list", list));
                    break;
                }
                case "GET /solarterm":
                    if (!key.equals(q.get("appkey"))) out = badKey();
                    else if (term(q.get("jieqiid")) == null) out = status(201, "jieqiid错误", new JsonObject());
                    else out = status(0, "ok", termJson(Integer.parseInt(q.get("jieqiid")), host));
                    break;
                case "POST /config": {
                    if (Boolean.getBoolean("backend.configFails")) { send(ex, 500, "application/json", "{}".getBytes(UTF_8)); return; }
                    JsonObject b = json(body);
                    if (b != null && "version_message_info".equals(str(b, "configKey"))) {
                        JsonObject v = data.getAsJsonObject("version").deepCopy();
                        String latest = System.getProperty("backend.latestVersion");
                        if (latest != null) v.addProperty("versionId", latest);
                        v.addProperty("downloadUrl", host + "/app.apk");
                        JsonObject d = obj("configValue", v.toString());
                        d.addProperty("status", 1);
                        out = code(200, "ok", d);
                    } else out = code(404, "not found", null);
                    break;
                }
                case "POST /token":
                    if (Boolean.getBoolean("backend.tokenFails")) { send(ex, 500, "application/json", "{\"error\":\"server error\"}".getBytes(UTF_8)); return; }
                    String t = random();
                    tokens.add(t);
                    out = obj("access_token", t);
                    break;
                case "POST /translate": {
                    if (!tokens.contains(q.getOrDefault("access_token", ""))) { out = code(110, "token无效", null); break; }
                    byte[] img = part(body, ex.getRequestHeaders().getFirst("Content-Type"), "image");
                    BufferedImage bi = img == null ? null : ImageIO.read(new ByteArrayInputStream(img));
                    if (bi == null || blank(bi)) { out = code(69702, "no text", null); break; }
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    ImageIO.write(bi, "png", png);
                    out = code(0, "ok", obj("pasteImg", Base64.getEncoder().encodeToString(png.toByteArray())));
                    break;
                }
                case "POST /feedback": {
                    JsonObject b = json(body);
                    out = b != null && !str(b, "content").trim().isEmpty()
                            ? code(200, "ok", new JsonPrimitive("感谢您的反馈")) : code(400, "empty", null);
                    break;
                }
                default:
                    send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
                    return;
            }
            send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static JsonArray term(String id) {
        int i = number(id, 0);
        JsonArray terms = data.getAsJsonArray("terms");
        return i >= 1 && i <= terms.size() ? terms.get(i - 1).getAsJsonArray() : null;
    }

    private static JsonObject termJson(int id, String host) {
        JsonArray t = term(String.valueOf(id));
        JsonObject o = new JsonObject();
        o.addProperty("jieqiid", id);
        o.addProperty("name", t.get(0).getAsString());
        o.addProperty("time", t.get(1).getAsString());
        if (host == null) return o;
        o.addProperty("pic", host + "/pic/" + id + ".png");
        o.addProperty("jianjie", t.get(2).getAsString());
        o.addProperty("youlai", t.get(3).getAsString());
        o.addProperty("xisu", t.get(4).getAsString());
        return o;
    }

    private static BufferedImage picture(int id) {
        BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++)
            for (int x = 0; x < 96; x++) img.setRGB(x, y, Color.HSBtoRGB(id / 24f, 0.4f, y < 48 ? 0.95f : 0.6f));
        return img;
    }

    private static boolean blank(BufferedImage img) {
        int first = img.getRGB(0, 0);
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++) if (img.getRGB(x, y) != first) return false;
        return true;
    }

    private static byte[] part(byte[] body, String type, String name) {
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) return null;
        byte[] sep = ("--" + type.substring(at + 9).split(";")[0].replace("\"", "").trim()).getBytes(ISO_8859_1);
        for (int pos = indexOf(body, sep, 0), next; pos >= 0; pos = next) {
            next = indexOf(body, sep, pos + sep.length);
            int head = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), pos);
            if (next < 0 || head < 0) return null;
            if (head < next && new String(body, pos, head - pos, UTF_8).contains("; name=\"" + name + "\""))
                return Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(p.substring(0, i), UTF_8), URLDecoder.decode(p.substring(i + 1), UTF_8));
        }
        return m;
    }

    private static JsonObject json(byte[] body) {
        try {
            JsonElement e = JsonParser.parseString(new String(body, UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String str(JsonObject o, String k) {
        return o.get(k) instanceof JsonPrimitive ? o.get(k).getAsString() : "";
    }

    private static int number(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static JsonObject obj(String k, Object v) {
        JsonObject o = new JsonObject();
        if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else o.addProperty(k, (String) v);
        return o;
    }

    private static JsonObject status(int status, String msg, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        o.add("result", result);
        return o;
    }

    private static JsonObject badKey() {
        return status(101, "APPKEY错误", new JsonObject());
    }

    private static JsonObject code(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
