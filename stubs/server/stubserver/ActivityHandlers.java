// Stand-in for the shop's server: store activities, group buys (type 1 collage, type 2 community
// group buy, each filling as users join until collageNum is reached before endTime), "want more"
// votes, share reports, and the appointments a user books with their service boxes against each
// service's free times.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static stubserver.ShopServer.find;
import static stubserver.ShopServer.list;
import static stubserver.ShopServer.need;
import static stubserver.ShopServer.now;
import static stubserver.ShopServer.ok;
import static stubserver.ShopServer.page;
import static stubserver.ShopServer.str;

final class ActivityHandlers {
    private static final String TIME = "yyyy-MM-dd HH:mm";

    private ActivityHandlers() {
    }

    static void register(final ShopServer s) {
        final JSONArray groups = s.table("groupBuys");
        // A seed group runs for "hours" from the server's start.
        for (Object o : groups) {
            JSONObject g = (JSONObject) o;
            if (str(g, "endTime").isEmpty()) {
                g.put("endTime", new SimpleDateFormat(TIME).format(new Date(System.currentTimeMillis() + g.getLongValue("hours") * 3600000L)));
            }
        }

        s.on("ActiveService", "getActiveListForC", c -> {
            JSONArray out = new JSONArray();
            for (Object a : page(s.table("activities"), c.map(0))) {
                out.add(activityView(s, (JSONObject) a));
            }
            return ok(out);
        });
        s.on("ActiveService", "getActivityByActivityId", c -> {
            JSONObject a = find(s.table("activities"), "id", str(c.map(0), "id"));
            need(a != null, "活动不存在");
            JSONObject view = activityView(s, a);
            JSONArray goods = new JSONArray();
            for (Object o : list(a, "goods")) {
                JSONObject item = (JSONObject) o;
                JSONObject g = find(s.table("goods"), "id", item.getString("goodsId"));
                int orders = joins(s, a.getString("id"), g.getString("id"));
                int shares = 0;
                for (Object sh : s.table("shares")) {
                    shares += a.getString("id").equals(str((JSONObject) sh, "activeId")) && g.getString("id").equals(str((JSONObject) sh, "goodsId")) ? 1 : 0;
                }
                goods.add(new JSONObject().fluentPut("id", g.get("id")).fluentPut("name", g.get("name")).fluentPut("img", g.get("img"))
                        .fluentPut("warehouseName", g.get("warehouseName")).fluentPut("collagePrice", item.get("collagePrice"))
                        .fluentPut("incomePrice", item.get("incomePrice")).fluentPut("expressType", item.getIntValue("expressType"))
                        .fluentPut("orderCount", String.valueOf(orders)).fluentPut("shareCount", String.valueOf(shares))
                        .fluentPut("incomeAmount", money(orders * item.getDoubleValue("incomePrice"))).fluentPut("isEnd", view.get("isEnd"))
                        .fluentPut("share", new JSONObject().fluentPut("title", a.getString("title") + "：" + g.getString("name"))
                                .fluentPut("content", "拼团价￥" + item.getString("collagePrice")).fluentPut("img", g.get("img"))
                                .fluentPut("url", "h5/group_home.html").fluentPut("platform", "WX,MOMENTS")));
            }
            return ok(view.fluentPut("goods", goods));
        });
        s.on("ActiveService", "getCollageInfo", c -> ok(groupData(s, c)));
        s.on("CommunityService", "getCommunityCollageInfo", c -> ok(groupData(s, c)));
        // Called when a group's countdown ends: its result (success or failure) becomes final.
        s.on("ActiveService", "timedTaskForCollageActive", c -> {
            JSONObject g = find(groups, "id", c.str(0));
            need(g != null, "拼团不存在");
            if (status(g) != 0) {
                g.put("status", status(g));
            }
            return ok();
        });
        // The groups of one type (1 collage, 2 community group buy) the user has joined.
        s.on("ActiveService", "GetGroupBuyListForUser", c -> {
            JSONObject me = c.me();
            List<JSONObject> mine = new ArrayList<>();
            for (Object o : groups) {
                JSONObject g = (JSONObject) o;
                if (c.str(1).equals(str(g, "type")) && find(list(g, "members"), "userId", me.getString("id")) != null) {
                    mine.add(0, groupView(s, g, me));
                }
            }
            return ok(page(mine, c.map(0)));
        });
        s.on("ActiveService", "operationVote", c -> {
            JSONObject me = c.me();
            JSONObject vote = find(s.table("votes"), "id", str(c.map(0), "id"));
            need(vote != null, "投票项不存在");
            need(!list(vote, "voters").contains(me.getString("id")), "您已经投过票了");
            list(vote, "voters").add(me.getString("id"));
            return ok();
        });

        // What was shared: a note ("posts_<id>" counts as a forward), an activity's goods, or the app.
        s.on("ShareService", "shareActive", c -> {
            JSONObject me = c.meOrNull();
            JSONObject q = c.map(0);
            s.table("shares").add(new JSONObject().fluentPut("userId", me == null ? "" : me.getString("id")).fluentPut("type", str(q, "type"))
                    .fluentPut("activeId", str(q, "activeId")).fluentPut("goodsId", str(q, "goodsId")).fluentPut("shareParam", str(q, "shareParam"))
                    .fluentPut("source", str(q, "source")).fluentPut("createTime", now()));
            JSONObject post = str(q, "shareParam").startsWith("posts_") ? find(s.table("posts"), "id", str(q, "shareParam").substring(6)) : null;
            if (post != null) {
                post.put("forward", post.getIntValue("forward") + 1);
            }
            if (me != null) {
                CommunityHandlers.earn(s, me, "share_every");
            }
            return ok();
        });
        // After paying: what the user shares to enter the draw, for an order of theirs.
        s.on("ShareService", "getShareDrawInfo", c -> {
            JSONObject me = c.me();
            JSONObject order = find(s.table("orders"), "id", c.str(0));
            need(order != null && (str(order, "userId").isEmpty() || me.getString("id").equals(str(order, "userId"))), "订单不存在");
            return ok(new JSONObject().fluentPut("title", "我在商城下单啦，分享好友一起抽奖").fluentPut("content", "分享给好友，即可参与抽奖赢红包")
                    .fluentPut("img", "img/share_draw.png").fluentPut("url", "h5/share_draw.html").fluentPut("platform", "WX,MOMENTS")
                    .fluentPut("type", "Base").fluentPut("shareParam", "order_" + c.str(0)));
        });

        // Service boxes: "times" uses in all, one taken by each appointment; an appointment whose
        // time has passed counts as used.
        s.on("ReservationService", "getReservationServiceList", c -> {
            JSONObject me = c.me();
            List<JSONObject> mine = new ArrayList<>();
            for (Object o : s.table("reservations")) {
                if (me.getString("id").equals(str((JSONObject) o, "userId"))) {
                    mine.add(boxView(s, (JSONObject) o));
                }
            }
            JSONObject answer = ok(page(mine, c.map(0)));
            if (mine.isEmpty()) {
                answer.put("tip", new JSONObject().fluentPut("title", "暂无可预约的服务").fluentPut("content", "购买到店服务商品后，可在这里预约到店时间")
                        .fluentPut("mobile", s.table("stores").getJSONObject(0).getString("mobile")));
            }
            return answer;
        });
        s.on("ReservationService", "getReservationServiceInfo", c -> ok(boxView(s, service(s, c.me(), str(c.map(0), "id")))));
        s.on("ReservationService", "addBespeak", c -> {
            JSONObject me = c.me();
            JSONObject q = c.map(0);
            JSONObject r = service(s, me, str(q, "id"));
            List<JSONObject> booked = bespeaks(s, r.getString("id"));
            need(booked.size() < r.getIntValue("times"), "服务次数已用完");
            for (JSONObject b : booked) {
                need(used(b), "您已有待到店的预约");
            }
            Date time = parse(str(q, "time"));
            need(time != null, "请选择预约时间");
            need(time.getTime() > System.currentTimeMillis(), "预约时间不能早于当前时间");
            JSONArray free = list(r, "freeTimes");
            need(free.contains(str(q, "time").substring(11)), "该时间不可预约，可预约时间：" + String.join("、", free.toJavaList(String.class)));
            need(str(q, "mobile").matches("1\\d{10}"), "请填写正确的手机号码");
            need(str(q, "number").matches("[1-9]\\d?"), "请填写正确的到店人数");
            need(str(q, "remark").length() <= 100, "备注不能超过100字");
            String storeId = r.getIntValue("isExperience") == 1 ? str(q, "subwebId") : str(r, "storeId");
            JSONObject store = find(s.table("stores"), "id", storeId);
            need(store != null && store.getIntValue("isAppointment") == 1, "请选择可预约的门店");
            for (Object o : s.table("bespeaks")) {
                JSONObject b = (JSONObject) o;
                need(used(b) || !storeId.equals(b.getString("subwebId")) || !str(q, "time").equals(b.getString("time")), "该时间已被预约，请选择其他时间");
            }
            s.table("bespeaks").add(new JSONObject().fluentPut("id", s.newId()).fluentPut("serviceId", r.getString("id"))
                    .fluentPut("userId", me.getString("id")).fluentPut("subwebId", storeId).fluentPut("time", str(q, "time"))
                    .fluentPut("mobile", str(q, "mobile")).fluentPut("number", str(q, "number")).fluentPut("remark", str(q, "remark"))
                    .fluentPut("degree", String.valueOf(r.getIntValue("times") - booked.size() - 1)).fluentPut("createTime", now()));
            return ok();
        });
        // status "-1" all appointments of the box, "3" the used ones; newest first.
        s.on("ReservationService", "getBespeakList", c -> {
            JSONObject r = service(s, c.me(), str(c.map(0), "id"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject b : bespeaks(s, r.getString("id"))) {
                if (!"3".equals(str(c.map(0), "status")) || used(b)) {
                    out.add(0, new JSONObject().fluentPut("box", bespeakView(s, b)).fluentPut("store", store(s, b.getString("subwebId"))).fluentPut("type", 1));
                }
            }
            return ok(page(out, c.map(1)));
        });
    }

    /**
     * Adds the user to the group that an order's {@code active} ("collage_<group id>", as
     * answered in GroupBean.active) names; the group succeeds once full. For the order service.
     */
    static JSONObject joinGroup(ShopServer s, String active, JSONObject user, String orderId) {
        JSONObject g = active.startsWith("collage_") ? find(s.table("groupBuys"), "id", active.substring(8)) : null;
        need(g != null, "拼团不存在");
        need(find(list(g, "members"), "userId", user.getString("id")) == null, "您已参加过该团");
        need(status(g) == 0, "该团已结束，请选择其他团");
        list(g, "members").add(new JSONObject().fluentPut("userId", user.getString("id")).fluentPut("orderId", orderId).fluentPut("isColonel", 0));
        if (status(g) == 1) {
            g.put("status", 1);
        }
        return g;
    }

    /** 0 running, 1 full (success), 2 ended before filling (failure). */
    private static int status(JSONObject g) {
        if (g.containsKey("status")) {
            return g.getIntValue("status");
        }
        if (list(g, "members").size() >= g.getIntValue("collageNum")) {
            return 1;
        }
        return left(g) > 0 ? 0 : 2;
    }

    /** Milliseconds until the group ends. */
    private static long left(JSONObject g) {
        Date end = parse(str(g, "endTime"));
        return end == null ? 0 : Math.max(0, end.getTime() - System.currentTimeMillis());
    }

    private static Date parse(String time) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(TIME);
            format.setLenient(false);
            return time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}") ? format.parse(time) : null;
        } catch (ParseException e) {
            return null;
        }
    }

    private static String money(double value) {
        return String.format("%.2f", value);
    }

    /** Members of the activity's groups (of one goods, or all when goodsId is null). */
    private static int joins(ShopServer s, String activeId, String goodsId) {
        int n = 0;
        for (Object o : s.table("groupBuys")) {
            JSONObject g = (JSONObject) o;
            if (activeId.equals(str(g, "activeId")) && (goodsId == null || goodsId.equals(str(g, "goodsId")))) {
                n += list(g, "members").size();
            }
        }
        return n;
    }

    private static JSONObject activityView(ShopServer s, JSONObject a) {
        Date end = parse(str(a, "endTime"));
        boolean ended = end != null && end.getTime() < System.currentTimeMillis();
        double income = 0;
        for (Object o : list(a, "goods")) {
            income += joins(s, a.getString("id"), ((JSONObject) o).getString("goodsId")) * ((JSONObject) o).getDoubleValue("incomePrice");
        }
        JSONObject store = find(s.table("stores"), "id", str(a, "subwebId"));
        return new JSONObject().fluentPut("id", a.get("id")).fluentPut("title", a.get("title")).fluentPut("message", a.get("message"))
                .fluentPut("time", str(a, "startTime") + " ~ " + str(a, "endTime")).fluentPut("status", ended ? 0 : 1).fluentPut("isEnd", ended ? 1 : 0)
                .fluentPut("orderCount", String.valueOf(joins(s, a.getString("id"), null))).fluentPut("incomeAmount", money(income))
                .fluentPut("subWebName", store == null ? "" : store.get("name")).fluentPut("address", store == null ? "" : store.get("address"))
                .fluentPut("mobile", store == null ? "" : store.get("mobile"))
                .fluentPut("share", new JSONObject().fluentPut("title", a.get("title")).fluentPut("content", a.get("message"))
                        .fluentPut("url", "h5/group_home.html").fluentPut("platform", "WX,MOMENTS"));
    }

    /** GroupData of the group sent (smallActiveId), or of the one the order (orderId) joined. */
    private static JSONObject groupData(ShopServer s, ShopServer.Call c) {
        JSONObject me = c.meOrNull();
        JSONObject q = c.map(0);
        JSONObject g = find(s.table("groupBuys"), "id", str(q, "smallActiveId"));
        for (Object o : s.table("groupBuys")) {
            if (g == null && !str(q, "orderId").isEmpty() && find(list((JSONObject) o, "members"), "orderId", str(q, "orderId")) != null) {
                g = (JSONObject) o;
            }
        }
        need(g != null, "拼团不存在");
        JSONObject info = groupView(s, g, me);
        JSONArray open = new JSONArray();
        for (Object o : s.table("groupBuys")) {
            JSONObject other = (JSONObject) o;
            JSONObject colonel = find(list(other, "members"), "isColonel", "1");
            JSONObject leader = colonel == null ? null : s.user(colonel.getString("userId"));
            if (other != g && leader != null && str(other, "goodsId").equals(str(g, "goodsId")) && status(other) == 0) {
                open.add(groupView(s, other, me).fluentPut("img", leader.get("img")).fluentPut("name", leader.get("name")));
            }
        }
        JSONObject data = new JSONObject().fluentPut("groupInfo", info)
                .fluentPut("groupList", new JSONObject().fluentPut("title", open.size() + "人正在拼单，可直接参与").fluentPut("list", open))
                .fluentPut("tip", new JSONObject().fluentPut("title", "拼团规则：邀请好友参团，人满成团，未成团自动退款").fluentPut("url", "h5/group_rule.html"))
                .fluentPut("share", new JSONObject().fluentPut("title", "我在拼" + info.getString("name")).fluentPut("content", info.getString("content"))
                        .fluentPut("img", info.get("img")).fluentPut("url", "h5/group_home.html").fluentPut("platform", "WX,MOMENTS")
                        .fluentPut("type", "2".equals(str(g, "type")) ? "CommunityCollage" : "").fluentPut("activeId", str(g, "activeId"))
                        .fluentPut("goodsId", str(g, "goodsId")));
        JSONObject activity = find(s.table("activities"), "id", str(g, "activeId"));
        if (activity != null) {
            data.put("store", store(s, activity.getString("subwebId")));
            JSONArray goodsLike = new JSONArray();
            for (Object o : list(activity, "goods")) {
                JSONObject goods = find(s.table("goods"), "id", ((JSONObject) o).getString("goodsId"));
                if (!goods.getString("id").equals(str(g, "goodsId"))) {
                    goodsLike.add(new JSONObject().fluentPut("id", goods.get("id")).fluentPut("name", goods.get("name")).fluentPut("img", goods.get("img"))
                            .fluentPut("shopPrice", goods.get("shopPrice")).fluentPut("marketPrice", goods.get("marketPrice"))
                            .fluentPut("vipPrice", goods.get("vipPrice")).fluentPut("warehouseName", goods.get("warehouseName")));
                }
            }
            data.put("goodsLike", goodsLike);
        }
        // Members are asked which goods they would like to buy together next.
        if (me != null && find(list(g, "members"), "userId", me.getString("id")) != null) {
            JSONArray wantMore = new JSONArray();
            for (Object o : s.table("votes")) {
                JSONObject vote = (JSONObject) o;
                JSONObject goods = find(s.table("goods"), "id", vote.getString("goodsId"));
                wantMore.add(new JSONObject().fluentPut("id", vote.get("id")).fluentPut("name", goods.get("name")).fluentPut("img", goods.get("img"))
                        .fluentPut("status", list(vote, "voters").contains(me.getString("id")) ? 1 : 0)
                        .fluentPut("action", JSON.toJSONString(new JSONObject().fluentPut("target", "com.zallefen.wst.detail.GoodsDetailActivity")
                                .fluentPut("params", new JSONObject().fluentPut("extra_goods_id", goods.getString("id"))))));
            }
            data.put("wantMore", wantMore);
        }
        return data;
    }

    private static JSONObject groupView(ShopServer s, JSONObject g, JSONObject viewer) {
        JSONObject goods = find(s.table("goods"), "id", str(g, "goodsId"));
        int status = status(g);
        int missing = Math.max(0, g.getIntValue("collageNum") - list(g, "members").size());
        int done = 0;
        for (Object o : s.table("groupBuys")) {
            done += str(g, "goodsId").equals(str((JSONObject) o, "goodsId")) && status((JSONObject) o) == 1 ? 1 : 0;
        }
        JSONArray persons = new JSONArray();
        for (Object o : list(g, "members")) {
            JSONObject user = s.user(((JSONObject) o).getString("userId"));
            persons.add(new JSONObject().fluentPut("img", user == null ? "" : user.get("img")).fluentPut("isColonel", ((JSONObject) o).getIntValue("isColonel")));
        }
        JSONObject mine = viewer == null ? null : find(list(g, "members"), "userId", viewer.getString("id"));
        long left = status == 0 ? left(g) : 0;
        return new JSONObject().fluentPut("id", g.get("id")).fluentPut("activeId", str(g, "activeId")).fluentPut("goodsId", g.get("goodsId"))
                .fluentPut("active", "collage_" + g.getString("id")).fluentPut("name", goods.get("name")).fluentPut("img", goods.get("img"))
                .fluentPut("warehouseName", goods.get("warehouseName")).fluentPut("shopPrice", goods.get("shopPrice"))
                .fluentPut("collagePrice", g.get("collagePrice")).fluentPut("collageNum", String.valueOf(g.getIntValue("collageNum")))
                .fluentPut("status", status).fluentPut("groupCount", done).fluentPut("groupPersonal", persons)
                .fluentPut("surplusTime", left / 1000).fluentPut("realLessTime", left)
                .fluentPut("content", status == 0 ? "还差" + missing + "人成团" : status == 1 ? "拼团成功" : "拼团失败，款项将原路退回")
                .fluentPut("contentHtml", status == 0 ? "还差<font color='#ff5000'>" + missing + "</font>人成团" : "已有" + persons.size() + "人参团")
                .fluentPut("orderId", mine == null ? "" : str(mine, "orderId")).fluentPut("url", "h5/group_home.html");
    }

    /** The user's own service box. */
    private static JSONObject service(ShopServer s, JSONObject me, String id) {
        JSONObject r = find(s.table("reservations"), "id", id);
        need(r != null && me.getString("id").equals(str(r, "userId")), "服务不存在");
        return r;
    }

    private static List<JSONObject> bespeaks(ShopServer s, String serviceId) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.table("bespeaks")) {
            if (serviceId.equals(((JSONObject) o).getString("serviceId"))) {
                out.add((JSONObject) o);
            }
        }
        out.sort(Comparator.comparing(b -> b.getString("createTime")));
        return out;
    }

    private static boolean used(JSONObject bespeak) {
        Date time = parse(str(bespeak, "time"));
        return time == null || time.getTime() <= System.currentTimeMillis();
    }

    private static JSONObject store(ShopServer s, String id) {
        JSONObject store = find(s.table("stores"), "id", id);
        return store == null ? null : new JSONObject().fluentPut("id", store.get("id")).fluentPut("name", store.get("name"))
                .fluentPut("address", store.get("address")).fluentPut("mobile", store.get("mobile"))
                .fluentPut("gLat", store.get("gLat")).fluentPut("gLng", store.get("gLng"));
    }

    private static JSONObject bespeakView(ShopServer s, JSONObject b) {
        JSONObject store = store(s, b.getString("subwebId"));
        return new JSONObject().fluentPut("id", b.get("id")).fluentPut("statusMsg", used(b) ? "已使用" : "待到店").fluentPut("time", b.get("time"))
                .fluentPut("mobile", b.get("mobile")).fluentPut("personalCount", b.get("number")).fluentPut("number", "1")
                .fluentPut("remark", b.get("remark")).fluentPut("degree", b.get("degree")).fluentPut("storeName", store == null ? "" : store.get("name"));
    }

    /** A box as BoxResult: status 0 with a coming appointment, 3 after earlier ones, 2 before any. */
    private static JSONObject boxView(ShopServer s, JSONObject r) {
        List<JSONObject> booked = bespeaks(s, r.getString("id"));
        JSONObject coming = null;
        for (JSONObject b : booked) {
            coming = used(b) ? coming : b;
        }
        JSONObject box = coming == null ? new JSONObject() : bespeakView(s, coming);
        box.fluentPut("id", r.get("id")).fluentPut("goodsName", r.get("goodsName")).fluentPut("img", r.get("img"))
                .fluentPut("degree", String.valueOf(r.getIntValue("times") - booked.size())).fluentPut("isCustom", 0).fluentPut("customStatus", 0)
                .put("status", coming != null ? 0 : booked.isEmpty() ? 2 : 3);
        return new JSONObject().fluentPut("box", box).fluentPut("isExperience", r.getIntValue("isExperience")).fluentPut("type", 1)
                .fluentPut("store", store(s, coming != null ? coming.getString("subwebId") : str(r, "storeId")));
    }
}
