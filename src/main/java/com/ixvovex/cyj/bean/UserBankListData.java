/*
 * Getter-only bank card item. cardnums is returned exactly as received, with no masking or
 * formatting here.
 */
package com.ixvovex.cyj.bean;

/**
 * 用户的一张银行卡
 */
public class UserBankListData extends BasisBean {
	private static final long serialVersionUID = 1L;
	private String id;
	private String bankname;
	private String cardnums;
	private String username;

	public String getId() {
		return id;
	}

	public String getBankname() {
		return bankname;
	}

	public String getCardnums() {
		return cardnums;
	}

	public String getUsername() {
		return username;
	}
}
