/*
 * Settings screen with a message-notification switch, cache size, app version and a logout button.
 * All three clickable views go to one onClick method bound through the @Event annotation. setView
 * fills each view from the shared app state, and a click re-reads that state after changing it.
 */
package com.ralnelor.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.tools.MessageNotifyTool;
import com.ralnelor.android.ui.CAppContext;
import com.ralnelor.android.ui.CBaseActivity;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.AppContext;

public class SettingActivity extends CBaseActivity {

    public static void toActivity(Activity context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int getContentView() {
        return R.layout.setting;
    }

    @ViewInject(R.id.version)
    TextView version;

    @ViewInject(R.id.cache_size)
    TextView cache_size;

    @ViewInject(R.id.btn_login_out)
    View btn_login_out;


    @Override
    protected void setView() {
        setHeadText("设置");
        // The switch image mirrors the stored message state: the open image when true, the closed
        // one when false.
        notice_volice.setImageResource(MessageNotifyTool.getMessageState() ? R.drawable.check_btn_open : R.drawable.check_btn_close);


        // Cache size is shown with an M suffix, e.g. a size of 12 appears as 12M.
        cache_size.setText(AppContext.getInstance().getCacheSize() + "M");
        version.setText(AppContext.getInstance().getVersionName());

        // The logout button is hidden from logged-out users; INVISIBLE keeps its space in the
        // layout, unlike GONE.
        btn_login_out.setVisibility(CAppContext.getInstance().isLogin() ? View.VISIBLE : View.INVISIBLE);
    }

    @ViewInject(R.id.notice_volice)
    private ImageView notice_volice;

    @Override
    public void initData() {


    }

    @Event({R.id.notice_volice, R.id.clear_cache, R.id.btn_login_out})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.notice_volice:
                // Flips the stored state, then reads it back for the image, so the icon shows what
                // was actually stored.
                MessageNotifyTool.changeMessageState(!MessageNotifyTool.getMessageState());
                notice_volice.setImageResource(MessageNotifyTool.getMessageState() ? R.drawable.check_btn_open : R.drawable.check_btn_close);
                break;
            case R.id.clear_cache:
                AppContext.getInstance().clearCache();
                // Size is read again after clearing, so the label shows the new value before the
                // toast.
                cache_size.setText(AppContext.getInstance().getCacheSize() + "M");
                showToastMsg("清除缓存成功");
                break;
            case R.id.btn_login_out:
                // The settings screen closes right after logging out.
                CAppContext.getInstance().loginOut();
                finish();
                break;

        }
    }
}
