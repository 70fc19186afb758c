/*
 * Plays a video from an address passed in the start intent. A VideoView built in code fills the
 * screen, with the standard media controller and the intent's title as the window title.
 */
package com.ralnelor.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 播放视频
 */
public class PlayActivity extends Activity {

    public static void toActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, PlayActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        // Concatenating with "" turns a missing url extra into the text "null" instead of passing
        // null to Uri.parse.
        videoView.setVideoURI(Uri.parse("" + getIntent().getStringExtra("url")));
        videoView.start();
    }
}
