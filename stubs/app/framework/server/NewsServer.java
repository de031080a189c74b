// Stands in for the project's news API server (BuildConfig.BASE_HOST), on loopback only; its API
// is listed in the class comment below.
package app.framework.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The news API server stand-in, run in process by the start and by tests; state in memory, loaded
 * from seed.json beside this class at each start(). start() returns
 * "http://127.0.0.1:PORT/api/v1/%s" for API.setBaseHost.
 * <p>
 * Requests may carry the headers token and device_id; "me" is the user of the token, else of the
 * device. Errors: HTTP 400 missing parameter, 401 unknown user, 404 unknown id, 409 already done,
 * body {error_code, error_msg}. Replies marked ok are {error_code:0, error_msg:""} (+ the named field).
 * <pre>
 * POST user/fake_login      -                                    ok data:{user_id,device_id,auth_type} (device's user, made on first call)
 * POST user/login           phone,password,country_code         ok data:{user_id,device_id,auth_type,token,user_sig,username,
 *                                                                 phone_number,full_phone_number,dial_code}; error_code 1001 wrong
 * POST user/verify          phone,country_code                   ok; the code goes to the log ("SMS") and getVerifyCode(phone)
 * POST user/register        phone,password,code,country_code     as login; 1002 wrong code, 1003 phone taken, 1005 bad phone
 * POST user/reset_password  phone,password,code,country_code     as login; 1002 wrong code, 1004 unknown phone
 * POST user/third_login     id,picture,name,token,platform       ok auth_ret:{id} (AuthRet); the platform account joins "me"
 * POST user/third_logout    -                                    ok auth_ret:{id}; unlinks the platform account from "me"
 * POST user/nickname        name (empty keeps it)                ok user_info:{user_id,user_phone,user_name} (UserInfoRet)
 * GET  user/info            key: phone, code+phone or user id    ok user_info (UserInfoRet); 404 none
 * POST user/black_add       id,name                              ok
 * POST user/black_delete    id                                   ok
 * GET  user/black_list      -                                    [{user_id,user_name}]
 * POST device/register      -                                    ok auth_ret:{id} (AuthRet); binds device_id to "me"
 * GET  version              -                                    VersionResult {apk_url,current_version,version_date,version_code,update_notes}
 * POST gps                  lat,lon                              ok
 * POST event                body: JSON array of events           ok
 * GET  news                 channel_id,query_by,iso_code,display_time,to_offset,count   [NewsList]
 *                           query_by "country": the country of channel 101..108, else the channel's items whose iso is
 *                           "all" or in iso_code ("EG_all" = EG and all; none = no filter)
 * GET  news/detail          id                                   NewsDetail
 * GET  news/related         id                                   [NewsList] (up to 3 of the same category)
 * GET  comment/list         article_id                           [NewsComment] newest first, liked/reported for "me"
 * POST comment/add          article_id,content                   NewsComment
 * POST comment/reply        article_id,comment_id,content        NewsComment
 * POST comment/like, comment/cancel_like, comment/report   comment_id    ok; 409 when already (not) done
 * GET  source/types         -                                    [SourceType]
 * GET  source/list          type_id                              [Source]
 * GET  source/news          source_id,type_id,display_time,to_offset,count,off_line   [NewsList]; off_line=on:
 *                           SourceOffLineRet {source_off_line:[{news,detail}]}
 * GET  page/ID              -                                    HTML page of the article (its url/share_link)
 * GET  img/ANY              -                                    placeholder PNG
 * </pre>
 * Lists are newest first by display_time (epoch s); display_time &gt; 0 gives older items, to_offset
 * &gt; 0 newer ones, count limits (default 20).
 */
public class NewsServer {
    private static final String PREFIX = "/api/v1/";
    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mPYsO8oVsQwtCQA+bKMwSwiYvUAAAAASUVORK5CYII=");
    private static HttpServer sServer;
    private static String sBase;
    private static JsonObject sSeed;
    private static final List<JsonObject> sNews = new ArrayList<>();
    private static final Map<String, JsonObject> sSources = new HashMap<>();
    private static final List<JsonObject> sUsers = new ArrayList<>();
    private static final List<JsonObject> sComments = new ArrayList<>();
    private static final Map<String, String> sDevices = new HashMap<>();
    private static final Map<String, String> sCodes = new HashMap<>();
    private static final Map<String, Set<String>> sLikes = new HashMap<>();
    private static final Map<String, Set<String>> sReports = new HashMap<>();
    private static final Map<String, Map<String, String>> sBlack = new HashMap<>();
    private static final List<String> sCalls = new ArrayList<>();
    private static int sNextId;

    /** Starts the server (once) and returns its base URL with "%s" for the path. */
    public static synchronized String start() {
        if (sServer == null) {
            try {
                InetAddress loopback = InetAddress.getLoopbackAddress();
                sServer = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
                sBase = "http://" + loopback.getHostAddress() + ":" + sServer.getAddress().getPort() + PREFIX;
                load();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            sServer.createContext(PREFIX, NewsServer::handle);
            sServer.start();
            log("listening on " + sBase);
        }
        return sBase + "%s";
    }

    /** Stops the server; the lock is let go first, as a request still running needs it to finish. */
    public static void stop() {
        HttpServer server;
        synchronized (NewsServer.class) {
            server = sServer;
            sServer = null;
        }
        if (server != null) {
            server.stop(0);
        }
    }

    /** The last verification code sent to this phone number, or null. */
    public static synchronized String getVerifyCode(String phone) {
        for (Map.Entry<String, String> e : sCodes.entrySet()) {
            if (e.getKey().endsWith(":" + digits(phone))) {
                return e.getValue();
            }
        }
        return null;
    }

    public static synchronized void setVersionCode(int versionCode) {
        sSeed.getAsJsonObject("version").addProperty("version_code", versionCode);
    }

    /** Every request handled so far, as "path {params}". */
    public static synchronized List<String> calls() {
        return new ArrayList<>(sCalls);
    }

    private static void load() throws IOException {
        String text;
        try (InputStream in = NewsServer.class.getResourceAsStream("seed.json")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{HOST}", sBase);
        }
        sSeed = JsonParser.parseString(text).getAsJsonObject();
        long now = System.currentTimeMillis() / 1000;
        sNews.clear();
        for (JsonElement e : sSeed.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            n.addProperty("display_time", now - n.get("age").getAsLong());
            sNews.add(n);
        }
        sNews.sort((a, b) -> Long.compare(b.get("display_time").getAsLong(), a.get("display_time").getAsLong()));
        sSources.clear();
        for (JsonElement e : sSeed.getAsJsonArray("sources")) {
            sSources.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        sUsers.clear();
        sNextId = 1000;
        for (JsonElement e : sSeed.getAsJsonArray("users")) {
            sUsers.add(e.getAsJsonObject());
        }
        sComments.clear();
        for (JsonElement e : sSeed.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("create_time", (now - c.get("age").getAsLong()) * 1000);
            sComments.add(c);
        }
        for (Map<?, ?> m : new Map<?, ?>[]{sDevices, sCodes, sLikes, sReports, sBlack}) {
            m.clear();
        }
        sCalls.clear();
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(PREFIX.length());
        String type = "application/json; charset=utf-8";
        int status = 200;
        byte[] out;
        Map<String, String> p = params(ex);
        try {
            Object r;
            synchronized (NewsServer.class) {
                sCalls.add(path + " " + p);
                r = route(path, p, ex.getRequestHeaders());
            }
            if (r instanceof byte[]) {
                type = "image/png";
                out = (byte[]) r;
            } else if (r instanceof String) {
                type = "text/html; charset=utf-8";
                out = ((String) r).getBytes(StandardCharsets.UTF_8);
            } else {
                out = GSON.toJson((JsonElement) r).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            out = GSON.toJson(err(f.status, f.getMessage())).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static Object route(String path, Map<String, String> p, Headers h) {
        if (path.startsWith("img/")) {
            return PNG;
        }
        if (path.startsWith("page/")) {
            JsonObject n = news(path.substring(5));
            return "<html><body><h1>" + str(n, "title") + "</h1>" + content(n) + "</body></html>";
        }
        JsonObject me = me(h);
        switch (path) {
            case "user/fake_login": {
                JsonObject u = user(sDevices.get(h.getFirst("device_id")));
                return ok("data", session(u != null ? u : newUser(), h));
            }
            case "user/login": {
                JsonObject u = byPhone(p);
                if (u == null || !need(p, "password").equals(str(u, "password"))) {
                    return err(1001, "Wrong phone number or password");
                }
                return ok("data", account(u, h));
            }
            case "user/verify": {
                if (digits(need(p, "phone")).length() < 6) {
                    return err(1005, "Invalid phone number");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                sCodes.put(phoneKey(p), code);
                log("SMS to " + p.get("country_code") + " " + p.get("phone") + ": your verification code is " + code);
                return ok(null, null);
            }
            case "user/register":
            case "user/reset_password": {
                boolean register = path.equals("user/register");
                String key = phoneKey(p);
                JsonObject u = byPhone(p);
                if (!need(p, "code").trim().equals(sCodes.get(key))) {
                    return err(1002, "Wrong verification code");
                } else if (register && u != null) {
                    return err(1003, "This phone number is already registered");
                } else if (!register && u == null) {
                    return err(1004, "This phone number is not registered");
                }
                sCodes.remove(key);
                if (register) {
                    u = newUser();
                    u.addProperty("phone", p.get("phone").trim());
                    u.addProperty("country_code", "+" + digits(p.get("country_code")));
                }
                u.addProperty("password", need(p, "password"));
                return ok("data", account(u, h));
            }
            case "user/third_login": {
                JsonObject u = null;
                for (JsonObject x : sUsers) {
                    if (need(p, "platform").equals(str(x, "platform")) && need(p, "id").equals(str(x, "platform_id"))) {
                        u = x;
                    }
                }
                u = u != null ? u : me != null ? me : newUser();
                u.addProperty("platform", p.get("platform"));
                u.addProperty("platform_id", p.get("id"));
                u.addProperty("picture", p.get("picture"));
                u.addProperty("auth_type", p.get("platform").equals("twitter") ? 3 : 1);
                if (str(u, "username").isEmpty()) {
                    u.addProperty("username", p.get("name"));
                }
                bind(h, u);
                return ok("auth_ret", auth(u));
            }
            case "user/third_logout":
                me = needMe(me);
                for (String k : new String[]{"platform", "platform_id", "picture", "auth_type"}) {
                    me.remove(k);
                }
                return ok("auth_ret", auth(me));
            case "user/nickname":
                me = needMe(me);
                if (p.get("name") != null && !p.get("name").trim().isEmpty()) {
                    me.addProperty("username", p.get("name").trim());
                }
                return ok("user_info", info(me));
            case "user/info": {
                String key = need(p, "key").trim();
                for (JsonObject u : sUsers) {
                    String phone = digits(str(u, "phone"));
                    if (key.equals(str(u, "user_id")) || !phone.isEmpty()
                            && (digits(key).equals(phone) || digits(key).equals(digits(str(u, "country_code")) + phone))) {
                        return ok("user_info", info(u));
                    }
                }
                throw new Fail(404, "No user " + key);
            }
            case "user/black_add":
                black(needMe(me)).put(need(p, "id"), String.valueOf(p.get("name")));
                return ok(null, null);
            case "user/black_delete":
                black(needMe(me)).remove(need(p, "id"));
                return ok(null, null);
            case "user/black_list": {
                JsonArray a = new JsonArray();
                for (Map.Entry<String, String> e : black(needMe(me)).entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("user_id", e.getKey());
                    o.addProperty("user_name", e.getValue());
                    a.add(o);
                }
                return a;
            }
            case "device/register":
                me = needMe(me);
                bind(h, me);
                return ok("auth_ret", auth(me));
            case "version":
                return sSeed.getAsJsonObject("version");
            case "gps":
                log("gps " + need(p, "lat") + "," + need(p, "lon") + " from device " + h.getFirst("device_id"));
                return ok(null, null);
            case "event":
                try {
                    log(JsonParser.parseString(need(p, "body")).getAsJsonArray().size() + " events");
                } catch (RuntimeException e) {
                    throw new Fail(400, "Events must be a JSON array");
                }
                return ok(null, null);
            case "news": {
                String channel = need(p, "channel_id");
                String country = "country".equals(p.get("query_by"))
                        ? str(sSeed.getAsJsonObject("country_channels"), channel) : "";
                Set<String> isos = new HashSet<>(Arrays.asList(String.valueOf(p.get("iso_code")).toUpperCase().split("_")));
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject n : sNews) {
                    String iso = str(n, "iso").toUpperCase();
                    if (!country.isEmpty() ? iso.equals(country) : n.getAsJsonArray("channels").contains(new JsonPrimitive(channel))
                            && (p.get("iso_code") == null || iso.equals("ALL") || isos.contains(iso))) {
                        list.add(n);
                    }
                }
                return page(list, p);
            }
            case "news/detail":
                return detail(news(need(p, "id")));
            case "news/related": {
                JsonObject n = news(need(p, "id"));
                JsonArray a = new JsonArray();
                for (JsonObject o : sNews) {
                    if (o != n && a.size() < 3 && category(o).equals(category(n))) {
                        a.add(item(o));
                    }
                }
                return a;
            }
            case "comment/list": {
                JsonArray a = new JsonArray();
                for (int i = sComments.size() - 1; i >= 0; i--) {
                    if (str(sComments.get(i), "article_id").equals(need(p, "article_id"))) {
                        a.add(comment(sComments.get(i), me, true));
                    }
                }
                return a;
            }
            case "comment/add":
            case "comment/reply": {
                me = needMe(me);
                news(need(p, "article_id"));
                JsonObject c = new JsonObject();
                if (path.equals("comment/reply")) {
                    c.addProperty("reply_to", comment(need(p, "comment_id")).get("id").getAsInt());
                }
                c.addProperty("id", sComments.isEmpty() ? 1 : sComments.get(sComments.size() - 1).get("id").getAsInt() + 1);
                c.addProperty("article_id", p.get("article_id"));
                c.addProperty("user_id", me.get("user_id").getAsInt());
                c.addProperty("comment", need(p, "content"));
                c.addProperty("create_time", System.currentTimeMillis());
                sComments.add(c);
                return comment(c, me, true);
            }
            case "comment/like":
            case "comment/cancel_like":
            case "comment/report": {
                String id = str(comment(need(p, "comment_id")), "id");
                String user = str(needMe(me), "user_id");
                Set<String> users = (path.equals("comment/report") ? sReports : sLikes).computeIfAbsent(id, k -> new HashSet<>());
                if (path.equals("comment/cancel_like") ? !users.remove(user) : !users.add(user)) {
                    throw new Fail(409, "Already done");
                }
                return ok(null, null);
            }
            case "source/types":
                return sSeed.getAsJsonArray("source_types");
            case "source/list": {
                JsonArray a = new JsonArray();
                for (JsonElement e : sSeed.getAsJsonArray("sources")) {
                    if (str(e.getAsJsonObject(), "type_id").equals(need(p, "type_id"))) {
                        JsonObject s = e.getAsJsonObject().deepCopy();
                        s.remove("type_id");
                        a.add(s);
                    }
                }
                return a;
            }
            case "source/news": {
                JsonObject s = sSources.get(need(p, "source_id"));
                if (s == null) {
                    throw new Fail(404, "No source " + p.get("source_id"));
                }
                String type = p.get("type_id");
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject n : sNews) {
                    if (str(n, "source_id").equals(str(s, "id")) && (type == null || type.isEmpty() || type.equals(str(s, "type_id")))) {
                        list.add(n);
                    }
                }
                JsonArray a = page(list, p);
                if (!"on".equals(p.get("off_line"))) {
                    return a;
                }
                JsonArray off = new JsonArray();
                for (JsonElement e : a) {
                    JsonObject o = new JsonObject();
                    o.add("news", e);
                    o.add("detail", detail(news(str(e.getAsJsonObject(), "id"))));
                    off.add(o);
                }
                return ok("source_off_line", off);
            }
            default:
                throw new Fail(404, "No endpoint " + path);
        }
    }

    private static JsonArray page(List<JsonObject> list, Map<String, String> p) {
        long from = num(p.get("display_time"));
        long to = num(p.get("to_offset"));
        long count = p.containsKey("count") ? num(p.get("count")) : 20;
        JsonArray a = new JsonArray();
        for (JsonObject n : list) {
            long t = n.get("display_time").getAsLong();
            if ((from <= 0 || t < from) && (to <= 0 || t > to) && a.size() < count) {
                a.add(item(n));
            }
        }
        return a;
    }

    private static JsonObject item(JsonObject n) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "title", "thumbnails", "tag", "duration", "display_time", "item_type"}) {
            if (n.has(k)) {
                o.add(k, n.get(k));
            }
        }
        o.addProperty("source", str(sSources.get(str(n, "source_id")), "name"));
        o.addProperty("find_id", str(n, "id"));
        o.addProperty("category_id", category(n));
        return o;
    }

    private static JsonObject detail(JsonObject n) {
        JsonObject s = sSources.get(str(n, "source_id"));
        JsonObject d = new JsonObject();
        d.addProperty("id", Long.parseLong(str(n, "id")));
        d.addProperty("title", str(n, "title"));
        d.addProperty("content", content(n));
        d.addProperty("url", sBase + "page/" + str(n, "id"));
        d.addProperty("share_link", sBase + "page/" + str(n, "id"));
        d.addProperty("data_type", n.get("item_type").getAsInt() == 5 ? "video" : "news");
        d.addProperty("source", str(s, "name"));
        d.add("publish_time", n.get("display_time"));
        d.addProperty("like_count", num(str(n, "likes")));
        JsonObject info = new JsonObject();
        info.addProperty("id", Long.parseLong(str(s, "id")));
        info.addProperty("name", str(s, "name"));
        info.addProperty("profile", str(s, "profile"));
        d.add("source_info", info);
        return d;
    }

    private static String content(JsonObject n) {
        StringBuilder b = new StringBuilder("<p>" + str(n, "text") + "</p>");
        for (JsonElement e : n.getAsJsonArray("thumbnails")) {
            b.append("<p><img src=\"").append(e.getAsString()).append("\"/></p>");
        }
        return b.toString();
    }

    private static String category(JsonObject n) {
        JsonArray channels = n.getAsJsonArray("channels");
        return channels.get(channels.size() - 1).getAsString();
    }

    private static JsonObject comment(JsonObject c, JsonObject me, boolean withReply) {
        JsonObject o = new JsonObject();
        o.add("id", c.get("id"));
        o.add("comment", c.get("comment"));
        o.add("create_time", c.get("create_time"));
        JsonObject user = new JsonObject();
        user.addProperty("username", str(user(str(c, "user_id")), "username"));
        o.add("user", user);
        if (withReply && c.has("reply_to")) {
            o.add("reply_to", comment(comment(str(c, "reply_to")), me, false));
        }
        String id = str(c, "id");
        String meId = me == null ? "" : str(me, "user_id");
        o.addProperty("liked", sLikes.getOrDefault(id, Collections.emptySet()).contains(meId));
        o.addProperty("reported", sReports.getOrDefault(id, Collections.emptySet()).contains(meId));
        return o;
    }

    private static JsonObject comment(String id) {
        for (JsonObject c : sComments) {
            if (str(c, "id").equals(id)) {
                return c;
            }
        }
        throw new Fail(404, "No comment " + id);
    }

    private static JsonObject news(String id) {
        for (JsonObject n : sNews) {
            if (str(n, "id").equals(id)) {
                return n;
            }
        }
        throw new Fail(404, "No news " + id);
    }

    private static JsonObject user(String id) {
        for (JsonObject u : sUsers) {
            if (str(u, "user_id").equals(id)) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject me(Headers h) {
        String token = h.getFirst("token");
        for (JsonObject u : sUsers) {
            if (token != null && !token.isEmpty() && token.equals(str(u, "token"))) {
                return u;
            }
        }
        return user(sDevices.get(h.getFirst("device_id")));
    }

    private static JsonObject needMe(JsonObject me) {
        if (me == null) {
            throw new Fail(401, "Unknown user");
        }
        return me;
    }

    private static JsonObject newUser() {
        JsonObject u = new JsonObject();
        u.addProperty("user_id", ++sNextId);
        sUsers.add(u);
        return u;
    }

    /** Binds the request's device (a new one when it has none) to the user; returns the device id. */
    private static String bind(Headers h, JsonObject u) {
        String device = h.getFirst("device_id");
        if (device == null || device.isEmpty()) {
            device = "dev-" + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
        }
        sDevices.put(device, str(u, "user_id"));
        return device;
    }

    /** Binds the request's device to the user: {user_id, device_id, auth_type}. */
    private static JsonObject session(JsonObject u, Headers h) {
        JsonObject d = new JsonObject();
        d.addProperty("user_id", u.get("user_id").getAsInt());
        d.addProperty("device_id", bind(h, u));
        d.addProperty("auth_type", num(str(u, "auth_type")));
        return d;
    }

    /** Signs the user in on this device with a new token. */
    private static JsonObject account(JsonObject u, Headers h) {
        u.addProperty("token", "tk-" + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE));
        if (!u.has("user_sig")) {
            u.addProperty("user_sig", "sig-" + str(u, "user_id"));
        }
        JsonObject d = session(u, h);
        d.addProperty("token", str(u, "token"));
        d.addProperty("user_sig", str(u, "user_sig"));
        d.addProperty("username", str(u, "username"));
        d.addProperty("phone_number", str(u, "phone"));
        d.addProperty("dial_code", str(u, "country_code"));
        d.addProperty("full_phone_number", str(u, "country_code") + str(u, "phone"));
        return d;
    }

    private static JsonObject auth(JsonObject u) {
        JsonObject a = new JsonObject();
        a.addProperty("id", str(u, "user_id"));
        return a;
    }

    private static JsonObject info(JsonObject u) {
        JsonObject o = new JsonObject();
        o.add("user_id", u.get("user_id"));
        o.addProperty("user_phone", str(u, "phone"));
        o.addProperty("user_name", str(u, "username"));
        return o;
    }

    private static Map<String, String> black(JsonObject me) {
        return sBlack.computeIfAbsent(str(me, "user_id"), k -> new LinkedHashMap<>());
    }

    private static JsonObject byPhone(Map<String, String> p) {
        for (JsonObject u : sUsers) {
            if (u.has("phone") && phoneKey(p).equals(digits(str(u, "country_code")) + ":" + digits(str(u, "phone")))) {
                return u;
            }
        }
        return null;
    }

    private static String phoneKey(Map<String, String> p) {
        return digits(p.get("country_code")) + ":" + digits(need(p, "phone"));
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject o = err(0, "");
        if (key != null) {
            o.add(key, value);
        }
        return o;
    }

    private static JsonObject err(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("error_msg", msg);
        return o;
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String query = ex.getRequestURI().getRawQuery();
        String form = contentType.startsWith("application/x-www-form-urlencoded") ? body : "";
        for (String s : ((query == null ? "" : query) + "&" + form).split("&")) {
            int i = s.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(s.substring(0, i), "UTF-8"), URLDecoder.decode(s.substring(i + 1), "UTF-8"));
            }
        }
        if (form.isEmpty() && !body.isEmpty()) {
            p.put("body", body);
        }
        return p;
    }

    private static String need(Map<String, String> p, String key) {
        if (p.get(key) == null) {
            throw new Fail(400, "Missing " + key);
        }
        return p.get(key);
    }

    private static String str(JsonObject o, String key) {
        return o == null || o.get(key) == null || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static long num(String s) {
        try {
            return (long) Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    private static void log(String msg) {
        System.out.println("[news server] " + msg);
    }

    private static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }
}
