// Stand-in for the shop's server: orders. An order is made from cart rows or a goods bought now,
// with the address or pick-up store, coupon, points and freight worked out (GetOrderConfirm shows
// it, CreateOrderForWap makes it and holds stock, coupon and points). It is paid from the balance
// with the pay password; WeChat and Alipay are billing services that are not rebuilt: their calls
// answer what the app hands to those SDKs and the order stays unpaid. payOkSetLock hands a paid
// order to the warehouse, which this stand-in ships at once (a waybill, or a pick-up code at the
// store).
// Order status: 1 unpaid, 2 paid, 3 shipped or ready at the store, 4 received, 5 received and all
// its goods commented, A cancelled, B closed when the payment time ran out, C all refunded.
// A goods line's refund (goods_status): 0 none, 1 asked, 2 to be sent back, 3 sent back,
// 4 refunded, 5 refused (never, here). The back office answers at once: a request on a pick-up
// order is refunded, one on a delivered order is approved, goods sent back are signed for and
// refunded, and a paid order not yet shipped (or not yet collected at the store) is refunded
// whole. Refunds give back to the balance what was paid from it; stock comes back with the goods,
// and coupon and points when the whole order is given up before anything went out.
// Also: the logistics of a waybill, pick-up codes, and the goods comments a received order asks for.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubserver.ShopServer.find;
import static stubserver.ShopServer.list;
import static stubserver.ShopServer.need;
import static stubserver.ShopServer.now;
import static stubserver.ShopServer.ok;
import static stubserver.ShopServer.page;
import static stubserver.ShopServer.str;
import static stubserver.WalletHandlers.fmt;
import static stubserver.WalletHandlers.money;

final class OrderHandlers {
    private static final List<String> OPEN_REFUND = Arrays.asList("1", "2", "3");

    private OrderHandlers() {
    }

    static void register(final ShopServer s) {
        final JSONObject rules = s.db.getJSONObject("orderRules");

        // Cart rows added from different stores (subwebId) are settled one store at a time: 6000
        // lists the groups.
        s.on("OrderService", "GetOrderConfirm", c -> {
            JSONObject me = c.me();
            JSONObject q = c.map(0);
            List<JSONObject> lines = lines(s, me, str(q, "cartIds"), str(q, "goodsId"), str(q, "goodsNumber"), str(q, "active"));
            Map<String, JSONObject> groups = new LinkedHashMap<>();
            for (JSONObject line : lines) {
                String shop = str(line, "subwebId");
                JSONObject store = find(s.table("stores"), "id", shop);
                JSONObject group = groups.computeIfAbsent(shop, k -> new JSONObject().fluentPut("shopId", k)
                        .fluentPut("title", store == null ? "商城配送" : store.getString("name")).fluentPut("cartIds", "").fluentPut("cartGoodsIds", "").fluentPut("count", 0));
                group.fluentPut("cartIds", join(group.getString("cartIds"), line.getString("cartId")))
                        .fluentPut("cartGoodsIds", join(group.getString("cartGoodsIds"), line.getString("goodsId")))
                        .put("count", group.getIntValue("count") + line.getIntValue("number"));
            }
            if (groups.size() > 1) {
                for (JSONObject group : groups.values()) {
                    group.put("count", group.getString("count"));
                }
                return ShopServer.answer(6000, "不同门店的商品需分开结算").fluentPut("data", new ArrayList<>(groups.values()));
            }
            String storeId = str(q, "subwebId").isEmpty() && !lines.isEmpty() ? str(lines.get(0), "subwebId") : str(q, "subwebId");
            JSONObject d = draft(s, me, lines, str(q, "addressType"), str(q, "addressId"), storeId, str(q, "couponId"),
                    !"0".equals(str(q, "isUseCoupon")), str(q, "integral").isEmpty() ? 0 : Integer.parseInt(str(q, "integral")));
            return ok(confirmView(s, me, d, str(q, "cartIds")));
        });
        // Args: cart lines [{goodsId, cartId, number}] or {goods_id, NowBuyNum, oldAmount}, address
        // id, coupon id, coupon money, remark, active, store id, address type, points, 4 unused,
        // posts id, identification id.
        s.on("OrderService", "CreateOrderForWap", c -> {
            JSONObject me = c.me();
            JSONObject buy = c.map(1);
            Object rows = c.args.isEmpty() ? null : c.args.get(0);
            List<JSONObject> lines = new ArrayList<>();
            if (rows instanceof JSONArray && !((JSONArray) rows).isEmpty()) {
                for (Object o : (JSONArray) rows) {
                    JSONObject row = find(s.cart(me), "id", str((JSONObject) o, "cartId"));
                    need(row != null, "购物车商品已失效，请刷新");
                    lines.add(line(s, code(row), str((JSONObject) o, "number"), row.getString("id"), c.str(6)));
                }
            } else {
                lines = lines(s, me, "", str(buy, "goods_id"), str(buy, "NowBuyNum"), c.str(6));
            }
            String couponId = c.str(3);
            int integral = c.str(9).isEmpty() ? 0 : Integer.parseInt(c.str(9));
            JSONObject d = draft(s, me, lines, c.str(8), c.str(2), c.str(7), couponId, !couponId.isEmpty(), integral);
            need(couponId.isEmpty() || d.getJSONObject("coupon") != null && couponId.equals(d.getJSONObject("coupon").getString("id")), "优惠券不可用");
            need(integral <= d.getIntValue("maxIntegral"), "积分不足");
            boolean pickUp = "pickUpGoods".equals(d.getString("addressType"));
            need(pickUp || d.get("address") != null, "请选择收货地址");
            need(!pickUp || d.get("store") != null, "请选择自提门店");
            need(!pickUp || stocks(d.getJSONObject("store"), lines), "该门店暂无部分商品，请更换门店");
            if (!d.getString("tip").isEmpty()) {
                throw new ShopServer.Fail(40001, d.getString("tip"));
            }
            String amount = d.getString("orderAmount");
            if (!str(buy, "oldAmount").isEmpty() && money(str(buy, "oldAmount")).compareTo(money(amount)) != 0) {
                return ShopServer.answer(7000, "商品价格有变动").fluentPut("newAmount", amount);
            }
            String id = s.newId();
            JSONArray goods = new JSONArray();
            for (JSONObject line : lines) {
                JSONObject spec = GoodsHandlers.sku(s, line.getString("productCode"))[1];
                spec.put("stock", spec.getIntValue("stock") - line.getIntValue("number"));
                s.cart(me).remove(find(s.cart(me), "id", line.getString("cartId")));
                line.remove("cartId");
                line.remove("subwebId");
                goods.add(line.fluentPut("recId", s.newId()));
            }
            if (d.get("coupon") != null && d.getBooleanValue("useCoupon")) {
                d.getJSONObject("coupon").put("orderId", id);
            }
            me.put("integral", String.valueOf(me.getIntValue("integral") - d.getIntValue("integral")));
            JSONObject inviter = WalletHandlers.invitedBy(s, me);
            s.table("orders").add(new JSONObject().fluentPut("id", id).fluentPut("sn", "WST" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id)
                    .fluentPut("userId", me.getString("id")).fluentPut("inviterId", inviter == null ? "" : inviter.getString("id")).fluentPut("status", "1")
                    .fluentPut("addressType", d.getString("addressType")).fluentPut("address", pickUp ? null : d.getJSONObject("address").clone())
                    .fluentPut("storeId", pickUp ? d.getJSONObject("store").getString("id") : "")
                    .fluentPut("active", c.str(6)).fluentPut("goods", goods).fluentPut("goodsAmount", d.get("goodsAmount"))
                    .fluentPut("freight", d.get("freight")).fluentPut("couponId", d.getBooleanValue("useCoupon") && d.get("coupon") != null ? d.getJSONObject("coupon").get("id") : "")
                    .fluentPut("couponMoney", d.get("couponMoney")).fluentPut("integral", d.getIntValue("integral")).fluentPut("integralMoney", d.get("integralMoney"))
                    .fluentPut("orderAmount", amount).fluentPut("remark", c.str(5)).fluentPut("addTime", now())
                    .fluentPut("payUntil", System.currentTimeMillis() + rules.getIntValue("payMinutes") * 60000L).fluentPut("payTime", "")
                    .fluentPut("payments", new JSONArray()));
            return ok().fluentPut("orderId", id);
        });
        s.on("OrderService", "updateOrderAddressForC", c -> {
            JSONObject me = c.me();
            JSONObject o = mine(s, me, "id", str(c.map(0), "orderId"));
            if (!canModifyAddress(o)) {
                throw new ShopServer.Fail(999, "订单已发货，不能修改收货地址");
            }
            JSONObject address = find(list(me, "addresses"), "id", str(c.map(0), "addressId"));
            need(address != null, "地址不存在");
            o.put("address", address.clone());
            return ok();
        });

        // The order on the payment page; only an unpaid order within its payment time.
        s.on("OrderService", "RefreshConfirmOrder", c -> {
            JSONObject me = c.me();
            JSONObject o = payable(mine(s, me, "id", c.str(0)));
            return ok(new JSONObject().fluentPut("orderId", o.get("id")).fluentPut("orderSn", o.get("sn")).fluentPut("orderAmount", money(o.getString("orderAmount")))
                    .fluentPut("accountBalance", me.getString("accountBalance")).fluentPut("isGroupBuy", str(o, "active").startsWith("collage_") ? 2 : 0)
                    .fluentPut("surplusPayTime", Math.max(0, (o.getLongValue("payUntil") - System.currentTimeMillis()) / 1000)));
        });
        // payStatus "1" WeChat or Alipay alone, "2" the balance alone, "3" the balance with one of them.
        s.on("OrderService", "CheckPay", c -> {
            JSONObject me = c.me();
            JSONObject o = payable(mine(s, me, "sn", str(c.map(0), "orderSn")));
            String how = str(c.map(0), "payStatus");
            need(how.matches("[123]"), "请选择支付方式");
            if (!"1".equals(how) && str(me, "payPassword").isEmpty()) {
                throw new ShopServer.Fail(10001, "请先设置支付密码");
            }
            need(!"2".equals(how) || WalletHandlers.balance(me).compareTo(money(o.getString("orderAmount"))) >= 0, "余额不足");
            return ok();
        });
        // Args: "8", order sn, order id, "0", amount, "", pay password, "1": the whole order.
        s.on("OrderService", "balancePayForWap", c -> {
            JSONObject me = c.me();
            JSONObject o = payable(mine(s, me, "sn", c.str(1)));
            password(me, c.str(6));
            BigDecimal amount = money(o.getString("orderAmount"));
            need(WalletHandlers.balance(me).compareTo(amount) >= 0, "余额不足");
            if (str(o, "active").startsWith("collage_")) {
                ActivityHandlers.joinGroup(s, o.getString("active"), me, o.getString("id"));
            }
            WalletHandlers.move(s, me, amount.negate(), "订单支付", "订单号" + o.getString("sn"), "", "", "");
            o.fluentPut("status", "2").fluentPut("payTime", now());
            list(o, "payments").add(new JSONObject().fluentPut("remark", "余额支付").fluentPut("amount", fmt(amount)));
            return ok();
        });
        // Args: order sn, the WeChat or Alipay share, "1", payType ("1" with the balance, then the
        // pay password), password.
        s.on("PayService", "getWxPaymentConf", c -> {
            JSONObject me = c.me();
            JSONObject o = thirdParty(s, me, c);
            JSONObject wx = s.db.getJSONObject("wallet").getJSONObject("wxPay");
            // The prepayid is made up here from "wx", the order sn and the last five digits of the
            // clock in milliseconds, unlike WeChat Pay, where a prepay id is issued by WeChat's
            // servers in answer to a unified order request. The fields are put in key order, so
            // the key=value string built from them is already sorted as WeChat's MD5 sign expects.
            JSONObject req = new JSONObject(new LinkedHashMap<>()).fluentPut("appid", wx.get("appid")).fluentPut("noncestr", UUID.randomUUID().toString().replace("-", ""))
                    .fluentPut("package", "Sign=WXPay").fluentPut("partnerid", wx.get("partnerid"))
                    .fluentPut("prepayid", "wx" + o.getString("sn") + System.currentTimeMillis() % 100000).fluentPut("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, Object> e : req.entrySet()) {
                signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            req.put("sign", md5(signed.append("key=").append(wx.getString("key")).toString()));
            req.put("packageValue", req.remove("package"));
            return ok(req);
        });
        s.on("PayService", "getALiPaymentConf", c -> {
            JSONObject me = c.me();
            JSONObject o = thirdParty(s, me, c);
            String biz = new JSONObject(new LinkedHashMap<>()).fluentPut("out_trade_no", o.getString("sn")).fluentPut("total_amount", fmt(money(c.str(1))))
                    .fluentPut("subject", "商城订单" + o.getString("sn")).fluentPut("product_code", "QUICK_MSECURITY_PAY").toJSONString();
            // The order string carries sign_type=RSA2 but no sign field, unlike Alipay's app
            // payment, whose order string is signed with the merchant's RSA2 private key.
            return ok("app_id=" + s.db.getJSONObject("wallet").getString("aliAppId") + "&biz_content=" + encode(biz)
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + encode(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                    + "&version=1.0");
        });
        // After paying: the order is locked and goes to the warehouse, which ships it at once.
        s.on("OrderService", "payOkSetLock", c -> {
            JSONObject me = c.me();
            JSONObject o = mine(s, me, "sn", c.str(0));
            need(!"1".equals(o.getString("status")), "订单未支付");
            need(!Arrays.asList("A", "B").contains(o.getString("status")), "订单已关闭");
            if ("2".equals(o.getString("status"))) {
                String no = o.getString("sn").substring(3);
                if ("pickUpGoods".equals(o.getString("addressType"))) {
                    o.put("barcode", "PU" + no);
                } else {
                    o.put("invoiceNo", "SF" + no);
                }
                o.fluentPut("status", "3").fluentPut("shipTime", now());
            }
            return ok();
        });
        s.on("OrderService", "TimeToBackActiveOrder", c -> {
            JSONObject o = mine(s, c.me(), "id", c.str(0));
            if (!"B".equals(o.getString("status"))) {
                need("1".equals(o.getString("status")), "订单状态已改变");
                // The app counts down from whole seconds and starts one second early.
                need(o.getLongValue("payUntil") - System.currentTimeMillis() <= 3000, "订单尚未超时");
                giveUp(s, o, "B");
            }
            return ok();
        });
        s.on("OrderService", "drawbackCloseOrder", c -> {
            JSONObject o = mine(s, c.me(), "id", c.str(0));
            need("1".equals(o.getString("status")), "只能取消待付款的订单");
            giveUp(s, o, "A");
            return ok();
        });

        // buyStatus "buy": the user's orders; "sell": the paid orders of the users they invited,
        // with the income; "balance": those of a balance record (order ids joined by commas).
        // Status "" is every status, else one or several quoted ones such as "'4','5'".
        s.on("OrderService", "getOrderList", c -> {
            JSONObject me = c.me();
            boolean sell = "sell".equals(c.str(3)) || "balance".equals(c.str(3));
            List<String> ids = c.str(0).isEmpty() ? null : Arrays.asList(c.str(0).split(","));
            List<String> wanted = new ArrayList<>();
            for (String one : c.str(1).split(",")) {
                if (!one.replace("'", "").trim().isEmpty()) {
                    wanted.add(one.replace("'", "").trim());
                }
            }
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject o : sell ? WalletHandlers.invitedOrders(s, me) : WalletHandlers.ordersOf(s, me)) {
                if ((ids == null || ids.contains(o.getString("id"))) && (wanted.isEmpty() || wanted.contains(o.getString("status")))
                        && (!sell || WalletHandlers.PAID.contains(o.getString("status")))) {
                    found.add(o);
                }
            }
            Comparator<JSONObject> byId = Comparator.comparingLong(o -> Long.parseLong(o.getString("id")));
            found.sort("asc".equals(str(c.map(2), "sc")) ? byId : byId.reversed());
            JSONArray out = new JSONArray();
            for (Object o : page(found, WalletHandlers.pager(c.str(5), c.str(4)))) {
                out.add(view(s, (JSONObject) o, sell));
            }
            return ok(out);
        });
        s.on("OrderService", "takeGoods", c -> {
            JSONObject o = mine(s, c.me(), "id", c.str(0));
            need("3".equals(o.getString("status")), "订单状态已改变，请刷新");
            o.fluentPut("status", "4").fluentPut("receiveTime", now());
            for (Object l : list(o, "goods")) {
                JSONObject line = (JSONObject) l;
                if (!"4".equals(str(line, "goodsStatus"))) {
                    s.table("goodsComments").add(new JSONObject().fluentPut("id", s.newId()).fluentPut("userId", o.getString("userId"))
                            .fluentPut("orderId", o.getString("id")).fluentPut("recId", line.getString("recId")).fluentPut("goodsId", line.getString("goodsId"))
                            .fluentPut("isComment", "0").fluentPut("content", "").fluentPut("rank", 0).fluentPut("imgs", new JSONArray())
                            .fluentPut("anonymous", 0).fluentPut("createTime", ""));
                }
            }
            WalletHandlers.creditProfit(s, o);
            return ok();
        });

        // The whole order, while nothing has left: paid and not shipped, or waiting at the store.
        s.on("OrderService", "applicaDrawback", c -> {
            JSONObject o = mine(s, c.me(), "id", c.str(0));
            need("2".equals(o.getString("status")) || "3".equals(o.getString("status")) && pickUp(o), "当前订单不能申请退款");
            need(refundStatus(o).equals("0"), "订单中有商品正在售后，请先撤销");
            for (Object l : list(o, "goods")) {
                JSONObject line = (JSONObject) l;
                if (!"4".equals(str(line, "goodsStatus"))) {
                    line.fluentPut("goodsStatus", "4").fluentPut("refundType", "2").fluentPut("refundNumber", line.getIntValue("number"))
                            .fluentPut("refundAmount", fmt(maxRefund(o, line))).fluentPut("refundTime", now()).fluentPut("refundRemark", "整单退款");
                }
            }
            refund(s, o, money(o.getString("orderAmount")));
            giveUp(s, o, "C");
            return ok();
        });
        // Withdraws the order's open goods refunds.
        s.on("OrderService", "applicaDrawbackMoney", c -> {
            JSONObject o = mine(s, c.me(), "id", c.str(0));
            boolean any = false;
            for (Object l : list(o, "goods")) {
                if (Arrays.asList("1", "2").contains(str((JSONObject) l, "goodsStatus"))) {
                    withdraw((JSONObject) l);
                    any = true;
                }
            }
            need(any, "没有可撤销的退款申请");
            return ok();
        });
        s.on("OrderService", "disagreeCancelGoods", c -> {
            JSONObject line = lineOf(s, c.me(), c.str(0))[1];
            need(Arrays.asList("1", "2").contains(str(line, "goodsStatus")), "该商品没有可撤销的退款申请");
            withdraw(line);
            return ok();
        });
        s.on("OrderService", "getOrderGoodsForRefund", c -> {
            JSONObject[] found = lineOf(s, c.me(), c.str(0));
            JSONObject o = found[0];
            JSONObject line = found[1];
            String status = str(line, "goodsStatus");
            boolean asked = !"0".equals(status) && !"5".equals(status);
            int number = line.getIntValue("number");
            BigDecimal max = maxRefund(o, line);
            BigDecimal amount = money(line.getString("price")).multiply(new BigDecimal(number));
            JSONArray imgs = new JSONArray();
            imgs.addAll(list(line, "refundImgs"));
            return ok(new JSONArray().fluentAdd(new JSONObject().fluentPut("rec_id", line.get("recId")).fluentPut("name", line.get("name"))
                    .fluentPut("goods_img", line.get("img")).fluentPut("shopprice", line.get("price"))
                    .fluentPut("goods_number", String.valueOf(asked ? line.getIntValue("refundNumber") : number)).fluentPut("goods_amount", fmt(amount))
                    .fluentPut("coupon_money", fmt(amount.subtract(max))).fluentPut("youhui", amount.subtract(max).doubleValue())
                    .fluentPut("shipping_fee", o.get("freight")).fluentPut("goods_status", status).fluentPut("max_refund", max.doubleValue())
                    .fluentPut("single_refund", max.divide(new BigDecimal(number), 4, RoundingMode.DOWN).doubleValue())
                    .fluentPut("refund_sn", str(line, "refundSn")).fluentPut("barcode", "").fluentPut("refund_amount", str(line, "refundAmount"))
                    .fluentPut("refund_remark", str(line, "refundRemark")).fluentPut("refund_img", imgs).fluentPut("isStore", pickUp(o) ? 1 : 0)
                    .fluentPut("address", pickUp(o) ? store(s, o.getString("storeId")) : rules.get("returnAddress"))
                    .fluentPut("adminRefundRemark", str(line, "adminRemark")).fluentPut("refundTime", str(line, "refundTime"))));
        });
        // {rec_id, goods_number, refund_amount, refund_remark, refund_img: [Base64 or a path
        // already answered]}, "1".
        s.on("OrderService", "applicaDrawbackProduct", c -> {
            JSONObject me = c.me();
            JSONObject p = c.map(0);
            JSONObject[] found = lineOf(s, me, str(p, "rec_id"));
            JSONObject o = found[0];
            JSONObject line = found[1];
            need("3".equals(o.getString("status")) || "4".equals(o.getString("status")), "当前订单不能申请售后");
            need(Arrays.asList("0", "5").contains(str(line, "goodsStatus")), "该商品已申请售后");
            need(str(p, "goods_number").matches("\\d+") && p.getIntValue("goods_number") >= 1 && p.getIntValue("goods_number") <= line.getIntValue("number"),
                    "退款数量有误");
            int n = p.getIntValue("goods_number");
            BigDecimal most = maxRefund(o, line).multiply(new BigDecimal(n)).divide(new BigDecimal(line.getIntValue("number")), 2, RoundingMode.DOWN);
            BigDecimal amount = money(str(p, "refund_amount")).setScale(2, RoundingMode.DOWN);
            need(amount.signum() > 0 && amount.compareTo(most) <= 0, "退款金额不能超过" + fmt(most) + "元");
            need(str(p, "refund_remark").length() <= 120, "退款说明不能超过120字");
            JSONArray imgs = new JSONArray();
            for (Object img : p.getJSONArray("refund_img") == null ? new JSONArray() : p.getJSONArray("refund_img")) {
                String value = img.toString();
                imgs.add(value.startsWith(s.base) ? value.substring(s.base.length()) : s.upload(value));
            }
            line.fluentPut("goodsStatus", "1").fluentPut("refundType", pickUp(o) ? "2" : "1").fluentPut("refundNumber", n).fluentPut("refundAmount", fmt(amount))
                    .fluentPut("refundRemark", str(p, "refund_remark")).fluentPut("refundImgs", imgs).fluentPut("refundTime", now()).fluentPut("refundSn", "");
            if (pickUp(o)) {
                settle(s, o, line);
            } else {
                line.put("goodsStatus", "2");
            }
            return ok();
        });
        // The waybill of goods sent back; the warehouse signs for them and refunds.
        s.on("OrderService", "customerDelivery", c -> {
            JSONObject p = c.map(0);
            JSONObject[] found = lineOf(s, c.me(), str(p, "rec_id"));
            need("2".equals(str(found[1], "goodsStatus")) && !pickUp(found[0]), "当前状态不能提交运单号");
            need(!str(p, "refund_sn").isEmpty(), "请输入运单号");
            found[1].fluentPut("refundSn", str(p, "refund_sn")).put("goodsStatus", "3");
            settle(s, found[0], found[1]);
            return ok();
        });
        // One entry a refunded goods line, newest first. Entry status is the goods status plus one
        // (so 3: waiting for the goods to be sent back); type 1 goods returned, 2 money only.
        s.on("OrderService", "getRefundOrderList", c -> {
            JSONObject me = c.me();
            List<JSONObject> entries = new ArrayList<>();
            for (JSONObject o : WalletHandlers.ordersOf(s, me)) {
                for (Object l : list(o, "goods")) {
                    JSONObject line = (JSONObject) l;
                    if (!"0".equals(str(line, "goodsStatus"))) {
                        JSONObject info = new JSONObject().fluentPut("id", o.get("id")).fluentPut("recId", line.get("recId"))
                                .fluentPut("backOrderSn", "TK" + line.getString("recId")).fluentPut("createTime", line.get("refundTime"))
                                .fluentPut("type", line.get("refundType")).fluentPut("status", String.valueOf(line.getIntValue("goodsStatus") + 1))
                                .fluentPut("statusMsg", REFUND_MSG[line.getIntValue("goodsStatus")]);
                        JSONObject goods = new JSONObject().fluentPut("orderId", o.get("id")).fluentPut("name", line.get("name")).fluentPut("img", line.get("img"))
                                .fluentPut("shopPrice", line.get("price")).fluentPut("number", line.getString("refundNumber")).fluentPut("spec", line.get("spec"))
                                .fluentPut("goodsModel", "").fluentPut("warehouseName", line.get("warehouseName"));
                        entries.add(0, new JSONObject().fluentPut("orderInfo", info).fluentPut("goodsInfo", new JSONArray().fluentAdd(goods)));
                    }
                }
            }
            return ok(page(entries, WalletHandlers.pager(c.str(1), c.str(2))));
        });

        // The trace of a waybill of the user's: out of the warehouse, then signed for.
        s.on("LogisticsService", "getLogisticsInfo", c -> {
            JSONObject me = c.me();
            JSONObject o = c.str(0).isEmpty() ? null : find(WalletHandlers.ordersOf(s, me), "invoiceNo", c.str(0));
            JSONArray trace = new JSONArray();
            String shipper = rules.getString("shipper");
            if (o != null) {
                String warehouse = list(o, "goods").getJSONObject(0).getString("warehouseName");
                trace.add(new JSONObject().fluentPut("acceptTime", o.get("shipTime"))
                        .fluentPut("acceptStation", "【" + warehouse + "】您的订单已出库，由" + shipper + "揽收"));
                if (!str(o, "receiveTime").isEmpty()) {
                    trace.add(new JSONObject().fluentPut("acceptTime", o.get("receiveTime")).fluentPut("acceptStation", "快件已签收，感谢使用" + shipper));
                }
            }
            return ok(trace).fluentPut("ShipperName", o == null ? "" : shipper).fluentPut("State", o == null ? "0" : str(o, "receiveTime").isEmpty() ? "2" : "3");
        });
        s.on("OrderService", "GetOrderPickUpBarcode", c -> {
            String code = str(c.map(0), "barcode");
            JSONObject o = code.isEmpty() ? null : find(WalletHandlers.ordersOf(s, c.me()), "barcode", code);
            need(o != null && "3".equals(o.getString("status")), "提货码不存在或已使用");
            return ok(new JSONObject().fluentPut("img", "img/barcode_" + code + ".png"));
        });

        // Goods comments: one awaits each goods of a received order. type "0" waiting, "1" done.
        s.on("CommentService", "getGoodsForComment", c -> {
            JSONObject me = c.me();
            String type = "1".equals(c.str(2)) ? "1" : "0";
            List<JSONObject> found = new ArrayList<>();
            int done = 0;
            int waiting = 0;
            for (Object o : s.table("goodsComments")) {
                JSONObject comment = (JSONObject) o;
                if (me.getString("id").equals(comment.getString("userId"))) {
                    done += "1".equals(comment.getString("isComment")) ? 1 : 0;
                    waiting += "0".equals(comment.getString("isComment")) ? 1 : 0;
                    if (type.equals(comment.getString("isComment"))) {
                        found.add(0, comment);
                    }
                }
            }
            JSONArray out = new JSONArray();
            for (Object o : page(found, WalletHandlers.pager(c.str(1), c.str(0)))) {
                JSONObject comment = (JSONObject) o;
                JSONObject[] line = lineOf(s, me, comment.getString("recId"));
                out.add(new JSONObject().fluentPut("comment", commentView(comment)).fluentPut("user", UserHandlers.brief(me, me))
                        .fluentPut("order", new JSONObject().fluentPut("id", line[0].get("id")).fluentPut("createTime", line[0].get("addTime")))
                        .fluentPut("goods", new JSONObject().fluentPut("id", line[1].get("goodsId")).fluentPut("name", line[1].get("name"))
                                .fluentPut("img", line[1].get("img")).fluentPut("shopPrice", line[1].get("price")).fluentPut("spec", line[1].get("spec"))
                                .fluentPut("warehouseName", line[1].get("warehouseName"))));
            }
            return ok(out).fluentPut("count", new JSONObject().fluentPut("unComment", String.valueOf(waiting)).fluentPut("isComment", String.valueOf(done)));
        });
        // {comment_id, content, comment_rank, is_unname, type ("1" keeps a draft), img_url: [Base64]},
        // 0, 1. When every goods of the order is commented the order is done (status 5).
        s.on("CommentService", "addComment", c -> {
            JSONObject me = c.me();
            JSONObject p = c.map(0);
            JSONObject comment = find(s.table("goodsComments"), "id", str(p, "comment_id"));
            need(comment != null && me.getString("id").equals(comment.getString("userId")), "评价不存在");
            need("0".equals(comment.getString("isComment")), "该商品已评价");
            float rank = str(p, "comment_rank").isEmpty() ? 0 : Float.parseFloat(str(p, "comment_rank"));
            boolean draft = "1".equals(str(p, "type"));
            need(draft || rank >= 1 && rank <= 5, "请为商品打分");
            need(draft || !str(p, "content").isEmpty(), "请填写评价内容");
            need(str(p, "content").length() <= 500, "评价内容不能超过500字");
            JSONArray images = p.getJSONArray("img_url");
            if (images != null) {
                JSONArray imgs = new JSONArray();
                for (Object img : images) {
                    int[] size = size(img.toString());
                    imgs.add(new JSONObject().fluentPut("img", s.upload(img.toString())).fluentPut("width", size[0]).fluentPut("height", size[1]));
                }
                comment.put("imgs", imgs);
            }
            comment.fluentPut("content", str(p, "content")).fluentPut("rank", rank).put("anonymous", "1".equals(str(p, "is_unname")) ? 1 : 0);
            if (!draft) {
                comment.fluentPut("isComment", "1").put("createTime", now());
                JSONObject o = find(s.table("orders"), "id", comment.getString("orderId"));
                boolean all = true;
                for (Object other : s.table("goodsComments")) {
                    all &= !o.getString("id").equals(((JSONObject) other).getString("orderId")) || "1".equals(((JSONObject) other).getString("isComment"));
                }
                if (all && "4".equals(o.getString("status"))) {
                    o.put("status", "5");
                }
            }
            return ok();
        });
        // A comment as posted (anonymous ones without the author); drafts only to their author.
        s.on("CommentService", "getCommentDetail", c -> {
            JSONObject me = c.meOrNull();
            JSONObject comment = find(s.table("goodsComments"), "id", c.str(0));
            need(comment != null && ("1".equals(comment.getString("isComment")) || me != null && me.getString("id").equals(comment.getString("userId"))),
                    "评价不存在");
            JSONObject author = s.user(comment.getString("userId"));
            JSONObject user = comment.getIntValue("anonymous") == 1 ? new JSONObject().fluentPut("name", "匿名用户").fluentPut("img", "").fluentPut("level", 0)
                    : UserHandlers.brief(author, me).fluentPut("level", author.getIntValue("level"));
            return ok(new JSONObject().fluentPut("comment", commentView(comment)).fluentPut("user", user));
        });
    }

    private static final String[] REFUND_MSG = {"", "退款审核中", "待寄回商品", "商品寄回中", "退款成功", "退款被拒绝"};

    // Putting an order together.

    /** Lines from cart rows ("id,id"), or from one goods (or spec) bought now. */
    static List<JSONObject> lines(ShopServer s, JSONObject me, String cartIds, String goodsId, String number, String active) {
        List<JSONObject> out = new ArrayList<>();
        if (!cartIds.isEmpty()) {
            for (String id : cartIds.split(",")) {
                JSONObject row = find(s.cart(me), "id", id.trim());
                need(row != null, "购物车商品已失效，请刷新");
                out.add(line(s, code(row), row.getString("number"), row.getString("id"), active).fluentPut("subwebId", str(row, "subwebId")));
            }
        } else {
            need(!goodsId.isEmpty(), "请选择商品");
            out.add(line(s, goodsId, number.isEmpty() ? "1" : number, "", active));
        }
        return out;
    }

    private static String code(JSONObject cartRow) {
        return str(cartRow, "productCode").isEmpty() ? str(cartRow, "goodsId") : str(cartRow, "productCode");
    }

    /** One line at the spec's price, or the group's price when it is bought in a group ("collage_<id>"). */
    private static JSONObject line(ShopServer s, String id, String number, String cartId, String active) {
        JSONObject[] found = GoodsHandlers.sku(s, id);
        need(found != null, "商品不存在或已下架");
        need(number != null && number.matches("[1-9]\\d{0,3}"), "购买数量有误");
        String price = found[1].getString("price");
        JSONObject group = active.startsWith("collage_") ? find(s.table("groupBuys"), "id", active.substring(8)) : null;
        if (group != null && found[0].getString("id").equals(group.getString("goodsId"))) {
            price = group.getString("collagePrice");
        }
        return new JSONObject().fluentPut("cartId", cartId).fluentPut("goodsId", found[0].get("id")).fluentPut("productCode", found[1].get("productCode"))
                .fluentPut("name", found[0].get("name")).fluentPut("img", found[0].get("img")).fluentPut("spec", found[1].get("spec"))
                .fluentPut("warehouseName", found[0].get("warehouseName")).fluentPut("price", price).fluentPut("number", Integer.parseInt(number))
                .fluentPut("goodsStatus", "0");
    }

    private static boolean stocks(JSONObject store, List<JSONObject> lines) {
        for (JSONObject line : lines) {
            if (!list(store, "productCodes").contains(line.getString("productCode"))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The amounts: goods, then the coupon (the one asked for, else the best that fits), points
     * (integralRate points a yuan, at most the goods left to pay), and freight below freeFrom for
     * delivery. Pick-up is offered when a store stocks every line.
     */
    private static JSONObject draft(ShopServer s, JSONObject me, List<JSONObject> lines, String addressType, String addressId, String storeId,
                                    String couponId, boolean useCoupon, int integral) {
        JSONObject rules = s.db.getJSONObject("orderRules");
        BigDecimal goods = BigDecimal.ZERO;
        int count = 0;
        String tip = "";
        for (JSONObject line : lines) {
            goods = goods.add(money(line.getString("price")).multiply(new BigDecimal(line.getIntValue("number"))));
            count += line.getIntValue("number");
            int stock = GoodsHandlers.sku(s, line.getString("productCode"))[1].getIntValue("stock");
            if (stock < line.getIntValue("number")) {
                tip = line.getString("name") + (stock > 0 ? "库存不足，仅剩" + stock + "件" : "已售罄");
            }
        }
        boolean canPick = false;
        for (Object store : s.table("stores")) {
            canPick |= stocks((JSONObject) store, lines);
        }
        boolean pickUp = canPick && "pickUpGoods".equals(addressType);
        JSONArray addresses = list(me, "addresses");
        JSONObject address = pickUp ? null : !addressId.isEmpty() ? find(addresses, "id", addressId)
                : find(addresses, "defaultType", "1") != null ? find(addresses, "defaultType", "1") : addresses.isEmpty() ? null : addresses.getJSONObject(0);
        JSONObject store = pickUp && !storeId.isEmpty() ? find(s.table("stores"), "id", storeId) : null;
        JSONObject asked = null;
        JSONObject best = null;
        for (JSONObject mine : WalletHandlers.coupons(s, me)) {
            if (str(mine, "orderId").isEmpty() && WalletHandlers.current(mine) && WalletHandlers.fits(WalletHandlers.template(s, mine.getString("templateId")), lines)) {
                asked = mine.getString("id").equals(couponId) ? mine : asked;
                best = best == null || couponMoney(s, mine).compareTo(couponMoney(s, best)) > 0 ? mine : best;
            }
        }
        JSONObject coupon = asked != null ? asked : best;
        BigDecimal couponMoney = coupon != null && useCoupon ? couponMoney(s, coupon) : BigDecimal.ZERO;
        BigDecimal rest = goods.subtract(couponMoney);
        boolean overflow = rest.signum() < 0;
        rest = rest.max(BigDecimal.ZERO);
        int rate = rules.getIntValue("integralRate");
        int maxIntegral = Math.min(me.getIntValue("integral"), rest.multiply(new BigDecimal(rate)).intValue());
        int used = Math.max(0, Math.min(integral, maxIntegral));
        BigDecimal integralMoney = new BigDecimal(used).divide(new BigDecimal(rate), 2, RoundingMode.DOWN);
        BigDecimal freight = !pickUp && goods.compareTo(money(rules.getString("freeFrom"))) < 0 ? money(rules.getString("freight")) : BigDecimal.ZERO;
        return new JSONObject().fluentPut("lines", lines).fluentPut("addressType", pickUp ? "pickUpGoods" : "express").fluentPut("address", address)
                .fluentPut("store", store).fluentPut("isPickUp", canPick ? 2 : 0).fluentPut("coupon", coupon).fluentPut("useCoupon", useCoupon)
                .fluentPut("goodsAmount", fmt(goods)).fluentPut("couponMoney", fmt(couponMoney)).fluentPut("maxIntegral", maxIntegral)
                .fluentPut("integral", used).fluentPut("integralMoney", fmt(integralMoney)).fluentPut("freight", fmt(freight))
                .fluentPut("orderAmount", fmt(rest.subtract(integralMoney).add(freight))).fluentPut("overflow", overflow).fluentPut("tip", tip)
                .fluentPut("count", count);
    }

    private static BigDecimal couponMoney(ShopServer s, JSONObject coupon) {
        return money(WalletHandlers.template(s, coupon.getString("templateId")).getString("money"));
    }

    private static JSONObject confirmView(ShopServer s, JSONObject me, JSONObject d, String cartIds) {
        JSONObject rules = s.db.getJSONObject("orderRules");
        boolean pickUp = "pickUpGoods".equals(d.getString("addressType"));
        Map<String, JSONArray> byWarehouse = new LinkedHashMap<>();
        for (Object o : d.getJSONArray("lines")) {
            JSONObject line = (JSONObject) o;
            String cartId = str(line, "cartId");
            byWarehouse.computeIfAbsent(line.getString("warehouseName"), k -> new JSONArray()).add(new JSONObject().fluentPut("id", line.get("goodsId"))
                    .fluentPut("recId", cartId.matches("\\d{1,9}") ? Integer.parseInt(cartId) : 0).fluentPut("productCode", line.get("productCode"))
                    .fluentPut("name", line.get("name")).fluentPut("img", line.get("img")).fluentPut("spec", line.get("spec")).fluentPut("goodsModel", "")
                    .fluentPut("shopPrice", line.get("price")).fluentPut("goodsNumber", line.getString("number")).fluentPut("warehouseName", line.get("warehouseName")));
        }
        JSONArray goods = new JSONArray();
        for (Map.Entry<String, JSONArray> e : byWarehouse.entrySet()) {
            goods.add(new JSONObject().fluentPut("classify", e.getKey()).fluentPut("type", pickUp ? "门店自提" : "快递配送").fluentPut("data", e.getValue()));
        }
        JSONObject coupon = d.getJSONObject("coupon");
        JSONObject store = d.getJSONObject("store");
        int rate = rules.getIntValue("integralRate");
        int max = d.getIntValue("maxIntegral");
        // No address yet: an empty one, whose blank consignee the app shows as 请选择收货地址.
        JSONObject address = d.get("address") != null ? d.getJSONObject("address") : new JSONObject().fluentPut("id", "").fluentPut("consignee", "")
                .fluentPut("mobile", "").fluentPut("address", "");
        return new JSONObject().fluentPut("goods", goods).fluentPut("address", address)
                .fluentPut("storeAddress", store == null ? null : store(s, store.getString("id"))).fluentPut("addressType", d.get("addressType"))
                .fluentPut("isPickUp", d.get("isPickUp")).fluentPut("cartIds", cartIds).fluentPut("count", d.get("count"))
                .fluentPut("goodsAllAmount", d.get("goodsAmount")).fluentPut("goodsDiscountAmount", d.get("orderAmount"))
                .fluentPut("realAmount", money(d.getString("orderAmount"))).fluentPut("discountPrice", "0.00").fluentPut("taxPrice", "0.00")
                .fluentPut("freight", money(d.getString("freight"))).fluentPut("expressInfo", pickUp ? ""
                        : "订单商品满" + rules.getString("freeFrom") + "元包邮，不满收取运费" + rules.getString("freight") + "元")
                .fluentPut("coupon", coupon == null ? new JSONObject() : WalletHandlers.view(s, coupon, WalletHandlers.template(s, coupon.getString("templateId")))
                        .fluentPut("isUseCoupon", d.getBooleanValue("useCoupon") ? 1 : 0))
                .fluentPut("currCoupon", d.get("couponMoney")).fluentPut("currIntegral", d.get("integralMoney")).fluentPut("isOverflow", d.getBooleanValue("overflow") ? 1 : 0)
                .fluentPut("maxIntegral", max).fluentPut("integral", max).fluentPut("integralRate", rate)
                .fluentPut("integralTip", max == 0 ? "积分不足，本单不可抵扣" : "共" + me.getIntValue("integral") + "积分，本单最多可用" + max + "积分抵"
                        + fmt(new BigDecimal(max).divide(new BigDecimal(rate), 2, RoundingMode.DOWN)) + "元")
                .fluentPut("tip", d.get("tip")).fluentPut("isCommit", d.getString("tip").isEmpty() ? 1 : 0).fluentPut("superAssociator", "")
                .fluentPut("totalProfit", "").fluentPut("needIdentification", 0).fluentPut("isCheckIdentificationName", 0).fluentPut("isCheckIdentificationPhoto", 0)
                .fluentPut("dolphin", new JSONObject().fluentPut("isExceedDolphin", 0).fluentPut("tip", ""));
    }

    private static String join(String list, String item) {
        return list.isEmpty() ? item : list + "," + item;
    }

    // The order's course.

    private static JSONObject mine(ShopServer s, JSONObject me, String key, String value) {
        JSONObject o = value.isEmpty() ? null : find(WalletHandlers.ordersOf(s, me), key, value);
        need(o != null, "订单不存在");
        return o;
    }

    /** An unpaid order within its payment time. */
    private static JSONObject payable(JSONObject o) {
        String status = o.getString("status");
        need(!WalletHandlers.PAID.contains(status), "订单已支付");
        need("1".equals(status), "订单已关闭，请重新下单");
        need(o.getLongValue("payUntil") > System.currentTimeMillis(), "订单已超时，请重新下单");
        return o;
    }

    private static void password(JSONObject me, String password) {
        if (str(me, "payPassword").isEmpty()) {
            throw new ShopServer.Fail(10001, "请先设置支付密码");
        }
        need(password.equals(str(me, "payPassword")), "支付密码错误");
    }

    /** Checks a WeChat or Alipay payment: its share, and the balance share and password when mixed. */
    private static JSONObject thirdParty(ShopServer s, JSONObject me, ShopServer.Call c) {
        JSONObject o = payable(mine(s, me, "sn", c.str(0)));
        BigDecimal share = money(c.str(1));
        BigDecimal amount = money(o.getString("orderAmount"));
        need(share.signum() > 0 && share.compareTo(amount) <= 0, "支付金额有误");
        if ("1".equals(c.str(3))) {
            password(me, c.str(4));
            need(WalletHandlers.balance(me).compareTo(amount.subtract(share)) >= 0, "余额不足");
        }
        return o;
    }

    /** Closes an order that never went out (A, B, or C after the refund): stock, coupon and points come back. */
    private static void giveUp(ShopServer s, JSONObject o, String status) {
        for (Object l : list(o, "goods")) {
            JSONObject line = (JSONObject) l;
            JSONObject[] found = GoodsHandlers.sku(s, line.getString("productCode"));
            if (found != null) {
                found[1].put("stock", found[1].getIntValue("stock") + line.getIntValue("number") - line.getIntValue("returned"));
            }
            line.put("returned", line.getIntValue("number"));
        }
        JSONObject coupon = str(o, "couponId").isEmpty() ? null : find(s.table("userCoupons"), "id", o.getString("couponId"));
        if (coupon != null) {
            coupon.put("orderId", "");
        }
        JSONObject buyer = s.user(o.getString("userId"));
        buyer.put("integral", String.valueOf(buyer.getIntValue("integral") + o.getIntValue("integral")));
        o.put("status", status);
    }

    private static boolean pickUp(JSONObject o) {
        return "pickUpGoods".equals(o.getString("addressType"));
    }

    private static boolean canModifyAddress(JSONObject o) {
        return !pickUp(o) && ("1".equals(o.getString("status")) || "2".equals(o.getString("status")));
    }

    /** "2" all refunded, "1" a goods refund open, else "0". */
    private static String refundStatus(JSONObject o) {
        if ("C".equals(o.getString("status"))) {
            return "2";
        }
        for (Object l : list(o, "goods")) {
            if (OPEN_REFUND.contains(str((JSONObject) l, "goodsStatus"))) {
                return "1";
            }
        }
        return "0";
    }

    // Refunds.

    /** {order, line} of one of the user's goods lines. */
    private static JSONObject[] lineOf(ShopServer s, JSONObject me, String recId) {
        for (JSONObject o : WalletHandlers.ordersOf(s, me)) {
            JSONObject line = find(list(o, "goods"), "recId", recId);
            if (line != null) {
                return new JSONObject[]{o, line};
            }
        }
        throw ShopServer.fail("订单商品不存在");
    }

    /** What the line cost after its share of the coupon and points. */
    private static BigDecimal maxRefund(JSONObject o, JSONObject line) {
        BigDecimal amount = money(line.getString("price")).multiply(new BigDecimal(line.getIntValue("number")));
        BigDecimal goods = money(o.getString("goodsAmount"));
        BigDecimal discount = money(o.getString("couponMoney")).add(money(o.getString("integralMoney")));
        return goods.signum() == 0 ? BigDecimal.ZERO : amount.subtract(discount.multiply(amount).divide(goods, 2, RoundingMode.HALF_UP)).max(BigDecimal.ZERO);
    }

    private static void withdraw(JSONObject line) {
        line.put("goodsStatus", "0");
        for (String key : new String[]{"refundType", "refundNumber", "refundAmount", "refundRemark", "refundImgs", "refundTime", "refundSn"}) {
            line.remove(key);
        }
    }

    /** Refunds a goods line: its goods back in stock; the order is closed when all its goods are. */
    private static void settle(ShopServer s, JSONObject o, JSONObject line) {
        line.put("goodsStatus", "4");
        JSONObject[] found = GoodsHandlers.sku(s, line.getString("productCode"));
        if (found != null) {
            found[1].put("stock", found[1].getIntValue("stock") + line.getIntValue("refundNumber"));
        }
        line.put("returned", line.getIntValue("returned") + line.getIntValue("refundNumber"));
        refund(s, o, money(line.getString("refundAmount")));
        boolean all = true;
        for (Object l : list(o, "goods")) {
            all &= "4".equals(str((JSONObject) l, "goodsStatus"));
        }
        if (all) {
            o.put("status", "C");
        }
    }

    /** Gives back to the balance, up to what was paid from it and not yet given back. */
    private static void refund(ShopServer s, JSONObject o, BigDecimal amount) {
        BigDecimal paid = BigDecimal.ZERO;
        for (Object p : list(o, "payments")) {
            paid = "余额支付".equals(((JSONObject) p).getString("remark")) ? paid.add(money(((JSONObject) p).getString("amount"))) : paid;
        }
        BigDecimal back = amount.min(paid.subtract(money(o.getString("refunded"))));
        if (back.signum() > 0) {
            WalletHandlers.move(s, s.user(o.getString("userId")), back, "订单退款", "订单号" + o.getString("sn"), "", "", "");
            o.put("refunded", fmt(money(o.getString("refunded")).add(back)));
        }
    }

    // Views.

    private static final Map<String, String> STATUS_MSG = new LinkedHashMap<>();

    static {
        String[] names = {"1", "待付款", "2", "待发货", "3", "待收货", "4", "待评价", "5", "已完成", "A", "已取消", "B", "已关闭", "C", "已退款"};
        for (int i = 0; i < names.length; i += 2) {
            STATUS_MSG.put(names[i], names[i + 1]);
        }
    }

    private static JSONObject store(ShopServer s, String id) {
        JSONObject store = find(s.table("stores"), "id", id);
        if (store == null) {
            return null;
        }
        JSONObject v = new JSONObject().fluentPut("distance", "");
        for (String key : new String[]{"id", "name", "address", "mobile", "gLat", "gLng"}) {
            v.put(key, store.get(key));
        }
        return v;
    }

    /** An order as OrderBean; sold orders (of invited users) with the buyer and the income. */
    private static JSONObject view(ShopServer s, JSONObject o, boolean sold) {
        String status = o.getString("status");
        JSONObject buyer = s.user(o.getString("userId"));
        JSONObject address = o.getJSONObject("address") == null ? new JSONObject() : o.getJSONObject("address");
        BigDecimal income = WalletHandlers.profit(s, o);
        boolean open = !"0".equals(refundStatus(o));
        JSONArray goods = new JSONArray();
        for (Object l : list(o, "goods")) {
            JSONObject line = (JSONObject) l;
            BigDecimal amount = money(line.getString("price")).multiply(new BigDecimal(line.getIntValue("number")));
            JSONObject g = find(s.table("goods"), "id", line.getString("goodsId"));
            goods.add(new JSONObject().fluentPut("id", line.get("goodsId")).fluentPut("rec_id", line.get("recId")).fluentPut("order_id", o.get("id"))
                    .fluentPut("goods_img", line.get("img")).fluentPut("name", line.get("name")).fluentPut("spec", line.get("spec")).fluentPut("goodsModel", "")
                    .fluentPut("shopprice", line.get("price")).fluentPut("market_price", g == null ? "" : g.get("marketPrice"))
                    .fluentPut("goods_number", line.getString("number")).fluentPut("goodsamount", fmt(amount)).fluentPut("goods_status", str(line, "goodsStatus"))
                    .fluentPut("warehouseName", line.get("warehouseName")).fluentPut("taxPrice", "0.00").fluentPut("refund_amount", str(line, "refundAmount"))
                    .fluentPut("hiddenRefund", "3".equals(status) || "4".equals(status) ? 0 : 1).fluentPut("subwebId", "")
                    .fluentPut("makeMoney", sold && !"4".equals(str(line, "goodsStatus")) && income.signum() > 0
                            ? amount.multiply(money(s.db.getJSONObject("wallet").getString("profitRate"))).setScale(2, RoundingMode.HALF_UP).doubleValue() : 0));
        }
        JSONArray payDetail = new JSONArray();
        payDetail.addAll(list(o, "payments"));
        JSONObject v = new JSONObject().fluentPut("order_id", o.get("id")).fluentPut("order_sn", o.get("sn")).fluentPut("status", status)
                .fluentPut("status_msg", "3".equals(status) && pickUp(o) ? "待自提" : STATUS_MSG.get(status))
                .fluentPut("statusMsgType", "1".equals(status) || "3".equals(status) ? 1 : 0).fluentPut("refund_status", refundStatus(o))
                .fluentPut("add_time", o.get("addTime")).fluentPut("pay_time", str(o, "payTime")).fluentPut("addressType", o.get("addressType"))
                .fluentPut("goods_amount", o.get("goodsAmount")).fluentPut("coupon_money", o.get("couponMoney")).fluentPut("integralMoney", o.get("integralMoney"))
                .fluentPut("shipping_fee", o.get("freight")).fluentPut("order_amount", o.get("orderAmount")).fluentPut("taxPrice", "0.00")
                .fluentPut("remarks", str(o, "remark")).fluentPut("accountbalance", sold ? "" : buyer.get("accountBalance")).fluentPut("invoice_no", str(o, "invoiceNo"))
                .fluentPut("barcode", str(o, "barcode")).fluentPut("surplusPayTime", "1".equals(status)
                        ? Math.max(0, (o.getLongValue("payUntil") - System.currentTimeMillis()) / 1000) : 0)
                .fluentPut("consignee", str(address, "consignee")).fluentPut("mobile", str(address, "mobile")).fluentPut("province", str(address, "provinceName"))
                .fluentPut("city", str(address, "cityName")).fluentPut("district", str(address, "districtName")).fluentPut("address", str(address, "address"))
                .fluentPut("addressID", str(address, "id")).fluentPut("storeAddress", pickUp(o) ? store(s, o.getString("storeId")) : null)
                .fluentPut("canModifyAddress", canModifyAddress(o) ? 1 : 0).fluentPut("hiddenRefund", open ? 1 : 0).fluentPut("isRefundAgain", 0)
                .fluentPut("nameAuthentication", 1).fluentPut("active", str(o, "active")).fluentPut("payDetail", payDetail).fluentPut("ordergoods", goods);
        if (sold) {
            String arrived = str(o, "profit");
            v.fluentPut("name", buyer.get("name")).fluentPut("tel", WalletHandlers.mask(buyer.getString("mobile"))).fluentPut("img", buyer.get("img"))
                    .fluentPut("income", arrived.isEmpty() ? fmt(income) : arrived).fluentPut("msgTime", str(o, "payTime"))
                    .put("status_msg", !arrived.isEmpty() ? "收益已到账" : WalletHandlers.pending(o) ? "好友确认收货后到账" : "订单已退款，无收益");
        }
        return v;
    }

    private static JSONObject commentView(JSONObject comment) {
        JSONArray imgs = new JSONArray();
        imgs.addAll(list(comment, "imgs"));
        // CommentBean decodes the content as Base64; it is kept as the app sent it.
        String content = Base64.getEncoder().encodeToString(str(comment, "content").getBytes(StandardCharsets.UTF_8));
        return new JSONObject().fluentPut("id", comment.get("id")).fluentPut("isComment", comment.get("isComment")).fluentPut("content", content)
                .fluentPut("rank", comment.getFloatValue("rank")).fluentPut("createTime", comment.get("createTime")).fluentPut("imgs", imgs)
                .fluentPut("appreciate", "0").fluentPut("count", "0").fluentPut("isAppreciate", 0).fluentPut("isMoreReply", 0)
                .fluentPut("commentOffice", "").fluentPut("mutileTime", "").fluentPut("replys", new JSONArray());
    }

    /** Width and height of a Base64 image; 100 x 100 when it can't be read. */
    private static int[] size(String base64) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
            return image == null ? new int[]{100, 100} : new int[]{image.getWidth(), image.getHeight()};
        } catch (IOException | IllegalArgumentException e) {
            return new int[]{100, 100};
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
