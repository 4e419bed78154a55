/*
 * Holds bank entries read from the JSON key yhklist. addListBean merges each response by page:
 * page 0 replaces the list, and later pages append to it. The class also carries a static array of
 * bank names.
 */
package com.ixvovex.cyj.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.util.ArrayList;

public class UserBankListBean extends BaseListBean {
	private static final long serialVersionUID = 1L;

	@JsonName("yhklist")
	private ArrayList<UserBankListData> contentList = new ArrayList<UserBankListData>();

	/**
	 * Twenty bank names in a fixed order. The array is static and not final, so one instance is
	 * shared by the whole app.
	 */
	public static String[] ListBankName = new String[] { "中国银行",
			"中国工商银行", "中国建设银行", "中国农业银行", "交通银行", "招商银行", "华夏银行", "中国民生银行", "兴业银行",
			"中国光大银行", "中信银行", "上海浦东发展银行", "广发银行", "深圳发展银行", "东亚银行", "渤海银行", "重庆银行",
			"南京银行", "中国邮政储蓄", "平安银行" };

	public ArrayList<UserBankListData> getContentList() {
		return contentList;
	}

	public void addListBean(UserBankListBean listbean) {
		if (listbean != null) {
			if (getCurrentPage() == 0) {
				setContentList(listbean.getContentList());
			} else {
				if (contentList == null) {
					contentList = new ArrayList<UserBankListData>();
				}
				contentList.addAll(listbean.getContentList());
			}
			setListBeanData(listbean);
		}
	}

	public void setContentList(ArrayList<UserBankListData> contentList) {
		this.contentList = contentList;
	}
}
