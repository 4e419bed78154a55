/*
 * Unlike in PanicBuySubDetailBean, price and sc_price arrive here as strings, so callers must
 * convert them before doing arithmetic in fen.
 */
package com.ixvovex.cyj.bean;

/**
 * 店铺的一个抢购套餐：价格、原价以分为单位，nums为剩余份数
 */
public class PanicBuySubListData extends BasisBean {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String price;
	private String sc_price;
	private int nums;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getSc_price() {
		return sc_price;
	}

	public int getNums() {
		return nums;
	}
}
