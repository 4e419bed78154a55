/*
 * Response bean with getters only, so callers cannot change its values. Through BasisBean it also
 * carries the status code, status info and raw resultData of the response it came from.
 */
package com.ixvovex.cyj.bean;

/**
 * 广告位详情，也是历史展示、购买查询的结果：名称、起止时间、总额与余额（元）、
 * 今日（查询时为所查时段）与累计的展示、购买次数
 */
public class AdDetailBean extends BasisBean {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String ADstarttime;
	private String ADovertime;
	private float ad_cost_zg;
	private float ad_cost;
	private int jrzs;
	private int jrgm;
	private int zzs;
	private int zgm;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getADstarttime() {
		return ADstarttime;
	}

	public String getADovertime() {
		return ADovertime;
	}

	public float getAd_cost_zg() {
		return ad_cost_zg;
	}

	public float getAd_cost() {
		return ad_cost;
	}

	public int getJrzs() {
		return jrzs;
	}

	public int getJrgm() {
		return jrgm;
	}

	public int getZzs() {
		return zzs;
	}

	public int getZgm() {
		return zgm;
	}
}
