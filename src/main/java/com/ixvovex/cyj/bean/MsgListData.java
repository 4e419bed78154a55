/*
 * Getter-only message item. getPic runs the stored pic through MyUtils.getImageUrl on every call.
 * getUrl returns url as stored, so appending id to form the page address is left to the caller.
 */
package com.ixvovex.cyj.bean;

import com.ixvovex.cyj.utils.MyUtils;

/**
 * 消息列表中的一条：标题、简介、图片、时间，以及其网页地址（url后接id）
 */
public class MsgListData extends BasisBean {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String jianjie;
	private String pic;
	private String url;
	private String sdate;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getJianjie() {
		return jianjie;
	}

	public String getPic() {
		return MyUtils.getImageUrl(pic);
	}

	public String getUrl() {
		return url;
	}

	public String getSdate() {
		return sdate;
	}

}
