/*
 * Adds only getters to BasisBean's status fields; nothing here checks or transforms the three
 * values.
 */
package com.ixvovex.cyj.bean;

/**
 * 提交类接口的结果：标题、内容与分享链接
 */
public class BaseMsgBean extends BasisBean {

	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String fx_url;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getFx_url() {
		return fx_url;
	}

}
