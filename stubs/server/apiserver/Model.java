/*
 * Stand-in of the app's API server for tests and the start: the in-memory records it keeps.
 * Times are epoch seconds; money is BigDecimal yuan (cash) or OLS.
 */
package apiserver;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public final class Model {
    private Model() {
    }

    public static class User {
        public long id;
        public String phone, areaCode, nickName, invitationCode;
        public String headPortrait = "", sex = "", birthday = "", provinceId = "", cityId = "", areaId = "";
        public String wxOpenId;
        public String distributeRole = "1";
        public String expertStatus = "0";
        /** Pay (security) password, null while not set. */
        public String securityPassword;
        public Long parentId;
        public int isEredar;
        public BigDecimal cash = BigDecimal.ZERO, ols = BigDecimal.ZERO;
        public int yuanli;
        public long createdAt;
        /** Everyday task id -> date (yyyy-MM-dd) it was last done. */
        public Map<Integer, String> tasksDone = new HashMap<>();
        /** The user's latest expert (达人) application, null before one. */
        public ExpertApplication expert;
    }

    public static class ExpertApplication {
        public String name, phone, synopsis, urls;
        public long createdAt;
    }

    public static class Sms {
        public String code;
        public long sentAt, expiresAt;
    }

    /** A reward task (悬赏任务); status "0" running, "1" ended, "2" cancelled. */
    public static class Mission {
        public long id, ownerId;
        public String name, synopsis, urls, status = "0";
        public BigDecimal bonus, single;
        public int quotaTotal, quotaRemain;
        public long createdAt, updatedAt;
    }

    /** A user's part in a mission; status "0" joined, "1" in review, "2" passed, "3" refused. */
    public static class Participation {
        public long id, missionId, userId;
        public String status = "0", synopsis = "", urls = "";
        public long joinedAt, submittedAt, auditedAt, updatedAt;
    }

    /** A post; type 0 image-text, 1 video. */
    public static class Dynamic {
        public long id, userId;
        public int type, province, city;
        public String content, urls = "", videoId = "", fileName = "", roughSketchImgUrl = "", area = "";
        public long createdAt, updatedAt;
        public boolean deleted;
    }

    public static class Comment {
        public long id, dynamicId, userId;
        public String content;
        public long createdAt;
    }

    public static class Report {
        public long id, reporterId, dynamicId;
        public String content;
        public long createdAt;
    }

    /** A tip (打赏); playType 0 cash, 1 OLS; payType 0 Alipay, 1 WeChat, 2 balance; status 1 paid. */
    public static class Reward {
        public long id, dynamicId, payerId, receiverId;
        public String orderNo;
        public BigDecimal amount;
        public int payType, playType, status;
        public long createdAt, payTime;
    }

    /** A bill line on the cash ("1") or OLS ("2") account; amount is signed. */
    public static class Bill {
        public long id, userId;
        public String type, source;
        public BigDecimal amount, oldValue, newValue;
        public long createdAt;
    }

    /** An OLS transfer; source "0" in, "1" out; status 0 pending, 2 done, 3 failed. */
    public static class OlsTransfer {
        public long id, userId;
        public String source, addr, txhash = "";
        public int status;
        public BigDecimal num;
        public long createdAt;
    }

    /** A recharge ("1") or withdraw ("2") request; status "0" pending, "1" done, "2" rejected. */
    public static class FundRequest {
        public long id, userId;
        public String orderNo, type, accountType, payType, name, phone, remark, status = "0";
        public BigDecimal amount;
        public long createdAt;
    }

    /** A change of 原力 points; type 1 income, 2 expense; value signed. */
    public static class YuanliLog {
        public long id, userId;
        public int everydayTaskId, type, value, balance;
        public String comment;
        public long createdAt;
    }

    public static class Video {
        public String videoId, title, fileName, auth, url = "", coverURL = "";
        public long ownerId;
    }
}
