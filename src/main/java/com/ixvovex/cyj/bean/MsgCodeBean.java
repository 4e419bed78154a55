/*
 * Holds the SMS code endpoint and the string codes "0" to "2" that mark which flow asks for a
 * code.
 */
package com.ixvovex.cyj.bean;

public class MsgCodeBean extends BasisBean {

	private static final long serialVersionUID = 1L;

	public static final String URL = "http://www.service-host.example/api/sms/index.asp";
	public static final String FROM_REGISTER = "0";
	public static final String FROM_FORGET = "1";
	public static final String FROM_BANK_DELETE = "2";

}
