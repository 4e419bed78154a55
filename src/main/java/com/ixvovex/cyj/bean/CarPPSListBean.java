/*
 * Series of one brand, read from the cxlist key. It extends BasisBean rather than BaseListBean, so
 * it carries no paging state.
 */
package com.ixvovex.cyj.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.util.ArrayList;

/**
 * 一个品牌的车系
 */
public class CarPPSListBean extends BasisBean {
	private static final long serialVersionUID = 1L;

	@JsonName("cxlist")
	private ArrayList<CarPPSListData> contentList = new ArrayList<CarPPSListData>();

	public ArrayList<CarPPSListData> getContentList() {
		return contentList;
	}
}
