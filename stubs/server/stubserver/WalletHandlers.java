// Stand-in for the shop's server: coupons (templates handed out on the goods page, after paying,
// after sharing or by a banner's activity), the balance with its records and withdrawals (held as
// pending review), the share income (an inviter earns wallet.profitRate of the goods an invited
// user buys, pending while the order is paid and credited to the balance once it is received),
// the team, the VIP rights and the points red packets (a packet expires after a day and its
// leftover points go back to the sender). Red packets are opened from the share page outside the
// app; the seed data holds one already shared.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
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

final class WalletHandlers {
    /** Order statuses whose goods are paid for and not given back. */
    static final List<String> PAID = Arrays.asList("2", "3", "4", "5");
    private static final String[] PACKET_NAMES = {"", "拼手气红包", "普通红包"};

    private WalletHandlers() {
    }

    static void register(final ShopServer s) {
        final JSONObject wallet = s.db.getJSONObject("wallet");

        // "mine": every coupon of the user, 0 usable, 1 used, 2 expired. For an order being put
        // together (cart rows or a goods bought now), 3 marks those it doesn't meet.
        s.on("CouponService", "wapGetCouponListV2", c -> {
            JSONObject me = c.me();
            JSONObject q = c.map(0);
            List<JSONObject> lines = str(q, "cartId").isEmpty() && str(q, "goodsId").isEmpty() ? null
                    : OrderHandlers.lines(s, me, str(q, "cartId"), str(q, "goodsId"), str(q, "goodsNumber"), str(q, "active"));
            JSONArray out = new JSONArray();
            for (JSONObject coupon : coupons(s, me)) {
                JSONObject t = template(s, coupon.getString("templateId"));
                int status = !str(coupon, "orderId").isEmpty() ? 1 : !current(coupon) ? 2 : lines != null && !fits(t, lines) ? 3 : 0;
                out.add(view(s, coupon, t).fluentPut("couponStatus", status));
            }
            return ok(out);
        });
        s.on("CouponService", "ReceiveCouponForGoodsDetail", c -> {
            JSONObject me = c.me();
            JSONObject t = template(s, str(c.map(0), "templateId"));
            need(t != null && t.getIntValue("receive") == 1, "该优惠券不可领取");
            for (JSONObject coupon : coupons(s, me)) {
                need(!t.getString("id").equals(coupon.getString("templateId")) || !str(coupon, "orderId").isEmpty() || !current(coupon),
                        "您已领取过该优惠券");
            }
            give(s, me, t);
            return ok();
        });
        // type "3" after paying, "4" after sharing: the coupons of that occasion, once a user.
        s.on("CouponService", "SendCouponForSimple", c -> {
            JSONObject me = c.me();
            boolean given = false;
            for (Object o : s.table("couponTemplates")) {
                JSONObject t = (JSONObject) o;
                if (c.str(1).equals(str(t, "sendOn")) && !holds(s, me, t)) {
                    give(s, me, t);
                    given = true;
                }
            }
            return ok().fluentPut("tipImg", given ? "img/coupon_tip_" + c.str(1) + ".png" : "");
        });
        // A banner's activity hands out the coupons bound to its image once; afterwards the banner
        // opens the coupon list.
        s.on("CouponService", "GetCouponForActive", c -> {
            JSONObject me = c.me();
            String imgId = str(c.map(0), "imgId");
            boolean bound = false;
            boolean given = false;
            for (Object o : s.table("couponTemplates")) {
                JSONObject t = (JSONObject) o;
                if (!imgId.isEmpty() && imgId.equals(str(t, "imgId"))) {
                    bound = true;
                    if (!holds(s, me, t)) {
                        give(s, me, t);
                        given = true;
                    }
                }
            }
            need(bound, "活动已结束");
            JSONObject action = new JSONObject().fluentPut("androidAction", "{\"target\":\"com.zallefen.wst.activity.CouponListActivity\",\"params\":{}}");
            return ok(new JSONObject().fluentPut("tipImg", given ? "img/coupon_tip_active_" + imgId + ".png" : "")
                    .fluentPut("img", given ? null : new JSONObject().fluentPut("imgType", 8).fluentPut("activeId", "0").fluentPut("action", action)));
        });

        // Card withdrawals need a pay password and a phone; the last card used is kept.
        s.on("AccountService", "getUserAccountInfo", c -> {
            JSONObject me = c.me();
            cardReady(me);
            JSONObject card = me.getJSONObject("bankAccount");
            JSONObject data = card == null ? new JSONObject() : card.clone();
            return ok(data.fluentPut("mobile", me.getString("mobile")).fluentPut("accountbalance", me.getString("accountBalance")));
        });
        // A card withdrawal (card fields) or one to the bound WeChat (type "1"): whole hundreds,
        // held from the balance at once and pending review.
        s.on("AccountService", "setUserAccountInfo", c -> {
            JSONObject me = c.me();
            JSONObject p = c.map(0);
            BigDecimal amount = money(str(p, "amount"));
            need(amount.signum() > 0 && amount.remainder(new BigDecimal(100)).signum() == 0, "提现金额须为100的整数倍");
            need(amount.compareTo(balance(me)) <= 0, "余额不足");
            String name;
            String account;
            if (p.containsKey("account_code")) {
                cardReady(me);
                need(!str(p, "user_name").isEmpty(), "请输入开户人姓名");
                need(str(p, "account_code").matches("\\d{12,19}"), "请输入正确的银行卡号");
                need(!str(p, "account_bank").isEmpty() && !str(p, "branch_bank_name").isEmpty(), "请填写开户银行");
                JSONObject card = new JSONObject();
                for (String key : new String[]{"user_name", "account_code", "account_bank", "branch_bank_name"}) {
                    card.put(key, str(p, key));
                }
                me.put("bankAccount", card);
                name = "提现到银行卡";
                account = str(p, "account_bank") + " 尾号" + str(p, "account_code").substring(str(p, "account_code").length() - 4);
            } else {
                need(!str(me, "unionid").isEmpty(), "请先绑定微信");
                need(amount.compareTo(new BigDecimal(wallet.getIntValue("wxMaxAccount"))) <= 0,
                        "单笔微信提现不能超过" + wallet.getIntValue("wxMaxAccount") + "元");
                name = "提现到微信";
                account = "微信零钱";
            }
            move(s, me, amount.negate(), name, "审核中", "", "", account);
            return ok();
        });
        s.on("AccountService", "getWithdrawalInfo", c -> {
            JSONObject me = c.me();
            int max = wallet.getIntValue("wxMaxAccount");
            boolean wx = !str(me, "unionid").isEmpty();
            return ok(new JSONObject().fluentPut("accountbalance", me.getString("accountBalance"))
                    .fluentPut("WithdrawalTip", "提现金额须为100的整数倍，提交后1-3个工作日到账").fluentPut("tips", "单笔微信提现最多" + max + "元")
                    .fluentPut("isWXAuth", wx ? 1 : 0).fluentPut("isClick", wx && balance(me).compareTo(new BigDecimal(100)) >= 0 ? 1 : 0)
                    .fluentPut("wxMaxAccount", max));
        });
        s.on("AccountService", "balanceListV2", c -> {
            JSONObject me = c.me();
            List<JSONObject> records = new ArrayList<>();
            for (Object o : s.table("balanceRecords")) {
                if (me.getString("id").equals(((JSONObject) o).getString("userId"))) {
                    records.add(0, (JSONObject) o);
                }
            }
            JSONObject pager = pager(c.str(0), c.str(1));
            JSONArray rows = new JSONArray();
            for (Object o : page(records, pager)) {
                JSONObject r = ((JSONObject) o).clone();
                r.remove("userId");
                rows.add(r);
            }
            BigDecimal pending = BigDecimal.ZERO;
            int unread = 0;
            for (JSONObject o : invitedOrders(s, me)) {
                if (pending(o)) {
                    pending = pending.add(profit(s, o));
                    unread += list(me, "profitSeen").contains(o.getString("id")) ? 0 : 1;
                }
            }
            JSONArray week = new JSONArray();
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, -6);
            for (int i = 0; i < 7; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
                String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
                week.add(new JSONObject().fluentPut("time", date.substring(5)).fluentPut("money", income(records, date).floatValue()));
            }
            JSONObject statistical = new JSONObject().fluentPut("accountBalance", me.getString("accountBalance")).fluentPut("notMoney", fmt(pending))
                    .fluentPut("notProfitRead", unread).fluentPut("readyMoney", me.getString("accountBalance"))
                    .fluentPut("todayReadyMoney", fmt(income(records, now().substring(0, 10)))).fluentPut("rule", wallet.getString("rule"))
                    .fluentPut("withdrawalType", wallet.getString("withdrawalType"));
            boolean more = pager.getIntValue("page") * pager.getIntValue("limit") < records.size();
            return ok(new JSONObject().fluentPut("haveMore", more ? 1 : 0).fluentPut("statistical", statistical)
                    .fluentPut("lastSevenDay", week).fluentPut("list", rows));
        });

        // Goods to share for income: what one sale earns, and the best coupon one can pick up.
        s.on("EarnBalanceService", "getEarnBalanceList", c -> {
            JSONObject me = c.me();
            JSONArray out = new JSONArray();
            for (Object o : s.table("goods")) {
                JSONObject g = (JSONObject) o;
                JSONObject spec = list(g, "specs").getJSONObject(0);
                BigDecimal coupon = BigDecimal.ZERO;
                for (Object t : s.table("couponTemplates")) {
                    JSONObject tpl = (JSONObject) t;
                    if (tpl.getIntValue("receive") == 1 && (list(tpl, "goodsIds").isEmpty() || list(tpl, "goodsIds").contains(g.getString("id")))) {
                        coupon = coupon.max(money(tpl.getString("money")));
                    }
                }
                out.add(new JSONObject().fluentPut("id", g.get("id")).fluentPut("detailId", g.get("id")).fluentPut("name", g.get("name"))
                        .fluentPut("img", g.get("img")).fluentPut("shopPrice", spec.get("price")).fluentPut("marketPrice", g.get("marketPrice"))
                        .fluentPut("spec", spec.get("spec")).fluentPut("goodsModel", "")
                        .fluentPut("earnPrice", money(spec.getString("price")).multiply(rate(s)).setScale(2, RoundingMode.HALF_UP).doubleValue())
                        .fluentPut("couponAmount", coupon.signum() == 0 ? "" : fmt(coupon)).fluentPut("share", goodsShare(g, me)));
            }
            return ok(out).fluentPut("remark", wallet.get("earnRule"));
        });
        s.on("EarnBalanceService", "createShareImg", c -> {
            JSONObject me = c.me();
            JSONObject g = find(s.table("goods"), "id", str(c.map(0), "detailId"));
            need(g != null, "商品不存在");
            return ok("img/poster_" + g.getString("id") + "_" + me.getString("id") + ".png");
        });

        // Orders of invited users whose income is still pending; listing them marks them seen.
        s.on("OrderService", "getnotProfitOrderV2", c -> {
            JSONObject me = c.me();
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject o : invitedOrders(s, me)) {
                if (pending(o)) {
                    found.add(0, o);
                }
            }
            JSONArray out = new JSONArray();
            for (Object o : page(found, c.map(0))) {
                JSONObject order = (JSONObject) o;
                JSONObject buyer = s.user(order.getString("userId"));
                JSONArray goods = new JSONArray();
                for (Object l : list(order, "goods")) {
                    JSONObject line = (JSONObject) l;
                    goods.add(new JSONObject().fluentPut("id", line.get("goodsId")).fluentPut("name", line.get("name")).fluentPut("img", line.get("img"))
                            .fluentPut("shopPrice", line.get("price")).fluentPut("spec", line.get("spec")).fluentPut("goodsModel", "")
                            .fluentPut("goodsNumber", line.getString("number")).fluentPut("warehouseName", line.get("warehouseName")));
                }
                out.add(new JSONObject().fluentPut("goods", goods).fluentPut("order", new JSONObject().fluentPut("id", order.get("id"))
                        .fluentPut("img", buyer.get("img")).fluentPut("name", buyer.get("name")).fluentPut("tel", mask(buyer.getString("mobile")))
                        .fluentPut("income", fmt(profit(s, order))).fluentPut("msgTime", order.get("payTime")).fluentPut("status", order.get("status"))
                        .fluentPut("statusMsg", "好友确认收货后到账")));
                if (!list(me, "profitSeen").contains(order.getString("id"))) {
                    list(me, "profitSeen").add(order.getString("id"));
                }
            }
            return ok(out);
        });
        s.on("IncomeService", "wapForProfit", c -> {
            JSONObject me = c.me();
            for (JSONObject o : invitedOrders(s, me)) {
                if (pending(o) && !list(me, "profitSeen").contains(o.getString("id"))) {
                    list(me, "profitSeen").add(o.getString("id"));
                }
            }
            return ok();
        });
        // The team is the users one invited: agents (level 1), super members (level 2) and the
        // rest; the first two tabs list the income each brought, the last what each spent.
        s.on("IncomeService", "GetGrandTotalOfferIncome", c -> team(s, c, "1"));
        s.on("IncomeService", "GetAgentTotalOfferIncome", c -> team(s, c, "2"));
        s.on("IncomeService", "GetUserSumAmount", c -> team(s, c, "0"));
        s.on("IncomeService", "DetailsOfGrandIncome", c -> {
            JSONObject me = c.me();
            JSONObject member = s.user(c.str(0));
            need(member != null && invitedBy(s, member) == me, "该用户不是您的团队成员");
            BigDecimal got = BigDecimal.ZERO;
            BigDecimal waiting = BigDecimal.ZERO;
            for (JSONObject o : invitedOrders(s, me)) {
                if (member.getString("id").equals(o.getString("userId"))) {
                    got = got.add(money(o.getString("profit")));
                    waiting = pending(o) ? waiting.add(profit(s, o)) : waiting;
                }
            }
            return ok(new JSONObject().fluentPut("name", member.get("name")).fluentPut("tel", mask(member.getString("mobile")))
                    .fluentPut("goodsYishou", fmt(got)).fluentPut("hyYishou", "0.00").fluentPut("totalYishou", fmt(got))
                    .fluentPut("goodsDaishou", fmt(waiting)).fluentPut("totalDaishou", fmt(waiting)));
        });

        // level "2" distribution rights, "3" VIP: what opening them gives; a user who holds the
        // level (agents and super members hold the lower ones too) shares it instead.
        s.on("VipService", "GetVipInterests", c -> {
            JSONObject me = c.me();
            String level = str(c.map(0), "level");
            JSONObject vip = s.db.getJSONObject("vip").getJSONObject(level);
            need(vip != null, "权益不存在");
            int mine = me.getIntValue("level");
            boolean paid = mine > 0 && mine <= Integer.parseInt(level);
            JSONObject t = template(s, vip.getString("couponTemplateId"));
            JSONObject gift = vip.getJSONObject("gift").clone().fluentPut("index", 0).fluentPut("type", level).fluentPut("address", "");
            JSONArray rights = new JSONArray();
            rights.add(new JSONObject().fluentPut("type", 2).fluentPut("img", new JSONArray().fluentAdd(new JSONObject()
                    .fluentPut("img", vip.get("img")).fluentPut("width", 750).fluentPut("height", 400).fluentPut("imgType", 0))));
            rights.add(new JSONObject().fluentPut("type", 8).fluentPut("gift", gift));
            rights.add(new JSONObject().fluentPut("type", 9).fluentPut("coupon", new JSONObject().fluentPut("couponName", t.get("name"))
                    .fluentPut("couponMoney", t.get("money")).fluentPut("fullMoney", t.get("fullMoney")).fluentPut("count", vip.getString("couponCount"))
                    .fluentPut("time", "领取后" + t.getIntValue("days") + "天内有效")));
            JSONObject inviter = invitedBy(s, me);
            return ok(new JSONObject().fluentPut("vipRights", rights).fluentPut("isPay", paid ? 1 : 0)
                    .fluentPut("buttonText", paid ? "分享给好友" : "立即开通 ¥" + vip.getString("price"))
                    .fluentPut("distributionId", inviter == null ? 0 : inviter.getIntValue("id")).fluentPut("distinguish", level)
                    .fluentPut("QrCode", "img/qr_user_" + me.getString("id") + ".png").fluentPut("WxCode", "img/wx_code.png")
                    .fluentPut("share", new JSONObject().fluentPut("title", "邀请你开通" + vip.getString("name")).fluentPut("content", "开通即得" + gift.getString("title"))
                            .fluentPut("img", vip.get("img")).fluentPut("url", "h5/invite_friend.html").fluentPut("platform", "WX,MOMENTS")
                            .fluentPut("type", "Vip").fluentPut("shareParam", me.getString("distributionCode"))));
        });

        // type "1" lucky (amount is the total), "2" normal (amount is each packet's), paid in points.
        s.on("RedPacketService", "sendRedPacket", c -> {
            JSONObject me = c.me();
            JSONObject p = c.map(0);
            need(str(p, "type").matches("[12]"), "红包类型错误");
            need(str(p, "amount").matches("[1-9]\\d{0,6}") && str(p, "count").matches("[1-9]\\d{0,3}"), "请输入积分和红包个数");
            int count = p.getIntValue("count");
            int total = "1".equals(str(p, "type")) ? p.getIntValue("amount") : p.getIntValue("amount") * count;
            need(total >= count, "积分总数不能少于红包个数");
            need(me.getIntValue("integral") >= total, "积分余额不足");
            me.put("integral", String.valueOf(me.getIntValue("integral") - total));
            String id = s.newId();
            s.table("redPackets").add(new JSONObject().fluentPut("id", id).fluentPut("userId", me.getString("id")).fluentPut("type", str(p, "type"))
                    .fluentPut("amount", total).fluentPut("count", count).fluentPut("createTime", now()).fluentPut("receipts", new JSONArray()));
            return ok().fluentPut("shareContent", packetShare(me, id));
        });
        // type 1 the packets one sent, 2 those one received.
        s.on("RedPacketService", "getRedPacketList", c -> {
            JSONObject me = c.me();
            boolean sent = "1".equals(c.str(0));
            List<JSONObject> rows = new ArrayList<>();
            int total = 0;
            int best = 0;
            for (Object o : s.table("redPackets")) {
                JSONObject packet = settle(s, (JSONObject) o);
                JSONObject mine = find(list(packet, "receipts"), "userId", me.getString("id"));
                if (sent ? me.getString("id").equals(packet.getString("userId")) : mine != null) {
                    JSONObject from = s.user(packet.getString("userId"));
                    int amount = sent ? packet.getIntValue("amount") : mine.getIntValue("amount");
                    total += amount;
                    best += !sent && best(packet) == mine ? 1 : 0;
                    rows.add(0, new JSONObject().fluentPut("id", packet.get("id")).fluentPut("amount", String.valueOf(amount))
                            .fluentPut("name", sent ? PACKET_NAMES[packet.getIntValue("type")] : from.getString("name") + "的" + PACKET_NAMES[packet.getIntValue("type")])
                            .fluentPut("time", sent ? packet.get("createTime") : mine.get("time")).fluentPut("totalCount", packet.getString("count"))
                            .fluentPut("receivedCount", String.valueOf(list(packet, "receipts").size())).fluentPut("status", expired(packet) ? 1 : 0));
                }
            }
            JSONObject info = new JSONObject().fluentPut("totalAmount", String.valueOf(total)).fluentPut("totalCount", String.valueOf(rows.size()))
                    .fluentPut("bestLuckCount", String.valueOf(best));
            return ok(new JSONObject().fluentPut("info", info).fluentPut("list", page(rows, c.map(1))));
        });
        s.on("RedPacketService", "getRedPacketDetail", c -> {
            JSONObject me = c.me();
            JSONObject packet = find(s.table("redPackets"), "id", str(c.map(0), "id"));
            need(packet != null && (me.getString("id").equals(packet.getString("userId"))
                    || find(list(packet, "receipts"), "userId", me.getString("id")) != null), "红包不存在");
            settle(s, packet);
            JSONObject top = best(packet);
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : list(packet, "receipts")) {
                JSONObject r = (JSONObject) o;
                JSONObject user = s.user(r.getString("userId"));
                rows.add(0, new JSONObject().fluentPut("name", user.get("name")).fluentPut("img", user.get("img")).fluentPut("amount", r.getString("amount"))
                        .fluentPut("time", r.get("time")).fluentPut("comment", str(r, "comment")).fluentPut("isBest", r == top ? 1 : 0));
            }
            boolean open = !expired(packet) && list(packet, "receipts").size() < packet.getIntValue("count");
            JSONObject info = new JSONObject().fluentPut("name", PACKET_NAMES[packet.getIntValue("type")]).fluentPut("amount", packet.getString("amount"))
                    .fluentPut("totalCount", packet.getString("count")).fluentPut("time", packet.get("createTime"))
                    .fluentPut("receivedCount", String.valueOf(list(packet, "receipts").size()));
            return ok(new JSONObject().fluentPut("info", info).fluentPut("list", page(rows, c.map(1)))
                    .fluentPut("shareContent", open && me.getString("id").equals(packet.getString("userId")) ? packetShare(me, packet.getString("id")) : null));
        });
    }

    private static JSONObject team(ShopServer s, ShopServer.Call c, String tab) {
        JSONObject me = c.me();
        need(me.getIntValue("level") == 1 || me.getIntValue("level") == 2, "开通代理商或超级会员后可查看团队");
        int[] counts = new int[3];
        BigDecimal sum = BigDecimal.ZERO;
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : s.table("users")) {
            JSONObject member = (JSONObject) o;
            if (invitedBy(s, member) != me) {
                continue;
            }
            int level = member.getIntValue("level");
            String kind = level == 1 || level == 2 ? String.valueOf(level) : "0";
            counts[Integer.parseInt(kind)]++;
            if (kind.equals(tab)) {
                BigDecimal amount = BigDecimal.ZERO;
                for (JSONObject order : ordersOf(s, member)) {
                    amount = amount.add("0".equals(tab) ? PAID.contains(order.getString("status")) ? money(order.getString("orderAmount")) : BigDecimal.ZERO
                            : me.getString("id").equals(order.getString("inviterId")) ? money(order.getString("profit")) : BigDecimal.ZERO);
                }
                sum = sum.add(amount);
                rows.add(new JSONObject().fluentPut("id", member.get("id")).fluentPut("name", member.get("name")).fluentPut("reallyIncome", fmt(amount)));
            }
        }
        return ok(new JSONObject().fluentPut("agentCount", String.valueOf(counts[1])).fluentPut("hyCount", String.valueOf(counts[2]))
                .fluentPut("defaultCount", String.valueOf(counts[0])).fluentPut("sumIncome", fmt(sum)).fluentPut("list", page(rows, c.map(0))));
    }

    /**
     * The user's own counts for UserData: usable coupons, orders to pay, to ship and to receive,
     * goods waiting for a comment, and "0" while the pay and share coupons are still to come.
     */
    static JSONObject counts(ShopServer s, JSONObject user) {
        int coupons = 0;
        for (JSONObject coupon : coupons(s, user)) {
            coupons += str(coupon, "orderId").isEmpty() && current(coupon) ? 1 : 0;
        }
        int[] orders = new int[4];
        for (JSONObject o : ordersOf(s, user)) {
            int status = "123".indexOf(o.getString("status")) + 1;
            orders[status]++;
        }
        int comments = 0;
        for (Object o : s.table("goodsComments")) {
            comments += user.getString("id").equals(((JSONObject) o).getString("userId")) && "0".equals(((JSONObject) o).getString("isComment")) ? 1 : 0;
        }
        JSONObject out = new JSONObject().fluentPut("couponCount", String.valueOf(coupons)).fluentPut("unpaidCount", String.valueOf(orders[1]))
                .fluentPut("unsendGoodsCount", String.valueOf(orders[2])).fluentPut("uncollectedGoodsCount", String.valueOf(orders[3]))
                .fluentPut("commentCount", String.valueOf(comments));
        for (String[] occasion : new String[][]{{"3", "sendCouponPay"}, {"4", "sendCouponShare"}}) {
            boolean given = false;
            for (Object t : s.table("couponTemplates")) {
                given |= occasion[0].equals(str((JSONObject) t, "sendOn")) && holds(s, user, (JSONObject) t);
            }
            out.put(occasion[1], given ? "1" : "0");
        }
        return out;
    }

    // Money.

    static BigDecimal money(String text) {
        return text == null || text.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(text.trim());
    }

    static String fmt(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static BigDecimal balance(JSONObject user) {
        return money(user.getString("accountBalance"));
    }

    /** Changes the balance and records it: name, remark, the order it opens (goType, scan), the other party. */
    static void move(ShopServer s, JSONObject user, BigDecimal amount, String name, String remark, String goType, String scan, String tel) {
        user.put("accountBalance", fmt(balance(user).add(amount)));
        s.table("balanceRecords").add(new JSONObject().fluentPut("userId", user.getString("id")).fluentPut("name", name).fluentPut("remark", remark)
                .fluentPut("updateMoney", (amount.signum() < 0 ? "-" : "+") + fmt(amount.abs())).fluentPut("time", now())
                .fluentPut("goType", goType).fluentPut("scan", scan).fluentPut("tel", tel).fluentPut("refuseReason", ""));
    }

    /** Refuses a card withdrawal before the pay password and the phone are set. */
    private static void cardReady(JSONObject me) {
        if (str(me, "payPassword").isEmpty()) {
            throw new ShopServer.Fail(10001, "请先设置支付密码");
        }
        if (str(me, "mobile").isEmpty()) {
            throw new ShopServer.Fail(10002, "请先绑定手机号");
        }
    }

    private static BigDecimal income(List<JSONObject> records, String date) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject r : records) {
            if ("orderDetail".equals(r.getString("goType")) && r.getString("time").startsWith(date)) {
                sum = sum.add(money(r.getString("updateMoney").substring(1)));
            }
        }
        return sum;
    }

    static JSONObject pager(String page, String limit) {
        return new JSONObject().fluentPut("page", page.isEmpty() ? 1 : Integer.parseInt(page)).fluentPut("limit", limit.isEmpty() ? 10 : Integer.parseInt(limit));
    }

    // Share income.

    private static BigDecimal rate(ShopServer s) {
        return money(s.db.getJSONObject("wallet").getString("profitRate"));
    }

    /** The user whose invite code this user gave, or null. */
    static JSONObject invitedBy(ShopServer s, JSONObject user) {
        return str(user, "inviteCode").isEmpty() ? null : find(s.table("users"), "distributionCode", user.getString("inviteCode"));
    }

    static List<JSONObject> ordersOf(ShopServer s, JSONObject user) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.table("orders")) {
            if (user.getString("id").equals(((JSONObject) o).getString("userId"))) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    /** The orders made by users this one had invited when they ordered (inviterId), oldest first. */
    static List<JSONObject> invitedOrders(ShopServer s, JSONObject me) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.table("orders")) {
            if (me.getString("id").equals(((JSONObject) o).getString("inviterId"))) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    /** What the inviter earns on the order: the rate on the goods not refunded; nothing without an inviter. */
    static BigDecimal profit(ShopServer s, JSONObject order) {
        if (str(order, "inviterId").isEmpty()) {
            return BigDecimal.ZERO;
        }
        BigDecimal base = BigDecimal.ZERO;
        for (Object l : list(order, "goods")) {
            JSONObject line = (JSONObject) l;
            if (!"4".equals(str(line, "goodsStatus"))) {
                base = base.add(money(line.getString("price")).multiply(new BigDecimal(line.getIntValue("number"))));
            }
        }
        return base.multiply(rate(s)).setScale(2, RoundingMode.HALF_UP);
    }

    /** Paid, not yet received: the income waits. */
    static boolean pending(JSONObject order) {
        return ("2".equals(order.getString("status")) || "3".equals(order.getString("status")));
    }

    /** On receipt the inviter's income reaches the balance. */
    static void creditProfit(ShopServer s, JSONObject order) {
        BigDecimal amount = profit(s, order);
        if (amount.signum() > 0) {
            JSONObject buyer = s.user(order.getString("userId"));
            move(s, s.user(order.getString("inviterId")), amount, "分享收益", "好友订单已收货", "orderDetail", order.getString("id"), mask(buyer.getString("mobile")));
            order.put("profit", fmt(amount));
        }
    }

    static String mask(String mobile) {
        return mobile != null && mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    // Coupons.

    static JSONObject template(ShopServer s, String id) {
        return find(s.table("couponTemplates"), "id", id);
    }

    static List<JSONObject> coupons(ShopServer s, JSONObject me) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.table("userCoupons")) {
            if (me.getString("id").equals(((JSONObject) o).getString("userId"))) {
                out.add(0, (JSONObject) o);
            }
        }
        return out;
    }

    /** Within its dates (both days included). */
    static boolean current(JSONObject coupon) {
        String today = now().substring(0, 10);
        return today.compareTo(coupon.getString("startTime")) >= 0 && today.compareTo(coupon.getString("endTime")) <= 0;
    }

    /** The amount of the lines a template applies to. */
    static BigDecimal applicable(JSONObject template, List<JSONObject> lines) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject line : lines) {
            if (list(template, "goodsIds").isEmpty() || list(template, "goodsIds").contains(line.getString("goodsId"))) {
                sum = sum.add(money(line.getString("price")).multiply(new BigDecimal(line.getIntValue("number"))));
            }
        }
        return sum;
    }

    static boolean fits(JSONObject template, List<JSONObject> lines) {
        BigDecimal amount = applicable(template, lines);
        return amount.signum() > 0 && amount.compareTo(money(template.getString("fullMoney"))) >= 0;
    }

    private static boolean holds(ShopServer s, JSONObject me, JSONObject template) {
        return find(coupons(s, me), "templateId", template.getString("id")) != null;
    }

    private static void give(ShopServer s, JSONObject me, JSONObject template) {
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, template.getIntValue("days") - 1);
        s.table("userCoupons").add(new JSONObject().fluentPut("id", s.newId()).fluentPut("userId", me.getString("id"))
                .fluentPut("templateId", template.getString("id")).fluentPut("startTime", now().substring(0, 10))
                .fluentPut("endTime", new SimpleDateFormat("yyyy-MM-dd").format(end.getTime())).fluentPut("orderId", ""));
    }

    /** A coupon as CouponBean; the goods it is limited to, at most three, with haveMore beyond. */
    static JSONObject view(ShopServer s, JSONObject coupon, JSONObject t) {
        JSONArray goods = new JSONArray();
        for (Object id : list(t, "goodsIds")) {
            JSONObject g = find(s.table("goods"), "id", (String) id);
            if (g != null && goods.size() < 3) {
                goods.add(new JSONObject().fluentPut("id", g.get("id")).fluentPut("name", g.get("name")).fluentPut("img", g.get("img"))
                        .fluentPut("shopPrice", g.get("shopPrice")));
            }
        }
        return new JSONObject().fluentPut("id", coupon.get("id")).fluentPut("templateId", t.get("id")).fluentPut("couponName", t.get("name"))
                .fluentPut("couponMoney", money(t.getString("money"))).fluentPut("fullMoney", money(t.getString("fullMoney")))
                .fluentPut("startTime", coupon.get("startTime")).fluentPut("endTime", coupon.get("endTime"))
                .fluentPut("avaiableContent", goods.isEmpty() ? "全场商品可用" : "限指定商品使用").fluentPut("avaiableGoods", goods)
                .fluentPut("haveMore", list(t, "goodsIds").size() > 3 ? 1 : 0).fluentPut("showAvaiableGoods", goods.isEmpty() ? 0 : 1).fluentPut("getStatus", 1);
    }

    static JSONObject goodsShare(JSONObject g, JSONObject me) {
        return new JSONObject().fluentPut("title", g.get("name")).fluentPut("content", "我在商城发现了好物，快来看看").fluentPut("img", g.get("img"))
                .fluentPut("url", "h5/goods_detail.html").fluentPut("goodsId", g.get("id")).fluentPut("platform", "WX,MOMENTS").fluentPut("type", "Goods")
                .fluentPut("shareParam", me.getString("distributionCode"));
    }

    // Red packets.

    private static JSONObject packetShare(JSONObject me, String id) {
        return new JSONObject().fluentPut("title", me.getString("name") + "送你一个积分红包").fluentPut("content", "手慢无，快来领取积分")
                .fluentPut("img", "img/red_packet.png").fluentPut("url", "h5/red_packet.html").fluentPut("platform", "WX,MOMENTS")
                .fluentPut("type", "RedPacket").fluentPut("shareParam", id);
    }

    private static boolean expired(JSONObject packet) {
        try {
            Date sent = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(packet.getString("createTime"));
            return System.currentTimeMillis() - sent.getTime() >= 24L * 3600 * 1000;
        } catch (ParseException e) {
            return true;
        }
    }

    /** Gives an expired packet's leftover points back to the sender, once. */
    private static JSONObject settle(ShopServer s, JSONObject packet) {
        if (expired(packet) && !packet.getBooleanValue("settled")) {
            int left = packet.getIntValue("amount");
            for (Object r : list(packet, "receipts")) {
                left -= ((JSONObject) r).getIntValue("amount");
            }
            JSONObject sender = s.user(packet.getString("userId"));
            sender.put("integral", String.valueOf(sender.getIntValue("integral") + left));
            packet.put("settled", true);
        }
        return packet;
    }

    /** The largest share of a lucky packet, or null. */
    private static JSONObject best(JSONObject packet) {
        if (!"1".equals(packet.getString("type")) || list(packet, "receipts").isEmpty()) {
            return null;
        }
        return list(packet, "receipts").stream().map(o -> (JSONObject) o).max(Comparator.comparingInt(r -> r.getIntValue("amount"))).orElse(null);
    }
}
