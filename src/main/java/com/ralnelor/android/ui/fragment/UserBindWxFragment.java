/*
 * Collects a mobile number, verification code, password pair and referrer code, and submits them
 * to bind a new account to the code passed to newInstance. initView reads that code into code_str
 * and builds the field validators and the 60-second resend timer, and onActivityCreated captures
 * the hosting UserSignInOrUpActivity. All clicks go through onClick: the code button posts a
 * verification request and starts the timer on success, and the submit button runs checkFormat and
 * then saveBind. The has-account button hands code_str to the activity instead of submitting
 * anything, and onDetach cancels the timer.
 */
package com.ralnelor.android.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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

public class UserBindWxFragment extends CBaseFragment {
    @ViewInject(R.id.mobile)
    EditText mobile;
    @ViewInject(R.id.code)
    EditText code;
    @ViewInject(R.id.btn_getcode)
    TextView btn_getcode;
    @ViewInject(R.id.password)
    EditText password;
    @ViewInject(R.id.rpassword)
    EditText rpassword;
    @ViewInject(R.id.referrer_phone)
    EditText referrer_phone;
    /**
     * Created in initView, started by a successful getCode response and cancelled in onDetach; its
     * tick and finish callbacks rewrite btn_getcode.
     */
    CountDownTimer mSendCaptchaCountDownTimer;
    @ViewInject(R.id.btn_noaccount_sign_in)
    TextView btn_noaccount_sign_in;
    /**
     * Stays null unless the host context is a UserSignInOrUpActivity; each use of it in this class
     * checks for null first.
     */
    UserSignInOrUpActivity activity;
    private VText v_mobile;
    private VText v_code;
    private VText v_password;
    private VText v_rpassword;
    private VText v_referrer_phone;
    private VText v_referrer;
    /**
     * Stores code under the "code" argument key, which initView reads back into code_str; a
     * fragment that has no arguments leaves code_str null.
     */
    public static UserBindWxFragment newInstance(String code) {
        UserBindWxFragment fragment = new UserBindWxFragment();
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
        View rootView = inflater.inflate(R.layout.user_bind_wx_fragment, container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        super.initView();
        if(getArguments()!=null){
            code_str =getArguments().getString("code");
        }
        setHeadText("绑定邮箱");
        // Counts down 60,000 ms in 1,000 ms steps; onTick divides the remaining milliseconds by
        // 1000 with integer division, so 42,700 ms left shows as "42 s". onFinish re-enables the
        // button that getCode disabled and restores its label.
        mSendCaptchaCountDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_getcode.setText(millisUntilFinished / 1000 +" s   ");
            }

            @Override
            public void onFinish() {
                btn_getcode.setEnabled(true);
                btn_getcode.setText("获取验证码");
            }
        };
        v_referrer = VText.validate(mobile, VText.Regex.TEXT, "邀请码");
        // Each VText wraps one field together with a regex and a label, and is queried later
        // through getHasError, getErrorMessage and getText.
        v_mobile = VText.validate(mobile, VText.Regex.TEXT, "手机号码");
        v_code = VText.validate(code, VText.Regex.TEXT, "验证码");
        v_password = VText.validate(password, VText.Regex.TEXT, "密码");
        v_rpassword = VText.validate(rpassword, VText.Regex.TEXT, "确认密码");
        v_referrer_phone = VText.validate(referrer_phone, VText.Regex.TEXT, "邀请码");
        // Focus is requested at once, but the soft keyboard is shown 500 ms later by a Runnable
        // posted on the field.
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
        // context comes from the base class; the cast happens only when it is the sign-in
        // activity, and otherwise activity stays null.
        if (context instanceof UserSignInOrUpActivity) {
            activity = (UserSignInOrUpActivity) context;

        }

    }

    @Override
    public void onVisableChange(boolean visible) {
    }


    /**
     * xUtils binds this private method as the click handler for the four listed ids, and the
     * switch has one case per id.
     */
    @Event({R.id.head_goback, R.id.btn_sign_in, R.id.btn_getcode,R.id.btn_noaccount_sign_in})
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
            case R.id.btn_getcode:
                // A code is requested only when the mobile validator reports no error; otherwise
                // its message is toasted and no request is sent.
                if (v_mobile.getHasError()) {
                    showToastMsg(v_mobile.getErrorMessage());
                } else {
                    getCode(v_mobile.getText().toString());
                }
                break;
            case R.id.btn_noaccount_sign_in:
                if(activity!=null){
                    activity.onBindWxHasAccount(code_str);
                }
                break;
        }
    }
    /**
     * Checks stop at the first failing validator, in the order mobile, code, password, confirm
     * password, and then the two passwords must be equal strings before saveBind is called. The
     * referrer field is sent as typed, and trueName is sent as an empty string.
     */
    private void checkFormat() {
        if (v_mobile.getHasError()) {
            showToastMsg(v_mobile.getErrorMessage());
        } else if (v_code.getHasError()) {
            showToastMsg(v_code.getErrorMessage());
        } else if (v_password.getHasError()) {
            showToastMsg(v_password.getErrorMessage());
        } else if (v_rpassword.getHasError()) {
            showToastMsg(v_rpassword.getErrorMessage());
        } else if (!v_password.getText().equals(v_rpassword.getText())) {
            showToastMsg("两次密码输入不一致");
        } else {
            saveBind(code_str,v_mobile.getText(),v_code.getText(),v_password.getText(),v_rpassword.getText(),v_referrer_phone.getText(),"");
        }
    }
    /**
     * The mobile field's text is sent under the "email" key and the code field's text under
     * "email_code". The progress dialog opened here is closed in each of the four parser
     * callbacks: network error, system error, server error and success.
     */
    private void saveBind(String code,String email,String email_code,String password,String rpassword,String inviter,String trueName) {
        showProgressDialog("正在绑定", true);
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("email", email);
        params.put("email_code",email_code);
        params.put("password",password);
        params.put("rpassword",rpassword);
        params.put("inviter",inviter);
        params.put("trueName",trueName);
        HttpUtil.post(params, CUrl.saveBindWxUser, new BaseParser<String>() {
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

            // On success the server message is shown, the static UserMeFragment instance reloads
            // its data if one exists, and the hosting activity is finished, falling back to
            // getActivity when activity is null.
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
     * Cancelling here stops pending ticks from writing to btn_getcode after the fragment leaves
     * its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mSendCaptchaCountDownTimer.cancel();
    }
    /**
     * Set only in initView from the "code" argument, and read by checkFormat for saveBind and by
     * the has-account click.
     */
    private String code_str;
    /**
     * 获取验证码
     * @param phone 手机号码
     */
    private void getCode(String phone) {
        // type "3" and version "1" are fixed literals; UserFindPasswordFragment calls the same
        // endpoint with type "2" and no version.
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("type", "3");
        params.put("version", "1");
        showProgressDialog("正在获取验证码", true);
        HttpUtil.post(params, CUrl.getMobileVerifyCode, new BaseParser<String>() {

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


            // Only a successful response disables the button and starts the 60-second timer, so
            // after a failed request the button can be used again at once.
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                btn_getcode.setEnabled(false);
                mSendCaptchaCountDownTimer.start();
            }
        });
    }
}
