/*
 * Checks the failure paths of the user screens against the test server: a refused password
 * sign-in, SMS codes refused for unknown, wrong or already-registered numbers, the code button's
 * one-minute lockout, cancelled or denied WeChat answers, signed-out taps on the me tab, empty
 * lists, and denied permissions and refused edits on the profile screens. Each test builds
 * activities with Robolectric and drives them with the helpers of UserBase and SignInTest. It
 * reads the outcome from the latest toast, the stored sign-in values and whether an activity is
 * finishing. Server answers come asynchronously, so they are waited for with await.
 */
package com.ralnelor.android.user;

import static com.ralnelor.android.user.SignInTest.form;
import static com.ralnelor.android.user.SignInTest.signInScreen;
import static com.ralnelor.android.user.SignInTest.toast;
import static com.ralnelor.android.user.SignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import com.ralnelor.android.R;
import com.ralnelor.android.tools.MessageNotifyTool;
import com.ralnelor.android.ui.activity.CChangePasswordActivity;
import com.ralnelor.android.ui.activity.MainActivity;
import com.ralnelor.android.ui.activity.MyCollectListActivity;
import com.ralnelor.android.ui.activity.UserIntegralActivity;
import com.ralnelor.android.ui.activity.UserPerfectActivity;
import com.ralnelor.android.ui.activity.UserSignInOrUpActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths that the user jobs rest on. */
public class RulesTest extends UserBase {

    @Test
    public void serverRefusalsAreShownAndTheFormStays() {
        String mobile = newUser();
        UserSignInOrUpActivity signIn = signInScreen();
        // A false result means the screen stayed open after the server refused the password.
        assertFalse(SignInTest.passwordSignIn(signIn, mobile, "wrong1"));
        assertEquals("帐号或密码错误", toast());
        // The refusal stores nothing as the signed-in mobile.
        assertEquals("", MessageNotifyTool.getLoginMobile());

        // The tap swaps the top fragment, so the form is fetched again on the next line rather
        // than reused.
        click(form(signIn), R.id.btn_code_login);
        View code = form(signIn);
        // A newly made number that was never registered, so the server refuses to send a code.
        type(code, R.id.mobile, newMobile());
        click(code.findViewById(R.id.btn_getcode));
        assertTrue(await(() -> "该手机号未注册".equals(toast())));
        // After a refused request the button stays enabled; only an accepted request starts the
        // countdown seen in the next test.
        assertTrue(code.findViewById(R.id.btn_getcode).isEnabled());
        type(code, R.id.mobile, mobile);
        type(code, R.id.code, "000000");
        click(code.findViewById(R.id.btn_sign_in));
        assertTrue(await(() -> "验证码错误".equals(toast())));
        // The wrong code leaves the sign-in screen open.
        assertFalse(signIn.isFinishing());

        click(code.findViewById(R.id.tv_sign_up));
        View reg = form(signIn);
        type(reg, R.id.mobile, mobile);
        click(reg.findViewById(R.id.btn_getcode));
        assertTrue(await(() -> "该手机号已注册".equals(toast())));
    }

    @Test
    public void codeButtonWaitsAMinuteAfterACode() {
        // The number must be registered, or the code request is refused and the button never
        // disables.
        String mobile = newUser();
        UserSignInOrUpActivity signIn = signInScreen();
        click(form(signIn), R.id.btn_code_login);
        // Fetched once; the fragment does not change during the test, so this view stays the one
        // on screen.
        View button = form(signIn).findViewById(R.id.btn_getcode);
        type(form(signIn), R.id.mobile, mobile);
        click(button);
        assertTrue(await(() -> !button.isEnabled()));
        waitFor(1000);
        // One second into the countdown the label must start with "5", a count below sixty.
        assertTrue(text(signIn, R.id.btn_getcode).startsWith("5"));
        // Sixty more seconds takes the clock past the full minute, so the button is enabled again
        // and shows its first label.
        waitFor(60000);
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", text(signIn, R.id.btn_getcode));
    }

    @Test
    public void wechatCancelOrDenialLeavesTheSignInScreen() {
        UserSignInOrUpActivity signIn = signInScreen();
        // Each non-OK error code, with an empty auth code, gets its own toast.
        SignInTest.wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, "");
        assertEquals("发送取消", toast());
        SignInTest.wechatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, "");
        assertEquals("发送被拒绝", toast());
        // Lets pending work finish before checking that the screen was not closed.
        settle();
        assertFalse(signIn.isFinishing());
    }

    @Test
    public void signedOutMeTabLeadsToSignIn() {
        MainActivity main = meTab();
        // The points summary only shows a toast; the four rows in the loop each open the sign-in
        // screen instead.
        click(main, R.id.integral_stat);
        assertTrue(await(() -> "请先登录".equals(toast())));
        for (int id : new int[]{R.id.header_lay, R.id.collect_lay, R.id.his_lay, R.id.integral_info_lay}) {
            click(main, id);
            // next fails unless the activity started after the tap is the sign-in screen.
            next(main, UserSignInOrUpActivity.class);
        }
        // The first tile from ListsTest's helper also leads to sign-in while signed out.
        ListsTest.tile(main, 0);
        next(main, UserSignInOrUpActivity.class);
        // Signed out, the settings screen hides its sign-out button.
        assertEquals(View.INVISIBLE, SettingsPushTest.settings(main).findViewById(R.id.btn_login_out).getVisibility());
    }

    @Test
    public void emptyListsSayNoData() {
        signedInUser();
        MyCollectListActivity favourites = Robolectric.buildActivity(MyCollectListActivity.class).setup().get();
        UserIntegralActivity points = Robolectric.buildActivity(UserIntegralActivity.class).setup().get();
        // Both screens load from the server, so all three conditions are waited for together: the
        // user has no favourites and no points records, and the total is "0".
        assertTrue(await(() -> shows(favourites, "暂无数据") && shows(points, "暂无数据")
                && "0".equals(text(points, R.id.integral))));
    }

    @Test
    public void profileRefusalsAndDeniedPermissions() {
        signedInUser();
        UserPerfectActivity profile = ProfileTest.profile(meTab());
        ProfileTest.choose(profile, 0);
        // Calling the result handler directly stands in for the user denying the prompt: request
        // code 1 with the storage permission after choice 0, and request code 0 with the camera
        // permission after choice 1.
        profile.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请开启相册访问权限", toast());
        ProfileTest.choose(profile, 1);
        profile.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请开启相机权限", toast());

        click(profile, R.id.nickName_lay);
        // An empty nickname is refused with the toast checked below.
        ProfileTest.input("");
        assertTrue(await(profile::isFinishing));
        assertEquals("昵称不能为空", toast());

        // Built directly; "654321" is not the account's password, so the server refuses the change
        // and the screen stays open.
        CChangePasswordActivity change = Robolectric.buildActivity(CChangePasswordActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.oldpassword)).setText("654321");
        ((EditText) change.findViewById(R.id.password)).setText("pw1111");
        ((EditText) change.findViewById(R.id.rpassword)).setText("pw1111");
        click(change, R.id.btn_submmit);
        assertTrue(await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(change.isFinishing());
    }
}
