/*
 * Covers choosing a city. The home screen's chooser lists cities from the backend, and a choice is
 * returned to the home screen and survives a restart. The wash button still works for a city
 * without banners. The second test starts the chooser directly and checks three things: its list
 * is kept in a local table after the first load, the side letter index jumps to the matching city,
 * and typing pinyin filters cities into a separate list.
 */
package com.ixvovex.cyj.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvovex.cyj.R;
import com.ixvovex.cyj.bean.LoginBean;
import com.ixvovex.cyj.home.city.CityChooseActivity;
import com.ixvovex.cyj.home.city.CityListDate;
import com.ixvovex.cyj.host.AppHost;
import com.ixvovex.cyj.host.Walk;
import com.ixvovex.cyj.wash.WashActivity;
import com.my.utils.baidumap.BaiduLocUtil;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * City choice: the home city list against the backend stand-in, and the city list with
 * its local table, letter index and search.
 */
@RunWith(RobolectricTestRunner.class)
public class CityTest {

	@Before
	public void setUp() {
		AppHost.backend();
		// Each test starts with the backend reset and no user logged in.
		LoginBean.logout(RuntimeEnvironment.getApplication());
	}

	@Test
	public void homeCityIsChosenFromTheServersListAndKept() throws Exception {
		HomeTabActivity tabs = Walk.home();
		Activity home = AppHost.shown(tabs);
		AppHost.tap(tabs, "base_title_left_text");
		Activity choose = AppHost.next(tabs);
		ListView list = (ListView) AppHost.view(choose, "city_listview");
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("福州", list.getAdapter().getItem(1));
		// Clicking the second item (index 1) must finish the chooser with a result.
		list.performItemClick(null, 1, 1);
		assertTrue(choose.isFinishing());
		// The result is handed to the home screen by hand with receiveResult, and settle is called
		// before the home screen is checked.
		shadowOf(home).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(),
				shadowOf(choose).getResultIntent());
		AppHost.settle();

		assertTrue(AppHost.text(home).contains("福州"));
		ViewPager banner = (ViewPager) AppHost.view(tabs, "home_banner_zone").findViewById(R.id.viewpager);
		// Exactly one banner page is expected for the chosen city.
		assertEquals(1, banner.getAdapter().getCount());
		// 下次启动还是福州
		assertTrue(AppHost.text(Walk.home()).contains("福州"));

		// 城市没有广告图时，点洗车照样打开洗车
		BackendServer.store().data.put("banners", new JSONArray());
		tabs = Walk.home();
		AppHost.tap(tabs, "home_btn_wash");
		assertTrue(AppHost.next(tabs) instanceof WashActivity);
	}

	@Test
	public void cityListIsStoredAndReadBackIndexedAndSearched() throws Exception {
		// 没有界面打开城市列表，直接启动；定位到没有"市"的地址也照样打开
		String located = BaiduLocUtil.mAddress;
		// The address is swapped only for this one start and restored at once, so later code sees
		// the original value. With this address the GPS zone stays hidden.
		BaiduLocUtil.mAddress = "香港特别行政区中西区";
		Activity choose = AppHost.start(CityChooseActivity.class, null);
		BaiduLocUtil.mAddress = located;
		ListView list = (ListView) AppHost.view(choose, "city_listview");
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("泉州", ((CityListDate) list.getAdapter().getItem(1)).city_name);
		assertEquals(View.GONE, AppHost.view(choose, "citychoose_gps_zone").getVisibility());

		// 再次打开时从本地表读出，不再问服务器
		BackendServer.store().data.put("cities", new JSONArray());
		choose.finish();
		choose = AppHost.start(CityChooseActivity.class, null);
		list = (ListView) AppHost.view(choose, "city_listview");
		assertEquals(3, list.getAdapter().getCount());

		View letters = AppHost.view(choose, "city_cityLetterListView");
		// With 26 equal letter rows and A at row 0, Q is row 16 and 16.5 rows down is its middle.
		// Pressing there should select position 1.
		float y = letters.getHeight() * 16.5f / 26; // Q
		long now = SystemClock.uptimeMillis();
		letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals(1, list.getSelectedItemPosition());

		EditText search = (EditText) AppHost.view(choose, "search_edit");
		ListView found = (ListView) AppHost.view(choose, "city_search_listview");
		// The pinyin query fills the search list, which is shown instead of the main one.
		search.setText("quan");
		assertEquals(View.VISIBLE, found.getVisibility());
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("泉州", ((CityListDate) found.getAdapter().getItem(0)).city_name);
		search.setText("zz");
		// The empty result and its toast are checked only after settle.
		AppHost.settle();
		assertEquals(0, found.getAdapter().getCount());
		assertEquals("没有搜索到相关城市", ShadowToast.getTextOfLatestToast());
		AppHost.tap(choose, "search_btn_cancel");
		// Cancel hides the search list with INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, found.getVisibility());
	}
}
