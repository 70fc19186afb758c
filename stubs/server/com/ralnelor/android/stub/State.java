// Stand-in for the app's HTTP backend (the URLs in util/CUrl.java), which can't be had here.
package com.ralnelor.android.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/** The server's state: the seed catalogue plus every write, all in memory. */
final class State {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Path SEED_FILE = Path.of("stubs/server/com/ralnelor/android/stub/seed.json");

    static final class User {
        String id, mobile, password, nickName, trueName = "", profile = "", photoUrl, inviterCode;
        String wxOpenId, addTime, signDate;
        int points;
        JSONObject address;
        final List<JSONObject> pointLog = new ArrayList<>();
        final List<JSONObject> messages = new ArrayList<>();
        final List<String> invitees = new ArrayList<>();
        final LinkedHashSet<String> collects = new LinkedHashSet<>();
        final LinkedHashSet<String> history = new LinkedHashSet<>();
        final Set<String> supports = new HashSet<>();
        final Set<String> commentSupports = new HashSet<>();
        final Set<String> notLikeTags = new HashSet<>();
        final List<CartRow> cart = new ArrayList<>();
    }

    static final class CartRow {
        String id, goodsId, specId;
        int count;
    }

    static final class Comment {
        String id, newsId, parentId, userId, toNickName, content, addTime;
        int support;
    }

    static final class Order {
        String id, orderNo, userId, shippingType, picksiteId, addTime, finishTime;
        int status;
        BigDecimal goodsTotal, shipPrice;
        JSONArray items;
        JSONObject address, ship;
    }

    record Upload(String id, String ext, String contentType, byte[] bytes) {
        String url() {
            return "/toutiao/upload/" + id + "." + ext;
        }
    }

    final JSONObject seed;
    final BigDecimal shipPrice;
    final Map<String, JSONObject> classes = new LinkedHashMap<>();
    final Map<String, JSONObject> tags = new LinkedHashMap<>();
    final Map<String, JSONObject> adverts = new LinkedHashMap<>();
    final Map<String, JSONObject> news = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final Map<String, JSONObject> goods = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final List<JSONObject> feedback = new ArrayList<>();
    final Random random = new Random();
    private int lastId = 10000;

    State() {
        seed = readSeed();
        shipPrice = new BigDecimal(seed.getString("shipPrice"));
        index(seed.getJSONArray("classes"), classes);
        index(seed.getJSONArray("tags"), tags);
        index(seed.getJSONArray("adverts"), adverts);
        index(seed.getJSONArray("news"), news);
        index(seed.getJSONArray("goods"), goods);
        for (JSONObject u : list(seed, "users")) {
            User user = new User();
            user.id = u.getString("id");
            user.mobile = u.getString("mobile");
            user.password = u.getString("password");
            user.nickName = u.getString("nickName");
            user.trueName = u.getString("trueName");
            user.profile = u.getString("profile");
            user.points = u.getIntValue("points");
            user.addTime = u.getString("addTime");
            user.photoUrl = "/toutiao/img/avatar.png";
            user.inviterCode = "R" + user.id;
            list(u, "pointLog").forEach(row -> addPointRow(user, row));
            users.put(user.id, user);
            String inviter = u.getString("inviter");
            if (inviter != null) {
                users.get(inviter).invitees.add(user.id);
            }
        }
        for (JSONObject m : list(seed, "messages")) {
            addMessage(users.get(m.getString("userId")), m.getString("title"), m.getString("description"),
                    m.getString("linkUrl"), m.getString("addTime"));
        }
        for (JSONObject c : list(seed, "comments")) {
            Comment comment = new Comment();
            comment.id = c.getString("id");
            comment.newsId = c.getString("newsId");
            comment.parentId = c.getString("parentId");
            comment.userId = c.getString("userId");
            comment.content = c.getString("content");
            comment.addTime = c.getString("addTime");
            comment.support = c.getIntValue("support");
            if (comment.parentId != null) {
                comment.toNickName = users.get(comments.get(comment.parentId).userId).nickName;
            }
            comments.put(comment.id, comment);
        }
        for (JSONObject o : list(seed, "orders")) {
            Order order = new Order();
            order.id = o.getString("id");
            order.orderNo = o.getString("orderNo");
            order.userId = o.getString("userId");
            order.status = o.getIntValue("status");
            order.shippingType = o.getString("shippingType");
            order.addTime = o.getString("addTime");
            order.address = o.getJSONObject("address");
            order.ship = o.getJSONObject("ship");
            order.items = new JSONArray();
            BigDecimal total = BigDecimal.ZERO;
            for (JSONObject item : list(o, "items")) {
                JSONObject row = orderItem(order.id, goods.get(item.getString("goodsId")), item.getString("specId"),
                        item.getIntValue("count"));
                order.items.add(row);
                total = total.add(row.getBigDecimal("price").multiply(BigDecimal.valueOf(row.getIntValue("count"))));
            }
            order.goodsTotal = total;
            order.shipPrice = "express".equals(order.shippingType) ? shipPrice : BigDecimal.ZERO;
            orders.put(order.id, order);
        }
    }

    private static JSONObject readSeed() {
        try (InputStream in = State.class.getResourceAsStream("seed.json")) {
            byte[] bytes = in != null ? in.readAllBytes() : Files.readAllBytes(SEED_FILE);
            return JSON.parseObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void index(JSONArray rows, Map<String, JSONObject> into) {
        for (int i = 0; i < rows.size(); i++) {
            into.put(rows.getJSONObject(i).getString("id"), rows.getJSONObject(i));
        }
    }

    static List<JSONObject> list(JSONObject o, String key) {
        JSONArray rows = o.getJSONArray(key);
        return rows == null ? List.of() : rows.toJavaList(JSONObject.class);
    }

    String newId() {
        return String.valueOf(++lastId);
    }

    static <T> List<T> newestFirst(Collection<T> rows) {
        List<T> list = new ArrayList<>(rows);
        Collections.reverse(list);
        return list;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** "刚刚", "N分钟前", "N小时前", else the date of a "yyyy-MM-dd HH:mm:ss" time. */
    static String timeDesc(String time) {
        Duration ago = Duration.between(LocalDateTime.parse(time, TIME), LocalDateTime.now());
        if (ago.toMinutes() < 1) {
            return "刚刚";
        } else if (ago.toHours() < 1) {
            return ago.toMinutes() + "分钟前";
        } else if (ago.toDays() < 1) {
            return ago.toHours() + "小时前";
        }
        return time.substring(0, 10);
    }

    // ---- users ----

    User userByMobile(String mobile) {
        return users.values().stream().filter(u -> u.mobile.equals(mobile)).findFirst().orElse(null);
    }

    String displayName(User u) {
        return u.nickName == null || u.nickName.isEmpty() ? u.mobile : u.nickName;
    }

    void addMessage(User u, String title, String description, String linkUrl, String time) {
        JSONObject m = new JSONObject(true);
        m.put("id", newId());
        m.put("title", title);
        m.put("description", description);
        m.put("linkUrl", linkUrl);
        m.put("logoUrl", "/toutiao/img/message.png");
        m.put("addTime", time);
        m.put("readed", false);
        m.put("type", 0);
        m.put("messageType_id", 1);
        u.messages.add(m);
    }

    void addPointRow(User u, JSONObject row) {
        JSONObject r = new JSONObject(true);
        r.put("id", newId());
        r.put("user_id", u.id);
        r.put("nickName", displayName(u));
        r.put("sescription", row.getString("sescription"));
        r.put("point", row.getString("point"));
        r.put("userPointType", row.getOrDefault("userPointType", "sign"));
        r.put("addTime", row.getString("addTime"));
        u.pointLog.add(r);
    }

    // ---- news ----

    /** True when the item is in the class or in a child class of it. */
    boolean inClass(JSONObject n, String classId) {
        JSONObject c = classes.get(n.getString("classId"));
        return classId.equals(n.getString("classId")) || c != null && classId.equals(c.getString("parent_id"));
    }

    /** Items of a kind (all kinds when null) that the user has not hidden, newest first. */
    List<JSONObject> newsOf(String kind, User u) {
        return news.values().stream()
                .filter(n -> kind == null || kind.equals(n.getString("kind")))
                .filter(n -> u == null || n.getJSONArray("tags").stream().noneMatch(u.notLikeTags::contains))
                .sorted(Comparator.comparing((JSONObject n) -> n.getString("pubTime")).reversed())
                .toList();
    }

    int commentCount(String newsId) {
        return (int) comments.values().stream().filter(c -> c.newsId.equals(newsId)).count();
    }

    /** The item as the list screens read it (EXPNews fields). */
    JSONObject newsJson(JSONObject n, User viewer) {
        String id = n.getString("id");
        JSONArray images = n.getJSONArray("images");
        JSONObject c = classes.get(n.getString("classId"));
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("news_type", n.getString("kind"));
        o.put("title", n.getString("title"));
        o.put("short_title", n.getString("title"));
        o.put("source", n.getString("source"));
        o.put("className", c == null ? "" : c.getString("className"));
        o.put("layoutType", n.getString("layoutType"));
        o.put("articleType", n.getOrDefault("articleType", "图文"));
        o.put("url", "/toutiao/page/news/" + id + ".htm");
        o.put("shareUrl", "/toutiao/page/news/" + id + ".htm");
        o.put("photo", images.isEmpty() ? "" : images.getString(0));
        o.put("images", images);
        o.put("pubTime", n.getString("pubTime"));
        o.put("pubTimeDesc", timeDesc(n.getString("pubTime")));
        o.put("addTime", n.getString("pubTime"));
        o.put("hits", n.getIntValue("hits"));
        o.put("support", n.getIntValue("support"));
        o.put("comment_count", commentCount(id));
        o.put("collected", viewer != null && viewer.collects.contains(id));
        o.put("isTop", n.getBooleanValue("isTop"));
        o.put("isRecommend", n.getBooleanValue("isRecommend"));
        JSONArray newsTags = new JSONArray();
        n.getJSONArray("tags").forEach(t -> newsTags.add(tags.get(t)));
        o.put("newsTags", newsTags);
        return o;
    }

    JSONObject commentJson(Comment c) {
        User u = users.get(c.userId);
        JSONObject o = new JSONObject(true);
        o.put("id", c.id);
        o.put("user_id", c.userId);
        o.put("nick_name", displayName(u));
        o.put("user_photo", u.photoUrl);
        o.put("to_nick_name", c.toNickName);
        o.put("content", c.content);
        o.put("addTime", c.addTime);
        o.put("pubTimeDesc", timeDesc(c.addTime));
        o.put("comment_support", c.support);
        o.put("child_count", comments.values().stream().filter(r -> c.id.equals(r.parentId)).count());
        return o;
    }

    // ---- goods ----

    JSONObject spec(JSONObject g, String specId) {
        return list(g, "properties").stream()
                .filter(p -> p.getString("id").equals(specId)).findFirst().orElse(null);
    }

    static boolean hasSpecs(JSONObject g) {
        return !g.getJSONArray("properties").isEmpty();
    }

    /** The spec's stock, or the goods' own stock when it has no specs. */
    static int stock(JSONObject g, JSONObject spec) {
        return spec != null ? spec.getIntValue("inventory") : g.getIntValue("goods_inventory");
    }

    static void addStock(JSONObject g, JSONObject spec, int delta) {
        if (spec != null) {
            spec.put("inventory", spec.getIntValue("inventory") + delta);
        } else {
            g.put("goods_inventory", g.getIntValue("goods_inventory") + delta);
        }
    }

    static BigDecimal price(JSONObject g, JSONObject spec) {
        return new BigDecimal(spec != null ? spec.getString("property_price") : g.getString("goods_price"));
    }

    static int totalStock(JSONObject g) {
        return hasSpecs(g) ? list(g, "properties").stream().mapToInt(p -> p.getIntValue("inventory")).sum()
                : g.getIntValue("goods_inventory");
    }

    /** One ordered line (EXPGoodsOrderItem), with the price fixed at order time. */
    JSONObject orderItem(String orderId, JSONObject g, String specId, int count) {
        JSONObject spec = spec(g, specId);
        JSONObject o = new JSONObject(true);
        o.put("id", newId());
        o.put("order_id", orderId);
        o.put("goods_id", g.getString("id"));
        o.put("spec_id", spec == null ? "" : spec.getString("id"));
        o.put("goods_name", g.getString("goods_name"));
        o.put("spec_info", spec == null ? "" : spec.getString("value"));
        o.put("goodsImage", g.getJSONArray("images").getString(0));
        o.put("price", money(price(g, spec)));
        o.put("count", count);
        return o;
    }
}
