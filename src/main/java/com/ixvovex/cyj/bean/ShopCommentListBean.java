/*
 * Holds shop comments read from the JSON key shop_pl_list, built up page by page, together with a
 * pingfen score and a shopid.
 */
package com.ixvovex.cyj.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.util.ArrayList;

public class ShopCommentListBean extends BaseListBean {
	private static final long serialVersionUID = 1L;
	public static String URL = "http://www.carwash.example/api/xiche.asp";
	@JsonName("shop_pl_list")
	private ArrayList<ShopCommentListData> contentList = new ArrayList<ShopCommentListData>();
	
	public int pingfen;
	public String shopid;

	public ArrayList<ShopCommentListData> getContentList() {
		return contentList;
	}

	public void addListBean(ShopCommentListBean listbean) {
		if (listbean != null) {
			// On page 0 the incoming bean's own list object becomes this list; on later pages its
			// entries are appended. getCurrentPage is read before setListBeanData(listbean) runs
			// on the last step, so this order must be kept.
			if (getCurrentPage() == 0) {
				setContentList(listbean.getContentList());
			} else {
				if (contentList == null) {
					contentList = new ArrayList<ShopCommentListData>();
				}
				contentList.addAll(listbean.getContentList());
			}
			setListBeanData(listbean);
		}
	}

	public void setContentList(ArrayList<ShopCommentListData> contentList) {
		this.contentList = contentList;
	}

}
