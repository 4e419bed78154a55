/*
 * Carries three lists of QuestionListData, ab_1 to ab_3, alongside three strings t1 to t3, on top
 * of whatever BaseListBean supplies. Every accessor is a plain get or set with no conversion. The
 * getters hand back the stored list objects themselves, so a caller that edits a returned list
 * changes this bean.
 */
package com.ixvovex.cyj.bean;

import java.util.ArrayList;

public class QuestionListBean extends BaseListBean{
	private static final long serialVersionUID = 1L;

	/**
	 * The lists start empty rather than null, so a getter called before any setter returns an
	 * empty list; a setter can still put null here.
	 */
	private ArrayList<QuestionListData> ab_1 = new ArrayList<QuestionListData>();
	private ArrayList<QuestionListData> ab_2 = new ArrayList<QuestionListData>();
	private ArrayList<QuestionListData> ab_3 = new ArrayList<QuestionListData>();
	
	private String t1;
	private String t2;
	private String t3;

	public ArrayList<QuestionListData> getAb_1() {
		return ab_1;
	}

	public void setAb_1(ArrayList<QuestionListData> ab_1) {
		this.ab_1 = ab_1;
	}

	public ArrayList<QuestionListData> getAb_2() {
		return ab_2;
	}

	public void setAb_2(ArrayList<QuestionListData> ab_2) {
		this.ab_2 = ab_2;
	}

	public ArrayList<QuestionListData> getAb_3() {
		return ab_3;
	}

	public void setAb_3(ArrayList<QuestionListData> ab_3) {
		this.ab_3 = ab_3;
	}

	public String getT1() {
		return t1;
	}

	public void setT1(String t1) {
		this.t1 = t1;
	}

	public String getT2() {
		return t2;
	}

	public void setT2(String t2) {
		this.t2 = t2;
	}

	public String getT3() {
		return t3;
	}

	public void setT3(String t3) {
		this.t3 = t3;
	}

	

}
