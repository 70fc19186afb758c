/*
 * A RelativeLayout that keeps one view reference set by a caller for the BGAStickLay contract. It
 * writes a debug log line each time that reference is read.
 */
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import core.util.MyLogger;

public class BGAStickyRelativeLayout extends RelativeLayout implements BGAStickLay {
    /**
     * Stays null until setStickyContentView is called. This class never adds the view as a child.
     */
    View stickyContentView;

    public BGAStickyRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public void setStickyContentView(View view) {
        this.stickyContentView=view;
    }



    public BGAStickyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BGAStickyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public View getStickyContentView() {
        // Logs the current reference on every read, or the text "null" when nothing has been set.
        MyLogger.d("BGAStickyRelativeLayout->",String.valueOf(stickyContentView));
        return stickyContentView;

    }

}
