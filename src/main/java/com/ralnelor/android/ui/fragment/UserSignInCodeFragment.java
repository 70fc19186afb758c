/*
 * Signs a user in with a phone number and a one-time SMS code. The onClick handler routes clicks
 * on the injected views. The get-code button posts the phone number and, on success, disables
 * itself and starts a 60-second countdown that enables it again. The sign-in button checks both
 * fields and posts them with the push client id. A successful sign-in stores the phone number, the
 * code and the returned userId, broadcasts a LoginEvent, opens MainActivity if none is running and
 * finishes the host activity. The host reference is captured in onActivityCreated, and the click
 * handlers skip host calls while it is null.
 */
package com.ralnelor.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import core.AppContext;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class UserSignInCodeFragment extends CBaseFragment
{

    /**
     * Host activity, set only when the context is a UserSignInOrUpActivity; otherwise it stays
     * null.
     */
    UserSignInOrUpActivity activity;
    @ViewInject(R.id.code)
    EditText code;
    @ViewInject(R.id.tv_sign_up)
    TextView mSignUpTV;
    @ViewInject(R.id.tv_forgot_pwd)
    TextView mForgotPwdTV;

    /**发送验证码的倒计时*/
    CountDownTimer mSendCaptchaCountDownTimer;//定时器

    @ViewInject(R.id.btn_getcode)
    TextView btn_getcode;
    @ViewInject(R.id.mobile)
    EditText mobile_edt;

    public UserSignInCodeFragment()
    {

    }

    public static UserSignInCodeFragment newInstance()
    {
        UserSignInCodeFragment fragment = new UserSignInCodeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.user_fragment_code_sign_in, container, false);
        return rootView;
    }

    @Override
    protected void initView()
    {
        super.initView();
        setHeadText("短信登陆");
        // Counts down 60000 ms in 1000 ms steps, and integer division truncates the label, so
        // 45800 ms left shows "45 s". The timer is only built here; a successful code request
        // starts it, so the button stays enabled until then.
        mSendCaptchaCountDownTimer = new CountDownTimer(60000, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                btn_getcode.setText(millisUntilFinished / 1000 + " s   ");
            }

            @Override
            public void onFinish()
            {
                // Runs only after the full countdown, so after a successful send the user cannot
                // request another code for 60 seconds.
                btn_getcode.setEnabled(true);
                btn_getcode.setText("获取验证码");
            }
        };

        // Restyles the existing text of both links with the helper, here with white, where the
        // password screen uses black.
        mSignUpTV.setText(CTextUtils.getRedBoldUnderline(getActivity(), mSignUpTV.getText().toString(), R.color.white));
        mForgotPwdTV.setText(CTextUtils.getRedBoldUnderline(getActivity(), mForgotPwdTV.getText().toString(), R.color.white));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // If the host is any other activity, activity stays null and the back, sign-up and
        // forgot-password clicks do nothing.
        if (context instanceof UserSignInOrUpActivity)
        {
            activity = (UserSignInOrUpActivity) context;
        }
    }

    /**
     * xUtils binds this private method to clicks on the listed ids, so a view whose id is not in
     * the list never reaches the switch.
     */
    @Event(value = {
            R.id.head_goback, R.id.btn_getcode,R.id.btn_sign_in, R.id.tv_sign_up, R.id.tv_forgot_pwd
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
            case R.id.btn_getcode:
                // Tests the untrimmed text, unlike checkFormat, so a number made only of spaces
                // passes this check and is sent as is.
                if(mobile_edt.getText().toString().isEmpty()){
                    showToastMsg("手机号码不能为空");
                }else{
                    getCode(mobile_edt.getText().toString());
                }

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
            default:
                break;
        }
    }

    private void checkFormat()
    {
        // Both fields are trimmed before the checks. The code is checked only once the phone is
        // non-empty, and emptiness is the only format rule applied.
        String mobile = mobile_edt.getText().toString().trim();
        String verifyCode = code.getText().toString().trim();
        if (mobile.isEmpty())
        {
            showToastMsg("帐号格式不正确");
        } else if (verifyCode.isEmpty())
        {
            showToastMsg("验证码不能为空");
        } else
        {
            requestSignIn(mobile, verifyCode);
        }
    }

    /**
     * Every failure callback closes the dialog and shows the message. Only the success callback
     * locks the button and starts the countdown.
     */
    private void getCode(String phone)
    {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", "login");
        showProgressDialog("正在获取验证码", true);
        HttpUtil.post(params, CUrl.getMobileVerifyCode, new BaseParser<String>()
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
                showToastMsg(coreDomain.getMessage());
                // The button is disabled here rather than at click time, so the user can retry
                // right away after a failed request.
                btn_getcode.setEnabled(false);
                mSendCaptchaCountDownTimer.start();
            }
        });
    }

    private void requestSignIn(final String mobile, final String verifyCode)
    {
        Map<String, String> params = new HashMap<>();
        params.put("phone", mobile);
        params.put("code", verifyCode);
        // Sends the push SDK client id for this context together with the phone number and code.
        params.put("cid", PushManager.getInstance().getClientid(context));
        showProgressDialog("正在登录",true);
        HttpUtil.post(params, CUrl.loginByPhoneCode, new BaseParser<String>()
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
            public void pareserAll(CoreDomain coreDomain,String object)
            {
                closeProgressDialog();
                // Shows the default success text when null2String of the server message is empty,
                // and the server message otherwise.
                showToastMsg(CommonUtil.null2String(coreDomain.getMessage()).equals("") ? "登录成功" : coreDomain.getMessage());
                // Parses the response body as a JSON object and reads "userId"; fastjson returns
                // null for a missing key, so uid can be null.
                String uid=JSON.parseObject(object).getString("userId");
                activity.setmIsFinish(true);
                MessageNotifyTool.setLoginMobile(mobile);
                // The SMS code is stored through setLoginPwd, the same slot the password form
                // fills with the password.
                MessageNotifyTool.setLoginPwd(verifyCode);
                MessageNotifyTool.setUid(uid);
                EventBus.getDefault().post(new LoginEvent(0,""+coreDomain.getMessage()));
                // Starts MainActivity only when AppContext reports no running instance, so an
                // existing one is reused instead of stacking a second copy.
                if(AppContext.getInstance().getRuningActivity(MainActivity.class)==null){
                    Intent intent= new Intent(context, MainActivity.class);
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

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Stops the countdown so its onTick and onFinish no longer update btn_getcode once the
        // fragment has left its activity.
        mSendCaptchaCountDownTimer.cancel();
    }
}
