/*
 * Holds WeizhangCityListData entries read from the JSON key result and exposes their city names as
 * an array.
 */
package com.ixvovex.cyj.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.util.ArrayList;

public class WeizhangCityListBean extends BaseListBean {
	private static final long serialVersionUID = 1L;

	@JsonName("result")
	private ArrayList<WeizhangCityListData> contentList = new ArrayList<WeizhangCityListData>();

	public ArrayList<WeizhangCityListData> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<WeizhangCityListData> contentList) {
		this.contentList = contentList;
	}
	
	/**
	 * Returns one city name per entry in list order; three entries give a three-element array, and
	 * an empty list gives an empty array.
	 */
	public String[] getCityItems() {
		String[] items = new String[contentList.size()];
		int l = contentList.size();
		for(int i=0;i<l;i++){
			items[i] = contentList.get(i).getCity_name();
		}
		return items;
	}
}
