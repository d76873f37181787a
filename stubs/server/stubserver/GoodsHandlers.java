// Stand-in for the shop's server: the catalogue (categories, brands, hot words, search), goods
// details with their comments and guesses, the decorated pages (the home page and subjects: rows of
// banners, images, goods, the sec-kill sessions and notes, then goods titles), the VIP packages
// sold as special goods (ids -1 and -2), and the stores' own pages. A goods is sold by spec: a
// spec's productCode stands for it wherever the app sends a goods id, and a goods id for its first
// spec. The cart, favourites, footprints and subscriptions are in CartHandlers.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.ShopServer.find;
import static stubserver.ShopServer.list;
import static stubserver.ShopServer.need;
import static stubserver.ShopServer.now;
import static stubserver.ShopServer.ok;
import static stubserver.ShopServer.page;
import static stubserver.ShopServer.str;
import static stubserver.WalletHandlers.fmt;
import static stubserver.WalletHandlers.money;

final class GoodsHandlers {
    private static final String HIGHLIGHT = "<font color='#ff5000'>%s</font>";

    private GoodsHandlers() {
    }

    static void register(final ShopServer s) {
        CartHandlers.register(s);
        final JSONArray goods = s.table("goods");
        final JSONArray stores = s.table("stores");

        // The top categories, and the children of the first one (with their own children).
        s.on("GoodsService", "getAllGoodsType", c -> {
            JSONArray top = new JSONArray();
            for (JSONObject t : children(s, "0")) {
                top.add(type(t).fluentPut("select", top.isEmpty()));
            }
            return ok(new JSONObject().fluentPut("type", top)
                    .fluentPut("typeSon", top.isEmpty() ? new JSONArray() : sons(s, top.getJSONObject(0).getString("goodstypecode"))));
        });
        s.on("GoodsService", "getTypeSon", c -> {
            need(find(s.table("categories"), "id", c.str(0)) != null, "分类不存在");
            return ok(sons(s, c.str(0)));
        });
        // Brands grouped under their initial letter, A to Z.
        s.on("GoodsService", "getBrandInfoV2", c -> {
            Map<String, JSONArray> groups = new java.util.TreeMap<>();
            for (Object o : s.table("brands")) {
                JSONObject b = (JSONObject) o;
                groups.computeIfAbsent(str(b, "letter").isEmpty() ? "#" : str(b, "letter"), k -> new JSONArray())
                        .add(new JSONObject().fluentPut("id", b.get("id")).fluentPut("brandname", b.get("name")).fluentPut("brandlogo", b.get("img")));
            }
            JSONArray out = new JSONArray();
            groups.forEach((letter, list) -> out.add(new JSONObject().fluentPut("title", letter).fluentPut("brandList", list)));
            return ok(out);
        });
        // Hot words of goods, or of notes (type "2"), the most searched first.
        s.on("SearchService", "recommendedList", c -> {
            String type = "2".equals(str(c.map(0), "type")) ? "2" : "1";
            List<JSONObject> hot = new ArrayList<>();
            for (Object o : s.table("hotSearch")) {
                JSONObject h = (JSONObject) o;
                if (type.equals(str(h, "type").isEmpty() ? "1" : str(h, "type"))) {
                    hot.add(h);
                }
            }
            hot.sort(Comparator.comparingInt((JSONObject h) -> -h.getIntValue("count")));
            JSONArray out = new JSONArray();
            for (JSONObject h : hot) {
                out.add(new JSONObject().fluentPut("id", h.get("id")).fluentPut("keywords", h.get("keywords")));
            }
            return ok(out);
        });
        // Filters: name (every word), goodstypecode (a category and those below it), brandid,
        // barcode (a spec's code), templateId (the goods a coupon is for), searchId (a hot word,
        // counted); sort "price_asc" or "price_desc".
        s.on("GoodsService", "GetProductV2", c -> {
            JSONObject q = c.map(0);
            JSONObject hot = find(s.table("hotSearch"), "id", str(q, "searchId"));
            if (hot != null) {
                hot.put("count", hot.getIntValue("count") + 1);
            }
            JSONObject template = str(q, "templateId").isEmpty() ? null : WalletHandlers.template(s, str(q, "templateId"));
            need(str(q, "templateId").isEmpty() || template != null, "优惠券不存在");
            List<JSONObject> found = new ArrayList<>();
            for (Object o : goods) {
                JSONObject g = (JSONObject) o;
                if (matches(s, g, str(q, "name")) && (str(q, "goodstypecode").isEmpty() || under(s, g.getString("typeId"), str(q, "goodstypecode")))
                        && (str(q, "brandid").isEmpty() || str(q, "brandid").equals(g.getString("brandId")))
                        && (str(q, "barcode").isEmpty() || spec(g, str(q, "barcode")) != null)
                        && (template == null || list(template, "goodsIds").isEmpty() || list(template, "goodsIds").contains(g.getString("id")))) {
                    found.add(card(s, g));
                }
            }
            return ok(page(sorted(found, str(q, "sort")), c.map(1)));
        });

        // One spec of a goods; seen by a logged-in user, it becomes their latest footprint.
        s.on("GoodsService", "GetGoodsDetailsV3", c -> {
            JSONObject me = c.meOrNull();
            JSONObject q = c.map(0);
            JSONObject store = str(q, "subwebId").isEmpty() ? null : find(stores, "id", str(q, "subwebId"));
            need(str(q, "subwebId").isEmpty() || store != null, "门店不存在");
            JSONObject[] found = sku(s, str(q, "goodsId"), store);
            if (found == null) {
                throw new ShopServer.Fail(7011, "商品不存在或已下架");
            }
            JSONObject g = found[0];
            if (me != null) {
                CartHandlers.footprint(me, g.getString("id"));
            }
            JSONArray models = new JSONArray();
            for (Object o : list(g, "specs")) {
                JSONObject sp = (JSONObject) o;
                boolean can = store == null ? sp.getIntValue("stock") > 0 : list(store, "productCodes").contains(sp.getString("productCode"));
                models.add(new JSONObject().fluentPut("goodsId", sp.get("productCode")).fluentPut("goodsModel", sp.get("spec")).fluentPut("status", can ? 1 : 0));
            }
            JSONArray services = new JSONArray();
            services.addAll(s.table("goodsServices"));
            JSONObject rules = s.db.getJSONObject("orderRules");
            JSONObject v = skuCard(s, g, found[1]).fluentPut("imgs", g.get("imgs")).fluentPut("goodsDesc", "<p>" + str(g, "desc") + "</p>")
                    .fluentPut("goodsModelList", models).fluentPut("serverList", services).fluentPut("taxTypeName", "").fluentPut("taxPrice", "")
                    .fluentPut("fullMoney", money(rules.getString("freeFrom")).stripTrailingZeros().toPlainString())
                    .fluentPut("allowBuyNum", found[1].getIntValue("stock")).fluentPut("subwebId", store == null ? "" : store.get("id"))
                    .fluentPut("isCollect", me != null && CartHandlers.collected(me, g.getString("id"), str(q, "subwebId")) ? 1 : 0);
            BigDecimal saved = money(found[1].getString("price")).subtract(BigDecimal.valueOf(g.getDoubleValue("vipPrice")));
            JSONObject data = new JSONObject().fluentPut("goods", v).fluentPut("coupon", coupons(s, me, g)).fluentPut("hiddenAddCart", 0)
                    .fluentPut("share", WalletHandlers.goodsShare(g, me == null ? new JSONObject() : me)).fluentPut("taxPriceRule", "").fluentPut("url", "")
                    .fluentPut("freightRule", "订单满" + rules.getString("freeFrom") + "元包邮，不满收取运费" + rules.getString("freight") + "元")
                    .fluentPut("superAssociator", (me == null || me.getIntValue("level") == 0) && g.getDoubleValue("vipPrice") > 0 && saved.signum() > 0
                            ? "开通VIP会员，本件立省" + fmt(saved) + "元" : "");
            if (store != null) {
                data.put("store", new JSONObject().fluentPut("name", store.get("name")).fluentPut("tel", store.get("mobile")).fluentPut("im", str(store, "im")));
            }
            return ok(data);
        });
        // Goods of the same top category first, then the others.
        s.on("GoodsService", "getGuessLike", c -> {
            JSONObject g = owner(s, str(c.map(0), "goodsId"));
            String top = top(s, g.getString("typeId"));
            List<JSONObject> same = new ArrayList<>();
            List<JSONObject> other = new ArrayList<>();
            for (Object o : goods) {
                JSONObject x = (JSONObject) o;
                if (x != g) {
                    (top.equals(top(s, x.getString("typeId"))) ? same : other).add(card(s, x));
                }
            }
            same.addAll(other);
            return ok(new JSONArray(new ArrayList<Object>(same.subList(0, Math.min(6, same.size())))));
        });
        // The count, the share of good ones (4 stars up) and the two newest.
        s.on("GoodsService", "getAssemblyComments", c -> {
            List<JSONObject> all = comments(s, owner(s, str(c.map(0), "goodsId")));
            JSONArray two = new JSONArray();
            for (JSONObject comment : all.subList(0, Math.min(2, all.size()))) {
                two.add(commentItem(s, comment, c.meOrNull()));
            }
            return ok(new JSONObject().fluentPut("count", String.valueOf(all.size())).fluentPut("rate", rate(all)).fluentPut("list", two));
        });
        // Args: goods id, limit, page.
        s.on("CommentService", "getGoodsComment", c -> {
            List<JSONObject> all = comments(s, owner(s, c.str(0)));
            float sum = 0;
            JSONArray out = new JSONArray();
            for (JSONObject comment : all) {
                sum += comment.getFloatValue("rank");
            }
            for (Object comment : page(all, WalletHandlers.pager(c.str(2), c.str(1)))) {
                out.add(commentItem(s, (JSONObject) comment, c.meOrNull()));
            }
            return ok(out).fluentPut("rank", all.isEmpty() ? 5 : Math.round(sum / all.size() * 10) / 10f).fluentPut("rate", rate(all));
        });

        // The home page is subject "".
        s.on("DecorationService", "SelectSonDecorationForApp", c -> {
            JSONObject subject = c.str(0).isEmpty() ? s.db.getJSONObject("home") : find(s.table("subjects"), "id", c.str(0));
            if (subject == null) {
                throw new ShopServer.Fail(1001, "专题已下架");
            }
            JSONArray rows = new JSONArray();
            for (Object o : list(subject, "rows")) {
                JSONObject row = section(s, (JSONObject) o, c.meOrNull());
                if (row != null) {
                    rows.add(row);
                }
            }
            JSONArray tags = new JSONArray();
            for (Object o : list(subject, "tags")) {
                tags.add(new JSONObject().fluentPut("id", ((JSONObject) o).get("id")).fluentPut("name", ((JSONObject) o).get("name"))
                        .fluentPut("isCheck", tags.isEmpty() ? 1 : 0));
            }
            return ok(rows).fluentPut("tag", new JSONObject().fluentPut("tag", tags)).fluentPut("share", subjectShare(subject.getString("title"), c.str(0)));
        });
        // Args: title id, page, limit: the title's goods two to a row.
        s.on("DecorationService", "SelectTagDecorationForId", c -> {
            JSONObject tag = null;
            List<Object> all = new ArrayList<>(s.table("subjects"));
            all.add(s.db.getJSONObject("home"));
            for (Object subject : all) {
                tag = tag != null ? tag : find(list((JSONObject) subject, "tags"), "id", c.str(0));
            }
            need(tag != null, "商品分类不存在");
            JSONArray rows = new JSONArray();
            for (Object g : page(cards(s, list(tag, "goodsIds")), WalletHandlers.pager(c.str(1), c.str(2)))) {
                if (rows.isEmpty() || rows.getJSONObject(rows.size() - 1).getJSONArray("goods").size() == 2) {
                    rows.add(new JSONObject().fluentPut("type", 4).fluentPut("goods", new JSONArray()));
                }
                rows.getJSONObject(rows.size() - 1).getJSONArray("goods").add(g);
            }
            return ok(rows);
        });
        // Args: goods ids ("1,3"), page, limit.
        s.on("DecorationService", "GetDecorationGoodsInfo", c -> {
            List<JSONObject> found = cards(s, java.util.Arrays.asList(c.str(0).split(",")));
            if (found.isEmpty()) {
                throw new ShopServer.Fail(1001, "专题已下架");
            }
            return ok(new JSONObject().fluentPut("type", 5).fluentPut("subject", new JSONArray())
                    .fluentPut("goods", page(found, WalletHandlers.pager(c.str(1), c.str(2))))).fluentPut("share", subjectShare("精选好物", ""));
        });
        // The session after the one that ends at endTime (seconds).
        s.on("ActiveService", "GetOneSecKillData", c -> {
            long after = Long.parseLong(str(c.map(0), "endTime"));
            for (JSONObject session : sessions(s)) {
                if (session.getLongValue("startTime") >= after) {
                    return ok(session);
                }
            }
            throw ShopServer.fail("暂无秒杀场次");
        });

        // The VIP packages: goods "-1" distribution rights (level 2), "-2" VIP (level 3).
        s.on("VipService", "CheckSpecial", c -> {
            vip(s, c.me(), str(c.map(0), "goodsId"));
            return ok();
        });
        // Makes (or finds again) the unpaid order of the package, with its gift.
        s.on("GoodsService", "BuySpecialGoods", c -> {
            JSONObject me = c.me();
            JSONObject q = c.map(0);
            String id = str(q, "goodsId");
            JSONObject vip = vip(s, me, id);
            JSONObject gift = vip.getJSONObject("gift");
            need(str(q, "giftsId").isEmpty() || str(q, "giftsId").equals(gift.getString("giftId")), "礼包不存在");
            JSONObject order = null;
            for (JSONObject o : WalletHandlers.ordersOf(s, me)) {
                if ("1".equals(o.getString("status")) && o.getLongValue("payUntil") > System.currentTimeMillis() && find(list(o, "goods"), "goodsId", id) != null) {
                    order = o;
                }
            }
            if (order == null) {
                String no = s.newId();
                JSONArray lines = new JSONArray();
                lines.add(new JSONObject().fluentPut("recId", s.newId()).fluentPut("goodsId", id).fluentPut("productCode", id).fluentPut("name", vip.get("name"))
                        .fluentPut("img", vip.get("img")).fluentPut("spec", gift.get("title")).fluentPut("warehouseName", "").fluentPut("price", vip.get("price"))
                        .fluentPut("number", 1).fluentPut("goodsStatus", "0"));
                order = new JSONObject().fluentPut("id", no).fluentPut("sn", "WST" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + no)
                        .fluentPut("userId", me.getString("id")).fluentPut("status", "1").fluentPut("addressType", "express").fluentPut("storeId", "")
                        .fluentPut("active", "").fluentPut("goods", lines).fluentPut("goodsAmount", vip.get("price")).fluentPut("freight", "0.00")
                        .fluentPut("couponId", "").fluentPut("couponMoney", "0.00").fluentPut("integral", 0).fluentPut("integralMoney", "0.00")
                        .fluentPut("orderAmount", vip.get("price")).fluentPut("remark", "").fluentPut("addTime", now()).fluentPut("payTime", "")
                        .fluentPut("payUntil", System.currentTimeMillis() + s.db.getJSONObject("orderRules").getIntValue("payMinutes") * 60000L)
                        .fluentPut("payments", new JSONArray()).fluentPut("distributionId", str(q, "distributionId"));
                s.table("orders").add(order);
            }
            return ok(new JSONObject().fluentPut("gifts", gift.clone().fluentPut("index", 0).fluentPut("type", level(id)).fluentPut("address", ""))
                    .fluentPut("order", new JSONObject().fluentPut("orderId", order.get("id")).fluentPut("orderSn", order.get("sn"))
                            .fluentPut("orderAmount", order.getDoubleValue("orderAmount")).fluentPut("accountBalance", me.get("accountBalance"))
                            .fluentPut("isGroupBuy", 0).fluentPut("surplusPayTime", (order.getLongValue("payUntil") - System.currentTimeMillis()) / 1000)));
        });
        // After paying an order: the "want more" votes for goods the order did not hold.
        s.on("GoodsService", "getWantMore", c -> {
            JSONObject me = c.me();
            JSONObject order = find(WalletHandlers.ordersOf(s, me), "id", str(c.map(0), "orderId"));
            need(order != null, "订单不存在");
            JSONArray out = new JSONArray();
            for (Object o : s.table("votes")) {
                JSONObject vote = (JSONObject) o;
                JSONObject g = find(goods, "id", vote.getString("goodsId"));
                if (g != null && find(list(order, "goods"), "goodsId", g.getString("id")) == null) {
                    out.add(new JSONObject().fluentPut("id", vote.get("id")).fluentPut("name", g.get("name")).fluentPut("img", g.get("img"))
                            .fluentPut("status", list(vote, "voters").contains(me.getString("id")) ? 1 : 0)
                            .fluentPut("action", JSON.toJSONString(new JSONObject().fluentPut("target", "com.zallefen.wst.detail.GoodsDetailActivity")
                                    .fluentPut("params", new JSONObject().fluentPut("extra_goods_id", g.getString("id"))))));
                }
            }
            return ok(out);
        });
        // Args: pager, {activeId, smallActiveId}: other groups still open, those of the same
        // activity first.
        s.on("ActiveService", "guessLikePro", c -> {
            JSONObject q = c.map(1);
            List<JSONObject> same = new ArrayList<>();
            List<JSONObject> other = new ArrayList<>();
            for (Object o : s.table("groupBuys")) {
                JSONObject gb = (JSONObject) o;
                JSONObject g = find(goods, "id", str(gb, "goodsId"));
                if (g != null && !gb.getString("id").equals(str(q, "smallActiveId")) && open(gb)) {
                    (str(gb, "activeId").equals(str(q, "activeId")) ? same : other).add(new JSONObject().fluentPut("id", gb.get("id"))
                            .fluentPut("activeId", str(gb, "activeId")).fluentPut("goodsId", g.get("id")).fluentPut("active", "collage_" + gb.getString("id"))
                            .fluentPut("name", g.get("name")).fluentPut("img", g.get("img")).fluentPut("warehouseName", g.get("warehouseName"))
                            .fluentPut("shopPrice", g.get("shopPrice")).fluentPut("collagePrice", gb.get("collagePrice"))
                            .fluentPut("collageNum", String.valueOf(gb.getIntValue("collageNum"))).fluentPut("url", "h5/group_home.html"));
                }
            }
            same.addAll(other);
            return ok(page(same, c.map(0)));
        });

        // Stores by name or address, the words marked.
        s.on("StoreService", "getStoreByKeys", c -> {
            String words = str(c.map(0), "keywords");
            List<JSONObject> found = new ArrayList<>();
            for (Object o : stores) {
                JSONObject store = (JSONObject) o;
                if (store.getString("name").contains(words) || store.getString("address").contains(words)) {
                    JSONObject v = storeView(store);
                    if (!words.isEmpty()) {
                        v.fluentPut("name", mark(store.getString("name"), words)).put("address", mark(store.getString("address"), words));
                    }
                    found.add(v);
                }
            }
            return ok(page(found, c.map(1)));
        });
        // The store, then its goods under each top category they belong to.
        s.on("StoreService", "getStoreHome", c -> {
            JSONObject store = store(s, str(c.map(0), "id"));
            Map<String, JSONObject> sections = new LinkedHashMap<>();
            for (JSONObject t : children(s, "0")) {
                sections.put(t.getString("id"), new JSONObject().fluentPut("id", t.get("id")).fluentPut("title", t.get("name"))
                        .fluentPut("action", JSON.toJSONString(new JSONObject().fluentPut("target", "com.zallefen.wst.activity.SearchStoreGoodsListActivity")
                                .fluentPut("params", new JSONObject().fluentPut("extra_id", store.getString("id")).fluentPut("type", t.getString("id")))))
                        .fluentPut("goods", new JSONArray()));
            }
            for (JSONObject g : storeGoods(s, store)) {
                sections.get(top(s, find(goods, "id", g.getString("goodsId")).getString("typeId"))).getJSONArray("goods").add(g);
            }
            JSONArray list = new JSONArray();
            for (JSONObject section : sections.values()) {
                if (!section.getJSONArray("goods").isEmpty()) {
                    list.add(section);
                }
            }
            return ok(new JSONObject().fluentPut("store", storeView(store)).fluentPut("list", list));
        });
        // Answered inside data: {openStore, data: [top category {id, title, list: its leaves}]}.
        s.on("StoreService", "getStoreCategory", c -> {
            JSONObject store = store(s, str(c.map(0), "id"));
            List<String> types = new ArrayList<>();
            for (JSONObject g : storeGoods(s, store)) {
                types.add(find(goods, "id", g.getString("goodsId")).getString("typeId"));
            }
            JSONArray out = new JSONArray();
            for (JSONObject t : children(s, "0")) {
                JSONArray leaves = new JSONArray();
                for (Object o : s.table("categories")) {
                    JSONObject leaf = (JSONObject) o;
                    if (types.contains(leaf.getString("id")) && under(s, leaf.getString("id"), t.getString("id"))) {
                        leaves.add(new JSONObject().fluentPut("id", leaf.get("id")).fluentPut("title", leaf.get("name")).fluentPut("type", 0));
                    }
                }
                if (!leaves.isEmpty()) {
                    out.add(new JSONObject().fluentPut("id", t.get("id")).fluentPut("title", t.get("name")).fluentPut("list", leaves));
                }
            }
            return ok(new JSONObject().fluentPut("error", 0).fluentPut("openStore", openStore(store)).fluentPut("data", out));
        });
        // The store's group-buy activities, each with its goods at the group price.
        s.on("StoreService", "getAllActiveList", c -> {
            JSONObject store = store(s, str(c.map(0), "id"));
            JSONArray out = new JSONArray();
            for (Object o : s.table("activities")) {
                JSONObject a = (JSONObject) o;
                if (store.getString("id").equals(str(a, "subwebId"))) {
                    JSONArray items = new JSONArray();
                    for (Object i : list(a, "goods")) {
                        JSONObject g = find(goods, "id", ((JSONObject) i).getString("goodsId"));
                        items.add(card(s, g).fluentPut("shopPrice", ((JSONObject) i).get("collagePrice")).fluentPut("marketPrice", g.get("shopPrice"))
                                .fluentPut("collagePrice", ((JSONObject) i).get("collagePrice")).fluentPut("subwebId", store.get("id")));
                    }
                    out.add(new JSONObject().fluentPut("id", a.get("id")).fluentPut("title", a.get("title")).fluentPut("tip", new JSONArray().fluentAdd(a.get("message")))
                            .fluentPut("url", "h5/group_home.html").fluentPut("goods", items));
                }
            }
            return ok(new JSONObject().fluentPut("openStore", openStore(store)).fluentPut("list", out));
        });
        // Filters as GetProductV2 (keywords, typeId, barcode, sort) within the store; with
        // nothing found there, the shop's own goods are offered under a tip (recommend "1" pages
        // through those).
        s.on("StoreService", "getStoreGoods", c -> {
            JSONObject q = c.map(0);
            JSONObject store = store(s, str(q, "id"));
            JSONObject hot = find(s.table("hotSearch"), "id", str(q, "searchId"));
            if (hot != null && "1".equals(c.map(1).getString("page"))) {
                hot.put("count", hot.getIntValue("count") + 1);
            }
            List<JSONObject> found = new ArrayList<>();
            String tip = "";
            if (!"1".equals(str(q, "recommend"))) {
                for (JSONObject g : storeGoods(s, store)) {
                    if (wanted(s, find(goods, "id", g.getString("goodsId")), q)) {
                        found.add(g);
                    }
                }
            }
            if (found.isEmpty() && ("1".equals(str(q, "recommend")) || !str(q, "keywords").isEmpty() || !str(q, "barcode").isEmpty())) {
                for (Object o : goods) {
                    if (wanted(s, (JSONObject) o, q)) {
                        found.add(card(s, (JSONObject) o));
                    }
                }
                tip = found.isEmpty() || "1".equals(str(q, "recommend")) ? "" : "本店暂无相关商品，为您推荐商城同款";
            }
            return ok(page(sorted(found, str(q, "sort")), c.map(1))).fluentPut("tip", tip);
        });
        // Before buying at a store: 2002 with type 1 (buy online instead) or 2 (pick another store).
        s.on("StoreService", "checkBuyStoreGoods", c -> {
            JSONObject q = c.map(0);
            JSONObject store = store(s, str(q, "id"));
            JSONObject[] found = sku(s, str(q, "goodsId"), store);
            need(found != null, "商品不存在或已下架");
            need(str(q, "goodsNum").matches("[1-9]\\d{0,3}"), "购买数量有误");
            String code = found[1].getString("productCode");
            if (list(store, "productCodes").contains(code) && found[1].getIntValue("stock") >= Integer.parseInt(str(q, "goodsNum"))) {
                return ok();
            }
            if (found[1].getIntValue("stock") >= Integer.parseInt(str(q, "goodsNum"))) {
                for (Object o : stores) {
                    if (o != store && list((JSONObject) o, "productCodes").contains(code)) {
                        return ShopServer.answer(2002, "该门店暂无此商品，是否选择其他门店？").fluentPut("type", 2);
                    }
                }
                return ShopServer.answer(2002, "该门店暂无此商品，是否在商城购买？").fluentPut("type", 1);
            }
            throw ShopServer.fail(found[1].getIntValue("stock") > 0 ? "库存不足，仅剩" + found[1].getIntValue("stock") + "件" : "商品已售罄");
        });
    }

    // Goods.

    /** {goods, spec} for a spec's productCode, or for a goods id (its first spec); null when neither. */
    static JSONObject[] sku(ShopServer s, String id) {
        for (Object o : s.table("goods")) {
            JSONObject sp = spec((JSONObject) o, id);
            if (sp != null) {
                return new JSONObject[]{(JSONObject) o, sp};
            }
        }
        JSONObject g = find(s.table("goods"), "id", id);
        return g == null || list(g, "specs").isEmpty() ? null : new JSONObject[]{g, list(g, "specs").getJSONObject(0)};
    }

    /** As sku, but a goods id at a store stands for the first spec the store stocks (when it has one). */
    static JSONObject[] sku(ShopServer s, String id, JSONObject store) {
        JSONObject[] found = sku(s, id);
        for (Object sp : found != null && store != null && found[0].getString("id").equals(id) ? list(found[0], "specs") : new JSONArray()) {
            if (list(store, "productCodes").contains(((JSONObject) sp).getString("productCode"))) {
                return new JSONObject[]{found[0], (JSONObject) sp};
            }
        }
        return found;
    }

    /** The goods of a goods id or spec code; refused when none. */
    static JSONObject owner(ShopServer s, String id) {
        JSONObject[] found = sku(s, id);
        need(found != null, "商品不存在或已下架");
        return found[0];
    }

    private static JSONObject spec(JSONObject g, String code) {
        return find(list(g, "specs"), "productCode", code);
    }

    /** A goods as listed (GoodsData): its own id and prices, the first spec named. */
    static JSONObject card(ShopServer s, JSONObject g) {
        JSONObject brand = find(s.table("brands"), "id", str(g, "brandId"));
        JSONArray sale = new JSONArray();
        for (Object o : s.table("couponTemplates")) {
            if (list((JSONObject) o, "goodsIds").contains(g.getString("id"))) {
                sale.add(((JSONObject) o).get("name"));
            }
        }
        JSONObject first = list(g, "specs").isEmpty() ? new JSONObject() : list(g, "specs").getJSONObject(0);
        return new JSONObject().fluentPut("id", g.get("id")).fluentPut("name", g.get("name")).fluentPut("img", g.get("img"))
                .fluentPut("shopPrice", g.get("shopPrice")).fluentPut("marketPrice", g.get("marketPrice")).fluentPut("vipPrice", g.getDoubleValue("vipPrice"))
                .fluentPut("warehouseName", g.get("warehouseName")).fluentPut("brandName", brand == null ? "" : brand.get("name"))
                .fluentPut("goodsTypeCode", g.get("typeId")).fluentPut("spec", str(first, "spec")).fluentPut("goodsModel", "")
                .fluentPut("productCode", str(first, "productCode")).fluentPut("isNewPeople", 0).fluentPut("activeList", new JSONArray())
                .fluentPut("saleList", sale);
    }

    /** One spec as GoodsData: the spec's code as id, its price and stock. */
    static JSONObject skuCard(ShopServer s, JSONObject g, JSONObject sp) {
        int stock = sp.getIntValue("stock");
        boolean inStores = false;
        for (Object o : s.table("stores")) {
            inStores |= list((JSONObject) o, "productCodes").contains(sp.getString("productCode"));
        }
        return card(s, g).fluentPut("id", sp.get("productCode")).fluentPut("productCode", sp.get("productCode")).fluentPut("shopPrice", sp.get("price"))
                .fluentPut("spec", sp.get("spec")).fluentPut("goodsModel", sp.get("spec")).fluentPut("inventory", String.valueOf(stock))
                .fluentPut("stockStatus", stock > 0 ? (inStores ? 1 : 2) : (inStores ? 3 : 0));
    }

    /** The cards of goods ids, in their order, unknown ids left out. */
    private static List<JSONObject> cards(ShopServer s, List<?> ids) {
        List<JSONObject> out = new ArrayList<>();
        for (Object id : ids) {
            JSONObject g = find(s.table("goods"), "id", id.toString().trim());
            if (g != null) {
                out.add(card(s, g));
            }
        }
        return out;
    }

    private static List<JSONObject> sorted(List<JSONObject> cards, String sort) {
        if (sort.startsWith("price_")) {
            Comparator<JSONObject> byPrice = Comparator.comparing((JSONObject g) -> money(g.getString("shopPrice")));
            cards.sort("price_desc".equals(sort) ? byPrice.reversed() : byPrice);
        }
        return cards;
    }

    /** Every word found in the name, description, brand or one of the categories. */
    private static boolean matches(ShopServer s, JSONObject g, String words) {
        JSONObject brand = find(s.table("brands"), "id", str(g, "brandId"));
        StringBuilder text = new StringBuilder(str(g, "name")).append(' ').append(str(g, "desc")).append(' ').append(brand == null ? "" : str(brand, "name"));
        for (JSONObject t = find(s.table("categories"), "id", str(g, "typeId")); t != null; t = find(s.table("categories"), "id", str(t, "parentId"))) {
            text.append(' ').append(str(t, "name"));
        }
        for (String word : words.toLowerCase().split("\\s+")) {
            if (!text.toString().toLowerCase().contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** The store goods filters: keywords, typeId, barcode. */
    private static boolean wanted(ShopServer s, JSONObject g, JSONObject q) {
        return matches(s, g, str(q, "keywords")) && (str(q, "typeId").isEmpty() || under(s, g.getString("typeId"), str(q, "typeId")))
                && (str(q, "barcode").isEmpty() || spec(g, str(q, "barcode")) != null);
    }

    // Categories.

    private static List<JSONObject> children(ShopServer s, String parentId) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.table("categories")) {
            if (parentId.equals(((JSONObject) o).getString("parentId"))) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    /** Whether category typeId is ancestorId or lies below it. */
    private static boolean under(ShopServer s, String typeId, String ancestorId) {
        for (JSONObject t = find(s.table("categories"), "id", typeId); t != null; t = find(s.table("categories"), "id", str(t, "parentId"))) {
            if (ancestorId.equals(t.getString("id"))) {
                return true;
            }
        }
        return false;
    }

    private static String top(ShopServer s, String typeId) {
        JSONObject t = find(s.table("categories"), "id", typeId);
        while (t != null && !"0".equals(str(t, "parentId"))) {
            t = find(s.table("categories"), "id", str(t, "parentId"));
        }
        return t == null ? "" : t.getString("id");
    }

    private static JSONObject type(JSONObject t) {
        return new JSONObject().fluentPut("goodstypecode", t.get("id")).fluentPut("goodstypename", t.get("name"))
                .fluentPut("imagepath", t.get("img")).fluentPut("pgoodstypecode", t.get("parentId"));
    }

    /** The children of a category, each with its own children and their goods counts. */
    private static JSONArray sons(ShopServer s, String code) {
        JSONArray out = new JSONArray();
        for (JSONObject child : children(s, code)) {
            JSONArray leaves = new JSONArray();
            for (JSONObject leaf : children(s, child.getString("id"))) {
                int count = 0;
                for (Object g : s.table("goods")) {
                    count += under(s, ((JSONObject) g).getString("typeId"), leaf.getString("id")) ? 1 : 0;
                }
                leaves.add(type(leaf).fluentPut("productcount", String.valueOf(count)));
            }
            out.add(type(child).fluentPut("son", leaves));
        }
        return out;
    }

    // Comments (written through the orders, see OrderHandlers), newest first.

    private static List<JSONObject> comments(ShopServer s, JSONObject g) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.table("goodsComments")) {
            JSONObject comment = (JSONObject) o;
            if (g.getString("id").equals(comment.getString("goodsId")) && "1".equals(comment.getString("isComment"))) {
                out.add(comment);
            }
        }
        out.sort(Comparator.comparing((JSONObject x) -> str(x, "createTime")).reversed());
        return out;
    }

    private static JSONObject commentItem(ShopServer s, JSONObject comment, JSONObject viewer) {
        JSONObject author = s.user(comment.getString("userId"));
        JSONObject user = comment.getIntValue("anonymous") == 1 || author == null ? new JSONObject().fluentPut("name", "匿名用户").fluentPut("img", "").fluentPut("level", 0)
                : UserHandlers.brief(author, viewer).fluentPut("level", author.getIntValue("level"));
        return new JSONObject().fluentPut("user", user).fluentPut("comment", new JSONObject().fluentPut("id", comment.get("id"))
                .fluentPut("content", comment.get("content")).fluentPut("rank", comment.getFloatValue("rank")).fluentPut("createTime", comment.get("createTime"))
                .fluentPut("imgs", list(comment, "imgs")).fluentPut("commentOffice", "").fluentPut("mutileTime", ""));
    }

    private static String rate(List<JSONObject> comments) {
        int good = 0;
        for (JSONObject comment : comments) {
            good += comment.getFloatValue("rank") >= 4 ? 1 : 0;
        }
        return comments.isEmpty() ? "" : Math.round(good * 100f / comments.size()) + "%";
    }

    /** The coupons a goods detail offers: those received and unused, else those to receive. */
    private static JSONArray coupons(ShopServer s, JSONObject me, JSONObject g) {
        JSONArray out = new JSONArray();
        for (Object o : s.table("couponTemplates")) {
            JSONObject t = (JSONObject) o;
            if (t.getIntValue("receive") != 1 || !list(t, "goodsIds").isEmpty() && !list(t, "goodsIds").contains(g.getString("id"))) {
                continue;
            }
            JSONObject held = null;
            for (JSONObject coupon : me == null ? new ArrayList<JSONObject>() : WalletHandlers.coupons(s, me)) {
                if (t.getString("id").equals(coupon.getString("templateId")) && str(coupon, "orderId").isEmpty() && WalletHandlers.current(coupon)) {
                    held = coupon;
                }
            }
            Calendar end = Calendar.getInstance();
            end.add(Calendar.DAY_OF_MONTH, t.getIntValue("days") - 1); // the last day, as a received one ends (WalletHandlers.give)
            out.add(held != null ? WalletHandlers.view(s, held, t) : new JSONObject().fluentPut("templateId", t.get("id")).fluentPut("couponName", t.get("name"))
                    .fluentPut("couponMoney", money(t.getString("money"))).fluentPut("fullMoney", money(t.getString("fullMoney")))
                    .fluentPut("startTime", now().substring(0, 10)).fluentPut("endTime", new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()))
                    .fluentPut("getStatus", 0).fluentPut("receiveStatus", 1));
        }
        return out;
    }

    // Decorated pages.

    /** A row as SubjectData: goodsIds become goods, postsId the note, type 7 the sessions. */
    private static JSONObject section(ShopServer s, JSONObject row, JSONObject viewer) {
        JSONObject v = row.clone();
        if (v.containsKey("goodsIds")) {
            v.put("goods", cards(s, list(v, "goodsIds")));
            v.remove("goodsIds");
        }
        if (v.getIntValue("type") == 7) {
            List<JSONObject> sessions = sessions(s);
            v.put("secKillList", new JSONArray(new ArrayList<Object>(sessions.subList(0, Math.min(2, sessions.size())))));
        }
        if (v.containsKey("postsId")) {
            JSONObject post = find(s.table("posts"), "id", v.getString("postsId"));
            JSONObject author = post == null ? null : s.user(post.getString("userId"));
            if (author == null) {
                return null;
            }
            JSONArray imgs = list(post, "imgs");
            v.put("postsData", new JSONObject().fluentPut("user", UserHandlers.brief(author, viewer))
                    .fluentPut("posts", new JSONObject().fluentPut("id", post.get("id")).fluentPut("content", post.get("content"))
                            .fluentPut("imgUrl", imgs.isEmpty() ? "" : imgs.getJSONObject(0).get("img"))));
            v.remove("postsId");
        }
        return v;
    }

    private static JSONObject subjectShare(String title, String id) {
        return new JSONObject().fluentPut("title", title).fluentPut("content", "商城精选好物，快来看看").fluentPut("url", "h5/goods_detail.html")
                .fluentPut("platform", "WX,MOMENTS").fluentPut("type", "Subject").fluentPut("shareParam", id);
    }

    /**
     * The sec-kill sessions not yet over, soonest first: each daily session ("start" to "end",
     * hh:mm) from yesterday's to the day after tomorrow's, times in seconds.
     */
    private static List<JSONObject> sessions(ShopServer s) {
        List<JSONObject> out = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        for (int day = -1; day <= 2; day++) {
            for (Object o : s.table("secKill")) {
                JSONObject session = (JSONObject) o;
                long start = at(day, session.getString("start"));
                long end = at(day, session.getString("end"));
                end += end <= start ? 86400 : 0;
                if (end > now) {
                    JSONArray items = new JSONArray();
                    for (Object i : list(session, "goods")) {
                        JSONObject g = find(s.table("goods"), "id", ((JSONObject) i).getString("goodsId"));
                        items.add(new JSONObject().fluentPut("id", g.get("id")).fluentPut("name", g.get("name")).fluentPut("img", g.get("img"))
                                .fluentPut("marketPrice", g.get("shopPrice")).fluentPut("secKillGoodsPrice", ((JSONObject) i).get("price"))
                                .fluentPut("fieldId", session.get("id")).fluentPut("isNewPeople", 0));
                    }
                    out.add(new JSONObject().fluentPut("id", session.get("id")).fluentPut("startTime", start).fluentPut("endTime", end).fluentPut("goods", items));
                }
            }
        }
        out.sort(Comparator.comparingLong((JSONObject x) -> x.getLongValue("startTime")));
        return out;
    }

    /** Seconds of hh:mm on the day so many days from today. */
    private static long at(int day, String time) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
        c.set(Calendar.MINUTE, Integer.parseInt(time.substring(3, 5)));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    // VIP packages and group buys.

    private static String level(String goodsId) {
        return "-1".equals(goodsId) ? "2" : "-2".equals(goodsId) ? "3" : "";
    }

    /** The package of a special goods id, refused when unknown or already held (a lower level number holds the higher ones). */
    private static JSONObject vip(ShopServer s, JSONObject me, String goodsId) {
        String level = level(goodsId);
        JSONObject vip = level.isEmpty() ? null : s.db.getJSONObject("vip").getJSONObject(level);
        need(vip != null, "权益不存在");
        int mine = me.getIntValue("level");
        need(mine == 0 || mine > Integer.parseInt(level), "您已开通该权益");
        return vip;
    }

    /** A group buy still taking members: not full, not ended (endTime "yyyy-MM-dd HH:mm"). */
    private static boolean open(JSONObject gb) {
        if (gb.containsKey("status") || list(gb, "members").size() >= gb.getIntValue("collageNum")) {
            return false;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(str(gb, "endTime")).getTime() > System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }

    // Stores.

    private static JSONObject store(ShopServer s, String id) {
        JSONObject store = find(s.table("stores"), "id", id);
        need(store != null, "门店不存在");
        return store;
    }

    private static int openStore(JSONObject store) {
        return store.containsKey("openStore") ? store.getIntValue("openStore") : 1;
    }

    private static JSONObject storeView(JSONObject store) {
        JSONObject v = new JSONObject().fluentPut("img", "img/store_" + store.getString("id") + ".png").fluentPut("distance", "")
                .fluentPut("openStore", openStore(store)).fluentPut("agencyId", "");
        for (String key : new String[]{"id", "name", "address", "mobile", "gLat", "gLng"}) {
            v.put(key, store.get(key));
        }
        return v;
    }

    /** The store's goods, each as its first spec the store stocks, in the catalogue's order. */
    private static List<JSONObject> storeGoods(ShopServer s, JSONObject store) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.table("goods")) {
            JSONObject g = (JSONObject) o;
            for (Object sp : list(g, "specs")) {
                if (list(store, "productCodes").contains(((JSONObject) sp).getString("productCode"))) {
                    out.add(skuCard(s, g, (JSONObject) sp).fluentPut("goodsId", g.get("id")).fluentPut("subwebId", store.get("id")));
                    break;
                }
            }
        }
        return out;
    }

    private static String mark(String text, String words) {
        return text.replace(words, String.format(HIGHLIGHT, words));
    }
}
