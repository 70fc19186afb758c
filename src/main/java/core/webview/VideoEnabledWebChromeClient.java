/*
 * Chrome client for VideoEnabledWebView that handles HTML5 fullscreen video. onShowCustomView
 * moves the video view into fullView and hides the web view. onHideCustomView undoes this and
 * notifies the stored callback. videoView holds at most one fullscreen view, and both methods use
 * it as their state flag.
 */
package core.webview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 支持 H5 视频全屏的 WebChromeClient：全屏时把视频 View 放进 fullView 并隐藏 WebView，
 * 退出全屏时还原。fullView 为 null 时不支持全屏。loadingView 作为视频加载中的样式。
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

	private VideoEnabledWebView webView;
	private View loadingView;
	private ViewGroup fullView;
	private View videoView;
	private CustomViewCallback videoCallback;

	public VideoEnabledWebChromeClient(Context context, VideoEnabledWebView webView, View loadingView, ViewGroup fullView) {
		this.webView = webView;
		this.loadingView = loadingView;
		this.fullView = fullView;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		if (fullView == null || videoView != null) {
			// Refuses at once, through the callback, when there is no container or a video is
			// already fullscreen.
			callback.onCustomViewHidden();
			return;
		}
		videoView = view;
		videoCallback = callback;
		fullView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		fullView.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the web view in the layout with its size.
		webView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onHideCustomView() {
		if (videoView == null) {
			return;
		}
		fullView.removeView(videoView);
		fullView.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		// videoView is cleared before the callback runs, so any re-entry into this method returns
		// at the first check.
		videoView = null;
		if (videoCallback != null) {
			videoCallback.onCustomViewHidden();
			videoCallback = null;
		}
	}

	@Override
	public View getVideoLoadingProgressView() {
		// 系统会把它加入自己的容器，已有父 View 时不能再用
		return loadingView != null && loadingView.getParent() == null ? loadingView : super.getVideoLoadingProgressView();
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}
}
