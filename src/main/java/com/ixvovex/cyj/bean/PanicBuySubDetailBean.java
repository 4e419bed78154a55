/*
 * Deal detail bean with getters only. price, sc_price and nums are ints, while pingfen is a float
 * and pjrs a string. Prices are in fen: a price of 1990 means 19.90 yuan. getPic resolves the
 * stored path through MyUtils.getImageUrl.
 */
package com.ixvovex.cyj.bean;

import com.ixvovex.cyj.utils.MyUtils;

import java.util.ArrayList;

/**
 * 抢购套餐详情：价格、原价以分为单位，nums为剩余份数，另有所属商家的信息
 */
public class PanicBuySubDetailBean extends BasisBean {
	private static final long serialVersionUID = 1L;
	private String shopid;
	private String shop_name;
	private String addr;
	private String tel;
	private String pic;
	private String content;
	private String pjrs;
	private float pingfen;
	private int price;
	private int sc_price;
	private int nums;
	private double lat;
	private double lng;

	public String getShopid() {
		return shopid;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getAddr() {
		return addr;
	}

	public String getTel() {
		return tel;
	}

	public String getPic() {
		return MyUtils.getImageUrl(pic);
	}

	public String getContent() {
		return content;
	}

	public String getPjrs() {
		return pjrs;
	}

	public float getPingfen() {
		return pingfen;
	}

	public int getPrice() {
		return price;
	}

	public int getSc_price() {
		return sc_price;
	}

	public int getNums() {
		return nums;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	/**
	 * Wraps the single resolved picture URL in a new list, so callers that expect a list of images
	 * get exactly one entry. A new list is built on each call.
	 */
	public ArrayList<String> getListString() {
		ArrayList<String> listStr = new ArrayList<String>();
		listStr.add(getPic());
		return listStr;
	}
}
