package com.umeng.socialize;

/**
 * Stand-in for the Umeng share SDK's share call. No share panel or network: share() only
 * records what was shared, read back by {@link #last()}.
 */
public class ShareAction {
	private static ShareAction sLast;

	public final String text;
	public final String imageUrl;
	public final String targetUrl;

	public ShareAction(String text, String imageUrl, String targetUrl) {
		this.text = text;
		this.imageUrl = imageUrl;
		this.targetUrl = targetUrl;
	}

	public void share() {
		sLast = this;
	}

	/** The last thing shared, null before any. */
	public static ShareAction last() {
		return sLast;
	}
}
