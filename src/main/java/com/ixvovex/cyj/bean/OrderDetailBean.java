/*
 * Order detail bean. Only id has a setter, so code can assign the order id locally while all other
 * fields keep their parsed values. Prices and times are strings and the coordinates are doubles.
 * getPic resolves the stored path through MyUtils.getImageUrl on each call.
 */
package com.ixvovex.cyj.bean;

import com.ixvovex.cyj.utils.MyUtils;

/**
 * 订单(拼洗或者抢购)详情：订单号、价格、有效期和商家信息
 */
public class OrderDetailBean extends BasisBean {

	private static final long serialVersionUID = 1L;
	private String id;
	private String orderid;
	private String price;
	private String sc_price;
	private String starttime;
	private String overtime;
	private String shop_name;
	private String addr;
	private String tel;
	private double lng;
	private double lat;
	private String pic;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getPrice() {
		return price;
	}

	public String getSc_price() {
		return sc_price;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getOvertime() {
		return overtime;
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

	public double getLng() {
		return lng;
	}

	public double getLat() {
		return lat;
	}

	public String getPic() {
		return MyUtils.getImageUrl(pic);
	}

	public String getContent() {
		return content;
	}
}
