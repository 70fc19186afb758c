/*
 * Resets a password in one form: the user enters a phone number, requests a verification code,
 * then submits the code with a new password typed twice. initView builds the 60-second resend
 * timer and four validators, and onActivityCreated captures the hosting UserSignInOrUpActivity.
 * onClick sends the code button to getCode and the submit button to checkFormat2. A successful
 * reset shows the server message and calls the activity's onLogin, and onDetach cancels the timer.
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

public class UserFindPasswordFragment extends CBaseFragment {
    @ViewInject(R.id.phone)
    EditText phone;
    @ViewInject(R.id.code)
    EditText code;
    @ViewInject(R.id.password)
    EditText password;
    @ViewInject(R.id.rpassword)
    EditText rpassword;
    @ViewInject(R.id.step1_lay)
    View step1_lay;
    @ViewInject(R.id.btn_getcode)
    TextView btn_getcode;
    /**
     * Set in onActivityCreated only when the host is a UserSignInOrUpActivity; the back click
     * checks it for null.
     */
    UserSignInOrUpActivity activity;
    private VText v_phone;
    private VText v_code;
    private VText v_password;
    private VText v_rpassword;
    /**
     * Built in initView, started by a successful getCode response and cancelled in onDetach.
     */
    private CountDownTimer mSendCaptchaCountDownTimer;

    /**
     * Takes no arguments; unlike the two bind fragments, this one has no code to carry.
     */
    public static UserFindPasswordFragment newInstance() {
        UserFindPasswordFragment fragment = new UserFindPasswordFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.user_fragment_findpassword_phone, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (context instanceof UserSignInOrUpActivity) {
            activity = (UserSignInOrUpActivity) context;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Runs 60,000 ms with 1,000 ms ticks; 15,300 ms remaining shows as "15 s" by integer
        // division. onFinish restores the label and re-enables the button.
        mSendCaptchaCountDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_getcode.setText(millisUntilFinished / 1000 +" s    ");
            }

            @Override
            public void onFinish() {
                btn_getcode.setEnabled(true);
                btn_getcode.setText("获取验证码");
            }
        };
        setHeadText("找回密码");
        v_phone = VText.validate(phone, VText.Regex.TEXT, "手机号码");
        v_code = VText.validate(code, VText.Regex.TEXT, "验证码");
        v_password = VText.validate(password, VText.Regex.TEXT, "密码");
        v_rpassword = VText.validate(rpassword, VText.Regex.TEXT, "确认密码");
    }

    @Override
    public void onVisableChange(boolean visible) {

    }

    /**
     * xUtils binds this private handler to the three listed ids.
     */
    @Event({R.id.btn_getcode, R.id.btn_step2, R.id.head_goback})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_goback:
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            case R.id.btn_getcode:
                // An invalid phone only toasts its error; no request is sent and the timer does
                // not start.
                if (v_phone.getHasError()) {
                    showToastMsg(v_phone.getErrorMessage());
                } else {
                    getCode(v_phone.getText());
                }
                break;
            case R.id.btn_step2:
                checkFormat2();
                break;
        }
    }

    /**
     * 获取验证码
     *
     * @param phone 手机号码
     */
    private void getCode(String phone) {
        // type "2" is a fixed literal; the bind-new-account fragment calls the same endpoint with
        // "3" plus a version field.
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("type", "2");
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


            // Only success disables the button and starts the timer, so a failed request can be
            // retried at once.
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                btn_getcode.setEnabled(false);
                mSendCaptchaCountDownTimer.start();
            }
        });
    }

    /**
     * Phone and code are checked in that order and the first error is toasted. The mismatch check
     * and the request run only when neither password validator reports an error; when one does,
     * this method returns without a toast.
     */
    private void checkFormat2() {
        if (v_phone.getHasError()) {
            showToastMsg(v_phone.getErrorMessage());
        } else if (v_code.getHasError()) {
            showToastMsg(v_code.getErrorMessage());
        } else if (!v_password.getHasError() && !v_rpassword.getHasError()) {
            if (!v_password.getText().equals(v_rpassword.getText())) {
                showToastMsg("两次密码输入不一致");
            } else {
                // Passes an empty message and false, where getCode passes a label and true; each
                // callback below closes the dialog.
                showProgressDialog("", false);
                Map<String, String> params = new HashMap<String, String>();
                // Both password fields are sent, as newPassword and rePassword, after the local
                // equality check has passed.
                params.put("phone", v_phone.getText());
                params.put("code", v_code.getText());
                params.put("newPassword", v_password.getText());
                params.put("rePassword", v_rpassword.getText());
                HttpUtil.post(params, CUrl.getpassword, new BaseParser<String>() {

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

                    // On success the server message is shown and the activity's onLogin is called.
                    @Override
                    public void pareserAll(CoreDomain coreDomain, String datas) {
                        closeProgressDialog();
                        showToastMsg(coreDomain.getMessage());
                        activity.onLogin();
                    }
                });
            }
        }
    }

    /**
     * Cancelling stops the timer from writing to btn_getcode once the fragment is detached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mSendCaptchaCountDownTimer.cancel();
    }
}
