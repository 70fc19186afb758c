/*
 * Holds one news item as public fields: text, publish time, counters, flags, media links, an
 * optional top advert and a list of tags, on top of the shared id and add time.
 */
package com.ralnelor.android.entity;

import java.util.ArrayList;
import java.util.List;

public class EXPNews extends IdEntity {
    //新闻超链接
    public String shareUrl;
    public String layoutType;
    public String articleType;
    public String className;
    public String pubTime;
    public String pubTimeDesc;
    public String title;
    public String news_type;
    public String short_title;
    public String source;
    public String url;
    public Integer support = 0;
    public Integer hits = 0;
    //评论数
    public int comment_count = 0;
    //是否收藏
    public Boolean collected;
    //是否置顶
    public Boolean isTop;
    //是否首页推荐
    public Boolean isRecommend;
    public String photo;
    public String video_url;

    /**
     * Starts as an empty list, not null, so callers can iterate before anything assigns it.
     */
    public List<String> images = new ArrayList<>();
    public EXPTopAdvert topAdvert;
    public List<EXPNewsTag> newsTags = new ArrayList<>();
}
