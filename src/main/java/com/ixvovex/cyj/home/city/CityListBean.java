/*
 * Holds a list of cities that never gains a second entry with the same city_name. It can join the
 * names into one comma-separated string and read or write itself as a single object in a cache
 * file under Constants.DIR.
 */
package com.ixvovex.cyj.home.city;

import com.ixvovex.cyj.basis.Constants;
import com.ixvovex.cyj.bean.BasisBean;
import com.my.utils.FileUtils;

import java.util.ArrayList;

public class CityListBean extends BasisBean{

	private static final String FILE_CACHE = Constants.DIR+"citylist.appdata";

	/** 获取所有开通城市 */
	public static final String URL = "http://www.cityapp.example/api/System/get_cities";
	private static final long serialVersionUID = -7077015939145074303L;
	public int total;
	public ArrayList<CityListDate> mList = new ArrayList<CityListDate>();
	
	/**
	 * Matching is by city_name alone; data.city_name must be non-null because equals is called on
	 * it.
	 */
	public boolean hasCityData(CityListDate data){
		int l = mList.size();
		for(int i = 0;i<l;i++){
			if(data.city_name.equals(mList.get(i).city_name)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Uses the same name match as hasCityData, so a later city with an existing name is dropped
	 * and the first one is kept.
	 */
	public void addCityData(CityListDate data){
		int l = mList.size();
		for(int i = 0;i<l;i++){
			if(data.city_name.equals(mList.get(i).city_name)){
				return;
			}
		}
		mList.add(data);
	}
	
	/**
	 * For the names 厦门 and 福州 this returns "厦门,福州"; an empty list gives "".
	 */
	public String getCitysStr(){
		StringBuilder builder = new StringBuilder();
		int l = mList.size();
		for(int i = 0;i<l;i++){
			if(i!=0){
				builder.append(",");
			}
			builder.append(mList.get(i).city_name);
		}
		return builder.toString();
	}
	
	public static CityListBean getFromCache() {
		return (CityListBean) FileUtils.readObject(FILE_CACHE);
	}

	public void save() {
		FileUtils.cacheObject(FILE_CACHE, this);
	}
}
