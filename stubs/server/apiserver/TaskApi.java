/*
 * Stand-in of the app's API server for tests and the start: reward tasks (release, list, detail,
 * join, submit proof, audit, end) and their money flows (escrow at release, pay on pass, refund at end).
 */
package apiserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Req;
import apiserver.Model.Mission;
import apiserver.Model.Participation;
import apiserver.Model.User;

import static apiserver.ApiServer.blank;
import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.money;
import static apiserver.ApiServer.newestFirst;
import static apiserver.ApiServer.now;
import static apiserver.ApiServer.obj;
import static apiserver.ApiServer.page;

final class TaskApi {
    private TaskApi() {
    }

    private static final String M = "jbt/mission/mobile/bbmission/";

    static void register(ApiServer s) {
        s.route("POST", M + "release-task", false, r -> {
            User u = r.me();
            BigDecimal bonus = ApiServer.amount(r.str("taskBonuses"), 2);
            int people;
            try {
                people = Integer.parseInt(r.str("peopleNums").trim());
            } catch (NumberFormatException e) {
                throw fail("请输入正确的人数");
            }
            if (people < 1) throw fail("请输入正确的人数");
            if (blank(r.s("taskTitle")) || blank(r.s("taskDetail"))) throw fail("请填写任务标题和描述");
            BigDecimal single = bonus.divide(BigDecimal.valueOf(people), 2, RoundingMode.DOWN);
            if (single.signum() <= 0) throw fail("单人赏金不能低于0.01元");
            if (u.cash.compareTo(bonus) < 0) throw fail("余额不足，请先充值");
            Mission m = new Mission();
            m.id = s.missions.size() + 1;
            m.ownerId = u.id;
            m.name = r.s("taskTitle").trim();
            m.synopsis = r.s("taskDetail").trim();
            m.urls = r.str("urls");
            m.bonus = bonus;
            m.single = single;
            m.quotaTotal = m.quotaRemain = people;
            m.createdAt = m.updatedAt = now();
            s.bill(u, "1", "2", bonus.negate());
            s.missions.add(m);
            s.completeTask(u, 4);
            return null;
        });
        s.route("GET", M + "list", false, r -> {
            List<Mission> open = new ArrayList<>();
            for (Mission m : newestFirst(s.missions)) if (m.status.equals("0")) open.add(m);
            return page(open, r, m -> ownerTask(s, m, r.me()));
        });
        s.route("GET", M + "find", false, r -> ownerTask(s, mission(s, r), r.me()));
        s.route("POST", M + "get-the-task", false, r -> {
            User u = r.me();
            Mission m = mission(s, r);
            if (!m.status.equals("0")) throw fail("任务已结束");
            if (m.ownerId == u.id) throw fail("不能参与自己发布的任务");
            if (participation(s, m, u) != null) throw fail("您已参与该任务");
            if (m.quotaRemain <= 0) throw fail("名额已满");
            Participation p = new Participation();
            p.id = s.participations.size() + 1;
            p.missionId = m.id;
            p.userId = u.id;
            p.joinedAt = p.updatedAt = now();
            s.participations.add(p);
            m.quotaRemain--;
            m.updatedAt = now();
            s.completeTask(u, 5);
            return null;
        });
        s.route("POST", M + "submit-audit", false, r -> {
            Participation p = participation(s, ApiServer.id(r, "hasMissionId"));
            if (p.userId != r.me().id) throw new ApiError(404, "记录不存在");
            Mission m = s.mission(p.missionId);
            if (!m.status.equals("0")) throw fail("任务已结束");
            boolean again = "2".equals(r.s("missionStatus"));
            if (!p.status.equals(again ? "3" : "0")) throw fail("当前状态不能提交审核");
            if (blank(r.s("urls"))) throw fail("请上传任务截图");
            p.urls = r.s("urls");
            p.synopsis = r.str("synopsis");
            p.status = "1";
            p.submittedAt = p.updatedAt = now();
            return null;
        });
        s.route("POST", M + "batch-review-list", false, r -> {
            Mission m = mission(s, r);
            if (m.ownerId != r.me().id) throw fail("无权限");
            boolean history = "4".equals(r.s("participateType"));
            List<Participation> l = new ArrayList<>();
            for (Participation p : s.participations)
                if (p.missionId == m.id && (history ? p.status.equals("2") || p.status.equals("3") : p.status.equals("1"))) l.add(p);
            l.sort((a, b) -> history ? Long.compare(b.auditedAt, a.auditedAt) : Long.compare(a.submittedAt, b.submittedAt));
            return page(l, r, p -> dataTask(s, p));
        });
        s.route("POST", M + "batch-review", false, r -> {
            User u = r.me();
            if (blank(r.s("hasMissionIds"))) throw fail("请选择要审核的记录");
            Mission m = mission(s, r);
            if (m.ownerId != u.id) throw fail("无权限");
            if (!m.status.equals("0")) throw fail("任务已结束");
            String type = r.str("type");
            if (!type.equals("2") && !type.equals("3")) throw new ApiError(400, "审核类型错误");
            int done = 0;
            for (String id : r.s("hasMissionIds").split(",")) {
                if (blank(id)) continue;
                Participation p = participation(s, Long.parseLong(id.trim()));
                if (p.missionId != m.id || !p.status.equals("1")) continue;
                p.status = type;
                p.auditedAt = p.updatedAt = now();
                if (type.equals("2")) s.bill(s.user(p.userId), "1", "8", m.single);
                done++;
            }
            if (done == 0) throw fail("没有可审核的记录");
            if (passed(s, m) == m.quotaTotal) finish(s, m);
            return null;
        });
        s.route("POST", M + "endmission", false, r -> {
            Mission m = mission(s, r);
            if (m.ownerId != r.me().id) throw fail("只能结束自己发布的任务");
            if (!m.status.equals("0")) throw fail("任务已结束");
            finish(s, m);
            return null;
        });
        s.route("POST", M + "mypponsor-misson", false, r -> {
            String status = r.s("ponsorType");
            List<Mission> l = new ArrayList<>();
            for (Mission m : newestFirst(s.missions))
                if (m.ownerId == r.me().id && (blank(status) || m.status.equals(status))) l.add(m);
            return page(l, r, m -> ownerTask(s, m, r.me()));
        });
        s.route("POST", M + "myparticipate-misson", false, r -> {
            String status = r.s("participateType");
            if (blank(status)) status = r.s("status");
            if (blank(status)) status = r.s("type");
            List<Participation> l = new ArrayList<>();
            for (Participation p : newestFirst(s.participations))
                if (p.userId == r.me().id && (blank(status) || p.status.equals(status))) l.add(p);
            return page(l, r, p -> dataTask(s, p));
        });
        s.route("POST", M + "mycurrent-task", false, r -> {
            User u = r.me();
            List<Object> joined = new ArrayList<>(), own = new ArrayList<>();
            for (Participation p : newestFirst(s.participations))
                if (p.userId == u.id && !p.status.equals("2") && s.mission(p.missionId).status.equals("0")) joined.add(dataTask(s, p));
            for (Mission m : newestFirst(s.missions))
                if (m.ownerId == u.id && m.status.equals("0")) own.add(ownerTask(s, m, u));
            return obj("bbUserHasMissions", joined, "bbMissions", own);
        });
        s.route("POST", M + "userMissionNumber", false, r -> {
            int running = 0;
            Set<Long> people = new HashSet<>();
            for (Mission m : s.missions) if (m.status.equals("0")) running++;
            for (Participation p : s.participations) people.add(p.userId);
            return obj("missionNumber", String.valueOf(running), "peopleNumber", String.valueOf(people.size()));
        });
        s.route("GET", M + "mission-frist-page", false, r -> {
            BigDecimal total = BigDecimal.ZERO;
            Set<Long> owners = new HashSet<>();
            for (Mission m : s.missions) {
                total = total.add(m.bonus);
                owners.add(m.ownerId);
            }
            return obj("totalMissonMoney", money(total), "missonNums", String.valueOf(s.missions.size()),
                    "participants", String.valueOf(owners.size()));
        });
        s.route("POST", M + "getNewest", false, r -> {
            List<Object> l = new ArrayList<>();
            for (Participation p : newestFirst(s.participations)) {
                if (!p.status.equals("2") || l.size() >= r.i("size", 10)) continue;
                Mission m = s.mission(p.missionId);
                l.add(obj("userNickName", s.user(m.ownerId).nickName, "playUserNickeName", s.user(p.userId).nickName,
                        "amountBig", money(m.single), "type", 1));
            }
            return l;
        });
    }

    private static Mission mission(ApiServer s, Req r) {
        Mission m = s.mission(ApiServer.id(r, "missionId"));
        if (m == null) throw new ApiError(404, "任务不存在");
        return m;
    }

    private static Participation participation(ApiServer s, long id) {
        for (Participation p : s.participations) if (p.id == id) return p;
        throw new ApiError(404, "记录不存在");
    }

    static Participation participation(ApiServer s, Mission m, User u) {
        if (u == null) return null;
        for (Participation p : s.participations) if (p.missionId == m.id && p.userId == u.id) return p;
        return null;
    }

    private static int passed(ApiServer s, Mission m) {
        int n = 0;
        for (Participation p : s.participations) if (p.missionId == m.id && p.status.equals("2")) n++;
        return n;
    }

    /** Ends the mission and gives the owner back what was not paid out. */
    private static void finish(ApiServer s, Mission m) {
        m.status = "1";
        m.updatedAt = now();
        BigDecimal rest = m.bonus.subtract(m.single.multiply(BigDecimal.valueOf(passed(s, m))));
        if (rest.signum() > 0) s.bill(s.user(m.ownerId), "1", "7", rest);
    }

    /** The mission as the app's DataOwnerTask, with the viewer's participation when there is one. */
    static Map<String, Object> ownerTask(ApiServer s, Mission m, User viewer) {
        Map<String, Object> o = obj("id", String.valueOf(m.id), "name", m.name, "synopsis", m.synopsis,
                "bonusTotal", String.valueOf(ApiServer.cents(m.bonus)), "bonusBig", money(m.bonus),
                "quotaTotal", String.valueOf(m.quotaTotal), "quotaRemain", String.valueOf(m.quotaRemain),
                "status", m.status, "createdAt", String.valueOf(m.createdAt), "updatedAt", String.valueOf(m.updatedAt),
                "userName", s.user(m.ownerId).nickName, "phone", "", "rate", "", "singleMoney", money(m.single),
                "uuserId", String.valueOf(m.ownerId), "urls", m.urls);
        Participation p = participation(s, m, viewer);
        o.put("isParticipation", p == null ? "0" : "1");
        if (p != null) o.put("bbUserHasMission", dataTask(s, p));
        return o;
    }

    /** The participation as the app's DataTask, with its mission. */
    static Map<String, Object> dataTask(ApiServer s, Participation p) {
        Mission m = s.mission(p.missionId);
        User u = s.user(p.userId);
        Map<String, Object> mission = ownerTask(s, m, null);
        return obj("id", String.valueOf(p.id), "missionId", String.valueOf(m.id), "synopsis", p.synopsis,
                "status", p.status, "bonus", String.valueOf(ApiServer.cents(m.single)), "bonusBig", money(m.single),
                "createdAt", String.valueOf(p.submittedAt > 0 ? p.submittedAt : p.joinedAt),
                "updatedAt", String.valueOf(p.updatedAt), "missionName", m.name, "userNickName", u.nickName,
                "uuserId", String.valueOf(u.id), "quotaTotal", String.valueOf(m.quotaTotal),
                "quotaRemain", String.valueOf(m.quotaRemain), "urls", p.urls, "bbMission", mission,
                "headPortrait", u.headPortrait, "age", AccountApi.age(u));
    }
}
