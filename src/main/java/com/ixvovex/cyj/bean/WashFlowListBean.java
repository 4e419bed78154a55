/*
 * Holds WashFlowListData entries read from the JSON key xc_list, built up page by page.
 */
package com.ixvovex.cyj.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.util.ArrayList;

public class WashFlowListBean extends BaseListBean {
	private static final long serialVersionUID = 1L;

	@JsonName("xc_list")
	private ArrayList<WashFlowListData> contentList = new ArrayList<WashFlowListData>();

	public ArrayList<WashFlowListData> getContentList() {
		return contentList;
	}

	/**
	 * On page 0 the incoming list replaces this one by reference; on later pages it is appended,
	 * after creating the list if a setter left it null. A null argument changes nothing.
	 */
	public void addListBean(WashFlowListBean listbean) {
		if (listbean != null) {
			if (getCurrentPage() == 0) {
				setContentList(listbean.getContentList());
			} else {
				if (contentList == null) {
					contentList = new ArrayList<WashFlowListData>();
				}
				contentList.addAll(listbean.getContentList());
			}
			setListBeanData(listbean);
		}
	}

	public void setContentList(ArrayList<WashFlowListData> contentList) {
		this.contentList = contentList;
	}
}
