// Stand-in for the app's own backend (outside code that cannot be had): a small JDK HTTP server that
// keeps its state in memory, seeded from stubs/server/data.json, and serves every call the app makes.
package com.ixnotix.weread.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Serves the app's API under /api/ (answers {status:"ok", code:0, msg, datas}; a refused call has
 * status "error", code > 3000 and the message to show), the article pages (/article/<id>.html,
 * /about.html), the images (/img/<name>.png), sounds (/media/<name>.wav) and videos (/media/<name>.mp4: the
 * short clip VIDEO) the data names,
 * and a Qiniu-style form upload (POST / with token, key, file; also on the upload host
 * uploadUrl()) whose files are served back at /<key>.
 *
 * Signature (the same as CommonTools): the parameters except "sign", URL-decoded, sorted by
 * name, joined as "k1=v1&k2=v2", followed by SIGN_SECRET; sign = lowercase hex md5. It is checked
 * over the query when the query has a sign, else over the posted form. Every /api/ call must be
 * signed except the few in UNSIGNED.
 *
 * Start: main([port [, data.json]]) (port 8765 by default), or start(port) in a test (0: a free
 * port), then url() and stop().
 */
public final class BackendServer {
    public static final int DEFAULT_PORT = 8765;
    public static final String SIGN_SECRET = "weread#2016!sign";
    public static final String DEFAULT_DATA = "stubs/server/data.json";
    public static final String VIDEO = "stubs/server/video.mp4";

    private static final Set<String> UNSIGNED = new HashSet<String>(Arrays.asList(
            "ad/config", "article/style", "welcome/images", "upload/token"));

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final Store mStore;
    private final byte[] mVideo;
    private final ServerSocket mUploadSocket;

    private BackendServer(int port, Path dataFile) throws IOException {
        mStore = new Store(dataFile);
        mVideo = Files.readAllBytes(Paths.get(VIDEO));
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
        mServer.start();
        mUploadSocket = new ServerSocket(port == 0 ? 0 : port + 1, 50, InetAddress.getByName("127.0.0.1"));
        Thread uploads = new Thread(this::serveUploads, "backend-stand-in-uploads");
        uploads.setDaemon(true);
        uploads.start();
    }

    /** Starts on port (0: any free port) with the data file DEFAULT_DATA (or system property weread.server.data). */
    public static BackendServer start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("weread.server.data", DEFAULT_DATA)));
    }

    public static BackendServer start(int port, Path dataFile) throws IOException {
        return new BackendServer(port, dataFile);
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    /** The base URL, e.g. "http://127.0.0.1:8765/", for NetworkAPI.setBaseUrl. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Releases a new app version (the update check offers it to older apps). */
    public void setAppVersion(String version) {
        mStore.setAppVersion(version);
    }

    /** The feedback messages received so far (content, contact, device_id). */
    public java.util.List<JsonObject> feedback() {
        return mStore.feedbackList();
    }

    /** The upload host, e.g. "http://127.0.0.1:8766/" (port + 1), for NetworkAPI.setUploadHostUrl. */
    public String uploadUrl() {
        return "http://127.0.0.1:" + mUploadSocket.getLocalPort() + "/";
    }

    public void stop() {
        try {
            mUploadSocket.close();
        } catch (IOException ignored) {
        }
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer server = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("Backend stand-in listening on " + server.url() + ", uploads on " + server.uploadUrl());
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                handleApi(ex, path.substring(5));
            } else {
                handleFile(ex, path.substring(1));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void handleApi(HttpExchange ex, String name) throws IOException {
        Map<String, String> query = parseParams(ex.getRequestURI().getRawQuery());
        Map<String, String> form = new HashMap<String, String>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equals(ex.getRequestMethod()) && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
            form = parseParams(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        }
        Map<String, String> p = new HashMap<String, String>(form);
        p.putAll(query);

        String signError = checkSign(name, query.containsKey("sign") ? query : form);
        JsonElement answer;
        if (signError != null) {
            answer = error(3001, signError);
        } else {
            synchronized (mStore) {
                mStore.setBase(base(ex));
                try {
                    answer = call(name, p);
                } catch (Store.ApiError e) {
                    answer = error(e.code, e.getMessage());
                }
            }
        }
        if (answer == null) {
            send(ex, 404, "application/json; charset=utf-8",
                    error(3404, "接口不存在: " + name).toString().getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private String checkSign(String name, Map<String, String> params) {
        String sign = params.get("sign");
        if (sign == null) {
            return UNSIGNED.contains(name) ? null : "缺少签名";
        }
        TreeMap<String, String> sorted = new TreeMap<String, String>(params);
        sorted.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(sb.toString() + SIGN_SECRET).equals(sign) ? null : "签名错误";
    }

    /** The answer of one API call, or null for an unknown name. */
    private JsonElement call(String name, Map<String, String> p) {
        Store s = mStore;
        int page = intParam(p, "page", 1);
        switch (name) {
            // configuration (ad and app config have no envelope)
            case "ad/config": return s.adConfig();
            case "app/config": return s.appConfig(p.get("version"));
            case "calendar": return ok(s.calendar());
            case "article/style": return s.articleStyle();
            case "welcome/images": return ok(s.welcomeImages());
            case "upload/token": return s.uploadToken();
            case "adv/click": return ok(s.advClick(p.get("adv_id")));
            case "location": return ok(s.location(p.get("device_id"), p));
            case "feedback": return ok(s.feedback(p.get("content"), p.get("contact"), p.get("device_id")));
            // articles
            case "article/list": return ok(s.articleList(p.get("tag"), p.get("last_id"), p.get("last_time")));
            case "article/detail":
            case "article/get": return ok(s.article(p.get("post_id")));
            case "article/likers": return ok(s.likers(p.get("post_id"), page));
            case "article/like": return ok(s.likeArticle(p.get("post_id"), p.get("uid"), "add".equals(p.get("action"))));
            case "article/click": return ok(s.click(p.get("post_id")));
            case "article/mood": return ok(s.mood(p.get("uid"), p.get("post_id"), p.get("status")));
            case "favorite/update": return ok(s.favorite(p.get("uid"), p.get("post_id"), "add".equals(p.get("action"))));
            case "favorite/list": return ok(s.favoriteList(p.get("uid"), page));
            case "classify": return ok(s.classify(p.get("key"), page));
            case "classify/column": return ok(s.classifyColumn(p.get("column_key"), page));
            case "author/hot": return ok(s.hotAuthors(page));
            case "author/articles": return ok(s.authorArticles(p.get("author_uid"), page));
            case "author/opus": return ok(s.authorOpus(p.get("author_uid"), p.get("last_id"), p.get("last_time")));
            case "ask/list": return ok(s.articleList(p.get("model"), p.get("last_id"), p.get("last_time")));
            case "search": return ok(s.search(p.get("keywords"), p.get("last_id"), p.get("last_time")));
            case "search/hot": return ok(s.hotTags());
            // comments and ask cards
            case "comment/list": return ok(s.commentList(p.get("post_id"), p.get("flag"), page));
            case "comment/child": return ok(s.childComments(p.get("post_id"), page, p.get("end_cid"), p.get("under_id")));
            case "comment/add": return ok(s.addComment(p.get("post_id"), p.get("uid"), p.get("content"), p.get("pid")));
            case "comment/like": return ok(s.likeComment(p.get("post_id"), p.get("uid"), p.get("comment_id")));
            case "comment/mine": return ok(s.myComments(p.get("uid"), page));
            case "ask/comments": return ok(s.askComments(page));
            case "ask/cards": return ok(s.cards(p.get("post_id"), p.get("flag"), page));
            case "ask/card/replies": return ok(s.cardReplies(p.get("post_id"), p.get("card_id"), page));
            case "ask/card/add": return ok(s.addCard(p.get("post_id"), p.get("uid"), p.get("content")));
            case "ask/card/reply": return ok(s.replyCard(p.get("post_id"), p.get("uid"), p.get("content"), p.get("pid"), p.get("card_id")));
            case "ask/card/vote": return ok(s.vote(p.get("uid"), p.get("post_id"), p.get("card_id"), p.get("good"), p.get("bad")));
            // messages
            case "message/list": return ok(s.messages(p.get("uid"), p.get("type"), page));
            case "message/read": return ok(s.readMessage(p.get("msg_id"), p.get("uid")));
            case "message/remove": return ok(s.removeMessage(p.get("uid"), p.get("msg_id")));
            case "message/unread": return ok(s.unreadCount(p.get("uid")));
            // users
            case "user/login": return ok(s.login(p.get("phone"), p.get("password")));
            case "user/register": return ok(s.register(p.get("phone"), p.get("password"), p.get("nickname")));
            case "user/password": return ok(s.changePassword(p.get("uid"), p.get("old_password"), p.get("new_password")), "密码修改成功");
            case "user/update": return ok(s.updateUser(p.get("uid"), p.get("key"), p.get("value")));
            case "user/avatar": return ok(s.updateAvatar(p.get("uid"), p.get("avatar")));
            // notes
            case "note/list": return ok(s.notes(p.get("uid"), p.get("post_id")));
            case "note/save": return ok(s.saveNote(p));
            case "note/delete": return ok(s.deleteNotes(p.get("uid"), p.get("ids")));
            case "note/all": return ok(s.allNotes(p.get("uid"), page));
            default: return null;
        }
    }

    // ------------------------------------------------------------------ files

    private void handleFile(HttpExchange ex, String path) throws IOException {
        if ("POST".equals(ex.getRequestMethod()) && (path.isEmpty() || "upload".equals(path))) {
            handleUpload(ex);
            return;
        }
        byte[] uploaded = mStore.getUpload(path);
        if (uploaded != null) {
            send(ex, 200, path.endsWith(".gif") ? "image/gif" : "image/jpeg", uploaded);
        } else if (path.startsWith("img/") && path.endsWith(".png")) {
            send(ex, 200, "image/png", Media.png(path.substring(4, path.length() - 4)));
        } else if (path.startsWith("media/") && path.endsWith(".wav")) {
            send(ex, 200, "audio/wav", Media.wav(path.substring(6, path.length() - 4)));
        } else if (path.startsWith("media/") && path.endsWith(".mp4")) {
            send(ex, 200, "video/mp4", mVideo);
        } else if (path.startsWith("article/") && path.endsWith(".html")) {
            Store.Article a = mStore.findArticle(path.substring(8, path.length() - 5));
            if (a == null) {
                send(ex, 404, "text/html; charset=utf-8", page("未找到", "<p>文章不存在</p>"));
            } else {
                send(ex, 200, "text/html; charset=utf-8", page(a.title,
                        "<h1>" + a.title + "</h1><p class=\"author\">" + mStore.authorName(a) + "</p><p class=\"lead\">"
                                + a.lead + "</p>" + a.content));
            }
        } else if ("about.html".equals(path)) {
            send(ex, 200, "text/html; charset=utf-8", page("关于", "<h1>关于</h1><p>每天一篇好文章。</p>"));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] page(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** Qiniu-style form upload: multipart fields token (from upload/token), key and file. */
    private void handleUpload(HttpExchange ex) throws IOException {
        JsonObject answer = new JsonObject();
        int status = upload(ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()), answer);
        ex.getResponseHeaders().add("X-Reqid", "weread" + System.nanoTime());
        send(ex, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Stores the file of an upload form; answers the HTTP status and fills the JSON answer. */
    private int upload(String type, byte[] body, JsonObject answer) {
        int at = type == null ? -1 : type.indexOf("boundary=");
        Map<String, byte[]> parts = at < 0 ? new HashMap<String, byte[]>()
                : multipart(body, type.substring(at + 9).replace("\"", ""));
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : null;
        byte[] file = parts.get("file");
        if (!mStore.isToken(token)) {
            answer.addProperty("error", "invalid token");
            return 401;
        } else if (key == null || file == null) {
            answer.addProperty("error", "key and file are required");
            return 400;
        }
        mStore.putUpload(key, file);
        answer.addProperty("key", key);
        // The hash here is the lowercase hex MD5 of the file's bytes, unlike Qiniu, whose hash is
        // its own SHA-1-based etag.
        answer.addProperty("hash", md5Bytes(file));
        return 200;
    }

    /**
     * The upload host (uploadUrl()): a plain socket listener, because Qiniu's SDK takes an answer as
     * its own only with the header named exactly "X-Reqid", which the JDK server writes as "X-reqid".
     */
    private void serveUploads() {
        while (!mUploadSocket.isClosed()) {
            try (Socket socket = mUploadSocket.accept()) {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                String type = null;
                int length = 0;
                readLine(in);
                for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                    String name = line.substring(0, Math.max(line.indexOf(':'), 0)).trim();
                    String value = line.substring(line.indexOf(':') + 1).trim();
                    if ("Content-Type".equalsIgnoreCase(name)) {
                        type = value;
                    } else if ("Content-Length".equalsIgnoreCase(name)) {
                        length = Integer.parseInt(value);
                    }
                }
                byte[] body = new byte[length];
                in.readFully(body);
                JsonObject answer = new JsonObject();
                int status = upload(type, body, answer);
                byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
                OutputStream os = socket.getOutputStream();
                os.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nX-Reqid: weread" + System.nanoTime()
                        + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + out.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                os.write(out);
                os.flush();
            } catch (IOException | RuntimeException e) {
                // closed by stop(), or a broken request: the next one is served
            }
        }
    }

    private static String readLine(DataInputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    /** name -> content of each part of a multipart/form-data body. */
    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0 || start > body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int n = headers.indexOf("name=\"");
                if (n >= 0) {
                    String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                    parts.put(name, Arrays.copyOfRange(body, headerEnd + 4, next - 2));
                }
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject ok(JsonElement datas) {
        return ok(datas, "");
    }

    private static JsonObject ok(JsonElement datas, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "ok");
        o.addProperty("code", 0);
        o.addProperty("msg", msg);
        o.add("datas", datas == null ? JsonNull.INSTANCE : datas);
        return o;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("datas", JsonNull.INSTANCE);
        return o;
    }

    /** The base URL the client used (its Host header), so the URLs in answers reach this server. */
    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null ? url() : "http://" + host + "/";
    }

    private static int intParam(Map<String, String> p, String key, int fallback) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static Map<String, String> parseParams(String raw) {
        Map<String, String> params = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    static String md5(String text) {
        return md5Bytes(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5Bytes(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
