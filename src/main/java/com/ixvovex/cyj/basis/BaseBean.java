package com.ixvovex.cyj.basis;

/**
 * 服务器返回的外层数据：状态码（0为成功）、状态信息，以及resultData中的业务数据（JSON文本）
 */
public class BaseBean {

	private int statusCode;
	private String statusInfo;
	private String resultData;

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusInfo() {
		return statusInfo;
	}

	public String getResultData() {
		return resultData;
	}

}
