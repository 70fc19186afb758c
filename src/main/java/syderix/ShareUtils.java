/*
 * Builds a web-link share card and opens the Umeng share panel with only WEIXIN and WEIXIN_CIRCLE
 * as targets. Each method fills a UMWeb with a title, a thumbnail and a description, then attaches
 * it to a ShareAction and calls open last. The overloads differ only in the thumbnail's source and
 * in whether a listener receives the result.
 */
package syderix;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

public class ShareUtils {
    private static final String TAG = "ShareUtils";

    /**
     * The thumbnail comes from the int icon. The description is set even when text is null or
     * empty. No callback is attached, so the caller never learns how the share ended.
     */
    public static void shareDefault(Activity activity, String title, String text, String url, int icon) {

        UMWeb web = new UMWeb(url);

        UMImage myImage = new UMImage(activity, icon);
        web.setTitle(title);//标题
        web.setThumb(myImage);  //缩略图

        web.setDescription(text);//描述

        new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .open();

    }

    /**
     * The card matches shareDefault, but umShareListener is set before open so it receives the
     * share outcome.
     */
    public static void shareOther(Activity activity, String title, String text, String url, int icon, UMShareListener umShareListener) {

        UMWeb web = new UMWeb(url);

        UMImage myImage = new UMImage(activity, icon);
        web.setTitle(title);//标题
        web.setThumb(myImage);  //缩略图

        web.setDescription(text);//描述

        new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .setCallback(umShareListener)
                .open();

    }

    /**
     * The thumbnail is built from the logo string rather than a resource id.
     */
    public static void shareOther(Activity activity, String title, String text, String url, String logo, final UMShareListener umShareListener) {
        UMImage umImage = new UMImage(activity, logo);
        UMWeb web = new UMWeb(url);

        web.setTitle(title);//标题
        web.setThumb(umImage);  //缩略图
        // TextUtils.isEmpty is true for both null and "", so in either case the description stays
        // unset.
        if (!TextUtils.isEmpty(text)) {
            web.setDescription(text);//描述
        }
        new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .setCallback(umShareListener)
                .open();
    }

    /**
     * This matches the string overload, except that the thumbnail comes from a File.
     */
    public static void shareOther(Activity activity, String title, String text, String url, File logo, final UMShareListener umShareListener) {

        UMImage umImage = new UMImage(activity, logo);
        UMWeb web = new UMWeb(url);

        web.setTitle(title);//标题
        web.setThumb(umImage);  //缩略图
        if (!TextUtils.isEmpty(text)) {
            web.setDescription(text);//描述
        }
        new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .setCallback(umShareListener)
                .open();
    }
}
