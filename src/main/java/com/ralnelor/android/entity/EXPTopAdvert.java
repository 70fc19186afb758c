package com.ralnelor.android.entity;

import android.content.Context;

import com.ralnelor.android.ui.activity.CityNewsDetailsActivity;
import com.ralnelor.android.ui.activity.CityNewsListActivity;
import com.ralnelor.android.ui.activity.GoodsClassListActivity;
import com.ralnelor.android.ui.activity.GoodsDetailActivity;
import com.ralnelor.android.ui.activity.GoodsListActivity;
import com.ralnelor.android.ui.activity.LearningNewsDetailsActivity;
import com.ralnelor.android.ui.activity.LearningNewsListActivity;
import com.ralnelor.android.ui.activity.LifeNewsClassListActivity;
import com.ralnelor.android.ui.activity.LifeNewsDetailsActivity;
import com.ralnelor.android.ui.activity.LifeNewsListActivity;
import com.ralnelor.android.ui.activity.WebUrlActivity;

import core.util.CommonUtil;

public class EXPTopAdvert extends IdEntity {
    public String des;
    public String desColor;
    public String imageUrl;
    public String model_name;
    public String title;
    public String url;
    public String emAppMenuType;
    public String model_redirect;
    public int hits;

    /**
     * The ad must be non-null, and when model_name is set, emAppMenuType must be non-null too,
     * because equals is called on it directly.
     */
    public static void opnenAppModel(Context context, EXPTopAdvert ad) {
        if (CommonUtil.isNullOrEmpty(ad.model_name)) {
            // A url of "#" or an empty url means the advertisement has no target, so the method
            // returns without opening anything.
            if (CommonUtil.null2String(ad.url).equals("#") || CommonUtil.isNullOrEmpty(ad.url)) {
                return;
            }
            if (ad.url.toLowerCase().startsWith("njssth://")) {
                String matchModelNamePetten = "njssth:\\/\\/";
                String[] models = ad.url.replaceFirst(matchModelNamePetten, "").split("_");
                // Fewer than three parts cannot supply module, action and id, so nothing opens.
                // Five or more parts fall to the else branch and only the first three are used.
                if (models.length >= 3) {
                    String module = "";
                    String action = "";
                    String id = "";
                    // 模块名本身含下划线时（如 life_news）共四段
                    if (models.length == 4) {
                        // For example, life_news_cat_7 gives four parts: module life_news, action
                        // cat, id 7.
                        module = models[0] + "_" + models[1];
                        action = models[2];
                        id = models[3];
                    } else {
                        module = models[0];
                        action = models[1];
                        id = models[2];
                    }
                    // An unknown module or action matches no case and does nothing. The cat action
                    // opens a screen only for life_news and goods.
                    switch (module) {
                        case "news":
                            switch (action) {
                                case "detail":
                                    // Detail screens get the parsed id plus two empty strings, and
                                    // list screens get it plus one. Goods detail takes only the
                                    // id.
                                    LearningNewsDetailsActivity.toActivity(context, id, "", "");
                                    break;
                                case "class":
                                    LearningNewsListActivity.toActivity(context, id, "");
                                    break;
                                case "cat":
                                    break;
                            }
                            break;
                        case "life_news":
                            switch (action) {
                                case "detail":
                                    LifeNewsDetailsActivity.toActivity(context, id, "", "");
                                    break;
                                case "class":
                                    LifeNewsListActivity.toActivity(context, id, "");
                                    break;
                                case "cat":
                                    LifeNewsClassListActivity.toActivity(context, id, "");
                                    break;
                            }
                            break;
                        case "city_news":
                            switch (action) {
                                case "detail":
                                    CityNewsDetailsActivity.toActivity(context, id, "", "");
                                    break;
                                case "class":
                                    CityNewsListActivity.toActivity(context, id, "");
                                    break;
                                case "cat":
                                    break;
                            }
                            break;
                        case "goods":
                            switch (action) {
                                case "detail":
                                    GoodsDetailActivity.toActivity(context, id);
                                    break;
                                case "class":
                                    GoodsListActivity.toActivity(context, id, "");
                                    break;
                                case "cat":
                                    GoodsClassListActivity.toActivity(context, id, "");
                                    break;
                            }
                            break;
                    }
                }
            }else{
                // Any non-scheme url opens in the web view screen, titled with the advertisement
                // title.
                WebUrlActivity.toActivity(context, ad.title, new String[]{ad.url}, "true");
            }
        } else {
            // The light-app branch and every native-app case are empty, so those advertisements
            // open nothing.
            if (ad.emAppMenuType.equals("轻应用")) {

            }else if (ad.emAppMenuType.equals("原生应用")) {
                switch (ad.model_name) {
                    case "news_center":
                        //新闻中心

                        break;
                    case "integral_mall":
                        //积分商城
                        break;
                    case "qst_naire":
                        //问卷调查
                        break;
                    case "lottery_activity":
                        //有奖活动
                        break;
                    case "hot_activity":
                        //热点活动
                        break;
                    case "vote_activity":
                        //投票
                        break;
                    case "goods_index":
                        //商品列表

                        break;
                }
            } else if (ad.emAppMenuType.equals("网页应用")) {
                // The named case and the default both load model_redirect with an empty title, so
                // every model name here behaves the same.
                switch (ad.model_name) {
                    case "exam_network":
                        //干部网络考试
                        WebUrlActivity.toActivity(context, "", new String[]{ad.model_redirect}, "true");
                        break;
                    default:
                        WebUrlActivity.toActivity(context, "", new String[]{ad.model_redirect}, "true");
                        break;
                }
            }
        }
    }
}
