// Stand-in for the game platform's sign-in and anti-addiction server (game/init, user/grant, user/heartbeat),
// run on 127.0.0.1 for tests and the start. Not part of the app; games and accounts are set by the caller.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.SdkUtils;

public class PlatformServer {

    public static class Game {
        public String id;
        public String name;
        public String icon;
        public int validityDays;
        /** Non-null: game/init answers 1102 with this content. */
        public String maintenanceContent;
    }

    /** A pop of the anti-addiction answer: type 1 dialog, type 2 floating tip; moment in seconds before the end. */
    public static class Pop {
        public int type;
        public int moment;
        public String title = "";
        public String content = "";
        public String linkText;
        public String linkUrl;
        /** Button texts with their urls (null url: the button closes the dialog). */
        public List<String[]> buttons = new ArrayList<>();

        public Pop button(String text, String url) {
            buttons.add(new String[]{text, url});
            return this;
        }
    }

    public static class Account {
        public String id;
        public String nick;
        public String token;
        public String type;
        /** Non-null: user/grant answers 2002 with this content. */
        public String bannedContent;
        /** Non-null: user/grant answers 2003 with this message. */
        public String kickedMessage;
        /** 0: no play limit (heartbeat answers 1000). */
        public int playLimitSeconds;
        public volatile long playedSeconds;
        public int interval = 60;
        public List<Pop> countdownPops = new ArrayList<>();
        /** The type-1 pop sent with 2203 once the time is used up. */
        public Pop endPop;
        /** Heartbeats received (duration of each), newest last. */
        public final List<Long> heartbeats = Collections.synchronizedList(new ArrayList<>());
    }

    public static final Map<String, Game> games = new ConcurrentHashMap<>();
    public static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Paths of the requests received, in order. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public static String baseUrl;
    static HttpServer server;

    public static synchronized void ensureStarted() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            server.createContext("/", PlatformServer::handle);
            server.start();
            baseUrl = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
        }
        SdkUtils.baseUrl = baseUrl;
    }

    public static Game addGame(String id, String name, String icon, int validityDays) {
        Game game = new Game();
        game.id = id;
        game.name = name;
        game.icon = icon;
        game.validityDays = validityDays;
        games.put(id, game);
        return game;
    }

    public static Account addAccount(String id, String nick, String token, String type) {
        Account account = new Account();
        account.id = id;
        account.nick = nick;
        account.token = token;
        account.type = type;
        account.endPop = new Pop();
        account.endPop.type = 1;
        account.endPop.title = "健康游戏提示";
        account.endPop.content = "您今日的游戏时间已用完";
        account.endPop.button("退出游戏", null);
        accounts.put(id, account);
        return account;
    }

    public static Pop pop(int type, int moment, String content) {
        Pop pop = new Pop();
        pop.type = type;
        pop.moment = moment;
        pop.content = content;
        return pop;
    }

    public static void reset() {
        games.clear();
        accounts.clear();
        requests.clear();
    }

    /** The sign the SDK sends: MD5 hex of gameId, userId, path and time joined by '&'. */
    public static String sign(String gameId, String userId, String path, String time) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((gameId + "&" + userId + "&" + path + "&" + time).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = parseForm(readAll(exchange.getRequestBody()));
        requests.add(path);
        JSONObject answer;
        try {
            if (path.equals("game/init")) {
                answer = init(params);
            } else if (path.equals("user/grant")) {
                answer = grant(params);
            } else if (path.equals("user/heartbeat")) {
                answer = heartbeat(params);
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static JSONObject init(Map<String, String> p) throws Exception {
        String gameId = p.get("gameId");
        if (!sign(gameId, "0", "game/init", p.get("time")).equals(p.get("sign"))) {
            return answer(1001, "签名错误", null);
        }
        Game game = gameId == null ? null : games.get(gameId);
        if (game == null) {
            return answer(1002, "游戏不存在", null);
        }
        JSONObject data = new JSONObject();
        if (game.maintenanceContent != null) {
            data.put("maintenanceStartTime", "");
            data.put("maintenanceEndTime", "");
            data.put("maintenanceContent", game.maintenanceContent);
            return answer(1102, "维护中", data);
        }
        data.put("gameName", game.name);
        data.put("gameIcon", game.icon);
        data.put("validity", game.validityDays);
        return answer(1000, "成功", data);
    }

    static JSONObject grant(Map<String, String> p) throws Exception {
        String gameId = p.get("gameId");
        Account found = null;
        for (Account account : accounts.values()) {
            if (sign(gameId, account.id, "user/grant", p.get("time")).equals(p.get("sign"))) {
                found = account;
            }
        }
        if (found == null || !games.containsKey(gameId)) {
            return answer(2001, "授权失败", null);
        }
        if (found.bannedContent != null) {
            return answer(2002, "账号已被封禁", new JSONObject().put("content", found.bannedContent));
        }
        if (found.kickedMessage != null) {
            return answer(2003, found.kickedMessage, null);
        }
        return answer(1000, "成功", new JSONObject());
    }

    static JSONObject heartbeat(Map<String, String> p) throws Exception {
        Account account = p.get("userId") == null ? null : accounts.get(p.get("userId"));
        if (account == null) {
            return answer(2001, "用户不存在", null);
        }
        long duration = p.get("duration") == null ? 0 : Long.parseLong(p.get("duration"));
        // The app reports its running total since sign-in (0 first): count what is new since the last report.
        long previous = duration == 0 || account.heartbeats.isEmpty() ? 0 : account.heartbeats.get(account.heartbeats.size() - 1);
        account.heartbeats.add(duration);
        account.playedSeconds += duration - previous;
        JSONObject data = new JSONObject();
        if (account.playLimitSeconds <= 0) {
            return answer(1000, "成功", data);
        }
        long remaining = account.playLimitSeconds - account.playedSeconds;
        data.put("interval", account.interval);
        data.put("token", account.token);
        if (remaining > 0) {
            data.put("time_remaining", remaining);
            JSONArray countdown = new JSONArray();
            for (Pop pop : account.countdownPops) {
                countdown.put(toJson(pop));
            }
            data.put("countdown", countdown);
            return answer(2200, "成功", data);
        }
        data.put("time_remaining", 0);
        data.put("pop_config", new JSONArray().put(toJson(account.endPop)));
        return answer(2203, "游戏时间已用完", data);
    }

    static JSONObject toJson(Pop pop) throws Exception {
        JSONObject json = new JSONObject();
        json.put("type", pop.type);
        json.put("only_first", 0);
        json.put("moment", pop.moment);
        json.put("title", pop.title);
        json.put("content", pop.content);
        if (pop.linkText != null) {
            json.put("link", new JSONObject().put("text", pop.linkText).put("url", pop.linkUrl));
        }
        JSONArray buttons = new JSONArray();
        for (String[] button : pop.buttons) {
            JSONObject b = new JSONObject().put("text", button[0]);
            if (button[1] != null) {
                b.put("url", button[1]);
            }
            buttons.put(b);
        }
        json.put("buttons", buttons);
        return json;
    }

    static JSONObject answer(int code, String msg, JSONObject data) throws Exception {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        json.put("message", msg);
        if (data != null) {
            json.put("data", data);
        }
        return json;
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
