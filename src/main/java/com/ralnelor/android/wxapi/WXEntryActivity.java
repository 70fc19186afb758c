/*
 * Receives WeChat SDK callbacks through the Umeng WXCallbackActivity base and hands the result to
 * the sign-in screen held in UserSignInFragment.userSignInFragment. On success with an
 * authorization response, the returned code goes to requestWxSignIn. Cancellation, denial and any
 * other code close the progress dialog and show a toast. The activity finishes after every
 * response.
 */
package com.ralnelor.android.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.ralnelor.android.ui.fragment.UserSignInFragment;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

    private static final String APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return the latest delivery when this
        // activity is reused.
        setIntent(intent);
    }

    /**
     * Requests initiated from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Each branch checks the static fragment for null, so a response arriving with no sign-in
        // screen alive does nothing but finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Only authorization responses carry a login code
                SendAuth.Resp response = resp instanceof SendAuth.Resp ? (SendAuth.Resp) resp : null;
                if(response != null) {
                    String code = response.code;
                    if(UserSignInFragment.userSignInFragment!=null)
                    UserSignInFragment.userSignInFragment.requestWxSignIn(code);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if(UserSignInFragment.userSignInFragment!=null) {
                    UserSignInFragment.userSignInFragment.closeProgressDialog();
                    UserSignInFragment.userSignInFragment.showToastMsg("发送取消");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if(UserSignInFragment.userSignInFragment!=null) {
                    UserSignInFragment.userSignInFragment.closeProgressDialog();
                    UserSignInFragment.userSignInFragment.showToastMsg("发送被拒绝");
                }
                break;
            default:
                if(UserSignInFragment.userSignInFragment!=null) {
                    UserSignInFragment.userSignInFragment.closeProgressDialog();
                    UserSignInFragment.userSignInFragment.showToastMsg("发送返回");
                }
                break;
        }
        // Reached for every errCode, so the activity never stays open after a response.
        finish();
    }
}
