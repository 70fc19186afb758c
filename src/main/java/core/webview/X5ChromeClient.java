/*
 * Chrome client for the Tencent X5 WebView whose progress callback only passes through to the base
 * class, left for subclasses to override.
 */
package core.webview;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * X5WebView 的 WebChromeClient 基类，子类重写 onProgressChanged 显示加载进度。
 */
public class X5ChromeClient extends WebChromeClient {

	public X5ChromeClient() {
		super();
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}
}
