// Stand-in for the app's HTTP backend (the URLs in util/CUrl.java), which can't be had here.
package com.ralnelor.android.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralnelor.android.stub.StubServer.Api;
import com.ralnelor.android.stub.StubServer.Reply;
import com.ralnelor.android.stub.StubServer.Req;
import com.ralnelor.android.stub.State.Comment;
import com.ralnelor.android.stub.State.User;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * News of the four kinds (news_type citynews, life_news, learning_news, discounts_news) and the
 * reader's own lists. A like counts once per user; a collect toggles.
 */
final class NewsApi {
    private final State s;

    NewsApi(State s) {
        this.s = s;
    }

    void routes(Map<String, Api> r) {
        kind(r, "citynews", "city_news/", "City", "saveSupportComment");
        kind(r, "life_news", "life_news/", "Life", "saveSupportComment");
        kind(r, "discounts_news", "dct_news/", "Discounts", "saveSupportComment");
        kind(r, "learning_news", "learning_news/", "Learning", "saveSupportLearningComment");
        r.put("learning_news/getLearningNewsListv1", q -> list("learning_news", q));
        r.put("learning_news/getLearningClass", q -> classes("learning_news", c -> true));
        r.put("city_news/getCityNewsClass", q -> classes("citynews", c -> true));
        r.put("dct_news/getDiscountsNewsClass", q -> classes("discounts_news", c -> true));
        r.put("life_news/getLifeNewsClass", this::lifeClasses);
        r.put("city_news/getRecommendCityNewsList", q -> recommended("citynews", q));
        r.put("life_news/getRecommendLifeNewsList", q -> recommended("life_news", q));
        r.put("news/getSearchNewsList", q -> search(null, q));
        r.put("news/getCollectNewsList", q -> mine(q, u -> State.newestFirst(u.collects)));
        r.put("news/getBrowseHistoryList", q -> mine(q, u -> State.newestFirst(u.history)));
        r.put("news/getMyPubNewsList", q -> mine(q, u -> s.newsOf(null, null).stream()
                .filter(n -> u.id.equals(n.getString("userId"))).map(n -> n.getString("id")).toList()));
        r.put("news/saveNotLikeNews", this::notLike);
        r.put("news/getWriteNewsClass", q -> classes(null, c -> c.getBooleanValue("writable")));
        r.put("news/saveWriteNews", this::write);
        r.put("news/saveDeleteMyNews", this::deleteMine);
    }

    private void kind(Map<String, Api> r, String kind, String module, String x, String commentSupport) {
        r.put(module + "get" + x + "NewsList", q -> list(kind, q));
        r.put(module + "getSearch" + x + "NewsList", q -> search(kind, q));
        r.put(module + "get" + x + "NewsDetail", q -> detail(kind, q));
        r.put(module + "saveSupport" + x + "News", q -> support(kind, q));
        r.put(module + "saveCollect" + x + "News", q -> collect(kind, q));
        r.put(module + "get" + x + "NewsCommentList", q -> comments(kind, q));
        r.put(module + "get" + x + "NewsCommentDetail", this::commentDetail);
        r.put(module + "saveWrite" + x + "NewsComment", q -> writeComment(kind, q));
        r.put(module + commentSupport, q -> supportComment(kind, q));
    }

    // ---- classes ----

    private Reply classes(String kind, Predicate<JSONObject> filter) {
        JSONArray rows = new JSONArray();
        s.classes.values().stream()
                .filter(c -> kind == null || kind.equals(c.getString("kind"))).filter(filter)
                .sorted(Comparator.comparingInt(c -> c.getIntValue("sequence")))
                .forEach(c -> rows.add(classJson(c)));
        return rows.isEmpty() ? Reply.fail(-3, "暂无分类") : Reply.ok("", rows);
    }

    private JSONObject classJson(JSONObject c) {
        JSONObject o = new JSONObject(true);
        o.putAll(c);
        o.remove("kind");
        o.remove("writable");
        o.put("name", c.getString("className"));
        o.put("has_child", s.classes.values().stream().anyMatch(x -> c.getString("id").equals(x.getString("parent_id"))));
        o.put("childs", new JSONArray());
        return o;
    }

    /** Top-level life classes, or the children of parent_id; paged when currentPage is sent. */
    private Reply lifeClasses(Req q) {
        String parent = q.get("parent_id");
        List<JSONObject> rows = s.classes.values().stream()
                .filter(c -> c.getString("kind").equals("life_news"))
                .filter(c -> parent.equals(c.getString("parent_id") == null ? "" : c.getString("parent_id")))
                .sorted(Comparator.comparingInt(c -> c.getIntValue("sequence"))).toList();
        if (!q.params.containsKey("currentPage")) {
            JSONArray all = new JSONArray();
            rows.forEach(c -> all.add(classJson(c)));
            return all.isEmpty() ? Reply.fail(-3, "暂无分类") : Reply.ok("", all);
        }
        return Reply.page(q, rows, this::classJson, "");
    }

    // ---- lists ----

    /** By classId (the class or its children; all when empty); page 1 carries the top items as extral. */
    private Reply list(String kind, Req q) {
        String classId = q.get("classId");
        List<JSONObject> rows = s.newsOf(kind, q.user).stream()
                .filter(n -> classId.isEmpty() || s.inClass(n, classId)).toList();
        JSONArray header = new JSONArray();
        rows.stream().filter(n -> n.getBooleanValue("isTop")).limit(3).forEach(n -> header.add(s.newsJson(n, q.user)));
        return Reply.page(q, rows, n -> s.newsJson(n, q.user), q.page() == 1 ? header : "[]");
    }

    private Reply recommended(String kind, Req q) {
        List<JSONObject> rows = s.newsOf(kind, q.user).stream().filter(n -> n.getBooleanValue("isRecommend")).toList();
        return Reply.page(q, rows, n -> s.newsJson(n, q.user), "[]");
    }

    /** Title, source or text containing keyWord, in one kind or (kind null) all. */
    private Reply search(String kind, Req q) {
        String word = q.get("keyWord");
        List<JSONObject> rows = s.newsOf(kind, q.user).stream()
                .filter(n -> (n.getString("title") + " " + n.getString("source") + " " + n.getString("content"))
                        .contains(word)).toList();
        return Reply.page(q, rows, n -> s.newsJson(n, q.user), "[]");
    }

    /** One of the user's id lists (newest first), skipping items that no longer exist. */
    private Reply mine(Req q, Function<User, List<String>> ids) {
        if (q.user == null) {
            return Reply.needLogin();
        }
        List<JSONObject> rows = ids.apply(q.user).stream().map(s.news::get).filter(Objects::nonNull).toList();
        return Reply.page(q, rows, n -> s.newsJson(n, q.user), "[]");
    }

    // ---- one item ----

    private JSONObject item(String kind, String id) {
        JSONObject n = s.news.get(id);
        return n != null && n.getString("kind").equals(kind) ? n : null;
    }

    /** The item with its first comments and advert; counts a hit and the reader's history. */
    private Reply detail(String kind, Req q) {
        JSONObject n = item(kind, q.get("id"));
        if (n == null) {
            return Reply.error("内容不存在或已删除");
        }
        n.put("hits", n.getIntValue("hits") + 1);
        if (q.user != null) {
            q.user.history.remove(n.getString("id"));
            q.user.history.add(n.getString("id"));
        }
        JSONObject o = s.newsJson(n, q.user);
        JSONArray comments = new JSONArray();
        topComments(n.getString("id")).stream().limit(5).forEach(c -> comments.add(s.commentJson(c)));
        o.put("comments", comments);
        o.put("content", n.getString("content"));
        o.put("topAdvert", s.adverts.get(n.getString("advertId")));
        return Reply.ok("", o);
    }

    private Reply support(String kind, Req q) {
        JSONObject n = item(kind, q.get("id"));
        if (q.user == null) {
            return Reply.needLogin();
        } else if (n == null) {
            return Reply.error("内容不存在或已删除");
        } else if (!q.user.supports.add(n.getString("id"))) {
            return Reply.error("您已经赞过了");
        }
        n.put("support", n.getIntValue("support") + 1);
        return Reply.ok("点赞成功", String.valueOf(n.getIntValue("support")));
    }

    /** Toggles the collect; data is the new state, "true" or "false". */
    private Reply collect(String kind, Req q) {
        JSONObject n = item(kind, q.get("id"));
        if (q.user == null) {
            return Reply.needLogin();
        } else if (n == null) {
            return Reply.error("内容不存在或已删除");
        }
        String id = n.getString("id");
        boolean collected = !q.user.collects.remove(id);
        if (collected) {
            q.user.collects.add(id);
        }
        return Reply.ok(collected ? "收藏成功" : "已取消收藏", collected);
    }

    /** Hides, for this user, every item carrying one of the tags. */
    private Reply notLike(Req q) {
        if (q.user == null) {
            return Reply.needLogin();
        }
        List<String> ids = Arrays.stream(q.get("tagIds").split(",")).map(String::trim).filter(s.tags::containsKey).toList();
        if (ids.isEmpty()) {
            return Reply.error("请选择不感兴趣的原因");
        }
        q.user.notLikeTags.addAll(ids);
        return Reply.ok("将减少此类内容的推荐", String.join(",", ids));
    }

    // ---- comments ----

    private List<Comment> topComments(String newsId) {
        return State.newestFirst(s.comments.values().stream()
                .filter(c -> c.newsId.equals(newsId) && c.parentId == null).toList());
    }

    private Reply comments(String kind, Req q) {
        if (item(kind, q.get("newsId")) == null) {
            return Reply.error("内容不存在或已删除");
        }
        return Reply.page(q, topComments(q.get("newsId")), s::commentJson, "");
    }

    private Reply commentDetail(Req q) {
        Comment c = s.comments.get(q.get("commentId"));
        if (c == null) {
            return Reply.error("评论不存在");
        }
        JSONObject o = s.commentJson(c);
        JSONArray children = new JSONArray();
        s.comments.values().stream().filter(r -> c.id.equals(r.parentId)).forEach(r -> children.add(s.commentJson(r)));
        o.put("childComments", children);
        return Reply.ok("", o);
    }

    /** A comment on newsId, or with commentId a reply in that comment's thread. */
    private Reply writeComment(String kind, Req q) {
        if (q.user == null) {
            return Reply.needLogin();
        } else if (q.get("content").isEmpty()) {
            return Reply.error("评论内容不能为空");
        }
        Comment c = new Comment();
        if (!q.get("commentId").isEmpty()) {
            Comment to = s.comments.get(q.get("commentId"));
            if (to == null) {
                return Reply.error("评论不存在");
            }
            c.newsId = to.newsId;
            c.parentId = to.parentId != null ? to.parentId : to.id;
            c.toNickName = s.displayName(s.users.get(to.userId));
        } else if (item(kind, q.get("newsId")) == null) {
            return Reply.error("内容不存在或已删除");
        } else {
            c.newsId = q.get("newsId");
        }
        c.id = s.newId();
        c.userId = q.user.id;
        c.content = q.get("content");
        c.addTime = State.now();
        s.comments.put(c.id, c);
        return Reply.ok("评论成功", s.commentJson(c));
    }

    /** Counts once per user, for a comment on this kind; data "true" when counted, "false" when already liked. */
    private Reply supportComment(String kind, Req q) {
        Comment c = s.comments.get(q.get("id"));
        if (q.user == null) {
            return Reply.needLogin();
        } else if (c == null || item(kind, c.newsId) == null) {
            return Reply.error("评论不存在");
        } else if (!q.user.commentSupports.add(c.id)) {
            return Reply.ok("您已经赞过了", false);
        }
        c.support++;
        return Reply.ok("点赞成功", true);
    }

    // ---- publishing ----

    /** Publishes into the class tag_id (a writable class) with the photos of photoIds. */
    private Reply write(Req q) {
        JSONObject c = s.classes.get(q.get("tag_id").split(",")[0]);
        if (q.user == null) {
            return Reply.needLogin();
        } else if (q.get("title").isEmpty()) {
            return Reply.error("标题不能为空");
        } else if (q.get("content").isEmpty()) {
            return Reply.error("内容不能为空");
        } else if (c == null || !c.getBooleanValue("writable")) {
            return Reply.error("请选择发布类别");
        }
        JSONArray images = new JSONArray();
        for (String id : q.get("photoIds").split(",")) {
            State.Upload photo = s.uploads.get(id.trim());
            if (photo != null) {
                images.add(photo.url());
            }
        }
        JSONObject n = new JSONObject(true);
        n.put("id", s.newId());
        n.put("kind", c.getString("kind"));
        n.put("classId", c.getString("id"));
        n.put("title", q.get("title"));
        n.put("content", q.get("content"));
        n.put("source", s.displayName(q.user));
        n.put("userId", q.user.id);
        n.put("layoutType", images.isEmpty() ? "无图" : images.size() >= 3 ? "多图横向" : "单图居右");
        n.put("images", images);
        n.put("tags", new JSONArray());
        n.put("pubTime", State.now());
        n.put("hits", 0);
        n.put("support", 0);
        s.news.put(n.getString("id"), n);
        return Reply.ok("发布成功", n.getString("id"));
    }

    private Reply deleteMine(Req q) {
        JSONObject n = s.news.get(q.get("newsId"));
        if (q.user == null) {
            return Reply.needLogin();
        } else if (n == null || !q.user.id.equals(n.getString("userId"))
                || !q.get("news_type").isEmpty() && !q.get("news_type").equals(n.getString("kind"))) {
            return Reply.error("只能删除自己发布的内容");
        }
        s.news.remove(n.getString("id"));
        return Reply.ok("删除成功", n.getString("id"));
    }
}
