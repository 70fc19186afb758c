/*
 * System WebView configured in its constructor for pages with video. It enables JavaScript and DOM
 * storage, uses a wide viewport with overview zoom-out, and sets UTF-8 as the default encoding.
 */
package core.webview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 可在页面内播放 H5 视频的系统 WebView，预设 JS、DOM Storage 等设置；
 * 全屏播放由 VideoEnabledWebChromeClient 处理。
 */
public class VideoEnabledWebView extends WebView {

	public VideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDefaultTextEncodingName("UTF-8");
		// setMediaPlaybackRequiresUserGesture exists only from API 17, so older versions keep
		// requiring a gesture before media plays.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			settings.setMediaPlaybackRequiresUserGesture(false);
		}
	}
}
