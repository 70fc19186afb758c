/*
 * Walks the sign-in screen's fragments through password sign-in, SMS-code sign-in, registration
 * with an inviter, password reset, and WeChat sign-in that binds a new or an existing account. The
 * static helpers here are shared with the other user tests: signInScreen builds the activity, top
 * and form find the fragment and the view on screen, type and toast feed input and read output,
 * passwordSignIn makes a whole attempt, and wechatAnswers hands WXEntryActivity an intent shaped
 * like the WeChat SDK's reply. SMS codes are read from the test server by mobile and a purpose
 * string. Each flow checks a local validation toast first, then the server's result.
 */
package com.ralnelor.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.tools.MessageNotifyTool;
import com.ralnelor.android.ui.CAppContext;
import com.ralnelor.android.ui.activity.MainActivity;
import com.ralnelor.android.ui.activity.UserSignInOrUpActivity;
import com.ralnelor.android.ui.fragment.UserBindWxFragment;
import com.ralnelor.android.ui.fragment.UserBindWxHasAccountFragment;
import com.ralnelor.android.ui.fragment.UserFindPasswordFragment;
import com.ralnelor.android.ui.fragment.UserRegFragment;
import com.ralnelor.android.ui.fragment.UserSignInCodeFragment;
import com.ralnelor.android.ui.fragment.UserSignInFragment;
import com.ralnelor.android.util.CUrl;
import com.ralnelor.android.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing in, registering and resetting the password on the sign-in screens. */
public class SignInTest extends UserBase {

    static UserSignInOrUpActivity signInScreen() {
        // setup takes the activity through create, start and resume, so its fragments and views
        // exist on return.
        return Robolectric.buildActivity(UserSignInOrUpActivity.class).setup().get();
    }

    /** The fragment on top in the sign-in screen. */
    static Fragment top(UserSignInOrUpActivity a) {
        // Fragments are listed in the order they were added; the last is the one on top. An empty
        // list would throw.
        java.util.List<Fragment> added = a.getSupportFragmentManager().getFragments();
        return added.get(added.size() - 1);
    }

    /** The form the user sees: the top fragment's, or the sign-in form (inflated once, kept in the layout). */
    static View form(UserSignInOrUpActivity a) {
        View v = top(a).getView();
        // The sign-in fragment is declared in the layout under storeSignInFragment, so its form is
        // found through the activity; the same holds when the top fragment has no view yet. top is
        // called twice and reads the fragments afresh each time.
        return v == null || top(a) instanceof UserSignInFragment ? a.findViewById(R.id.storeSignInFragment) : v;
    }

    static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    static String toast() {
        // Null when no toast has been shown since the last reset.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Signs in on the password form; whether the screen closed. */
    static boolean passwordSignIn(UserSignInOrUpActivity a, String mobile, String password) {
        View f = form(a);
        type(f, R.id.mobile, mobile);
        type(f, R.id.password, password);
        // Clearing the toasts keeps an older error toast from ending the wait early.
        ShadowToast.reset();
        click(f, R.id.btn_sign_in);
        // Waits until the screen closes or a toast containing "错误" appears, such as "帐号或密码错误";
        // whatever await returns, the result is read from isFinishing alone.
        await(() -> a.isFinishing() || toast() != null && toast().contains("错误"));
        return a.isFinishing();
    }

    @Test
    public void passwordSignInFromMeTabShowsTheUser() {
        String mobile = newUser();
        MainActivity main = meTab();
        // Signed out, the name field is empty and shows the "未登录" hint.
        assertEquals("未登录", ((TextView) main.findViewById(R.id.trueName)).getHint().toString());
        click(main, R.id.header_lay);
        UserSignInOrUpActivity signIn = next(main, UserSignInOrUpActivity.class);

        type(form(signIn), R.id.mobile, mobile);
        click(form(signIn), R.id.btn_sign_in);
        // The empty password is refused on the device, so the toast is there at once without
        // await.
        assertEquals("密码不能为空", toast());

        assertTrue(passwordSignIn(signIn, mobile, "123456"));
        assertEquals(mobile, MessageNotifyTool.getLoginMobile());
        assertEquals("123456", MessageNotifyTool.getLoginPwd());
        assertFalse(MessageNotifyTool.getUid().isEmpty());
        assertTrue(CAppContext.isLogin);
        // Password sign-in just closes the screen and starts no other activity, unlike the code
        // sign-in below.
        assertNull(shadowOf(signIn).getNextStartedActivity());
        assertTrue(await(() -> text(main, R.id.mobile).equals(mobile)));
        // substring(7) drops the first seven characters, leaving the last four digits of an
        // 11-digit mobile after "用户".
        assertEquals("用户" + mobile.substring(7), text(main, R.id.trueName));
    }

    @Test
    public void smsCodeSignIn() {
        String mobile = newUser();
        UserSignInOrUpActivity signIn = signInScreen();
        click(form(signIn), R.id.btn_code_login);
        assertTrue(top(signIn) instanceof UserSignInCodeFragment);
        View f = form(signIn);

        click(f, R.id.btn_getcode);
        // An empty number is refused on the device, before any request.
        assertEquals("手机号码不能为空", toast());
        type(f, R.id.mobile, mobile);
        click(f, R.id.btn_getcode);
        assertTrue(await(() -> "验证码已发送".equals(toast())));
        // Once the code is sent, the button stays disabled for its countdown.
        assertFalse(f.findViewById(R.id.btn_getcode).isEnabled());

        // The test server hands over the code it issued for this mobile under purpose "login".
        type(f, R.id.code, server.smsCode(mobile, "login"));
        click(f, R.id.btn_sign_in);
        assertTrue(await(signIn::isFinishing));
        assertTrue(CAppContext.isLogin);
        // After code sign-in the screen starts MainActivity; next fails otherwise.
        next(signIn, MainActivity.class);
    }

    @Test
    public void registerThenSignIn() {
        // An existing user whose number is entered as the referrer.
        String inviter = newUser();
        String mobile = newMobile();
        UserSignInOrUpActivity signIn = signInScreen();
        click(form(signIn), R.id.tv_sign_up);
        assertTrue(top(signIn) instanceof UserRegFragment);
        View f = form(signIn);
        type(f, R.id.mobile, mobile);
        click(f, R.id.btn_getcode);
        assertTrue(await(() -> "验证码已发送".equals(toast())));
        // Registration codes are kept under purpose "1".
        type(f, R.id.code, server.smsCode(mobile, "1"));
        type(f, R.id.password, "abc123");
        // The confirmation differs by one character, so the form refuses it on the device.
        type(f, R.id.rpassword, "abc124");
        type(f, R.id.referrer_phone, inviter);
        click(f, R.id.btn_sign_in);
        assertEquals("两次密码输入不一致", toast());

        type(f, R.id.rpassword, "abc123");
        click(f, R.id.btn_sign_in);
        // A successful registration returns to the sign-in form instead of signing in.
        assertTrue(await(() -> top(signIn) instanceof UserSignInFragment));
        assertEquals("注册成功，请登录", toast());
        assertTrue(passwordSignIn(signIn, mobile, "abc123"));
        signIn(inviter);
        // The inviter's list must include the new user by the last four digits of the number.
        assertTrue(call(CUrl.getMyInviteUserList, "currentPage", "1").getData().contains(mobile.substring(7)));
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneSignsIn() {
        String mobile = newUser();
        UserSignInOrUpActivity signIn = signInScreen();
        click(form(signIn), R.id.tv_forgot_pwd);
        assertTrue(top(signIn) instanceof UserFindPasswordFragment);
        View f = form(signIn);
        // The reset form's number field is R.id.phone, not R.id.mobile.
        type(f, R.id.phone, mobile);
        click(f, R.id.btn_getcode);
        assertTrue(await(() -> "验证码已发送".equals(toast())));
        // Reset codes are kept under purpose "2".
        type(f, R.id.code, server.smsCode(mobile, "2"));
        type(f, R.id.password, "new456");
        type(f, R.id.rpassword, "new457");
        click(f, R.id.btn_step2);
        assertEquals("两次密码输入不一致", toast());

        type(f, R.id.rpassword, "new456");
        click(f, R.id.btn_step2);
        assertTrue(await(() -> top(signIn) instanceof UserSignInFragment));
        // After the reset the old password is refused.
        assertFalse(passwordSignIn(signIn, mobile, "123456"));
        assertEquals("帐号或密码错误", toast());
        assertTrue(passwordSignIn(signIn, mobile, "new456"));
    }

    /** The WeChat app's answer to the auth request, as its SDK delivers it to the app's WXEntryActivity. */
    static void wechatAnswers(String authCode) {
        // ERR_OK: the user allowed access and the auth code is passed on.
        wechatAnswers(BaseResp.ErrCode.ERR_OK, authCode);
    }

    static void wechatAnswers(int errCode, String authCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = authCode;
        resp.state = "wechat_sdk_demo_test_neng";
        Bundle b = new Bundle();
        // The response is written into the bundle the way the SDK serialises it.
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=" + WXEntryActivity.WEIXIN_APP_ID;
        // The same content, sdkVersion and package are passed to the SDK class a.a.a for the
        // checksum extra, so they must stay in step with it.
        int sdkVersion = 0x26080000;
        Intent intent = new Intent(app(), WXEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum",
                        com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        // The entry activity finishes itself once it has handled the response.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void wechatUnknownBindsNewAccountThenSignsIn() {
        // The prefix "a" and a fresh number make an auth code the server has never bound.
        String authCode = "a" + newMobile();
        String mobile = newMobile();
        UserSignInOrUpActivity signIn = signInScreen();
        click(form(signIn), R.id.login_wx);
        // No WeChat app is installed under Robolectric, so the tap ends in this toast.
        assertEquals("用户未安装微信", toast());
        // The latest dialog is not left showing after the refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        wechatAnswers(authCode);
        // An unknown auth code leads to the bind form.
        assertTrue(await(() -> top(signIn) instanceof UserBindWxFragment));
        View f = form(signIn);
        type(f, R.id.mobile, mobile);
        click(f, R.id.btn_getcode);
        assertTrue(await(() -> "验证码已发送".equals(toast())));
        // Bind codes are kept under purpose "3".
        type(f, R.id.code, server.smsCode(mobile, "3"));
        type(f, R.id.password, "wx1234");
        click(f, R.id.btn_sign_in);
        // The empty confirmation is caught on the device before any request.
        assertEquals("确认密码不能为空", toast());
        type(f, R.id.rpassword, "wx1234");
        click(f, R.id.btn_sign_in);
        assertTrue(await(signIn::isFinishing));
        assertEquals("绑定成功", toast());

        // Clears the sign-in state and the cookies, as at the start of each test.
        signedOut();
        UserSignInOrUpActivity again = signInScreen();
        wechatAnswers(authCode);
        // The auth code is now bound, so the same answer signs in directly and closes the screen.
        assertTrue(await(again::isFinishing));
        assertTrue(CAppContext.isLogin);
        // A WeChat sign-in stores no mobile.
        assertEquals("", MessageNotifyTool.getLoginMobile());
        // The password set while binding signs in to the same account.
        assertTrue(passwordSignIn(signInScreen(), mobile, "wx1234"));
    }

    @Test
    public void wechatUnknownBindsExistingAccount() {
        String mobile = newUser();
        // The prefix "b" keeps this auth code apart from the one in the previous test.
        String authCode = "b" + newMobile();
        UserSignInOrUpActivity signIn = signInScreen();
        wechatAnswers(authCode);
        assertTrue(await(() -> top(signIn) instanceof UserBindWxFragment));
        // This button swaps in the form for binding an account that already exists.
        click(form(signIn), R.id.btn_noaccount_sign_in);
        assertTrue(top(signIn) instanceof UserBindWxHasAccountFragment);
        View f = form(signIn);
        type(f, R.id.mobile, mobile);
        click(f, R.id.btn_sign_in);
        // The missing password is refused on the device.
        assertEquals("密码不能为空", toast());
        type(f, R.id.password, "123456");
        click(f, R.id.btn_sign_in);
        assertTrue(await(signIn::isFinishing));

        signedOut();
        UserSignInOrUpActivity again = signInScreen();
        wechatAnswers(authCode);
        // Once bound to the existing account, the same auth code signs in directly.
        assertTrue(await(again::isFinishing));
    }
}
