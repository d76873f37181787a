// Stand-in for the shop's server: the app's start-up data, version check, push device ids and
// feedback; the stores for self pick-up and their cities; the user's messages.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.ShopServer.find;
import static stubserver.ShopServer.list;
import static stubserver.ShopServer.map;
import static stubserver.ShopServer.need;
import static stubserver.ShopServer.now;
import static stubserver.ShopServer.ok;
import static stubserver.ShopServer.page;
import static stubserver.ShopServer.str;

final class AppHandlers {
    private static final List<String> NOTICE_KINDS = Arrays.asList("posts", "system", "official");
    /** What a posts message says, by its type: 1 follow, 2 like, 3 favourite, 4 comment, 5 reply. */
    private static final String[] POSTS_NOTICE = {"", "关注了你", "赞了你的笔记", "收藏了你的笔记", "评论了你的笔记", "回复了你的评论"};

    private AppHandlers() {
    }

    static void register(final ShopServer s) {
        final JSONObject app = s.db.getJSONObject("app");

        // Each block (user, menu switches, splash ad) comes only when its version differs from the
        // one the app sent; a version is a hash of the block as answered.
        s.on("AppService", "InitApp", c -> {
            JSONObject p = c.map(0);
            JSONObject me = c.meOrNull();
            JSONObject data = new JSONObject();
            if (me != null) {
                section(s, data, "user", UserHandlers.view(s, me, me), str(p, "userVersion"));
            }
            JSONObject menu = app.getJSONObject("menu").clone();
            if (me != null) {
                JSONObject counts = counts(s, me);
                menu.fluentPut("postsCount", counts.get("postsCount")).fluentPut("systemCount", counts.get("systemCount"))
                        .fluentPut("officialCount", counts.get("officialCount")).put("haveNotice", (counts.getIntValue("postsCount") > 0 ? 1 : 0)
                        + (counts.getIntValue("systemCount") > 0 ? 1 : 0) + counts.getIntValue("officialCount"));
            }
            section(s, data, "menu", menu, str(p, "menuVersion"));
            section(s, data, "ad", app.get("splash"), str(p, "adVersion"));
            JSONArray guessLike = new JSONArray();
            for (Object id : app.getJSONArray("guessLike")) {
                JSONObject g = find(s.table("goods"), "id", (String) id);
                guessLike.add(new JSONObject().fluentPut("id", g.get("id")).fluentPut("name", g.get("name")).fluentPut("img", g.get("img"))
                        .fluentPut("shopPrice", g.get("shopPrice")).fluentPut("marketPrice", g.get("marketPrice"))
                        .fluentPut("vipPrice", g.get("vipPrice")).fluentPut("warehouseName", g.get("warehouseName")));
            }
            return ok(data.fluentPut("guessLikeGoods", guessLike));
        });
        // The app sends no version of its own: the data holds the latest one and its upgrade level
        // (0 none, 1 suggested, 2 forced), with the pop-up ad shown when there is no upgrade.
        s.on("AppService", "checkVersion", c -> ok(new JSONObject().fluentPut("versonData", app.get("version")).fluentPut("ad", app.get("popAd"))));
        s.on("AppService", "AddDeviceId", c -> {
            need(!c.str(0).isEmpty(), "设备号不能为空");
            JSONObject me = c.meOrNull();
            map(s.db, "devices").put(c.str(0), me == null ? "" : me.getString("id"));
            return ok();
        });
        s.on("AppService", "UserSuggestion", c -> {
            JSONObject me = c.me();
            need(!c.str(0).isEmpty(), "请输入反馈内容");
            need(c.str(0).length() <= 500, "反馈内容不能超过500字");
            need(c.str(1).matches("[1-4]"), "请选择反馈类型");
            s.table("suggestions").add(new JSONObject().fluentPut("userId", me.getString("id")).fluentPut("content", c.str(0))
                    .fluentPut("type", c.str(1)).fluentPut("createTime", now()));
            return ok();
        });

        s.on("StoreService", "getSubwebCityList", c -> {
            Map<String, JSONObject> cities = new LinkedHashMap<>();
            for (Object o : s.table("stores")) {
                JSONObject store = (JSONObject) o;
                if (store.getString("cityName").contains(c.str(0)) && !cities.containsKey(store.getString("cityId"))) {
                    cities.put(store.getString("cityId"), new JSONObject().fluentPut("id", store.get("cityId")).fluentPut("name", store.get("cityName")));
                }
            }
            return ok(new JSONArray(new ArrayList<Object>(cities.values())));
        });
        // Stores by city, keyword, a goods spec they stock and appointment service; nearest first
        // when the app sends its location ("lng,lat").
        s.on("StoreService", "getSubwebListV2", c -> {
            JSONObject q = c.map(0);
            double[] here = point(str(q, "location"));
            List<JSONObject> found = new ArrayList<>();
            for (Object o : s.table("stores")) {
                JSONObject store = (JSONObject) o;
                if ((str(q, "cityId").isEmpty() || str(q, "cityId").equals(store.getString("cityId")))
                        && (store.getString("name").contains(str(q, "keywords")) || store.getString("address").contains(str(q, "keywords")))
                        && (str(q, "productCode").isEmpty() || list(store, "productCodes").contains(str(q, "productCode")))
                        && (!"1".equals(str(q, "isAppointment")) || store.getIntValue("isAppointment") == 1)) {
                    double km = here == null ? 0 : km(here, store.getDoubleValue("gLng"), store.getDoubleValue("gLat"));
                    JSONObject v = new JSONObject().fluentPut("km", km).fluentPut("distance", here == null ? ""
                            : km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km));
                    for (String key : new String[]{"id", "name", "address", "mobile", "cityId", "cityName", "gLat", "gLng", "isAppointment"}) {
                        v.put(key, store.get(key));
                    }
                    found.add(v);
                }
            }
            found.sort(Comparator.comparingDouble(v -> v.getDoubleValue("km")));
            found.forEach(v -> v.remove("km"));
            return ok(page(found, c.map(1)));
        });

        s.on("NoticeService", "GetNoticeCount", c -> {
            JSONObject me = c.me();
            List<JSONObject> official = notices(s, me, "official");
            return ok(counts(s, me)).fluentPut("official", official.isEmpty() ? null : noticeView(s, official.get(0), me));
        });
        // Listing posts or system messages reads them; an official one is read by CheckNotice.
        s.on("NoticeService", "GetNoticeList", c -> {
            JSONObject me = c.me();
            String kind = str(c.map(1), "method");
            need(NOTICE_KINDS.contains(kind), "消息类型错误");
            JSONArray out = new JSONArray();
            for (Object n : page(notices(s, me, kind), c.map(0))) {
                out.add(noticeView(s, (JSONObject) n, me));
                if (!"official".equals(kind) && !list((JSONObject) n, "readBy").contains(me.getString("id"))) {
                    list((JSONObject) n, "readBy").add(me.getString("id"));
                }
            }
            return ok(out);
        });
        s.on("NoticeService", "CheckNotice", c -> {
            JSONObject me = c.me();
            JSONObject n = find(notices(s, me, str(c.map(0), "method")), "id", str(c.map(0), "id"));
            need(n != null, "消息不存在");
            if (!list(n, "readBy").contains(me.getString("id"))) {
                list(n, "readBy").add(me.getString("id"));
            }
            return ok();
        });
    }

    private static void section(ShopServer s, JSONObject data, String name, Object block, String sentVersion) {
        String version = Integer.toHexString((s.base + JSON.toJSONString(block)).hashCode());
        data.put(name + "Version", version);
        if (!version.equals(sentVersion)) {
            data.put(name, block);
        }
    }

    /** The user's messages of one kind, newest first: their own and those to everybody (no userId). */
    private static List<JSONObject> notices(ShopServer s, JSONObject me, String kind) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.table("notices")) {
            JSONObject n = (JSONObject) o;
            if (kind.equals(n.getString("method")) && (str(n, "userId").isEmpty() || str(n, "userId").equals(me.getString("id")))) {
                out.add(n);
            }
        }
        out.sort(Comparator.comparing((JSONObject n) -> str(n, "createTime")).reversed());
        return out;
    }

    private static JSONObject counts(ShopServer s, JSONObject me) {
        JSONObject counts = new JSONObject();
        for (String kind : NOTICE_KINDS) {
            int unread = 0;
            for (JSONObject n : notices(s, me, kind)) {
                unread += list(n, "readBy").contains(me.getString("id")) ? 0 : 1;
            }
            counts.put(kind + "Count", unread);
        }
        return counts;
    }

    private static JSONObject noticeView(ShopServer s, JSONObject n, JSONObject me) {
        JSONObject v = n.clone();
        v.remove("readBy");
        v.put("isCheck", list(n, "readBy").contains(me.getString("id")) ? 1 : 0);
        JSONObject from = s.user(str(n, "fromUserId"));
        if (from != null) {
            v.put("user", UserHandlers.brief(from, me).fluentPut("notice", POSTS_NOTICE[n.getIntValue("type")])
                    .fluentPut("isFollow", list(me, "follows").contains(from.getString("id")) ? 1 : 0));
        }
        return v;
    }

    /** "lng,lat" as {lng, lat}, or null. */
    private static double[] point(String location) {
        String[] parts = location.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in km. */
    private static double km(double[] from, double lng, double lat) {
        double dLat = Math.toRadians(lat - from[1]);
        double dLng = Math.toRadians(lng - from[0]);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(from[1])) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }
}
