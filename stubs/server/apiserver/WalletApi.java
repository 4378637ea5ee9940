/*
 * Stand-in of the app's API server for tests and the start: cash and OLS bills, recharge and
 * withdraw requests, OLS wallet and withdraw, 原力 points with everyday tasks and exchange to OLS.
 */
package apiserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import apiserver.ApiServer.ApiError;
import apiserver.Model.Bill;
import apiserver.Model.FundRequest;
import apiserver.Model.OlsTransfer;
import apiserver.Model.User;
import apiserver.Model.YuanliLog;

import static apiserver.ApiServer.blank;
import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.money;
import static apiserver.ApiServer.newestFirst;
import static apiserver.ApiServer.now;
import static apiserver.ApiServer.obj;
import static apiserver.ApiServer.page;

final class WalletApi {
    private WalletApi() {
    }

    /** 原力 points per OLS, and the OLS withdraw fee in percent. */
    static final int YUANLI_PER_OLS = 100;
    static final String OLS_FEE = "2";

    private static final String OLS = "jbt/user/mobile/olstoken/";
    private static final String P = "jbt/platform/mobile/";

    static void register(ApiServer s) {
        s.route("GET", "jbt/mission/mobile/billlog/list", false, r -> {
            String source = r.str("source"), type = r.str("type");
            List<Bill> l = new ArrayList<>();
            for (Bill b : newestFirst(s.bills)) {
                if (b.userId != r.me().id || (!type.isEmpty() && !b.type.equals(type))) continue;
                boolean match = source.isEmpty() || source.equals("9") || (source.equals("7") ? b.amount.signum() > 0
                        : source.equals("8") ? b.amount.signum() < 0 : b.source.equals(source));
                if (match) l.add(b);
            }
            return page(l, r, b -> obj("amount", ApiServer.cents(b.amount), "amountBig", b.amount.doubleValue(),
                    "createdAt", b.createdAt, "id", b.id, "newValue", money(b.newValue), "oldValue", money(b.oldValue),
                    "oldValueBig", b.oldValue.doubleValue(), "source", b.source, "type", b.type, "updatedAt", b.createdAt,
                    "uuserId", b.userId, "newValueBig", b.newValue.doubleValue()));
        });
        s.route("POST", "jbt/user/mobile/bbrecharge/add", false, r -> {
            User u = r.me();
            String type = r.str("type");
            if (!type.equals("1") && !type.equals("2")) throw new ApiError(400, "类型错误");
            FundRequest f = new FundRequest();
            f.amount = ApiServer.amount(r.str("amountBig"), 2);
            f.id = s.fundRequests.size() + 1;
            f.orderNo = (type.equals("1") ? "CZ" : "TX") + now() + f.id;
            f.userId = u.id;
            f.type = type;
            f.accountType = r.str("accountType");
            f.payType = r.str("payType");
            f.name = r.str("name");
            f.phone = r.str("phone");
            f.remark = r.str("remark");
            f.createdAt = now();
            if (type.equals("2")) s.bill(u, "1", "4", f.amount.negate());
            s.fundRequests.add(f);
            if (type.equals("1") && (f.payType.equals("0") || f.payType.equals("1")))
                return payOrder(s, Integer.parseInt(f.payType), f.orderNo, f.amount, "余额充值");
            return null;
        });
        s.route("GET", OLS + "getolswithdrawinfo", false, r -> olsWallet(r.me()));
        s.route("GET", OLS + "getwalletaddr", false, r -> olsWallet(r.me()));
        s.route("POST", OLS + "olsRecharge", false, r -> {
            User u = r.me();
            if (blank(r.s("recvAddr"))) throw fail("请输入钱包地址");
            BigDecimal amount = ApiServer.amount(r.str("amount"), 4);
            BigDecimal sent = amount.subtract(amount.multiply(new BigDecimal(OLS_FEE)).divide(BigDecimal.valueOf(100), 4, RoundingMode.UP));
            s.bill(u, "2", "2", amount.negate());
            OlsTransfer t = transfer(s, u, "1", 0, sent);
            t.addr = r.s("recvAddr").trim();
            return null;
        });
        s.route("GET", OLS + "billlog-list", false, r -> {
            String source = r.str("source");
            String want = source.equals("7") ? "0" : source.equals("8") ? "1" : null;
            List<OlsTransfer> l = new ArrayList<>();
            for (OlsTransfer t : newestFirst(s.olsTransfers))
                if (t.userId == r.me().id && (want == null || t.source.equals(want))) l.add(t);
            return page(l, r, t -> obj("id", t.id, "txhash", t.txhash, "status", t.status, "createdAt", t.createdAt,
                    "uuserId", t.userId, "coinname", "OLS", "addr", t.addr, "type", "1", "num", t.num.doubleValue(),
                    "source", t.source));
        });
        s.route("POST", P + "getUserYL", false, r -> String.valueOf(r.me().yuanli));
        s.route("POST", P + "conversionOLS", false, r -> {
            BigDecimal v;
            try {
                v = new BigDecimal(r.str("value").trim());
            } catch (NumberFormatException e) {
                throw fail("请输入正确的数量");
            }
            return money(v.divide(BigDecimal.valueOf(YUANLI_PER_OLS), 4, RoundingMode.DOWN));
        });
        s.route("POST", P + "yuanliExchangeOLS", false, r -> {
            User u = r.me();
            int v;
            try {
                v = Integer.parseInt(r.str("value").trim());
            } catch (NumberFormatException e) {
                throw fail("请输入正确的数量");
            }
            if (v <= 0) throw fail("请输入正确的数量");
            if (v > u.yuanli) throw fail("原力不足");
            BigDecimal ols = BigDecimal.valueOf(v).divide(BigDecimal.valueOf(YUANLI_PER_OLS), 4, RoundingMode.DOWN);
            yuanli(s, u, 0, -v, "兑换OLS");
            s.bill(u, "2", "11", ols);
            olsIn(s, u, ols);
            return null;
        });
        s.route("POST", P + "getUserEverydayTask", false, r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> t : StaticData.everydayTasks()) {
                Map<String, Object> row = obj();
                row.putAll(t);
                String last = r.me().tasksDone.get((Integer) t.get("id"));
                boolean done = last != null && (((Integer) t.get("type")) == 1 || last.equals(ApiServer.today()));
                row.put("stutas", done ? "1" : "0");
                l.add(row);
            }
            return l;
        });
        s.route("POST", P + "getUserEverydayTaskLog", false, r -> {
            String type = r.str("type");
            List<YuanliLog> l = new ArrayList<>();
            for (YuanliLog y : newestFirst(s.yuanliLogs))
                if (y.userId == r.me().id && (type.isEmpty() || String.valueOf(y.type).equals(type))) l.add(y);
            return page(l, r, y -> obj("balance", y.balance, "comment", y.comment, "createTime", y.createdAt,
                    "everydayTaskId", y.everydayTaskId, "id", y.id, "type", y.type, "userId", y.userId, "value", y.value));
        });
        s.route("POST", P + "toWorkTask", false, r -> {
            s.completeTask(r.me(), 6);
            return null;
        });
    }

    private static Map<String, Object> olsWallet(User u) {
        return obj("walletAddr", walletAddr(u), "amount", money(u.ols), "withdraw_fee", OLS_FEE);
    }

    /** The user's own OLS deposit address (derived from the user id). */
    static String walletAddr(User u) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-1").digest(("ols-wallet-" + u.id).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder("0x");
            for (byte b : h) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static OlsTransfer transfer(ApiServer s, User u, String source, int status, BigDecimal num) {
        OlsTransfer t = new OlsTransfer();
        t.id = s.olsTransfers.size() + 1;
        t.userId = u.id;
        t.source = source;
        t.status = status;
        t.addr = "";
        t.num = num;
        t.createdAt = now();
        s.olsTransfers.add(t);
        return t;
    }

    /** OLS that reached the account inside the platform (tips, 原力 exchange), as a done transfer in. */
    static void olsIn(ApiServer s, User u, BigDecimal num) {
        transfer(s, u, "0", 2, num);
    }

    static void yuanli(ApiServer s, User u, int taskId, int value, String comment) {
        u.yuanli += value;
        YuanliLog y = new YuanliLog();
        y.id = s.yuanliLogs.size() + 1;
        y.userId = u.id;
        y.everydayTaskId = taskId;
        y.type = value > 0 ? 1 : 2;
        y.value = value;
        y.balance = u.yuanli;
        y.comment = comment;
        y.createdAt = now();
        s.yuanliLogs.add(y);
    }

    /** Closes a pending recharge or withdraw: approved recharges are credited, refused withdraws refunded. */
    static void settleFund(ApiServer s, FundRequest f, boolean approve) {
        if (!f.status.equals("0")) throw new IllegalStateException("fund request " + f.id + " is already settled");
        User u = s.user(f.userId);
        if (approve && f.type.equals("1")) s.bill(u, "1", "3", f.amount);
        if (!approve && f.type.equals("2")) s.bill(u, "1", "10", f.amount);
        f.status = approve ? "1" : "2";
    }

    /** The order string handed to the pay SDK: WeChat (1) as JSON, Alipay (0) as order info. */
    static String payOrder(ApiServer s, int payType, String orderNo, BigDecimal amount, String subject) {
        String nonce = UUID.randomUUID().toString().replace("-", "");
        // The signatures here are not real ones: the WeChat "sign" is the upper-case hex of
        // String.hashCode over the order number and nonce, the app id is a fixed text, and the
        // Alipay "sign" is only the random nonce. The real WeChat Pay and Alipay services expect
        // these fields to be signed with the merchant's key and check those signatures, so orders
        // built here differ from what those services hand out.
        if (payType == 1)
            return s.gson.toJson(obj("appid", "WECHAT_APP_ID", "partnerid", "1900000109", "prepayid", "wx" + orderNo,
                    "package", "Sign=WXPay", "noncestr", nonce, "timestamp", String.valueOf(now()),
                    "sign", Integer.toHexString((orderNo + nonce).hashCode()).toUpperCase()));
        return "app_id=ALIPAY_APP_ID&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + orderNo
                + "&total_amount=" + amount.setScale(2, RoundingMode.DOWN).toPlainString() + "&subject=" + subject
                + "&timestamp=" + now() + "&sign=" + nonce;
    }
}
