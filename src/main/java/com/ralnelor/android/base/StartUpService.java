/*
 * Runs one of two start-up loads picked by type: 1 loads every start-up record and then checks the
 * login, 2 fetches the navigation menu from the server; any other type does nothing.
 */
package com.ralnelor.android.base;

import android.content.Context;

import com.ralnelor.android.table.EXPAppMenuShort;
import com.ralnelor.android.table.EXPStartUp;
import com.ralnelor.android.ui.CAppContext;

/**
 * 启动时的加载：1 应用启动（启动图片、检查登录），2 进入首页（导航菜单）
 */
public class StartUpService {

    public static void start(Context context, int type) {
        if (type == 1) {
            EXPStartUp.loadAll();
            CAppContext.getInstance().checkLogin();
        } else if (type == 2) {
            EXPAppMenuShort.loadFromServer(null);
        }
    }
}
