/*
 * Shows a popup list of AMap input tips for a typed keyword. searchKey sends the text to
 * Inputtips, and its listener turns each tip into an adapter row with its area code and name. Only
 * replies with code 0 are shown; others are dropped without a message. Unlike the POI list window,
 * this one is focusable, takes two-thirds of the screen height and closes on an outside touch. The
 * refresh callbacks only adjust currentPage and flag and send no request.
 */
package com.ralnelor.android.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.ralnelor.android.R;
import com.ralnelor.android.adapter.LocationListPoiListAdapter;
import com.ralnelor.android.entity.LocationListPop;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.loadview.LoadViewHelper;
import com.loadview.OnLoadingAndRetryListener;

import core.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class PoiWindow extends PopupWindow implements BGARefreshLayout.BGARefreshLayoutDelegate {
    protected LoadViewHelper helper;
    private Context context;
    private LocationListPoiListAdapter adapter;

    @ViewInject(R.id.listView)
    private ListView listView;
    private String cityCode;
    private int currentPage = 1;
    private int flag = 0;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    private boolean isHasMore = false;
    private boolean isFirstLoad = true;
    Inputtips inputTips;
    private Inputtips.InputtipsListener listener;

    public PoiWindow(Context context) {
        super();

        this.context = context;
        setContentView(LayoutInflater.from(context).inflate(R.layout.location_list_pop, null));
        setOutsideTouchable(true);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // On a 1920-pixel screen, 1920 / 1.5 = 1280 pixels.
        int height = (int) (context.getResources().getDisplayMetrics().heightPixels / 1.5);
        setHeight(height);
        setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // An outside touch drops focus and closes the window. Any other touch restores
                // focus and passes through, so the list keeps working.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    setFocusable(false);
                    dismiss();
                    return true;
                } else {
                    setFocusable(true);
                    update();
                    return false;
                }

            }

        });
        x.view().inject(this, getContentView());
        adapter = new LocationListPoiListAdapter(context);
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);

        listener = new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> tipList, int rCode) {
                if (rCode == 0) {// 正确返回
                    setData(tipList);
                }
            }
        };
        // Created once; every searchKey call reuses it and its listener.
        inputTips = new Inputtips(context, listener);



    }

    public void initLoadViewHelper(View view) {
        helper = new LoadViewHelper(view, new OnLoadingAndRetryListener() {
        });
    }

    public void showToastMsg(String msg) {
        CommonUtil.showToast(context, msg);
    }


    private void setData(List<Tip> tipList) {
        // flag stays 0 unless load-more was started, so each reply normally replaces the list.
        if (flag == 0) {
            adapter.clear();
        }
        if (tipList.size() <= 0) {
            isHasMore = false;
        }
        List<LocationListPop> datas = new ArrayList<LocationListPop>();
        for (Tip poiItem : tipList) {
            LocationListPop data = new LocationListPop();
            // A tip supplies only an area code and a name here, so these type-0 rows have no
            // coordinates set.
            data.cityCode = poiItem.getAdcode();
            data.address = poiItem.getName();
            data.type = 0;
            datas.add(data);
        }
        adapter.addAll(datas);
    }


    public void initRefreshLayout(BGARefreshLayout refreshLayout) {
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(context, true);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        currentPage = 1;
        flag = 0;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        currentPage++;
        flag = 1;
        // isHasMore starts false and nothing in this class sets it true, so this always reports no
        // more data.
        return isHasMore;
    }

    public void searchKey(String newText) {

        try {
            // The text is passed both as the keyword and as the city argument. An AMapException is
            // only printed, and the list stays as it was.
            inputTips.requestInputtips(newText, newText);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }



    public ListView getListView() {
        return listView;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public BGARefreshLayout getRefreshLayout() {
        return refreshLayout;
    }
}
