/*
 * Getter-only category bean; both the id and the name are kept as strings.
 */
package com.ixvovex.cyj.bean;

/**
 * 消息分类：编号与名称
 */
public class MsgTypeListData extends BasisBean {

	private static final long serialVersionUID = 1L;

	private String bigclassid;
	private String bigclassname;

	public String getBigclassid() {
		return bigclassid;
	}

	public String getBigclassname() {
		return bigclassname;
	}

}
