/*
 * Paged ad list. The JSON key gg_list fills contentList, and addListBean merges each newly fetched
 * page into the bean the screen keeps across loads.
 */
package com.ixvovex.cyj.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.util.ArrayList;

/**
 * 广告位列表
 */
public class AdListBean extends BaseListBean {
	private static final long serialVersionUID = 1L;

	@JsonName("gg_list")
	private ArrayList<AdListData> contentList = new ArrayList<AdListData>();

	public ArrayList<AdListData> getContentList() {
		return contentList;
	}

	/**
	 * Page 0 replaces the list and later pages append to it.
	 */
	public void addListBean(AdListBean listbean) {
		if (listbean != null) {
			// Tests this bean's page, not the incoming one. After refresh() sets it to 0, the list
			// is replaced; if page 2 is held, page 3's items are appended.
			if (getCurrentPage() == 0) {
				// Takes the incoming list object itself, so later appends also modify that list.
				contentList = listbean.getContentList();
			} else {
				contentList.addAll(listbean.getContentList());
			}
			// Copies page and pagecount afterwards, so getNextPage follows the page just merged.
			setListBeanData(listbean);
		}
	}
}
