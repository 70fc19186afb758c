/*
 * Lets a layout store and return one view as its sticky content.
 */
package cn.bingoogolapple.refreshlayout;

import android.view.View;

public interface BGAStickLay {
    public void setStickyContentView(View view);

    public View getStickyContentView();
}
