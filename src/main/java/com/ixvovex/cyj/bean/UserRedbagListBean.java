/*
 * Holds UserRedbagListData entries read from the JSON key hb_list, merged page by page through
 * addListBean.
 */
package com.ixvovex.cyj.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.util.ArrayList;

public class UserRedbagListBean extends BaseListBean {
	private static final long serialVersionUID = 1L;

	@JsonName("hb_list")
	private ArrayList<UserRedbagListData> contentList = new ArrayList<UserRedbagListData>();

	public ArrayList<UserRedbagListData> getContentList() {
		return contentList;
	}

	/**
	 * A null argument changes nothing. Page 0 takes over the incoming list object, and later pages
	 * append to the existing list. setListBeanData then receives the incoming bean.
	 */
	public void addListBean(UserRedbagListBean listbean) {
		if (listbean != null) {
			if (getCurrentPage() == 0) {
				setContentList(listbean.getContentList());
			} else {
				if (contentList == null) {
					contentList = new ArrayList<UserRedbagListData>();
				}
				contentList.addAll(listbean.getContentList());
			}
			setListBeanData(listbean);
		}
	}

	public void setContentList(ArrayList<UserRedbagListData> contentList) {
		this.contentList = contentList;
	}
}
