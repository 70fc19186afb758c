// Stand-in for the Umeng share SDK's com.umeng.socialize.media.UMImage: a share thumbnail given as
// a drawable id, an image url or a file.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {

    private final Object source;

    public UMImage(Context context, int resId) {
        source = resId;
    }

    public UMImage(Context context, String url) {
        source = url;
    }

    public UMImage(Context context, File file) {
        source = file;
    }
}
