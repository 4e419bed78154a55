/*
 * Area bean with an id and a name. Only the name can be changed after creation, through setArea.
 */
package com.ixvovex.cyj.bean;

/**
 * 城市的一个区域，洗车、抢购列表按区域筛选
 */
public class AreaListData extends BasisBean {
	private static final long serialVersionUID = 1L;
	private String id;
	private String area;

	public String getId() {
		return id;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}
}
