// Stand-in for the app's HTTP backend (the URLs in util/CUrl.java), which can't be had here.
package com.ralnelor.android.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small working backend on 127.0.0.1 that serves every URL the app calls, with its state in
 * memory (see State). Start it with {@link #start(int)}; the app finds it through the system
 * property "ralnelor.url" set to {@link #url()}.
 */
public final class StubServer {
    static final int PAGE_SIZE = 10;
    /** API modules; an unknown ".htm" under these is a 404, any other path is a web page. */
    private static final Set<String> MODULES =
            Set.of("phone", "news", "city_news", "life_news", "dct_news", "learning_news", "goods");
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAMCAIAAADkharWAAAAE0lEQVR42mO4SyJgGNUwqgE7AAAzQfFQ5daszAAAAABJRU5ErkJggg==");

    /** One endpoint. */
    interface Api {
        Reply handle(Req q);
    }

    /** A request: form or multipart fields, uploaded files and the signed-in user (or null). */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        final List<Part> files = new ArrayList<>();
        String sessionId;
        State.User user;

        /** The trimmed field, with a missing field or the text "null" read as "". */
        String get(String name) {
            String v = params.get(name);
            return v == null || v.trim().equals("null") ? "" : v.trim();
        }

        int page() {
            try {
                return Math.max(1, Integer.parseInt(get("currentPage")));
            } catch (NumberFormatException e) {
                return 1;
            }
        }
    }

    /** An uploaded file part. */
    record Part(String name, String ext, String contentType, byte[] bytes) {
    }

    /** The envelope the app's BaseParser reads. */
    static final class Reply {
        boolean result;
        int code;
        String message;
        Object data;
        Object extral = "";
        String cookie;

        static Reply ok(String message, Object data) {
            Reply r = new Reply();
            r.result = true;
            r.code = 1;
            r.message = message;
            r.data = data;
            return r;
        }

        static Reply fail(int code, String message) {
            Reply r = new Reply();
            r.code = code;
            r.message = message;
            return r;
        }

        /** A refused request (bad input or a rule that forbids it). */
        static Reply error(String message) {
            return fail(-2, message);
        }

        static Reply needLogin() {
            return fail(-1, "请先登录");
        }

        /** One page of rows, or code -3 when the page is empty. */
        static <T> Reply page(Req q, List<T> rows, Function<T, Object> json, Object extral) {
            int from = (q.page() - 1) * PAGE_SIZE;
            if (from >= rows.size()) {
                return fail(-3, q.page() == 1 ? "暂无数据" : "没有更多数据了");
            }
            JSONArray data = new JSONArray();
            rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)).forEach(row -> data.add(json.apply(row)));
            Reply r = ok("", data);
            r.extral = extral;
            return r;
        }
    }

    private final HttpServer http;
    private final State state = new State();
    private final Map<String, Api> routes = new HashMap<>();
    /** Endpoints whose next call is refused, with the message to refuse it with (see failNext). */
    private final Map<String, String> failures = new HashMap<>();

    private StubServer(int port) throws IOException {
        new UserApi(state).routes(routes);
        new NewsApi(state).routes(routes);
        new ShopApi(state).routes(routes);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server with a fresh copy of the seed on the given port (0 picks a free one). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The base URL the app takes as CUrl.Url, e.g. "http://127.0.0.1:8088/toutiao/". */
    public String url() {
        return host() + "/toutiao/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The SMS code last sent to the mobile for the type ("1", "2", "3" or "login"), as the phone shows it. */
    public String smsCode(String mobile, String type) {
        synchronized (state) {
            return state.smsCodes.get(mobile + "|" + type);
        }
    }

    /**
     * Refuses the next call of the endpoint (e.g. "life_news/getLifeNewsList") with the message, as
     * a failing backend does.
     */
    public void failNext(String api, String message) {
        synchronized (state) {
            failures.put(api, message);
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** Runs the server alone; the optional argument is the port (default 8088). */
    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println(server.url());
    }

    private String host() {
        return "http://127.0.0.1:" + port();
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            try {
                route(ex);
            } catch (RuntimeException e) {
                e.printStackTrace();
                sendReply(ex, 500, Reply.error("服务器错误: " + e));
            }
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        String rest = path.startsWith("/toutiao/") ? path.substring("/toutiao/".length()) : path.substring(1);
        String module = rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : "";
        Api api = path.startsWith("/toutiao/") && rest.endsWith(".htm")
                ? routes.get(rest.substring(0, rest.length() - 4)) : null;
        if (api != null) {
            Reply reply;
            synchronized (state) {
                Req q = read(ex);
                String failure = failures.remove(rest.substring(0, rest.length() - 4));
                reply = failure != null ? Reply.error(failure) : api.handle(q);
            }
            sendReply(ex, 200, reply);
        } else if (rest.startsWith("upload/")) {
            State.Upload upload;
            synchronized (state) {
                upload = state.uploads.get(rest.substring(7).replaceFirst("\\..*$", ""));
            }
            if (upload == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, upload.contentType(), upload.bytes());
            }
        } else if (rest.matches("(?i).*\\.(png|jpe?g|gif|webp)$")) {
            send(ex, 200, "image/png", PNG);
        } else if (rest.endsWith(".htm") && MODULES.contains(module)) {
            sendReply(ex, 404, Reply.error("没有这个接口: " + rest));
        } else {
            send(ex, 200, "text/html;charset=UTF-8", page(rest).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void sendReply(HttpExchange ex, int status, Reply r) throws IOException {
        JSONObject o = new JSONObject(true);
        o.put("result", r.result);
        o.put("code", r.code);
        o.put("message", r.message == null ? "" : r.message);
        o.put("data", absolute(r.data));
        o.put("extral", r.extral instanceof String s ? s : JSON.toJSONString(absolute(r.extral),
                SerializerFeature.DisableCircularReferenceDetect));
        if (r.cookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", r.cookie);
        }
        byte[] body = JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect)
                .getBytes(StandardCharsets.UTF_8);
        send(ex, status, "application/json;charset=UTF-8", body);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    /** A copy with every server-relative URL ("/toutiao/...") made absolute. */
    private Object absolute(Object v) {
        if (v instanceof String s) {
            return s.startsWith("/toutiao/") ? host() + s : s;
        } else if (v instanceof Map<?, ?> m) {
            JSONObject o = new JSONObject(true);
            m.forEach((k, x) -> o.put(String.valueOf(k), absolute(x)));
            return o;
        } else if (v instanceof List<?> l) {
            JSONArray a = new JSONArray();
            l.forEach(x -> a.add(absolute(x)));
            return a;
        }
        return v;
    }

    /** A small web page for news, goods and other links the seed and replies point at. */
    private String page(String rest) {
        String title = "本地头条";
        String body = "";
        Matcher m = Pattern.compile("page/(news|goods)/(\\w+)\\.htm").matcher(rest);
        synchronized (state) {
            if (m.matches() && m.group(1).equals("news") && state.news.containsKey(m.group(2))) {
                title = state.news.get(m.group(2)).getString("title");
                body = state.news.get(m.group(2)).getString("content");
            } else if (m.matches() && state.goods.containsKey(m.group(2))) {
                title = state.goods.get(m.group(2)).getString("goods_name");
                body = state.goods.get(m.group(2)).getString("description");
            } else if (rest.startsWith("page/service")) {
                title = "联系客服";
                body = "客服电话：" + state.seed.getString("servicePhone");
            } else if (rest.startsWith("page/express")) {
                title = "物流查询";
            } else if (rest.startsWith("page/help")) {
                title = "如何获取积分";
                body = "每日签到可得" + state.seed.getIntValue("signPoints") + "积分。";
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head>"
                + "<body><h1>" + html(title) + "</h1><p>" + html(body) + "</p></body></html>";
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- request reading ----

    private Req read(HttpExchange ex) throws IOException {
        Req q = new Req();
        readForm(ex.getRequestURI().getRawQuery(), q);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && boundary.find()) {
            readMultipart(body, boundary.group(1), q);
        } else {
            readForm(new String(body, StandardCharsets.UTF_8), q);
        }
        String cookies = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
        Matcher sid = Pattern.compile("(?:^|;\\s*)JSESSIONID=([^;]+)").matcher(cookies);
        if (sid.find() && state.sessions.containsKey(sid.group(1))) {
            q.sessionId = sid.group(1);
            q.user = state.users.get(state.sessions.get(q.sessionId));
        }
        return q;
    }

    private static void readForm(String form, Req q) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            q.params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Fields go to params, file parts to files. */
    private void readMultipart(byte[] body, String boundary, Req q) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                return;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName == null) {
                q.params.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                Matcher type = Pattern.compile("(?i)Content-Type:\\s*(\\S+)").matcher(headers);
                String ext = fileName.replaceFirst("^.*\\.", "").toLowerCase();
                q.files.add(new Part(name, ext.matches("[a-z0-9]{1,5}") ? ext : "jpg",
                        type.find() ? type.group(1) : "image/jpeg", content));
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String name) {
        Matcher m = Pattern.compile("[;\\s]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
