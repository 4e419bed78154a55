/*
 * Shop item used both in lists and on the map. The getters expose the parsed fields, and getPic
 * resolves the image path through MyUtils.getImageUrl. setPopView copies the name, address and
 * rating into a pop-up view. qianggou_list starts empty, so a shop parsed without that key still
 * returns a list that can be iterated.
 */
package com.ixvovex.cyj.bean;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.utils.MyUtils;

import java.util.ArrayList;

/**
 * 洗车、抢购列表中的一个商家：adid为它的洗车套餐，distance为离手机的米数，qianggou_list为它的抢购套餐
 */
public class ShopListData extends BasisBean {
	private static final long serialVersionUID = 1L;
	private String id;
	private String shopid;
	private String adid;
	private String title;
	private String pic;
	private String addr;
	private String yysj;
	/**
	 * Whole meters; a shop 1.5 km away has a distance of 1500, so a km display needs dividing by
	 * 1000.
	 */
	private int distance;
	private float pingfen;
	private double lat;
	private double lng;
	private ArrayList<PanicBuySubListData> qianggou_list = new ArrayList<PanicBuySubListData>();

	public String getId() {
		return id;
	}

	public String getShopid() {
		return shopid;
	}

	public String getAdid() {
		return adid;
	}

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return MyUtils.getImageUrl(pic);
	}

	public String getAddr() {
		return addr;
	}

	public String getYysj() {
		return yysj;
	}

	public int getDistance() {
		return distance;
	}

	public float getPingfen() {
		return pingfen;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public ArrayList<PanicBuySubListData> getQianggou_list() {
		return qianggou_list;
	}

	/**
	 * 地图上点中商家时弹出的窗口显示该商家
	 */
	public void setPopView(View popView) {
		((TextView) popView.findViewById(R.id.wash_name)).setText(title);
		((TextView) popView.findViewById(R.id.wash_address)).setText(addr);
		((RatingBar) popView.findViewById(R.id.wash_ratingbar)).setRating(pingfen);
	}
}
