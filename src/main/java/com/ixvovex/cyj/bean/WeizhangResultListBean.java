/*
 * Records come from the lists key. Although it extends BaseListBean, it defines no addListBean, so
 * it has no method for merging pages into an existing bean.
 */
package com.ixvovex.cyj.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.util.ArrayList;

/**
 * 违章查询结果：一辆车的违章记录
 */
public class WeizhangResultListBean extends BaseListBean {
	private static final long serialVersionUID = 1L;

	@JsonName("lists")
	private ArrayList<WeizhangResultListData> contentList = new ArrayList<WeizhangResultListData>();

	public ArrayList<WeizhangResultListData> getContentList() {
		return contentList;
	}
}
