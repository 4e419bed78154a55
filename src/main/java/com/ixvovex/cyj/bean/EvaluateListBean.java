/*
 * Holds one page of evaluation items mapped from the JSON key "list". addListBean merges later
 * pages into it, and paging state is kept by BaseListBean.
 */
package com.ixvovex.cyj.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.util.ArrayList;

/**
 * 拼洗店评论列表
 */
public class EvaluateListBean extends BaseListBean {

	private static final long serialVersionUID = 1L;
	@JsonName("list")
	private ArrayList<EvaluateItemBean> contentList = new ArrayList<EvaluateItemBean>();

	public ArrayList<EvaluateItemBean> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<EvaluateItemBean> contentList) {
		this.contentList = contentList;
	}

	/**
	 * On page 0 the list is replaced by the incoming bean's own list object. Any other page
	 * appends the incoming items to the current list.
	 */
	public void addListBean(EvaluateListBean listbean) {
		if (listbean != null) {
			if (getCurrentPage() == 0) {
				setContentList(listbean.getContentList());
			} else {
				if (contentList == null) {
					contentList = new ArrayList<EvaluateItemBean>();
				}
				contentList.addAll(listbean.getContentList());
			}
			setListBeanData(listbean);
		}
	}

}
