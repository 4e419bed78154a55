/*
 * Stores one city's id and name and writes it as an object file under BasisApp.DIR_PATH_USER, so
 * that read later returns the last saved object.
 */
package com.ixvovex.cyj.bean;

import com.ixvovex.cyj.basis.BasisApp;
import com.my.utils.FileUtils;

import java.io.File;

@SuppressWarnings("unused")
public class HomeCityListData extends BasisBean {

	private static final long serialVersionUID = 1L;
	public static final String INIT_ID = "119";
	public static final String INIT_CITY = "厦门";
	private String id;
	private String city;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * The data directory is created before writing. save and read each build the same data/city
	 * path, so the two must stay in step.
	 */
	public void save() {
		File path = new File(BasisApp.DIR_PATH_USER + "data");
		if (!path.exists()) {
			path.mkdirs();
		}
		FileUtils.cacheObject(path.getAbsolutePath() + "/city", this);
	}

	public static HomeCityListData read() {
		String path = BasisApp.DIR_PATH_USER + "data/city";
		return (HomeCityListData) FileUtils.readObject(path);
	}

}
