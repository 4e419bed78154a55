/*
 * Mutable pair whose key holds the series name and whose value holds the id, the opposite order
 * from CarPPListData.
 */
package com.ixvovex.cyj.bean;

import java.io.Serializable;

/**
 * 车系：key为车系名，value为车系ID
 */
public class CarPPSListData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
