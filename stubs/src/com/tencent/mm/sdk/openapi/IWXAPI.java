package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's link to WeChat (made by {@link WXAPIFactory}).
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	/** Sends a request to WeChat; true when it was sent. */
	boolean sendReq(BaseReq req);

	/** Hands what WeChat sent back in the intent to the handler; true when the intent held one. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
