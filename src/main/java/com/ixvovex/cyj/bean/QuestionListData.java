/*
 * Getter-only item that adds a single title string to BasisBean's status fields.
 */
package com.ixvovex.cyj.bean;

/**
 * 安保问题列表中的一条
 */
public class QuestionListData extends BasisBean {

	private static final long serialVersionUID = 1L;

	private String title;

	public String getTitle() {
		return title;
	}

}
