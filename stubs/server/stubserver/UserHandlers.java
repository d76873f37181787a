// Stand-in for the shop's server: accounts (SMS codes, register, login, passwords, WeChat
// binding), the profile, invite codes, store binding, addresses, real-name records, the chat
// (IM) helpers and the face-pay sign-up. The chat service itself is not rebuilt: its token is a
// random string tied to the user.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static stubserver.ShopServer.find;
import static stubserver.ShopServer.list;
import static stubserver.ShopServer.map;
import static stubserver.ShopServer.need;
import static stubserver.ShopServer.ok;
import static stubserver.ShopServer.page;
import static stubserver.ShopServer.str;

final class UserHandlers {
    private static final String PHONE = "1\\d{10}";
    private static final String PASSWORD = "[0-9A-Za-z]{6,12}";
    private static final String PASSWORD_RULE = "密码须为6~12位字母或数字";

    private UserHandlers() {
    }

    static void register(final ShopServer s) {
        final JSONArray users = s.table("users");

        // type "1": a phone to be registered or bound; "2": a registered phone; "": login.
        s.on("UserService", "sendMsg", c -> {
            String phone = c.str(0);
            need(phone.matches(PHONE), "手机号码格式不正确");
            JSONObject user = find(users, "mobile", phone);
            need(!"1".equals(c.str(1)) || user == null, "该手机号已注册");
            need(!"2".equals(c.str(1)) || user != null, "该手机号未注册");
            return ok().fluentPut("user_code", s.sendCode(phone));
        });
        // type "1" logs in with the SMS code the app has just checked, any other with the password.
        s.on("UserService", "loginForApp", c -> {
            need(!c.str(0).isEmpty(), "请输入手机号");
            JSONObject user = find(users, "mobile", c.str(0));
            if (user == null) {
                throw new ShopServer.Fail(2001, "该手机号未注册，请先注册");
            }
            if ("1".equals(c.str(2))) {
                s.useCode(c.str(0));
            } else {
                need(!c.str(1).isEmpty() && c.str(1).equals(user.getString("password")), "密码错误");
            }
            return ok().fluentPut("token", s.login(user.getString("id"))).fluentPut("isStore", user.getIntValue("isStore"));
        });
        s.on("UserService", "registerForWap", c -> {
            JSONObject p = c.map(0);
            String tel = str(p, "tel");
            String invite = str(p, "invite_code");
            String unionid = str(p, "unionid");
            need(tel.matches(PHONE), "手机号码格式不正确");
            need(find(users, "mobile", tel) == null, "该手机号已注册");
            need(str(p, "password").matches(PASSWORD), PASSWORD_RULE);
            need(invite.isEmpty() || find(users, "distributionCode", invite) != null, "邀请码不存在");
            need(unionid.isEmpty() || find(users, "unionid", unionid) == null, "该微信已绑定其他账号");
            s.useCode(tel);
            String id = s.newId();
            users.add(new JSONObject().fluentPut("id", id).fluentPut("mobile", tel).fluentPut("password", str(p, "password"))
                    .fluentPut("payPassword", "").fluentPut("name", str(p, "name").isEmpty() ? "用户" + tel.substring(7) : str(p, "name")).fluentPut("img", "").fluentPut("level", 0)
                    .fluentPut("distributionCode", "WST" + id).fluentPut("inviteCode", invite).fluentPut("isAmend", invite.isEmpty() ? 1 : 0)
                    .fluentPut("isStore", 0).fluentPut("cardNo", "88" + tel).fluentPut("accountBalance", "0.00").fluentPut("integral", "0")
                    .fluentPut("unionid", unionid));
            return ok().fluentPut("token", s.login(id));
        });
        // WeChat login: action "0" = no account yet (register), "1" = no password yet, else the token.
        // A logged-in user without WeChat gets it bound.
        s.on("UserService", "getAppToken", c -> {
            String unionid = str(c.map(0), "unionid");
            need(!unionid.isEmpty(), "微信授权失败");
            JSONObject user = find(users, "unionid", unionid);
            JSONObject me = c.meOrNull();
            if (user == null && me != null && str(me, "unionid").isEmpty()) {
                me.put("unionid", unionid);
                user = me;
            }
            String action = user == null ? "0" : str(user, "password").isEmpty() ? "1" : s.login(user.getString("id"));
            return ok().fluentPut("action", action);
        });
        // Sets a new login password after an SMS code; binds WeChat when a unionid comes along.
        s.on("UserService", "updateForWap", c -> {
            JSONObject user = find(users, "mobile", c.str(0));
            need(user != null, "该手机号未注册");
            need(c.str(1).matches(PASSWORD), PASSWORD_RULE);
            JSONObject other = c.str(2).isEmpty() ? null : find(users, "unionid", c.str(2));
            need(other == null || other == user, "该微信已绑定其他账号");
            s.useCode(c.str(0));
            user.put("password", c.str(1));
            if (!c.str(2).isEmpty()) {
                user.put("unionid", c.str(2));
            }
            return ok().fluentPut("token", s.login(user.getString("id")));
        });
        s.on("UserService", "Logout", c -> {
            c.me();
            s.tokens.remove(c.token);
            map(s.db, "devices").remove(c.str(0));
            return ok();
        });
        s.on("UserService", "wapForGetUserInfoV2", c -> {
            JSONObject user = c.str(1).isEmpty() ? c.me() : s.user(c.str(1));
            need(user != null, "用户不存在");
            return ok(view(s, user, c.meOrNull()));
        });
        s.on("UserService", "updateUserInfoForWap", c -> {
            JSONObject me = c.me();
            JSONObject p = c.map(0);
            need(!p.isEmpty(), "没有要修改的资料");
            for (String key : p.keySet()) {
                String value = str(p, key);
                switch (key) {
                    case "name":
                        need(value.matches("[a-zA-Z0-9\u4e00-\u9fa5]{1,12}"), "昵称须为1~12位汉字、字母或数字");
                        me.put("name", value);
                        break;
                    case "sex":
                        need(value.matches("[01]"), "性别参数错误");
                        me.put("sex", "0".equals(value) ? "女" : "男");
                        break;
                    case "birthday":
                        need(value.matches("\\d{4}-\\d{1,2}-\\d{1,2}"), "生日格式不正确");
                        me.put("birthday", value);
                        break;
                    case "address":
                    case "signature":
                        me.put(key, value);
                        break;
                    case "head_url":
                        JSONArray images = p.getJSONArray(key);
                        need(images != null && !images.isEmpty(), "请选择头像");
                        me.put("img", s.upload(images.getString(0)));
                        break;
                    case "invite_code":
                        bindInvite(users, me, value);
                        break;
                    default:
                        throw ShopServer.fail("不能修改" + key);
                }
            }
            return ok(view(s, me, me));
        });
        // Either a pay password (after a code sent to the user's phone) or a new phone (after a
        // code sent to it).
        s.on("UserService", "setPayOrTel", c -> {
            JSONObject me = c.me();
            String pay = c.str(0);
            String phone = c.str(1);
            need(!pay.isEmpty() || !phone.isEmpty(), "参数错误");
            if (!pay.isEmpty()) {
                need(pay.matches("\\d{6}"), "支付密码须为6位数字");
                s.useCode(me.getString("mobile"));
                me.put("payPassword", pay);
            }
            if (!phone.isEmpty()) {
                need(phone.matches(PHONE), "手机号码格式不正确");
                JSONObject other = find(users, "mobile", phone);
                need(other == null || other == me, "该手机号已被使用");
                s.useCode(phone);
                me.put("mobile", phone);
            }
            return ok().fluentPut("token", c.token);
        });
        // The name this user gives another one; shown to this user instead of the other's own.
        s.on("UserService", "addUserRemark", c -> {
            JSONObject me = c.me();
            JSONObject user = s.user(str(c.map(0), "uId"));
            need(user != null, "用户不存在");
            need(!str(c.map(0), "remark").isEmpty(), "请输入备注名");
            map(me, "remarks").put(user.getString("id"), str(c.map(0), "remark"));
            return ok(view(s, user, me));
        });
        s.on("UserService", "getInviteCode", c -> {
            c.me();
            JSONObject invite = s.db.getJSONObject("app").getJSONObject("invite");
            return ok(new JSONObject().fluentPut("code", invite.getString("code")).fluentPut("reward", invite.getString("reward"))
                    .fluentPut("remark", "没有邀请人？点此使用官方邀请码 <font color='#ff5000'>" + invite.getString("code") + "</font>"));
        });
        s.on("UserService", "saveInviteCode", c -> {
            bindInvite(users, c.me(), c.str(0));
            return ok();
        });
        // A store account binds itself to its store with the store's code and gets its QR codes.
        s.on("UserService", "getScanCode", c -> {
            JSONObject me = c.me();
            need(me.getIntValue("isStore") == 1, "仅门店账号可以绑定");
            need(!c.str(0).isEmpty(), "请输入绑定码");
            JSONObject store = find(s.table("stores"), "code", c.str(0));
            need(store != null, "绑定码不正确");
            String id = store.getString("id");
            me.put("storeId", id);
            return ok(new JSONObject().fluentPut("url1", "img/qr_pay_" + id + ".png").fluentPut("desc1", store.getString("name") + "付款码")
                    .fluentPut("url2", "img/qr_invite_" + id + ".png").fluentPut("desc2", "扫码注册 享新人礼"));
        });

        s.on("AddressService", "GetAddressList", c -> ok(list(c.me(), "addresses")));
        // No address_id adds one (the first becomes the default); else that address is changed.
        s.on("AddressService", "addAddress", c -> {
            JSONArray addresses = list(c.me(), "addresses");
            JSONObject p = c.map(0);
            JSONObject address = str(p, "address_id").isEmpty() ? new JSONObject() : find(addresses, "id", str(p, "address_id"));
            need(address != null, "地址不存在");
            need(!str(p, "consignee").isEmpty(), "请填写收货人");
            need(str(p, "mobile").matches(PHONE), "请填写正确的手机号码");
            String[] area = str(p, "hd_area").split(",");
            JSONObject regions = s.db.getJSONObject("regions");
            need(area.length == 3 && regions.containsKey(area[0]) && regions.containsKey(area[1]) && regions.containsKey(area[2]), "请选择所在地区");
            need(!str(p, "address").isEmpty(), "请填写详细地址");
            address.fluentPut("consignee", str(p, "consignee")).fluentPut("mobile", str(p, "mobile")).fluentPut("address", str(p, "address"))
                    .fluentPut("province", area[0]).fluentPut("city", area[1]).fluentPut("district", area[2])
                    .fluentPut("provinceName", regions.getString(area[0])).fluentPut("cityName", regions.getString(area[1]))
                    .fluentPut("districtName", regions.getString(area[2]));
            if (!address.containsKey("id")) {
                address.fluentPut("id", s.newId()).put("defaultType", addresses.isEmpty() ? "1" : "0");
                addresses.add(address);
            }
            return ok(address);
        });
        s.on("AddressService", "delAddress", c -> {
            JSONArray addresses = list(c.me(), "addresses");
            JSONObject address = find(addresses, "id", c.str(0));
            need(address != null, "地址不存在");
            addresses.remove(address);
            if ("1".equals(address.getString("defaultType")) && !addresses.isEmpty()) {
                addresses.getJSONObject(0).put("defaultType", "1");
            }
            return ok();
        });
        s.on("AddressService", "WapDefaultAddress", c -> {
            JSONArray addresses = list(c.me(), "addresses");
            need(find(addresses, "id", c.str(0)) != null, "地址不存在");
            for (Object a : addresses) {
                ((JSONObject) a).put("defaultType", c.str(0).equals(((JSONObject) a).getString("id")) ? "1" : "0");
            }
            return ok();
        });

        // Real-name records for cross-border orders, at most five a user.
        s.on("IdentificationService", "identificationList", c -> {
            JSONArray records = list(c.me(), "identifications");
            return ok(records).fluentPut("isShowAdd", records.size() < 5 ? 1 : 0);
        });
        s.on("IdentificationService", "operationIdentification", c -> {
            JSONArray records = list(c.me(), "identifications");
            JSONObject p = c.map(0);
            JSONObject record = str(p, "id").isEmpty() ? null : find(records, "id", str(p, "id"));
            need(str(p, "id").isEmpty() || record != null, "实名认证信息不存在");
            need(!str(p, "name").isEmpty(), "请输入姓名");
            need(str(p, "IDNumber").matches("\\d{17}[\\dXx]"), "身份证号码格式不正确");
            JSONObject same = find(records, "IDNumber", str(p, "IDNumber").toUpperCase());
            need(same == null || same == record, "该身份证已添加");
            if (record == null) {
                need(records.size() < 5, "最多添加5个实名认证信息");
                need(!str(p, "frontImg").isEmpty() && !str(p, "backImg").isEmpty(), "请上传身份证正反面照片");
                record = new JSONObject().fluentPut("id", s.newId());
                records.add(record);
            }
            record.fluentPut("name", str(p, "name")).put("IDNumber", str(p, "IDNumber").toUpperCase());
            for (String side : new String[]{"frontImg", "backImg"}) {
                if (!str(p, side).isEmpty()) {
                    record.put(side, s.upload(str(p, side)));
                }
            }
            return ok(record);
        });
        s.on("IdentificationService", "deleteIdentification", c -> {
            JSONArray records = list(c.me(), "identifications");
            need(records.remove(find(records, "id", c.str(0))), "实名认证信息不存在");
            return ok();
        });

        // Chat: the chat user id is the shop's user id; the block list belongs to the logged-in user.
        s.on("ImService", "getIMToken", c -> {
            String token = c.me().getString("id") + "@" + java.util.UUID.randomUUID().toString().replace("-", "");
            map(s.db, "imTokens").put(token, c.me().getString("id"));
            return ok(token);
        });
        s.on("ImService", "refreshUserInfo", c -> {
            JSONObject user = s.user(c.str(0));
            need(user != null, "用户不存在");
            return ok(brief(user, c.meOrNull()));
        });
        s.on("ImService", "isBlack", c -> ok(list(c.me(), "blacklist").contains(str(c.map(0), "targetImUid")) ? 1 : 0));
        s.on("ImService", "addBlackList", c -> {
            JSONObject me = c.me();
            String target = str(c.map(0), "targetImUid");
            need(s.user(target) != null, "用户不存在");
            need(!target.equals(me.getString("id")), "不能屏蔽自己");
            if (!list(me, "blacklist").contains(target)) {
                list(me, "blacklist").add(target);
            }
            return ok();
        });
        s.on("ImService", "removeBlackList", c -> {
            need(list(c.me(), "blacklist").remove(str(c.map(0), "targetImUid")), "该用户不在黑名单中");
            return ok();
        });
        s.on("ImService", "getBlackList", c -> {
            JSONObject me = c.me();
            List<JSONObject> blocked = new ArrayList<>();
            for (Object id : list(me, "blacklist")) {
                blocked.add(brief(s.user((String) id), me));
            }
            return ok(page(blocked, c.map(1)));
        });

        s.on("FacePayService", "Reg_FacePay", c -> {
            JSONObject me = c.me();
            need(!c.str(0).isEmpty(), "人脸信息无效，请重新采集");
            me.put("faceId", c.str(0));
            return ok().fluentPut("url", "h5/face_pay.html");
        });
    }

    /** The invite code of the user who invited this one; set once, then fixed (isAmend 0). */
    private static void bindInvite(JSONArray users, JSONObject user, String code) {
        need(!code.isEmpty(), "请填写邀请码");
        JSONObject inviter = find(users, "distributionCode", code);
        need(inviter != null, "邀请码不存在");
        need(inviter != user, "不能填写自己的邀请码");
        need(str(user, "inviteCode").isEmpty() || user.getIntValue("isAmend") != 0, "邀请码已填写，不能修改");
        user.fluentPut("inviteCode", code).put("isAmend", 0);
    }

    /** Id, avatar and the name the viewer sees (the viewer's remark for the user, if any). */
    static JSONObject brief(JSONObject user, JSONObject viewer) {
        String remark = viewer == null ? "" : str(map(viewer, "remarks"), user.getString("id"));
        return new JSONObject().fluentPut("id", user.getString("id")).fluentPut("img", user.getString("img"))
                .fluentPut("name", remark.isEmpty() ? user.getString("name") : remark);
    }

    /** The user as the viewer sees them; users see their own account fields too. */
    static JSONObject view(ShopServer s, JSONObject user, JSONObject viewer) {
        String id = user.getString("id");
        int fans = 0;
        for (Object other : s.table("users")) {
            fans += list((JSONObject) other, "follows").contains(id) ? 1 : 0;
        }
        JSONObject v = brief(user, viewer).fluentPut("level", user.getIntValue("level")).fluentPut("vipImg", user.getString("vipImg"))
                .fluentPut("sex", user.getString("sex")).fluentPut("address", user.getString("address"))
                .fluentPut("signature", Base64.getEncoder().encodeToString(str(user, "signature").getBytes(StandardCharsets.UTF_8)))
                .fluentPut("fansCount", String.valueOf(fans)).fluentPut("followCount", String.valueOf(list(user, "follows").size()))
                .fluentPut("self", viewer == user ? 1 : 0)
                .fluentPut("isFollow", viewer != null && list(viewer, "follows").contains(id) ? 1 : 0);
        if (viewer == user) {
            for (String key : new String[]{"mobile", "birthday", "inviteCode", "isAmend", "distributionCode", "cardNo", "isStore",
                    "accountBalance", "integral"}) {
                v.put(key, user.get(key));
            }
            v.fluentPut("qrCode", "img/qr_user_" + id + ".png")
                    .put("inviteCodeRemark", s.db.getJSONObject("app").getJSONObject("invite").getString("reward"));
            v.putAll(WalletHandlers.counts(s, user));
            v.put("cartCount", s.cart(user).size());
            int posts = 0;
            for (Object p : s.table("posts")) {
                posts += id.equals(((JSONObject) p).getString("userId")) ? 1 : 0;
            }
            v.fluentPut("postsCount", String.valueOf(posts)).put("proCollectionCount", String.valueOf(list(user, "collections").size()));
        }
        return v;
    }
}
