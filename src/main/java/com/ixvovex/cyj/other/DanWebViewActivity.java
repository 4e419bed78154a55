/*
 * Opens a server page chosen by id in the shared web view screen, appending the id to a fixed
 * query address.
 */
package com.ixvovex.cyj.other;

import android.content.Context;

/**
 * 单页网页：按编号打开服务器上的单页（如关于我们）
 */
public class DanWebViewActivity extends WebViewActivity {

	private static final String URL = "http://www.carservice.example/api/dan.asp?id=";

	public static void toWebView(Context context, String id, String title) {
		toWebView(context, DanWebViewActivity.class, URL + id, title);
	}

}
