/*
 * Builds the home screen's tabbed news pager from a list of classes loaded from the server. Each
 * class becomes one page: a ShenghuoQuanNewsFragment when its tag is "生活圈", otherwise a
 * NewsFragment. The class object is handed to the page. The pages feed a ViewPager that the tab
 * indicator follows. Header views open the cart, the write-news screen and search.
 * showGoodscartNotification lets outside code update the cart badge.
 */
package com.ralnelor.android.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

import com.ralnelor.android.R;
import com.ralnelor.android.adapter.PagerAdapter1;
import com.ralnelor.android.entity.FragmentBean;
import com.ralnelor.android.table.EXPLearningClass;
import com.ralnelor.android.ui.CBaseFragment;
import com.ralnelor.android.ui.activity.GoodsCartActivity;
import com.ralnelor.android.ui.activity.NewsSearchListActivity;
import com.ralnelor.android.ui.activity.WriteNewsActivity;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.util.CommonUtil;
import core.util.MyLogger;
import core.windget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class IndexFragment extends CBaseFragment {
    /**
     * Tab entries shared between initData and intPages. They are cleared before each load so a
     * repeat load does not duplicate tabs.
     */
    List<FragmentBean> datas = new ArrayList<>();
    @ViewInject(R.id.mIndicator)
    TabPageIndicator mIndicator;
    @ViewInject(R.id.pager)
    ViewPager mViewPager;
    @ViewInject(R.id.goodscar_notification)
    BGABadgeLinearLayout goodscar_notification;
    @ViewInject(R.id.btn_write_news)
    View btn_write_news;
    @ViewInject(R.id.search_lay)
    View search_lay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.index, container, false);
    }

    @Override
    protected void initView() {
        super.initView();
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

    }

    @Override
    public void initData() {
        MyLogger.d(TAG, "setListener()");
        datas.clear();
        // Pages are built only once the class list arrives, so the pager has no adapter until
        // then.
        EXPLearningClass.loadFromServer(new EXPLearningClass.OnloadCompleteListener() {
            @Override
            public void complete(List<EXPLearningClass> list) {
                intPages(list);
            }
        });
    }

    void intPages(List<EXPLearningClass> list) {
        for (int i = 0; i < list.size(); i++) {
            String channelName = list.get(i).getClassName();
            // Only the tag decides which fragment type a class gets; the channel name shown on the
            // tab is the class name either way.
            if (CommonUtil.null2String(list.get(i).classTag).equals("生活圈")) {
                Fragment fragment = ShenghuoQuanNewsFragment.getInstance(list.get(i));
                datas.add(new FragmentBean(channelName, fragment, true));
            } else {
                Fragment fragment = NewsFragment.getInstance(list.get(i));
                datas.add(new FragmentBean(channelName, fragment, true));
            }
        }
        // The child fragment manager is used because the pages are fragments nested inside this
        // fragment.
        mViewPager.setAdapter(new PagerAdapter1(getChildFragmentManager(), datas));
        // A limit this large keeps every page of any realistic tab count loaded beside the current
        // one. All pages are therefore created together, each starting its own list load, and none
        // is rebuilt when swiping.
        mViewPager.setOffscreenPageLimit(2000);
        mIndicator.setViewPager(0, mViewPager);
        mIndicator.setOnPageChangeListener(new OnPageSelectedListener());
    }

    public void showGoodscartNotification(int total_count) {
        // Any positive count is shown as text on the badge; zero or a negative count hides it.
        if (total_count > 0) {
            goodscar_notification.showTextBadge(total_count + "");
        } else {
            goodscar_notification.hiddenBadge();
        }
    }


    @Override
    public void onVisableChange(boolean isVisibleToUser) {
    }

    public ViewPager getmViewPager() {
        return mViewPager;
    }

    /**
     * xUtils binds clicks on search_lay to this method through the annotation. Search opens with
     * the "learning_news" argument.
     */
    @Event(value = {R.id.search_lay})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.search_lay:
                NewsSearchListActivity.toActivity(context, "learning_news");
                break;
        }
    }

    /**
     * Passed to the indicator as its page listener; page selection currently triggers no action.
     */
    class OnPageSelectedListener extends
            ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
        }
    }


}
