/*
 * Holds the home page banner entries together with a city id, and flattens the banners into a list
 * of their picture strings.
 */
package com.ixvovex.cyj.bean;

import java.util.ArrayList;

public class HomeListBean extends BasisBean {

	private static final long serialVersionUID = 1L;

	private ArrayList<HomeBannerListData> banner = new ArrayList<HomeBannerListData>();
	private String cityid;

	public ArrayList<HomeBannerListData> getBanner() {
		return banner;
	}

	public void setBanner(ArrayList<HomeBannerListData> banner) {
		this.banner = banner;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	/**
	 * Builds a new list on each call, in banner order, so changing it does not touch banner.
	 */
	public ArrayList<String> getListString() {
		ArrayList<String> listStr = new ArrayList<String>();
		for (HomeBannerListData data : banner) {
			listStr.add(data.getPic());
		}
		return listStr;
	}
}
