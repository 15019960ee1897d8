/*
 * Serves the app's HTTP calls on a loopback port picked at start, and lets a test read back what
 * happened through url(), requests(), lastSmsCode() and the setters. handle runs each exchange.
 * params merges the query string with a form or JSON body. route then builds the reply under the
 * server's lock. The caller's token, taken from a token header or a token cookie, picks the user
 * whose oldest queued message is attached to a JSON reply as notification. Routes that write their
 * own bytes, such as images, media and the HTML page, return null so handle sends nothing more. A
 * JSON code of 404 becomes HTTP 404, and a thrown exception becomes a 500 JSON error.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's own backend, test scope only: a small JDK HttpServer holding users, SMS
 * codes, wallets, real-name data, scores, the upgrade answer, popups, videos, category columns and
 * the ad config in memory (seeded from seed.json and ads.json beside this file). Every reply is
 * built from the request and that state.
 */
public class AppServer {
    static final BigDecimal FEE_RATE = new BigDecimal("0.1");
    static final String DIR = System.getProperty("basedir", ".") + "/stubs/server/stubserver/";

    static class User {
        String uid, mobile, password, payPassword, username, tcode, tpCode, realName, cardNo, hxUsername, hxPassword, contribute;
        int level, starLevel, realAuth, score;
        BigDecimal balance = BigDecimal.ZERO.setScale(2);
        transient String token;
        transient List<JsonObject> records = new ArrayList<>();
        transient Deque<JsonObject> messages = new ArrayDeque<>();
    }

    static class Seed {
        List<User> users;
        List<JsonObject> videos;
        Map<String, JsonObject> categories;
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final List<User> users;
    private final Seed seed;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private int latestCode = 5;
    private String latestName = "1.0.4", latestContent = "";
    private String popup;
    private boolean adConfigError;
    private int recordSeq, messageSeq;

    private AppServer() throws IOException {
        seed = gson.fromJson(read("seed.json"), Seed.class);
        users = seed.users;
        for (User u : users) { u.records = new ArrayList<>(); u.balance = u.balance.setScale(2); }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    public static AppServer start() {
        try {
            AppServer server = new AppServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }
    public void stop() { http.stop(0); }
    public synchronized String lastSmsCode(String mobile) { return smsCodes.get(mobile); }
    public List<String> requests() { synchronized (requests) { return new ArrayList<>(requests); } }
    public synchronized void setPopup(String content) { popup = content; }
    public synchronized void setAdConfigError(boolean error) { adConfigError = error; }

    /** Queues a message for a user, as an operator sends one; it rides on that user's next reply. */
    public synchronized void queueMessage(String mobile, String title, String content) {
        byMobile(mobile).messages.add(obj("id", ++messageSeq, "title", title, "content", content));
    }

    public synchronized void setLatestVersion(int code, String name, String content) {
        latestCode = code;
        latestName = name;
        latestContent = content;
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DIR + name).toPath()), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requests.add(ex.getRequestMethod() + " " + path);
        try {
            Map<String, String> p = params(ex);
            Object reply;
            synchronized (this) {
                reply = route(ex, path, p);
                User me = byToken(token(ex));
                if (reply instanceof JsonObject && me != null && !me.messages.isEmpty()) {
                    ((JsonObject) reply).add("notification", me.messages.poll());
                }
            }
            if (reply instanceof JsonObject) {
                int status = ((JsonObject) reply).get("code").getAsInt() == 404 ? 404 : 200;
                send(ex, status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "application/json; charset=utf-8", err(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(HttpExchange ex, String path, Map<String, String> p) throws Exception {
        User me = byToken(token(ex));
        if (path.startsWith("/popup")) {
            JsonObject r = ok("ok");
            if (popup != null) r.add("popUps", obj("id", "1", "name", "notice", "content", popup, "isOpen", "1"));
            return r;
        }
        if (path.startsWith("/media/") || path.equals("/download/app.apk")) {
            if (path.endsWith(".png")) { send(ex, 200, "image/png", png(path.hashCode() | 0xff000000)); return null; }
            byte[] media = String.join("", Collections.nCopies(4096, "stub media " + path + "\n")).getBytes(StandardCharsets.UTF_8);
            if (path.endsWith(".chunked")) { ex.sendResponseHeaders(200, 0); try (OutputStream out = ex.getResponseBody()) { out.write(media); } }
            else sendFile(ex, media);
            return null;
        }
        switch (path) {
            case "": case "/":
                if (p.containsKey("page")) return videoPage(p);
                send(ex, 200, "text/html; charset=utf-8",
                        "<html><body><h3 id=r></h3><script>r.textContent=location.hash</script></body></html>".getBytes(StandardCharsets.UTF_8));
                return null;
            case "/square": case "/user-info": case "/user-school": return category(path.substring(1));
            case "/uniad/config":
                if (adConfigError) { send(ex, 500, "text/plain", "ad config error".getBytes(StandardCharsets.UTF_8)); return null; }
                JsonObject ads = JsonParser.parseString(read("ads.json")).getAsJsonObject();
                if (!ads.has("code")) { ads.addProperty("code", 0); ads.addProperty("msg", "ok"); }
                return ads;
            case "/xiangjia/v1/app/sms/vCode": case "/demoapp/v1/app/sms/vCode": return sendCode(p.get("mobile"));
            case "/xiangjia/v1/app/user/register": return register(p);
            case "/xiangjia/v1/app/user/login": return login(p);
            case "/xiangjia/v1/app/user/auto/login":
                if (me == null) return merge(err(401, "登录已失效"), "token", "");
                return merge(ok("ok"), "token", me.token, "username", me.username, "mobile", me.mobile);
            case "/demoapp/v1/app/user/unbindDevice": {
                User u = byMobile(p.get("mobile"));
                if (u == null || !u.password.equals(p.get("password"))) return err(1, "手机号或密码错误");
                if (!useCode(u.mobile, p.get("verificationCode"))) return err(2, "验证码错误");
                u.token = null;
                return ok("解绑成功");
            }
            case "/xiangjia/v1/app/upgrade":
                return merge(ok("ok"), "data", obj("versionCode", String.valueOf(latestCode), "versionName", latestName,
                        "version", latestName, "downloadUrl", url() + "/download/app.apk", "content", latestContent));
        }
        if (me == null) return path.contains("/v1/app/") ? err(401, "请先登录") : err(404, "not found: " + path);
        switch (path) {
            case "/xiangjia/v1/app/userInfo/info": return userInfo(me);
            case "/xiangjia/v1/app/sms/login/vCode": return sendCode(p.get("mobile"));
            case "/xiangjia/v1/app/user/resetPassword": case "/xiangjia/v1/app/user/resetPayPassword": {
                boolean pay = path.endsWith("PayPassword");
                String pw = p.get("newPassword");
                if (empty(pw) || !pw.equals(p.get("confirmPassword"))) return err(1, "两次密码不一致");
                if (pay && empty(p.get("idCard"))) return err(3, "请输入身份证号");
                if (!useCode(me.mobile, p.get("verificationCode"))) return err(2, "验证码错误");
                if (pay) me.payPassword = pw;
                else { me.password = pw; me.token = null; }
                return ok("密码重置成功");
            }
            case "/xiangjia/v1/app/userInfo/authCallback": {
                String name = p.get("realName"), card = p.get("cardNo");
                if (empty(name)) return err(1, "请输入真实姓名");
                if (card == null || (card.length() != 15 && card.length() != 18)) return err(2, "身份证号格式错误");
                me.realAuth = 1;
                me.realName = name;
                me.cardNo = card;
                return ok("认证成功");
            }
            case "/xiangjia/v1/app/userInfo/realAuth/info":
                return merge(ok("ok"), "realAuth", me.realAuth, "realName", me.realName, "cardNo", me.cardNo);
            case "/xiangjia/v1/app/userScoreRecord/browseVideo": {
                int add = (int) Float.parseFloat(p.containsKey("score") ? p.get("score") : "0");
                if (add <= 0) return err(1, "score must be positive");
                me.score += add;
                return merge(ok("ok"), "score", me.score);
            }
            case "/demoapp/v1/app/hengdou/account":
                return merge(ok("ok"), "level", me.level, "mobile", me.mobile, "transferFee", FEE_RATE.floatValue(),
                        "hasPayPassword", me.payPassword != null, "transferHendouAmount", transferable(me).floatValue(),
                        "moneyMd5", moneyMd5(me), "hengdouAmount", me.balance.toPlainString());
            case "/demoapp/v1/app/hengdou/transfer": return transfer(me, p);
            case "/demoapp/v1/app/hengdou/records": return records(me, p);
            case "/demoapp/v1/app/qrcode/hengdou": {
                String payload = url() + "/hengdou/transfer?mobile=" + mask(me.mobile) + "&uid=" + me.uid + "&moneyMd5=" + moneyMd5(me);
                BitMatrix m = new QRCodeWriter().encode(payload, BarcodeFormat.QR_CODE, 300, 300);
                BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < m.getWidth(); x++)
                    for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
                send(ex, 200, "image/png", png(img));
                return null;
            }
        }
        return err(404, "not found: " + path);
    }

    private JsonObject sendCode(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) return err(1, "手机号格式错误");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        return ok("验证码已发送");
    }

    private boolean useCode(String mobile, String code) {
        if (code == null || !code.equals(smsCodes.get(mobile))) return false;
        smsCodes.remove(mobile);
        return true;
    }

    private JsonObject register(Map<String, String> p) {
        String mobile = p.get("mobile"), invite = p.get("prevTeamCode");
        if (empty(mobile) || empty(p.get("password"))) return err(1, "请输入手机号和密码");
        if (byMobile(mobile) != null) return err(2, "该手机号已注册");
        User parent = null;
        if (!empty(invite)) {
            for (User u : users) if (invite.equals(u.tcode)) parent = u;
            if (parent == null) return err(3, "邀请码不存在");
        }
        if (!useCode(mobile, p.get("verificationCode"))) return err(4, "验证码错误");
        User u = new User();
        u.uid = String.valueOf(10001 + users.size());
        u.mobile = mobile;
        u.password = p.get("password");
        u.username = "用户" + mobile.substring(mobile.length() - 4);
        u.tcode = Long.toString(Long.parseLong(u.uid) * 7919 + 100000, 36).toUpperCase();
        u.tpCode = invite;
        u.contribute = "0";
        u.level = 1;
        u.hxUsername = "hx" + u.uid;
        u.hxPassword = UUID.randomUUID().toString().substring(0, 8);
        users.add(u);
        return ok("注册成功");
    }

    private JsonObject login(Map<String, String> p) {
        User u = byMobile(p.get("mobile"));
        if (u == null || !u.password.equals(p.get("password"))) return err(1, "手机号或密码错误");
        u.token = UUID.randomUUID().toString().replace("-", "");
        return merge(ok("登录成功"), "token", u.token, "username", u.username, "mobile", u.mobile,
                "expire", System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
    }

    private JsonObject userInfo(User u) {
        JsonObject info = obj("id", u.uid, "uid", u.uid, "score", String.valueOf(u.score), "availableScore", String.valueOf(u.score),
                "contribute", u.contribute, "level", u.level, "starLevel", u.starLevel, "realAuth", u.realAuth,
                "tcode", u.tcode, "tpCode", u.tpCode, "husable", transferable(u).toPlainString());
        return merge(ok("ok"), "userInfo", info, "username", u.username, "mobile", u.mobile, "headPic", url() + "/media/avatar" + u.uid + ".png",
                "hBalance", u.balance.toPlainString(), "hFrozen", "0.00", "hxUsername", u.hxUsername, "hxPassword", u.hxPassword,
                "starIcon", url() + "/media/star" + u.starLevel + ".png", "levelIcon", url() + "/media/level" + u.level + ".png");
    }

    private BigDecimal fee(BigDecimal amount) { return amount.multiply(FEE_RATE).setScale(2, RoundingMode.HALF_UP); }

    /** The most that can be sent so that amount plus fee still fits in the balance. */
    private BigDecimal transferable(User u) {
        return u.balance.divide(BigDecimal.ONE.add(FEE_RATE), 2, RoundingMode.DOWN);
    }

    private JsonObject transfer(User me, Map<String, String> p) {
        if (me.payPassword == null) return err(1, "请先设置兑换密码");
        if (!me.payPassword.equals(p.get("payPassword"))) return err(2, "兑换密码错误");
        User to = null;
        for (User u : users) if (u.uid.equals(p.get("ruid"))) to = u;
        if (to == null || to == me) return err(3, "收款用户不存在");
        BigDecimal amount;
        try { amount = new BigDecimal(p.get("amount")).setScale(2, RoundingMode.HALF_UP); } catch (RuntimeException e) { return err(4, "数量错误"); }
        BigDecimal fee = fee(amount);
        if (amount.signum() <= 0) return err(4, "数量错误");
        if (amount.add(fee).compareTo(me.balance) > 0) return err(5, "余额不足");
        me.balance = me.balance.subtract(amount).subtract(fee);
        to.balance = to.balance.add(amount);
        record(me, 210, "转出", "-" + amount.add(fee), "转给UID " + to.uid + "，手续费 " + fee);
        record(to, 211, "转入", "+" + amount, "来自UID " + me.uid);
        return ok("转账成功");
    }

    private void record(User u, int type, String name, String value, String extra) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        u.records.add(0, obj("id", String.valueOf(++recordSeq), "uid", u.uid, "sourceType", type, "record", name,
                "op", value.substring(0, 1), "value", value, "extra", extra, "content", extra, "gmtCreate", now, "gmtModified", now));
    }

    private JsonObject records(User me, Map<String, String> p) {
        String types = p.get("sourceTypes");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : me.records)
            if (empty(types) || Arrays.asList(types.split(",")).contains(r.get("sourceType").getAsString())) list.add(r);
        int page = Math.max(1, intParam(p, "page", 1));
        JsonObject body = obj("list", slice(list, page, 10), "totalPage", (list.size() + 9) / 10, "currPage", page);
        return merge(ok("ok"), "page", body, "hUsable", transferable(me).toPlainString(), "hFrozen", "0.00", "hBalance", me.balance.toPlainString());
    }

    private JsonObject videoPage(Map<String, String> p) {
        int limit = Math.max(1, intParam(p, "limit", 10)), page = Math.max(1, intParam(p, "page", 1));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : slice(seed.videos, page, limit)) list.add(absolute(v));
        return merge(ok("ok"), "page", obj("list", list, "totalPage", (seed.videos.size() + limit - 1) / limit));
    }

    private JsonObject category(String name) {
        JsonObject c = seed.categories.get(name), r = ok("ok");
        for (String key : new String[]{"header", "list"}) {
            List<JsonObject> items = new ArrayList<>();
            if (c.has(key)) for (JsonElement e : c.getAsJsonArray(key)) items.add(absolute(e.getAsJsonObject()));
            r.add(key, gson.toJsonTree(items));
        }
        return r;
    }

    /** Copies a seed item, turning its "/..." links into links on this server. */
    private JsonObject absolute(JsonObject item) {
        JsonObject copy = item.deepCopy();
        for (Map.Entry<String, JsonElement> e : item.entrySet())
            if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().startsWith("/")) copy.addProperty(e.getKey(), url() + e.getValue().getAsString());
        return copy;
    }

    private static <T> List<T> slice(List<T> list, int page, int size) {
        int from = Math.min(list.size(), (page - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private User byToken(String token) {
        if (empty(token)) return null;
        for (User u : users) if (token.equals(u.token)) return u;
        return null;
    }

    private User byMobile(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    private static String token(HttpExchange ex) {
        String t = ex.getRequestHeaders().getFirst("token");
        if (!empty(t)) return t;
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null)
            for (String part : cookie.split(";")) if (part.trim().startsWith("token=")) return part.trim().substring(6);
        return null;
    }

    private Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = ex.getRequestBody().read(chunk)) > 0; ) buf.write(chunk, 0, n);
        String body = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet())
                if (!e.getValue().isJsonNull()) p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        } else {
            form(body, p);
        }
        return p;
    }

    private static void form(String raw, Map<String, String> p) throws IOException {
        if (empty(raw)) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static int intParam(Map<String, String> p, String key, int def) {
        try { return Integer.parseInt(p.get(key).trim()); } catch (RuntimeException e) { return def; }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** Sends a file whole, or from the byte that a "Range: bytes=N-" header asks for (206). */
    private static void sendFile(HttpExchange ex, byte[] body) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.matches("bytes=\\d+-")) { send(ex, 200, "application/octet-stream", body); return; }
        int from = Math.min(body.length, Integer.parseInt(range.substring(6, range.length() - 1)));
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        send(ex, 206, "application/octet-stream", Arrays.copyOfRange(body, from, body.length));
    }

    private static byte[] png(int rgb) throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) img.setRGB(x, y, rgb);
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String moneyMd5(User u) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(("hengdou:" + u.uid).getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String mask(String mobile) {
        return mobile.length() < 8 ? mobile : mobile.substring(0, 3) + "*****" + mobile.substring(8);
    }

    private static boolean empty(String s) { return s == null || s.isEmpty(); }

    private JsonObject ok(String msg) { return obj("code", 0, "msg", msg); }
    private JsonObject err(int code, String msg) { return obj("code", code, "msg", msg); }

    private JsonObject obj(Object... kv) { return merge(new JsonObject(), kv); }

    private JsonObject merge(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
        return o;
    }
}
