/*
 * Keeps the logged-in user's profile as a process-wide singleton backed by an object file in the
 * app files directory. getInstance loads it lazily from that file, and save replaces the singleton
 * and rewrites the file. logout clears the file, the singleton, the stored login flag and the
 * password. isLogin counts a loaded bean with a non-empty userid as logged in.
 */
package com.ixvovex.cyj.bean;

import android.content.Context;
import android.text.TextUtils;

import com.ixvovex.cyj.basis.BasisApp;
import com.ixvovex.cyj.utils.MyUtils;
import com.belvebex.library.basis.gadget.FileSaveHandler;
import com.belvebex.library.json.annotation.JsonName;
import com.my.utils.FileUtils;
import com.my.utils.LogUtil;
import com.my.utils.MySharedPreferences;

public class LoginBean extends BasisBean implements Cloneable {

	private static final long serialVersionUID = 1L;

	public static final String URL = "http://www.service-host.example/api/User/login";

	public static final int REAL_STATUS_NOPOST = 0;
	public static final int REAL_STATUS_AUTHING = 1;
	public static final int REAL_STATUS_FAILED = 2;
	public static final int REAL_STATUS_SUCCESS = 3;
	/**
	 * Computed when the class is first loaded, so BasisApp.sContext must already be set by then or
	 * class initialisation fails.
	 */
	public static final String FILE_CACHE = BasisApp.sContext.getFilesDir() + "/login.data";
	/**
	 * Shared instance. It stays null until getInstance, getFromCache or save fills it, and logout
	 * resets it to null.
	 */
	private static LoginBean sLoginBean = null;
	private int cl_num;
	@JsonName("icon")
	private String icon;
	private String address;
	private int hb_num;
	private int zd_num;
	private float money;
	private String username;
	private String phone;
	private String nickname;
	private int lb_num;
	private int rz_flag;
	private int yhk_num;
	private String userid;

	private int ggz;
	private int xc_num;
	private int isshop;
	private int gg_num;

	public int getGgz() {
		return ggz;
	}

	public void setGgz(int ggz) {
		this.ggz = ggz;
	}

	public int getGg_num() {
		return gg_num;
	}

	public void setGg_num(int gg_num) {
		this.gg_num = gg_num;
	}

	public int getIsshop() {
		return isshop;
	}

	public void setIsshop(int isshop) {
		this.isshop = isshop;
	}

	public int getXc_num() {
		return xc_num;
	}

	public void setXc_num(int xc_num) {
		this.xc_num = xc_num;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIcon() {
		LogUtil.i("getIcon icon--->" + icon);
		return MyUtils.getImageUrl(icon);
	}

	public void setIcon(String icon) {
		LogUtil.i("setIcon icon--->" + icon);
		this.icon = icon;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getRz_flag() {
		return rz_flag;
	}

	public void setRz_flag(int rz_flag) {
		this.rz_flag = rz_flag;
	}

	public int getYhk_num() {
		return yhk_num;
	}

	public void setYhk_num(int yhk_num) {
		this.yhk_num = yhk_num;
	}

	public int getLb_num() {
		return lb_num;
	}

	public void setLb_num(int lb_num) {
		this.lb_num = lb_num;
	}

	public int getZd_num() {
		return zd_num;
	}

	public void setZd_num(int zd_num) {
		this.zd_num = zd_num;
	}

	public int getHb_num() {
		return hb_num;
	}

	public void setHb_num(int hb_num) {
		this.hb_num = hb_num;
	}

	public int getCl_num() {
		return cl_num;
	}

	public void setCl_num(int cl_num) {
		this.cl_num = cl_num;
	}

	/**
	 * Maps rz_flag values 0 to 3 through the REAL_STATUS constants to review-status labels. Any
	 * other value, for example 5, falls to the default unknown label.
	 */
	public String getRealAuthStr() {
		String s;
		switch (rz_flag) {
		case REAL_STATUS_AUTHING:
			s = "待审核";
			break;
		case REAL_STATUS_FAILED:
			s = "审核失败";
			break;
		case REAL_STATUS_NOPOST:
			s = "未审核";
			break;
		case REAL_STATUS_SUCCESS:
			s = "审核成功";
			break;
		default:
			s = "未知";
			break;
		}
		return s;
	}

	/**
	 * getInstance may load from the cache file first. A bean whose userid is null or empty still
	 * counts as logged out.
	 */
	public static boolean isLogin() {
		return (getInstance() != null)
				&& (!TextUtils.isEmpty(sLoginBean.userid));
	}

	public static LoginBean getInstance() {
		if (sLoginBean == null) {
			sLoginBean = getFromCache();
		}
		return sLoginBean;
	}

	/**
	 * Only a non-null read replaces the singleton, so a failed read leaves any instance already in
	 * memory in place while still returning null.
	 */
	public static LoginBean getFromCache() {
		LoginBean data = (LoginBean) FileSaveHandler.readObject(FILE_CACHE);
		if (data != null) {
			sLoginBean = data;
		}
		LogUtil.i("login---->getFromCache---" + (data == null));
		return data;
	}

	/**
	 * Sets the singleton before writing, so getInstance returns this object at once.
	 */
	public void save() {
		sLoginBean = this;
		FileUtils.cacheObject(FILE_CACHE, this);
		LogUtil.i("login---->save---");
	}

	private static void delete() {
		FileUtils.cacheObject(FILE_CACHE, null);
	}

	/**
	 * The cached file is overwritten with null before the singleton is dropped, so the next
	 * getInstance goes back to that file. The preferences then record a logged-out state with an
	 * empty password.
	 */
	public static void logout(Context mContext) {
		delete();
		sLoginBean = null;
		MySharedPreferences mSp = new MySharedPreferences(mContext);
		mSp.putIsLogined(false);
		mSp.putPassword("");
	}

	/**
	 * Shallow field copy from Object.clone, so string fields are shared with the original. null is
	 * returned only if the exception is caught.
	 */
	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

}
