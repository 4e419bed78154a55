/*
 * Holds brands in two shapes. contentList keeps the server's letter groups from the pplist key,
 * and getListAllFromChild flattens them into listAll. listAll must be rebuilt after each
 * addListBean, because merging pages does not touch it.
 */
package com.ixvovex.cyj.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.util.ArrayList;

/**
 * 车辆品牌：服务器按首字母分组（每组的child为该字母的品牌），listAll为展开后的品牌列表
 */
public class CarPPListBean extends BaseListBean {
	private static final long serialVersionUID = 1L;

	@JsonName("pplist")
	private ArrayList<CarPPListData> contentList = new ArrayList<CarPPListData>();

	private ArrayList<CarPPListData> listAll = new ArrayList<CarPPListData>();

	public ArrayList<CarPPListData> getContentList() {
		return contentList;
	}

	public ArrayList<CarPPListData> getListAll() {
		return listAll;
	}

	/**
	 * 第1页替换分组，之后的页接在后面
	 */
	public void addListBean(CarPPListBean listbean) {
		if (listbean != null) {
			if (getCurrentPage() == 0) {
				contentList = listbean.getContentList();
			} else {
				contentList.addAll(listbean.getContentList());
			}
			setListBeanData(listbean);
		}
	}

	/**
	 * 把各组的品牌依次展开到listAll，每个品牌记下所在组的字母
	 */
	public void getListAllFromChild() {
		// Builds a new list on each call, so repeated calls do not duplicate brands. For example,
		// a group with the letter "B" and two brands adds two entries tagged "B".
		listAll = new ArrayList<CarPPListData>();
		for (CarPPListData group : contentList) {
			for (CarPPListData data : group.getChild()) {
				data.setKeyLetter(group.getKeyLetter());
				listAll.add(data);
			}
		}
	}
}
