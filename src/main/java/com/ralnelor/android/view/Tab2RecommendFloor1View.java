/*
 * Shows a grid of recommended goods that the server returns page by page. loadData posts
 * currentPage to the recommend-goods URL, and the BaseParser callbacks fill the GoodsListAdapter.
 * Flag 0 clears the adapter first, as a refresh, while any other flag appends the page.
 * loadmore_lay appears when a page comes back empty or the request fails, and a refresh hides it
 * again. Every outcome calls the listener, so the caller can end its loading state. Tapping a
 * goods item opens GoodsDetailActivity with its id.
 */
package com.ralnelor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralnelor.android.R;
import com.ralnelor.android.adapter.GoodsListAdapter;
import com.ralnelor.android.entity.EXPGoodsList;
import com.ralnelor.android.ui.activity.GoodsDetailActivity;
import com.ralnelor.android.util.CUrl;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.windget.ExGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tab2RecommendFloor1View extends RelativeLayout {
    @ViewInject(R.id.gridview)
    ExGridView gridview;

    @ViewInject(R.id.loadmore_lay)
    public View loadmore_lay;

    GoodsListAdapter adapter;

    public Tab2RecommendFloor1View(final Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.tab2_recommend_floor1_view, this);
        x.view().inject(this);
        // INVISIBLE keeps the footer's space reserved, so showing it later does not shift the
        // layout.
        loadmore_lay.setVisibility(INVISIBLE);
        adapter = new GoodsListAdapter(context, new GoodsListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPGoodsList data) {
                GoodsDetailActivity.toActivity(context, data.id);
            }
        });
        gridview.setAdapter(adapter);

    }

    public void loadData(int currentPage, final int flag, final OnLoadCommplete listener) {
        String url = CUrl.getRecommendGoodsList;
        Map<String, String> post = new HashMap<>();
        post.put("currentPage", currentPage + "");
        // The page is recorded when the request is sent, not when it succeeds, so it holds the
        // last requested page even after a failure.
        this.currentPage = currentPage;
        HttpUtil.post(post, url, new BaseParser<EXPGoodsList>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPGoodsList> list) {
                // For example, page 1 with flag 0 replaces the grid, and page 2 with flag 1 adds
                // to it.
                if (flag == 0) {
                    adapter.clear();
                    loadmore_lay.setVisibility(INVISIBLE);
                }
                adapter.addAll(list);
                // An empty page shows the footer.
                if (list.size() <= 0) {
                    loadmore_lay.setVisibility(VISIBLE);
                }
                if (listener != null) {
                    listener.commplete();
                }
            }

            @Override
            public void pareserNetWorkError(String message) {
                loadmore_lay.setVisibility(VISIBLE);
                if (listener != null) {
                    listener.commplete();
                }
            }

            @Override
            public void pareserSystemError(String message) {
                loadmore_lay.setVisibility(VISIBLE);
                if (listener != null) {
                    listener.commplete();
                }
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String message) {
                // A server-reported error shows the footer only when a CoreDomain came back and
                // the grid already holds goods. An error on an empty grid leaves the footer as it
                // was.
                if (coreDomain != null && adapter.getItemCount() > 0) {
                    loadmore_lay.setVisibility(VISIBLE);
                }
                if (listener != null) {
                    listener.commplete();
                }
            }
        });
    }

    public interface OnLoadCommplete {
        void commplete();
    }

    /**
     * Starts at 1 and is updated by each loadData call, so callers can read which page was last
     * requested.
     */
    public int currentPage = 1;
    int couser = 0;
}
