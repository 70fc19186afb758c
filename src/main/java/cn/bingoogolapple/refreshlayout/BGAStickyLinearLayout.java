/*
 * A LinearLayout that keeps one view reference set by a caller and returns it unchanged through
 * the BGAStickLay setter and getter. It adds no layout or drawing behaviour of its own.
 */
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BGAStickyLinearLayout extends LinearLayout implements BGAStickLay {
    /**
     * Stays null until setStickyContentView is called. This class never adds the view as a child.
     */
    View stickyContentView;

    public BGAStickyLinearLayout(Context context) {
        super(context);
    }

    @Override
    public void setStickyContentView(View view) {
        this.stickyContentView=view;
    }

    public BGAStickyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BGAStickyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getStickyContentView() {
        return stickyContentView;
    }
}
