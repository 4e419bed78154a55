/*
 * Node that can be either a brand or a letter group and nests instances of itself.
 * CarPPListBean.getListAllFromChild copies each group's keyLetter into its brands, which is how
 * flattened entries get a letter.
 */
package com.ixvovex.cyj.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 车辆品牌：key为品牌ID，value为品牌名；作为分组时keyLetter为首字母，child为该组的品牌
 */
public class CarPPListData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String key;
	private String value;
	private String pic;
	private String keyLetter;
	/**
	 * Starts empty, so looping over the children of a brand entry yields nothing.
	 */
	private ArrayList<CarPPListData> child = new ArrayList<CarPPListData>();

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

	public String getPic() {
		return pic;
	}

	public String getKeyLetter() {
		return keyLetter;
	}

	public void setKeyLetter(String keyLetter) {
		this.keyLetter = keyLetter;
	}

	public ArrayList<CarPPListData> getChild() {
		return child;
	}
}
