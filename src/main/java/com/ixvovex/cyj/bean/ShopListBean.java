/*
 * Holds shops read from the JSON key shoplist, together with area_id, paixu, lb_price, the quyu
 * area list and an adpic that arrive with each response. addListBean merges one response into this
 * bean. getQuyuList builds a picker list with an extra leading entry. addOverlay puts one Baidu
 * map marker per shop, using each shop's lat and lng.
 */
package com.ixvovex.cyj.bean;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.ixvovex.cyj.utils.MyUtils;
import com.belvebex.library.json.annotation.JsonName;

import java.util.ArrayList;

public class ShopListBean extends BaseListBean {
	private static final long serialVersionUID = 1L;

	@JsonName("shoplist")
	private ArrayList<ShopListData> contentList = new ArrayList<ShopListData>();

	private String area_id;
	private String paixu;
	private String lb_price;

	private ArrayList<AreaListData> quyu = new ArrayList<AreaListData>();

	private String adpic;

	public ArrayList<ShopListData> getContentList() {
		return contentList;
	}

	/**
	 * The scalar fields and quyu are overwritten on every call, whatever the page. The shop list
	 * is replaced on page 0 and appended on later pages, before setListBeanData receives the
	 * incoming bean.
	 */
	public void addListBean(ShopListBean listbean) {
		if (listbean != null) {
			setArea_id(listbean.getArea_id());
			setLb_price(listbean.getLb_price());
			setPaixu(listbean.getPaixu());
			setQuyu(listbean.getQuyu());
			setAdpic(listbean.getAdpic());
			if (getCurrentPage() == 0) {
				setContentList(listbean.getContentList());
			} else {
				if (contentList == null) {
					contentList = new ArrayList<ShopListData>();
				}
				contentList.addAll(listbean.getContentList());
			}
			setListBeanData(listbean);
		}
	}

	public void setContentList(ArrayList<ShopListData> contentList) {
		this.contentList = contentList;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getPaixu() {
		return paixu;
	}

	public void setPaixu(String paixu) {
		this.paixu = paixu;
	}

	public String getLb_price() {
		return lb_price;
	}

	public void setLb_price(String lb_price) {
		this.lb_price = lb_price;
	}

	public ArrayList<AreaListData> getQuyu() {
		return quyu;
	}

	/**
	 * Returns a new list whose first item is an AreaListData with only its area set to the literal
	 * 全城, followed by every quyu entry. For example, three quyu entries give a four-item list.
	 * quyu itself is left unchanged, and a null quyu makes addAll throw.
	 */
	public ArrayList<AreaListData> getQuyuList() {
		ArrayList<AreaListData> list = new ArrayList<AreaListData>();
		AreaListData data = new AreaListData();
		data.setArea("全城");
		list.add(data);
		list.addAll(quyu);
		return list;
	}

	public void setQuyu(ArrayList<AreaListData> quyu) {
		this.quyu = quyu;
	}

	public String getAdpic() {
		return MyUtils.getImageUrl(adpic);
	}

	public void setAdpic(String adpic) {
		this.adpic = adpic;
	}

	/**
	 * A null or empty contentList adds no markers. Otherwise markers are added in list order, each
	 * with its zIndex set to its list index, so the first shop gets 0. The Marker returned by
	 * addOverlay is cast but not kept anywhere.
	 */
	public void addOverlay(BaiduMap mBaiduMap, BitmapDescriptor makerIcon) {
		if (contentList == null || contentList.size() == 0) {
			return;
		}
		int l = contentList.size();
		for (int i = 0; i < l; i++) {
			ShopListData data = contentList.get(i);

			OverlayOptions option = new MarkerOptions()
					.position(new LatLng(data.getLat(), data
							.getLng())).icon(makerIcon).zIndex(i);
			Marker marker = (Marker) mBaiduMap.addOverlay(option);
		}
	}
}
