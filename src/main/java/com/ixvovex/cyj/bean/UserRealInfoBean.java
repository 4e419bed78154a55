/*
 * Holds a user's identity record: real_name, nickname, id_card, two sfz picture values, an rz_flag
 * status code and rz_content text. Both picture getters pass the stored value through
 * MyUtils.getImageUrl. getRealAuthStr turns rz_flag into a fixed label for display.
 */
package com.ixvovex.cyj.bean;

import com.ixvovex.cyj.utils.MyUtils;

public class UserRealInfoBean extends BasisBean {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Codes 0 to 3 for rz_flag. getRealAuthStr switches on the literal numbers, not on these
	 * constants, so a change here does not change which label is shown.
	 */
	public static final int REAL_STATUS_NOPOST = 0;
	public static final int REAL_STATUS_AUTHING = 1;
	public static final int REAL_STATUS_FAILED = 2;
	public static final int REAL_STATUS_SUCCESS = 3;

	private String real_name;
	private String nickname;
	private String id_card;
	private String sfz_pic1;
	private String sfz_pic2;
	
	private int rz_flag;
	private String rz_content;

	
	
	
	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getId_card() {
		return id_card;
	}

	public void setId_card(String id_card) {
		this.id_card = id_card;
	}

	public String getSfz_pic1() {
		return MyUtils.getImageUrl(sfz_pic1);
	}

	public void setSfz_pic1(String sfz_pic1) {
		this.sfz_pic1 = sfz_pic1;
	}

	public String getSfz_pic2() {
		return MyUtils.getImageUrl(sfz_pic2);
	}

	public void setSfz_pic2(String sfz_pic2) {
		this.sfz_pic2 = sfz_pic2;
	}

	public int getRz_flag() {
		return rz_flag;
	}

	public void setRz_flag(int rz_flag) {
		this.rz_flag = rz_flag;
	}

	public String getRz_content() {
		return rz_content;
	}

	public void setRz_content(String rz_content) {
		this.rz_content = rz_content;
	}
	
	/**
	 * Maps rz_flag 0 through 3 to four fixed labels in the same order as the REAL_STATUS
	 * constants. Any other value, such as -1 or 4, yields 未知.
	 */
	public String getRealAuthStr() {
		String s;
		switch (rz_flag) {
		 case 0: // 未审核
			 s = "未审核";
			 break;
		 case 1: // 待审核
			 s = "待审核";
			 break;
		 case 2: // 审核失败
			 s = "审核失败";
			 break;
		 case 3: // 审核成功
			 s = "审核成功";
			 break;
		 default:
			 s = "未知";
			 break;
		}
		return s;
	}

}
