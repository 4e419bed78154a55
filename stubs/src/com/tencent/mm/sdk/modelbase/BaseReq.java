package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's request the app sends to WeChat.
 */
public abstract class BaseReq {

	/** What the request asks, one of {@link com.tencent.mm.sdk.constants.ConstantsAPI}. */
	public abstract int getType();
}
