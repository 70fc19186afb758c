/*
 * Shows the user's goods orders as three GoodsOrderListFragment pages in a ViewPager with a tab
 * indicator, opening on the tab index passed in the intent. setView reads that index and registers
 * the activity with EventBus. initData builds the pages and keeps the three fragments in fields.
 * removeOrderById and updateStatusById use those fields to pass a change made on the detail screen
 * to every fragment that exists.
 */
package com.ralnelor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralnelor.android.R;
import com.ralnelor.android.adapter.PagerAdapter1;
import com.ralnelor.android.entity.FragmentBean;
import com.ralnelor.android.ui.CBaseActivity;
import com.ralnelor.android.ui.fragment.GoodsOrderListFragment;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.windget.TabPageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GoodsOrderListActivity extends CBaseActivity {

    /**
     * currentTab is a page index into menus (0 to 2). setView reads it back and falls back to 0
     * when it is missing.
     */
    public static void toActivity(Context context, int currentTab){
        Intent intent = new Intent(context, GoodsOrderListActivity.class);
        intent.putExtra("currentTab", currentTab);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.my_goods_order_activity;
    }

    @ViewInject(R.id.pager)
    ViewPager mViewPager;
    @ViewInject(R.id.mIndicator)
    TabPageIndicator mIndicator;
    List<FragmentBean> datas = new ArrayList<>();
    String[] menus = new String[]{"全部", "已提交", "已完成"};
    private PagerAdapter1 adapter;
    GoodsOrderListFragment allFragment;
    GoodsOrderListFragment submittedFragment;
    GoodsOrderListFragment completedFragment;

    private int currentTab = 0;
    @Override
    protected void setView() {
        currentTab = getIntent().getIntExtra("currentTab", 0);

        setHeadText("商品订单");

        // The check stops the same instance from being registered twice, because EventBus rejects
        // a duplicate registration.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Forwards to each fragment that has been created. The null checks cover calls that arrive
     * before initData has built them.
     */
    public void removeOrderById(String orderId){
        if(allFragment != null)
            allFragment.removeOrderById(orderId);
        if(submittedFragment != null)
            submittedFragment.removeOrderById(orderId);
        if(completedFragment != null)
            completedFragment.removeOrderById(orderId);
    }

    public void updateStatusById(String orderId, int status){
        if(allFragment != null)
            allFragment.updateStatusById(orderId, status);
        if(submittedFragment != null)
            submittedFragment.updateStatusById(orderId, status);
        if(completedFragment != null)
            completedFragment.updateStatusById(orderId, status);
    }

    @Override
    public void initData() {
        // Clearing first means a second run of initData replaces the pages instead of adding three
        // more.
        datas.clear();

        // Each page gets its own fragment built from a different code, and menus[i] labels page i.
        allFragment = GoodsOrderListFragment.getInstance(-99);
        submittedFragment = GoodsOrderListFragment.getInstance(20);
        completedFragment = GoodsOrderListFragment.getInstance(40);

        datas.add(new FragmentBean(menus[0], allFragment,
                true));
        datas.add(new FragmentBean(menus[1], submittedFragment,
                true));
        datas.add(new FragmentBean(menus[2], completedFragment,
                true));

        mViewPager.setAdapter(new PagerAdapter1(getSupportFragmentManager(), datas));

        // A limit of 20 is more than the three pages, so once a page is created it is never
        // destroyed when the user swipes away.
        mViewPager.setOffscreenPageLimit(20);
        mIndicator.setViewPager(0, mViewPager);

        mIndicator.setOnPageChangeListener(new OnPageSelectedListener());

        // Runs after the adapter is set so the index can be resolved. Passing false jumps to the
        // page without a scroll animation.
        mViewPager.setCurrentItem(currentTab, false);
    }

    @Event(R.id.head_operate)
    private void onclick(View v){
        switch (v.getId()) {
            default:
                break;
        }
    }

    public ViewPager getmViewPager(){
        return mViewPager;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class OnPageSelectedListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
        }
    }
}
