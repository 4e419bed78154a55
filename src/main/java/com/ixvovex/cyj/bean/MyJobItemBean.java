/*
 * A bean of five private string fields describing one entry in the team work-order list.
 */
package com.ixvovex.cyj.bean;

/**
 * 团队工单的子元素
 */
public class MyJobItemBean extends BasisBean {

	private static final long serialVersionUID = 1L;
	private String img;
	private String name;
	private String time;
	private String content;
	private String integration;
}
