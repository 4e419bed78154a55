/*
 * Adds only picurl, which is returned as received rather than passed through MyUtils.getImageUrl.
 */
package com.ixvovex.cyj.bean;

/**
 * 修改用户信息的结果：上传头像后服务器上的头像地址
 */
public class UserModifyBean extends BasisBean {
	private static final long serialVersionUID = 1L;

	private String picurl;

	public String getPicurl() {
		return picurl;
	}

}
