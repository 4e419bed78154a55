/*
 * Violation record with getters only. fen and money stay strings, so totals need parsing first;
 * handled is the only numeric field.
 */
package com.ixvovex.cyj.bean;

import java.io.Serializable;

/**
 * 一条违章记录：时间、地点、行为、扣分、罚款（元）、是否已处理（0未处理）
 */
public class WeizhangResultListData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String date;
	private String area;
	private String act;
	private String fen;
	private String money;
	private int handled;

	public String getDate() {
		return date;
	}

	public String getArea() {
		return area;
	}

	public String getAct() {
		return act;
	}

	public String getFen() {
		return fen;
	}

	public String getMoney() {
		return money;
	}

	public int getHandled() {
		return handled;
	}
}
