/*
 * Shows a bottom popup list of places found by an AMap POI keyword search, with pull-down refresh
 * and load-more paging. seach(keyword, city, firstLoad) stores the keyword and city, builds a
 * query for page 0 and sends it. The no-argument seach() and nextSearch() reuse that stored state
 * for refreshes and later pages. Results arrive asynchronously in onPoiSearched, which turns POIs
 * or suggested cities into adapter rows and then ends the loading, refresh and load-more
 * indicators. The shared fields flag, currentPage and isHasMore decide whether a reply replaces or
 * extends the list and whether more pages are offered.
 */
package com.ralnelor.android.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.ralnelor.android.R;
import com.ralnelor.android.adapter.LocationListPopListAdapter;
import com.ralnelor.android.entity.LocationListPop;
import com.ralnelor.android.ui.activity.CMapActivity;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.loadview.LoadViewHelper;
import com.loadview.OnLoadingAndRetryListener;

import core.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationListPopWindow extends PopupWindow implements BGARefreshLayout.BGARefreshLayoutDelegate, PoiSearch.OnPoiSearchListener {
    protected LoadViewHelper helper;
    private Context context;
    private LocationListPopListAdapter adapter;
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    private PoiResult poiResult;
    @ViewInject(R.id.listView)
    private ListView listView;
    private String queryStr;

    private String cityCode;
    /**
     * Zero-based page of the last request; both refresh paths set it to 0, and only nextSearch
     * raises it.
     */
    private int currentPage = 0;
    static String category = "";
    /**
     * 0 means the next reply replaces the list and 1 means it is appended; the refresh and
     * load-more callbacks set it.
     */
    private int flag = 0;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    /**
     * Handed back to the refresh layout on load-more. It is cleared when a search finds nothing or
     * fails with an unlisted code, and set again by a new search or a pull-down.
     */
    private boolean isHasMore = true;
    private boolean isExp = false;
    private boolean isFirstLoad = true;

    private WindowManager mWindowManager;

    public LocationListPopWindow(CMapActivity context) {
        super();

        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.context = context;
        setContentView(LayoutInflater.from(context).inflate(R.layout.location_list_pop, null));
        setOutsideTouchable(true);
        setFocusable(false);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // A little under half the screen height: on a 1920-pixel screen, 1920 / 2.2 = 872.7, which
        // the cast cuts to 872.
        int height = (int) (context.getResources().getDisplayMetrics().heightPixels / 2.2);
        setHeight(height);
        setAnimationStyle(R.style.AnimBottom);
        setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // Consuming ACTION_OUTSIDE skips the popup's own handling, so an outside touch
                // does not dismiss it. Inside touches keep the window non-focusable, relayout it
                // with update() and return false so the list still scrolls and takes clicks.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    setFocusable(false);

                    return true;
                } else {
                    setFocusable(false);
                    update();
                }
                return false;
            }
        });
        // Injection fills listView and refreshLayout from the content view, so it must run before
        // either is used below.
        x.view().inject(this, getContentView());
        adapter = new LocationListPopListAdapter(context);
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        // helper must exist before any search starts, since seach, nextSearch and onPoiSearched
        // all call it.
        initLoadViewHelper(refreshLayout);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


            }
        });

    }

    public void initLoadViewHelper(View view) {
        helper = new LoadViewHelper(view, new OnLoadingAndRetryListener() {
        });
    }

    public void showToastMsg(String msg) {
        CommonUtil.showToast(context, msg);
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // rCode 0 is success. Codes 27 and 32 only show a message and leave isHasMore unchanged;
        // any other code counts as no more data.
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {
                // A reply whose query does not equal the current one adds no rows, but the
                // indicators below are still closed.
                if (result.getQuery().equals(query)) {
                    poiResult = result;
                    List<PoiItem> poiItems = result.getPois();
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();
                    if (poiItems != null && poiItems.size() > 0) {
                        setData(poiItems);

                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        showSuggestCity(suggestionCities);
                    } else {
                        showToastMsg("未查到");
                        isHasMore = false;
                    }

                }
            } else {
                showToastMsg("未查到");
                isHasMore = false;
            }
        } else if (rCode == 27) {
            showToastMsg("网络错误");
        } else if (rCode == 32) {
            showToastMsg("签名错误");
        } else {
            showToastMsg("未查到");
            isHasMore = false;
        }
        // Runs for every outcome, so the loading view, refresh header and load-more footer are all
        // stopped.
        helper.restore();
        refreshLayout.endRefreshing();
        refreshLayout.endLoadingMore();
    }

    private void setData(List<PoiItem> poiItems) {
        // flag 0 (new search or pull-down) clears the list first; flag 1 (load more) keeps it and
        // appends.
        if (flag == 0) {
            adapter.clear();
        }
        if (poiItems.size() <= 0) {
            isHasMore = false;
        }
        List<LocationListPop> datas = new ArrayList<LocationListPop>();
        for (PoiItem poiItem : poiItems) {
            LocationListPop data = new LocationListPop();
            data.lat = poiItem.getLatLonPoint().getLatitude();
            data.lng = poiItem.getLatLonPoint().getLongitude();
            data.cityCode = poiItem.getCityCode();
            data.city = poiItem.getCityName();
            data.provinceName = poiItem.getProvinceName();
            data.address = poiItem.getTitle();
            // Joins province, city and snippet with no separator, so province P, city C and
            // snippet S give "PCS".
            data.detailAddress = poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getSnippet();
            // Type 0 marks a place row with coordinates; suggested-city rows use type 1.
            data.type = 0;
            datas.add(data);
        }
        adapter.addAll(datas);
    }

    /**
     * Used when a search returns no POIs but AMap suggests other cities. Each city becomes a
     * type-1 row that carries only its city code and name, and the same replace-or-append rule as
     * setData applies.
     */
    private void showSuggestCity(List<SuggestionCity> cities) {
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
                    + cities.get(i).getCityCode() + "城市编码:"
                    + cities.get(i).getAdCode() + "\n";
        }
        if (flag == 0) {
            adapter.clear();
        }
        if (cities.size() <= 0) {
            isHasMore = false;
        }
        List<LocationListPop> datas = new ArrayList<LocationListPop>();
        for (SuggestionCity poiItem : cities) {
            LocationListPop data = new LocationListPop();
            data.cityCode = poiItem.getCityCode();
            data.address = poiItem.getCityName();
            data.address = poiItem.getCityName();
            data.type = 1;
            datas.add(data);
        }
        adapter.addAll(datas);
    }

    public void nextSearch() {
        if (query != null && poiSearch != null && poiResult != null) {
            // The page count is a count, so the last index is pageCount - 1. With 3 pages and
            // currentPage 1, the request goes to page 2; at page 2 nothing is sent.
            if (poiResult.getPageCount() - 1 > currentPage) {
                currentPage++;
                // The existing poiSearch is reused after its query is moved to the next page.
                query.setPageNum(currentPage);// 设置查后一页
                poiSearch.searchPOIAsyn();

            }
        }
        // Closes the indicators after 400 ms whether or not a request was sent, so the footer also
        // stops on the last page. new Handler() binds to the calling thread's looper, so this must
        // run on a looper thread such as the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                helper.restore();
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        }, 400);


    }

    /**
     * Also sets the delegate, which the constructor then sets again. The header uses the library's
     * normal view holder with load-more enabled.
     */
    public void initRefreshLayout(BGARefreshLayout refreshLayout) {
        refreshLayout.setDelegate(this);
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(context, true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-down restarts at the first page (0), replaces the list and lets paging run again.
        currentPage = 0;
        flag = 0;
        isHasMore = true;
        seach();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // nextSearch moves to the next page only when it sends the request.
        flag = 1;
        nextSearch();
        // Returning false tells the layout there is nothing more to load.
        return isHasMore;
    }

    /**
     * Starts a new search at page 0 and clears the list at once, with paging reset. The loading view
     * appears only on first load. The keyword and city are kept for later refreshes.
     */
    public void seach(String queryStr,String cityCode,Boolean firstLoad) {
        currentPage = 0;
        flag = 0;
        isHasMore = true;
        isFirstLoad = firstLoad;
        if (isFirstLoad){
            helper.showLoading("");
        }
        adapter.clear();
        this.queryStr = queryStr;
        this.cityCode = cityCode;

        // category is static, so every instance shares the same one.
        query = new PoiSearch.Query(queryStr, category,
                cityCode);
        // Up to 100 POIs per page; nextSearch pages through the rest.
        query.setPageSize(100);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页


        // A new PoiSearch is made on each call, with this window as listener so that onPoiSearched
        // gets the reply.
        poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * Repeats the stored keyword and city at currentPage for pull-down refresh. It neither clears
     * the list nor shows the loading view; the reply handler clears the list because flag is 0.
     */
    public void seach() {
        query = new PoiSearch.Query(queryStr, category,
                cityCode);
        query.setPageSize(100);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查后一页


        poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }


    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode) {

    }

    public ListView getListView() {
        return listView;
    }

    public void setCityCode(String cityCode) {
        // Only affects later seach() calls; a query already sent keeps its city.
        this.cityCode = cityCode;
    }

    public BGARefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public LocationListPopListAdapter getAdapter() {
        return adapter;
    }
}
