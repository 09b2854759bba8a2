/*
 * Stand-in for the app's game server (not the real service): account (WeChat login, user info,
 * logout, write-off), VIP info (billing always answers unpaid), tap statistics, version check and
 * the sudoku level list / level config / progress. A small JDK HttpServer on 127.0.0.1; the app
 * reaches it through HttpUtil's setting (System property yesd.server = baseUrl()).
 * Hosts are ignored and doubled slashes accepted.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class GameServer {
    static final int LEVELS = 20;
    static final List<String> MTYPES = Arrays.asList("tx_3g", "tx_4g", "sz_4g", "sz_6g", "sz_9g");
    static final String HEAD_PNG = // 16x16 orange circle (avatar)
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAAOklEQVR42mNgwAK+LEr8jw0zEAK4NBJlELGasRpC"
            + "qmYMQygygFzNcENGDaCCAQOfDqiSlKmSmcjNzgBZXWf/uOZOLAAAAABJRU5ErkJggg==";

    private final HttpServer http;
    // all state is used under this object's lock
    private final Map<String, Integer> progress = new HashMap<>(); // userid|mtype -> highest passed level
    private final Map<String, Integer> taps = new HashMap<>();
    private final List<String> feedback = new ArrayList<>();
    private final Map<String, String> codeToUser = new HashMap<>(); // WeChat auth code -> userid
    private final Set<String> goneUsers = new HashSet<>(); // written off
    private int nextUser = 10001;
    private int newestCode = 1;
    private String newestName = "1.0.0";

    private GameServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static GameServer start() {
        try {
            return new GameServer(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized int tapCount(String tapid) {
        return taps.getOrDefault(tapid, 0);
    }

    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    public synchronized void setNewestVersion(int code, String name) {
        newestCode = code;
        newestName = name;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath();
            if (uri.getScheme() == null && uri.getRawAuthority() != null) path = "/" + uri.getRawAuthority() + path; // "//x/y"
            path = path.replaceAll("/+", "/");
            if (path.matches("/head/[^/]+\\.png")) {
                reply(ex, 200, "image/png", Base64.getDecoder().decode(HEAD_PNG));
                return;
            }
            Map<String, String> f = form(uri.getRawQuery());
            f.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            Object answer = answer(path, f.getOrDefault("action", ""), f.getOrDefault("userid", "0"), f);
            reply(ex, 200, "application/json; charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            reply(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(String path, String action, String uid, Map<String, String> f) {
        switch (path + "?" + action) {
            case "/webservice/game/tongji.ashx?addTapTj":
                taps.merge(f.getOrDefault("tapid", ""), 1, Integer::sum);
                return ok();
            case "/webservice/game/fankui.ashx?addFanKui":
                feedback.add(f.getOrDefault("content", ""));
                return ok();
            case "/webservice/game/version.ashx?getVersion":
                return ok("vercode", newestCode, "vername", newestName, "des", "1.修复已知问题\n2.优化体验");
            case "/webservice/account/WxLogin.ashx?wxLogin": {
                String code = f.getOrDefault("code", "");
                String id = codeToUser.computeIfAbsent(code, c -> String.valueOf(nextUser++));
                return ok("userid", id, "nickname", enc(nickname(id)), "headurl", enc(headUrl(id)));
            }
            case "/webservice/account/UserInfo.ashx?getUserInfo":
                if (!known(uid)) return err("用户未登录");
                return ok("nickname", enc(nickname(uid)), "headurl", enc(headUrl(uid)));
            case "/miniapp/com/vip/vip.ashx?getUserVipInfo":
                if (!known(uid)) return err("用户未登录");
                return ok("isvip", "0", "expire_date", "");
            case "/webservice/account/account.ashx?WriteOff":
                goneUsers.add(uid);
                codeToUser.values().removeIf(uid::equals);
                progress.keySet().removeIf(k -> k.startsWith(uid + "|"));
                return ok();
            case "/miniapp/yesd/yesd.ashx?queryLevelsList":
            case "/miniapp/yesd/yesd.ashx?queryLevelConfig":
            case "/miniapp/yesd/yesd.ashx?updateUserLevel":
                return levels(action, uid, f);
        }
        return path.equals("/webservice/account/LoginOut.ashx") ? ok() : err("未知的action: " + action);
    }

    private boolean known(String uid) {
        return !"0".equals(uid) && !uid.isEmpty() && !goneUsers.contains(uid);
    }

    private Object levels(String action, String uid, Map<String, String> f) {
        String mtype = f.getOrDefault("mtype", "");
        if (!MTYPES.contains(mtype)) return err("未知的mtype: " + mtype);
        String key = uid + "|" + mtype;
        int passed = progress.getOrDefault(key, 0);
        if (action.equals("queryLevelsList")) {
            List<Object> items = new ArrayList<>();
            for (int lv = 1; lv <= LEVELS; lv++) items.add(map("lv", "" + lv, "islock", lv > passed + 1 ? "1" : "0"));
            return ok("items", items);
        }
        int level;
        try {
            level = Integer.parseInt(f.getOrDefault("level", "").trim());
        } catch (NumberFormatException e) {
            return err("关卡参数错误");
        }
        if (level < 1 || level > LEVELS) return err("没有更多关卡了");
        if (action.equals("updateUserLevel")) {
            progress.put(key, Math.max(passed, level));
            return ok();
        }
        return ok("levelData", map("gtype", mtype.equals("tx_3g") ? "3gong" : mtype.equals("tx_4g") ? "4gong" : mtype,
                "grids", puzzle(mtype, level)));
    }

    /** Same (mtype, level) -> same puzzle. Sudoku (boxes br x bc) or, for tx_3g, a 3x3 Latin square. */
    static List<Object> puzzle(String mtype, int level) {
        int n = mtype.equals("tx_3g") ? 3 : mtype.endsWith("4g") ? 4 : mtype.equals("sz_6g") ? 6 : 9;
        int br = n == 3 ? 1 : n == 9 ? 3 : 2, bc = n / br;
        Random rnd = new Random((mtype + ":" + level).hashCode());
        int[] digit = shuffled(n, rnd), rows = order(n, br, rnd), cols = order(n, bc, rnd);
        int[][] g = new int[n][n];
        for (int r = 0; r < n; r++)
            for (int c = 0; c < n; c++) {
                int pr = rows[r], pc = cols[c];
                g[r][c] = digit[(bc * (pr % br) + pr / br + pc) % n] + 1;
            }
        // givens fall from ~70% at level 1 to ~35% at the last level
        int target = (int) Math.ceil(n * n * (0.70 - 0.35 * (level - 1) / (LEVELS - 1)));
        int[][] b = new int[n][]; // the givens, 0 = blank
        for (int r = 0; r < n; r++) b[r] = g[r].clone();
        int givens = n * n;
        for (int cell : shuffled(n * n, rnd)) {
            if (givens <= target) break;
            int r = cell / n, c = cell % n;
            b[r][c] = 0;
            // sz answers are checked against num, so each sz puzzle keeps a single solution
            if (mtype.startsWith("sz") && count(b, 0, n, br, bc) != 1) b[r][c] = g[r][c];
            else givens--;
        }
        List<Object> grid = new ArrayList<>();
        for (int r = 0; r < n; r++) {
            List<Object> row = new ArrayList<>();
            for (int c = 0; c < n; c++) row.add(map("num", g[r][c], "show", b[r][c] != 0 ? 1 : 0));
            grid.add(row);
        }
        return grid;
    }

    static int[] shuffled(int n, Random rnd) {
        List<Integer> l = new ArrayList<>();
        for (int i = 0; i < n; i++) l.add(i);
        Collections.shuffle(l, rnd);
        return l.stream().mapToInt(Integer::intValue).toArray();
    }

    /** Permutation of n lines in groups of size k: groups shuffled, lines shuffled within groups. */
    static int[] order(int n, int k, Random rnd) {
        int[] groups = shuffled(n / k, rnd), out = new int[n];
        for (int g = 0; g < n / k; g++) {
            int[] in = shuffled(k, rnd);
            for (int i = 0; i < k; i++) out[g * k + i] = groups[g] * k + in[i];
        }
        return out;
    }

    /** Counts the solutions (up to 2) of board b from cell on; b is left as it was. */
    static int count(int[][] b, int cell, int n, int br, int bc) {
        if (cell == n * n) return 1;
        int r = cell / n, c = cell % n;
        if (b[r][c] != 0) return count(b, cell + 1, n, br, bc);
        int found = 0;
        for (int d = 1; d <= n && found < 2; d++) {
            boolean okd = true;
            for (int i = 0; i < n && okd; i++)
                okd = b[r][i] != d && b[i][c] != d && b[r / br * br + i / bc][c / bc * bc + i % bc] != d;
            if (!okd) continue;
            b[r][c] = d;
            found += count(b, cell + 1, n, br, bc);
            b[r][c] = 0;
        }
        return found;
    }

    private String nickname(String uid) {
        return "小\\u670b\\u53cb" + uid; // "小朋友<id>", partly as \\uXXXX escapes
    }

    private String headUrl(String uid) {
        return baseUrl() + "/head/" + uid + ".png";
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = map("status", 0);
        m.putAll(map(kv));
        return m;
    }

    static Map<String, Object> err(String msg) {
        return map("status", 1, "msg", msg);
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String p : s.split("&")) {
            int i = p.indexOf('=');
            String k = i < 0 ? p : p.substring(0, i), v = i < 0 ? "" : p.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static String json(Object o) {
        if (o instanceof Number) return o.toString();
        if (o instanceof Map) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            ((Map<?, ?>) o).forEach((k, v) -> j.add(json(k) + ":" + json(v)));
            return j.toString();
        }
        if (o instanceof List) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            ((List<?>) o).forEach(v -> j.add(json(v)));
            return j.toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : o.toString().toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the stand-in alone: java stubs/server/stubserver/GameServer.java [port] */
    public static void main(String[] args) throws IOException {
        GameServer s = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("GameServer at " + s.baseUrl());
    }
}
