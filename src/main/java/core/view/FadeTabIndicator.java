/*
 * LinearLayout whose child views act as tabs tied to a ViewPager. setViewPager must be called
 * after the children exist: it registers for page changes, makes each child switch the pager on
 * click, and marks the current page. Selecting a tab sets it to full alpha and the others to 0.6.
 * While a page is dragged, the two neighbouring tabs fade between those values.
 */
package core.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.bingoogolapple.badgeview.BGABadgeable;

/**
 * 底部tab，每个子view是一个tab（文字和图标写在布局里），随ViewPager切换选中状态
 */
public class FadeTabIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;

    public FadeTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
        }
        // Marks the initial tab, because the page already showing produces no onPageSelected.
        select(mViewPager.getCurrentItem());
    }

    public void setCurrentItem(int index) {
        // Switches without animation; a resulting page change comes back through onPageSelected,
        // which updates the tabs.
        mViewPager.setCurrentItem(index, false);
    }

    public void showCirclePointBadge(int tab) {
        // Children that are not BGABadgeable, and indexes with no child, are ignored.
        if (getChildAt(tab) instanceof BGABadgeable) {
            ((BGABadgeable) getChildAt(tab)).showCirclePointBadge();
        }
    }

    public void hiddenBadge(int tab) {
        if (getChildAt(tab) instanceof BGABadgeable) {
            ((BGABadgeable) getChildAt(tab)).hiddenBadge();
        }
    }

    private void select(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
            getChildAt(i).setAlpha(i == index ? 1f : 0.6f);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 滑动时两个tab渐变
        if (positionOffset > 0 && position + 1 < getChildCount()) {
            // Alpha moves linearly with the offset; e.g. at 0.5 the left tab is 1 - 0.2 = 0.8 and
            // the right tab is 0.6 + 0.2 = 0.8.
            getChildAt(position).setAlpha(1f - 0.4f * positionOffset);
            getChildAt(position + 1).setAlpha(0.6f + 0.4f * positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
