/*
 * Describes one order line used by both order kinds: ids, position, picture, price text, amounts
 * and a numeric status flag. getStatusStr turns the flag into a display label, and the static
 * overload does the same for a flag held elsewhere.
 */
package com.ixvovex.cyj.bean;

import android.text.TextUtils;

import com.ixvovex.cyj.utils.MyUtils;

/**
 * 抢购和拼洗的订单 通用的商品列表
 */
public class OrderListData extends BasisBean {

	/**
	 * Status codes for flag. There is no code 2, so a flag of 2 is labelled unknown by
	 * getStatusStr.
	 */
	public static final int FLAG_NOPAID = -1;
	public static final int FLAG_NOUSE = 0;
	public static final int FLAG_NOCOMMENT = 1;
	public static final int FLAG_RETURN = 3;
	public static final int FLAG_USED = 4;

	private static final long serialVersionUID = 1L;
	private String id;
	private String sdate;
	private String overtime;
	private double lng;
	private double lat;
	private String pic;
	private String title;
	private String price;
	private String stypeid;
	private String orderid;
	private int flag;
	private double hongbao;
	private double yuer;
	private String shopid;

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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Goes through MyUtils.getImageUrl, so the value returned is not necessarily the stored pic.
	 */
	public String getPic() {
		return MyUtils.getImageUrl(pic);
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStypeid() {
		return stypeid;
	}

	public void setStypeid(String stypeid) {
		this.stypeid = stypeid;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public double getHongbao() {
		return hongbao;
	}

	public void setHongbao(double hongbao) {
		this.hongbao = hongbao;
	}

	public double getYuer() {
		return yuer;
	}

	public void setYuer(double yuer) {
		this.yuer = yuer;
	}

	/**
	 * A null or empty overtime comes back as an empty string, so callers can append it without a
	 * null check.
	 */
	public String getOvertime() {
		return TextUtils.isEmpty(overtime) ? "" : overtime;
	}

	public void setOvertime(String overtime) {
		this.overtime = overtime;
	}

	public String getSdate() {
		return sdate;
	}

	public void setSdate(String sdate) {
		this.sdate = sdate;
	}

	/**
	 * Applies the static mapping below to this order's own flag.
	 */
	public String getStatusStr() {
		return getStatusStr(flag);
	}

	/**
	 * Labels the five FLAG codes. Any other value, such as 2 or 7, gets the default unknown label.
	 */
	public static String getStatusStr(int flag) {
		String s;
		switch (flag) {
		case FLAG_NOPAID:
			s = "未支付";
			break;
		case FLAG_NOUSE:
			s = "未消费";
			break;
		case FLAG_NOCOMMENT:
			s = "待评价";
			break;
		case FLAG_RETURN:
			s = "退款单";
			break;
		case FLAG_USED:
			s = "已消费";
			break;

		default:
			s = "未知";
			break;
		}
		return s;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
}
