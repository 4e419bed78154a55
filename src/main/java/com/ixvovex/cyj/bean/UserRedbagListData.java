/*
 * Holds one UserRedbagListData entry: id, title, ks_sdate and js_sdate strings, a price stored in
 * hundredths and a flag code. getFlagStr turns that flag code into a label.
 */
package com.ixvovex.cyj.bean;

public class UserRedbagListData extends BasisBean {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Values for flag; getFlagStr switches on the same numbers 0 to 3.
	 */
	public static final int FLAG_NOACTIVE = 0;
	public static final int FLAG_NOUSE = 1;
	public static final int FLAG_PAST = 2;
	public static final int FLAG_USED = 3;
	
	
	/**
	 * A separate pair of codes; nothing in this class reads them.
	 */
	public static final int TYPE_FLAG_NOUSE = 1;
	public static final int TYPE_FLAG_USED = 2;

	private String id;
	private String title;
	private String ks_sdate;
	private String js_sdate;
	private float price;
	private int flag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getKs_sdate() {
		return ks_sdate;
	}

	public void setKs_sdate(String ks_sdate) {
		this.ks_sdate = ks_sdate;
	}

	public String getJs_sdate() {
		return js_sdate;
	}

	public void setJs_sdate(String js_sdate) {
		this.js_sdate = js_sdate;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * Float division by 100, so a stored 350 reads back as 3.5, while setPrice takes the undivided
	 * value.
	 */
	public float getPrice() {
		return price / 100;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	/**
	 * Any flag outside 0 to 3 falls to the default label 未知.
	 */
	public String getFlagStr() {
		String s;
		switch (flag) {
		case 0: // 未激活
			s = "未激活";
			break;
		case 1: // 未使用
			s = "未使用";

			break;
		case 2: // 已过期
			s = "已过期";

			break;
		case 3: // 已使用
			s = "已使用";
			break;
		default:
			s = "未知";
			break;
		}
		return s;
	}
}
