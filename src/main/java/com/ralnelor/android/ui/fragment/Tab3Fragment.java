/*
 * Builds the life-news tab, a pull-to-refresh page with search, an advert banner, a category grid,
 * write and cart buttons, and a paged recommendation list (floor1). initView wires each click and
 * seeds the banner with one placeholder. initData runs again on each pull-down and requests the
 * "lifenews" banner, the categories and floor1's first page. Banner callbacks, or floor1's
 * callback during load-more, end the refresh and load-more indicators; the category load never
 * does. Categories with children open a sub-category list and the others open a news list.
 */
package com.ralnelor.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralnelor.android.R;
import com.ralnelor.android.adapter.LifeNewsClassGridAdapter;
import com.ralnelor.android.entity.EXPLifeNewsClass;
import com.ralnelor.android.entity.EXPTopAdvert;
import com.ralnelor.android.ui.CBaseFragment;
import com.ralnelor.android.ui.activity.GoodsCartActivity;
import com.ralnelor.android.ui.activity.LifeNewsClassListActivity;
import com.ralnelor.android.ui.activity.LifeNewsListActivity;
import com.ralnelor.android.ui.activity.NewsSearchListActivity;
import com.ralnelor.android.ui.activity.UserSignInOrUpActivity;
import com.ralnelor.android.ui.activity.WriteNewsActivity;
import com.ralnelor.android.util.CUrl;
import com.ralnelor.android.view.CBannerView;
import com.ralnelor.android.view.Tab3RecommendFloor1View;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.windget.ExGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tab3Fragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {


    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.search_lay)
    View search_lay;
    @ViewInject(R.id.bannerView)
    CBannerView cBannerView;
    @ViewInject(R.id.menu)
    ExGridView menu;
    @ViewInject(R.id.btn_write_news)
    View btn_write_news;
    @ViewInject(R.id.goodscar_notification)
    BGABadgeLinearLayout goodscar_notification;
    /**
     * The recommendation list. Loads pass 0 as the second argument for page 1 and 1 for the next
     * page, and currentPage and loadmore_lay drive load-more.
     */
    @ViewInject(R.id.floor1)
    Tab3RecommendFloor1View floor1;
    private LifeNewsClassGridAdapter menuAdapter;


    /**
     * Only ever holds the placeholder advert; server replies are handed to the banner directly.
     */
    private ArrayList<EXPTopAdvert> banners;

    OnViewCreateListener onViewCreateListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab3_fragment, container, false);
    }

    @Override
    protected void initView() {
        super.initView();
        // Refresh behaviour comes from the base class. Setting this fragment as the delegate
        // routes pull-down and load-more to the BGA callbacks below.
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);


        //设置列表不可获取焦点
        floor1.setFocusable(false);

        // has_child decides the target. A parent category opens the class list, and a leaf opens
        // the news list, both by id with className as the title.
        menuAdapter = new LifeNewsClassGridAdapter(getContext(),new LifeNewsClassGridAdapter.OnClickListener(){
            @Override
            public void onClick(EXPLifeNewsClass data) {
                if(data.has_child)
                    LifeNewsClassListActivity.toActivity(context,data.id,data.className);
                else
                    LifeNewsListActivity.toActivity(context,data.id,data.className);
            }
        });
        menu.setAdapter(menuAdapter);



        goodscar_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsCartActivity.toActivity(context);
            }
        });
        btn_write_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WriteNewsActivity.toActivity(context);
            }
        });

        // floor1 is unfocusable, so the banner is the view that requests focus when the page is
        // built.
        cBannerView.setFocusable(true);
        cBannerView.setFocusableInTouchMode(true);
        cBannerView.requestFocus();
        cBannerView.setOnImageClickListener(new CBannerView.OnImageClickListener(){
            @Override
            public void onClick(EXPTopAdvert vo) {
                EXPTopAdvert.opnenAppModel(context,vo);
            }
        });
        //设置BANNER默认项
        banners = new ArrayList<>();
        // One advert with empty image and link fills the banner until the server reply arrives.
        EXPTopAdvert vo = new EXPTopAdvert();
        vo.imageUrl = "";
        vo.url = "";
        banners.add(vo);
        cBannerView.setData(banners);

        search_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsSearchListActivity.toActivity(context, "life_news");
            }
        });
    }


    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // A pull-down refresh calls this too, so every request below is repeated on refresh.
        intBannerData();
        intMemuData();
    }


    /**
     * 初始化分类数据
     */
    private void intMemuData() {
        EXPLifeNewsClass.loadFromServer(new EXPLifeNewsClass.OnloadCompleteListener() {
            @Override
            public void complete(List<EXPLifeNewsClass> datas) {
                // Cleared first so reloading replaces the grid instead of appending to it.
                menuAdapter.clear();
                menuAdapter.addAll(datas);
            }
        });
        // Page 1 without a callback. Page 1 is requested again when the banner reply succeeds or
        // reports a server error.
        floor1.loadData(1, 0,null);
    }


    /**
     * 初始化BANNER数据
     */
    private void intBannerData() {
        String url = CUrl.getTopAdvert;
        Map<String, String> map = new HashMap<String, String>();
        //请求广告位置
        map.put("position", "lifenews");
        HttpUtil.post(map, url, new BaseParser<EXPTopAdvert>() {
            @Override
            public void pareserAll(CoreDomain obj, List<EXPTopAdvert> list) {
                // Drops the placeholder list; the server list is then shown as given.
                banners.clear();
                cBannerView.setData(list);

                floor1.loadData(1,0,null);

                // Ends both indicators because this reply, not the category load, is what finishes
                // a pull-down.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserNetWorkError(String errorMsg) {
                // Resets the inherited isDataLoad flag; a network failure skips the list reload
                // that the other reply paths do.
                isDataLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserSystemError(String errorMsg) {
                // Same as a network error: flag reset and indicators ended, with the list left
                // alone.
                isDataLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserError(CoreDomain obj, String errorMsg) {
                // Even a server-reported error reloads page 1 of the list before ending the
                // indicators.
                isDataLoad = false;

                floor1.loadData(1,0,null);

                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });

    }

    /**
     * 跳转登录页面进行登录
     */
    void startLogin() {
        // Sign-in or sign-up screen, started from this fragment's context.
        Intent intent = new Intent(context, UserSignInOrUpActivity.class);
        startActivity(intent);
    }

    @Override
    public void onVisableChange(boolean visable) {
    }




    /**
     * 显示购物车通知
     * @param total_count
     */
    public void showGoodscartNotification(int total_count){
        // A positive count is shown as text, e.g. 12 as "12"; zero or less hides the badge.
        if(total_count > 0){
            goodscar_notification.showTextBadge(total_count + "");
        }else{
            goodscar_notification.hiddenBadge();
        }

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-down reruns initData; the refresh ends in the banner callbacks.
        initData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(final BGARefreshLayout refreshLayout) {
        // Asks for currentPage + 1, so a list on page 1 loads page 2. The callback closes both
        // indicators when that load ends.
        floor1.loadData(floor1.currentPage + 1, 1, new Tab3RecommendFloor1View.OnLoadCommplete() {
            @Override
            public void commplete() {
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });

        // Checked just after starting the load. True is returned only while floor1's load-more row
        // is GONE or INVISIBLE, and BGARefreshLayout reads false as no more data.
        int visable = floor1.loadmore_lay.getVisibility();
        return visable != View.VISIBLE;
    }

    public void setOnViewCreateListener(OnViewCreateListener onViewCreateListener) {
        this.onViewCreateListener = onViewCreateListener;
    }

    public interface OnViewCreateListener{//创建完成
        public void createCommolete();
    }

}
