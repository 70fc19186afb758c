/*
 * Runs the registration form: each input is wrapped in a VText validator, the code button requests
 * an SMS verification code, and the submit button validates the fields and posts a UserVo. A
 * successful code request disables the button and starts a 60-second countdown that re-enables it.
 * The host UserSignInOrUpActivity, captured in onActivityCreated, handles back navigation and what
 * happens after a successful registration.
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
import com.ralnelor.android.entity.vo.UserVo;
import com.ralnelor.android.ui.CBaseFragment;
import com.ralnelor.android.ui.activity.UserSignInOrUpActivity;
import com.ralnelor.android.util.CUrl;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.listener.VText;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class UserRegFragment extends CBaseFragment {

    @ViewInject(R.id.mobile)
    EditText mobile;
    @ViewInject(R.id.code)
    EditText code;
    @ViewInject(R.id.password)
    EditText password;
    @ViewInject(R.id.rpassword)
    EditText rpassword;
    @ViewInject(R.id.referrer_phone)
    EditText referrer_phone;

    private VText v_referrer,v_mobile, v_code, v_password, v_rpassword,v_referrer_phone;


    @ViewInject(R.id.btn_getcode)
    TextView btn_getcode;//获取验证码

    /**
     * Created in initView, started only after a code is sent, cancelled in onDetach.
     */
    CountDownTimer mSendCaptchaCountDownTimer;

    /**
     * Stays null when the host is not UserSignInOrUpActivity; the code below checks for that.
     */
    UserSignInOrUpActivity activity;

    public static UserRegFragment newInstance() {
        UserRegFragment fragment = new UserRegFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.user_fragment_reg, container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        super.initView();
        setHeadText("注册");
        // Runs 60000 ms in 1000 ms ticks: with 45000 ms left the button reads "45 s", and onFinish
        // restores the label and re-enables it.
        mSendCaptchaCountDownTimer=new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_getcode.setText(millisUntilFinished/ 1000+" s   ");
            }
            @Override
            public void onFinish() {
                btn_getcode.setEnabled(true);
                btn_getcode.setText("获取验证码");
            }
        };
        // Each VText ties a field to the TEXT rule and a label used in its error message.
        v_referrer= VText.validate(mobile, VText.Regex.TEXT,"邀请码");
        v_mobile= VText.validate(mobile, VText.Regex.TEXT,"手机号码");
        v_code= VText.validate(code, VText.Regex.TEXT,"验证码");
        v_password= VText.validate(password, VText.Regex.TEXT,"密码");
        v_rpassword= VText.validate(rpassword, VText.Regex.TEXT,"确认密码");
        v_referrer_phone= VText.validate(referrer_phone, VText.Regex.TEXT,"邀请码");
        mobile.requestFocus();
        // Focus is requested at once, while the keyboard is shown 500 ms later.
        mobile.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftKeyboard(mobile);
            }
        },500);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(context instanceof UserSignInOrUpActivity){
            activity=(UserSignInOrUpActivity)context;
        }
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }

    @Event({R.id.head_goback, R.id.btn_sign_in,R.id.btn_getcode})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_goback://返回视图
                if(activity!=null){
                    activity.onBackPressed();
                }
                break;
            case R.id.btn_sign_in:
                checkFormat();
                break;
            case R.id.btn_getcode:
                // The code is only requested for a mobile value that passes its validator;
                // otherwise its error is shown.
                if(v_mobile.getHasError()){
                    showToastMsg(v_mobile.getErrorMessage());
                }else{
                    getCode(v_mobile.getText().toString());
                }
                break;
        }
    }

    /**
     * Checks stop at the first failure, in this order: mobile, code, password, confirmation, then
     * equality. For example, "abc" and "abd" show the mismatch toast and nothing is sent. The
     * referrer field is not checked and is sent as inviter.
     */
    private void checkFormat() {
        UserVo userVo=new UserVo();
        if(v_mobile.getHasError()){
            showToastMsg(v_mobile.getErrorMessage());
        }else{
            userVo.phone=v_mobile.getText();
            if(v_code.getHasError()){
                showToastMsg(v_code.getErrorMessage());
            }else{
                userVo.code=v_code.getText();
                if(v_password.getHasError()){
                    showToastMsg(v_password.getErrorMessage());
                }else{
                    if(v_rpassword.getHasError()){
                        showToastMsg(v_rpassword.getErrorMessage());
                    }else{
                        if(!v_password.getText().equals(v_rpassword.getText())){
                            showToastMsg("两次密码输入不一致");
                        }else{
                            userVo.password=v_password.getText();
                            userVo.rpassword=v_rpassword.getText();
                            userVo.inviter=v_referrer_phone.getText();
                            requestRegister(userVo);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the countdown so its callbacks do not update the button after detach.
        mSendCaptchaCountDownTimer.cancel();
    }

    private void getCode(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", "1");
        params.put("version", "1");
        // Every one of the four callbacks below closes this dialog before showing its toast.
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
            public void pareserError(CoreDomain obj, String msg) {
                closeProgressDialog();
                showToastMsg(msg);
            }

            @Override
            public void pareserAll(CoreDomain obj, String result) {
                closeProgressDialog();
                showToastMsg(obj.getMessage());
                // The button stays disabled until the timer's onFinish.
                btn_getcode.setEnabled(false);
                mSendCaptchaCountDownTimer.start();//60秒获取验证码倒计时
            }
        });
    }

    private void requestRegister(UserVo userVo) {
        showProgressDialog("正在注册", true);
        // The request parameters are the map that CommonUtil.objectToMap builds from the filled
        // UserVo.
        Map<String, String> params = CommonUtil.objectToMap(userVo);
        HttpUtil.post(params, CUrl.saveRegister, new BaseParser<String>() {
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
            public void pareserError(CoreDomain obj, String msg) {
                closeProgressDialog();
                showToastMsg(msg);
            }

            @Override
            public void pareserAll(CoreDomain obj, String result) {
                closeProgressDialog();
                showToastMsg(obj.getMessage());
                // The host activity handles what comes after a successful registration; without
                // it, the enclosing activity is simply finished.
                if(activity!=null){
                    activity.onLogin();
                }else{
                    getActivity().finish();
                }
            }
        });
    }

}
