// Stand-in for the map provider's route service (AMap's web route service, called by the served
// search SDK), which can't be had: a local HTTPS proxy on 127.0.0.1. It answers "CONNECT host:443"
// itself, ends the TLS with the certificate in stubs/server/amap-routes.p12 (for *.amap.com) and
// computes walk, drive, ride and bus routes from the request's origin and destination: straight legs
// along the parallel and then the meridian, with haversine distances and durations from a speed. A
// bus plan walks to a stop, rides one line through its stops and walks on. Other requests: 404.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RouteServer {
    /** The certificate and key for *.amap.com, also the trust store that the host gives the JVM. */
    public static final String KEY_STORE = "stubs/server/amap-routes.p12";
    public static final String PASSWORD = "changeit";
    private static final double WALK = 1.2, RIDE = 4, DRIVE = 10, BUS = 6; // metres a second

    private final SSLContext tls;

    public RouteServer() throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, PASSWORD.toCharArray());
        // Its own trust managers: with none given, the provider would cache the JVM's default ones now,
        // before the host has pointed the JVM's trust store at this key store.
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        tls = SSLContext.getInstance("TLS");
        tls.init(managers.getKeyManagers(), trust.getTrustManagers(), null);
    }

    /** Listens on 127.0.0.1 (port 0 takes a free one) and returns the port. */
    public int start(int port) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    Thread one = new Thread(() -> connection(s));
                    one.setDaemon(true);
                    one.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "route-server");
        accept.setDaemon(true);
        accept.start();
        return server.getLocalPort();
    }

    private void connection(Socket plain) {
        try (Socket s = plain) {
            Socket inner = s;
            String[] request = request(s.getInputStream());
            if ("CONNECT".equals(request[0])) {
                s.getOutputStream().write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                s.getOutputStream().flush();
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, "127.0.0.1", s.getPort(), false);
                ssl.setUseClientMode(false);
                inner = ssl;
                request = request(ssl.getInputStream());
            }
            URI uri = URI.create(request[1]);
            String answer = uri.getPath().matches("/v[34]/direction/(walking|driving|bicycling|transit/integrated)")
                    ? answer(uri.getPath(), form((uri.getRawQuery() == null ? "" : uri.getRawQuery() + "&") + request[2])) : null;
            byte[] body = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
            OutputStream out = inner.getOutputStream();
            out.write(((answer == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK") + "\r\nContent-Type: application/json;charset=UTF-8\r\nContent-Length: "
                    + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(body);
            out.flush();
            inner.close();
        } catch (IOException | RuntimeException e) {
            // a client that went away, or one that doesn't speak HTTP: nothing to answer
        }
    }

    /** Method, target and body of the next request on the connection. */
    private static String[] request(InputStream in) throws IOException {
        String[] first = line(in).split(" ");
        int length = 0;
        for (String header; !(header = line(in)).isEmpty(); ) {
            if (header.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                length = Integer.parseInt(header.substring(15).trim());
            }
        }
        byte[] body = new byte[length];
        for (int n = 0, r; n < length; n += r) {
            if ((r = in.read(body, n, length - n)) < 0) {
                throw new IOException("request cut short");
            }
        }
        return new String[]{first[0], first[1], new String(body, StandardCharsets.UTF_8)};
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                throw new IOException("connection closed");
            }
            out.write(c);
        }
        return out.toString("UTF-8").trim();
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    /** The answer to a walk, drive, ride or bus route request, in the form the SDK parses. */
    private static String answer(String path, Map<String, String> form) {
        double[] from = point(form.get("origin")), to = point(form.get("destination"));
        JSONObject route = new JSONObject().fluentPut("origin", form.get("origin")).fluentPut("destination", form.get("destination"));
        JSONObject ok = new JSONObject().fluentPut("status", "1").fluentPut("info", "OK").fluentPut("infocode", "10000");
        if (path.endsWith("/bicycling")) {
            route.put("paths", new JSONArray().fluentAdd(path(legs(from, to), RIDE, "骑行")));
            return new JSONObject().fluentPut("errcode", 0).fluentPut("errmsg", "OK").fluentPut("data", route).toJSONString();
        } else if (path.endsWith("/integrated")) {
            route.put("transits", new JSONArray().fluentAdd(transit(from, to)));
        } else {
            boolean walk = path.endsWith("/walking");
            route.put("paths", new JSONArray().fluentAdd(path(legs(from, to), walk ? WALK : DRIVE, walk ? "步行" : "行驶")));
        }
        return ok.fluentPut("route", route).toJSONString();
    }

    /** A bus plan: a walk to the stop short of the start, one line through its stops, a walk from its last stop. */
    private static JSONObject transit(double[] from, double[] to) {
        double share = Math.min(0.2, 300 / Math.max(metres(from, to), 1));
        double[] on = between(from, to, share), off = between(from, to, 1 - share);
        JSONObject walkTo = path(legs(from, on), WALK, "步行"), walkFrom = path(legs(off, to), WALK, "步行");
        double length = metres(on, off);
        int stops = Math.max(2, (int) Math.round(length / 800) + 1);
        JSONArray via = new JSONArray();
        for (int i = 1; i < stops - 1; i++) {
            via.add(stop(between(on, off, i / (stops - 1.0)), i + 1));
        }
        long ride = Math.round(length / BUS);
        JSONObject line = new JSONObject().fluentPut("name", "1路(第1站--第" + stops + "站)").fluentPut("id", "1").fluentPut("type", "普通公交线路")
                .fluentPut("departure_stop", stop(on, 1)).fluentPut("arrival_stop", stop(off, stops))
                .fluentPut("via_num", String.valueOf(stops - 2)).fluentPut("via_stops", via)
                .fluentPut("polyline", lngLat(on) + ";" + lngLat(off)).fluentPut("distance", String.valueOf(Math.round(length))).fluentPut("duration", String.valueOf(ride));
        JSONArray segments = new JSONArray()
                .fluentAdd(new JSONObject().fluentPut("walking", walkTo).fluentPut("bus", new JSONObject().fluentPut("buslines", new JSONArray().fluentAdd(line))))
                .fluentAdd(new JSONObject().fluentPut("walking", walkFrom).fluentPut("bus", new JSONObject().fluentPut("buslines", new JSONArray())));
        long walked = walkTo.getLongValue("distance") + walkFrom.getLongValue("distance");
        return new JSONObject().fluentPut("cost", String.valueOf(2 + Math.max(0, (int) Math.ceil((length - 10000) / 5000))))
                .fluentPut("duration", String.valueOf(walkTo.getLongValue("duration") + ride + walkFrom.getLongValue("duration")))
                .fluentPut("distance", String.valueOf(walked + Math.round(length))).fluentPut("walking_distance", String.valueOf(walked))
                .fluentPut("nightflag", "0").fluentPut("segments", segments);
    }

    private static JSONObject stop(double[] at, int number) {
        return new JSONObject().fluentPut("name", "第" + number + "站").fluentPut("id", "1-" + number).fluentPut("location", lngLat(at));
    }

    /** East or west along the start's parallel, then north or south to the end; legs of no length left out. */
    private static List<double[]> legs(double[] from, double[] to) {
        List<double[]> points = new ArrayList<>();
        points.add(from);
        double[] corner = {to[0], from[1]};
        if (metres(from, corner) >= 1 && metres(corner, to) >= 1) {
            points.add(corner);
        }
        points.add(to);
        return points;
    }

    /** A path over the points, one step a leg. */
    private static JSONObject path(List<double[]> points, double speed, String verb) {
        JSONArray steps = new JSONArray();
        long distance = 0, duration = 0;
        for (int i = 1; i < points.size(); i++) {
            double[] a = points.get(i - 1), b = points.get(i);
            long d = Math.round(metres(a, b)), t = Math.round(d / speed);
            String heading = Math.abs(b[0] - a[0]) >= Math.abs(b[1] - a[1]) ? (b[0] >= a[0] ? "东" : "西") : (b[1] >= a[1] ? "北" : "南");
            steps.add(new JSONObject().fluentPut("instruction", "向" + heading + verb + d + "米").fluentPut("orientation", heading).fluentPut("road", "")
                    .fluentPut("distance", String.valueOf(d)).fluentPut("duration", String.valueOf(t)).fluentPut("polyline", lngLat(a) + ";" + lngLat(b)));
            distance += d;
            duration += t;
        }
        return new JSONObject().fluentPut("distance", String.valueOf(distance)).fluentPut("duration", String.valueOf(duration)).fluentPut("steps", steps);
    }

    private static double[] point(String lngLat) {
        String[] parts = lngLat.split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    private static String lngLat(double[] p) {
        return String.format(Locale.ROOT, "%.6f,%.6f", p[0], p[1]);
    }

    private static double[] between(double[] a, double[] b, double share) {
        return new double[]{a[0] + (b[0] - a[0]) * share, a[1] + (b[1] - a[1]) * share};
    }

    /** Great-circle distance (haversine) between two lng,lat points. */
    private static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[1] - a[1]), dLng = Math.toRadians(b[0] - a[0]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
