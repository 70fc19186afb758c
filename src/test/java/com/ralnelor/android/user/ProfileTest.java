/*
 * Exercises the profile screen reached from the me tab's header. It covers editing the nick name
 * and introduction through the input dialog, saving a field after the main screen is destroyed,
 * and choosing an avatar by camera or gallery through crop and upload. It also covers changing the
 * password from the profile and signing in with the new password at the next start. profile opens
 * the screen and waits for its invite code text, and input types into the latest SelectInputDialog
 * and presses send. MediaStore is a content provider registered under the authority media for the
 * avatar test. choose taps the avatar, picks an item and returns the activity started for a
 * result, which the test answers itself through the shadow.
 */
package com.ralnelor.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.ralnelor.android.R;
import com.ralnelor.android.base.StartUpService;
import com.ralnelor.android.ui.CAppContext;
import com.ralnelor.android.ui.activity.CChangePasswordActivity;
import com.ralnelor.android.ui.activity.MainActivity;
import com.ralnelor.android.ui.activity.UserPerfectActivity;
import com.ralnelor.android.ui.dialog.SelectInputDialog;
import com.ralnelor.android.util.CUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.http.cookie.DbCookieStore;

/** The profile screen: nick name, introduction, avatar and the password. */
public class ProfileTest extends UserBase {

    static UserPerfectActivity profile(MainActivity main) {
        click(main, R.id.header_lay);
        UserPerfectActivity profile = next(main, UserPerfectActivity.class);
        // The profile is returned only once its invite code text is non-empty, so callers read
        // fields after they are filled.
        assertTrue(await(() -> !text(profile, R.id.inviter_code_tv).isEmpty()));
        return profile;
    }

    /** Types into the SelectInputDialog that the tap opened and confirms. */
    static void input(String text) {
        // Only the latest dialog is used, so the tap that opened the input dialog must be the last
        // to show one. Any other dialog fails the instanceof check.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof SelectInputDialog);
        ((EditText) d.findViewById(R.id.input_edit)).setText(text);
        click(d.findViewById(R.id.send_btn));
    }

    @Test
    public void nickNameAndIntroductionThroughTheInputDialog() {
        String mobile = signedInUser();
        MainActivity main = meTab();
        UserPerfectActivity profile = profile(main);
        assertEquals("用户" + mobile.substring(7), text(profile, R.id.nickName));

        click(profile, R.id.nickName_lay);
        // The dialog opens holding the current nick name, 用户 plus the mobile from index 7.
        assertEquals("用户" + mobile.substring(7),
                ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_edit)).getText().toString());
        // Saving 小明 updates the profile field and shows 保存成功. The main screen's header follows, so
        // the change reaches the me tab too.
        input("小明");
        assertTrue(await(() -> "小明".equals(text(profile, R.id.nickName))));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(await(() -> "小明".equals(text(main, R.id.trueName))));

        click(profile, R.id.profile_lay);
        input("热爱跑步");
        assertTrue(await(() -> "热爱跑步".equals(text(profile, R.id.profile_tv))));
    }

    @Test
    public void aFieldSavesWhenTheMainScreenIsGone() {
        // The main screen is destroyed while the profile stays open. The field must still save and
        // show, and the profile must not finish.
        signedInUser();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        UserPerfectActivity profile = profile(showMe(main.get()));
        main.destroy(); // the system reclaims the screen below, and its me tab with it
        click(profile, R.id.profile_lay);
        input("热爱跑步");
        assertTrue(await(() -> "热爱跑步".equals(text(profile, R.id.profile_tv))));
        assertFalse(profile.isFinishing());
    }

    /** Picks "相册" (0) or "拍照" (1) in the avatar chooser; the activity it starts for its result. */
    static ShadowActivity.IntentForResult choose(UserPerfectActivity profile, int item) {
        // The chooser is an AlertDialog list, and performItemClick with position item selects 相册
        // or 拍照.
        click(profile, R.id.photoUrl);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        return shadowOf(profile).getNextStartedActivityForResult();
    }

    /** The phone's media store, as far as a camera intent needs it: a file to shoot into gets a content URI. */
    public static class MediaStore extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as created. The other operations do nothing,
            // returning null or 0.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void avatarPickedOrTakenCroppedUploadedAndSet() {
        // The provider is registered under authority media, and the camera and storage permissions
        // are granted before the screen opens.
        Robolectric.setupContentProvider(MediaStore.class, "media");
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signedInUser();
        MainActivity main = meTab();
        UserPerfectActivity profile = profile(main);

        // Choice 1 starts an image capture. Answering it with RESULT_OK and no data leads to a
        // crop request on a file URI ending in .jpg.
        ShadowActivity.IntentForResult take = choose(profile, 1);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
        shadowOf(profile).receiveResult(take.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals("file", crop.intent.getData().getScheme());
        assertTrue(crop.intent.getData().getPath().endsWith(".jpg"));

        // Choice 0 starts ACTION_PICK. The picked content URI goes to the crop unchanged, with
        // outputX 250.
        ShadowActivity.IntentForResult pick = choose(profile, 0);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(picked, crop.intent.getData());
        assertEquals(250, crop.intent.getIntExtra("outputX", 0));

        Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        // The crop result carries a 250 by 250 bitmap in the data extra. After the upload, the
        // profile's avatar URL contains /toutiao/upload/. The usercenter reply holds that same
        // URL, and the main screen's header shows it too.
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertTrue(await(() -> shownUrl(profile.findViewById(R.id.photoUrl)).contains("/toutiao/upload/")));
        String avatar = shownUrl(profile.findViewById(R.id.photoUrl));
        assertTrue(call(CUrl.usercenter).getData().contains(avatar));
        assertTrue(await(() -> avatar.equals(shownUrl(main.findViewById(R.id.photoUrl)))));
    }

    @Test
    public void changePasswordFromProfile() {
        String mobile = signedInUser();
        UserPerfectActivity profile = profile(meTab());
        // The profile finishes as soon as the change password screen is opened.
        click(profile, R.id.btn_changepass);
        assertTrue(profile.isFinishing());
        CChangePasswordActivity change = next(profile, CChangePasswordActivity.class);
        ((EditText) change.findViewById(R.id.oldpassword)).setText("123456");
        ((EditText) change.findViewById(R.id.password)).setText("pw7890");
        ((EditText) change.findViewById(R.id.rpassword)).setText("pw7899");
        // A repeat that differs from the new password, pw7899 against pw7890, is refused with a
        // toast.
        click(change, R.id.btn_submmit);
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());

        ((EditText) change.findViewById(R.id.rpassword)).setText("pw7890");
        click(change, R.id.btn_submmit);
        assertTrue(await(change::isFinishing));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // After the change, a login with the old password 123456 fails and one with pw7890
        // succeeds.
        assertFalse(call(CUrl.login, "loginName", mobile, "password", "123456").getResult());
        assertTrue(call(CUrl.login, "loginName", mobile, "password", "pw7890").getResult());
    }

    @Test
    public void theNewPasswordSignsInAgainAtTheNextStart() {
        settle(); // the app's own start-up check of a kept sign-in, which finds none
        signedInUser();
        CChangePasswordActivity change = Robolectric.buildActivity(CChangePasswordActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.oldpassword)).setText("123456");
        ((EditText) change.findViewById(R.id.password)).setText("pw7890");
        ((EditText) change.findViewById(R.id.rpassword)).setText("pw7890");
        click(change, R.id.btn_submmit);
        assertTrue(await(change::isFinishing));
        DbCookieStore.INSTANCE.removeAll(); // the server's session has ended
        CAppContext.isLogin = false;
        // With the cookies removed and isLogin false, the only way isLogin comes back true is the
        // start-up service signing in again after the password change.
        StartUpService.start(app(), 1);
        assertTrue(await(() -> CAppContext.isLogin));
    }
}
