package com.ixvovex.cyj.bean;

import com.ixvovex.cyj.home.city.CityListDate;
import com.belvebex.library.json.annotation.JsonName;

import java.util.ArrayList;

public class HomeCityListBean extends BasisBean {

	private static final long serialVersionUID = 1L;
	public static String URL = "http://www.service-host.example/api/System/get_cities";

	@JsonName("citys")
	private ArrayList<HomeCityListData> list;

	public ArrayList<HomeCityListData> getList() {
		return list;
	}

	public void setList(ArrayList<HomeCityListData> list) {
		this.list = list;
	}

	public ArrayList<String> getListString() {
		ArrayList<String> listStr = new ArrayList<String>();
		for (HomeCityListData data : list) {
			listStr.add(data.getCity());
		}
		return listStr;
	}

	public ArrayList<CityListDate> fomatToList() {
		ArrayList<CityListDate> listCitys = new ArrayList<CityListDate>();
		for (int i = 0, l = list.size(); i < l; i++) {
		}
		return listCitys;
	}

}
