/*
 * Signs a user in with account name and password, or through WeChat authorization. The password
 * path checks both fields and posts them with the push client id to the login endpoint. The WeChat
 * path sends an authorization request through the WeChat SDK, while the public requestWxSignIn
 * posts an authorization code to the server. The static userSignInFragment holds the latest
 * created instance until onDestroy. Both success callbacks record the login, post a LoginEvent,
 * open MainActivity if none is running and finish the host. A WeChat error with code -3 instead
 * hands the extra data to the host's bind flow.
 */
package com.ralnelor.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralnelor.android.R;
import com.ralnelor.android.event.LoginEvent;
import com.ralnelor.android.tools.MessageNotifyTool;
import com.ralnelor.android.ui.CBaseFragment;
import com.ralnelor.android.ui.activity.MainActivity;
import com.ralnelor.android.ui.activity.UserSignInOrUpActivity;
import com.ralnelor.android.util.CTextUtils;
import com.ralnelor.android.util.CUrl;
import com.igexin.sdk.PushManager;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import core.AppContext;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class UserSignInFragment extends CBaseFragment
{
    /**
     * Assigned in onCreate and cleared in onDestroy. With several instances it points at the last
     * one created, and any instance's onDestroy clears it.
     */
    public static UserSignInFragment userSignInFragment = null;
    UserSignInOrUpActivity activity;
    @ViewInject(R.id.tv_sign_up)
    TextView mSignUpTV;
    @ViewInject(R.id.tv_forgot_pwd)
    TextView mForgotPwdTV;
    @ViewInject(R.id.btn_code_login)
    TextView btn_code_login;

    @ViewInject(R.id.mobile)
    EditText mobile_edt;
    @ViewInject(R.id.password)
    EditText password_edt;

    @ViewInject(R.id.needOffsetView)
    View needOffsetView;

    public View getNeedOffsetView()
    {
        return needOffsetView;
    }

    public UserSignInFragment()
    {

    }

    public static UserSignInFragment newInstance()
    {
        UserSignInFragment fragment = new UserSignInFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        userSignInFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.user_fragment_sign_in, container, false);
        return rootView;
    }

    @Override
    protected void initView()
    {
        super.initView();
        setHeadText("登陆");

        // Styles the sign-up and forgot-password labels with black, where the SMS-code screen uses
        // white.
        mSignUpTV.setText(CTextUtils.getRedBoldUnderline(getActivity(), mSignUpTV.getText().toString(), R.color.black));
        mForgotPwdTV.setText(CTextUtils.getRedBoldUnderline(getActivity(), mForgotPwdTV.getText().toString(), R.color.black));
        // This button gets a plain listener rather than an entry in the @Event list, and it hands
        // off to the host's onLoginByCode only when a host is set.
        btn_code_login.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (activity != null)
                {
                    activity.onLoginByCode();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        if (context instanceof UserSignInOrUpActivity)
        {
            activity = (UserSignInOrUpActivity) context;
        }
    }

    /**
     * xUtils binds these ids to this private method. The WeChat button also requires a host, even
     * though loginToWeiXin reads only context.
     */
    @Event(value = {
            R.id.head_goback, R.id.btn_sign_in, R.id.tv_sign_up, R.id.tv_forgot_pwd, R.id.login_wx
    })
    private void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.head_goback:
                if (activity != null)
                {
                    activity.finish();
                }
                break;
            case R.id.btn_sign_in:
                checkFormat();
                break;
            case R.id.tv_sign_up:
                if (activity != null)
                {
                    activity.onSignUp();
                }
                break;
            case R.id.tv_forgot_pwd:
                if (activity != null)
                {
                    activity.onFindPassword();
                }
                break;
            case R.id.login_wx:
                if (activity != null)
                {
                    loginToWeiXin();
                }
                break;
            default:
                break;
        }
    }

    private void checkFormat()
    {
        // Trims both fields and rejects only empty values; an empty account shows the format
        // message before the password is checked.
        String mobile = mobile_edt.getText().toString().trim();
        String pwd = password_edt.getText().toString().trim();
        if (mobile.isEmpty())
        {
            showToastMsg("帐号格式不正确");
        } else if (pwd.isEmpty())
        {
            showToastMsg("密码不能为空");
        } else
        {
            requestSignIn(mobile, pwd);
        }
    }

    private void requestSignIn(final String mobile, final String pwd)
    {
        Map<String, String> params = new HashMap<>();
        params.put("loginName", mobile);
        params.put("password", pwd);
        // The keys differ from the SMS flow ("loginName", "password", "ClientID" against "phone",
        // "code", "cid"), so each must match what its own endpoint reads.
        params.put("ClientID", PushManager.getInstance().getClientid(context));
        showProgressDialog("正在登录", true);
        HttpUtil.post(params, CUrl.login, new BaseParser<String>()
        {
            @Override
            public void pareserNetWorkError(String message)
            {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserSystemError(String message)
            {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String message)
            {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserAll(CoreDomain coreDomain, String object)
            {
                closeProgressDialog();
                // Uses the default success text when null2String of the server message is empty,
                // and shows the server message otherwise.
                showToastMsg(CommonUtil.null2String(coreDomain.getMessage()).equals("") ? "登录成功" : coreDomain.getMessage());
                String uid = JSON.parseObject(object).getString("userId");

                activity.setmIsFinish(true);
                MessageNotifyTool.setLoginMobile(mobile);
                // Stores the trimmed password that was sent, next to the account name and the
                // userId parsed from the response.
                MessageNotifyTool.setLoginPwd(pwd);
                MessageNotifyTool.setUid(uid);
                EventBus.getDefault().post(new LoginEvent(0, "" + coreDomain.getMessage()));
                // Opens MainActivity only if AppContext reports that none is running, then always
                // finishes the host.
                if (AppContext.getInstance().getRuningActivity(MainActivity.class) == null)
                {
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                }
                activity.finish();
            }
        });
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser)
    {

    }

    /*********
     * 微信登录********************************
     **************************************************/
    public void requestWxSignIn(final String code)
    {
        // Forwards the authorization code unchanged, together with the push client id, to the
        // WeChat login endpoint.
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("ClientID", PushManager.getInstance().getClientid(context));
        showProgressDialog("正在登录", true);
        HttpUtil.post(params, CUrl.loginByWx, new BaseParser<String>()
        {
            @Override
            public void pareserNetWorkError(String message)
            {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserSystemError(String message)
            {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String message)
            {
                closeProgressDialog();
                // Code -3 suppresses the toast and passes getExtral() to onBindWx as a string,
                // which is "null" when it is null. If no host is set, nothing is shown at all.
                if (coreDomain.getCode() == -3)
                {
                    //需要进行绑定
                    if (activity != null)
                    {
                        activity.onBindWx("" + coreDomain.getExtral());
                    }
                } else
                {
                    showToastMsg(message);
                }
            }

            @Override
            public void pareserAll(CoreDomain coreDomain, String object)
            {
                closeProgressDialog();
                showToastMsg(CommonUtil.null2String(coreDomain.getMessage()).equals("") ? "登录成功" : coreDomain.getMessage());
                String uid = JSON.parseObject(object).getString("userId");
                activity.setmIsFinish(true);
                // A WeChat login has no phone number or password, so both stored values are reset
                // to empty strings, replacing any left by an earlier password login.
                MessageNotifyTool.setLoginMobile("");
                MessageNotifyTool.setLoginPwd("");
                MessageNotifyTool.setUid(uid);
                EventBus.getDefault().post(new LoginEvent(0, "" + coreDomain.getMessage()));
                if (AppContext.getInstance().getRuningActivity(MainActivity.class) == null)
                {
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                }
                activity.finish();
            }
        });
    }

    private void loginToWeiXin()
    {

        // This method closes the dialog only when WeChat is not installed; on the installed path
        // it stays open after sendReq.
        showProgressDialog("正在启动，请稍等", false);

        String APP_ID = "YOUR_WX_APP_ID";
        IWXAPI mApi = WXAPIFactory.createWXAPI(context, APP_ID, true);
        // Registers the app id with the SDK before the install check; when the client is missing,
        // the dialog is closed and a toast is shown instead of sending a request.
        mApi.registerApp(APP_ID);
        //没有安装微信
        if (mApi != null && mApi.isWXAppInstalled())
        {
            SendAuth.Req req = new SendAuth.Req();
            // The scope "snsapi_userinfo" asks for user-info authorization, and state is an opaque
            // value that WeChat returns with its response.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test_neng";
            mApi.sendReq(req);
        } else
        {
            closeProgressDialog();
            showToastMsg("用户未安装微信");
        }
    }

    @Override
    public void onDestroy()
    {
        // Clears the static reference so the destroyed fragment can no longer be reached through
        // it; any instance being destroyed clears it, even if it is not the current one.
        if (userSignInFragment != null)
            userSignInFragment = null;
        super.onDestroy();
    }
}
