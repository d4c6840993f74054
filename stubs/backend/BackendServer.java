/*
 * Stand-in for the news app's REST backend (the server behind NetworkHelper's base URL), which can't be had.
 * A small HTTP server on the JDK's com.sun.net.httpserver plus Gson. It answers the app's 58 endpoints inside
 * the BaseResult envelope {code, msg, data} (code 0 = success, 401 = not logged in or old token, 505 = no
 * splash), from an in-memory store seeded from /backend/seed.json (stubs/backend/seed.json). It ships small
 * placeholder pictures (/backend/img/*.png) and serves them under /img/, and serves silent WAV files for the
 * podcasts and videos under /media/, and the update's package (a placeholder zip) under /apk/. Email codes go to
 * this server's console, since no mail is sent.
 * Run: java -cp <classes>:gson.jar backend.BackendServer [port]   (default 8080; prints the base URL)
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class BackendServer {
    private static final int CODE_OK = 0, BAD_REQUEST = 400, NOT_LOGGED_IN = 401, DENIED = 403, NOT_FOUND = 404,
            CONFLICT = 409, NO_DATA = 505;
    private static final long CODE_LIFETIME = 10 * 60 * 1000L;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final long started = System.currentTimeMillis();
    private final HttpServer http;
    private long nextId = 1000;

    private final JsonObject seed;
    private final Map<String, JsonObject> news = new LinkedHashMap<>();
    private final Map<String, JsonObject> channels = new LinkedHashMap<>();
    private final Map<String, JsonObject> authors = new LinkedHashMap<>();
    private final Map<String, JsonObject> topics = new LinkedHashMap<>();
    private final Map<String, Integer> mediaSeconds = new HashMap<>();

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();          // token -> uId
    private final Map<String, String[]> mailCodes = new HashMap<>();     // mail -> {code, type, time}
    private final Map<String, String[]> captchas = new HashMap<>();      // key -> {code, time}
    private final List<Comment> comments = new ArrayList<>();
    private final Map<String, Set<String>> newsLikes = new HashMap<>();  // viewer -> content ids
    private final Map<String, Set<String>> commentLikes = new HashMap<>();
    private final Map<String, Integer> praises = new HashMap<>();
    private final Map<String, Integer> shares = new HashMap<>();
    private final Map<String, Integer> views = new HashMap<>();
    private final Map<String, List<String>> channelOrders = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final Map<String, JsonObject> pushClients = new HashMap<>();

    static class User {
        String uId, email = "", password = "", nickName = "", gender = "", photo = "", loginType = "email";
        int profileState;
        final Map<String, JsonObject> binds = new LinkedHashMap<>();
        final Map<String, Long> saves = new LinkedHashMap<>();
    }

    static class Comment {
        String id, contentId, uId, text, topId = "", pid = "";
        long time;
        int praise;
    }

    /** A refused request: answered as {code, msg[, data]}. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final JsonElement data;

        Fail(int code, String msg) {
            this(code, msg, null);
        }

        Fail(int code, String msg, JsonElement data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    public BackendServer(int port) throws IOException {
        this(port, "/backend/seed.json");
    }

    /** @param seedResource class-path resource of the seed data, e.g. "/backend/seed.json" */
    public BackendServer(int port, String seedResource) throws IOException {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        InputStream in = BackendServer.class.getResourceAsStream(seedResource);
        if (in == null) throw new IOException("seed not found on the class path: " + seedResource);
        try {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            in.close();
        }
        load();
        // Listens on the loopback address only, so just clients on this machine can connect,
        // unlike the app's real backend, which the app reaches over the network.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        // one thread per exchange: a player that stops reading its media must not hold up the other requests
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "backend");
            t.setDaemon(true);
            return t;
        }));
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The base URL for NetworkHelper (system property gt.base.url), ending with "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The last email code sent to an address, or the code of a login picture by its key (both also printed). */
    public synchronized String lastCode(String mailOrKey) {
        String[] c = mailCodes.get(mailOrKey.trim().toLowerCase(Locale.ROOT));
        if (c == null) c = captchas.get(mailOrKey);
        return c == null ? null : c[0];
    }

    /** The reports received so far, oldest first: {contentId, reportId, reportDescribe, viewer, time}. */
    public synchronized List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("Stand-in backend running at " + server.baseUrl() + " (seed: /backend/seed.json)");
        System.out.println("Point the app at it with -Dgt.base.url=" + server.baseUrl());
    }

    // ---------------------------------------------------------------- seed

    private void load() {
        long now = started;
        for (JsonElement e : seed.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            n.addProperty("publishDt", now - num(n, "age", 0) * 60000L);
            news.put(s(n, "contentId"), n);
            praises.put(s(n, "contentId"), num(n, "praiseCount", 0));
            if (n.has("audio")) mediaSeconds.put(s(n.getAsJsonObject("audio"), "file"), num(n.getAsJsonObject("audio"), "duration", 0));
            if (n.has("video")) mediaSeconds.put(s(n.getAsJsonObject("video"), "file"), num(n.getAsJsonObject("video"), "duration", 0));
        }
        for (JsonElement e : seed.getAsJsonArray("channels")) channels.put(s(e.getAsJsonObject(), "channelId"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("authors")) authors.put(s(e.getAsJsonObject(), "authorId"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("topics")) topics.put(s(e.getAsJsonObject(), "topicId"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.uId = s(o, "uId");
            u.email = s(o, "email");
            u.password = hashLikeTheApp(s(o, "password"));
            u.nickName = s(o, "nickName");
            u.gender = s(o, "gender");
            u.photo = s(o, "photo");
            if (o.has("binds")) {
                for (JsonElement b : o.getAsJsonArray("binds")) {
                    JsonObject bo = b.getAsJsonObject();
                    u.binds.put(s(bo, "type"), bind(s(bo, "type"), s(bo, "openId"), s(bo, "nickName"), num(bo, "gender", 0)));
                }
            }
            users.put(u.uId, u);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = s(o, "commentId");
            c.contentId = s(o, "contentId");
            c.uId = s(o, "uId");
            c.text = s(o, "comment");
            c.topId = s(o, "topId");
            c.pid = s(o, "pid");
            c.praise = num(o, "praiseCount", 0);
            c.time = now - num(o, "age", 0) * 60000L;
            comments.add(c);
        }
    }

    /** The app sends md5(md5("globaltimes" + pw + "globaltimes") + "globaltimes") in lower-case hex (AccountImpl.handlePW). */
    static String hashLikeTheApp(String pw) {
        return md5(md5("globaltimes" + pw + "globaltimes") + "globaltimes");
    }

    static String md5(String text) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    /** One request: its body, the base URL to put in links, and who asks. */
    class Req {
        final HttpExchange ex;
        final byte[] raw;
        final JsonObject body;
        final String base;
        final String token;
        final String viewer;
        final User user;
        String msg = "success";

        Req(HttpExchange ex, byte[] raw) {
            this.ex = ex;
            this.raw = raw;
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            JsonObject b = new JsonObject();
            if (raw.length > 0 && (type == null || !type.startsWith("multipart/"))) {
                try {
                    JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                    if (e.isJsonObject()) b = e.getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new Fail(BAD_REQUEST, "Malformed request body");
                }
            }
            body = b;
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + getPort() : host) + "/";
            String t = ex.getRequestHeaders().getFirst("token");
            token = t == null ? "" : t.trim();
            String uId = tokens.get(token);
            user = uId == null ? null : users.get(uId);
            String device = ex.getRequestHeaders().getFirst("deviceId");
            viewer = user != null ? "u:" + user.uId : "d:" + (device == null ? "" : device);
        }

        String str(String key) {
            return s(body, key).trim();
        }

        String need(String key) {
            String v = str(key);
            if (v.isEmpty()) throw new Fail(BAD_REQUEST, key + " is required");
            return v;
        }

        int num(String key, int def) {
            return BackendServer.num(body, key, def);
        }

        /** The logged-in user; no token or an unknown or old one answers 401, which the app treats as logged out. */
        User login() {
            if (user != null) return user;
            throw new Fail(NOT_LOGGED_IN, token.isEmpty() ? "Please log in first" : "Login expired, please log in again");
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] raw = readAll(ex.getRequestBody());
            if (path.startsWith("/img/")) {
                serveImage(ex, path.substring(5));
            } else if (path.startsWith("/media/")) {
                serveMedia(ex, path.substring(7));
            } else if (path.startsWith("/apk/")) {
                servePackage(ex, path.substring(5));
            } else if (path.startsWith("/share/")) {
                serveSharePage(ex, path.substring(7));
            } else if (path.startsWith("/api/")) {
                JsonObject out = new JsonObject();
                synchronized (this) {
                    try {
                        Req r = new Req(ex, raw);
                        JsonElement data = api(ex.getRequestMethod(), path.substring(1), r);
                        out.addProperty("code", CODE_OK);
                        out.addProperty("msg", r.msg);
                        if (data != null) out.add("data", data);
                    } catch (Fail f) {
                        out.addProperty("code", f.code);
                        out.addProperty("msg", f.getMessage());
                        if (f.data != null) out.add("data", f.data);
                    }
                }
                send(ex, 200, "application/json;charset=UTF-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonElement api(String method, String path, Req r) {
        boolean get = "GET".equals(method);
        if (get != (path.equals("api/user/dynamic/code") || path.equals("api/report/list"))) {
            throw new Fail(405, "Method " + method + " not allowed here");
        }
        switch (path) {
            // account
            case "api/user/login": return login(r);
            case "api/user/logout": return logout(r);
            case "api/user/logoff": return logoff(r);
            case "api/user/dynamic/code": return loginPicture(r);
            case "api/reg/mail": return sendMailCode(r);
            case "api/reg/submit": return register(r);
            case "api/user/change/pass/sms/check": checkMailCode(r.need("mail"), r.need("mailCode"), null, false); r.msg = "Code verified"; return null;
            case "api/user/change/pass": return changePassword(r);
            case "api/user/info/260": return userBean(r, r.login());
            case "api/user/update": return updateNickName(r);
            case "api/user/updateSex": return updateGender(r);
            case "api/user/updateImages": r.login().photo = r.need("url"); r.user.profileState = 1; r.msg = "Avatar updated"; return null;
            case "api/reg/third/260": return thirdPartyLogin(r);
            case "api/reg/bind/email": return bindEmail(r);
            case "api/bind": return bindAccount(r);
            case "api/un/bind": return unbindAccount(r);
            // likes
            case "api/content/apprise/insert": return likeNews(r, true);
            case "api/content/apprise/cancel": return likeNews(r, false);
            case "api/comment/praise/insert": return likeComment(r, true);
            case "api/comment/praise/cancel": return likeComment(r, false);
            // channels and feeds
            case "api/channels/list/270": return channelData(r);
            case "api/channels/module/240": return moduleNews(r);
            case "api/channels/module/page/240": return moreModuleNews(r);
            case "api/home/list/2.0": return homeList(r);
            case "api/video/list/280": return videoList(r);
            case "api/home/data/270": return homeData(r);
            case "api/channels/contentList/240": return channelNews(r);
            case "api/channels/save/my": return saveMyChannels(r);
            case "api/channels/delete": return changeMyChannel(r, false);
            case "api/channels/insert": return changeMyChannel(r, true);
            case "api/topic/module/list": return topicModuleList(r);
            case "api/home/config/warMode": return new JsonPrimitive(seed.get("grayMode").getAsBoolean());
            case "api/policy/audit_switch": return auditSwitch(r);
            // saves
            case "api/collection": return save(r, true);
            case "api/collection/delete": return save(r, false);
            case "api/collection/list/240": return saveList(r);
            // comments
            case "api/comment/list/240": return myComments(r);
            case "api/comment/260": return postComment(r);
            case "api/contents/comment/reply/list": return replyList(r);
            case "api/contents/comment/list/260": return commentList(r);
            // upload
            case "api/img/upload": return upload(r);
            // authors
            case "api/author/detail": return authorHome(r);
            case "api/author/detail/contentList": return authorList(r);
            // details
            case "api/contents/common/2.1": return normalDetail(r);
            case "api/contents/pictures": return detail(r);
            case "api/contents/video/260": return detail(r);
            case "api/contents/timelines": return timelineDetail(r);
            // notifications and push
            case "api/push/list/240": return notifications(r);
            case "api/push/collect/insert": return pushClient(r);
            // report
            case "api/report/list": return seed.getAsJsonArray("reportReasons").deepCopy();
            case "api/report/submit": return report(r);
            // search, share, topic, splash, update
            case "api/search/240": return search(r);
            case "api/content/share/statistic": return share(r);
            case "api/topic/home/2.1": return topicHome(r);
            case "api/splash": return splash(r);
            case "api/update": return update(r);
            default: throw new Fail(NOT_FOUND, "No such endpoint: /" + path);
        }
    }

    // ---------------------------------------------------------------- account

    private JsonElement login(Req r) {
        String mail = r.need("mail").toLowerCase(Locale.ROOT);
        String password = r.need("password");
        String[] pic = captchas.get(r.need("dynamicKey"));
        if (pic == null || System.currentTimeMillis() - Long.parseLong(pic[1]) > CODE_LIFETIME
                || !pic[0].equalsIgnoreCase(r.need("dynamicCode"))) {
            throw new Fail(DENIED, "Wrong or expired picture code, tap the picture for a new one");
        }
        User u = userByMail(mail);
        if (u == null || !u.password.equalsIgnoreCase(password)) throw new Fail(DENIED, "Wrong email or password");
        captchas.remove(r.str("dynamicKey"));
        r.msg = "Logged in";
        return tokenBean(r, u);
    }

    private JsonElement logout(Req r) {
        r.login();
        tokens.remove(r.token);
        r.msg = "Logged out";
        return null;
    }

    private JsonElement logoff(Req r) {
        User u = r.login();
        users.remove(u.uId);
        tokens.values().removeIf(u.uId::equals);
        channelOrders.remove("u:" + u.uId);
        newsLikes.remove("u:" + u.uId);
        commentLikes.remove("u:" + u.uId);
        Set<String> gone = new HashSet<>();
        for (Comment c : comments) if (c.uId.equals(u.uId)) gone.add(c.id);
        comments.removeIf(c -> gone.contains(c.id) || gone.contains(c.topId));   // with the replies under them
        System.out.println("[backend] account deleted: " + u.uId + " " + u.email);
        r.msg = "Account deleted";
        return null;
    }

    /** The login picture: a random code drawn on a small PNG, as a data URL, with the key to send back. */
    private JsonElement loginPicture(Req r) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append(alphabet.charAt(random.nextInt(alphabet.length())));
        String key = UUID.randomUUID().toString().replace("-", "");
        captchas.put(key, new String[]{code.toString(), String.valueOf(System.currentTimeMillis())});
        System.out.println("[backend] login picture " + key + " shows " + code);
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("image", "data:image/png;base64," + Base64.getEncoder().encodeToString(codePicture(code.toString())));
        return o;
    }

    private byte[] codePicture(String code) {
        try {
            BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0xF2F2F2));
            g.fillRect(0, 0, 100, 40);
            g.setColor(new Color(0x1F3A5F));
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
            g.drawString(code, 12, 30);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Throwable t) {
            // No fonts on this machine: a plain picture; the code is on the console.
            return resource("/backend/img/topic.png");
        }
    }

    private JsonElement sendMailCode(Req r) {
        String mail = r.need("mail").toLowerCase(Locale.ROOT);
        if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(BAD_REQUEST, "Please enter a valid email address");
        int type = r.num("type", 0);
        boolean known = userByMail(mail) != null;
        if (type == 1 || type == 3) {
            if (known) throw new Fail(CONFLICT, "This email is already registered");
        } else if (type == 2) {
            if (!known) throw new Fail(NOT_FOUND, "No account uses this email");
        } else {
            throw new Fail(BAD_REQUEST, "Unknown code type " + type);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        mailCodes.put(mail, new String[]{code, String.valueOf(type), String.valueOf(System.currentTimeMillis())});
        System.out.println("[backend] email to " + mail + " (type " + type + "): your verification code is " + code);
        r.msg = "The verification code has been sent to " + mail;
        return null;
    }

    /** Checks the last code sent to the address (and its type when given); a used code is spent. */
    private void checkMailCode(String mail, String code, Integer type, boolean spend) {
        mail = mail.toLowerCase(Locale.ROOT);
        String[] c = mailCodes.get(mail);
        if (c == null || !c[0].equals(code) || System.currentTimeMillis() - Long.parseLong(c[2]) > CODE_LIFETIME
                || (type != null && type != Integer.parseInt(c[1]))) {
            throw new Fail(DENIED, "Wrong or expired verification code");
        }
        if (spend) mailCodes.remove(mail);
    }

    private JsonElement register(Req r) {
        String mail = r.need("mail").toLowerCase(Locale.ROOT);
        String password = r.need("password");
        checkMailCode(mail, r.need("mailCode"), 1, false);
        if (userByMail(mail) != null) throw new Fail(CONFLICT, "This email is already registered");
        mailCodes.remove(mail);
        User u = newUser();
        u.email = mail;
        u.password = password;
        u.nickName = mail.substring(0, mail.indexOf('@'));
        System.out.println("[backend] registered " + u.uId + " " + mail);
        r.msg = "Registered";
        return tokenBean(r, u);
    }

    private JsonElement changePassword(Req r) {
        String mail = r.need("mail");
        String password = r.need("newPassword");
        checkMailCode(mail, r.need("mailCode"), 2, false);
        User u = userByMail(mail);
        if (u == null) throw new Fail(NOT_FOUND, "No account uses this email");
        mailCodes.remove(mail.toLowerCase(Locale.ROOT));
        u.password = password;
        tokens.values().removeIf(u.uId::equals);   // every session of the account has to log in again
        r.msg = "Password changed";
        return null;
    }

    private JsonElement updateNickName(Req r) {
        User u = r.login();
        String name = r.need("nickName");
        if (name.length() > 30) throw new Fail(BAD_REQUEST, "The nickname can have at most 30 characters");
        u.nickName = name;
        u.profileState = 1;   // a new name or photo waits for review (profileState 1: under review)
        r.msg = "Nickname updated";
        return null;
    }

    private JsonElement updateGender(Req r) {
        User u = r.login();
        String sex = r.need("sex");
        if (!sex.equals("1") && !sex.equals("2")) throw new Fail(BAD_REQUEST, "sex must be 1 or 2");
        u.gender = sex;
        r.msg = "Gender updated";
        return null;
    }

    private JsonElement thirdPartyLogin(Req r) {
        String type = platform(r.need("platformType"));
        String uid = r.need("uid");
        User u = userByBind(type, uid);
        if (u == null) {
            u = newUser();
            u.loginType = type;
            u.nickName = r.str("name").isEmpty() ? "user" + u.uId : r.str("name");
            int gender = r.num("gender", 0);
            u.gender = gender == 1 ? "1" : gender == 2 ? "2" : "";
            u.photo = r.str("avatar");
            if (!r.str("avatarBase64").isEmpty()) {
                try {
                    u.photo = r.base + "img/" + store(Base64.getMimeDecoder().decode(r.str("avatarBase64")));
                } catch (RuntimeException ignored) {
                    // keep the avatar URL
                }
            }
            u.binds.put(type, bind(type, uid, u.nickName, gender));
            System.out.println("[backend] registered " + u.uId + " through " + type);
        }
        r.msg = "Logged in";
        return tokenBean(r, u);
    }

    private JsonElement bindEmail(Req r) {
        User u = r.login();
        String mail = r.need("mail").toLowerCase(Locale.ROOT);
        String password = r.need("password");
        checkMailCode(mail, r.need("mailCode"), 3, false);
        if (!u.email.isEmpty()) throw new Fail(CONFLICT, "This account already has an email");
        if (userByMail(mail) != null) throw new Fail(CONFLICT, "This email is already registered");
        mailCodes.remove(mail);
        u.email = mail;
        u.password = password;
        r.msg = "Email linked";
        return null;
    }

    private JsonElement bindAccount(Req r) {
        User u = r.login();
        String type = platform(r.need("platformType"));
        String uid = r.need("uid");
        User other = userByBind(type, uid);
        if (other != null && other != u) throw new Fail(CONFLICT, "This " + type + " account is linked to another user");
        int gender = r.str("gender").matches("\\d+") ? Integer.parseInt(r.str("gender")) : 0;
        u.binds.put(type, bind(type, uid, r.str("name"), gender));
        r.msg = "Linked";
        return null;
    }

    private JsonElement unbindAccount(Req r) {
        User u = r.login();
        String type = r.need("type");
        JsonObject b = u.binds.get(type);
        if (b == null || !s(b, "openId").equals(r.str("openId"))) throw new Fail(NOT_FOUND, "This account is not linked");
        if (u.email.isEmpty() && u.binds.size() == 1) throw new Fail(DENIED, "Link an email before you remove your only sign-in");
        u.binds.remove(type);
        r.msg = "Unlinked";
        return null;
    }

    private User newUser() {
        User u = new User();
        u.uId = "u" + (++nextId);
        users.put(u.uId, u);
        return u;
    }

    private User userByMail(String mail) {
        for (User u : users.values()) if (u.email.equalsIgnoreCase(mail)) return u;
        return null;
    }

    private User userByBind(String type, String openId) {
        for (User u : users.values()) {
            JsonObject b = u.binds.get(type);
            if (b != null && s(b, "openId").equals(openId)) return u;
        }
        return null;
    }

    private static String platform(String type) {
        if (!type.equals("weixin") && !type.equals("facebook") && !type.equals("twitter")) {
            throw new Fail(BAD_REQUEST, "Unknown platform " + type);
        }
        return type;
    }

    private static JsonObject bind(String type, String openId, String nickName, int gender) {
        JsonObject b = new JsonObject();
        b.addProperty("bind", true);
        b.addProperty("type", type);
        b.addProperty("openId", openId);
        b.addProperty("nickName", nickName);
        b.addProperty("gender", gender);
        return b;
    }

    private JsonObject tokenBean(Req r, User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.uId);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("uId", u.uId);
        o.addProperty("email", u.email);
        o.addProperty("nickName", u.nickName);
        o.addProperty("avatar", img(r, u.photo));
        return o;
    }

    private JsonObject userBean(Req r, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("uId", u.uId);
        o.addProperty("email", u.email);
        o.addProperty("nickName", u.nickName);
        o.addProperty("photo", img(r, u.photo));
        o.addProperty("gender", u.gender);
        o.addProperty("profileState", u.profileState);
        o.addProperty("loginType", u.loginType);
        if (u.binds.containsKey("weixin")) o.add("wxBind", u.binds.get("weixin").deepCopy());
        if (u.binds.containsKey("facebook")) o.add("faceBind", u.binds.get("facebook").deepCopy());
        if (u.binds.containsKey("twitter")) o.add("twBind", u.binds.get("twitter").deepCopy());
        return o;
    }

    // ---------------------------------------------------------------- likes, saves, shares

    private JsonElement likeNews(Req r, boolean like) {
        JsonObject n = content(r.need("contentId"));
        String id = s(n, "contentId");
        if (like && num(n, "canPraise", 1) != 1) throw new Fail(DENIED, "Likes are closed for this item");
        Set<String> mine = setOf(newsLikes, r.viewer);
        if (like ? mine.add(id) : mine.remove(id)) praises.put(id, praises.get(id) + (like ? 1 : -1));
        r.msg = like ? "Liked" : "Like removed";
        return null;
    }

    private JsonElement likeComment(Req r, boolean like) {
        Comment c = comment(r.need("commentId"));
        Set<String> mine = setOf(commentLikes, r.viewer);
        if (like ? mine.add(c.id) : mine.remove(c.id)) c.praise += like ? 1 : -1;
        r.msg = like ? "Liked" : "Like removed";
        return null;
    }

    private JsonElement save(Req r, boolean add) {
        User u = r.login();
        String id = s(content(r.need("contentId")), "contentId");
        if (add) {
            if (!u.saves.containsKey(id)) u.saves.put(id, System.currentTimeMillis());
        } else {
            u.saves.remove(id);
        }
        r.msg = add ? "Saved" : "Removed from saves";
        return null;
    }

    private JsonElement saveList(Req r) {
        User u = r.login();
        List<JsonObject> list = new ArrayList<>();
        List<String> ids = new ArrayList<>(u.saves.keySet());
        Collections.reverse(ids);
        for (String id : ids) {
            JsonObject o = item(r, news.get(id));
            o.addProperty("insertDt", u.saves.get(id));
            list.add(o);
        }
        return page(list, r.num("current", 1), 20);
    }

    /** How many shares of a content item the app reported (api/content/share/statistic). */
    public synchronized int shareCount(String contentId) {
        Integer n = shares.get(contentId);
        return n == null ? 0 : n;
    }

    private JsonElement share(Req r) {
        String id = s(content(r.need("contentId")), "contentId");
        shares.put(id, shares.containsKey(id) ? shares.get(id) + 1 : 1);
        r.msg = "Shared " + shares.get(id) + " times";
        return new JsonObject();
    }

    // ---------------------------------------------------------------- channels and feeds

    private List<String> myChannelIds(Req r) {
        List<String> ids = channelOrders.get(r.viewer);
        if (ids != null) return ids;
        ids = new ArrayList<>();
        for (JsonObject c : channels.values()) if (c.has("mine") && c.get("mine").getAsBoolean()) ids.add(s(c, "channelId"));
        return ids;
    }

    private JsonElement channelData(Req r) {
        List<String> mine = myChannelIds(r);
        JsonArray my = new JsonArray(), more = new JsonArray();
        for (String id : mine) my.add(channelBean(r, channels.get(id)));
        for (JsonObject c : channels.values()) if (!mine.contains(s(c, "channelId"))) more.add(channelBean(r, c));
        JsonObject o = new JsonObject();
        o.add("myChannels", my);
        o.add("moreChannels", more);
        return o;
    }

    private JsonObject channelBean(Req r, JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("channelId", s(c, "channelId"));
        o.addProperty("name", s(c, "name"));
        o.addProperty("dragable", num(c, "dragable", 1));
        o.addProperty("deleteable", num(c, "deleteable", 1));
        o.addProperty("isNew", num(c, "isNew", 0));
        o.addProperty("num", newsWhere(n -> inChannel(n, s(c, "channelId"))).size());
        o.addProperty("cover", img(r, s(c, "topPicture")));
        o.addProperty("icon", "");
        if (c.has("relationTopicId")) o.addProperty("relationTopicId", s(c, "relationTopicId"));
        return o;
    }

    private JsonElement saveMyChannels(Req r) {
        if (!r.body.has("channelIdList") || !r.body.get("channelIdList").isJsonArray()) throw new Fail(BAD_REQUEST, "channelIdList is required");
        List<String> ids = new ArrayList<>();
        for (JsonElement e : r.body.getAsJsonArray("channelIdList")) {
            String id = e.isJsonObject() ? s(e.getAsJsonObject(), "channelId") : e.getAsString();
            if (!channels.containsKey(id)) throw new Fail(NOT_FOUND, "Unknown channel " + id);
            if (!ids.contains(id)) ids.add(id);
        }
        for (JsonObject c : channels.values()) {
            if (num(c, "deleteable", 1) == 0 && c.has("mine") && !ids.contains(s(c, "channelId"))) {
                throw new Fail(DENIED, "The channel " + s(c, "name") + " can't be removed");
            }
        }
        channelOrders.put(r.viewer, ids);
        r.msg = "Channels saved";
        return null;
    }

    private JsonElement changeMyChannel(Req r, boolean add) {
        String id = r.need("channelId");
        JsonObject c = channels.get(id);
        if (c == null) throw new Fail(NOT_FOUND, "Unknown channel " + id);
        List<String> ids = new ArrayList<>(myChannelIds(r));
        if (add) {
            if (!ids.contains(id)) ids.add(id);
        } else {
            if (num(c, "deleteable", 1) == 0) throw new Fail(DENIED, "The channel " + s(c, "name") + " can't be removed");
            ids.remove(id);
        }
        channelOrders.put(r.viewer, ids);
        r.msg = "Channels saved";
        return null;
    }

    private JsonArray channelModules(String channelId) {
        JsonObject all = seed.getAsJsonObject("channelModules");
        if (!all.has(channelId)) throw new Fail(NOT_FOUND, "Channel " + channelId + " has no modules");
        return all.getAsJsonArray(channelId);
    }

    /** The channel's news that none of its modules shows: the "more" list of a module channel. */
    private List<JsonObject> moduleChannelRest(String channelId) {
        Set<String> shown = new HashSet<>();
        for (JsonElement m : channelModules(channelId)) for (JsonElement id : m.getAsJsonObject().getAsJsonArray("contents")) shown.add(id.getAsString());
        return newsWhere(n -> inChannel(n, channelId) && !shown.contains(s(n, "contentId")));
    }

    private JsonElement moduleNews(Req r) {
        String channelId = r.need("channelId");
        JsonArray modules = new JsonArray();
        for (JsonElement e : channelModules(channelId)) {
            JsonObject m = e.getAsJsonObject(), o = new JsonObject();
            o.addProperty("module", num(m, "module", 0));
            o.addProperty("moduleName", s(m, "moduleName"));
            JsonArray records = new JsonArray();
            for (JsonElement id : m.getAsJsonArray("contents")) records.add(channelItem(r, news.get(id.getAsString())));
            o.add("records", records);
            modules.add(o);
        }
        JsonObject page = page(new ArrayList<>(), 1, 20);
        page.add("moduleVOS", modules);
        page.addProperty("hasMore", moduleChannelRest(channelId).isEmpty() ? 0 : 1);
        return page;
    }

    private JsonElement moreModuleNews(Req r) {
        List<JsonObject> rest = new ArrayList<>();
        for (JsonObject n : moduleChannelRest(r.need("channelId"))) rest.add(channelItem(r, n));
        return page(rest, r.num("current", 1), r.num("size", 20));
    }

    private JsonElement homeList(Req r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject n : newsWhere(n -> num(n, "contentType", 0) != 7)) all.add(channelItem(r, n));
        return pageAfter(all, "contentId", r.str("lastId"), r.num("current", 1), r.num("size", 20));
    }

    private JsonElement videoList(Req r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject n : newsWhere(n -> num(n, "contentType", 0) == 6)) all.add(withViewer(r, item(r, n), n));
        return page(all, r.num("current", 1), r.num("size", 20));
    }

    private JsonElement channelNews(Req r) {
        String channelId = r.need("channelId");
        JsonObject channel = channels.get(channelId);
        if (channel == null) throw new Fail(NOT_FOUND, "Unknown channel " + channelId);
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject n : newsWhere(n -> channelId.equals("2") ? num(n, "contentType", 0) != 7 : inChannel(n, channelId))) {
            all.add(channelItem(r, n));
        }
        if (!all.isEmpty()) {   // the first item is the channel's top picture
            all.get(0).addProperty("channelTopPicture", 1);
            if (channel.has("topPicture")) all.get(0).addProperty("channelTopPictureUrl", img(r, s(channel, "topPicture")));
        }
        return page(all, r.num("current", 1), r.num("size", 20));
    }

    private JsonElement homeData(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("home")) {
            JsonObject m = e.getAsJsonObject(), o = new JsonObject();
            for (String k : new String[]{"moduleStyle", "module", "name", "hasMoreTxt", "channelId", "topicId"}) {
                if (m.has(k)) o.addProperty(k, s(m, k));
            }
            for (String k : new String[]{"hasIcon", "hasMore", "topicInStyle", "jumpType"}) o.addProperty(k, num(m, k, 0));
            JsonArray contents = new JsonArray();
            for (JsonElement c : m.getAsJsonArray("contents")) {
                JsonObject extra = c.isJsonObject() ? c.getAsJsonObject() : new JsonObject();
                JsonObject n = news.get(c.isJsonObject() ? s(extra, "contentId") : c.getAsString());
                JsonObject item = item(r, n);
                item.addProperty("bannerId", extra.has("bannerId") ? s(extra, "bannerId") : s(n, "contentId"));
                item.addProperty("bannerTitle", s(n, "title"));
                item.addProperty("imgUrl", img(r, s(n, "cover")));
                JsonObject topic = topics.get(s(n, "contentId"));
                item.addProperty("topicInPic", img(r, s(n, "cover").isEmpty() && topic != null ? s(topic, "sharePic") : s(n, "cover")));
                item.addProperty("url", extra.has("url") ? r.base + s(extra, "url") : r.base + "share/" + s(n, "contentId"));
                item.addProperty("num", praises.get(s(n, "contentId")));
                JsonObject author = authors.get(s(n, "authorId"));
                if (author != null) {
                    item.addProperty("avatar", img(r, s(author, "avatar")));
                    item.addProperty("name", s(author, "name"));
                }
                contents.add(item);
            }
            o.add("contents", contents);
            out.add(o);
        }
        return out;
    }

    private JsonElement auditSwitch(Req r) {
        JsonObject all = seed.getAsJsonObject("auditSwitch");
        String platform = r.str("platform");
        JsonObject o = new JsonObject();
        o.addProperty("auditSwitch", all.has(platform) ? s(all, platform) : "0");
        return o;
    }

    // ---------------------------------------------------------------- topics and authors

    private JsonObject topic(String topicId) {
        JsonObject t = topics.get(topicId);
        if (t == null) throw new Fail(NOT_FOUND, "Topic not found");
        return t;
    }

    private JsonElement topicHome(Req r) {
        JsonObject t = topic(r.need("topicId"));
        JsonObject n = news.get(s(t, "topicId"));
        JsonObject o = new JsonObject();
        o.addProperty("contentId", s(n, "contentId"));
        o.addProperty("title", s(n, "title"));
        o.addProperty("cover", img(r, s(n, "cover")));
        o.addProperty("introduction", s(n, "introduction"));
        o.addProperty("sharePic", img(r, s(t, "sharePic")));
        o.addProperty("shareUrl", r.base + "share/" + s(n, "contentId"));
        o.addProperty("shareGTWebUrl", r.base + "share/" + s(n, "contentId"));
        JsonArray names = new JsonArray(), vos = new JsonArray(), nameList = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("modules")) {
            JsonObject m = e.getAsJsonObject();
            List<String> ids = ids(m.getAsJsonArray("contents"));
            int show = num(m, "show", ids.size());
            JsonObject vo = new JsonObject();
            vo.addProperty("moduleId", num(m, "moduleId", 0));
            vo.addProperty("topicId", s(t, "topicId"));
            vo.addProperty("moduleName", s(m, "moduleName"));
            vo.addProperty("moduleNameZh", s(m, "moduleNameZh"));
            vo.addProperty("type", num(m, "type", 1));
            vo.addProperty("hasMore", ids.size() > show ? 1 : 0);
            vo.addProperty("groupColor", s(m, "groupColor"));
            JsonArray list = new JsonArray();
            for (String id : ids.subList(0, Math.min(show, ids.size()))) list.add(topicItem(r, news.get(id), t, m));
            vo.add("contentVOList", list);
            vos.add(vo);
            names.add(s(m, "moduleName"));
            JsonObject name = new JsonObject();
            name.addProperty("moduleId", s(m, "moduleId"));
            name.addProperty("moduleName", s(m, "moduleName"));
            name.addProperty("moduleNameZh", s(m, "moduleNameZh"));
            name.addProperty("position", num(m, "position", 1));   // 1 top row, 2 bottom row
            nameList.add(name);
        }
        o.add("moduleNames", names);
        o.add("topicModuleVos", vos);
        o.add("moduleNameList", nameList);
        return o;
    }

    /** A module's items; its page size is the number the topic page shows, so page 2 follows on from it. */
    private JsonElement topicModuleList(Req r) {
        JsonObject t = topic(r.need("topicId"));
        String moduleId = r.need("moduleId");
        for (JsonElement e : t.getAsJsonArray("modules")) {
            JsonObject m = e.getAsJsonObject();
            if (!s(m, "moduleId").equals(moduleId)) continue;
            List<JsonObject> all = new ArrayList<>();
            for (String id : ids(m.getAsJsonArray("contents"))) all.add(topicItem(r, news.get(id), t, m));
            int size = num(m, "show", r.num("size", 20));
            return pageAfter(all, "contentId", r.str("lastId"), r.num("current", 1), size);
        }
        throw new Fail(NOT_FOUND, "Module not found");
    }

    private JsonObject topicItem(Req r, JsonObject n, JsonObject topic, JsonObject module) {
        JsonObject o = channelItem(r, n);
        o.addProperty("topicId", s(topic, "topicId"));
        o.addProperty("moduleId", s(module, "moduleId"));
        o.addProperty("moduleName", s(module, "moduleName"));
        o.addProperty("type", num(module, "type", 1));
        return o;
    }

    private JsonObject author(String authorId) {
        JsonObject a = authors.get(authorId);
        if (a == null) throw new Fail(NOT_FOUND, "Author not found");
        return a;
    }

    private List<JsonObject> authorItems(Req r, String authorId) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject n : newsWhere(n -> authorId.equals(s(n, "authorId")))) all.add(channelItem(r, n));
        return all;
    }

    /** Items per page of an author's list (the app sends none); small, so the seed's authors page. */
    private static final int AUTHOR_PAGE = 2;

    private JsonElement authorHome(Req r) {
        JsonObject a = author(r.need("authorId"));
        JsonObject page = pageAfter(authorItems(r, s(a, "authorId")), "contentId", "", 1, AUTHOR_PAGE);
        JsonObject o = new JsonObject();
        for (String k : new String[]{"authorId", "name", "professional", "introduction", "title"}) o.addProperty(k, s(a, k));
        o.addProperty("avatar", img(r, s(a, "avatar")));
        o.addProperty("cover", img(r, s(a, "cover")));
        o.addProperty("shareUrl", r.base + "share/" + s(a, "authorId"));
        o.addProperty("shareGTWebUrl", r.base + "share/" + s(a, "authorId"));
        o.add("contentVOList", page.get("records"));
        o.add("lastId", page.get("lastId"));
        o.add("hasMore", page.get("hasMore"));
        return o;
    }

    private JsonElement authorList(Req r) {
        JsonObject a = author(r.need("authorId"));
        return pageAfter(authorItems(r, s(a, "authorId")), "contentId", r.str("lastId"), 1, AUTHOR_PAGE);
    }

    // ---------------------------------------------------------------- details

    private JsonObject detail(Req r) {
        JsonObject n = content(r.need("contentId"));
        String id = s(n, "contentId");
        views.put(id, views.containsKey(id) ? views.get(id) + 1 : 1);
        JsonObject o = withViewer(r, item(r, n), n);
        o.addProperty("contentTxt", s(n, "contentTxt"));
        JsonArray ch = n.getAsJsonArray("channels");
        o.addProperty("channelId", ch != null && ch.size() > 0 ? ch.get(0).getAsString() : "");
        o.addProperty("source", s(n, "author"));
        o.addProperty("link", r.base + "share/" + id);
        o.addProperty("updtDt", n.get("publishDt").getAsLong());
        o.addProperty("hasVideo", num(n, "contentType", 0) == 6 ? 1 : 0);
        o.addProperty("commentCount", countComments(id));
        o.add("comments", topComments(r, id, "", 3));
        if (n.has("audio")) {
            JsonObject audio = o.getAsJsonObject("audio");
            o.addProperty("contentAudioUrl", s(audio, "url"));
            JsonArray audios = new JsonArray();
            audios.add(audio);
            o.add("audios", audios);
        }
        return o;
    }

    private JsonElement normalDetail(Req r) {
        JsonObject o = detail(r);
        String id = s(o, "contentId");
        // Topics and timelines are left out: the article's rows open items by list type alone, which can't tell them from articles.
        List<JsonObject> others = newsWhere(n -> !s(n, "contentId").equals(id) && num(n, "contentType", 0) != 7 && num(n, "contentType", 0) != 18);
        List<JsonObject> byViews = new ArrayList<>(others);
        byViews.sort(Comparator.comparingInt((JsonObject n) -> -views.getOrDefault(s(n, "contentId"), 0)));
        JsonArray most = new JsonArray(), recommends = new JsonArray();
        for (JsonObject n : byViews.subList(0, Math.min(5, byViews.size()))) most.add(item(r, n));
        String channelId = s(o, "channelId");
        // Related items come plain, with no feed style (appStyle): the article lists only their types 100-103.
        for (JsonObject n : others) if (recommends.size() < 4 && inChannel(n, channelId)) recommends.add(channelItem(r, n));
        for (JsonElement e : recommends) e.getAsJsonObject().remove("appStyle");
        // The article's pictures stand in its text, each at the address of its imgUrl; the page opens a tapped one in the pager.
        StringBuilder text = new StringBuilder(s(o, "contentTxt"));
        for (JsonElement p : o.getAsJsonArray("pictures")) text.append("<p><img src=\"").append(s(p.getAsJsonObject(), "imgUrl")).append("\"></p>");
        o.addProperty("contentTxt", text.toString());
        o.add("mostViewed", most);
        o.add("recommends", recommends);
        o.addProperty("hrefUrl", s(o, "link"));
        o.add("atags", new JsonArray());
        return o;
    }

    private JsonElement timelineDetail(Req r) {
        JsonObject o = detail(r);
        JsonObject n = news.get(s(o, "contentId"));
        JsonArray out = new JsonArray();
        JsonArray parts = n.has("timeLineContents") ? n.getAsJsonArray("timeLineContents") : new JsonArray();
        for (JsonElement e : parts) {
            JsonObject p = e.getAsJsonObject(), q = new JsonObject();
            q.addProperty("contentId", s(p, "contentId"));
            q.addProperty("title", s(p, "title"));
            q.addProperty("author", s(p, "author"));
            q.addProperty("publishDt", started - num(p, "age", 0) * 60000L);
            JsonArray details = new JsonArray();
            for (JsonElement d : p.getAsJsonArray("contentTxtDetails")) {
                JsonObject dd = d.getAsJsonObject().deepCopy();
                if (dd.has("picture")) dd.addProperty("picture", img(r, s(dd, "picture")));
                if (dd.has("video")) dd.addProperty("video", r.base + "media/" + s(dd, "video"));
                details.add(dd);
            }
            q.add("contentTxtDetails", details);
            out.add(q);
        }
        o.addProperty("timeLinesCount", out.size());
        o.add("timeLineContents", out);
        return o;
    }

    // ---------------------------------------------------------------- comments

    private Comment comment(String id) {
        for (Comment c : comments) if (c.id.equals(id)) return c;
        throw new Fail(NOT_FOUND, "Comment not found");
    }

    private int countComments(String contentId) {
        int n = 0;
        for (Comment c : comments) if (c.contentId.equals(contentId)) n++;
        return n;
    }

    private List<Comment> replies(String topId) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments) if (c.topId.equals(topId)) out.add(c);
        out.sort(Comparator.comparingLong(c -> c.time));
        return out;
    }

    private JsonObject childBean(Req r, Comment c) {
        User u = users.get(c.uId);
        JsonObject o = new JsonObject();
        o.addProperty("commentId", c.id);
        o.addProperty("avatar", u == null ? "" : img(r, u.photo));
        o.addProperty("nickName", u == null ? "" : u.nickName);
        o.addProperty("comment", c.text);
        o.addProperty("insertDt", c.time);
        o.addProperty("isCommPraise", setOf(commentLikes, r.viewer).contains(c.id) ? 1 : 0);
        o.addProperty("praiseCount", c.praise);
        o.addProperty("topId", c.topId.isEmpty() ? c.id : c.topId);
        if (!c.topId.isEmpty() && !c.pid.equals(c.topId)) {
            for (Comment p : comments) {
                if (p.id.equals(c.pid) && users.containsKey(p.uId)) o.addProperty("replyNickName", users.get(p.uId).nickName);
            }
        }
        return o;
    }

    /** Top-level comments of an item, newest first, after the comment lastId; each with its first two replies. */
    private JsonArray topComments(Req r, String contentId, String lastId, int size) {
        List<Comment> top = new ArrayList<>();
        for (Comment c : comments) if (c.contentId.equals(contentId) && c.topId.isEmpty()) top.add(c);
        top.sort(Comparator.comparingLong((Comment c) -> -c.time));
        int from = 0;
        for (int i = 0; i < top.size() && !lastId.isEmpty(); i++) if (top.get(i).id.equals(lastId)) from = i + 1;
        JsonArray out = new JsonArray();
        for (Comment c : top.subList(Math.min(from, top.size()), Math.min(from + size, top.size()))) {
            JsonObject o = childBean(r, c);
            List<Comment> replies = replies(c.id);
            JsonArray first = new JsonArray();
            for (Comment reply : replies.subList(0, Math.min(2, replies.size()))) first.add(childBean(r, reply));
            o.add("replyList", first);
            o.addProperty("replyCount", replies.size());
            out.add(o);
        }
        return out;
    }

    private JsonElement commentList(Req r) {
        String id = s(content(r.need("contentId")), "contentId");
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement e : topComments(r, id, r.str("lastCommentId"), 10)) records.add(e.getAsJsonObject());
        JsonObject page = page(records, 1, 10);
        int top = 0;
        for (Comment c : comments) if (c.contentId.equals(id) && c.topId.isEmpty()) top++;
        page.addProperty("total", top);
        return page;
    }

    private JsonElement replyList(Req r) {
        Comment top = comment(r.need("commentId"));
        Set<String> skip = new HashSet<>();
        JsonElement filter = r.body.get("filterReplyCommentId");
        if (filter != null && filter.isJsonArray()) for (JsonElement e : filter.getAsJsonArray()) skip.add(e.getAsString());
        else if (filter != null && filter.isJsonPrimitive()) Collections.addAll(skip, filter.getAsString().split(","));
        List<JsonObject> all = new ArrayList<>();
        for (Comment c : replies(top.id)) if (!skip.contains(c.id)) all.add(childBean(r, c));
        return page(all, r.num("current", 1), r.num("size", 20));
    }

    private JsonElement postComment(Req r) {
        User u = r.login();
        String contentId = s(content(r.need("contentId")), "contentId");
        String text = r.need("comment");
        if (text.length() > 1000) throw new Fail(BAD_REQUEST, "A comment can have at most 1000 characters");
        Comment c = new Comment();
        c.id = "c" + (++nextId);
        c.contentId = contentId;
        c.uId = u.uId;
        c.text = text;
        c.time = System.currentTimeMillis();
        if (!r.str("topId").isEmpty()) {
            Comment top = comment(r.str("topId"));
            if (!top.topId.isEmpty() || !top.contentId.equals(contentId)) throw new Fail(BAD_REQUEST, "topId is not a comment of this item");
            c.topId = top.id;
            c.pid = r.str("pid").isEmpty() ? top.id : r.str("pid");
            Comment parent = comment(c.pid);
            if (parent != top && !parent.topId.equals(top.id)) throw new Fail(BAD_REQUEST, "pid is not in this thread");
        }
        comments.add(c);
        r.msg = "Comment posted";
        return childBean(r, c);
    }

    private JsonElement myComments(Req r) {
        User u = r.login();
        List<JsonObject> all = new ArrayList<>();
        List<Comment> mine = new ArrayList<>();
        for (Comment c : comments) if (c.uId.equals(u.uId)) mine.add(c);
        mine.sort(Comparator.comparingLong((Comment c) -> -c.time));
        for (Comment c : mine) {
            JsonObject o = item(r, news.get(c.contentId));
            JsonObject b = childBean(r, c);
            for (String k : new String[]{"commentId", "avatar", "nickName", "comment", "insertDt", "praiseCount"}) o.add(k, b.get(k));
            o.add("isPraise", b.get("isCommPraise"));
            all.add(o);
        }
        return page(all, r.num("current", 1), 20);
    }

    // ---------------------------------------------------------------- upload, notifications, report, search

    private JsonElement upload(Req r) {
        r.login();
        String type = r.ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/") || !type.contains("boundary=")) throw new Fail(BAD_REQUEST, "Expected a multipart upload");
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        byte[] file = filePart(r.raw, boundary);
        if (file == null) throw new Fail(BAD_REQUEST, "The part 'file' is missing");
        if (file.length > 5 * 1024 * 1024) throw new Fail(BAD_REQUEST, "The picture is larger than 5 MB");
        JsonObject o = new JsonObject();
        o.addProperty("url", r.base + "img/" + store(file));
        r.msg = "Uploaded";
        return o;
    }

    /** Keeps an uploaded picture; answers its path under /img/. */
    private String store(byte[] file) {
        String ext = imageType(file);
        if (ext == null) throw new Fail(BAD_REQUEST, "The file is not a picture");
        String name = "upload/" + UUID.randomUUID().toString().replace("-", "") + "." + ext;
        uploads.put(name, file);
        return name;
    }

    private static String imageType(byte[] b) {
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "png";
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "jpg";
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "gif";
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') return "webp";
        return null;
    }

    /** The bytes of the multipart part named "file". */
    static byte[] filePart(byte[] body, String boundary) {
        byte[] dash = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] end = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, dash, 0);
        while (at >= 0) {
            int headStart = at + dash.length + 2;
            int next = indexOf(body, dash, headStart);
            int headEnd = indexOf(body, end, headStart);
            if (next < 0 || headEnd < 0 || headEnd > next) return null;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.ISO_8859_1);
            if (head.matches("(?is).*content-disposition:[^\\r\\n]*name=\"file\".*")) {
                byte[] out = new byte[next - 2 - (headEnd + 4)];
                System.arraycopy(body, headEnd + 4, out, 0, out.length);
                return out;
            }
            at = next;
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

    private JsonElement notifications(Req r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("notifications")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject o = item(r, news.get(s(m, "contentId")));
            o.addProperty("msgId", s(m, "msgId"));
            o.addProperty("content", s(m, "content"));
            o.addProperty("insertDt", started - num(m, "age", 0) * 60000L);
            o.addProperty("url", r.base + "share/" + s(m, "contentId"));
            o.addProperty("hasVideo", num(o, "contentType", 0) == 6 ? 1 : 0);
            all.add(o);
        }
        return page(all, r.num("current", 1), 20);
    }

    /** What the app reported of a device's push client (api/push/collect/insert), or null. */
    public synchronized JsonObject pushClient(String deviceId) {
        return pushClients.get(deviceId);
    }

    private JsonElement pushClient(Req r) {
        JsonObject o = r.body.deepCopy();
        o.addProperty("cid", r.need("cid"));
        o.addProperty("uId", r.user == null ? "" : r.user.uId);
        pushClients.put(r.need("deviceId"), o);
        System.out.println("[backend] push client " + o);
        r.msg = "Push client saved";
        return null;
    }

    private JsonElement report(Req r) {
        String contentId = s(content(r.need("contentId")), "contentId");
        String reportId = r.need("reportId");
        boolean known = false;
        for (JsonElement e : seed.getAsJsonArray("reportReasons")) known |= s(e.getAsJsonObject(), "id").equals(reportId);
        if (!known) throw new Fail(BAD_REQUEST, "Unknown report reason " + reportId);
        if (r.str("reportDescribe").length() > 500) throw new Fail(BAD_REQUEST, "The description can have at most 500 characters");
        JsonObject o = new JsonObject();
        o.addProperty("contentId", contentId);
        o.addProperty("reportId", reportId);
        o.addProperty("reportDescribe", r.str("reportDescribe"));
        o.addProperty("viewer", r.viewer);
        o.addProperty("time", System.currentTimeMillis());
        reports.add(o);
        System.out.println("[backend] report " + o);
        r.msg = "Thank you, your report has been submitted";
        return null;
    }

    /** complete=1: title suggestions (titles that start with the words first); complete=0: the results, newest first. */
    private JsonElement search(Req r) {
        String keyword = r.need("keyword").toLowerCase(Locale.ROOT);
        String[] words = keyword.split("\\s+");
        List<JsonObject> found = newsWhere(n -> {
            String title = s(n, "title").toLowerCase(Locale.ROOT);
            for (String w : words) if (!title.contains(w)) return false;
            return true;
        });
        boolean suggest = r.num("complete", 0) == 1;
        if (suggest) {
            found.sort(Comparator.comparingInt((JsonObject n) -> s(n, "title").toLowerCase(Locale.ROOT).startsWith(keyword) ? 0 : 1));
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject n : found) all.add(item(r, n));
        return page(all, r.num("current", 1), suggest ? 10 : 20);
    }

    // ---------------------------------------------------------------- splash and update

    private JsonElement splash(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("splash")) {
            JsonObject s = e.getAsJsonObject(), o = new JsonObject();
            o.addProperty("docId", s(s, "docId"));
            o.addProperty("contentType", num(s, "contentType", 1));
            o.addProperty("imageUrl", img(r, s(s, "image")));
            o.addProperty("duration", num(s, "duration", 3));
            o.addProperty("link", s(s, "link"));
            o.addProperty("num", num(s, "num", 1));
            o.addProperty("width", r.num("width", 0));
            o.addProperty("height", r.num("height", 0));
            out.add(o);
        }
        if (out.size() == 0) throw new Fail(NO_DATA, "No splash", out);
        return out;
    }

    private JsonElement update(Req r) {
        String version = r.need("version");
        JsonObject latest = seed.getAsJsonObject("appVersion");
        JsonObject o = new JsonObject();
        o.addProperty("notify", compareVersions(version, s(latest, "version")) < 0 ? 1 : 0);
        o.addProperty("forceUpdate", compareVersions(version, s(latest, "minVersion")) < 0 ? 1 : 0);
        o.addProperty("desc", s(latest, "desc"));
        o.addProperty("version", s(latest, "version"));
        o.addProperty("downloadUrl", r.base + "apk/" + packageName());
        return o;
    }

    private String packageName() {
        return "app-" + s(seed.getAsJsonObject("appVersion"), "version") + ".apk";
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    // ---------------------------------------------------------------- items and pages

    private JsonObject content(String id) {
        JsonObject n = news.get(id);
        if (n == null) throw new Fail(NOT_FOUND, "Content not found");
        return n;
    }

    private static boolean inChannel(JsonObject n, String channelId) {
        if (!n.has("channels")) return false;
        for (JsonElement e : n.getAsJsonArray("channels")) if (e.getAsString().equals(channelId)) return true;
        return false;
    }

    private List<JsonObject> newsWhere(Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : news.values()) if (test.test(n)) out.add(n);
        out.sort(Comparator.comparingLong((JsonObject n) -> -n.get("publishDt").getAsLong()));
        return out;
    }

    /** The fields every list bean reads (BaseNewsBean and its kin), with picture and media URLs on this host. */
    private JsonObject item(Req r, JsonObject n) {
        JsonObject o = new JsonObject();
        String id = s(n, "contentId");
        o.addProperty("contentId", id);
        o.addProperty("contentType", num(n, "contentType", 1));
        o.addProperty("title", s(n, "title"));
        o.addProperty("cover", img(r, s(n, "cover")));
        o.addProperty("publishDt", n.get("publishDt").getAsLong());
        o.addProperty("appStyle", num(n, "appStyle", 0));
        o.addProperty("author", s(n, "author"));
        o.addProperty("authorId", s(n, "authorId"));
        o.addProperty("introduction", s(n, "introduction"));
        o.addProperty("tags", s(n, "tags"));
        JsonArray pictures = new JsonArray();
        if (n.has("pictures")) {
            for (JsonElement e : n.getAsJsonArray("pictures")) {
                JsonObject p = new JsonObject();
                p.addProperty("imgUrl", img(r, s(e.getAsJsonObject(), "img")));
                p.addProperty("introduction", s(e.getAsJsonObject(), "introduction"));
                p.addProperty("num", pictures.size() + 1);
                pictures.add(p);
            }
        }
        o.add("pictures", pictures);
        if (n.has("video")) {
            JsonObject v = n.getAsJsonObject("video"), video = new JsonObject();
            video.addProperty("url", r.base + "media/" + s(v, "file"));
            video.addProperty("duration", num(v, "duration", 0));
            video.addProperty("introduction", s(n, "introduction"));
            o.add("video", video);
            JsonArray videos = new JsonArray();
            videos.add(video);
            o.add("videos", videos);
            o.addProperty("videoUrl", s(video, "url"));
            o.addProperty("duration", num(v, "duration", 0));
        }
        if (n.has("audio")) {
            JsonObject a = n.getAsJsonObject("audio"), audio = new JsonObject();
            audio.addProperty("id", s(a, "id"));
            audio.addProperty("url", r.base + "media/" + s(a, "file"));
            audio.addProperty("duration", num(a, "duration", 0));
            o.add("audio", audio);
        }
        return o;
    }

    /** A feed item (ChannelNewsBean, SpecialMoreNewsBean, SpecialHomeContentBean): with its picture for a channel top. */
    private JsonObject channelItem(Req r, JsonObject n) {
        JsonObject o = item(r, n);
        String top = s(n, "cover").isEmpty() && o.getAsJsonArray("pictures").size() > 0
                ? s(o.getAsJsonArray("pictures").get(0).getAsJsonObject(), "imgUrl") : s(o, "cover");
        o.addProperty("channelTopPictureUrl", top);
        o.addProperty("lastId", s(n, "contentId"));
        return o;
    }

    /** Adds what depends on who asks: likes, saves, counts and share links. */
    private JsonObject withViewer(Req r, JsonObject o, JsonObject n) {
        String id = s(n, "contentId");
        boolean saved = r.user != null && r.user.saves.containsKey(id);
        boolean liked = setOf(newsLikes, r.viewer).contains(id);
        o.addProperty("isCollect", saved ? 1 : 0);
        o.addProperty("isCollection", saved ? 1 : 0);
        o.addProperty("isPraise", liked ? 1 : 0);
        o.addProperty("canPraise", num(n, "canPraise", 1));
        o.addProperty("praiseCount", praises.get(id));
        o.addProperty("shareUrl", r.base + "share/" + id);
        o.addProperty("shareGTWebUrl", r.base + "share/" + id);
        return o;
    }

    /** MyBatis-style page: records, total, size, current, pages, plus hasMore and the last record's id. */
    private static JsonObject page(List<JsonObject> all, int current, int size) {
        current = Math.max(1, current);
        size = size <= 0 ? 20 : size;
        return slice(all, (current - 1) * size, current, size);
    }

    /** Pages by cursor when lastId is one of the records' ids, else by page number. */
    private static JsonObject pageAfter(List<JsonObject> all, String idKey, String lastId, int current, int size) {
        current = Math.max(1, current);
        size = size <= 0 ? 20 : size;
        for (int i = 0; i < all.size() && lastId != null && !lastId.isEmpty(); i++) {
            if (s(all.get(i), idKey).equals(lastId)) return slice(all, i + 1, current, size);
        }
        return slice(all, (current - 1) * size, current, size);
    }

    private static JsonObject slice(List<JsonObject> all, int from, int current, int size) {
        JsonArray records = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) records.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add("records", records);
        o.addProperty("total", all.size());
        o.addProperty("size", size);
        o.addProperty("current", current);
        o.addProperty("pages", (all.size() + size - 1) / size);
        o.addProperty("hasMore", from + size < all.size() ? 1 : 0);
        JsonObject last = records.size() > 0 ? records.get(records.size() - 1).getAsJsonObject() : new JsonObject();
        o.addProperty("lastId", last.has("contentId") ? s(last, "contentId") : s(last, "commentId"));
        return o;
    }

    private String img(Req r, String name) {
        if (name == null || name.isEmpty() || name.startsWith("http")) return name == null ? "" : name;
        return r.base + "img/" + name;
    }

    private static List<String> ids(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }

    private static Set<String> setOf(Map<String, Set<String>> map, String key) {
        Set<String> set = map.get(key);
        if (set == null) map.put(key, set = new HashSet<>());
        return set;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key, int def) {
        String v = s(o, key).trim();
        try {
            return v.isEmpty() ? def : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new Fail(BAD_REQUEST, key + " must be a number");
        }
    }

    // ---------------------------------------------------------------- files

    private void serveImage(HttpExchange ex, String name) throws IOException {
        byte[] b;
        synchronized (this) {
            b = uploads.get(name);
        }
        if (b == null && !name.contains("..") && !name.contains("/")) b = resource("/backend/img/" + name);
        if (b == null) {
            send(ex, 404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = imageType(b);
        send(ex, 200, "image/" + ("jpg".equals(ext) ? "jpeg" : ext == null ? "png" : ext), b);
    }

    /**
     * Podcast audio and the videos: silent 8-bit mono WAV files of the seeded length (a video is its silent sound
     * track, which the player plays like any other media). Podcasts are 8 kHz; videos 4 kHz, which keeps even the
     * longest under 1 MiB. Other names answer 404.
     */
    private void serveMedia(HttpExchange ex, String name) throws IOException {
        Integer seconds = mediaSeconds.get(name);
        if (seconds == null) {
            send(ex, 404, "text/plain", "media not shipped".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int rate = name.endsWith(".mp4") ? 4000 : 8000;
        int n = seconds * rate;
        byte[] wav = new byte[44 + n];
        java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        bb.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        java.util.Arrays.fill(wav, 44, wav.length, (byte) 0x80);
        send(ex, 200, "audio/wav", wav);
    }

    /** The latest version's package: a zip holding one text entry, as no real package ships. Other names answer 404. */
    private void servePackage(HttpExchange ex, String name) throws IOException {
        if (!name.equals(packageName())) {
            send(ex, 404, "text/plain", "no such package".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("placeholder.txt"));
            zip.write(("Placeholder for " + name).getBytes(StandardCharsets.UTF_8));
        }
        send(ex, 200, "application/vnd.android.package-archive", out.toByteArray());
    }

    /** The web page behind share links: an article, topic or author. */
    private void serveSharePage(HttpExchange ex, String id) throws IOException {
        JsonObject n = news.get(id);
        JsonObject a = authors.get(id);
        if (n == null && a == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String title = n != null ? s(n, "title") : s(a, "title");
        String intro = n != null ? s(n, "introduction") : s(a, "introduction");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1><p>" + esc(intro) + "</p>" + (n != null ? s(n, "contentTxt") : "") + "</body></html>";
        send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] resource(String path) {
        try (InputStream in = BackendServer.class.getResourceAsStream(path)) {
            return in == null ? null : readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int k; (k = in.read(buf)) > 0; ) out.write(buf, 0, k);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
