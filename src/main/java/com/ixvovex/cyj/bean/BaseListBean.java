/*
 * Paging state shared by the list beans. page and pagecount come from each response, and the
 * subclasses' addListBean copies them over through setListBeanData.
 */
package com.ixvovex.cyj.bean;

/**
 * 分页列表结果：page为已取到的页（0表示尚未取或已刷新），pagecount为总页数
 */
public class BaseListBean extends BasisBean {

	private static final long serialVersionUID = 1L;

	/** 每页条数 */
	public static final int PAGE_SIZE = 10;

	private int page;
	private int pagecount;

	public int getCurrentPage() {
		return page;
	}

	public int getNextPage() {
		return page + 1;
	}

	/**
	 * With page 2 of a pagecount of 3 this returns true; after page 3 it returns false. Both
	 * fields start at 0, so a new bean reports no next page.
	 */
	public boolean hasNextPage() {
		return page < pagecount;
	}

	/** 下拉刷新：下一次取第1页，并以它替换列表 */
	public void refresh() {
		page = 0;
	}

	/** 取完一页后记下它的页码与总页数 */
	public void setListBeanData(BaseListBean listBean) {
		page = listBean.page;
		pagecount = listBean.pagecount;
	}

}
