/*
 * Stand-in of the app's API server for tests and the start: an in-memory replacement of the backend
 * that HttpInterface calls (JDK HttpServer + Gson), listening on 127.0.0.1 at a free port.
 *
 *   ApiServer.shared() starts one server per JVM and sets "meitui.rootPath", the property that
 *   HttpApi.rootPath reads, to its baseUrl().
 *
 * Every answer is the app's ResponseData envelope {code, msg, data, type}, always with HTTP 200.
 * SMS codes are printed to stdout ("[SMS] ...") and readable with lastCode(phone).
 * Stored files (images, videos, QR codes) are served at GET <baseUrl>files/<name>.
 * State is in the public fields (users, missions, participations, dynamics, bills ...); the seed user
 * (phone 13800000000) carries the first invitation code. What the platform's operator and the pay
 * platform do is here as methods: approveFundRequest / rejectFundRequest, confirmPayment(orderNo),
 * publishVersion.
 *
 * Video upload (what the VOD upload stand-in does with the videoUpload answer):
 *   videoUpload answers uploadAddress = absolute URL "<baseUrl>jbt/file/vod/<videoId>" and
 *   uploadAuth = a one-off secret for that video. The uploader sends
 *     POST <uploadAddress>, Content-Type multipart/form-data, with the parts
 *       "auth" = the uploadAuth text, and "file" = the video bytes (any file name / content type).
 *   The answer is the envelope: code 0 with data = the video's URL, else code != 0 and msg.
 *   After that the videoId of the videoUpload answer can be posted with userDynamic/add (type "1").
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import apiserver.Model.*;

public class ApiServer {

    /** A route's work: returns the envelope's data (may be null) or throws ApiError. */
    public interface Handler {
        Object handle(Req r);
    }

    /** A failure answered as the envelope's code and msg. */
    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One multipart part. */
    public static class Part {
        public String name, filename, contentType;
        public byte[] data;
    }

    /** One request as the handlers see it. */
    public static class Req {
        public String method, path;
        public Map<String, String> query = new HashMap<>();
        public JsonObject body = new JsonObject();
        public List<Part> parts = new ArrayList<>();
        public String token;
        public User user;

        /** A body field, else a query parameter; null when absent or JSON null. */
        public String s(String name) {
            JsonElement e = body.get(name);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            return query.get(name);
        }

        public String str(String name) {
            String v = s(name);
            return v == null ? "" : v;
        }

        public int i(String name, int def) {
            String v = s(name);
            try {
                return v == null || v.trim().isEmpty() ? def : new BigDecimal(v.trim()).intValue();
            } catch (NumberFormatException e) {
                throw new ApiError(400, "参数错误: " + name);
            }
        }

        public User me() {
            if (user == null) throw new ApiError(401, "请先登录");
            return user;
        }
    }

    private static class Route {
        final boolean open;
        final Handler handler;

        Route(boolean open, Handler handler) {
            this.open = open;
            this.handler = handler;
        }
    }

    private static class StoredFile {
        final byte[] bytes;
        final String type;

        StoredFile(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    // ---- state (read by tests; every change happens under the server's lock) ----
    public final Map<Long, User> users = new LinkedHashMap<>();
    public final Map<String, Long> tokens = new HashMap<>();
    public final Map<String, Sms> sms = new HashMap<>();
    public final List<Mission> missions = new ArrayList<>();
    public final List<Participation> participations = new ArrayList<>();
    public final List<Dynamic> dynamics = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    public final List<Reward> rewards = new ArrayList<>();
    public final List<Bill> bills = new ArrayList<>();
    public final List<OlsTransfer> olsTransfers = new ArrayList<>();
    public final List<FundRequest> fundRequests = new ArrayList<>();
    public final List<YuanliLog> yuanliLogs = new ArrayList<>();
    public final Map<String, Video> videos = new LinkedHashMap<>();
    /** "userId:dynamicId" of each like, "followerId:followeeId" of each follow. */
    public final Set<String> likes = new HashSet<>();
    public final Set<String> follows = new HashSet<>();
    /** App versions per platform answered by appVersion/list; the newest is answered. */
    public final List<Map<String, Object>> versions = new ArrayList<>(StaticData.versions());
    /** The first user, whose invitation code lets the first sign-ups register. */
    public User seed;

    final Map<String, StoredFile> files = new ConcurrentHashMap<>();
    final SecureRandom random = new SecureRandom();
    final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;
    private ExecutorService executor;
    private String baseUrl;

    private static ApiServer shared;

    /**
     * One started server per JVM (class loader), with "meitui.rootPath" pointing at it: on the port
     * the build reserved in "api.port" (which the tests' meitui.rootPath names), else a free one.
     */
    public static synchronized ApiServer shared() {
        if (shared == null) {
            shared = new ApiServer();
            shared.start(Integer.getInteger("api.port", 0));
            System.setProperty("meitui.rootPath", shared.baseUrl());
        }
        return shared;
    }

    public ApiServer() {
        AccountApi.register(this);
        TaskApi.register(this);
        DynamicApi.register(this);
        WalletApi.register(this);
    }

    /** Starts on 127.0.0.1 at the given port (0: a free one) and returns the port. */
    public synchronized int start(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
        if (seed == null) {
            seed = newUser("13800000000", "86", null);
            seed.nickName = "官方账号";
        }
        log("[api] started at " + baseUrl + "; seed user phone " + seed.phone + ", invitation code " + seed.invitationCode);
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
        http = null;
    }

    /** "http://127.0.0.1:PORT/api/", the root HttpApi builds its URLs on. */
    public String baseUrl() {
        return baseUrl;
    }

    // ---- accessors for tests ----
    public synchronized String lastCode(String phone) {
        Sms s = sms.get(phone);
        return s == null ? null : s.code;
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    public synchronized User userByToken(String token) {
        Long id = tokens.get(token);
        return id == null ? null : users.get(id);
    }

    public synchronized Mission mission(long id) {
        for (Mission m : missions) if (m.id == id) return m;
        return null;
    }

    public synchronized Dynamic dynamic(long id) {
        for (Dynamic d : dynamics) if (d.id == id) return d;
        return null;
    }

    /** The operator's approval of a recharge application (credits it) or a withdraw (pays it out). */
    public synchronized void approveFundRequest(long id) {
        WalletApi.settleFund(this, fund(id), true);
    }

    /** The operator's refusal: a withdraw is refunded, a recharge is dropped. */
    public synchronized void rejectFundRequest(long id) {
        WalletApi.settleFund(this, fund(id), false);
    }

    /** The pay platform's notice that an online order (recharge or tip) was paid. */
    public synchronized void confirmPayment(String orderNo) {
        for (FundRequest f : fundRequests) if (orderNo.equals(f.orderNo)) {
            WalletApi.settleFund(this, f, true);
            return;
        }
        for (Reward w : rewards) if (orderNo.equals(w.orderNo)) {
            DynamicApi.payReward(this, w);
            return;
        }
        throw new IllegalArgumentException("no order " + orderNo);
    }

    /** Publishes a new app version for Android (platform 1), as the operator would. */
    public synchronized void publishVersion(String version, int isConstraint, String message, String url) {
        versions.add(obj("createdAt", now(), "extendParams", "", "id", versions.size() + 1, "isConstraint", isConstraint,
                "message", message, "platform", 1, "url", url, "version", version));
    }

    private FundRequest fund(long id) {
        for (FundRequest f : fundRequests) if (f.id == id) return f;
        throw new IllegalArgumentException("no fund request " + id);
    }

    // ---- routing ----
    void route(String method, String path, boolean open, Handler h) {
        routes.put(method + " " + path, new Route(open, h));
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            byte[] raw = readAll(ex.getRequestBody());
            String rel = path.startsWith("/api/") ? path.substring(5) : path;
            if ("GET".equals(ex.getRequestMethod()) && rel.startsWith("files/")) {
                StoredFile f = files.get(rel.substring(6));
                if (f == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, f.type, f.bytes);
                return;
            }
            if ("GET".equals(ex.getRequestMethod()) && rel.startsWith("share/")) {
                String html;
                synchronized (this) {
                    html = DynamicApi.sharePage(this, rel.substring(6), parseQuery(ex.getRequestURI().getRawQuery()));
                }
                send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = rel;
            r.query = parseQuery(ex.getRequestURI().getRawQuery());
            r.token = ex.getRequestHeaders().getFirst("userToken");
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, Object> env = new LinkedHashMap<>();
            Object data = null;
            int code = 0;
            String msg = "";
            try {
                if (type != null && type.toLowerCase().startsWith("multipart/")) {
                    r.parts = parseMultipart(raw, type);
                } else if (raw.length > 0) {
                    JsonElement e = new JsonParser().parse(new String(raw, StandardCharsets.UTF_8));
                    if (e.isJsonObject()) r.body = e.getAsJsonObject();
                }
                String key = r.method + " " + rel;
                Route route = routes.get(key);
                if (route == null && rel.startsWith("jbt/file/vod/")) route = routes.get(r.method + " jbt/file/vod/*");
                if (route == null) throw new ApiError(404, "接口不存在: " + key);
                synchronized (this) {
                    if (r.token != null && !r.token.isEmpty()) r.user = userByToken(r.token);
                    if (!route.open) r.me();
                    data = route.handler.handle(r);
                }
            } catch (ApiError e) {
                code = e.code;
                msg = e.getMessage();
            } catch (RuntimeException e) {
                code = 500;
                msg = "服务器错误: " + e;
                e.printStackTrace();
            }
            env.put("code", code);
            env.put("msg", msg);
            env.put("data", data);
            env.put("type", "1");
            log("[api] " + r.method + " " + rel + " -> " + code + (code == 0 ? "" : " " + msg));
            send(ex, 200, "application/json; charset=UTF-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
                q.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return q;
    }

    /** Splits a multipart/form-data body into its parts. */
    static List<Part> parseMultipart(byte[] raw, String contentType) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) throw new ApiError(400, "缺少 multipart boundary");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(raw, delim, start);
            if (headEnd < 0 || next < 0) break;
            Part part = new Part();
            for (String line : new String(raw, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = headerParam(line, "name");
                    part.filename = headerParam(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(13).trim();
                }
            }
            part.data = Arrays.copyOfRange(raw, headEnd + 4, Math.max(headEnd + 4, next - 2));
            parts.add(part);
            pos = next;
        }
        return parts;
    }

    private static String headerParam(String line, String name) {
        for (String p : line.split(";")) {
            p = p.trim();
            if (p.startsWith(name + "=")) return p.substring(name.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- files ----
    /** Stores bytes under a fresh name and returns the absolute URL that serves them. */
    String storeFile(byte[] bytes, String ext, String type) {
        String name = UUID.randomUUID().toString().replace("-", "") + ext;
        return storeFile(name, bytes, type);
    }

    String storeFile(String name, byte[] bytes, String type) {
        files.put(name, new StoredFile(bytes, type));
        return baseUrl + "files/" + name;
    }

    // ---- shared helpers for the route classes ----
    static void log(String line) {
        System.out.println(line);
    }

    static ApiError fail(String msg) {
        return new ApiError(1, msg);
    }

    /** Epoch seconds of the real clock (not the clock Robolectric fakes for the app). */
    static long now() {
        return Instant.now().getEpochSecond();
    }

    static String today() {
        return LocalDate.now().toString();
    }

    /** Builds a JSON object from alternating keys and values. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static long id(Req r, String name) {
        String v = r.s(name);
        try {
            return Long.parseLong(v.trim());
        } catch (RuntimeException e) {
            throw new ApiError(404, "记录不存在");
        }
    }

    /** Money for display: plain decimal without trailing zeros ("120", "12.5"). */
    static String money(BigDecimal v) {
        return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
    }

    static int cents(BigDecimal v) {
        return v.movePointRight(2).setScale(0, RoundingMode.DOWN).intValue();
    }

    /** A positive amount with at most `scale` decimals, else a readable failure. */
    static BigDecimal amount(String v, int scale) {
        BigDecimal a;
        try {
            a = new BigDecimal(v.trim());
        } catch (RuntimeException e) {
            throw fail("请输入正确的金额");
        }
        if (a.signum() <= 0 || a.stripTrailingZeros().scale() > scale) throw fail("请输入正确的金额");
        return a;
    }

    /** One page of items ({current, pages, size, total, records}), mapped by f. */
    static <T> Map<String, Object> page(List<T> items, Req r, Function<T, Object> f) {
        int page = Math.max(1, r.i("page", 1));
        int size = Math.max(1, r.i("size", 10));
        List<Object> records = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) records.add(f.apply(items.get(i)));
        int pages = Math.max(1, (items.size() + size - 1) / size);
        return obj("records", records, "total", items.size(), "size", size, "current", page, "pages", pages);
    }

    static <T> List<T> newestFirst(List<T> items) {
        List<T> l = new ArrayList<>(items);
        Collections.reverse(l);
        return l;
    }

    User user(long id) {
        User u = users.get(id);
        if (u == null) throw new ApiError(404, "用户不存在");
        return u;
    }

    User userOrNull(Long id) {
        return id == null ? null : users.get(id);
    }

    String randomCode(String alphabet, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return sb.toString();
    }

    String newToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        return t;
    }

    User newUser(String phone, String areaCode, User inviter) {
        User u = new User();
        u.id = 10001 + users.size();
        u.phone = phone;
        u.areaCode = blank(areaCode) ? "86" : areaCode;
        u.nickName = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        u.parentId = inviter == null ? null : inviter.id;
        String code;
        do {
            code = randomCode("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6);
        } while (userByInvitation(code) != null);
        u.invitationCode = code;
        u.createdAt = now();
        users.put(u.id, u);
        return u;
    }

    User userByInvitation(String code) {
        for (User u : users.values()) if (u.invitationCode.equalsIgnoreCase(code.trim())) return u;
        return null;
    }

    /** Moves money on a user's cash ("1") or OLS ("2") account and writes the bill. */
    Bill bill(User u, String type, String source, BigDecimal delta) {
        BigDecimal old = "2".equals(type) ? u.ols : u.cash;
        BigDecimal now = old.add(delta);
        if (now.signum() < 0) throw fail("2".equals(type) ? "OLS余额不足" : "余额不足");
        if ("2".equals(type)) u.ols = now;
        else u.cash = now;
        Bill b = new Bill();
        b.id = bills.size() + 1;
        b.userId = u.id;
        b.type = type;
        b.source = source;
        b.amount = delta;
        b.oldValue = old;
        b.newValue = now;
        b.createdAt = now();
        bills.add(b);
        return b;
    }

    /** Marks an everyday task done (newbie: once, daily: once a day) and pays its 原力. */
    void completeTask(User u, int taskId) {
        Map<String, Object> def = StaticData.everydayTask(taskId);
        boolean daily = ((Integer) def.get("type")) == 2;
        String last = u.tasksDone.get(taskId);
        if (last != null && (!daily || last.equals(today()))) return;
        u.tasksDone.put(taskId, today());
        WalletApi.yuanli(this, u, taskId, (Integer) def.get("value"), (String) def.get("name"));
    }
}
