package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's response WeChat hands back to the app: errCode 0 is done,
 * -2 is cancelled by the user.
 */
public abstract class BaseResp {
	public int errCode;

	/** What the request asked, one of {@link com.tencent.mm.sdk.constants.ConstantsAPI}. */
	public abstract int getType();
}
