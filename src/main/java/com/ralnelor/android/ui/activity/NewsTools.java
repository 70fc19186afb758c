/*
 * Static helpers shared by the news screens. They post the tags a user dislikes, open the detail
 * screen that fits a news item's type, and format comment counts for display.
 */
package com.ralnelor.android.ui.activity;

import android.content.Context;
import android.text.TextUtils;

import com.ralnelor.android.entity.EXPNews;
import com.ralnelor.android.entity.EXPTopAdvert;
import com.ralnelor.android.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsTools {

    public interface SaveNotLikeNewsListener {
        void success(String message);
    }


    /**
     * Joins the tag ids with commas, so ["3", "7"] is sent as tagIds "3,7". The listener is only
     * called on success, with the server's message; pareserError calls nothing.
     */
    public static void saveNotLikeNews(List<String> tags, final SaveNotLikeNewsListener listener) {

        String url = CUrl.saveNotLikeNews;

        Map<String, String> params = new HashMap<String, String>();
        params.put("tagIds", TextUtils.join(",", tags));

        HttpUtil.post(params, url, new BaseParser<String>() {

            @Override
            public void pareserError(CoreDomain domain, String message) {

            }

            @Override
            public void pareserAll(CoreDomain domain, String data) {
                super.pareserAll(domain, data);
                listener.success(domain.getMessage());
            }
        });
    }


    /**
     * Chooses the screen by news_type. Each of the four news types opens its own detail activity
     * with id, url and title. "advert" opens the attached advert only when one is present, and any
     * other type does nothing.
     */
    public static void openNewsDetail(Context context,EXPNews data){
        // A switch on a null String throws, so the type goes through null2String first.
        switch (CommonUtil.null2String(data.news_type)) {
            case "learning_news"://学霸头条
                // "" + turns a null id or title into the text "null"; a null url is passed on as "".
                LearningNewsDetailsActivity.toActivity(context,
                        "" + data.id,
                        CommonUtil.null2String(data.url),
                        "" + data.title);
                break;
            case "discounts_news"://省钱头条
                DiscountsNewsDetailsActivity.toActivity(context,
                        "" + data.id,
                        CommonUtil.null2String(data.url),
                        "" + data.title);
                break;
            case "life_news"://生活头条
                LifeNewsDetailsActivity.toActivity(context,
                        "" + data.id,
                        CommonUtil.null2String(data.url),
                        "" + data.title);
                break;
            case "citynews"://同城头条
                CityNewsDetailsActivity.toActivity(context,
                        "" + data.id,
                        CommonUtil.null2String(data.url),
                        "" + data.title);
                break;
            case "advert"://广告位
                if (data.topAdvert != null) {
                    EXPTopAdvert.opnenAppModel(context, data.topAdvert);
                }
                break;
        }
    }

    /**
     * Counts below 99 show as digits and 99 or more show as "99+": 98 gives "98", 99 gives "99+",
     * 250 gives "99+". Negative counts are shown as they are, e.g. "-1".
     */
    public static String parseComment(int count){
        String commentCount = "";
        if (count < 99) {
            commentCount = count + "";
        } else {
            commentCount = "99+";
        }
        return commentCount;
    }
}
