/*
 * Getter-only carrier of payment parameters. The WeChat fields and the Alipay orderinfo share one
 * bean, and every getter returns its value exactly as parsed.
 */
package com.ixvovex.cyj.bean;

import com.belvebex.library.json.annotation.JsonName;

/**
 * 支付接口返回的第三方支付信息：微信支付的参数（服务器已签名），支付宝的订单串
 */
public class OrderPayInfoBean extends BasisBean {

	private static final long serialVersionUID = 1L;

	private String appid;
	private String partnerid;
	private String prepayid;
	/**
	 * "package" is a Java keyword, so the JSON key is mapped onto packageStr.
	 */
	@JsonName("package")
	private String packageStr;
	private String noncestr;
	private String timestamp;
	private String sign;
	/** 支付宝：签好名的订单信息 */
	private String orderinfo;

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getPackageStr() {
		return packageStr;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}

	public String getOrderinfo() {
		return orderinfo;
	}

}
