/*
 * Binds an existing account to the code passed to newInstance, using only a mobile field and a
 * password. initView reads that code into code_str and builds two validators, and
 * onActivityCreated captures the hosting UserSignInOrUpActivity. The submit click runs checkFormat
 * and then saveBind. On a successful response UserMeFragment's static instance reloads its data if
 * it exists, and the hosting activity is finished.
 */
package com.ralnelor.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralnelor.android.R;
import com.ralnelor.android.ui.CBaseFragment;
import com.ralnelor.android.ui.activity.UserSignInOrUpActivity;
import com.ralnelor.android.util.CUrl;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.listener.VText;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class UserBindWxHasAccountFragment extends CBaseFragment {
    @ViewInject(R.id.mobile)
    EditText mobile;
    @ViewInject(R.id.password)
    EditText password;
    /**
     * Null unless the host is a UserSignInOrUpActivity; the back click and the success path both
     * check it before use.
     */
    UserSignInOrUpActivity activity;
    private VText v_mobile;
    private VText v_password;
    /**
     * The "code" key must match the one initView reads; without arguments code_str stays null, and
     * that null is what saveBind puts in the map.
     */
    public static UserBindWxHasAccountFragment newInstance(String code) {
        UserBindWxHasAccountFragment fragment = new UserBindWxHasAccountFragment();
        Bundle args = new Bundle();
        args.putString("code", code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.user_bind_wx_has_account_fragment, container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        super.initView();
        if(getArguments()!=null){
            code_str =getArguments().getString("code");
        }
        setHeadText("绑定已有账号");
        v_mobile = VText.validate(mobile, VText.Regex.TEXT, "手机号码");
        v_password = VText.validate(password, VText.Regex.TEXT, "密码");
        // Focus is requested now, and the soft keyboard is shown 500 ms later by a Runnable posted
        // on the field.
        mobile.requestFocus();
        mobile.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftKeyboard(mobile);
            }
        }, 500);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (context instanceof UserSignInOrUpActivity) {
            activity = (UserSignInOrUpActivity) context;

        }

    }

    @Override
    public void onVisableChange(boolean visible) {
    }


    /**
     * xUtils wires this private method to the two listed ids.
     */
    @Event({R.id.head_goback, R.id.btn_sign_in})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_goback:
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            case R.id.btn_sign_in:
                checkFormat();
                break;
        }
    }
    /**
     * Mobile is checked before password and only the first error is toasted; this flow has no
     * confirm-password or equality check.
     */
    private void checkFormat() {
        if (v_mobile.getHasError()) {
            showToastMsg(v_mobile.getErrorMessage());
        } else if (v_password.getHasError()) {
            showToastMsg(v_password.getErrorMessage());
        } else {
            saveBind(code_str,v_mobile.getText(),v_password.getText());
        }

    }
    /**
     * The mobile field's text is sent under the "email" key; the progress dialog opened here is
     * closed by whichever of the four callbacks runs.
     */
    private void saveBind(String code,String email,String password) {
        showProgressDialog("正在绑定", true);
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("email", email);
        params.put("password",password);
        HttpUtil.post(params, CUrl.saveBindWxUserHasAccount, new BaseParser<String>() {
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

            // Success follows the new-account flow: show the server message, refresh
            // UserMeFragment.mFragment if it exists, then finish the activity, using getActivity
            // when activity is null.
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                if (UserMeFragment.mFragment != null) {
                    UserMeFragment.mFragment.initData();
                }
                if (activity != null) {
                    activity.finish();
                } else {
                    getActivity().finish();
                }
            }
        });
    }
    /**
     * This fragment has no timer, so nothing needs cancelling on detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }
    /**
     * Filled from the arguments in initView and read only by checkFormat.
     */
    private String code_str;
}
