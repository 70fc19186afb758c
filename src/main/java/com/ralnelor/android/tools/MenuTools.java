/*
 * Builds the grid menus shown on the personal page. Both getMePage methods return a fresh list
 * whose item order follows the add calls. Every item comes from getGridMenuVo with an icon
 * resource, a title, an empty activity name and needLogin set to true.
 */
package com.ralnelor.android.tools;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.GridMenu;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 个人页展示的菜单
 */
public class MenuTools {

    static String ActivityPackName = "com.ralnelor.android.ui.activity.";

    /**
     * 个人页第一组菜单
     */
    public static List<GridMenu> getMePage1() {
        // Four items are added, all with no activity name and all requiring login.
        List<GridMenu> res = new ArrayList<GridMenu>();


        res.add(getGridMenuVo("我的消息", "", R.drawable.grzl_1, true));

        res.add(getGridMenuVo("我的邀请", "", R.drawable.mysave_2, true));
        res.add(getGridMenuVo("用户反馈", "", R.drawable.me_menu_xuefeng, true));
        res.add(getGridMenuVo("我的发布", "",
                R.drawable.icon_mefragment_pub_news, true));

        return res;
    }

    /**
     * 个人页第二组菜单
     */
    public static List<GridMenu> getMePage2() {
        // Three items are added, built the same way as the first group.
        List<GridMenu> res = new ArrayList<GridMenu>();


        res.add(getGridMenuVo("我的收藏", "",
                R.drawable.me_fragment_icon_collect, true));
        res.add(getGridMenuVo("我的订单", "", R.drawable.icon_order, true));

        res.add(getGridMenuVo("系统设置", "",
                R.drawable.icon_setting, true));

        return res;
    }
    /**
     * 构建一个MenuVo
     *
     * @param title        图片下方的标题
     * @param activityName 要启动的界面
     * @param resId        图片资源id
     * @return
     */
    public static GridMenu getGridMenuVo(String title, String activityName, int resId,Boolean needLogin) {
        // enable is not set here, so it keeps whatever default GridMenu gives it; use the
        // five-argument overload to set it.
        GridMenu menu = new GridMenu();
        menu.setResId(resId);
        menu.setTitle(title);
        menu.setNeedLogin(needLogin);
        menu.setActivityName(activityName);
        return menu;
    }

    /**
     * Same as the four-argument version, but it also sets enable explicitly.
     */
    public static GridMenu getGridMenuVo(String title, String activityName, int resId,Boolean needLogin,Boolean enable) {
        GridMenu menu = new GridMenu();
        menu.setResId(resId);
        menu.setTitle(title);
        menu.setNeedLogin(needLogin);
        menu.setActivityName(activityName);
        menu.setEnable(enable);
        return menu;
    }


}
