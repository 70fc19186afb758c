// Stand-in for the Umeng share SDK's com.umeng.socialize.ShareAction (the share panel). It shares
// nowhere: open() keeps the shared web page (readable through getLastShare()) and reports a
// finished share on the first offered platform to the callback.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private static UMWeb lastShare;

    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMWeb media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public void open() {
        lastShare = media;
        if (callback != null) {
            SHARE_MEDIA platform = displayList.length > 0 ? displayList[0] : null;
            callback.onStart(platform);
            callback.onResult(platform);
        }
    }

    /** The web page of the last opened share, or null. */
    public static UMWeb getLastShare() {
        return lastShare;
    }
}
