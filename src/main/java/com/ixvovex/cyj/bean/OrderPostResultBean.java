/*
 * Carries the result of posting an order: shop details, two amounts that the getters divide by
 * 100, and the red packets that may be applied. getHongbaoItems turns the red packets into choice
 * labels.
 */
package com.ixvovex.cyj.bean;

import com.ixvovex.cyj.utils.MyUtils;

import java.util.ArrayList;

public class OrderPostResultBean extends BasisBean {

	private static final long serialVersionUID = 1L;

	private String shop_name;
	private String shop_pic;
	private String order_name;
	private float yueer;
	private float price;
	private String shopid;
	private String orderid;
	private String adid;

	private ArrayList<UserRedbagListData> hongbao_list = new ArrayList<UserRedbagListData>();

	public String getAdid() {
		return adid;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	/**
	 * Returns the stored value divided by 100 in float arithmetic, so 1250 gives 12.5. setPrice
	 * stores its argument unchanged, so feeding a getter result back in shrinks it a hundredfold;
	 * getYueer works the same way.
	 */
	public float getPrice() {
		return price / 100;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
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

	public String getShop_pic() {
		return MyUtils.getImageUrl(shop_pic);
	}

	public void setShop_pic(String shop_pic) {
		this.shop_pic = shop_pic;
	}

	public String getOrder_name() {
		return order_name;
	}

	public void setOrder_name(String order_name) {
		this.order_name = order_name;
	}

	public float getYueer() {
		return yueer / 100;
	}

	public void setYueer(float yueer) {
		this.yueer = yueer;
	}

	public ArrayList<UserRedbagListData> getHongbao_list() {
		return hongbao_list;
	}

	public void setHongbao_list(ArrayList<UserRedbagListData> hongbao_list) {
		this.hongbao_list = hongbao_list;
	}

	/**
	 * Returns null when there are no red packets. Otherwise index 0 is the label for using none
	 * and index i + 1 describes hongbao_list.get(i), so two packets give a three-entry array.
	 */
	public String[] getHongbaoItems() {
		String[] items = null;
		if (hongbao_list.size() == 0) {
		} else {
			items = new String[hongbao_list.size() + 1];
			items[0] = "不使用红包";
			for (int i = 0, l = hongbao_list.size(); i < l; i++) {
				items[i + 1] = "红包：" + hongbao_list.get(i).getPrice() + "元";
			}
		}
		return items;
	}

}
