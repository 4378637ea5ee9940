/*
 * Stand-in of the app's API server for tests and the start: posts (image-text and video), comments,
 * likes, follows, reports, deletes, tips, share data and pages, and the video upload.
 */
package apiserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Part;
import apiserver.ApiServer.Req;
import apiserver.Model.Comment;
import apiserver.Model.Dynamic;
import apiserver.Model.Mission;
import apiserver.Model.Report;
import apiserver.Model.Reward;
import apiserver.Model.User;
import apiserver.Model.Video;

import static apiserver.ApiServer.blank;
import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.money;
import static apiserver.ApiServer.newestFirst;
import static apiserver.ApiServer.now;
import static apiserver.ApiServer.nz;
import static apiserver.ApiServer.obj;
import static apiserver.ApiServer.page;

final class DynamicApi {
    private DynamicApi() {
    }

    private static final String D = "jbt/user/mobile/";

    static void register(ApiServer s) {
        s.route("POST", D + "userDynamic/add", false, r -> {
            User u = r.me();
            if (blank(r.s("content"))) throw fail("请输入动态内容");
            Dynamic d = new Dynamic();
            d.type = "1".equals(r.s("type")) ? 1 : 0;
            if (d.type == 1) {
                Video v = s.videos.get(r.str("videoId"));
                if (v == null || v.ownerId != u.id) throw fail("视频不存在");
                if (v.url.isEmpty()) throw fail("视频尚未上传完成");
                d.videoId = v.videoId;
                d.fileName = v.fileName;
            } else {
                d.urls = r.str("urls");
            }
            d.id = s.dynamics.size() + 1;
            d.userId = u.id;
            d.content = r.s("content");
            d.roughSketchImgUrl = r.str("roughSketchImgUrl");
            d.province = AccountApi.intOf(u.provinceId);
            d.city = AccountApi.intOf(u.cityId);
            d.area = u.areaId;
            d.createdAt = d.updatedAt = now();
            s.dynamics.add(d);
            s.completeTask(u, 3);
            return null;
        });
        s.route("POST", D + "userDynamic/list", false, r -> {
            String type = r.str("type"), content = r.str("content").trim().toLowerCase(), owner = r.str("mydynamic");
            List<Dynamic> l = new ArrayList<>();
            for (Dynamic d : newestFirst(s.dynamics)) {
                if (d.deleted) continue;
                User author = s.user(d.userId);
                if ((type.equals("0") || type.equals("1")) && d.type != Integer.parseInt(type)) continue;
                if (type.equals("5")) {
                    if (!commented(s, d, owner)) continue;
                } else if (!owner.isEmpty() && !owner.equals(String.valueOf(d.userId))) continue;
                if (!r.str("userId").isEmpty() && !r.str("userId").equals(String.valueOf(d.userId))) continue;
                if (!content.isEmpty() && !d.content.toLowerCase().contains(content)
                        && !author.nickName.toLowerCase().contains(content)) continue;
                if (!inRegion(r.str("province"), d.province) || !inRegion(r.str("city"), d.city)) continue;
                l.add(d);
            }
            return page(l, r, d -> listItem(s, d, r.me()));
        });
        s.route("POST", D + "userDynamic/find", false, r -> detail(s, dynamic(s, r, "id"), r.me()));
        s.route("POST", D + "dynamicComment/list", false, r -> {
            Dynamic d = dynamic(s, r, "dynamicId");
            List<Comment> l = new ArrayList<>();
            for (Comment c : newestFirst(s.comments)) if (c.dynamicId == d.id) l.add(c);
            return page(l, r, c -> {
                User u = s.user(c.userId);
                return obj("content", c.content, "createdAt", c.createdAt, "dynamicId", d.id,
                        "fromUserId", String.valueOf(u.id), "headPortrait", u.headPortrait, "id", String.valueOf(c.id),
                        "isEredar", u.isEredar, "sort", "0", "status", 1, "toUserId", String.valueOf(d.userId), "type", 0,
                        "userDynamicReplyList", new ArrayList<Object>(), "userId", u.id, "userName", u.nickName);
            });
        });
        s.route("POST", D + "dynamicComment/comment", false, r -> {
            Dynamic d = dynamic(s, r, "dynamicId");
            if (blank(r.s("content"))) throw fail("请输入评论内容");
            Comment c = new Comment();
            c.id = s.comments.size() + 1;
            c.dynamicId = d.id;
            c.userId = r.me().id;
            c.content = r.s("content").trim();
            c.createdAt = now();
            s.comments.add(c);
            s.completeTask(r.me(), 7);
            return null;
        });
        s.route("POST", D + "userDynamic/userLike", false, r -> {
            Dynamic d = dynamic(s, r, "id");
            String key = r.me().id + ":" + d.id;
            if (!s.likes.remove(key)) {
                s.likes.add(key);
                s.completeTask(r.me(), 8);
            }
            return null;
        });
        s.route("POST", D + "attention/add", false, r -> {
            User me = r.me();
            long to;
            try {
                to = Long.parseLong(r.str("toUserId").trim());
            } catch (NumberFormatException e) {
                throw new ApiError(400, "请选择要关注的用户");
            }
            User other = s.user(to);
            if (other == me) throw fail("不能关注自己");
            String key = me.id + ":" + other.id;
            if (!s.follows.remove(key)) {
                s.follows.add(key);
                s.completeTask(me, 9);
            }
            return null;
        });
        s.route("POST", D + "userDynamic/del", false, r -> {
            List<Dynamic> l = new ArrayList<>();
            for (String id : r.str("ids").split(",")) {
                Dynamic d = blank(id) ? null : s.dynamic(Long.parseLong(id.trim()));
                if (d == null || d.deleted) throw new ApiError(404, "动态不存在");
                if (d.userId != r.me().id) throw fail("只能删除自己的动态");
                l.add(d);
            }
            for (Dynamic d : l) {
                d.deleted = true;
                d.updatedAt = now();
            }
            return null;
        });
        s.route("POST", D + "report/addReport", false, r -> {
            Dynamic d = dynamic(s, r, "dynamicId");
            if (blank(r.s("content"))) throw fail("请输入举报内容");
            Report rep = new Report();
            rep.id = s.reports.size() + 1;
            rep.reporterId = r.me().id;
            rep.dynamicId = d.id;
            rep.content = r.s("content").trim();
            rep.createdAt = now();
            s.reports.add(rep);
            return null;
        });
        s.route("POST", D + "enjoyPlaying/save", false, r -> {
            User me = r.me();
            Dynamic d = dynamic(s, r, "dynamicId");
            if (d.userId == me.id) throw fail("不能打赏自己的动态");
            Reward w = new Reward();
            w.playType = r.i("playType", 0) == 1 ? 1 : 0;
            w.payType = w.playType == 1 ? 2 : r.i("payType", 2);
            if (w.payType < 0 || w.payType > 2) throw new ApiError(400, "支付方式错误");
            w.amount = ApiServer.amount(r.str("amount"), 2);
            w.id = s.rewards.size() + 1;
            w.orderNo = "DS" + now() + w.id;
            w.dynamicId = d.id;
            w.payerId = me.id;
            w.receiverId = d.userId;
            w.createdAt = now();
            if (w.payType == 2) {
                payReward(s, w);
                s.rewards.add(w);
                return null;
            }
            s.rewards.add(w);
            return WalletApi.payOrder(s, w.payType, w.orderNo, w.amount, "动态打赏");
        });
        s.route("POST", D + "enjoyPlaying/list", false, r -> {
            Dynamic d = dynamic(s, r, "dynamicId");
            return page(paidRewards(s, d), r, w -> {
                User payer = s.user(w.payerId), author = s.user(w.receiverId);
                return obj("amount", money(w.amount), "createdAt", w.createdAt, "dynamicId", String.valueOf(d.id),
                        "exceptionalType", w.playType, "id", w.id, "nickName", payer.nickName, "orderNo", w.orderNo,
                        "payTime", w.payTime, "payType", w.payType, "playUrls", payer.headPortrait, "playUserId", author.id,
                        "playUserNickeName", author.nickName, "status", w.status, "updatedAt", String.valueOf(w.payTime),
                        "userId", payer.id, "birthday", payer.birthday, "sex", payer.sex, "userUrls", payer.headPortrait);
            });
        });
        s.route("POST", "jbt/sys/config/mobile/getShareData", false, r -> {
            String type = r.str("shareType");
            if (type.equals("3")) {
                Mission m = s.mission(ApiServer.id(r, "id"));
                if (m == null) throw new ApiError(404, "任务不存在");
                return obj("title", m.name, "content", m.synopsis, "imagePath", m.urls.split(",")[0],
                        "url", s.baseUrl() + "share/task/" + m.id);
            }
            Dynamic d = dynamic(s, r, "id");
            return obj("title", s.user(d.userId).nickName + "的动态", "content", d.content, "imagePath", image(s, d),
                    "url", s.baseUrl() + "share/dynamic/" + d.id);
        });
        s.route("POST", "jbt/sys/banner/mobile/getBannerList", false, r -> page(StaticData.banners(), r, x -> x));
        s.route("POST", "jbt/file/videoUpload", false, r -> {
            Video v = new Video();
            v.videoId = UUID.randomUUID().toString().replace("-", "");
            v.title = r.str("title");
            v.fileName = r.str("fileName");
            v.ownerId = r.me().id;
            v.auth = UUID.randomUUID().toString().replace("-", "");
            s.videos.put(v.videoId, v);
            return obj("uploadAddress", s.baseUrl() + "jbt/file/vod/" + v.videoId, "uploadAuth", v.auth,
                    "requestId", UUID.randomUUID().toString(), "videoId", v.videoId);
        });
        s.route("POST", "jbt/file/vod/*", true, r -> {
            Video v = s.videos.get(r.path.substring("jbt/file/vod/".length()));
            if (v == null) throw new ApiError(404, "视频不存在");
            Part file = null;
            String auth = null;
            for (Part p : r.parts) {
                if ("file".equals(p.name)) file = p;
                if ("auth".equals(p.name)) auth = new String(p.data, java.nio.charset.StandardCharsets.UTF_8).trim();
            }
            if (!v.auth.equals(auth)) throw new ApiError(401, "上传凭证无效");
            if (file == null || file.data.length == 0) throw fail("请选择视频文件");
            String ext = nz(v.fileName).contains(".") ? v.fileName.substring(v.fileName.lastIndexOf('.')) : ".mp4";
            v.url = s.storeFile(v.videoId + ext, file.data, "video/mp4");
            v.coverURL = s.storeFile(v.videoId + "-cover.png", cover(), "image/png");
            return v.url;
        });
    }

    /** The video service makes a cover of each video; the stand-in stores one plain placeholder instead. */
    private static byte[] cover() {
        BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, 0x455A64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Pays a tip from the payer's cash or OLS account to the author's. */
    static void payReward(ApiServer s, Reward w) {
        if (w.status == 1) return;
        String account = w.playType == 1 ? "2" : "1";
        User payer = s.user(w.payerId), author = s.user(w.receiverId);
        if (w.payType == 2) s.bill(payer, account, "2", w.amount.negate());
        s.bill(author, account, "5", w.amount);
        if (w.playType == 1) WalletApi.olsIn(s, author, w.amount);
        w.status = 1;
        w.payTime = now();
        s.completeTask(payer, 10);
    }

    private static Dynamic dynamic(ApiServer s, Req r, String field) {
        Dynamic d = blank(r.s(field)) ? null : s.dynamic(ApiServer.id(r, field));
        if (d == null || d.deleted) throw new ApiError(404, "动态不存在");
        return d;
    }

    private static boolean commented(ApiServer s, Dynamic d, String userId) {
        for (Comment c : s.comments) if (c.dynamicId == d.id && String.valueOf(c.userId).equals(userId)) return true;
        return false;
    }

    /** An empty filter matches all; else the region id or its name must match. */
    private static boolean inRegion(String filter, int id) {
        if (blank(filter)) return true;
        String v = filter.trim();
        return v.equals(String.valueOf(id)) || (id != 0 && v.equals(StaticData.regionName(String.valueOf(id))));
    }

    private static List<Reward> paidRewards(ApiServer s, Dynamic d) {
        List<Reward> l = new ArrayList<>();
        for (Reward w : newestFirst(s.rewards)) if (w.dynamicId == d.id && w.status == 1) l.add(w);
        return l;
    }

    private static int rewarders(List<Reward> paid) {
        Set<Long> payers = new LinkedHashSet<>();
        for (Reward w : paid) payers.add(w.payerId);
        return payers.size();
    }

    private static int comments(ApiServer s, Dynamic d) {
        int n = 0;
        for (Comment c : s.comments) if (c.dynamicId == d.id) n++;
        return n;
    }

    private static int likes(ApiServer s, Dynamic d) {
        int n = 0;
        for (String k : s.likes) if (k.endsWith(":" + d.id)) n++;
        return n;
    }

    private static String videoUrl(ApiServer s, Dynamic d) {
        Video v = s.videos.get(d.videoId);
        return v == null ? "" : v.url;
    }

    private static Map<String, Object> videoMeta(ApiServer s, Dynamic d) {
        Video v = s.videos.get(d.videoId);
        return obj("videoId", d.videoId, "title", v == null ? "" : v.title, "coverURL", v == null ? "" : v.coverURL,
                "status", v == null || v.url.isEmpty() ? "Uploading" : "Normal");
    }

    private static String image(ApiServer s, Dynamic d) {
        return d.type == 1 ? s.videos.get(d.videoId).coverURL : d.urls.split(",")[0];
    }

    /** The post as the app's DataDynamic. */
    static Map<String, Object> listItem(ApiServer s, Dynamic d, User viewer) {
        User a = s.user(d.userId);
        List<Reward> paid = paidRewards(s, d);
        List<Object> tippers = new ArrayList<>();
        for (Reward w : paid.subList(0, Math.min(5, paid.size()))) {
            User p = s.user(w.payerId);
            tippers.add(obj("id", String.valueOf(w.id), "userId", String.valueOf(p.id), "playUrls", p.headPortrait,
                    "nickName", p.nickName, "playUserNickeName", a.nickName, "payTime", String.valueOf(w.payTime),
                    "amount", money(w.amount), "exceptionalType", w.playType));
        }
        return obj("area", d.area, "city", d.city, "commentsNumer", comments(s, d), "content", d.content,
                "createdAt", String.valueOf(d.createdAt), "greatNumber", likes(s, d), "id", d.id, "imgId", 0,
                "province", d.province, "type", d.type, "updatedAt", String.valueOf(d.updatedAt), "urls", d.urls,
                "userId", a.id, "isEredar", a.isEredar, "nickName", a.nickName, "headPortrait", a.headPortrait,
                "birthday", a.birthday, "sex", AccountApi.sexInt(a), "isLike", s.likes.contains(viewer.id + ":" + d.id) ? 1 : 0,
                "isAttention", s.follows.contains(viewer.id + ":" + a.id) ? 1 : 0, "uuserEnjoyPlayings", tippers,
                "videoId", d.videoId, "uuserEnjoys", String.valueOf(rewarders(paid)), "videoMeta", videoMeta(s, d),
                "videoUrls", videoUrl(s, d), "age", AccountApi.age(a));
    }

    /** The post with its author as the app's DataDetailUserInfo. */
    static Map<String, Object> detail(ApiServer s, Dynamic d, User viewer) {
        User a = s.user(d.userId);
        List<Reward> paid = paidRewards(s, d);
        List<Object> tippers = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (Reward w : paid) {
            total = total.add(w.amount);
            if (tippers.size() < 5) tippers.add(obj("imageType", 0, "playUrls", s.user(w.payerId).headPortrait));
        }
        return obj("birthday", a.birthday, "commentsNumer", comments(s, d), "content", d.content, "createdAt", d.createdAt,
                "fileName", d.fileName, "greatNumber", likes(s, d), "headPortrait", a.headPortrait, "headPortraitId", "",
                "id", d.id, "imgId", 0, "isAttention", s.follows.contains(viewer.id + ":" + a.id) ? 1 : 0,
                "isEredar", String.valueOf(a.isEredar), "age", AccountApi.age(a),
                "isLike", s.likes.contains(viewer.id + ":" + d.id) ? 1 : 0, "nickName", a.nickName, "playAuth", "",
                "playMoney", money(total), "roughSketchImgUrl", d.roughSketchImgUrl, "sex", a.sex, "status", 1,
                "type", d.type, "updatedAt", String.valueOf(d.updatedAt), "urls", d.urls, "userId", a.id,
                "uuserEnjoyPlayings", tippers, "uuserEnjoys", rewarders(paid), "videoId", d.videoId,
                "videoMeta", videoMeta(s, d), "videoUrls", videoUrl(s, d));
    }

    /** The small HTML pages that share links open: task/<id>, dynamic/<id>, invite?code=. */
    static String sharePage(ApiServer s, String what, Map<String, String> query) {
        String title, body;
        try {
            if (what.startsWith("task/")) {
                Mission m = s.mission(Long.parseLong(what.substring(5)));
                title = m.name;
                body = esc(m.synopsis) + "<br>赏金总额 " + money(m.bonus) + " 元，剩余名额 " + m.quotaRemain;
            } else if (what.startsWith("dynamic/")) {
                Dynamic d = s.dynamic(Long.parseLong(what.substring(8)));
                title = s.user(d.userId).nickName + "的动态";
                body = d.deleted ? "动态已删除" : esc(d.content);
            } else {
                User u = s.userByInvitation(nz(query.get("code")));
                title = "邀请你加入";
                body = esc(u.nickName) + " 邀请你注册，邀请码 " + u.invitationCode;
            }
        } catch (RuntimeException e) {
            title = "页面不存在";
            body = "";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3><p>" + body + "</p></body></html>";
    }

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;");
    }
}
