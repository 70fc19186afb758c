/*
 * Feeds a ViewPager from a list of FragmentBean, taking each page's title and fragment from the
 * bean at that position. add and remove change the list and call notifyDataSetChanged. Because
 * getItemPosition reports every page as gone, the pager then asks instantiateItem for every page
 * again. instantiateItem returns a fragment that is already added instead of letting the state
 * adapter add it a second time.
 */
package com.ralnelor.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.ralnelor.android.entity.FragmentBean;

import core.util.MyLogger;

import java.util.Iterator;
import java.util.List;

public class PagerAdapter1 extends FragmentStatePagerAdapter {

    static String TAG = "PagerAdapter1";


    /**
     * Shared with the caller by reference, so getDatas exposes the live list, and any change made
     * outside needs a notifyDataSetChanged.
     */
    private List<FragmentBean> datas;

    private FragmentManager fm;

    public PagerAdapter1(FragmentManager fm, List<FragmentBean> datas) {
        super(fm);
        this.fm = fm;
        this.datas = datas;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return datas.get(position).getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        return datas.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    public void add(String title, Fragment fragment) {
        // An exception here is printed and swallowed rather than passed to the caller.
        try {
            datas.add(new FragmentBean(title, fragment, true));
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void remove(String title) {
        try {
            // Removes every bean whose title equals the given one, not just the first. Removing
            // through the iterator avoids a ConcurrentModificationException during the loop.
            Iterator<FragmentBean> iterator = datas.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getTitle().equals(title))
                    iterator.remove();
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After add or remove the pager rebuilds its pages from datas, so a removed or shifted page
     * is not left showing.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Positions past the end wrap around; for example, position 4 with three pages uses page
        // 1.
        if (datas.size() <= position) position %= datas.size();
        Fragment fragment = datas.get(position).getFragment();
        String fragmentTag = fragment.getTag();
        MyLogger.d(TAG, fragment.isAdded() + ";" + position + ";" + fragmentTag);
        // Only a fragment that is not yet added goes through the superclass, which adds it to the
        // FragmentManager. An added fragment is returned as it is.
        if (fragment != null && !fragment.isAdded()) {
            // 如果fragment还没有added
            fragment = (Fragment) super.instantiateItem(container, position);
        }
        return fragment;
    }

    public List<FragmentBean> getDatas() {
        return datas;
    }

    public FragmentManager getFm() {
        return fm;
    }

    /**
     * Changes only this field; the superclass keeps the manager that was passed to the
     * constructor.
     */
    public void setFm(FragmentManager fm) {
        this.fm = fm;
    }
}
