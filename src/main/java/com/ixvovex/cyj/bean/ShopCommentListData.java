/*
 * Holds one shop comment: id, nums, niming, content, sdate, uname and up to four picture values.
 * Each picture getter passes the stored value through MyUtils.getImageUrl rather than returning it
 * raw. getListPic builds on those getters to gather the non-empty picture URLs for display.
 */
package com.ixvovex.cyj.bean;

import android.text.TextUtils;

import com.ixvovex.cyj.utils.MyUtils;

import java.util.ArrayList;

public class ShopCommentListData extends BasisBean {
	private static final long serialVersionUID = 1L;
	private String id;
	private int nums;
	private String niming;
	private String content;
	private String sdate;
	private String uname;
	private String pic1;
	private String pic2;
	private String pic3;
	private String pic4;

	public String getPic2() {
		return MyUtils.getImageUrl(pic2);
	}

	public void setPic2(String pic2) {
		this.pic2 = pic2;
	}

	public String getPic3() {
		return MyUtils.getImageUrl(pic3);
	}

	public void setPic3(String pic3) {
		this.pic3 = pic3;
	}

	public String getPic4() {
		return MyUtils.getImageUrl(pic4);
	}

	public void setPic4(String pic4) {
		this.pic4 = pic4;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getNums() {
		return nums;
	}

	public void setNums(int nums) {
		this.nums = nums;
	}

	public String getNiming() {
		return niming;
	}

	public void setNiming(String niming) {
		this.niming = niming;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSdate() {
		return sdate;
	}

	public void setSdate(String sdate) {
		this.sdate = sdate;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getPic1() {
		return MyUtils.getImageUrl(pic1);
	}

	public void setPic1(String pic1) {
		this.pic1 = pic1;
	}

	/**
	 * Collects pic1 to pic3 only, in that order, skipping any whose converted value is null or
	 * empty; pic4 is never added here. Each getter runs twice per picture, once for the check and
	 * once for the add, so getImageUrl is called twice for each one kept.
	 */
	public ArrayList<String> getListPic() {
		ArrayList<String> list = new ArrayList<String>();
		if (!TextUtils.isEmpty(getPic1())) {
			list.add(getPic1());
		}
		if (!TextUtils.isEmpty(getPic2())) {
			list.add(getPic2());
		}
		if (!TextUtils.isEmpty(getPic3())) {
			list.add(getPic3());
		}
		return list;
	}
}
