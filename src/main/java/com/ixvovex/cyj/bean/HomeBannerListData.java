/*
 * Getter-only banner item. getPic passes the stored path through MyUtils.getImageUrl on each call,
 * while url and title are returned unchanged.
 */
package com.ixvovex.cyj.bean;

import com.ixvovex.cyj.utils.MyUtils;

/**
 * 轮播图一项：图片、点击打开的网址和标题
 */
public class HomeBannerListData extends BasisBean {

	private static final long serialVersionUID = 1L;

	private String pic;
	private String url;
	private String title;

	public String getPic() {
		return MyUtils.getImageUrl(pic);
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

}
