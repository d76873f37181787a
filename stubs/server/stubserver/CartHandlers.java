// Stand-in for the shop's server: what each user keeps of the goods. The cart (rows as
// ShopServer.cart describes, plus "selected"), bought again from an order; favourites
// {goodsId, subwebId, time}; footprints {goodsId, time}, the goods seen, newest first; and
// subscriptions {id, type ("1" back in stock, "2" price drop), productCode, sendSms, price, time}.
// A cart row also keeps the promotion picked ("promotionId").
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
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

final class CartHandlers {
    private static final String NUMBER = "[1-9]\\d{0,3}";

    private CartHandlers() {
    }

    static void register(final ShopServer s) {
        final JSONArray stores = s.table("stores");

        // Args: goods id, number, 4 unused, store id ("" online), posts id. The same spec from
        // the same place adds up in one row.
        s.on("CartService", "AddGoodtoCart", c -> {
            JSONObject me = c.me();
            JSONObject store = c.str(6).isEmpty() ? null : find(stores, "id", c.str(6));
            need(c.str(6).isEmpty() || store != null, "门店不存在");
            JSONObject[] found = GoodsHandlers.sku(s, c.str(0), store);
            need(found != null, "商品不存在或已下架");
            need(c.str(1).matches(NUMBER), "购买数量有误");
            String code = found[1].getString("productCode");
            need(store == null || list(store, "productCodes").contains(code), "该门店暂无此商品");
            JSONObject row = row(s, me, code, c.str(6));
            int number = (row == null ? 0 : row.getIntValue("number")) + Integer.parseInt(c.str(1));
            int stock = found[1].getIntValue("stock");
            need(stock > 0, "商品已售罄");
            need(number <= stock, "库存不足，仅剩" + stock + "件");
            if (row == null) {
                row = new JSONObject().fluentPut("id", s.newId()).fluentPut("goodsId", found[0].get("id")).fluentPut("productCode", code)
                        .fluentPut("subwebId", c.str(6)).fluentPut("postsId", c.str(7)).fluentPut("selected", false);
                s.cart(me).add(0, row);
            }
            row.put("number", number);
            return ok();
        });
        // Args: the selected rows [{cartId, count, promotionId}], manage mode (1), keep the last
        // selection (1). Sold-out rows can't be selected but for deleting (manage mode); counts
        // above the stock come down to it. Grouped by where they are bought: online, or a store.
        // A row's promotion is the one picked, else the goods' first; it comes first in the list
        // and its discount comes off the total.
        s.on("CartService", "getCarListV3", c -> {
            JSONObject me = c.me();
            boolean manage = "1".equals(c.str(1));
            Object sent = c.args.isEmpty() ? null : c.args.get(0);
            if (!"1".equals(c.str(2))) {
                Map<String, JSONObject> chosen = new LinkedHashMap<>();
                for (Object o : sent instanceof JSONArray ? (JSONArray) sent : new JSONArray()) {
                    need(str((JSONObject) o, "count").isEmpty() || str((JSONObject) o, "count").matches(NUMBER), "购买数量有误");
                    chosen.put(str((JSONObject) o, "cartId"), (JSONObject) o);
                }
                for (Object o : s.cart(me)) {
                    JSONObject row = (JSONObject) o;
                    JSONObject pick = chosen.get(row.getString("id"));
                    if (pick != null && !str(pick, "count").isEmpty()) {
                        row.put("number", Integer.parseInt(str(pick, "count")));
                    }
                    if (pick != null && !str(pick, "promotionId").isEmpty()) {
                        row.put("promotionId", str(pick, "promotionId"));
                    }
                    row.put("selected", pick != null);
                }
            }
            List<String> notes = new ArrayList<>();
            Map<String, JSONObject> groups = new LinkedHashMap<>();
            BigDecimal total = BigDecimal.ZERO;
            BigDecimal discount = BigDecimal.ZERO;
            for (Object o : s.cart(me)) {
                JSONObject row = (JSONObject) o;
                JSONObject[] found = GoodsHandlers.sku(s, row.getString("productCode"));
                int stock = found[1].getIntValue("stock");
                if (stock > 0 && row.getIntValue("number") > stock) {
                    row.put("number", stock);
                    notes.add(found[0].getString("name") + "库存不足，仅剩" + stock + "件");
                } else if (stock <= 0 && !manage && row.getBooleanValue("selected")) {
                    row.put("selected", false);
                    notes.add(found[0].getString("name") + "已售罄");
                }
                String shop = str(row, "subwebId");
                JSONObject store = find(stores, "id", shop);
                JSONObject group = groups.computeIfAbsent(shop, k -> new JSONObject().fluentPut("classify", store == null ? "商城自营" : store.get("name"))
                        .fluentPut("type", store == null ? "0" : shop).fluentPut("classType", store == null ? 0 : 2).fluentPut("money", BigDecimal.ZERO)
                        .fluentPut("data", new JSONArray().fluentAdd(new JSONObject().fluentPut("list", new JSONArray()))));
                BigDecimal amount = money(found[1].getString("price")).multiply(new BigDecimal(row.getIntValue("number")));
                JSONArray offers = new JSONArray();
                for (Object p : found[0].containsKey("promotions") ? found[0].getJSONArray("promotions") : offers) {
                    offers.add(str((JSONObject) p, "promotionId").equals(str(row, "promotionId")) ? 0 : offers.size(), p);
                }
                if (row.getBooleanValue("selected")) {
                    total = total.add(amount);
                    discount = discount.add(offers.isEmpty() ? BigDecimal.ZERO : off(offers.getJSONObject(0), amount));
                    group.put("money", ((BigDecimal) group.get("money")).add(amount));
                }
                group.getJSONArray("data").getJSONObject(0).getJSONArray("list").add(new JSONObject().fluentPut("cartId", row.get("id"))
                        .fluentPut("goodsId", found[1].get("productCode")).fluentPut("goodsName", found[0].get("name")).fluentPut("goodsImg", found[0].get("img"))
                        .fluentPut("spec", found[1].get("spec")).fluentPut("goodsModel", found[1].get("spec")).fluentPut("goodsPrice", found[1].get("price"))
                        .fluentPut("goodsNumber", row.getString("number")).fluentPut("warehouseName", found[0].get("warehouseName")).fluentPut("taxPrice", "0.00")
                        .fluentPut("promotion", offers).fluentPut("promotionId", offers.isEmpty() ? "" : offers.getJSONObject(0).get("promotionId")).fluentPut("subwebId", shop)
                        .fluentPut("select", row.getBooleanValue("selected")));
            }
            JSONArray out = new JSONArray();
            JSONObject online = groups.remove("");
            if (online != null) {
                online.getJSONArray("data").getJSONObject(0).put("title", freeShipping(s, (BigDecimal) online.get("money")));
                out.add(online);
            }
            out.addAll(groups.values());
            out.forEach(g -> ((JSONObject) g).remove("money"));
            int rows = s.cart(me).size();
            return ok(out).fluentPut("count", rows).fluentPut("goodsCount", rows)
                    .fluentPut("totalMoney", fmt(total.subtract(discount))).fluentPut("discountPrice", fmt(discount)).fluentPut("totalTaxMoney", "0.00")
                    .fluentPut("showMsg", String.join("；", notes));
        });
        // Args: [cart ids].
        s.on("CartService", "ClearCart", c -> {
            JSONObject me = c.me();
            JSONArray ids = c.args.isEmpty() ? null : c.args.getJSONArray(0);
            need(ids != null && !ids.isEmpty(), "请选择商品");
            for (Object id : ids) {
                JSONObject row = find(s.cart(me), "id", String.valueOf(id));
                need(row != null, "购物车商品已失效，请刷新");
                s.cart(me).remove(row);
            }
            return ok();
        });
        // Arg: the order's sn (or id). Its goods go back to the cart, selected, as far as stock
        // allows; answers the cart ids.
        s.on("CartService", "agianBuy", c -> {
            JSONObject me = c.me();
            List<JSONObject> orders = WalletHandlers.ordersOf(s, me);
            JSONObject order = c.str(0).isEmpty() ? null : find(orders, "sn", c.str(0)) != null ? find(orders, "sn", c.str(0)) : find(orders, "id", c.str(0));
            need(order != null, "订单不存在");
            for (Object o : s.cart(me)) {
                ((JSONObject) o).put("selected", false);
            }
            JSONArray ids = new JSONArray();
            boolean missed = false;
            for (Object o : list(order, "goods")) {
                JSONObject line = (JSONObject) o;
                JSONObject[] found = GoodsHandlers.sku(s, str(line, "productCode"));
                if (found == null || found[1].getIntValue("stock") <= 0 || !found[1].getString("productCode").equals(str(line, "productCode"))) {
                    missed = true;
                    continue;
                }
                JSONObject row = row(s, me, line.getString("productCode"), "");
                if (row == null) {
                    row = new JSONObject().fluentPut("id", s.newId()).fluentPut("goodsId", found[0].get("id")).fluentPut("productCode", line.get("productCode"))
                            .fluentPut("subwebId", "").fluentPut("postsId", "").fluentPut("number", 0);
                    s.cart(me).add(0, row);
                }
                int stock = found[1].getIntValue("stock");
                missed |= row.getIntValue("number") + line.getIntValue("number") > stock;
                row.fluentPut("number", Math.min(stock, row.getIntValue("number") + line.getIntValue("number"))).put("selected", true);
                ids.add(Integer.parseInt(row.getString("id")));
            }
            need(!ids.isEmpty(), "商品已售罄，暂时无法再次购买");
            return ok(ids).fluentPut("code_msg", missed ? "部分商品库存不足，未能全部加入购物车" : "");
        });

        // {goodsId, subwebId} adds one goods; {cartIds: [...]} moves cart rows to the favourites.
        s.on("CollectionService", "BatchsetupCollection", c -> {
            JSONObject me = c.me();
            JSONObject p = c.map(0);
            if (p.containsKey("cartIds")) {
                JSONArray ids = p.getJSONArray("cartIds");
                need(ids != null && !ids.isEmpty(), "请选择商品");
                for (Object id : ids) {
                    JSONObject row = find(s.cart(me), "id", String.valueOf(id));
                    need(row != null, "购物车商品已失效，请刷新");
                    collect(me, row.getString("goodsId"), str(row, "subwebId"));
                    s.cart(me).remove(row);
                }
            } else {
                String shop = str(p, "subwebId");
                need(shop.isEmpty() || find(stores, "id", shop) != null, "门店不存在");
                collect(me, GoodsHandlers.owner(s, str(p, "goodsId")).getString("id"), shop);
            }
            return ok();
        });
        // Args: [{goodsId, subwebId}].
        s.on("CollectionService", "removeCollection", c -> {
            JSONObject me = c.me();
            JSONArray items = c.args.isEmpty() ? null : c.args.getJSONArray(0);
            need(items != null && !items.isEmpty(), "请选择商品");
            boolean removed = false;
            for (Object o : items) {
                JSONObject[] found = GoodsHandlers.sku(s, str((JSONObject) o, "goodsId"));
                JSONObject mark = found == null ? null : mark(me, found[0].getString("id"), str((JSONObject) o, "subwebId"));
                removed |= mark != null && list(me, "collections").remove(mark);
            }
            need(removed, "该商品未收藏");
            return ok();
        });
        s.on("CollectionService", "GetCollectionListV2", c -> {
            JSONObject me = c.me();
            List<JSONObject> out = new ArrayList<>();
            for (Object o : list(me, "collections")) {
                JSONObject mark = (JSONObject) o;
                JSONObject g = find(s.table("goods"), "id", mark.getString("goodsId"));
                if (g != null) {
                    out.add(GoodsHandlers.card(s, g).fluentPut("subwebId", mark.get("subwebId")).fluentPut("isCollect", 1));
                }
            }
            return ok(page(out, c.map(0)));
        });

        // The first goods of each day carries the day ("time") as its list header.
        s.on("FootprintService", "GetFootprint", c -> {
            JSONObject me = c.me();
            List<JSONObject> out = new ArrayList<>();
            String day = "";
            for (Object o : list(me, "footprints")) {
                JSONObject mark = (JSONObject) o;
                JSONObject g = find(s.table("goods"), "id", mark.getString("goodsId"));
                if (g != null) {
                    String seen = mark.getString("time").substring(0, 10);
                    out.add(GoodsHandlers.card(s, g).fluentPut("time", seen.equals(day) ? "" : seen.equals(now().substring(0, 10)) ? "今天" : seen));
                    day = seen;
                }
            }
            return ok(page(out, c.map(0)));
        });
        // {id: "1,3"}, or "" for all.
        s.on("FootprintService", "DeleteFootprint", c -> {
            JSONArray marks = list(c.me(), "footprints");
            String ids = str(c.map(0), "id");
            if (ids.isEmpty()) {
                marks.clear();
                return ok();
            }
            boolean removed = false;
            for (String id : ids.split(",")) {
                removed |= marks.remove(find(marks, "goodsId", id.trim()));
            }
            need(removed, "浏览记录不存在");
            return ok();
        });

        // {type, goodsId} subscribes to a spec (or changes the one there is); {type, id} changes
        // or (isDelete "1") cancels one. Back-in-stock is for sold-out goods; a price drop needs a
        // hoped price below today's.
        s.on("GoodsService", "subscribeGoods", c -> {
            JSONObject me = c.me();
            JSONObject q = c.map(0);
            String type = str(q, "type");
            need(type.matches("[12]"), "订阅类型错误");
            JSONArray subs = list(me, "subscriptions");
            JSONObject sub;
            JSONObject[] found;
            if (!str(q, "id").isEmpty()) {
                sub = find(subs, "id", str(q, "id"));
                need(sub != null && type.equals(sub.getString("type")), "订阅不存在");
                if ("1".equals(str(q, "isDelete"))) {
                    subs.remove(sub);
                    return ok();
                }
                found = GoodsHandlers.sku(s, sub.getString("productCode"));
            } else {
                found = GoodsHandlers.sku(s, str(q, "goodsId"));
                need(found != null, "商品不存在或已下架");
                sub = subscription(me, type, found[1].getString("productCode"));
                need(!"1".equals(type) || sub != null || found[1].getIntValue("stock") <= 0, "商品有货，可直接购买");
                if (sub == null) {
                    sub = new JSONObject().fluentPut("type", type).fluentPut("productCode", found[1].get("productCode")).fluentPut("sendSms", "0")
                            .fluentPut("price", "");
                }
            }
            if ("2".equals(type) && q.containsKey("price")) {
                need(str(q, "price").matches("\\d+(\\.\\d{1,2})?") && money(str(q, "price")).signum() > 0, "请输入期望价格");
                need(money(str(q, "price")).compareTo(money(found[1].getString("price"))) < 0, "期望价格须低于当前价格");
                sub.put("price", fmt(money(str(q, "price"))));
            }
            need("1".equals(type) || !str(sub, "price").isEmpty(), "请输入期望价格");
            if (q.containsKey("sendSms")) {
                sub.put("sendSms", "1".equals(str(q, "sendSms")) ? "1" : "0");
            }
            if (!sub.containsKey("id")) {
                subs.add(0, sub.fluentPut("id", s.newId()));
            }
            sub.put("time", now());
            return ok();
        });
        s.on("GoodsService", "getSubscribeInfo", c -> {
            JSONObject me = c.me();
            JSONObject[] found = GoodsHandlers.sku(s, str(c.map(0), "goodsId"));
            need(found != null, "商品不存在或已下架");
            JSONObject sub = subscription(me, str(c.map(0), "type"), found[1].getString("productCode"));
            return sub == null ? ok() : ok(sub);
        });
        // The subscribed specs of one type, newest first, with the hoped price.
        s.on("GoodsService", "getSubscribeList", c -> {
            JSONObject me = c.me();
            List<JSONObject> out = new ArrayList<>();
            for (Object o : list(me, "subscriptions")) {
                JSONObject sub = (JSONObject) o;
                JSONObject[] found = GoodsHandlers.sku(s, sub.getString("productCode"));
                if (found != null && sub.getString("type").equals(str(c.map(0), "type"))) {
                    out.add(GoodsHandlers.skuCard(s, found[0], found[1]).fluentPut("hopePrice", sub.get("price")));
                }
            }
            return ok(page(out, c.map(1)));
        });
    }

    /** The user's cart row of a spec bought online ("") or at a store. */
    private static JSONObject row(ShopServer s, JSONObject me, String code, String storeId) {
        for (Object o : s.cart(me)) {
            if (code.equals(((JSONObject) o).getString("productCode")) && storeId.equals(str((JSONObject) o, "subwebId"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The line that tells how far the online goods selected are from free shipping. */
    private static JSONObject freeShipping(ShopServer s, BigDecimal selected) {
        BigDecimal from = money(s.db.getJSONObject("orderRules").getString("freeFrom"));
        JSONObject tip = new JSONObject().fluentPut("activeName", "包邮").fluentPut("actionName", "").fluentPut("action", "");
        if (selected.compareTo(from) >= 0) {
            return tip.fluentPut("tip", "已满" + fmt(from) + "元，免运费");
        }
        return tip.fluentPut("tip", "满" + fmt(from) + "元包邮" + (selected.signum() > 0 ? "，还差" + fmt(from.subtract(selected)) + "元" : ""))
                .fluentPut("actionName", "去凑单")
                .fluentPut("action", JSON.toJSONString(new JSONObject().fluentPut("target", "com.zallefen.wst.activity.SearchListActivity")
                        .fluentPut("params", new JSONObject())));
    }

    /** What a promotion takes off a row's amount: all but its "rate" (0.95 = 9.5折), or "minus" once it reaches "full". */
    private static BigDecimal off(JSONObject promotion, BigDecimal amount) {
        if (promotion.containsKey("rate")) {
            return amount.subtract(amount.multiply(money(promotion.getString("rate")))).setScale(2, java.math.RoundingMode.HALF_UP);
        }
        return amount.compareTo(money(promotion.getString("full"))) >= 0 ? money(promotion.getString("minus")) : BigDecimal.ZERO;
    }

    private static JSONObject mark(JSONObject me, String goodsId, String storeId) {
        for (Object o : list(me, "collections")) {
            if (goodsId.equals(((JSONObject) o).getString("goodsId")) && storeId.equals(str((JSONObject) o, "subwebId"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    static boolean collected(JSONObject me, String goodsId, String storeId) {
        return mark(me, goodsId, storeId) != null;
    }

    /** Newest first; a goods already there stays where it is. */
    private static void collect(JSONObject me, String goodsId, String storeId) {
        if (mark(me, goodsId, storeId) == null) {
            list(me, "collections").add(0, new JSONObject().fluentPut("goodsId", goodsId).fluentPut("subwebId", storeId).fluentPut("time", now()));
        }
    }

    /** The goods becomes the newest footprint. */
    static void footprint(JSONObject me, String goodsId) {
        JSONArray marks = list(me, "footprints");
        marks.remove(find(marks, "goodsId", goodsId));
        marks.add(0, new JSONObject().fluentPut("goodsId", goodsId).fluentPut("time", now()));
    }

    private static JSONObject subscription(JSONObject me, String type, String code) {
        for (Object o : list(me, "subscriptions")) {
            if (type.equals(((JSONObject) o).getString("type")) && code.equals(((JSONObject) o).getString("productCode"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }
}
