/*
 * Getter-only record; sdate and phone are returned as plain strings with no formatting or masking
 * applied.
 */
package com.ixvovex.cyj.bean;

/**
 * 一条洗车流水：时间、手机号与洗车项目
 */
public class WashFlowListData extends BasisBean {
	private static final long serialVersionUID = 1L;
	private String sdate;
	private String phone;
	private String title;

	public String getSdate() {
		return sdate;
	}

	public String getPhone() {
		return phone;
	}

	public String getTitle() {
		return title;
	}
}
