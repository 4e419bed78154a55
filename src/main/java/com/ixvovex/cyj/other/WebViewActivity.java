/*
 * Opens a web address from the Intent in an embedded browser and shows the Intent's title in the
 * title bar; subclasses reuse the launcher with their own class.
 */
package com.ixvovex.cyj.other;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.basis.BasisActivity;

/**
 * 网页界面：打开传入的网址，标题栏显示传入的标题
 */
public class WebViewActivity extends BasisActivity {

	public static void toWebView(Context context, String url, String title) {
		toWebView(context, WebViewActivity.class, url, title);
	}

	/**
	 * Package-private so subclasses in this package can start themselves with the same url and
	 * title extras that initViews reads.
	 */
	static void toWebView(Context context, Class<?> cls, String url, String title) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	@Override
	public void initViews() {
		setContentView(R.layout.webview_activity);
		setTitle(getIntent().getStringExtra("title"));
		setTitleLeftButton(null);
		WebView webView = (WebView) findViewById(R.id.webview);
		// 链接在本界面内打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

}
