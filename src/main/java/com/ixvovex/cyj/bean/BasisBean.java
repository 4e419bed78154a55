/*
 * Status-check base for response beans. isCodeOk compares statusCode with CODE_OK, and
 * BasisActivity.httpResult uses it to route a parsed bean to success or failure handling.
 */
package com.ixvovex.cyj.bean;

import java.io.Serializable;

/**
 * 所有接口结果Bean的基类：服务器返回的状态码、状态信息与原始数据
 */
public class BasisBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 成功的状态码 */
	public static final int CODE_OK = 0;

	/**
	 * Starts at -1 rather than 0, so a bean whose status code is never filled counts as failed in
	 * isCodeOk.
	 */
	private int statusCode = -1;
	private String statusInfo;
	private String resultData;

	public boolean isCodeOk() {
		return statusCode == CODE_OK;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusInfo() {
		return statusInfo;
	}

	public void setStatusInfo(String statusInfo) {
		this.statusInfo = statusInfo;
	}

	public String getResultData() {
		return resultData;
	}

	public void setResultData(String resultData) {
		this.resultData = resultData;
	}

}
