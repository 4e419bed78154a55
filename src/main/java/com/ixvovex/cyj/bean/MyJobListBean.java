/*
 * Holds one page of team work-order items from the "list" key. addListBean replaces them on page 0
 * and appends them on later pages.
 */
package com.ixvovex.cyj.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.util.ArrayList;

/**
 * 团队工单
 */
public class MyJobListBean extends BaseListBean {

	private static final long serialVersionUID = 1L;
	@JsonName("list")
	private ArrayList<MyJobItemBean> contentList = new ArrayList<MyJobItemBean>();

	public ArrayList<MyJobItemBean> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<MyJobItemBean> contentList) {
		this.contentList = contentList;
	}

	public void addListBean(MyJobListBean listbean) {
		if (listbean != null) {
			if (getCurrentPage() == 0) {
				setContentList(listbean.getContentList());
			} else {
				if (contentList == null) {
					contentList = new ArrayList<MyJobItemBean>();
				}
				contentList.addAll(listbean.getContentList());
			}
			// Runs after the merge, so the page check above sees this bean's page as it was before
			// this call.
			setListBeanData(listbean);
		}
	}
}
