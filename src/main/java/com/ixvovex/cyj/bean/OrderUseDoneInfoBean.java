/*
 * Holds the details of a used order as nine strings: shop name and id, lb_title, lbid, sdate,
 * orderid, pic, syzt and content.
 */
package com.ixvovex.cyj.bean;

import com.ixvovex.cyj.utils.MyUtils;

/**
 * Every field is a string, including sdate, so any date parsing or formatting is left to callers.
 */
public class OrderUseDoneInfoBean extends BasisBean {

	private static final long serialVersionUID = 1L;
	private String shop_name;
	private String lb_title;
	private String sdate;
	private String orderid;
	private String pic;
	private String shopid;
	private String syzt;
	private String content;
	private String lbid;

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	/**
	 * The only getter here that transforms its field. pic is passed through MyUtils.getImageUrl,
	 * so a set-then-get round trip may not return the same string.
	 */
	public String getPic() {
		return MyUtils.getImageUrl(pic);
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getLb_title() {
		return lb_title;
	}

	public void setLb_title(String lb_title) {
		this.lb_title = lb_title;
	}

	public String getSdate() {
		return sdate;
	}

	public void setSdate(String sdate) {
		this.sdate = sdate;
	}

	public String getSyzt() {
		return syzt;
	}

	public void setSyzt(String syzt) {
		this.syzt = syzt;
	}

	public String getLbid() {
		return lbid;
	}

	public void setLbid(String lbid) {
		this.lbid = lbid;
	}

}
