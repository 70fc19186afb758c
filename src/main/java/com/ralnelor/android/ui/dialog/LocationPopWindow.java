/*
 * Wraps a caller-supplied view in a transparent, non-focusable popup of the given size. Its touch
 * interceptor consumes outside touches so they don't dismiss it; on inside touches it keeps the
 * window non-focusable, calls update() and lets the touch through.
 */
package com.ralnelor.android.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public class LocationPopWindow extends PopupWindow {
    public LocationPopWindow(View menuView, int width, int height) {
        super();

        // 导入布局
        setContentView(menuView);

        setOutsideTouchable(true);
        setFocusable(false);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);
        setWidth(width);
        setHeight(height);
        setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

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
    }
}
