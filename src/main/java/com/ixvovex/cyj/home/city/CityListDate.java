/*
 * Models one city: its name, pinyin forms, section label, id and hot flag. It is built from a JSON
 * object and can be cached as a single instance in a file in the app's files directory.
 */
package com.ixvovex.cyj.home.city;

import android.text.TextUtils;

import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.bean.BasisBean;
import com.my.utils.FileUtils;

import org.json.JSONObject;

public class CityListDate extends BasisBean {
	/**
	 * This is computed when the class loads, so BasisApp.sContext must already be set by then.
	 */
	private static final String FILE_CACHE = BasisApp.sContext
			.getFilesDir() + "/citydata.appdata";
	private static final long serialVersionUID = 1L;
	
	public static String INIT_CITY_NAME = "厦门";
	public static String INIT_CITY_ABC = "X";
	public static String INIT_CITY_PINYIN = "xiameng";
	public static String INIT_CITY_PINGFIRST = "XM";
	
	public String city_name;
	public String abc,pinyin,pinyinFirst;
	public String id;
	public boolean ishot;

	public static CityListDate parseListData(String json) {
		if (TextUtils.isEmpty(json))
			return null;
		try {
			JSONObject obj = new JSONObject(json);
			CityListDate city = new CityListDate();
			// JSON keys map as follows: text→city_name, pinyin→pinyin, pinyinMultiple→pinyinFirst,
			// pinyinFirst→abc. A missing key among these throws, so the method returns null; id is
			// never set here.
			city.city_name = obj.getString("text");
			city.pinyin = obj.getString("pinyin");
			city.pinyinFirst = obj.getString("pinyinMultiple");
			city.abc = obj.getString("pinyinFirst");
			// optBoolean gives false when c_ishot is absent, so records without the key count as
			// not hot.
			city.ishot = obj.optBoolean("c_ishot");
			return city;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public static CityListDate getFromCache(){
		return (CityListDate) FileUtils.readObject(FILE_CACHE);
	}
	
	public void save() {
		FileUtils.cacheObject(FILE_CACHE, this);
	}

}
