/*
 * Holds one page of order entries from the "lb_list" key, shared by both order kinds named by
 * TYPE_WASH and TYPE_PANICBUY. Further pages are merged in through addListBean.
 */
package com.ixvovex.cyj.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.util.ArrayList;

/**
 * 订单(拼洗或者抢购)列表
 */
public class OrderListBean extends BaseListBean {

	public static final int TYPE_WASH = 0;
	public static final int TYPE_PANICBUY = 1;

	/**
	 * String codes, one per kind of order deletion; this class itself does not read them.
	 */
	public static final String ACTION_DELETE_UNPAIED = "sanca";
	public static final String ACTION_DELETE_USED = "sanc";
	public static final String ACTION_DELETE_RETURN = "sanc_tk";
	public static final String ACTION_DELETE_PAST = "sanc_gq";

	private static final long serialVersionUID = 1L;
	@JsonName("lb_list")
	private ArrayList<OrderListData> contentList = new ArrayList<OrderListData>();

	public ArrayList<OrderListData> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<OrderListData> contentList) {
		this.contentList = contentList;
	}

	/**
	 * On page 0, contentList becomes the incoming bean's own list object, so later appends also
	 * change that bean's list.
	 */
	public void addListBean(OrderListBean listbean) {
		if (listbean != null) {
			if (getCurrentPage() == 0) {
				setContentList(listbean.getContentList());
			} else {
				if (contentList == null) {
					contentList = new ArrayList<OrderListData>();
				}
				contentList.addAll(listbean.getContentList());
			}
			setListBeanData(listbean);
		}
	}
}
