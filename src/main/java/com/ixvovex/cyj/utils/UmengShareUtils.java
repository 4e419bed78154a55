/*
 * Stores a text, image address and link, and shares them through the Umeng ShareAction when
 * doShare is called.
 */
package com.ixvovex.cyj.utils;

import android.content.Context;

import com.ixvovex.cyj.R;
import com.umeng.socialize.ShareAction;

/**
 * 友盟分享：分享文字、图片和链接
 */
public class UmengShareUtils {
	private String mText;
	private String mImageUrl;
	private String mTargetUrl;

	/**
	 * 分享本应用，文字为应用名
	 */
	public UmengShareUtils(Context context) {
		this(context, context.getString(R.string.app_name));
	}

	/**
	 * 只分享文字
	 */
	public UmengShareUtils(Context context, String text) {
		// Empty strings stand for no image and no link.
		this(context, text, "", "");
	}

	public UmengShareUtils(Context context, String text, String imageUrl, String targetUrl) {
		mText = text;
		mImageUrl = imageUrl;
		mTargetUrl = targetUrl;
	}

	public void doShare() {
		// Builds a new share action on each call from the values fixed at construction.
		new ShareAction(mText, mImageUrl, mTargetUrl).share();
	}
}
