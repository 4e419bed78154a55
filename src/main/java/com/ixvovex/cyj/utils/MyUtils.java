/*
 * Holds stateless helpers for screens: building image addresses, masking phone numbers, formatting
 * money and distance, refreshing pull-to-refresh lists, picking from a dialog and opening a map
 * app.
 */
package com.ixvovex.cyj.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvebex.library.http.HttpHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Locale;

/**
 * 本应用的常用方法：图片地址、金额和号码显示、列表刷新、地图导航
 */
public class MyUtils {

	/** 服务器返回的相对图片地址拼在此地址后 */
	public static final String IMAGE_HOST = "http://www.carservice.example";

	/**
	 * 设置请求要带的header：本应用的服务器不要求额外的header，所以不添加
	 */
	public static void SetHeader(HttpHandler httpHandler) {
	}

	/**
	 * 图片的完整地址：空的返回空串；http地址和本机已有的文件原样返回；其它当作服务器上的相对路径
	 */
	public static String getImageUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		// The http prefix also covers https; anything else, such as upload/a.jpg, becomes the host
		// plus /upload/a.jpg, with the slash added only when missing.
		if (url.startsWith("http") || new File(url).exists()) {
			return url;
		}
		return IMAGE_HOST + (url.startsWith("/") ? "" : "/") + url;
	}

	/**
	 * 手机号中间4位换成*，如 13812345678 显示为 138****5678；不足11位原样返回
	 */
	public static String getMobileStars(String mobile) {
		if (mobile == null || mobile.length() < 11) {
			return mobile;
		}
		// Keeps the first 3 characters and everything from index 7 on, so a longer string keeps
		// all its tail characters.
		return mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	/**
	 * 以分为单位的金额转成元，去掉末尾的0，如 "1250" 显示为 "12.5"；空的当作0
	 */
	public static String getMoneyDividerHundred(String money) {
		if (TextUtils.isEmpty(money)) {
			return "0";
		}
		// Moving the point two places turns 1250 into 12.50, and stripping zeros gives 12.5; 100
		// becomes 1. Text that is not a number makes BigDecimal throw.
		return new BigDecimal(money.trim()).movePointLeft(2).stripTrailingZeros()
				.toPlainString();
	}

	/**
	 * 以米为单位的距离：不足1000米显示为 "850m"，否则保留一位小数的公里，如 "1.2km"
	 */
	public static String getFriendlyLength(double meter) {
		if (meter < 1000) {
			// The cast drops the fraction, so 850.9 shows as 850m.
			return (int) meter + "m";
		}
		// Locale.CHINA fixes the dot as the decimal separator; 1234 becomes 1.2km.
		return String.format(Locale.CHINA, "%.1fkm", meter / 1000);
	}

	/**
	 * 列表可下拉刷新、上拉加载更多
	 */
	public static void SetListViewRefreshMode(PullToRefreshListView listView) {
		listView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	/**
	 * 显示刷新状态并回调下拉刷新，重新加载列表
	 */
	@SuppressWarnings("unchecked")
	public static void SetListViewRefresh(PullToRefreshListView listView) {
		listView.setRefreshing();
		// 所用的下拉刷新库(2.1.1)的setRefreshing只显示刷新状态，不回调监听，所以取出列表设置的监听来回调
		try {
			// If the field cannot be found or read, the exception is printed and only the refresh
			// indicator shows, with no reload.
			Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			field.setAccessible(true);
			PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) field
					.get(listView);
			if (listener != null) {
				listener.onPullDownToRefresh(listView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 弹出选项列表，选中的一项显示在textView上
	 */
	public static void onTextViewSpinner(Context context, final String[] items,
			final TextView textView) {
		new AlertDialog.Builder(context).setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index of the tapped entry, so it maps straight into items.
						textView.setText(items[which]);
					}
				}).show();
	}

	/**
	 * 用手机上的地图应用显示该位置并导航；没有地图应用时提示
	 */
	public static void toMapAndNav(Context context, String lat, String lng,
			String title) {
		// The title is encoded so spaces or parentheses in it cannot break the label part of the
		// geo address.
		Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng
				+ "(" + Uri.encode(title) + ")");
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有找到地图应用", Toast.LENGTH_SHORT).show();
		}
	}
}
