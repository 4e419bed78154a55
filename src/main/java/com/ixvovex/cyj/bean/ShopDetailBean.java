/*
 * Holds the detail data of one shop: shop_name, addr, tel, lat and lng, price and sc_price,
 * pingfen, pjrs, text fields and a list of picture entries. Most members are plain accessors.
 * getContent and getGmxz never return null. getListString flattens the picture entries into their
 * pic strings.
 */
package com.ixvovex.cyj.bean;

import java.util.ArrayList;

public class ShopDetailBean extends BasisBean {
	private static final long serialVersionUID = 1L;
	private int sc_price;
	private String content;
	private String gmxz;
	private String adid;
	private double lng;
	private double lat;
	private String shop_name;
	private String addr;
	private String pjrs;
	private String tel;
	private String fx_url;
	private float pingfen;
	private int price;
	private ArrayList<HomeBannerListData> shop_piclist;

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public String getAdid() {
		return adid;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getSc_price() {
		return sc_price;
	}

	public void setSc_price(int sc_price) {
		this.sc_price = sc_price;
	}

	/**
	 * Appending an empty string turns a null content into the four-letter text "null" instead of
	 * returning null, so callers always receive a non-null String.
	 */
	public String getContent() {
		return content + "";
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Same conversion as getContent: a null gmxz comes back as the text "null".
	 */
	public String getGmxz() {
		return gmxz + "";
	}

	public void setGmxz(String gmxz) {
		this.gmxz = gmxz;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public float getPingfen() {
		return pingfen;
	}

	public void setPingfen(float pingfen) {
		this.pingfen = pingfen;
	}

	public String getPjrs() {
		return pjrs;
	}

	public void setPjrs(String pjrs) {
		this.pjrs = pjrs;
	}

	public ArrayList<HomeBannerListData> getShop_piclist() {
		return shop_piclist;
	}

	public void setShop_piclist(ArrayList<HomeBannerListData> shop_piclist) {
		this.shop_piclist = shop_piclist;
	}

	/**
	 * Builds a new list of each entry's getPic value in list order, so an empty shop_piclist gives
	 * an empty list. The field has no default, so the loop throws a NullPointerException if
	 * shop_piclist was never set.
	 */
	public ArrayList<String> getListString() {
		ArrayList<String> listStr = new ArrayList<String>();
		for (HomeBannerListData data : shop_piclist) {
			listStr.add(data.getPic());
		}
		return listStr;
	}

	public String getFx_url() {
		return fx_url;
	}

	public void setFx_url(String fx_url) {
		this.fx_url = fx_url;
	}
}
