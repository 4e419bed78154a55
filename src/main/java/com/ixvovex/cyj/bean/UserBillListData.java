/*
 * Holds one bill entry with stype, qian, td_name, orderid and sdate.
 */
package com.ixvovex.cyj.bean;

import com.my.utils.MathUtils;

public class UserBillListData extends BasisBean {
	private static final long serialVersionUID = 1L;
	private int stype;
	private double qian;
	private String td_name;
	private String orderid;
	private String sdate;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public int getStype() {
		return stype;
	}
	
	/**
	 * Only stype 4 or 5 counts as money in; any other code, including the default 0, gives false.
	 */
	public boolean isMoneyIn() {
		return stype == 4 || stype == 5;
	}

	public void setStype(int stype) {
		this.stype = stype;
	}

	/**
	 * Returns the stored qian passed with 100.0 to MathUtils.div rather than the raw value, so the
	 * getter and setQian do not use the same scale.
	 */
	public double getQian() {
		return MathUtils.div(qian, 100.0);
	}

	public void setQian(double qian) {
		this.qian = qian;
	}

	public String getTd_name() {
		return td_name;
	}

	public void setTd_name(String td_name) {
		this.td_name = td_name;
	}

	public String getSdate() {
		return sdate;
	}

	public void setSdate(String sdate) {
		this.sdate = sdate;
	}
}
