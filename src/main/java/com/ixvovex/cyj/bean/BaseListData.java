/*
 * Mutable id and name pair for selection lists. Both fields have setters, so entries can be built
 * in code as well as parsed.
 */
package com.ixvovex.cyj.bean;

import java.io.Serializable;

/**
 * 选择列表的一项：编号与名称
 */
public class BaseListData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
