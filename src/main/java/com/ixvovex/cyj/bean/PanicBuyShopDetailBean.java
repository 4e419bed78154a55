/*
 * Holds one flash-sale shop's detail: picture, title, address, distance, rating, share link,
 * phone, coordinates and its list of flash-sale items. Picture access goes through
 * MyUtils.getImageUrl in both getShoppic and getListString.
 */
package com.ixvovex.cyj.bean;

import com.ixvovex.cyj.utils.MyUtils;

import java.util.ArrayList;

/**
 * 抢购店铺详情
 */
public class PanicBuyShopDetailBean extends BasisBean {

	private static final long serialVersionUID = 1L;

	private String shopid;
	private String shoppic;
	private String shoptitle;
	private String addr;
	private int Distance;
	private int pingfen;
	private String fx_url;
	private String tel;
	/**
	 * Coordinates are doubles, and both stay 0.0 when never set.
	 */
	private double lng;
	private double lat;
	/**
	 * Starts as an empty list, so getQianggou_list returns non-null unless setQianggou_list is
	 * given null.
	 */
	private ArrayList<PanicBuySubListData> qianggou_list = new ArrayList<PanicBuySubListData>();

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

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getShoppic() {
		return MyUtils.getImageUrl(shoppic);
	}

	public void setShoppic(String shoppic) {
		this.shoppic = shoppic;
	}

	public String getShoptitle() {
		return shoptitle;
	}

	public void setShoptitle(String shoptitle) {
		this.shoptitle = shoptitle;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public int getDistance() {
		return Distance;
	}

	public void setDistance(int distance) {
		Distance = distance;
	}

	public int getPingfen() {
		return pingfen;
	}

	public void setPingfen(int pingfen) {
		this.pingfen = pingfen;
	}

	public ArrayList<PanicBuySubListData> getQianggou_list() {
		return qianggou_list;
	}

	public void setQianggou_list(ArrayList<PanicBuySubListData> qianggou_list) {
		this.qianggou_list = qianggou_list;
	}

	/**
	 * Wraps the converted shop picture in a new one-element list, the same list-of-picture-strings
	 * shape that HomeListBean.getListString returns.
	 */
	public ArrayList<String> getListString() {
		ArrayList<String> listStr = new ArrayList<String>();
		listStr.add(getShoppic());
		return listStr;
	}

	public String getFx_url() {
		return fx_url;
	}

	public void setFx_url(String fx_url) {
		this.fx_url = fx_url;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

}
