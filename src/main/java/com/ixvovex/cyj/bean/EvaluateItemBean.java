/*
 * Declares no fields; it carries only BasisBean's status fields and raw resultData.
 */
package com.ixvovex.cyj.bean;

/**
 * 拼洗店评论列表的一条评论
 */
public class EvaluateItemBean extends BasisBean {
	private static final long serialVersionUID = 1L;
}
