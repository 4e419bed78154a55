/*
 * Getter-only bean for one element of AdListBean's gg_list array. Unlike beans whose getPic goes
 * through MyUtils.getImageUrl, pic is returned exactly as stored, and the start-time key here is
 * lowercase adstarttime.
 */
package com.ixvovex.cyj.bean;

/**
 * 一个广告位：图片、名称、开始时间、总额与余额（元）、展示与购买次数
 */
public class AdListData extends BasisBean {
	private static final long serialVersionUID = 1L;
	private String id;
	private String pic;
	private String title;
	private String adstarttime;
	private float ad_cost_zg;
	private float ad_cost;
	private int nums;
	private int gm_nums;

	public String getId() {
		return id;
	}

	public String getPic() {
		return pic;
	}

	public String getTitle() {
		return title;
	}

	public String getAdstarttime() {
		return adstarttime;
	}

	public float getAd_cost_zg() {
		return ad_cost_zg;
	}

	public float getAd_cost() {
		return ad_cost;
	}

	public int getNums() {
		return nums;
	}

	public int getGm_nums() {
		return gm_nums;
	}
}
