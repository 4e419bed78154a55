/*
 * Holds bill entries read from the JSON key zd_list. Alongside them it keeps stype, three year and
 * month pairs (snian and syue, bnian and byue, xnian and xyue), the shouru and zhichu strings and
 * stype_lx. addListBean copies every one of these header fields from each new response and merges
 * only the entry list by page.
 */
package com.ixvovex.cyj.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.util.ArrayList;

public class UserBillListBean extends BaseListBean {
	private static final long serialVersionUID = 1L;
	private int stype;
	private int snian;
	private int syue;
	private int bnian;
	private int byue;
	private int xnian;
	private int xyue;

	private String shouru;
	private String zhichu;
	
	/**
	 * A list of String arrays whose layout is set by whatever fills it. It starts empty rather
	 * than null.
	 */
	private ArrayList<String[]> stype_lx = new ArrayList<String[]>();
	
	@JsonName("zd_list")
	private ArrayList<UserBillListData> contentList = new ArrayList<UserBillListData>();

	public ArrayList<UserBillListData> getContentList() {
		return contentList;
	}

	/**
	 * The header fields always take the newest response's values, while the list keeps every page
	 * loaded so far. After loading a second page, shouru therefore shows that page's value over a
	 * list holding both pages.
	 */
	public void addListBean(UserBillListBean listbean) {
		if (listbean != null) {
			setStype(listbean.getStype());
			setSnian(listbean.getSnian());
			setSyue(listbean.getSyue());
			setBnian(listbean.getBnian());
			setByue(listbean.getByue());
			setXnian(listbean.getXnian());
			setXyue(listbean.getXyue());
			setShouru(listbean.getShouru());
			setZhichu(listbean.getZhichu());
			setStype_lx(listbean.getStype_lx());
			// Page 0 shares the incoming bean's list object instead of copying it. Later pages
			// append, first recreating the list if a setter had left it null.
			if (getCurrentPage() == 0) {
				setContentList(listbean.getContentList());
			} else {
				if (contentList == null) {
					contentList = new ArrayList<UserBillListData>();
				}
				contentList.addAll(listbean.getContentList());
			}
			setListBeanData(listbean);
		}
	}

	public void setContentList(ArrayList<UserBillListData> contentList) {
		this.contentList = contentList;
	}

	public ArrayList<String[]> getStype_lx() {
		return stype_lx;
	}

	public void setStype_lx(ArrayList<String[]> stype_lx) {
		this.stype_lx = stype_lx;
	}

	public int getStype() {
		return stype;
	}

	public void setStype(int stype) {
		this.stype = stype;
	}

	public int getSnian() {
		return snian;
	}

	public void setSnian(int snian) {
		this.snian = snian;
	}

	public int getSyue() {
		return syue;
	}

	public void setSyue(int syue) {
		this.syue = syue;
	}

	public int getBnian() {
		return bnian;
	}

	public void setBnian(int bnian) {
		this.bnian = bnian;
	}

	public int getByue() {
		return byue;
	}

	public void setByue(int byue) {
		this.byue = byue;
	}

	public int getXnian() {
		return xnian;
	}

	public void setXnian(int xnian) {
		this.xnian = xnian;
	}

	public int getXyue() {
		return xyue;
	}

	public void setXyue(int xyue) {
		this.xyue = xyue;
	}

	public String getShouru() {
		return shouru;
	}

	public void setShouru(String shouru) {
		this.shouru = shouru;
	}

	public String getZhichu() {
		return zhichu;
	}

	public void setZhichu(String zhichu) {
		this.zhichu = zhichu;
	}

}
