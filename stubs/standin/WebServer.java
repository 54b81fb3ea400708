package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the game's web server: game-api.example, www.portal.example, api.example,
 * assets.example (the 20 sounds) and ads.example (the banner), reached through the JVM's http
 * proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT). Users, tokens, coins, scores
 * and ranks live in memory. Coins change only by sign-up (35 free, as the sign-up form promises)
 * or by a test's own setCoins call. The https payment host is not served here (see PaymentHost);
 * handle(hostAndPath, endpoint) adds a page.
 */
public final class WebServer implements HttpHandler {

    /** Answers one page: form is the posted form fields, body the raw request body. */
    public interface Endpoint {
        String answer(Map<String, String> form, String body);
    }

    static final String BANNER = "http://ads.example/banner.png";

    private static final class User {
        final long id;
        final String name, email, password;
        int coins, score;

        User(long id, String name, String email, String password) {
            this.id = id;
            this.name = name;
            this.email = email;
            this.password = password;
        }
    }

    private final HttpServer server;
    private final List<User> users = new ArrayList<User>();
    private final Map<String, User> tokens = new HashMap<String, User>();
    private final Map<String, Endpoint> extra = new HashMap<String, Endpoint>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private String shortCodes;
    private String failPage;
    private int failNext;

    private WebServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static WebServer start(int port) {
        try {
            return new WebServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        WebServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("web stand-in on port " + s.port());
        Thread.currentThread().join();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests received so far, each as "host/path?body". */
    public List<String> requests() {
        return new ArrayList<String>(requests);
    }

    /** Serves hostAndPath (e.g. "www.starpay.example/users/in_app_purchase") by the endpoint. */
    public synchronized void handle(String hostAndPath, Endpoint endpoint) {
        extra.put(hostAndPath, endpoint);
    }

    /** For tests: the named user's coin balance. */
    public synchronized void setCoins(String username, int coins) {
        find(username).coins = coins;
    }

    public synchronized int coins(String username) {
        return find(username).coins;
    }

    /** For tests: the user's best score, as if sent by updateScore_api. */
    public synchronized void setScore(String username, int score) {
        find(username).score = score;
    }

    /** For tests: the short-code list (a JSON array) sent with each sync; null sends none. */
    public synchronized void setShortCodes(String jsonArray) {
        shortCodes = jsonArray;
    }

    /** For tests: the next n requests to host/path get 503 and no body (an IOException in the game). */
    public synchronized void failNext(String hostAndPath, int n) {
        failPage = hostAndPath;
        failNext = n;
    }

    private User find(String username) {
        for (User u : users) {
            if (u.name.equals(username)) {
                return u;
            }
        }
        throw new IllegalArgumentException("no user " + username);
    }

    public void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
        String page = host + uri.getPath();
        String body = new String(readAll(ex.getRequestBody()), "UTF-8");
        requests.add(page + "?" + body);
        byte[] reply;
        String type = "application/json";
        synchronized (this) {
            if (failNext > 0 && page.equals(failPage)) {
                failNext--;
                ex.sendResponseHeaders(503, -1);
                ex.close();
                return;
            }
            Map<String, String> form = form(body);
            if (extra.containsKey(page)) {
                reply = extra.get(page).answer(form, body).getBytes("UTF-8");
            } else if (page.startsWith("assets.example/sounds/") && page.endsWith(".wav")) {
                reply = wav();
                type = "audio/x-wav";
            } else if (page.startsWith("assets.example/sounds/") && page.endsWith(".mid")) {
                reply = midi();
                type = "audio/midi";
            } else if (BANNER.equals("http://" + page)) {
                reply = png();
                type = "image/png";
            } else {
                JSONObject json = answer(page, form, body);
                reply = json == null ? null : json.toString().getBytes("UTF-8");
            }
        }
        if (reply == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, reply.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply);
        out.close();
    }

    private JSONObject answer(String page, Map<String, String> form, String body) {
        JSONObject r = new JSONObject().put("status", "success");
        if (page.equals("game-api.example/users/register_api")) {
            if (!"anonymous".equals(form.get("data[User][type]"))) {
                return failed("Unknown user type");
            }
            User u = add("Guest" + (users.size() + 1), "", "");
            return r.put("user_token", token(u)).put("username", u.name);
        }
        if (page.equals("www.portal.example/users/register_api")) {
            String name = form.get("data[User][username]");
            String email = form.get("data[User][email]");
            String password = form.get("data[User][password]");
            if (empty(name) || empty(email) || empty(password)) {
                return failed("Username, email and password are required");
            }
            for (User u : users) {
                if (u.name.equalsIgnoreCase(name)) {
                    return failed("Username " + name + " is already taken");
                }
            }
            User u = add(name, email, password);
            u.coins = 35;
            return r.put("user_token", token(u)).put("user_id", String.valueOf(u.id));
        }
        if (page.equals("www.portal.example/users/login_api")) {
            String name = form.get("data[User][username]");
            for (User u : users) {
                if (u.name.equals(name) && !u.password.equals("") && u.password.equals(form.get("data[User][password]"))) {
                    return r.put("user_token", token(u)).put("user_id", String.valueOf(u.id)).put("email", u.email);
                }
            }
            return failed("Wrong username or password");
        }
        if (page.equals("api.example/users/invite_api")) {
            try {
                return tokens.containsKey(new JSONObject(body).optString("token")) ? r : failed("Invalid token");
            } catch (RuntimeException e) {
                return failed("Invalid request");
            }
        }
        if (!page.startsWith("game-api.example/users/")) {
            return null;
        }
        User u = tokens.get(form.get("data[Token][token]"));
        if (u == null) {
            return failed("Invalid token");
        }
        if (page.endsWith("/update_api")) {
            r.put("chopup_coins", u.coins).put("rank", rank(u)).put("username", u.name).put("email", u.email);
            if (shortCodes != null) {
                r.put("change_shortcode", new JSONArray(shortCodes));
            }
            return r.put("ad_url", BANNER);
        }
        if (page.endsWith("/updateScore_api")) {
            try {
                u.score = Math.max(u.score, Integer.parseInt(form.get("data[Score][score]").trim()));
            } catch (RuntimeException e) {
                return failed("Invalid score");
            }
            return r.put("rank", rank(u));
        }
        if (page.endsWith("/postActivity_api") || page.endsWith("/send_achievement_api")) {
            return empty(form.get("message")) ? failed("Empty message") : r;
        }
        return null;
    }

    private User add(String name, String email, String password) {
        User u = new User(users.size() + 1, name, email, password);
        users.add(u);
        return u;
    }

    private String token(User u) {
        String t = Long.toHexString(u.id * 7919 + tokens.size() * 104729 + System.nanoTime());
        tokens.put(t, u);
        return t;
    }

    /** 1 + the number of users with a higher score; 0 while the user has no score. */
    private int rank(User u) {
        if (u.score <= 0) {
            return 0;
        }
        int rank = 1;
        for (User o : users) {
            if (o.score > u.score) {
                rank++;
            }
        }
        return rank;
    }

    private static JSONObject failed(String message) {
        return new JSONObject().put("status", "failed").put("message", message);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Form fields, URL-decoded. */
    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> m = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A silent 8 kHz 8-bit mono WAV, 10 ms long. */
    static byte[] wav() {
        int n = 80;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write('R'); b.write('I'); b.write('F'); b.write('F');
        le(b, 36 + n, 4);
        b.write('W'); b.write('A'); b.write('V'); b.write('E');
        b.write('f'); b.write('m'); b.write('t'); b.write(' ');
        le(b, 16, 4); le(b, 1, 2); le(b, 1, 2); le(b, 8000, 4); le(b, 8000, 4); le(b, 1, 2); le(b, 8, 2);
        b.write('d'); b.write('a'); b.write('t'); b.write('a');
        le(b, n, 4);
        for (int i = 0; i < n; i++) {
            b.write(128);
        }
        return b.toByteArray();
    }

    private static void le(ByteArrayOutputStream b, int v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            b.write(v >> (8 * i));
        }
    }

    /** A MIDI file of one empty track. */
    static byte[] midi() {
        return new byte[] {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
            'M', 'T', 'r', 'k', 0, 0, 0, 4, 0, (byte) 0xFF, 0x2F, 0};
    }

    /** A blank 176x32 banner. */
    static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(176, 32, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
