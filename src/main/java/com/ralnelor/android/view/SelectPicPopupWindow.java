/*
 * Shows a bottom popup for navigating to a destination with an installed map app. The Baidu Map
 * and Amap buttons are hidden when their packages are not reported as installed. Each button
 * builds an intent URI from the coordinates and starts it on the given context. The cancel button,
 * or a release above the panel, dismisses the popup. The window is full width, focusable, and has
 * a semi-transparent dark background.
 */
package com.ralnelor.android.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.amap.api.maps2d.model.LatLng;
import com.ralnelor.android.R;

import core.util.CommonUtil;

import java.net.URISyntaxException;

/**
 * 选择地图应用进行导航的弹出框
 */
public class SelectPicPopupWindow extends PopupWindow {

    private Button btn_cancel, btn_baidu, btn_gd;
    private View mMenuView;
    private String sName, dName;

    public SelectPicPopupWindow(final Context context, final LatLng start, final LatLng end, String sName, String dName) {
        super(context);
        this.sName = sName;
        // dName is used as the point name in the Amap URI.
        this.dName = dName;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.alert_dialog, null);
        btn_baidu = (Button) mMenuView.findViewById(R.id.btn_baidu);
        btn_gd = (Button) mMenuView.findViewById(R.id.btn_gd);
        // Each map button is shown only when CommonUtil reports its package name as installed.
        if (!CommonUtil.isInstallSoft(context, "com.baidu.BaiduMap"))
            btn_baidu.setVisibility(View.GONE);
        if (!CommonUtil.isInstallSoft(context, "com.autonavi.minimap"))
            btn_gd.setVisibility(View.GONE);
        btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        btn_baidu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The Baidu button builds an "intent:" URI with scheme bdapp and the Baidu
                    // package. It asks for a driving route from start to end.
                    String uri = "intent://map/direction?" +
                            "origin=latlng:" + start.latitude + "," + start.longitude + "|name:" + "我的位置" +
                            "&destination=latlng:" + end.latitude + "," + end.longitude + "|name:" + "我的位置" +        //终点
                            "&mode=driving" + //导航路线方式
                            "&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";

                    // Intent.getIntent parses the URI into an Intent. A malformed URI throws
                    // URISyntaxException, which is caught and printed, so the click has no further
                    // effect.
                    Intent intent = Intent.getIntent(uri);
                    context.startActivity(intent); //启动调用

                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
        btn_gd.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {
                    // The Amap URI marks only the destination, using end's coordinates and dName;
                    // start is not used.
                    String uri = "androidamap://viewMap?sourceApplication=示例应用&&lat=" + end.latitude + "&lon=" + end.longitude + "&poiname=" + dName + "&dev=0&m=0&t=1&pkg=com.dztoutiao.android";
                    Intent intent = Intent.getIntent(uri);
                    context.startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
        //取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //销毁弹出框
                dismiss();
            }
        });
        //设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        //设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        //设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        //设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        //设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);

        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // The top of pop_layout is measured in mMenuView's coordinates, so a release above
                // it lands on the dimmed area and closes the popup.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches the root view.
                return true;
            }
        });

    }

}
