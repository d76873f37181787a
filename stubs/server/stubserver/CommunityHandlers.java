// Stand-in for the shop's server: the community. Notes with their comments and replies (each kept
// with its author's id), likes, favourites, rewards in points, follows and fans, and the ways to
// earn points. Community actions leave "posts" messages for NoticeService. The app sends note,
// comment and reply text as typed and its beans decode the text they get as Base64: it is stored
// as sent and answered encoded (see text()).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import static stubserver.ShopServer.find;
import static stubserver.ShopServer.list;
import static stubserver.ShopServer.map;
import static stubserver.ShopServer.need;
import static stubserver.ShopServer.now;
import static stubserver.ShopServer.ok;
import static stubserver.ShopServer.page;
import static stubserver.ShopServer.str;

final class CommunityHandlers {
    /** How many comments the note page shows, and replies each comment shows, before "more". */
    private static final int SHOWN_COMMENTS = 3;
    private static final int SHOWN_REPLIES = 2;

    private CommunityHandlers() {
    }

    static void register(final ShopServer s) {
        final JSONArray posts = s.table("posts");
        final JSONArray comments = s.table("postComments");
        final JSONArray replies = s.table("postReplies");

        s.on("CommunityService", "getPostsTypes", c -> ok(s.table("postsTypes")));
        // The filter tells the lists apart: "id" = notes like that note; "userId" = that user's
        // notes ("-1" = mine); neither key = my favourites; else the feed by type and keywords.
        s.on("CommunityService", "getPostsList", c -> {
            JSONObject q = c.map(0);
            JSONObject me = c.meOrNull();
            List<JSONObject> found = new ArrayList<>();
            if (!str(q, "id").isEmpty()) {
                JSONObject like = find(posts, "id", str(q, "id"));
                for (Object o : posts) {
                    if (like != null && o != like && str(like, "type").equals(str((JSONObject) o, "type"))) {
                        found.add((JSONObject) o);
                    }
                }
            } else if (q.containsKey("userId")) {
                String userId = str(q, "userId").isEmpty() || "-1".equals(str(q, "userId")) ? c.me().getString("id") : str(q, "userId");
                for (Object o : posts) {
                    if (userId.equals(str((JSONObject) o, "userId"))) {
                        found.add((JSONObject) o);
                    }
                }
            } else if (!q.containsKey("id")) {
                String myId = c.me().getString("id");
                for (Object o : posts) {
                    if (list((JSONObject) o, "collections").contains(myId)) {
                        found.add((JSONObject) o);
                    }
                }
            } else {
                String type = "0".equals(str(q, "type")) ? "" : str(q, "type");
                String words = str(q, "keywords").toLowerCase();
                for (Object o : posts) {
                    JSONObject p = (JSONObject) o;
                    String text = (str(p, "title") + " " + str(p, "content") + " " + label(s, p)).toLowerCase();
                    if ((type.isEmpty() || type.equals(str(p, "type"))) && text.contains(words)) {
                        found.add(p);
                    }
                }
            }
            found.sort(Comparator.comparing((JSONObject p) -> str(p, "createTime")).thenComparing(p -> Long.parseLong(str(p, "id"))).reversed());
            JSONArray out = new JSONArray();
            for (Object p : page(found, pager(c, 1))) {
                out.add(entry(s, (JSONObject) p, me));
            }
            return ok(out);
        });
        s.on("CommunityService", "getPostsInfo", c -> {
            JSONObject me = c.meOrNull();
            JSONObject p = post(s, c.str(0));
            List<JSONObject> cs = newest(commentsOf(comments, p.getString("id")));
            JSONArray shown = new JSONArray();
            for (JSONObject comment : cs.subList(0, Math.min(SHOWN_COMMENTS, cs.size()))) {
                shown.add(commentView(s, comment, me));
            }
            JSONObject share = new JSONObject().fluentPut("title", str(p, "title").isEmpty() ? "分享一篇好笔记" : p.getString("title"))
                    .fluentPut("content", cut(str(p, "content"), 40)).fluentPut("img", firstImg(p)).fluentPut("url", "h5/note_share.html")
                    .fluentPut("platform", "WX,MOMENTS").fluentPut("shareParam", "posts_" + p.getString("id"));
            return ok(new JSONObject().fluentPut("postInfo", entry(s, p, me)).fluentPut("share", share)
                    .fluentPut("commtent", new JSONObject().fluentPut("commtents", shown).fluentPut("count", String.valueOf(cs.size()))
                            .fluentPut("isMoreComment", cs.size() > SHOWN_COMMENTS ? 1 : 0)));
        });
        // A new note, or with "id" a change of my note. Images come as Base64 (img_url) and as the
        // URLs of images the note already has (netImgUrl).
        s.on("CommunityService", "addPosts", c -> {
            JSONObject me = c.me();
            JSONObject q = c.map(0);
            JSONObject p = str(q, "id").isEmpty() ? null : find(posts, "id", str(q, "id"));
            need(str(q, "id").isEmpty() || p != null, "笔记不存在");
            need(p == null || me.getString("id").equals(p.getString("userId")), "只能编辑自己的笔记");
            need(!str(q, "content").isEmpty(), "请输入笔记内容");
            need(str(q, "content").length() <= 2000, "笔记内容不能超过2000字");
            JSONArray kept = q.getJSONArray("netImgUrl") == null ? new JSONArray() : q.getJSONArray("netImgUrl");
            JSONArray added = q.getJSONArray("img_url") == null ? new JSONArray() : q.getJSONArray("img_url");
            need(kept.size() + added.size() <= 9, "最多上传9张图片");
            JSONArray imgs = new JSONArray();
            for (Object url : kept) {
                String path = url.toString().startsWith(s.base) ? url.toString().substring(s.base.length()) : url.toString();
                JSONObject old = p == null ? null : find(list(p, "imgs"), "img", path);
                imgs.add(old != null ? old : new JSONObject().fluentPut("img", path).fluentPut("width", 100).fluentPut("height", 100));
            }
            for (Object base64 : added) {
                int[] size = size(base64.toString());
                imgs.add(new JSONObject().fluentPut("img", s.upload(base64.toString())).fluentPut("width", size[0]).fluentPut("height", size[1]));
            }
            if (p == null) {
                p = new JSONObject().fluentPut("id", s.newId()).fluentPut("userId", me.getString("id")).fluentPut("type", "")
                        .fluentPut("title", "").fluentPut("createTime", now());
                posts.add(p);
                earn(s, me, "auth_post");
            }
            JSONObject store = find(s.table("stores"), "id", str(q, "subwebId"));
            p.fluentPut("content", str(q, "content")).fluentPut("imgs", imgs).fluentPut("editTime", now())
                    .fluentPut("sign", q.getJSONArray("sign") == null ? new JSONArray() : q.getJSONArray("sign"))
                    .put("subwebId", store == null ? "" : store.getString("id"));
            return ok(p.getString("id"));
        });
        s.on("CommunityService", "getPostComments", c -> {
            JSONObject me = c.meOrNull();
            JSONObject p = post(s, c.str(0));
            List<JSONObject> cs = newest(commentsOf(comments, p.getString("id")));
            JSONArray data = new JSONArray();
            for (Object comment : page(cs, pager(c, 1))) {
                data.add(commentView(s, (JSONObject) comment, me));
            }
            // Page 1 also has up to three liked comments, most liked first.
            JSONArray hot = new JSONArray();
            List<JSONObject> liked = new ArrayList<>();
            for (JSONObject comment : cs) {
                if (!list(comment, "appreciates").isEmpty()) {
                    liked.add(comment);
                }
            }
            liked.sort(Comparator.comparingInt((JSONObject o) -> list(o, "appreciates").size()).reversed());
            for (JSONObject comment : liked.subList(0, Math.min(3, liked.size()))) {
                hot.add(commentView(s, comment, me));
            }
            return ok(data).fluentPut("hot", c.str(1).equals("1") ? hot : new JSONArray()).fluentPut("count", String.valueOf(cs.size()));
        });
        // One comment with a page of its replies, oldest first.
        s.on("CommunityService", "getPostCommentReply", c -> {
            JSONObject me = c.meOrNull();
            JSONObject comment = find(comments, "id", c.str(0));
            need(comment != null, "评论不存在或已被删除");
            List<JSONObject> rs = repliesOf(replies, comment.getString("id"));
            JSONArray out = new JSONArray();
            for (Object r : page(rs, pager(c, 1))) {
                out.add(replyView(s, (JSONObject) r, me));
            }
            JSONObject view = commentView(s, comment, me);
            view.getJSONObject("commtent").fluentPut("replys", out).put("isMoreReply", 0);
            return ok(view).fluentPut("count", String.valueOf(rs.size()));
        });
        s.on("CommunityService", "addComment", c -> {
            JSONObject me = c.me();
            JSONObject q = c.map(0);
            JSONObject p = post(s, str(q, "postsId"));
            need(!str(q, "content").isEmpty(), "请输入评论内容");
            need(str(q, "content").length() <= 200, "评论内容不能超过200字");
            JSONObject comment = new JSONObject().fluentPut("id", s.newId()).fluentPut("postsId", p.getString("id"))
                    .fluentPut("userId", me.getString("id")).fluentPut("content", str(q, "content")).fluentPut("createTime", now());
            comments.add(comment);
            earn(s, me, "comments_donuts");
            notice(s, 4, p.getString("userId"), me, p).fluentPut("comment", comment.getString("content")).put("commentId", comment.getString("id"));
            return ok(commentView(s, comment, me)).fluentPut("count", String.valueOf(commentsOf(comments, p.getString("id")).size()));
        });
        // A reply to a comment (pid), or with replyId and toUserId to one of its replies.
        s.on("CommunityService", "addReply", c -> {
            JSONObject me = c.me();
            JSONObject q = c.map(0);
            JSONObject comment = find(comments, "id", str(q, "pid"));
            need(comment != null, "评论不存在或已被删除");
            JSONObject to = str(q, "replyId").isEmpty() ? null : find(replies, "id", str(q, "replyId"));
            need(str(q, "replyId").isEmpty() || to != null && comment.getString("id").equals(to.getString("commentId")), "回复不存在或已被删除");
            need(!str(q, "content").isEmpty(), "请输入回复内容");
            need(str(q, "content").length() <= 200, "回复内容不能超过200字");
            String toUserId = to != null ? to.getString("userId") : comment.getString("userId");
            JSONObject reply = new JSONObject().fluentPut("id", s.newId()).fluentPut("commentId", comment.getString("id"))
                    .fluentPut("postsId", comment.getString("postsId")).fluentPut("userId", me.getString("id"))
                    .fluentPut("toUserId", to != null ? toUserId : "").fluentPut("content", str(q, "content")).fluentPut("createTime", now());
            replies.add(reply);
            notice(s, 5, toUserId, me, find(posts, "id", comment.getString("postsId"))).fluentPut("comment", comment.getString("content"))
                    .fluentPut("commentId", comment.getString("id")).put("replyContent", reply.getString("content"));
            return ok(replyView(s, reply, me)).fluentPut("count", String.valueOf(repliesOf(replies, comment.getString("id")).size()));
        });
        // type "0" notes, "1" comments, "2" replies: by their author, or by the note's author.
        s.on("CommunityService", "delPostsOrReply", c -> {
            String myId = c.me().getString("id");
            JSONArray ids = c.args.getJSONArray(0);
            need(ids != null && !ids.isEmpty(), "请选择要删除的内容");
            JSONArray table = "0".equals(c.str(1)) ? posts : "1".equals(c.str(1)) ? comments : "2".equals(c.str(1)) ? replies : null;
            need(table != null, "参数错误");
            for (Object id : ids) {
                JSONObject item = find(table, "id", String.valueOf(id));
                need(item != null, "内容不存在或已被删除");
                JSONObject p = table == posts ? item : find(posts, "id", item.getString("postsId"));
                need(myId.equals(item.getString("userId")) || p != null && myId.equals(p.getString("userId")), "只能删除自己发布的内容");
                table.remove(item);
                if (table != replies) {
                    String key = table == posts ? "postsId" : "commentId";
                    comments.removeIf(o -> table == posts && item.getString("id").equals(((JSONObject) o).getString(key)));
                    replies.removeIf(o -> item.getString("id").equals(((JSONObject) o).getString(key)));
                }
            }
            return ok();
        });
        // status "0" a note, "1" a comment, "2" a reply; answers the new count.
        s.on("CommunityService", "setAppreciate", c -> {
            JSONObject me = c.me();
            JSONObject item = liked(s, str(c.map(0), "status"), str(c.map(0), "id"));
            JSONArray likes = list(item, "appreciates");
            need(!likes.contains(me.getString("id")), "您已经点过赞了");
            likes.add(me.getString("id"));
            if (posts.contains(item)) {
                notice(s, 2, item.getString("userId"), me, item);
            }
            return ok(String.valueOf(likes.size())).fluentPut("showText", "点赞成功");
        });
        s.on("CommunityService", "cancelAppreciate", c -> {
            JSONObject me = c.me();
            JSONArray ids = c.args.getJSONArray(0);
            need(ids != null && !ids.isEmpty(), "参数错误");
            int count = 0;
            for (Object id : ids) {
                JSONArray likes = list(liked(s, c.str(1), String.valueOf(id)), "appreciates");
                need(likes.remove(me.getString("id")), "您还没有点赞");
                count = likes.size();
            }
            return ok(String.valueOf(count));
        });
        s.on("CommunityService", "setCollection", c -> {
            JSONObject me = c.me();
            JSONObject p = post(s, str(c.map(0), "id"));
            JSONArray marks = list(p, "collections");
            need(!marks.contains(me.getString("id")), "您已经收藏过该笔记");
            marks.add(me.getString("id"));
            notice(s, 3, p.getString("userId"), me, p);
            return ok(String.valueOf(marks.size()));
        });
        s.on("CommunityService", "cancelCollection", c -> {
            JSONObject me = c.me();
            JSONArray ids = c.args.getJSONArray(0);
            need(ids != null && !ids.isEmpty(), "参数错误");
            int count = 0;
            for (Object id : ids) {
                JSONArray marks = list(post(s, String.valueOf(id)), "collections");
                need(marks.remove(me.getString("id")), "您还没有收藏该笔记");
                count = marks.size();
            }
            return ok(String.valueOf(count));
        });
        s.on("CommunityService", "getRewardIntegralList", c -> {
            JSONObject p = post(s, str(c.map(0), "postsId"));
            List<JSONObject> out = new ArrayList<>();
            for (Object o : list(p, "rewards")) {
                JSONObject user = s.user(((JSONObject) o).getString("userId"));
                out.add(0, new JSONObject().fluentPut("name", user == null ? "" : user.getString("name"))
                        .fluentPut("img", user == null ? "" : user.getString("img")).fluentPut("count", ((JSONObject) o).getString("integral")));
            }
            return ok(page(out, c.map(1)));
        });
        // Moves points from the user to the note's author; answers how often the note was rewarded.
        s.on("CommunityService", "rewardIntegralForPosts", c -> {
            JSONObject me = c.me();
            JSONObject p = post(s, str(c.map(0), "postsId"));
            need(!me.getString("id").equals(p.getString("userId")), "不能打赏自己的笔记");
            need(str(c.map(0), "integral").matches("[1-9]\\d{0,2}") && c.map(0).getIntValue("integral") <= 200, "打赏积分须为1~200");
            int integral = c.map(0).getIntValue("integral");
            need(me.getIntValue("integral") >= integral, "积分不足");
            JSONObject author = s.user(p.getString("userId"));
            me.put("integral", String.valueOf(me.getIntValue("integral") - integral));
            if (author != null) {
                author.put("integral", String.valueOf(author.getIntValue("integral") + integral));
            }
            list(p, "rewards").add(new JSONObject().fluentPut("userId", me.getString("id")).fluentPut("integral", String.valueOf(integral))
                    .fluentPut("createTime", now()));
            return ok(String.valueOf(list(p, "rewards").size()));
        });

        // Following: "follows" of a user lists the ids of the users they follow.
        s.on("FollowService", "addFollow", c -> {
            JSONObject me = c.me();
            JSONObject user = s.user(str(c.map(0), "userId"));
            need(user != null, "用户不存在");
            need(user != me, "不能关注自己");
            need(!list(me, "follows").contains(user.getString("id")), "您已经关注了TA");
            list(me, "follows").add(user.getString("id"));
            notice(s, 1, user.getString("id"), me, null);
            return ok().fluentPut("status", follow(me, user));
        });
        s.on("FollowService", "cancelFollow", c -> {
            need(list(c.me(), "follows").remove(str(c.map(0), "userId")), "您还没有关注TA");
            return ok();
        });
        s.on("FollowService", "getFollowList", c -> {
            JSONObject me = c.meOrNull();
            JSONObject user = owner(c);
            List<JSONObject> out = new ArrayList<>();
            for (Object id : list(user, "follows")) {
                JSONObject other = s.user((String) id);
                if (other != null) {
                    out.add(person(s, other, me));
                }
            }
            return ok(page(out, pages(c.map(0))));
        });
        s.on("FollowService", "getFansList", c -> {
            JSONObject me = c.meOrNull();
            JSONObject user = owner(c);
            List<JSONObject> out = new ArrayList<>();
            for (Object o : s.table("users")) {
                if (list((JSONObject) o, "follows").contains(user.getString("id"))) {
                    out.add(person(s, (JSONObject) o, me));
                }
            }
            return ok(page(out, pages(c.map(0))));
        });

        // Ways to earn points; a task is done when its points were earned today (see earn()).
        s.on("IntegralService", "getIntegralStrategy", c -> {
            JSONObject me = c.meOrNull();
            JSONArray out = new JSONArray();
            for (Object o : s.table("integralStrategy")) {
                JSONObject rule = (JSONObject) o;
                JSONObject item = new JSONObject().fluentPut("type", rule.get("type")).fluentPut("points", rule.getIntValue("points"));
                int done = 0;
                if (me != null && "invite_user".equals(rule.getString("type"))) {
                    for (Object u : s.table("users")) {
                        done += me.getString("distributionCode").equals(str((JSONObject) u, "inviteCode")) ? 1 : 0;
                    }
                } else if (me != null) {
                    done = now().substring(0, 10).equals(str(map(me, "earned"), rule.getString("type"))) ? 1 : 0;
                }
                out.add(item.fluentPut("is_success", done > 0 ? 1 : 0).fluentPut("success_number", done)
                        .fluentPut("success_points", done * rule.getIntValue("points")));
            }
            JSONObject invite = s.db.getJSONObject("app").getJSONObject("invite");
            JSONObject share = new JSONObject().fluentPut("title", "邀请好友赚积分").fluentPut("content", invite.getString("reward"))
                    .fluentPut("url", "h5/invite_friend.html").fluentPut("platform", "WX,MOMENTS")
                    .fluentPut("shareParam", me == null ? "" : "invite_" + me.getString("distributionCode"));
            return ok(out).fluentPut("share", share).fluentPut("qrCode", me == null ? "" : "img/qr_user_" + me.getString("id") + ".png");
        });
    }

    /** Adds the points of an earning rule to the user, once a day. */
    static void earn(ShopServer s, JSONObject user, String type) {
        JSONObject rule = find(s.table("integralStrategy"), "type", type);
        String today = now().substring(0, 10);
        if (rule != null && !today.equals(str(map(user, "earned"), type))) {
            map(user, "earned").put(type, today);
            user.put("integral", String.valueOf(user.getIntValue("integral") + rule.getIntValue("points")));
        }
    }

    /** A "posts" message to the user: 1 follow, 2 like, 3 favourite, 4 comment, 5 reply. */
    private static JSONObject notice(ShopServer s, int type, String toUserId, JSONObject from, JSONObject post) {
        JSONObject n = new JSONObject().fluentPut("id", s.newId()).fluentPut("method", "posts").fluentPut("type", type)
                .fluentPut("userId", toUserId).fluentPut("fromUserId", from.getString("id")).fluentPut("createTime", now());
        if (post != null) {
            n.fluentPut("postsId", post.getString("id")).put("postsImg", firstImg(post));
        }
        if (!from.getString("id").equals(toUserId)) {
            s.table("notices").add(n);
        }
        return n;
    }

    private static JSONObject post(ShopServer s, String id) {
        JSONObject p = find(s.table("posts"), "id", id);
        if (p == null) {
            throw new ShopServer.Fail(1001, "笔记不存在或已被删除");
        }
        return p;
    }

    /** The note, comment or reply that a like is for. */
    private static JSONObject liked(ShopServer s, String status, String id) {
        if ("0".equals(status)) {
            return post(s, id);
        }
        need("1".equals(status) || "2".equals(status), "参数错误");
        JSONObject item = find(s.table("1".equals(status) ? "postComments" : "postReplies"), "id", id);
        need(item != null, "评论不存在或已被删除");
        return item;
    }

    /** The user a follow or fans list is about: the one sent, else the logged-in user. */
    private static JSONObject owner(ShopServer.Call c) {
        String id = str(c.map(1), "userId");
        JSONObject user = id.isEmpty() ? c.me() : c.server.user(id);
        need(user != null, "用户不存在");
        return user;
    }

    /** {"start": page, "length": size} as a pager. */
    private static JSONObject pages(JSONObject q) {
        return new JSONObject().fluentPut("page", q.getIntValue("start")).fluentPut("limit", q.getIntValue("length"));
    }

    /** Page and size sent as the two arguments after position i. */
    private static JSONObject pager(ShopServer.Call c, int i) {
        return new JSONObject().fluentPut("page", c.str(i)).fluentPut("limit", c.str(i + 1));
    }

    /** 0 not followed by the viewer, 1 followed, 2 followed both ways. */
    private static int follow(JSONObject viewer, JSONObject user) {
        if (viewer == null || !list(viewer, "follows").contains(user.getString("id"))) {
            return 0;
        }
        return list(user, "follows").contains(viewer.getString("id")) ? 2 : 1;
    }

    /** A user as lists and notes show them. */
    private static JSONObject person(ShopServer s, JSONObject user, JSONObject viewer) {
        int fans = 0;
        int notes = 0;
        for (Object o : s.table("users")) {
            fans += list((JSONObject) o, "follows").contains(user.getString("id")) ? 1 : 0;
        }
        for (Object o : s.table("posts")) {
            notes += user.getString("id").equals(((JSONObject) o).getString("userId")) ? 1 : 0;
        }
        return UserHandlers.brief(user, viewer).fluentPut("isFollow", follow(viewer, user)).fluentPut("fansCount", String.valueOf(fans))
                .fluentPut("postsCount", String.valueOf(notes)).fluentPut("self", user == viewer ? 1 : 0);
    }

    /** The author as comments and replies show them, marked when they wrote the note and when they are the viewer. */
    private static JSONObject author(ShopServer s, String userId, String postsId, JSONObject viewer) {
        JSONObject user = s.user(userId);
        JSONObject p = find(s.table("posts"), "id", postsId);
        JSONObject v = user == null ? new JSONObject().fluentPut("id", userId).fluentPut("name", "已注销用户") : UserHandlers.brief(user, viewer);
        return v.fluentPut("isAuthor", p != null && userId.equals(p.getString("userId")) ? 1 : 0)
                .fluentPut("self", viewer != null && userId.equals(viewer.getString("id")) ? 1 : 0);
    }

    /** A note and its author, as PostsListData and PostsDetailBean read them. */
    private static JSONObject entry(ShopServer s, JSONObject p, JSONObject viewer) {
        String me = viewer == null ? "" : viewer.getString("id");
        JSONArray goods = new JSONArray();
        for (Object o : list(p, "sign")) {
            JSONObject g = "1".equals(str((JSONObject) o, "type")) ? find(s.table("goods"), "id", str((JSONObject) o, "id")) : null;
            if (g != null) {
                goods.add(new JSONObject().fluentPut("id", g.get("id")).fluentPut("name", g.get("name")).fluentPut("img", g.get("img"))
                        .fluentPut("shopPrice", g.get("shopPrice")).fluentPut("marketPrice", g.get("marketPrice"))
                        .fluentPut("action", JSON.toJSONString(new JSONObject().fluentPut("target", "com.zallefen.wst.detail.GoodsDetailActivity")
                                .fluentPut("params", new JSONObject().fluentPut("extra_goods_id", g.getString("id")).fluentPut("extra_posts_id", p.getString("id"))))));
            }
        }
        JSONObject store = find(s.table("stores"), "id", str(p, "subwebId"));
        JSONObject view = new JSONObject().fluentPut("id", p.get("id")).fluentPut("title", str(p, "title")).fluentPut("content", text(p))
                .fluentPut("label", label(s, p)).fluentPut("imgUrl", list(p, "imgs")).fluentPut("sign", list(p, "sign")).fluentPut("goods", goods)
                .fluentPut("appreciate", String.valueOf(list(p, "appreciates").size())).fluentPut("isAppreciate", list(p, "appreciates").contains(me) ? 1 : 0)
                .fluentPut("collection", String.valueOf(list(p, "collections").size())).fluentPut("isCollection", list(p, "collections").contains(me) ? 1 : 0)
                .fluentPut("forward", String.valueOf(p.getIntValue("forward"))).fluentPut("rewardCount", String.valueOf(list(p, "rewards").size()))
                .fluentPut("postsStatus", 1).fluentPut("statusContent", "").fluentPut("editTime", str(p, "editTime"));
        if (store != null) {
            view.put("store", new JSONObject().fluentPut("id", store.get("id")).fluentPut("name", store.get("name")).fluentPut("address", store.get("address"))
                    .fluentPut("mobile", store.get("mobile")).fluentPut("gLat", store.get("gLat")).fluentPut("gLng", store.get("gLng")));
        }
        JSONObject user = s.user(p.getString("userId"));
        return new JSONObject().fluentPut("posts", view).fluentPut("user", user == null ? author(s, p.getString("userId"), "", viewer) : person(s, user, viewer));
    }

    private static JSONObject commentView(ShopServer s, JSONObject comment, JSONObject viewer) {
        String me = viewer == null ? "" : viewer.getString("id");
        List<JSONObject> rs = repliesOf(s.table("postReplies"), comment.getString("id"));
        JSONArray shown = new JSONArray();
        for (JSONObject r : rs.subList(0, Math.min(SHOWN_REPLIES, rs.size()))) {
            shown.add(replyView(s, r, viewer));
        }
        JSONObject view = new JSONObject().fluentPut("id", comment.get("id")).fluentPut("postsId", comment.get("postsId")).fluentPut("content", text(comment))
                .fluentPut("createTime", comment.get("createTime")).fluentPut("appreciate", String.valueOf(list(comment, "appreciates").size()))
                .fluentPut("isAppreciate", list(comment, "appreciates").contains(me) ? 1 : 0).fluentPut("count", String.valueOf(rs.size()))
                .fluentPut("isMoreReply", rs.size() > SHOWN_REPLIES ? 1 : 0).fluentPut("replys", shown);
        return new JSONObject().fluentPut("commtent", view).fluentPut("user", author(s, comment.getString("userId"), comment.getString("postsId"), viewer));
    }

    private static JSONObject replyView(ShopServer s, JSONObject reply, JSONObject viewer) {
        String me = viewer == null ? "" : viewer.getString("id");
        JSONObject view = new JSONObject().fluentPut("id", reply.get("id")).fluentPut("postsId", reply.get("postsId")).fluentPut("content", text(reply))
                .fluentPut("createTime", reply.get("createTime")).fluentPut("appreciate", String.valueOf(list(reply, "appreciates").size()))
                .fluentPut("isAppreciate", list(reply, "appreciates").contains(me) ? 1 : 0);
        if (!str(reply, "toUserId").isEmpty()) {
            JSONObject to = author(s, reply.getString("toUserId"), reply.getString("postsId"), viewer);
            view.fluentPut("toUserName", to.get("name")).put("toUserIsAuthor", to.get("isAuthor"));
        }
        return new JSONObject().fluentPut("reply", view).fluentPut("user", author(s, reply.getString("userId"), reply.getString("postsId"), viewer));
    }

    private static List<JSONObject> commentsOf(JSONArray comments, String postsId) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : comments) {
            if (postsId.equals(((JSONObject) o).getString("postsId"))) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    private static List<JSONObject> repliesOf(JSONArray replies, String commentId) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : replies) {
            if (commentId.equals(((JSONObject) o).getString("commentId"))) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    private static List<JSONObject> newest(List<JSONObject> items) {
        List<JSONObject> out = new ArrayList<>(items);
        java.util.Collections.reverse(out);
        return out;
    }

    /** The stored text as the app's beans decode it: Base64 of its UTF-8 bytes. */
    private static String text(JSONObject item) {
        return Base64.getEncoder().encodeToString(str(item, "content").getBytes(StandardCharsets.UTF_8));
    }

    private static String label(ShopServer s, JSONObject p) {
        JSONObject type = find(s.table("postsTypes"), "id", str(p, "type"));
        return type == null ? "" : type.getString("title");
    }

    private static String firstImg(JSONObject p) {
        JSONArray imgs = list(p, "imgs");
        return imgs.isEmpty() ? "" : imgs.getJSONObject(0).getString("img");
    }

    private static String cut(String text, int max) {
        return text.length() <= max ? text : text.substring(0, max) + "…";
    }

    /** Width and height of an uploaded image; 100 x 100 when it can't be read. */
    private static int[] size(String base64) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
            return image == null ? new int[]{100, 100} : new int[]{image.getWidth(), image.getHeight()};
        } catch (IOException | IllegalArgumentException e) {
            return new int[]{100, 100};
        }
    }
}
