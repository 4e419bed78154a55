/*
 * Holds the city list decoded from the "citys" key and offers two views of it: plain city names in
 * order, or CityListDate entries built by reparsing the same array from the response text.
 */
package com.ixvovex.cyj.bean;

import com.ixvovex.cyj.home.city.CityListDate;
import com.belvebex.library.json.annotation.JsonName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class HomeCityListBean extends BasisBean {

	private static final long serialVersionUID = 1L;
	public static String URL = "http://www.service-host.example/api/System/get_cities";

	@JsonName("citys")
	private ArrayList<HomeCityListData> list = new ArrayList<HomeCityListData>();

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

	/**
	 * Parses getResultData() as a JSON object, reads its "citys" array and passes each element as
	 * a string to CityListDate.parseListData. The loop count comes from list rather than from the
	 * array, and on a JSONException the stack trace is printed and the entries built so far are
	 * returned.
	 */
	public ArrayList<CityListDate> formatToList() {
		ArrayList<CityListDate> listCitys = new ArrayList<CityListDate>();
		try {
			// 拼音等字段在返回的原始数据里，逐个城市交给 CityListDate 解析
			JSONArray citys = new JSONObject(getResultData()).getJSONArray("citys");
			for (int i = 0, l = list.size(); i < l; i++) {
				listCitys.add(CityListDate.parseListData(citys.getString(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listCitys;
	}

}
