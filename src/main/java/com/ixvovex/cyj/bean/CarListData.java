/*
 * Getter-only car record. Every field, dates included, stays a String, so parsing or formatting
 * dates is left to the caller. It implements Serializable directly rather than extending
 * BasisBean, so it carries no status code.
 */
package com.ixvovex.cyj.bean;

import java.io.Serializable;

/**
 * 一辆车：车牌（car_id，如"闽D12345"）、品牌与车系、车险公司、购险与年检时间（"yyyy/M/d"）
 */
public class CarListData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String car_id;
	private String pic;
	private String car_ppid;
	private String pingpai;
	private String car_cxid;
	private String chexi;
	private String cxgs;
	private String gxsj;
	private String njsj;

	public String getId() {
		return id;
	}

	public String getCar_id() {
		return car_id;
	}

	public String getPic() {
		return pic;
	}

	public String getCar_ppid() {
		return car_ppid;
	}

	public String getPingpai() {
		return pingpai;
	}

	public String getCar_cxid() {
		return car_cxid;
	}

	public String getChexi() {
		return chexi;
	}

	public String getCxgs() {
		return cxgs;
	}

	public String getGxsj() {
		return gxsj;
	}

	public String getNjsj() {
		return njsj;
	}
}
