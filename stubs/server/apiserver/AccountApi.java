/*
 * Stand-in of the app's API server for tests and the start: accounts, SMS codes, tokens, profiles,
 * pay password, team, regions, agreements, versions, image upload and the invite QR code.
 */
package apiserver;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Part;
import apiserver.ApiServer.Req;
import apiserver.Model.Dynamic;
import apiserver.Model.Sms;
import apiserver.Model.User;

import static apiserver.ApiServer.blank;
import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.money;
import static apiserver.ApiServer.now;
import static apiserver.ApiServer.nz;
import static apiserver.ApiServer.obj;

final class AccountApi {
    private AccountApi() {
    }

    private static final String U = "jbt/user/mobile/uuser/";

    static void register(ApiServer s) {
        s.route("POST", U + "send", true, r -> {
            String phone = r.str("phone").trim();
            if (!phone.matches("\\d{5,15}")) throw new ApiError(400, "请输入正确的手机号");
            Sms code = new Sms();
            code.code = String.format("%06d", s.random.nextInt(1000000));
            code.sentAt = now();
            code.expiresAt = code.sentAt + 300;
            s.sms.put(phone, code);
            ApiServer.log("[SMS] to +" + nz(r.s("areaCode")) + " " + phone + ": " + code.code + " (valid 5 min)");
            return null;
        });
        s.route("POST", U + "isRegister", true, r -> {
            String phone = checkCode(s, r);
            User u = s.userByPhone(phone);
            if (u == null) return obj("token", "", "type", "0", "status", null);
            bindWx(s, u, r.s("wxOpenId"));
            s.sms.remove(phone);
            return obj("token", s.newToken(u), "type", "1", "status", null);
        });
        s.route("POST", U + "login", true, r -> {
            String pwd = r.str("fristCode");
            if (!pwd.equals(r.str("lastCode"))) throw fail("两次输入的支付密码不一致");
            if (!pwd.matches("\\d{6}")) throw fail("支付密码须为6位数字");
            if (blank(r.s("phone"))) { // a logged-in user setting the missing pay password
                User u = r.me();
                if (u.securityPassword != null) throw fail("支付密码已设置");
                u.securityPassword = pwd;
                return obj("token", r.token, "type", "1", "status", null);
            }
            String phone = checkCode(s, r);
            User u = s.userByPhone(phone);
            if (u == null) {
                if (blank(r.s("invitationCode"))) throw fail("请输入邀请码");
                User inviter = s.userByInvitation(r.s("invitationCode"));
                if (inviter == null) throw fail("邀请码不存在");
                u = s.newUser(phone, r.s("areaCode"), inviter);
                u.securityPassword = pwd;
                bindWx(s, u, r.s("wxOpenId"));
                s.completeTask(u, 1);
                s.completeTask(inviter, 11);
                ApiServer.log("[api] registered user " + u.id + " phone " + phone + " invited by " + inviter.id);
            } else {
                bindWx(s, u, r.s("wxOpenId"));
                if (u.securityPassword == null) u.securityPassword = pwd;
            }
            s.sms.remove(phone);
            return obj("token", s.newToken(u), "type", "1", "status", null);
        });
        s.route("POST", U + "thirdPlayLogin", true, r -> {
            String openId = r.str("wxOpenId");
            if (blank(openId)) throw new ApiError(400, "缺少微信授权");
            for (User u : s.users.values())
                if (openId.equals(u.wxOpenId)) return obj("token", s.newToken(u), "type", "1", "status", null);
            return obj("token", "", "type", "3", "status", null);
        });
        s.route("POST", U + "get-user-data", false, r -> userInfo(s, r.me()));
        s.route("POST", U + "update", false, r -> {
            User u = r.me();
            String nick = r.s("nickName");
            if (!blank(nick)) {
                if (nick.trim().length() > 20) throw fail("昵称不能超过20个字");
                u.nickName = nick.trim();
            }
            String sex = r.s("sex");
            if ("0".equals(sex) || "1".equals(sex)) u.sex = sex;
            if (!blank(r.s("provinceId"))) {
                if (!StaticData.isRegion(r.s("provinceId"))) throw fail("地区不存在");
                u.provinceId = r.s("provinceId").trim();
                u.cityId = "";
            }
            if (!blank(r.s("cityId"))) {
                if (!StaticData.isRegion(r.s("cityId"))) throw fail("地区不存在");
                u.cityId = r.s("cityId").trim();
            }
            if (!blank(r.s("areaId"))) u.areaId = r.s("areaId").trim();
            String birthday = r.s("birthday");
            if (!blank(birthday)) {
                try {
                    u.birthday = LocalDate.parse(birthday.trim()).toString();
                } catch (RuntimeException e) {
                    throw fail("生日格式不正确");
                }
            }
            if (!blank(r.s("headPortrait"))) u.headPortrait = r.s("headPortrait").trim();
            if (!blank(u.nickName) && !u.sex.isEmpty() && !u.birthday.isEmpty()) s.completeTask(u, 2);
            return null;
        });
        s.route("POST", "jbt/file/multiUpload", false, r -> {
            List<String> urls = new ArrayList<>();
            for (Part p : r.parts) {
                if (p.filename == null) continue;
                if (p.data.length == 0) throw fail("图片为空");
                if (p.data.length > 10 * 1024 * 1024) throw fail("图片不能超过10M");
                String[] kind = imageKind(p);
                urls.add(s.storeFile(p.data, kind[0], kind[1]));
            }
            if (urls.isEmpty()) throw fail("请选择图片");
            if (urls.size() > 9) throw fail("最多上传9张图片");
            return String.join(",", urls);
        });
        s.route("POST", U + "user-qrcode", false, r -> {
            User u = r.me();
            String link = s.baseUrl() + "share/invite?code=" + u.invitationCode;
            return s.storeFile("qrcode-" + u.id + ".png", QrCode.png(link), "image/png");
        });
        s.route("GET", "jbt/user/pc/uuser/find", false, r -> {
            long id;
            try {
                id = Long.parseLong(r.str("userId").trim());
            } catch (NumberFormatException e) {
                throw new ApiError(400, "用户编号错误");
            }
            User u = s.user(id);
            boolean self = u == r.me();
            List<Object> balances = new ArrayList<>();
            if (self) {
                balances.add(obj("id", 1, "uuserId", u.id, "type", 1, "balance", ApiServer.cents(u.cash), "userBalance", money(u.cash)));
                balances.add(obj("id", 2, "uuserId", u.id, "type", 2, "balance", ApiServer.cents(u.ols), "userBalance", money(u.ols)));
            }
            Map<String, Object> user = userInfo(s, u);
            user.put("sex", u.sex.isEmpty() ? -1 : Integer.parseInt(u.sex));
            user.put("isEredar", u.isEredar);
            user.put("imgId", 0);
            user.put("invitationNum", firstLevel(s, u).size());
            if (user.get("parentNikename") == null) user.put("parentNikename", "");
            user.put("qrcodeUrl", "");
            if (!self) {
                user.put("balance", "");
                user.put("olsBalance", "");
                user.put("phone", "");
            }
            return obj("balanceList", balances, "waitAccount", 0, "user", user);
        });
        s.route("POST", U + "myTeam", false, r -> {
            User me = r.me();
            String level = r.str("levelType");
            if (!level.equals("1") && !level.equals("2")) throw new ApiError(400, "levelType 须为1或2");
            List<User> first = firstLevel(s, me), second = new ArrayList<>();
            for (User f : first) second.addAll(firstLevel(s, f));
            User parent = s.userOrNull(me.parentId);
            Req firstPage = new Req();
            return obj("fistUserList", ApiServer.page(first, firstPage, u -> record1(s, u)),
                    "twoUserList", ApiServer.page(second, firstPage, u -> record1(s, u)),
                    "parentId", parent == null ? "" : String.valueOf(parent.id),
                    "parentName", parent == null ? "" : parent.nickName,
                    "fristNums", String.valueOf(first.size()), "twoNums", String.valueOf(second.size()),
                    "teamNums", String.valueOf(first.size() + second.size()),
                    "userList", ApiServer.page(level.equals("1") ? first : second, r, u -> record1(s, u)));
        });
        s.route("POST", "jbt/mobile/appVersion/list", true, r -> {
            Map<String, Object> newest = null;
            for (Map<String, Object> v : s.versions) {
                if (!String.valueOf(v.get("platform")).equals(r.s("platform") == null ? "1" : r.s("platform"))) continue;
                if (newest == null || compareVersion((String) v.get("version"), (String) newest.get("version")) > 0) newest = v;
            }
            return newest;
        });
        s.route("GET", "jbt/sys/pc/sregion/all", true, r -> StaticData.regions());
        s.route("POST", U + "user-agreement", true, r -> {
            Map<String, Object> a = StaticData.agreement(r.s("type"));
            if (a == null) throw new ApiError(404, "协议不存在");
            return a;
        });
        s.route("POST", U + "is-security-password", false, r -> obj("type", r.me().securityPassword == null ? "1" : "2"));
        s.route("POST", U + "set-security-password", false, r -> {
            User u = r.me();
            if (u.securityPassword != null) throw fail("支付密码已设置，请使用修改");
            u.securityPassword = newPassword(r);
            return null;
        });
        s.route("POST", U + "check-security-password", false, r -> {
            checkPayPassword(r.me(), r.str("fristCode"));
            return null;
        });
        s.route("POST", U + "update-security-password", false, r -> {
            User u = r.me();
            if (u.securityPassword == null) throw fail("请先设置支付密码");
            if (!u.securityPassword.equals(r.str("original"))) throw fail("原支付密码错误");
            u.securityPassword = newPassword(r);
            return null;
        });
        s.route("POST", U + "forget-security-password", false, r -> {
            User u = r.me();
            String phone = checkCode(s, r);
            if (!phone.equals(u.phone)) throw fail("手机号与当前账号不一致");
            u.securityPassword = newPassword(r);
            s.sms.remove(phone);
            return null;
        });
        s.route("POST", "jbt/user/mobile/uuserexpert/add", false, r -> {
            User u = r.me();
            if (blank(r.s("name")) || blank(r.s("phone"))) throw fail("请填写姓名和电话");
            u.expertStatus = "1";
            u.expert = new Model.ExpertApplication();
            u.expert.name = r.s("name");
            u.expert.phone = r.s("phone");
            u.expert.synopsis = r.s("synopsis");
            u.expert.urls = r.s("urls");
            u.expert.createdAt = now();
            return null;
        });
    }

    /** Checks the SMS code sent for the request's phone without using it up; returns the phone. */
    static String checkCode(ApiServer s, Req r) {
        String phone = r.str("phone").trim(), code = r.str("code").trim();
        if (phone.isEmpty() || code.isEmpty()) throw new ApiError(400, "请输入手机号和验证码");
        Sms sent = s.sms.get(phone);
        if (sent == null || !sent.code.equals(code) || sent.expiresAt < now()) throw fail("验证码错误或已过期");
        return phone;
    }

    static void checkPayPassword(User u, String pwd) {
        if (u.securityPassword == null) throw fail("请先设置支付密码");
        if (!u.securityPassword.equals(pwd)) throw fail("支付密码错误");
    }

    private static String newPassword(Req r) {
        String pwd = r.str("fristCode").trim();
        if (!pwd.equals(r.str("lastCode").trim())) throw fail("两次输入的支付密码不一致");
        if (!pwd.matches("\\d{6}")) throw fail("支付密码须为6位数字");
        return pwd;
    }

    private static void bindWx(ApiServer s, User u, String openId) {
        if (blank(openId)) return;
        for (User o : s.users.values()) if (o != u && openId.equals(o.wxOpenId)) throw fail("该微信已绑定其他账号");
        if (u.wxOpenId == null) u.wxOpenId = openId;
    }

    private static String[] imageKind(Part p) {
        byte[] b = p.data;
        if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) return new String[]{".jpg", "image/jpeg"};
        if (b.length > 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return new String[]{".png", "image/png"};
        if (b.length > 4 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return new String[]{".gif", "image/gif"};
        if (b.length > 12 && b[0] == 'R' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B') return new String[]{".webp", "image/webp"};
        String name = nz(p.filename).toLowerCase();
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return new String[]{".jpg", "image/jpeg"};
        return new String[]{".png", "image/png"};
    }

    static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    static List<User> firstLevel(ApiServer s, User u) {
        List<User> l = new ArrayList<>();
        for (User o : s.users.values()) if (o.parentId != null && o.parentId == u.id) l.add(o);
        return l;
    }

    /** Whole years since the birthday, "" when none is set. */
    static String age(User u) {
        if (u.birthday.isEmpty()) return "";
        return String.valueOf(Period.between(LocalDate.parse(u.birthday), LocalDate.now()).getYears());
    }

    static int likesReceived(ApiServer s, User u) {
        int n = 0;
        for (String like : s.likes) {
            Dynamic d = s.dynamic(Long.parseLong(like.substring(like.indexOf(':') + 1)));
            if (d != null && !d.deleted && d.userId == u.id) n++;
        }
        return n;
    }

    static int follows(ApiServer s, User u, boolean fans) {
        int n = 0;
        for (String f : s.follows) if (f.split(":")[fans ? 1 : 0].equals(String.valueOf(u.id))) n++;
        return n;
    }

    /** The user as the app's UserInfo. */
    static Map<String, Object> userInfo(ApiServer s, User u) {
        User parent = s.userOrNull(u.parentId);
        return obj("id", u.id, "nickName", u.nickName, "headPortrait", u.headPortrait, "age", age(u), "sex", u.sex,
                "birthday", u.birthday, "isEredar", String.valueOf(u.isEredar), "distributeRole", u.distributeRole,
                "parentId", parent == null ? "" : String.valueOf(parent.id),
                "parentNikename", parent == null ? null : parent.nickName,
                "likeNum", String.valueOf(likesReceived(s, u)), "attentionNum", String.valueOf(follows(s, u, false)),
                "fansNum", String.valueOf(follows(s, u, true)), "expertSatus", u.expertStatus,
                "invitationCode", u.invitationCode, "areaCode", u.areaCode, "phone", u.phone,
                "wechat", u.wxOpenId == null ? "" : "已绑定", "wxOpenId", "",
                "provinceId", u.provinceId, "provinceName", StaticData.regionName(u.provinceId),
                "cityId", u.cityId, "cityName", StaticData.regionName(u.cityId),
                "areaId", u.areaId, "areaName", StaticData.regionName(u.areaId),
                "balance", money(u.cash), "olsBalance", money(u.ols), "ispaypassword", u.securityPassword == null ? 0 : 1,
                "createdAt", u.createdAt, "updatedAt", "", "level", 0, "isDeleted", 0, "isDisabled", 0,
                "alipayId", "", "deletedAt", "", "email", "", "imgId", "", "loginAt", "", "loginDeviceId", "",
                "loginIp", "", "password", "", "path", "", "payPassword", "", "qqOpenId", "", "qrcodeId", "",
                "salt", "", "username", "", "isArea", "", "eredarTime", u.expert == null ? 0 : u.expert.createdAt, "waitMissionNums", 0);
    }

    /** A team member as the app's Record1. */
    static Map<String, Object> record1(ApiServer s, User u) {
        User parent = s.userOrNull(u.parentId);
        return obj("alipayId", "", "areaId", intOf(u.areaId), "areaName", StaticData.regionName(u.areaId),
                "birthday", u.birthday, "cityId", intOf(u.cityId), "cityName", StaticData.regionName(u.cityId),
                "createdAt", u.createdAt, "deletedAt", "", "distributeRole", u.distributeRole, "email", "",
                "headPortrait", u.headPortrait, "id", u.id, "invitationCode", u.invitationCode, "isDeleted", 0,
                "isDisabled", 0, "isEredar", u.isEredar, "level", 0, "loginAt", "", "loginDeviceId", "", "loginIp", "",
                "nickName", u.nickName, "parentId", parent == null ? 0 : parent.id,
                "parentNikename", parent == null ? "" : parent.nickName, "password", "", "path", "", "payPassword", "",
                "phone", "", "provinceId", intOf(u.provinceId), "provinceName", StaticData.regionName(u.provinceId),
                "qqOpenId", "", "salt", "", "sex", sexInt(u), "updatedAt", "", "username", "", "wechat", "", "wxOpenId", "");
    }

    static int intOf(String v) {
        return blank(v) ? 0 : Integer.parseInt(v.trim());
    }

    /** Sex for the app's Int fields: 0 male, 1 female, -1 not set. */
    static int sexInt(User u) {
        return u.sex.isEmpty() ? -1 : Integer.parseInt(u.sex);
    }
}
