/*
 * Holds the values of one query form plus the raw option data behind its pickers, and turns that
 * data into lists and plain name arrays. setData must run after selectProvince and hpzls are set
 * and before getProviceItems or getCarTypeItems, because it builds the two BaseListData lists
 * those getters read. Each returned array keeps the order of its list, so a picked index i maps
 * back to the list entry at i and its id.
 */
package com.ixvovex.cyj.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 违章查询
 *
 */
public class WeizhangListBean extends BasisBean{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Current form values, stored and returned as given with no checks.
	 */
	private String car_province;
	private String hphm;
	private String engineno;
	private String classno;
	private String hpzl;
	/**
	 * Raw option sources: each selectProvince row gives an id at index 0 and a name at index 1,
	 * and hpzls maps ids to names.
	 */
	private ArrayList<String> car_provinces;
	private HashMap<String, String> hpzls;
	private ArrayList<String[]> selectProvince;
	
	/**
	 * Built by setData and null until it runs.
	 */
	private ArrayList<BaseListData> listProvince;
	private ArrayList<BaseListData> listCartype;
	
	private String city;
	
	
	
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getHpzl() {
		return hpzl;
	}
	public void setHpzl(String hpzl) {
		this.hpzl = hpzl;
	}
	public String getCar_province() {
		return car_province;
	}
	public void setCar_province(String car_province) {
		this.car_province = car_province;
	}
	public String getHphm() {
		return hphm;
	}
	public void setHphm(String hphm) {
		this.hphm = hphm;
	}
	public String getEngineno() {
		return engineno;
	}
	public void setEngineno(String engineno) {
		this.engineno = engineno;
	}
	public String getClassno() {
		return classno;
	}
	public void setClassno(String classno) {
		this.classno = classno;
	}
	public HashMap<String, String> getHpzls() {
		return hpzls;
	}
	public ArrayList<String[]> getSelectProvince() {
		return selectProvince;
	}
	public void setSelectProvince(ArrayList<String[]> selectProvince) {
		this.selectProvince = selectProvince;
	}
	public void setHpzls(HashMap<String, String> hpzls) {
		this.hpzls = hpzls;
	}
	public ArrayList<String> getCar_provinces() {
		return car_provinces;
	}
	public void setCar_provinces(ArrayList<String> car_provinces) {
		this.car_provinces = car_provinces;
	}
	public ArrayList<BaseListData> getListProvince() {
		return listProvince;
	}
	public void setListProvince(ArrayList<BaseListData> listProvince) {
		this.listProvince = listProvince;
	}
	public ArrayList<BaseListData> getListCartype() {
		return listCartype;
	}
	public void setListCartype(ArrayList<BaseListData> listCartype) {
		this.listCartype = listCartype;
	}
	/**
	 * Builds both lists anew on each call, so calling it again does not add duplicates. A null
	 * selectProvince or hpzls throws, and so does a row with fewer than two elements. For rows
	 * {"1","A"} and {"2","B"}, listProvince gets ids 1 and 2 with names A and B.
	 */
	public void setData(){
		listProvince = new ArrayList<BaseListData>();
		for (String[] strS : selectProvince) {
			BaseListData data = new BaseListData();
			data.setId(strS[0]);
			data.setName(strS[1]);
			listProvince.add(data);
		}
		listCartype = new ArrayList<BaseListData>();
		// HashMap iteration order is not insertion order, so listCartype follows the map's own
		// order.
		Iterator<Map.Entry<String, String>> it = hpzls.entrySet().iterator(); 
        while (it.hasNext()) { 
            Map.Entry<String, String> entry = it.next(); 
            BaseListData data = new BaseListData();
            data.setId(entry.getKey());
            data.setName(entry.getValue());
            listCartype.add(data);
        } 
	}
	public String[] getProviceItems(){
		String[] items = new String[listProvince.size()];
		for(int i = 0,l = listProvince.size();i < l; i++){
			items[i] = listProvince.get(i).getName();
		}
		return items;
	}
	public String[] getCarTypeItems(){
		String[] items = new String[listCartype.size()];
		for(int i = 0,l = listCartype.size();i < l; i++){
			items[i] = listCartype.get(i).getName();
		}
		return items;
	}
	/**
	 * Copies car_provinces directly and does not depend on setData; a null list throws.
	 */
	public String[] getProcinceShortItems(){
		String[] items = new String[car_provinces.size()];
		for(int i = 0,l = car_provinces.size();i < l; i++){
			items[i] = car_provinces.get(i);
		}
		return items;
	}
	
	
	
	
}
