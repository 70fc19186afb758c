/*
 * Password-change screen: the submit button validates the three fields, then posts them to the
 * change-password address. Server replies arrive in the parser callbacks, and only the success
 * callback stores the new password and closes the screen.
 */
package com.ralnelor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ralnelor.android.R;
import com.ralnelor.android.tools.MessageNotifyTool;
import com.ralnelor.android.ui.CBaseActivity;
import com.ralnelor.android.util.CUrl;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码：原密码，新密码输入两次
 */
public class CChangePasswordActivity extends CBaseActivity {

    /**
     * Starts the screen with no extras.
     */
    public static void toActivity(Context context) {
        Intent intent = new Intent(context, CChangePasswordActivity.class);
        context.startActivity(intent);
    }

    /**
     * These fields are filled by xUtils view injection from the layout ids, so they can only be
     * used once the content view is in place.
     */
    @ViewInject(R.id.oldpassword)
    EditText oldpassword;
    @ViewInject(R.id.password)
    EditText password;
    @ViewInject(R.id.rpassword)
    EditText rpassword;

    @Override
    protected int getContentView() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void setView() {
        setHeadText("修改密码");
    }

    @Override
    public void initData() {

    }

    @Event(R.id.btn_submmit)
    private void onClick(View v) {
        // The checks run in order and stop at the first failure, so one toast shows at most. Blank
        // text counts as empty because isNullOrEmpty trims. The repeat field has no emptiness
        // check of its own: an empty repeat fails the equality test unless the new password is
        // empty too, which the earlier check already rejects. Equality is on untrimmed text, so
        // "abc " and "abc" do not match.
        if (CommonUtil.isNullOrEmpty(oldpassword.getText().toString())) {
            showToastMsg("请输入原密码");
        } else if (CommonUtil.isNullOrEmpty(password.getText().toString())) {
            showToastMsg("请输入新密码");
        } else if (!password.getText().toString().equals(rpassword.getText().toString())) {
            showToastMsg("两次密码输入不一致");
        } else {
            changePassword();
        }
    }

    /**
     * The screen closes only on success, where the new password becomes the kept sign-in; every
     * callback closes the progress dialog first.
     */
    private void changePassword() {
        showProgressDialog("", false);
        // All three values are sent untrimmed, so leading or trailing spaces become part of the
        // password.
        Map<String, String> params = new HashMap<String, String>();
        params.put("oldPassword", oldpassword.getText().toString());
        params.put("newPassword", password.getText().toString());
        params.put("rePassword", rpassword.getText().toString());
        // The network, system and server-error callbacks only show the message, leaving the screen
        // open with the fields as typed.
        HttpUtil.post(params, CUrl.changepassword, new BaseParser<String>() {

            @Override
            public void pareserNetWorkError(String message) {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserSystemError(String message) {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String message) {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserAll(CoreDomain coreDomain, String data) {
                // On success the server's own message is shown. The stored password is read from
                // the field at callback time, so it is whatever the field holds when the reply
                // arrives.
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                MessageNotifyTool.setLoginPwd(password.getText().toString());
                finish();
            }
        });
    }
}
