/*
 * Holds fixed WeChat settings as public string constants: app id, app secret, access token,
 * merchant key and merchant id.
 */
package com.ixvovex.cyj.wxapi;

public class WeixinConfig {
	public static final String AppId = "YOUR_WEIXIN_APP_ID";
	public static final String AppSecret = "YOUR_WEIXIN_APP_SECRET";
	public static final String access_token = "YOUR_WEIXIN_ACCESS_TOKEN";
	
	
	//商户key
	public static final String partnerKey = "YOUR_WEIXIN_PARTNER_KEY";
	//商家向财付通申请的商家id
	public static final String mch_id = "YOUR_WEIXIN_MCH_ID";

}
