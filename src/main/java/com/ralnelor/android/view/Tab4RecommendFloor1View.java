/*
 * Shows a grid of city-news items loaded page by page from the server, using the layout resource
 * tab3_recommend_floor1_view. Construction inflates that layout, injects the gridview and
 * loadmore_lay fields, and binds a CityNewsListAdapter. loadData sends the requested page, and its
 * asynchronous callbacks replace or extend the adapter contents, toggle loadmore_lay, and then
 * call the optional listener. The callbacks and the constructor share the adapter, loadmore_lay
 * and currentPage.
 */
package com.ralnelor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralnelor.android.R;
import com.ralnelor.android.adapter.CityNewsListAdapter;
import com.ralnelor.android.entity.EXPCityNews;
import com.ralnelor.android.ui.activity.NewsTools;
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

/**
 * 同城馆
 */

public class Tab4RecommendFloor1View extends RelativeLayout {
    @ViewInject(R.id.gridview)
    ExGridView gridview;

    @ViewInject(R.id.loadmore_lay)
    public View loadmore_lay;

    int couser = 0;

    /**
     * Updated at request time, not on success, so after a failed load it still names the page that
     * was asked for.
     */
    public int currentPage = 1;


    public Tab4RecommendFloor1View(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating must come before injection so the @ViewInject fields resolve to views inside
        // this layout.
        inflate(context, R.layout.tab3_recommend_floor1_view, this);
        x.view().inject(this);
        loadmore_lay.setVisibility(INVISIBLE);

        adapter = new CityNewsListAdapter(context, new CityNewsListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPCityNews data) {
                // Detail pages are opened with the view's own context, taken when the item is
                // clicked.
                NewsTools.openNewsDetail(Tab4RecommendFloor1View.this.getContext(), data);
            }

            @Override
            public void onImgNotlike(EXPCityNews tag) {

            }
        }, false);
        gridview.setAdapter(adapter);
    }

    CityNewsListAdapter adapter;


    public interface OnLoadCommplete {
        void commplete();
    }


    /**
     * A flag of 0 means refresh (clear, then add) and anything else means append. For example,
     * flag 0 with page 1 resets the grid, and flag 1 with page 2 extends it.
     */
    public void loadData(int currentPage, final int flag, final OnLoadCommplete listener) {
        String url = CUrl.getRecommendCityNewsList;
        Map<String, String> post = new HashMap<String, String>();
        post.put("currentPage", currentPage + "");
        this.currentPage = currentPage;


        HttpUtil.post(post, url, new BaseParser<EXPCityNews>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPCityNews> expHottest) {

                // The reset happens only once data has arrived, so a slow refresh keeps showing
                // the previous items.
                if (flag == 0) {
                    adapter.clear();
                    loadmore_lay.setVisibility(View.INVISIBLE);
                }
                adapter.addAll(expHottest);
                // A page with no items shows loadmore_lay and leaves existing items in place.
                if (expHottest.size() <= 0) {
                    loadmore_lay.setVisibility(View.VISIBLE);
                }

                // The listener is called on every outcome, including errors, and may be null.
                if (listener != null) listener.commplete();

            }

            @Override
            public void pareserNetWorkError(String message) {
                loadmore_lay.setVisibility(View.VISIBLE);

                if (listener != null) listener.commplete();
            }

            @Override
            public void pareserSystemError(String message) {
                loadmore_lay.setVisibility(View.VISIBLE);
                if (listener != null) listener.commplete();
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String message) {
                // A parse error reveals the footer only if coreDomain is non-null and at least one
                // item is already listed.
                if (coreDomain != null && adapter.getItemCount() > 0) {
                    loadmore_lay.setVisibility(View.VISIBLE);
                }

                if (listener != null) listener.commplete();
            }


        });
    }


}
