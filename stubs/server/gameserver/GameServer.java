/*
 * Stand-in for the game's server, for the tests and the start command: serves the config,
 * logon, game page, world chat, push and pay-order requests over HTTP on 127.0.0.1 (free port)
 * and pushes chat frames to clients of the chat socket on 127.0.0.1:31500. It answers from what
 * the app sends and keeps per-session state; ids, names and tokens are generated at run time.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class GameServer {
    public static final String COOKIE = "MMSESSID";
    public static final int CHAT_PORT = 31500;
    private static final String TEXT = "text/plain; charset=UTF-8", JSON = "application/json; charset=UTF-8";

    public static class Session {
        public String sid, cookie, roleId, name;
        public int chatFreeNum = 3, chatItemNum = 2;
        public String pushMsg;
        public int bandStart = 0, bandEnd = 800;
        public long firstCD = 60, xCD = 60, yCD = 60;
    }

    private static GameServer instance;

    public String sinaId, weixinId;
    public final List<Map<String, String>> orders = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger nextRole = new AtomicInteger(10001);
    private final Map<String, Session> bySid = new LinkedHashMap<String, Session>();
    private final Map<String, Session> byCookie = new HashMap<String, Session>();
    private final List<Socket> clients = new CopyOnWriteArrayList<Socket>();
    private HttpServer http;
    private ServerSocket chat;

    public static synchronized GameServer get() {
        if (instance == null) {
            GameServer s = new GameServer();
            s.start();
            instance = s;
        }
        return instance;
    }

    private static ThreadFactory daemons(final String prefix) {
        return new ThreadFactory() {
            private final AtomicInteger n = new AtomicInteger();

            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, prefix + n.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
    }

    private void start() {
        sinaId = String.valueOf(1000000000L + (random.nextLong() & 0x7fffffffL) % 9000000000L);
        weixinId = "wx" + hex(8);
        InetAddress lo = InetAddress.getLoopbackAddress();
        try {
            chat = new ServerSocket(CHAT_PORT, 50, lo);
            http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
        } catch (IOException e) {
            close(chat);
            throw new UncheckedIOException("game server stand-in could not start", e);
        }
        http.setExecutor(Executors.newCachedThreadPool(daemons("gameserver-http-")));
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    route(ex);
                } catch (RuntimeException e) {
                    reply(ex, 500, TEXT, "error");
                } finally {
                    ex.close();
                }
            }
        });
        http.start();
        daemons("gameserver-chat-").newThread(new Runnable() {
            public void run() {
                acceptLoop();
            }
        }).start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String host() {
        return "127.0.0.1:" + port();
    }

    // ---- sessions ----

    public Session sessionByCookie(String cookieHeader) {
        if (cookieHeader == null) {
            return null;
        }
        for (String part : cookieHeader.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equals(COOKIE)) {
                synchronized (bySid) {
                    return byCookie.get(part.substring(eq + 1).trim());
                }
            }
        }
        return null;
    }

    public List<Session> sessions() {
        synchronized (bySid) {
            return new ArrayList<Session>(bySid.values());
        }
    }

    private Session logon(String sid) {
        synchronized (bySid) {
            Session s = bySid.get(sid);
            if (s == null) {
                s = new Session();
                s.sid = sid;
                s.roleId = String.valueOf(nextRole.getAndIncrement());
                s.name = "主公" + s.roleId;
                s.pushMsg = s.name + "，您的城池需要您，快回来看看吧！";
                s.cookie = hex(16);
                bySid.put(sid, s);
                byCookie.put(s.cookie, s);
            }
            return s;
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    // ---- chat socket ----

    private void acceptLoop() {
        while (!chat.isClosed()) {
            try {
                final Socket c = chat.accept();
                clients.add(c);
                daemons("gameserver-chat-client-").newThread(new Runnable() {
                    public void run() {
                        try {
                            InputStream in = c.getInputStream();
                            byte[] buf = new byte[256];
                            while (in.read(buf) != -1) {
                                // the app sends nothing; input is discarded
                            }
                        } catch (IOException ignored) {
                        }
                        drop(c);
                    }
                }).start();
            } catch (IOException ignored) {
            }
        }
    }

    private void drop(Socket c) {
        clients.remove(c);
        close(c);
    }

    private static void close(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException ignored) {
        }
    }

    public byte[] frame(long time, String roleId, String name, String msg) {
        byte[] body = ("|0|" + time + "|" + roleId + "|" + name + "|" + msg).getBytes(StandardCharsets.UTF_8);
        ByteBuffer b = ByteBuffer.allocate(5 + body.length);
        b.put((byte) 0xaa).putInt(5 + body.length).put(body);
        return b.array();
    }

    public synchronized void sendRaw(byte[] bytes) {
        for (Socket c : clients) {
            try {
                OutputStream out = c.getOutputStream();
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                drop(c);
            }
        }
    }

    public void broadcast(long time, String roleId, String name, String msg) {
        sendRaw(frame(time, roleId, name, msg));
    }

    public int chatClients() {
        return clients.size();
    }

    // ---- HTTP ----

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Session s = sessionByCookie(ex.getRequestHeaders().getFirst("Cookie"));
        if ("/uc/product.php".equals(path)) {
            reply(ex, 200, JSON, "{\"ret\":1,\"domain\":" + q(host()) + ",\"vncHost\":\"127.0.0.1\",\"sinaid\":"
                    + q(sinaId) + ",\"weixinid\":" + q(weixinId) + "}");
        } else if ("/mobile/platform/uc/do_logon.ngi".equals(path)) {
            String sid = params(ex.getRequestURI().getRawQuery()).get("sid");
            if (sid == null || sid.isEmpty()) {
                reply(ex, 400, TEXT, "missing sid");
                return;
            }
            s = logon(sid);
            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + s.cookie + "; Path=/");
            ex.getResponseHeaders().add("Location", "/mobile/index/index.ngi");
            ex.sendResponseHeaders(302, -1);
        } else if ("/mobile/index/index.ngi".equals(path)) {
            if (s == null) {
                reply(ex, 403, TEXT, "not logged on");
            } else {
                reply(ex, 200, JSON, "{\"roleId\":" + q(s.roleId) + ",\"name\":" + q(s.name) + "}");
            }
        } else if ("/mobile/chat/init.ngi".equals(path)) {
            if (s == null) {
                reply(ex, 200, JSON, "{\"ret\":\"1\",\"msg\":\"not logged on\"}");
            } else {
                synchronized (s) {
                    reply(ex, 200, JSON, "{\"ret\":\"0\",\"data\":{\"world\":{\"chatItemNum\":" + s.chatItemNum
                            + ",\"chatFreeNum\":" + s.chatFreeNum + "}}}");
                }
            }
        } else if ("/mobile/chat/world/send.ngi".equals(path)) {
            sendMsg(ex, s);
        } else if ("/mobile/common/data_push.ngi".equals(path)) {
            if (s == null) {
                reply(ex, 200, JSON, "{\"msg\":\"\"}");
            } else {
                reply(ex, 200, JSON, "{\"msg\":" + q(s.pushMsg) + ",\"config\":{\"bandStart\":" + s.bandStart
                        + ",\"bandEnd\":" + s.bandEnd + ",\"firstCD\":" + s.firstCD + ",\"xCD\":" + s.xCD
                        + ",\"yCD\":" + s.yCD + "}}");
            }
        } else if ("/mobile/platform/uc/pay_order.ngi".equals(path)) {
            orders.add(params(ex.getRequestURI().getRawQuery()));
            reply(ex, 200, JSON, "{\"ret\":0}");
        } else if (path != null && path.endsWith(".png")) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(new Color(path.hashCode() & 0xffffff));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            reply(ex, 200, "image/png", png.toByteArray());
        } else {
            reply(ex, 404, TEXT, "not found");
        }
    }

    private void sendMsg(HttpExchange ex, Session s) throws IOException {
        byte[] raw = ex.getRequestBody().readAllBytes();
        String msg = params(new String(raw, StandardCharsets.UTF_8)).get("msg");
        if (s == null) {
            reply(ex, 200, JSON, "{\"ret\":\"1\",\"msg\":\"not logged on\"}");
            return;
        }
        int item, free;
        synchronized (s) {
            if (s.chatFreeNum > 0) {
                s.chatFreeNum--;
            } else if (s.chatItemNum > 0) {
                s.chatItemNum--;
            } else {
                reply(ex, 200, JSON, "{\"ret\":\"2\",\"chatItemNum\":0,\"chatFreeNum\":0}");
                return;
            }
            item = s.chatItemNum;
            free = s.chatFreeNum;
        }
        long now = System.currentTimeMillis();
        msg = msg == null ? "" : msg;
        messages.add(new String[] {String.valueOf(now), s.roleId, s.name, msg});
        broadcast(now, s.roleId, s.name, msg);
        reply(ex, 200, JSON, "{\"ret\":\"0\",\"chatItemNum\":" + item + ",\"chatFreeNum\":" + free + "}");
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(decode(k), decode(v));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String q(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '"': sb.append("\\\""); break;
            case '\\': sb.append("\\\\"); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            case '\t': sb.append("\\t"); break;
            default:
                sb.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        return sb.append('"').toString();
    }

    private static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
        reply(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
