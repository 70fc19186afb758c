/*
 * Hosts the sign-in flow: setView looks up the sign-in fragment declared in the layout, and the
 * public on* methods swap other screens into fragment_container with the same slide animations.
 * Each swap is pushed on the fragment back stack, so Back or onLogin returns to the screen
 * underneath. mIsFinish, set from outside through setmIsFinish, decides whether Back closes the
 * whole activity or pops one fragment. When the activity is destroyed while CAppContext still
 * reports no login, a LoginEvent with code 3 is posted to EventBus so subscribers learn that
 * sign-in was abandoned.
 */
package com.ralnelor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ralnelor.android.R;
import com.ralnelor.android.event.LoginEvent;
import com.ralnelor.android.ui.CAppContext;
import com.ralnelor.android.ui.CBaseActivity;
import com.ralnelor.android.ui.fragment.UserBindWxFragment;
import com.ralnelor.android.ui.fragment.UserBindWxHasAccountFragment;
import com.ralnelor.android.ui.fragment.UserFindPasswordFragment;
import com.ralnelor.android.ui.fragment.UserRegFragment;
import com.ralnelor.android.ui.fragment.UserSignInCodeFragment;
import com.ralnelor.android.ui.fragment.UserSignInFragment;
import org.xutils.view.annotation.Event;

import de.greenrobot.event.EventBus;

/**
 * 登录注册
 */
public class UserSignInOrUpActivity extends CBaseActivity {
    /**
     * Assigned in setView; every on* method dereferences it, so they can only be called after
     * setView has run.
     */
    private FragmentManager mFragmentManager;
    private UserSignInFragment loginFragment;
    /**
     * False by default, so Back follows the normal fragment back stack until a caller sets it.
     */
    private boolean mIsFinish = false;

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, UserSignInOrUpActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.user_sign_in_or_up_activity;
    }

    @Override
    protected void setView() {
        mFragmentManager = getSupportFragmentManager();
        // Finds the fragment declared in the layout under storeSignInFragment; the cast throws
        // ClassCastException if a different fragment type sits there.
        loginFragment = (UserSignInFragment) mFragmentManager.findFragmentById(R.id.storeSignInFragment);
    }

    @Override
    public void initData() {
    }

    public void hideBackButton() {

    }

    @Override
    public void onBackPressed() {
        // When true, finish closes the activity even with fragments still on the back stack;
        // otherwise super pops the top back-stack entry first and finishes only once the stack is
        // empty.
        if (mIsFinish) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 点击title
     *
     * @param v
     */
    @Event(2131756164)
    private void onAppBarClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                // The title bar's left button goes through onBackPressed so the mIsFinish rule
                // applies to it too.
                onBackPressed();
                break;
        }

    }

    public void onFindPassword() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // The first two animations play when moving forward, and the last two play in reverse when
        // the entry is popped.
        transaction.setCustomAnimations(R.anim.c_slide_right_in, R.anim.c_slide_left_out, R.anim.c_slide_left_in, R.anim.c_slide_right_out);
        transaction.replace(R.id.fragment_container, UserFindPasswordFragment.newInstance());
        // Recording the replace makes it reversible; without this, Back would leave the activity
        // instead of returning to the previous screen.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void onSignUp() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.c_slide_right_in, R.anim.c_slide_left_out, R.anim.c_slide_left_in, R.anim.c_slide_right_out);
        UserRegFragment regFragment = UserRegFragment.newInstance();
        transaction.replace(R.id.fragment_container, regFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void onLoginByCode() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.c_slide_right_in, R.anim.c_slide_left_out, R.anim.c_slide_left_in, R.anim.c_slide_right_out);
        transaction.replace(R.id.fragment_container, UserSignInCodeFragment.newInstance());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * openId is handed to the fragment's factory unchanged; the has-account variant below takes it
     * the same way.
     */
    public void onBindWx(String openId) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.c_slide_right_in, R.anim.c_slide_left_out, R.anim.c_slide_left_in, R.anim.c_slide_right_out);
        transaction.replace(R.id.fragment_container, UserBindWxFragment.newInstance(openId));
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void onBindWxHasAccount(String openId) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.c_slide_right_in, R.anim.c_slide_left_out, R.anim.c_slide_left_in, R.anim.c_slide_right_out);
        transaction.replace(R.id.fragment_container, UserBindWxHasAccountFragment.newInstance(openId));
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void onLogin() {
        // Pops synchronously, so the previous screen (for example the sign-in form after
        // registration) is back before this returns; with an empty back stack nothing changes.
        mFragmentManager.popBackStackImmediate();
    }

    public void setmIsFinish(boolean mIsFinish) {
        this.mIsFinish = mIsFinish;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Code 3 is the value WebUrlActivity's event handler treats as "close the page".
        if (!CAppContext.getInstance().isLogin()) {
            EventBus.getDefault().post(new LoginEvent(3, "登录取消"));
        }

    }
}
