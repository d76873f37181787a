// Stand-in for the shop's server, which can't be had: a small in-memory server on 127.0.0.1 that
// answers the app's calls (POST /api/<service>/<method> with {"args":[...]}, see
// com.zallefen.wst.http.ApiClient) and the face service's check of a face picture, and serves
// the images, pages and files the answers point at.
// State is seeded from stubs/server/data.json and lives in memory only.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class ShopServer {
    /** One server method: takes the call, answers the JSON object the app parses. */
    interface Handler {
        JSONObject handle(Call call);
    }

    /** A refused call: answered as {"error":code,"err_msg":message}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Paths in the data that this server serves itself; answers carry them as absolute URLs. */
    private static final Pattern LOCAL = Pattern.compile("(img|h5|files|upload)/[\\w.-]+");
    private static final SecureRandom RANDOM = new SecureRandom();

    final JSONObject db;
    final Map<String, String> tokens = new HashMap<>(); // login token -> user id
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(); // phone -> last SMS code not yet used
    private final Map<String, byte[]> uploads = new HashMap<>();
    private HttpServer http;
    String base;
    private int seq = 1000;

    public ShopServer() throws IOException {
        this(new File("stubs/server/data.json"));
    }

    public ShopServer(File data) throws IOException {
        db = JSON.parseObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
        UserHandlers.register(this);
        AppHandlers.register(this);
        CommunityHandlers.register(this);
        ActivityHandlers.register(this);
        OrderHandlers.register(this);
        WalletHandlers.register(this);
        GoodsHandlers.register(this);
    }

    /** Starts alone: {@code java stubserver.ShopServer [port [data.json]]}; port 0 takes a free one. */
    public static void main(String[] args) throws IOException {
        ShopServer server = args.length > 1 ? new ShopServer(new File(args[1])) : new ShopServer();
        System.out.println("商城服务替身已启动: " + server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    /** Listens on 127.0.0.1 and returns the base URL, such as http://127.0.0.1:8080/ . */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to a phone and not yet used, as the SMS gateway would deliver it. */
    public synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    void on(String service, String method, Handler handler) {
        routes.put(service + "/" + method, handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            String path = ex.getRequestURI().getPath().substring(1);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            if (path.startsWith("api/")) {
                api(ex, path.substring(4), new String(body.toByteArray(), StandardCharsets.UTF_8), ex.getRequestHeaders().getFirst("token"));
            } else if (path.equals("face-api/api_check_face")) {
                face(ex, body.toByteArray(), ex.getRequestHeaders().getFirst("Content-Type"));
            } else {
                file(ex, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "服务器内部错误".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private synchronized void api(HttpExchange ex, String route, String body, String token) throws IOException {
        Handler handler = routes.get(route);
        JSONObject answer;
        int status = 200;
        if (handler == null) {
            status = 404;
            answer = answer(404, "接口不存在: " + route);
        } else {
            try {
                JSONObject request = body.trim().isEmpty() ? new JSONObject() : JSON.parseObject(body);
                JSONArray args = request.getJSONArray("args");
                answer = handler.handle(new Call(this, args == null ? new JSONArray() : args, token));
            } catch (Fail f) {
                answer = answer(f.code, f.getMessage());
            } catch (com.alibaba.fastjson.JSONException | ClassCastException | NumberFormatException e) {
                answer = answer(1, "参数错误");
            }
        }
        // A copy, so that turning paths into URLs leaves the stored state as it is.
        Object out = absolute(JSON.parse(JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect)));
        send(ex, status, "application/json; charset=utf-8", JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
    }

    private Object absolute(Object value) {
        if (value instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) value).entrySet()) {
                e.setValue(absolute(e.getValue()));
            }
        } else if (value instanceof JSONArray) {
            JSONArray list = (JSONArray) value;
            for (int i = 0; i < list.size(); i++) {
                list.set(i, absolute(list.get(i)));
            }
        } else if (value instanceof String && LOCAL.matcher((String) value).matches()) {
            return base + value;
        }
        return value;
    }

    /**
     * The face service: takes a multipart upload with the picture under "file", keeps a picture
     * that reads as an image and answers its id as "faceId" (the face itself is not checked).
     */
    private synchronized void face(HttpExchange ex, byte[] body, String type) throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = type == null || !type.contains("boundary=") ? null : "\r\n--" + type.substring(type.indexOf("boundary=") + 9);
        int part = boundary == null ? -1 : text.indexOf("name=\"file\"");
        int from = part < 0 ? -1 : text.indexOf("\r\n\r\n", part);
        int to = from < 0 ? -1 : text.indexOf(boundary, from + 4);
        byte[] picture = to < 0 ? new byte[0] : Arrays.copyOfRange(body, from + 4, to);
        JSONObject answer = answer(1, "未检测到人脸，请重新拍摄");
        if (ImageIO.read(new ByteArrayInputStream(picture)) != null) {
            String id = newId();
            uploads.put("upload/" + id + ".jpg", picture);
            answer = ok().fluentPut("faceId", id);
        }
        send(ex, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private synchronized void file(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.indexOf('/') + 1);
        JSONArray page = path.matches("h5/[\\w-]+\\.html") ? db.getJSONObject("pages").getJSONArray(name.replace(".html", "")) : null;
        if (path.matches("img/[\\w.-]+\\.png")) {
            send(ex, 200, "image/png", png(name));
        } else if (page != null) {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>" + page.getString(0) + "</title></head><body><h3>" + page.getString(0) + "</h3><p>" + page.getString(1) + "</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (path.matches("files/[\\w.-]+\\.apk")) {
            byte[] emptyZip = new byte[22]; // an empty zip archive: only the end-of-directory record
            emptyZip[0] = 'P';
            emptyZip[1] = 'K';
            emptyZip[2] = 5;
            emptyZip[3] = 6;
            send(ex, 200, "application/vnd.android.package-archive", emptyZip);
        } else if (uploads.containsKey(path)) {
            send(ex, 200, "image/jpeg", uploads.get(path));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A plain placeholder: a 64x64 PNG in one colour picked from the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        for (int i = 0; i < 64 * 64; i++) {
            image.setRGB(i % 64, i / 64, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Keeps an uploaded image (Base64 text, as the app sends byte arrays) and returns its path. */
    String upload(String base64) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64 == null ? "" : base64);
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        need(bytes.length > 0, "图片上传失败");
        String path = "upload/" + newId() + ".jpg";
        uploads.put(path, bytes);
        return path;
    }

    /** Sends a new six-digit code: the console stands in for the SMS gateway. */
    String sendCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[短信] " + phone + " 的验证码: " + code);
        return code;
    }

    /** Uses up the code sent to the phone; refused when none was sent. */
    void useCode(String phone) {
        need(codes.remove(phone) != null, "请先获取验证码");
    }

    String login(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    String newId() {
        return String.valueOf(++seq);
    }

    JSONArray table(String name) {
        return list(db, name);
    }

    JSONObject user(String id) {
        return find(table("users"), "id", id);
    }

    /**
     * The user's cart, shared by the cart and order services: rows {"id", "goodsId",
     * "productCode" (the spec), "number", "subwebId" (the store it was added from, "" online)}.
     */
    JSONArray cart(JSONObject user) {
        return list(user, "cart");
    }

    // Shared helpers of the handlers.

    static JSONObject answer(int error, String message) {
        return new JSONObject().fluentPut("error", error).fluentPut("err_msg", message);
    }

    static JSONObject ok() {
        return answer(0, "");
    }

    static JSONObject ok(Object data) {
        return ok().fluentPut("data", data);
    }

    static Fail fail(String message) {
        return new Fail(1, message);
    }

    static void need(boolean condition, String message) {
        if (!condition) {
            throw fail(message);
        }
    }

    /** A map value as trimmed text, "" when absent. */
    static String str(JSONObject map, String key) {
        String value = map.getString(key);
        return value == null ? "" : value.trim();
    }

    static JSONObject find(List<?> list, String key, String value) {
        for (Object o : list) {
            if (value != null && value.equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The list under the key, created empty when absent. */
    static JSONArray list(JSONObject owner, String key) {
        if (owner.getJSONArray(key) == null) {
            owner.put(key, new JSONArray());
        }
        return owner.getJSONArray(key);
    }

    /** The map under the key, created empty when absent. */
    static JSONObject map(JSONObject owner, String key) {
        if (owner.getJSONObject(key) == null) {
            owner.put(key, new JSONObject());
        }
        return owner.getJSONObject(key);
    }

    /** One page of a list; pager holds "page" (from 1) and "limit". */
    static JSONArray page(List<?> list, JSONObject pager) {
        int limit = pager.getIntValue("limit") > 0 ? pager.getIntValue("limit") : 10;
        int from = Math.max(0, (pager.getIntValue("page") - 1) * limit);
        return new JSONArray(new java.util.ArrayList<Object>(list.subList(Math.min(from, list.size()), Math.min(from + limit, list.size()))));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** What the app sent: the args in order, the login token header. */
    static final class Call {
        final ShopServer server;
        final JSONArray args;
        final String token;

        Call(ShopServer server, JSONArray args, String token) {
            this.server = server;
            this.args = args;
            this.token = token;
        }

        /** Argument i as trimmed text, "" when absent. */
        String str(int i) {
            Object value = i < args.size() ? args.get(i) : null;
            return value == null ? "" : value.toString().trim();
        }

        /** Argument i as a map of params, empty when absent. */
        JSONObject map(int i) {
            Object value = i < args.size() ? args.get(i) : null;
            if (value instanceof JSONObject) {
                return (JSONObject) value;
            }
            need(value == null, "参数错误");
            return new JSONObject();
        }

        /** The logged-in user, or null. */
        JSONObject meOrNull() {
            String id = token == null ? null : server.tokens.get(token);
            return id == null ? null : server.user(id);
        }

        /** The logged-in user; the app sends anyone else to the login page (error 100001). */
        JSONObject me() {
            JSONObject user = meOrNull();
            if (user == null) {
                throw new Fail(100001, "请先登录");
            }
            return user;
        }
    }
}
