/*
 * Paged list of the user's cars, read from the JSON key carlist. addListBean merges each fetched
 * page into the bean kept by the screen.
 */
package com.ixvovex.cyj.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.util.ArrayList;

/**
 * 我的车辆列表
 */
public class CarListBean extends BaseListBean {
	private static final long serialVersionUID = 1L;

	@JsonName("carlist")
	private ArrayList<CarListData> contentList = new ArrayList<CarListData>();

	public ArrayList<CarListData> getContentList() {
		return contentList;
	}

	/**
	 * 第1页替换列表，之后的页接在后面
	 */
	public void addListBean(CarListBean listbean) {
		if (listbean != null) {
			// Decided by this bean's page. It is 0 when the bean is new or after refresh(), and
			// then the incoming list replaces the old one; otherwise its cars are appended.
			if (getCurrentPage() == 0) {
				setContentList(listbean.getContentList());
			} else {
				contentList.addAll(listbean.getContentList());
			}
			setListBeanData(listbean);
		}
	}

	/**
	 * Replaces the reference, so the caller's list becomes this bean's list.
	 */
	public void setContentList(ArrayList<CarListData> contentList) {
		this.contentList = contentList;
	}
}
